package com.jalsazo.measurement.presentation;

/**
 * Combines {@link MeasurementCaretaker} and {@link MeasurementUpdateListener}.
 * 
 */
public interface AbsMeasurementUpdateConsumer extends MeasurementCaretaker, MeasurementUpdateListener {
	
}
