package com.jalsazo.measurement.presentation;

/**
 * It is used as call back for update for {@link MeasurementUpdateProvider}. If any update occur then Update Provider call this method to supply latest value
 * 
 */
public interface MeasurementUpdateListener {

	/**
	 * BarComponent ignores index and plots only value, which must not be null.
	 */
	public void updateMeasurement(Object id, Number index, Number value);
}
