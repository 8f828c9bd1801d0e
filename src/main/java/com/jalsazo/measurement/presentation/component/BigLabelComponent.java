/*
 * Connects the measurement update flow to a BigLabel. It registers itself with the update manager
 * for each added measurement, turns each incoming number into text and hands that text to the
 * label. A single format pattern serves all measurement IDs, and the start, stop, pause and clear
 * calls do nothing.
 */
package com.jalsazo.measurement.presentation.component;

import com.ibm.icu.text.DecimalFormat;
import com.jalsazo.measurement.presentation.AbsMeasurementUpdateConsumer;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;
import com.jalsazo.measurement.presentation.util.PresentationUtil;

import org.eclipse.swt.widgets.Composite;

public class BigLabelComponent implements AbsMeasurementUpdateConsumer{

  private BigLabel bigLabel;
  private IUpdateManager updateManager;
  private String formatPattern;
  private DecimalFormat decimalFormat;
  
  public BigLabelComponent(Composite parent,  IUpdateManager updateManager){
    this.updateManager = updateManager;
    bigLabel = new BigLabel(parent);
  }

  @Override
  public void addMeasurement(Object id, String displayName, String unit,
      Double minValue, Double maxValue) {
    
    // A null unit keeps whatever unit the label already has.
    if(unit != null)
      this.bigLabel.setUnit(unit);
    
    updateManager.addMeasurement(id, this);
  }

  @Override
  public void removeMeasurement(Object id) {
    updateManager.removeMeasurement(id, this);
    
  }

  @Override
  public Object[] getMeasurementIDs() {
    if(updateManager == null)return null;
    return updateManager.getMeasurementIDs();
  }

  @Override
  public void updateMeasurement(Object id, Number xValue, Number value) {
    // Null values are dropped and the x value is ignored; with pattern 0.00, the value 3.14159
    // becomes 3.14.
    if (value == null)
      return;
    
    String uiValue = null;
    if (this.getFormatPattern(id) != null) {
      uiValue = decimalFormat.format(value.doubleValue());
    }
    else{
      uiValue = PresentationUtil
          .formatUIValueShowingAllDecimalPlaces(value);
    }
    
    this.bigLabel.updateValue(uiValue);
    }

  @Override
  public String getFormatPattern(Object id) {
    return this.formatPattern;
  }

  @Override
  public void setFormatPattern(Object id, String formatPattern) {
    this.formatPattern = formatPattern;
    if(this.formatPattern == null){
      this.decimalFormat = null;
    }
    else{
      // Built once here so each update reuses it; a null pattern clears it, and updates then fall
      // back to showing all decimal places.
      this.decimalFormat = new DecimalFormat(formatPattern);
    }

  }

  @Override
  public void startUpdate() {

  }

  @Override
  public void stopUpdate() {

  }

  @Override
  public void pauseUpdate() {

  }

  @Override
  public void stopUpdate(boolean waitForRunningThread) {

  }

  @Override
  public void clear() {

  }

  public BigLabel getBigLabel() {
    return bigLabel;
  }

}
