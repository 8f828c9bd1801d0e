package com.jalsazo.measurement.presentation.manager;

import com.jalsazo.measurement.presentation.MeasurementUpdateListener;
import com.jalsazo.measurement.presentation.MeasurementUpdateProvider;

/**
 * Update Measurement Manager
 */
public interface IUpdateManager {

  /**
   * @param id
   *          Measurement Id
   * @param listener
   *          MeasurementUpdateListener
   */
  public void addMeasurement(Object id, MeasurementUpdateListener listener);

  /**
   * @param id
   *          Measurement Id
   * @param listener
   *          MeasurementUpdateListener
   */
  public void removeMeasurement(Object id, MeasurementUpdateListener listener);

  /**
   * @param id
   *          Measurement Id
   * @param listener
   *          MeasurementUpdateListener
   * @param waitForRunningTask
   *          boolean
   */
  public void removeMeasurement(Object id, MeasurementUpdateListener listener, boolean waitForRunningTask);

  /**
   * @return Object[]
   */
  public Object[] getMeasurementIDs();

  /**
   * @param measurementUpdateProvider
   *          MeasurementUpdateProvider
   */
  void setMeasurementUpdateProvider(MeasurementUpdateProvider measurementUpdateProvider);

  /*
   * ######### Update methods ##############
   */
  public void updateMeasurement(Object id, Number value);

  /**
   * Same as the two-argument form, but the caller supplies the timestamp. Listeners receive the
   * id, the timestamp and the value in that order.
   */
  public void updateMeasurement(Object id, Number value, Number timeStamp);
}
