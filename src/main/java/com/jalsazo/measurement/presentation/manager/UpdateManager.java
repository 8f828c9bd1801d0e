/*
 * Keeps two maps in step: measurement id to its listeners, and listener to its ids. addMeasurement
 * fills both and, when online, starts MeasurementUpdater on the first id. Removal prunes both and
 * stops the updater once no id is left. The updater's thread polls queryUpdateList and passes the
 * ids to the MeasurementUpdateProvider. Values handed to updateMeasurement are fanned out to every
 * listener registered for that id.
 */
package com.jalsazo.measurement.presentation.manager;

import com.jalsazo.measurement.presentation.MeasurementUpdateListener;
import com.jalsazo.measurement.presentation.MeasurementUpdateProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class responsible to track and update the measurement components.
 * 
 */

public class UpdateManager implements IUpdateManager {

  /**
   * reference to MeasurementUpdateProvider object
   */
  private MeasurementUpdateProvider measurementUpdateProvider;

  /**
   * MeasurementUpdater object reference
   */
  private MeasurementUpdater measurementUpdater;

  /**
   * Map of measurement id and list of caretakers
   */
  private Map<Object, List<MeasurementUpdateListener>> measurementIDMap;

  /**
   * Map for component to list measurement Ids
   */
  private Map<MeasurementUpdateListener, List<Object>> componentIDMap;

  /**
   * static logger
   */
  static Logger logger = LoggerFactory.getLogger(UpdateManager.class);

  /**
   * single instance
   */
  private static UpdateManager updateManager;

  /**
   * Off line flag is set to true
   */
  private boolean offline = true;

  /**
   * @param offLine
   *          boolean
   */
  public UpdateManager(boolean offLine) {
    super();
    // MeasurementUpdater's constructor registers a JVM shutdown hook that stops its scheduler.
    this.measurementUpdater = new MeasurementUpdater(this);
    // Synchronized, since the updater's thread copies its ids while callers add and remove.
    this.measurementIDMap = Collections.synchronizedMap(new HashMap<Object, List<MeasurementUpdateListener>>());
    this.componentIDMap = new HashMap<MeasurementUpdateListener, List<Object>>();
    this.offline = offLine;

  }

  /**
   * Get update manager instance
   */
  public static UpdateManager getUpdateManager(boolean offLine) {
    // Lazily creates one shared instance. The offLine flag only counts on the first call; later
    // calls return that instance whatever they pass.
    if (updateManager == null) {
      updateManager = new UpdateManager(offLine);
    }
    return updateManager;
  }

  /**
   * @return MeasurementUpdater
   */
  public MeasurementUpdater getMeasurementUpdater() {
    return measurementUpdater;
  }

  public void updateMeasurement(Object id, Number value, Number timeStamp) {
    // Unknown ids are ignored, and null entries in a listener list are skipped.
    if (measurementIDMap.containsKey(id)) {
      List<MeasurementUpdateListener> componentList = measurementIDMap.get(id);
      Iterator<MeasurementUpdateListener> listIter = componentList.iterator();
      while (listIter.hasNext()) {
        MeasurementUpdateListener measurementUpdateListener = listIter.next();
        if (measurementUpdateListener != null) {
          // The listener receives the timestamp before the value, the reverse of this method's
          // parameter order.
          measurementUpdateListener.updateMeasurement(id, timeStamp, value);
        }
      }
    }
  }

  @Override
  public void addMeasurement(Object id, MeasurementUpdateListener listener) {
    logger.debug("Adding Measurement:" + id);
    // The same listener for the same id is stored once. Adding it again leaves both lists
    // unchanged.
    if (measurementIDMap.containsKey(id)) {
      List<MeasurementUpdateListener> measurementListenerList = measurementIDMap.get(id);
      if (!measurementListenerList.contains(listener)) {
        measurementListenerList.add(listener);
      }
    }
    else {
      List<MeasurementUpdateListener> measurementListenerList = new ArrayList<MeasurementUpdateListener>();
      measurementListenerList.add(listener);
      measurementIDMap.put(id, measurementListenerList);
    }
    if (componentIDMap.containsKey(listener)) {
      List<Object> measurementList = componentIDMap.get(listener);
      if (!measurementList.contains(id)) {
        measurementList.add(id);
      }
    }
    else {
      List<Object> measurementList = new ArrayList<Object>();
      measurementList.add(id);
      componentIDMap.put(listener, measurementList);
    }
    // A size of exactly 1 means there is one registered id. For example, the first id starts the
    // updater, and a second id (size 2) does not. startUpdater itself returns early if it is
    // already started.
    if (!offline && (measurementIDMap.size() == 1)) {
      measurementUpdater.startUpdater();
    }
  }

  @Override
  public void removeMeasurement(Object id, MeasurementUpdateListener listener) {
    logger.debug("Removing Measurement:" + id);
    internalRemoveMeasurement(id, listener);
    // Size reaches 0 only when the last id has lost its last listener, because
    // internalRemoveMeasurement drops empty ids.
    if (measurementIDMap.size() == 0) {
      measurementUpdater.stopUpdater();
    }
  }

  @Override
  public void removeMeasurement(Object id, MeasurementUpdateListener listener, boolean waitForRunningTask) {
    logger.debug("Removing Measurement:" + id);
    internalRemoveMeasurement(id, listener);
    // Same as the two-argument form, but the flag is passed on so the updater can let a running
    // poll finish instead of interrupting it.
    if (measurementIDMap.size() == 0) {
      measurementUpdater.stopUpdater(waitForRunningTask);
    }
  }

  @Override
  public Object[] getMeasurementIDs() {
    return measurementIDMap.keySet().toArray();
  }

  /**
   * internal method to remove measurement from updater
   * 
   * @param id
   * @param listener
   */
  private void internalRemoveMeasurement(Object id, MeasurementUpdateListener listener) {
    if (measurementIDMap.containsKey(id)) {
      List<MeasurementUpdateListener> measurementCaretakerList = measurementIDMap.get(id);
      if (measurementCaretakerList.contains(listener)) {
        measurementCaretakerList.remove(listener);
        // Removing the emptied id keeps the map's size equal to the number of ids with at least
        // one listener. Both the start and stop checks rely on this.
        if (measurementCaretakerList.size() == 0) {
          measurementIDMap.remove(id);
        }
      }
    }

    if (componentIDMap.containsKey(listener)) {
      List<Object> measurementList = componentIDMap.get(listener);
      if (measurementList.contains(id)) {
        measurementList.remove(id);
      }
    }
  }

  /**
   * @return measurementUpdateProvider
   */
  public MeasurementUpdateProvider getMeasurementUpdateProvider() {
    return measurementUpdateProvider;
  }

  @Override
  public void setMeasurementUpdateProvider(MeasurementUpdateProvider measurementUpdateProvider) {
    this.measurementUpdateProvider = measurementUpdateProvider;
  }

  /**
   * method used by MeasurementUpdater to query the list of updates
   * 
   * @return list of updates
   */
  public List<Object> queryUpdateList() {
    // Takes a snapshot of the ids in an unmodifiable list, so later adds and removes do not change
    // the list the provider receives. With no ids the list is empty, and MeasurementUpdaterTask
    // then skips queryUpdates.
    List<Object> measurementList = Arrays.asList(measurementIDMap.keySet().toArray(new Object[0]));
    return Collections.unmodifiableList(measurementList);
  }

  public synchronized void updateMeasurement(Object id, Number value) {
    // Stamps each value with the current wall-clock time in milliseconds, because this overload
    // receives no timestamp.
    Number timestamp = System.currentTimeMillis();
    if (measurementIDMap.containsKey(id)) {
      List<MeasurementUpdateListener> componentList = measurementIDMap.get(id);
      Iterator<MeasurementUpdateListener> listIter = componentList.iterator();
      while (listIter.hasNext()) {
        MeasurementUpdateListener measurementUpdateListener = listIter.next();
        if (measurementUpdateListener != null) {
          measurementUpdateListener.updateMeasurement(id, timestamp, value);
        }
      }
    }
  }

}
