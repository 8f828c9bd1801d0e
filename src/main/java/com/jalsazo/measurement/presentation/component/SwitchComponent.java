package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.AbsMeasurementUpdateConsumer;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A wrapper used to wrap the Switch
 * 
 *
 */
public class SwitchComponent implements AbsMeasurementUpdateConsumer {
	private IUpdateManager updateManager;
	private Switch switchObj;
    
	public SwitchComponent(Composite parent, IUpdateManager updateManager) {
	    this.updateManager = updateManager;
		switchObj = new Switch(parent, SWT.NONE);
	}

	/**
	 * Only registers this component with the update manager. The name, unit and range are not
	 * used.
	 */
	public void addMeasurement(Object id, String name, String unit,
			Double minValue, Double maxValue) {
		updateManager.addMeasurement(id, this);
	}
	public void removeMeasurement(Object id){
		updateManager.removeMeasurement(id, this);
	}

	/**
	 * The "id" array here is actually the IDs of all the measurements bound to this component.
	 */
	public Object[] getMeasurementIDs() {
        // Returns null when no update manager was given.
        if(updateManager==null) return null;
        return updateManager.getMeasurementIDs();
	}
	public void startUpdate(){
		// Nothing to do
	}
	public void stopUpdate(){
		// Nothing to do
	}
	public void stopUpdate(boolean waitForRunningThread) {
		// Nothing to do
	}
	public void pauseUpdate(){
		//Nothing to do		
	}
	public void clear(){
		//Nothing to do	
	}
	/**
	 * yValue must not be null and is truncated to int, so 0.7 shows OFF and -1 shows ON. The
	 * switch repaints only when the int value changes.
	 */
	public void updateMeasurement(Object id, Number xValue, Number yValue) {
		if (yValue.intValue() != switchObj.getValue()) {
			switchObj.setValue(yValue.intValue());
			switchObj.paintComponent();
		}
	}

	public Switch getSwitchObj() {
		return switchObj;
	}

	public void setFormatPattern(Object id, String pattern) {
		//NoN-op
	}

	public String getFormatPattern(Object id) {
		// Non-op
		return null;
	}

}
