package com.jalsazo.measurement.presentation.bar;

/**
 * 
 * The enum data describes the trace data points creation.
 * 
 */
public enum BarLineState {
	/**
	 * NONE is BarLine's field default until the constructor assigns a state.
	 */
	NONE, LIVE, MANUAL, IMPORTCSV
}
