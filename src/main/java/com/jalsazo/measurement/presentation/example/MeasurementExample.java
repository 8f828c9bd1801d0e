/*
 * Builds a demo window with one of each presentation component and feeds them from a simulated
 * provider, both joined to one update manager. main installs the display's data-binding realm
 * around run. run lays out titled areas in a four-column grid, adds fitting measurements to each
 * component and records how to remove them. Closing the shell runs those removals while the
 * widgets still exist. The event loop runs until the shell is disposed, after which main disposes
 * the display.
 */
package com.jalsazo.measurement.presentation.example;

import com.jalsazo.measurement.presentation.AbsMeasurementUpdateConsumer;
import com.jalsazo.measurement.presentation.MeasurementUpdateProvider;
import com.jalsazo.measurement.presentation.bar.BarComponent;
import com.jalsazo.measurement.presentation.component.BigLabelComponent;
import com.jalsazo.measurement.presentation.component.GaugeComponent;
import com.jalsazo.measurement.presentation.component.KnobComponent;
import com.jalsazo.measurement.presentation.component.MeasurementValueComponent;
import com.jalsazo.measurement.presentation.component.SwitchComponent;
import com.jalsazo.measurement.presentation.component.TankComponent;
import com.jalsazo.measurement.presentation.component.ThermometerComponent;
import com.jalsazo.measurement.presentation.manager.IUpdateManager;
import com.jalsazo.measurement.presentation.manager.UpdateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * Example program that plays the calling program: one window with every component, fed live by a
 * small simulated measurement provider through the online update manager.
 */
public class MeasurementExample {

	/** id, name, unit, min, max of each simulated measurement; "pump.state" is a 0/1 state. */
	static final Object[][] MEASUREMENTS = {
			{ "boiler.temp", "Boiler temperature", "°C", 0d, 120d },
			{ "return.temp", "Return temperature", "°C", 0d, 120d },
			{ "pressure", "Pressure", "bar", 0d, 10d },
			{ "tank.level", "Tank level", "%", 0d, 100d },
			{ "pump.speed", "Pump speed", "rpm", 0d, 3000d },
			{ "pump.state", "Pump state", "", 0d, 1d } };

	/**
	 * Answers each query with a reading computed from the elapsed time: a sine wave within the
	 * measurement's range, with its own period per id, and an on/off state that flips every 3 s.
	 */
	static class SimulatedProvider implements MeasurementUpdateProvider {

		private final long start = System.currentTimeMillis();
		/**
		 * Copy-on-write, so managers may be added or removed while queryUpdates iterates; each
		 * loop walks a snapshot of the list.
		 */
		private final List<IUpdateManager> updateManagers = new CopyOnWriteArrayList<IUpdateManager>();

		@Override
		public void queryUpdates(List<Object> measurementIDList) {
			double seconds = (System.currentTimeMillis() - start) / 1000.0;
			for (Object id : measurementIDList) {
				// Ids with no row in MEASUREMENTS are skipped and get no value.
				for (int i = 0; i < MEASUREMENTS.length; i++) {
					if (MEASUREMENTS[i][0].equals(id)) {
						double min = (Double) MEASUREMENTS[i][3];
						double max = (Double) MEASUREMENTS[i][4];
						// Both branches are numeric, so the int state is promoted and boxed as a
						// Double, 0.0 or 1.0; at 7 s it is (int) 2.33 % 2 = 0. Other ids swing
						// between 5 % and 95 % of their range with a period of 2π(4 + 2i) s. The
						// boiler temperature, for example, runs from 6 to 114 °C about every 25 s.
						Number value = "pump.state".equals(id) ? (int) (seconds / 3) % 2
								: min + (max - min) * (0.5 + 0.45 * Math.sin(seconds / (4 + 2 * i)));
						for (IUpdateManager updateManager : updateManagers) {
							updateManager.updateMeasurement(id, value);
						}
					}
				}
			}
		}

		@Override
		public void addUpdateManager(IUpdateManager updateManager) {
			updateManagers.add(updateManager);
		}

		@Override
		public void removeUpdateManager(IUpdateManager updateManager) {
			updateManagers.remove(updateManager);
		}

		@Override
		public List<IUpdateManager> getUpdateManagerList() {
			return updateManagers;
		}
	}

	public static void main(String[] args) {
		Display display = new Display();
		// The setting dialogs bind their fields through the default data binding realm, which a
		// hosting program provides.
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> run(display));
		// Reached once run returns, that is after the shell has been disposed.
		display.dispose();
	}

	private static void run(Display display) {
		Shell shell = new Shell(display);
		shell.setText("Measurement presentation example"); //$NON-NLS-1$
		shell.setLayout(new GridLayout(4, true));

		UpdateManager updateManager = UpdateManager.getUpdateManager(false);
		SimulatedProvider provider = new SimulatedProvider();
		// Wired both ways: the provider pushes readings into the manager, and the manager is given
		// the provider to query.
		provider.addUpdateManager(updateManager);
		updateManager.setMeasurementUpdateProvider(provider);

		// One removal per added measurement, run by the close listener.
		List<Runnable> removals = new ArrayList<Runnable>();
		MeasurementValueComponent table = new MeasurementValueComponent(area(shell, "Value table", 2), updateManager);
		for (Object[] measurement : MEASUREMENTS) {
			add(table, measurement, removals);
		}
		BarComponent bar = new BarComponent(area(shell, "Bar graph", 2), updateManager);
		bar.createIntegratedPopupMenu();
		bar.getBarGraph().addListener();
		// The two temperatures and the pressure, so the bar graph needs a second y axis for bar.
		for (int i = 0; i < 3; i++) {
			add(bar, MEASUREMENTS[i], removals);
		}
		add(new GaugeComponent(area(shell, "Gauge", 1), updateManager), MEASUREMENTS[2], removals);
		add(new KnobComponent(area(shell, "Knob", 1), updateManager), MEASUREMENTS[4], removals);
		add(new TankComponent(area(shell, "Tank", 1), updateManager), MEASUREMENTS[3], removals);
		add(new ThermometerComponent(area(shell, "Thermometer", 1), updateManager), MEASUREMENTS[0], removals);
		add(new BigLabelComponent(area(shell, "Big label", 2), updateManager), MEASUREMENTS[1], removals);
		// The switch takes the 0/1 pump state.
		add(new SwitchComponent(area(shell, "Switch", 2), updateManager), MEASUREMENTS[5], removals);

		// Removing every measurement while the widgets still stand stops the polling.
		shell.addListener(SWT.Close, event -> {
			for (Runnable removal : removals) {
				removal.run();
			}
		});
		shell.setSize(1400, 950);
		shell.open();
		// Sleeps when no event is waiting, so the loop does not spin while the window is idle.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	private static void add(AbsMeasurementUpdateConsumer consumer, Object[] measurement,
			List<Runnable> removals) {
		// The casts follow the column order of MEASUREMENTS; a row with other types fails here
		// with a ClassCastException.
		consumer.addMeasurement(measurement[0], (String) measurement[1], (String) measurement[2],
				(Double) measurement[3], (Double) measurement[4]);
		// The lambda keeps its consumer, so each removal reaches the component that got the
		// measurement.
		removals.add(() -> consumer.removeMeasurement(measurement[0]));
	}

	/**
	 * A titled composite spanning the given number of the window's columns. It fills with its
	 * child, as the switch needs; the other components set their own layout on it.
	 */
	private static Composite area(Shell shell, String title, int columns) {
		Group group = new Group(shell, SWT.NONE);
		group.setText(title);
		group.setLayout(new FillLayout());
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, columns, 1);
		// Equal hints, so the rows share the height whatever size the components ask for.
		gridData.widthHint = 100;
		gridData.heightHint = 100;
		group.setLayoutData(gridData);
		Composite composite = new Composite(group, SWT.NONE);
		composite.setLayout(new FillLayout());
		return composite;
	}
}
