package com.jalsazo.measurement.presentation;

import com.jalsazo.measurement.presentation.manager.IUpdateManager;

import java.util.List;

/**
 * It provides update to registed consumer that is MeasurementCareTakear. As per configuration of {@link IUpdateManager}, current implementations update provider updates.
 * 
 */
public interface MeasurementUpdateProvider  {

	/**
	 * The IDs are the same objects passed as measurementID to MeasurementCaretaker.addMeasurement.
	 */
	public void queryUpdates(List<Object> measurementIDList);
	
	public void addUpdateManager(IUpdateManager updateManager);

	public void removeUpdateManager(IUpdateManager updateManager);
	
	public List<IUpdateManager> getUpdateManagerList();
	
	
}
