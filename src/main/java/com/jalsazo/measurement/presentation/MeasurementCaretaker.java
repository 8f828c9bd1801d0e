package com.jalsazo.measurement.presentation;

/**
 * <code>MeasurementCareTaker</code> provides api to add and remove a new measurement.
 * Also provide role to control update thread.
 * 
 */
public interface MeasurementCaretaker {

	/**
	 * BarComponent builds a fixed axis range only when minValue and maxValue are both non-null and
	 * minValue < maxValue; otherwise either may be null.
	 */
	public void addMeasurement(Object measurementID, String title, String legendTitle, Double minValue, Double maxValue);

	public void removeMeasurement(Object measurementID);
	
	public Object[] getMeasurementIDs();
	
	public void startUpdate();
	
	public void stopUpdate();
	
	public void stopUpdate(boolean waitForRunningThread);

	public void pauseUpdate();
	
	public void clear();
	
	public void setFormatPattern(Object id,String pattern);
	
	public String getFormatPattern(Object id);
	
	
}
