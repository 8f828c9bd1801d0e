/*
 * Checks that the first item of the knob's popup menu carries the settings title and opens a range
 * setup dialog tied to this knob, with fixed bounds taken from the measurement range. The test
 * runs inside a display realm, and the queued asyncExec block finds the dialog and closes it so
 * the menu call can return.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.SwtTestBase;

import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class KnobComponentTest extends SwtTestBase {

	@Test
	void settingsMenuItemOpensTheRangeSetupDialogWithTheKnobsRange() {
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			KnobComponent knob = new KnobComponent(shell, updateManager);
			knob.addMeasurement("u", "Voltage", "V", -5d, 5d);
			// A one-element array lets the queued block pass the dialog back out.
			RangeSetupDialog[] opened = new RangeSetupDialog[1];
			// runs inside the dialog's event loop, then closes it so open() returns
			display.asyncExec(() -> {
				for (Shell child : shell.getShells()) {
					// The dialog shell is found because it stores its RangeSetupDialog as its
					// data.
					if (child.getData() instanceof RangeSetupDialog) {
						opened[0] = (RangeSetupDialog) child.getData();
						child.close();
					}
				}
			});
			// The menu belongs to the knob's first control in the shell.
			MenuItem settings = shell.getChildren()[0].getMenu().getItem(0);
			assertEquals(Messages.SettingMenuTitle, settings.getText());
			settings.notifyListeners(SWT.Selection, new Event());

			assertSame(knob, opened[0].markedFigureComponent);
			// The fixed bounds -5 and 5 come from the range given to addMeasurement.
			assertEquals(-5, opened[0].shallowSetupBean.getFixedMinValue());
			assertEquals(5, opened[0].shallowSetupBean.getFixedMaxValue());
		});
	}
}
