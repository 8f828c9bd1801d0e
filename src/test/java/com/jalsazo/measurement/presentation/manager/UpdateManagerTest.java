/*
 * Exercises UpdateManager in its two modes against a provider that records every poll. Online, the
 * manager keeps asking the provider for the registered ids until none is left. Offline, only
 * values pushed through updateMeasurement reach the listeners. A third case checks that listeners
 * are kept per id and that a listener added twice is called once. It also checks that an id drops
 * out of getMeasurementIDs when its last listener is removed.
 */
package com.jalsazo.measurement.presentation.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.measurement.presentation.MeasurementUpdateListener;
import com.jalsazo.measurement.presentation.MeasurementUpdateProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class UpdateManagerTest {

  /** Records each poll and answers every id with the value 42. */
  static class RecordingProvider implements MeasurementUpdateProvider {
    /**
     * The test thread reads this list while polls may still be adding to it, hence the
     * copy-on-write list.
     */
    final List<List<Object>> queries = new CopyOnWriteArrayList<List<Object>>();
    IUpdateManager manager;

    public void queryUpdates(List<Object> ids) {
      // Stores a copy, so each record stays as it was at the time of its poll even if the caller's
      // list changes later.
      queries.add(new ArrayList<Object>(ids));
      for (Object id : ids) {
        // Each polled id is answered at once by pushing 42 back through the manager; this is the
        // only way values reach the listener in online mode.
        manager.updateMeasurement(id, 42);
      }
    }

    public void addUpdateManager(IUpdateManager updateManager) {
      manager = updateManager;
    }

    public void removeUpdateManager(IUpdateManager updateManager) {
      manager = null;
    }

    public List<IUpdateManager> getUpdateManagerList() {
      return Collections.singletonList(manager);
    }
  }

  @Test
  void onlineModePollsTheProviderUntilTheLastIdIsRemoved() throws Exception {
    UpdateManager manager = new UpdateManager(false);
    RecordingProvider provider = new RecordingProvider();
    // The provider must know its manager before the manager can poll it, otherwise queryUpdates
    // would call through a null manager.
    provider.addUpdateManager(manager);
    manager.setMeasurementUpdateProvider(provider);
    List<Number> received = new CopyOnWriteArrayList<Number>();
    MeasurementUpdateListener listener = (id, x, value) -> received.add(value);

    manager.addMeasurement("pressure", listener);
    // Waits at most 50 times 50 ms, about 2.5 s, for two values, that is, for at least two polls.
    for (int i = 0; i < 50 && received.size() < 2; i++) {
      Thread.sleep(50);
    }
    assertTrue(received.size() >= 2, "polled repeatedly");
    // The first poll asks for exactly the one registered id.
    assertEquals(Collections.singletonList("pressure"), provider.queries.get(0));
    assertEquals(42, received.get(0));

    manager.removeMeasurement("pressure", listener);
    // The 100 ms let a poll that is already under way finish before counting; after that, the
    // count must not grow over the next 600 ms.
    Thread.sleep(100);
    int polls = provider.queries.size();
    Thread.sleep(600);
    assertEquals(polls, provider.queries.size(), "polling stopped");
  }

  @Test
  void offlineModeOnlyDispatchesWhatIsPushed() throws Exception {
    UpdateManager manager = new UpdateManager(true);
    RecordingProvider provider = new RecordingProvider();
    provider.addUpdateManager(manager);
    manager.setMeasurementUpdateProvider(provider);
    List<Number> received = new CopyOnWriteArrayList<Number>();
    manager.addMeasurement("flow", (id, x, value) -> received.add(value));

    // The listener's arguments are (id, x, value), so 7 is the value and 1000 the x.
    manager.updateMeasurement("flow", 7, 1000L);
    Thread.sleep(400);
    // In offline mode no poll happens even after 400 ms.
    assertTrue(provider.queries.isEmpty());
    assertEquals(Collections.singletonList(7), received);
  }

  @Test
  void everyListenerOfAnIdReceivesUntilItIsRemoved() {
    UpdateManager manager = new UpdateManager(true);
    List<String> received = new ArrayList<String>();
    MeasurementUpdateListener first = (id, x, value) -> received.add("first " + id + "=" + value + "@" + x);
    MeasurementUpdateListener second = (id, x, value) -> received.add("second " + id + "=" + value);
    manager.addMeasurement("level", first);
    // The duplicate add must not make first receive each update twice.
    manager.addMeasurement("level", first);
    manager.addMeasurement("level", second);
    manager.addMeasurement("speed", second);

    // Trace: first gets level=5@99 once and second gets level=5. After first is removed, 6 reaches
    // only second. The unknown id has no listener and delivers nothing.
    manager.updateMeasurement("level", 5, 99L);
    manager.removeMeasurement("level", first);
    manager.updateMeasurement("level", 6, 100L);
    manager.updateMeasurement("unknown", 7, 101L);

    assertEquals(Arrays.asList("first level=5@99", "second level=5", "second level=6"), received);
    manager.removeMeasurement("level", second);
    // Removing the last listener of level removes the id itself, which leaves only speed.
    assertEquals(Collections.singletonList("speed"), Arrays.asList(manager.getMeasurementIDs()));
  }
}
