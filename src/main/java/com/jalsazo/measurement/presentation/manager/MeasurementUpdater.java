package com.jalsazo.measurement.presentation.manager;

import com.jalsazo.measurement.presentation.MeasurementUpdateProvider;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Periodically queries measurement updates from the update provider.
 */
public class MeasurementUpdater {

  public enum UpdaterState {
    /**
     * Start updater
     */
    START,

    /**
     * Stop updater
     */

    STOP,

    /**
     * Pause updater
     */
    PAUSE
  }

  /**
   * static logger
   */
  static final Logger logger = LoggerFactory.getLogger(UpdaterState.class);

  /**
   * reference to update manager
   */
  private UpdateManager updateManager;

  /**
   * updater state start,stop,pause
   */
  private volatile UpdaterState updateState = UpdaterState.STOP;

  /**
   * Scheduler timeslice
   */
  private long scheduler_time_slice = 200;

  /**
   * Scheduler used for Update
   */
  private ScheduledExecutorService scheduler;

  /**
   * Scheduler task handle
   */
  private ScheduledFuture<?> future;

  /**
   * The runnable updater
   */
  MeasurementUpdaterTask runnableTask;

  /**
   * @param updateManager
   */
  public MeasurementUpdater(UpdateManager updateManager) {
    super();
    this.updateManager = updateManager;
    runnableTask = new MeasurementUpdaterTask();
    // Add shutdown hook to stop the updater on exit.
    Runtime.getRuntime().addShutdownHook(new Thread() {
      @Override
      public void run() {
        shutdownUpdater();
      }
    });
  }

  /**
   * Returns false and does nothing when already in START. Otherwise it builds a fresh
   * single-thread scheduler.
   */
  boolean startUpdater() {
    logger.info("Start updater");
    if (updateState.equals(UpdaterState.START)) {
      return false;
    }
    updateState = UpdaterState.START;
    scheduler = Executors.newSingleThreadScheduledExecutor();
    // The first run comes after 100 ms, then one every scheduler_time_slice ms (200 by default).
    // On a single thread, runs never overlap: a slow run delays the next one.
    future = scheduler.scheduleAtFixedRate(new Runnable() {

      public void run() {
        // Catch errors, otherwise an exception would cancel further
        // scheduled executions
        logger.trace("Execute task-->scheduler");
        try {
          runnableTask.run();
        } catch (Exception e) {
          logger.warn("Error executing Update Task", e);
        }

      }
    }, 100, getScheduler_time_slice(), TimeUnit.MILLISECONDS);

    return true;
  }

  /**
   * Stops the updater
   */
  public boolean stopUpdater() {
    logger.info("Stop updater");
    // Acts only on a live scheduler. Repeated stops, or a stop before any start, do nothing and
    // still return true.
    if ((scheduler != null) && !scheduler.isShutdown() && !scheduler.isTerminated()) {
      updateState = UpdaterState.STOP;
      // shutdownNow and cancel(true) interrupt a task that is currently running.
      scheduler.shutdownNow();
      if (future != null) {
        future.cancel(true);
      }
    }
    return true;
  }

  /**
   * Stop Updater gracefully- Cancel pending updates, but wait for current tasks to finish.
   * 
   * @param waitForCompletion
   *          boolean
   */
  public boolean stopUpdater(boolean waitForCompletion) {
    logger.info("Stop updater gracefully " + waitForCompletion);

    try {
      if (waitForCompletion) {
        if ((scheduler != null) && !scheduler.isShutdown() && !scheduler.isTerminated()) {
          updateState = UpdaterState.STOP;
          // shutdown with cancel(false) stops further runs but lets the current run finish
          // uninterrupted.
          scheduler.shutdown();
          if (future != null) {
            future.cancel(false);
          }
        }
      }
      else {
        // calling regular stop updater
        stopUpdater();
      }
    } catch (Exception e) {
      logger.error("Failed to stop measurement update scheduler.", e);
      return false;
    }
    return true;
  }

  /**
   * Shutdown Updater, called by shutdown hook.
   */
  public void shutdownUpdater() {
    stopUpdater();
  }

  /**
   * pauses updater
   * 
   * @return boolean
   */
  boolean pauseUpdate() {
    // Only records the state. The scheduler keeps running and the task does not read it.
    updateState = UpdaterState.PAUSE;
    return true;
  }

  /**
   * @return updateManager
   */
  public UpdateManager getUpdateManager() {
    return updateManager;
  }

  /**
   * @return scheduler_time_slice
   */
  public long getScheduler_time_slice() {
    return scheduler_time_slice;
  }

  /**
   * @param scheduler_time_slice
   *          long
   */
  public void setScheduler_time_slice(long scheduler_time_slice) {
    // The period is read only in startUpdater, so a change applies from the next start.
    this.scheduler_time_slice = scheduler_time_slice;
  }

  /**
   * The update task that should be executed.
   */
  class MeasurementUpdaterTask implements Runnable {

    /**
     * Runs on the scheduler thread. Without a provider, or with no registered ids, it queries
     * nothing.
     */
    public void run() {
      logger.trace("Star process task");
      MeasurementUpdateProvider updateProvider = getUpdateManager().getMeasurementUpdateProvider();
      if (updateProvider != null) {
        List<Object> measurementList = getUpdateManager().queryUpdateList();
        if (!measurementList.isEmpty()) {
          updateProvider.queryUpdates(measurementList);
        }
        logger.trace("End process task");
      }
    }

  }
}
