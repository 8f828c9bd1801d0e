/*
 * Drives the range setup dialog on real components. Buttons and fields are found by their label
 * text, edits are pushed through Selection events, and results are read back from the component.
 * Both tests run inside a display realm, and the dialog opens without blocking so the test can go
 * on while it is shown. The first test compares Apply with OK; the second covers validation
 * messages, button enabling, and Cancel.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.SwtTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.core.databinding.observable.Realm;
import org.eclipse.core.databinding.util.Policy;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.databinding.swt.DisplayRealm;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class RangeSetupDialogTest extends SwtTestBase {

	/**
	 * This is the shell of the most recently opened dialog, which the lookup helpers search.
	 */
	private Composite dialogShell;

	private RangeSetupDialog open(AbstractMarkedFigureComponent component) {
		RangeSetupDialog dialog = new RangeSetupDialog(shell, component);
		// Without this, open would block until the dialog closed.
		dialog.setBlockOnOpen(false);
		dialog.open();
		dialogShell = dialog.getShell();
		return dialog;
	}

	private Button button(Composite parent, String text) {
		for (Control child : parent.getChildren()) {
			if (child instanceof Button && text.equals(((Button) child).getText())) {
				return (Button) child;
			}
			Button found = child instanceof Composite ? button((Composite) child, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The text field beside the check box with the given label. */
	private Text field(String label) {
		// The field is taken to be the box's very next sibling. Any other layout order would pick
		// the wrong control or fail the cast.
		Button box = button(dialogShell, label);
		List<Control> siblings = Arrays.asList(box.getParent().getChildren());
		return (Text) siblings.get(siblings.indexOf(box) + 1);
	}

	private void click(String label, boolean selected) {
		Button button = button(dialogShell, label);
		button.setSelection(selected);
		// setSelection alone sends no event, so Selection is fired to run the dialog's listeners.
		button.notifyListeners(SWT.Selection, new Event());
	}

	@Test
	void applyAppliesAndStaysOpenAndOkAppliesAndCloses() {
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			TankComponent tank = new TankComponent(shell, updateManager);
			tank.addMeasurement("v", "Volume", "m3", 0d, 100d);
			updateManager.updateMeasurement("v", 50);
			pump(100);
			open(tank);
			// Fixes the maximum at 120.
			click(Messages.RangeSetupDialog_Fixed_Max_Text, true);
			field(Messages.RangeSetupDialog_Fixed_Max_Text).setText("120");
			// Relative is cleared and absolute set in two separate clicks, because radio buttons
			// set from code do not clear each other.
			click(Messages.RangeSetupDialog_Relative_Range_Button_Text, false);
			click(Messages.RangeSetupDialog_Absolute_Range_Button_Text, true);
			click(Messages.RangeSetupDialog_HiText, true);
			field(Messages.RangeSetupDialog_HiText).setText("40");
			// Apply leaves the dialog open, as the next check shows.
			click(Messages.GaugeSettingDialog_Button_Apply, true);

			assertFalse(dialogShell.isDisposed());
			assertEquals(new Range(0, 120), tank.getRange());
			assertEquals(40, tank.getTank().getHiLevel());
			// 130 lies past the fixed maximum 120, so the range does not grow.
			updateManager.updateMeasurement("v", 130);
			pump(100);
			assertEquals(new Range(0, 120), tank.getRange());

			click(Messages.RangeSetupDialog_Absolute_Range_Button_Text, false);
			// Switching to no colouring and pressing OK turns the fill back to plain green.
			click(Messages.RangeSetupDialog_Disable_Range_Button_Text, true);
			click(Messages.Dialog_Button_Okay, true);
			assertTrue(dialogShell.isDisposed());
			assertEquals(new RGB(0, 255, 0), tank.getTank().getFillColor().getRGB());
		});
	}

	@Test
	void brokenRuleShowsItsMessageAndDisablesOkAndApplyAndCancelClosesWithoutApplying() {
		Realm.runWithDefault(DisplayRealm.getRealm(display), () -> {
			GaugeComponent gauge = new GaugeComponent(shell, updateManager);
			gauge.addMeasurement("p", "Pressure", "bar", 0d, 100d);
			RangeSetupDialog dialog = open(gauge);
			Button ok = button(dialogShell, Messages.Dialog_Button_Okay);
			Button apply = button(dialogShell, Messages.GaugeSettingDialog_Button_Apply);
			Text warn = field(Messages.RangeSetupDialog_Warn_Range_Text);
			// A warn value of 120% is out of range. The message appears and both OK and Apply are
			// disabled.
			warn.setText("120");
			assertEquals(Messages.RangeSetupValidator_PercentageError, dialog.getMessage());
			assertFalse(ok.isEnabled());
			assertFalse(apply.isEnabled());

			// 30 is valid, so the default message returns.
			warn.setText("30");
			assertEquals(Messages.RangeSetupDialog_Dialog_Message, dialog.getMessage());
			assertTrue(ok.isEnabled() && apply.isEnabled());

			// three fields in error; a valid maximum makes the other two valid as well, with no
			// failure reported on the way
			List<IStatus> reported = new ArrayList<>();
			// This captures any status logged through data binding while the three fields are
			// edited. It is removed again before the assertions.
			Policy.setLog(reported::add);
			click(Messages.RangeSetupDialog_FixedOptimum_Text, true);
			click(Messages.RangeSetupDialog_Fixed_Min_Text, true);
			click(Messages.RangeSetupDialog_Fixed_Max_Text, true);
			// Optimum 150, min 120 and max -5 conflict with each other, so three fields are in
			// error.
			field(Messages.RangeSetupDialog_FixedOptimum_Text).setText("150");
			field(Messages.RangeSetupDialog_Fixed_Min_Text).setText("120");
			field(Messages.RangeSetupDialog_Fixed_Max_Text).setText("-5");
			assertFalse(ok.isEnabled());
			// Max 200 makes everything valid: 120 < 200, and 150 lies inside 120..200.
			field(Messages.RangeSetupDialog_Fixed_Max_Text).setText("200");
			Policy.setLog(null);
			assertEquals(List.of(), reported);
			assertEquals(Messages.RangeSetupDialog_Dialog_Message, dialog.getMessage());
			assertTrue(ok.isEnabled() && apply.isEnabled());

			// Cancel applies nothing. With the default warn 50 around mid 50, hi stays at 75; the
			// entered 30 would have given 65.
			click(Messages.Dialog_Button_Cancel, true);
			assertTrue(dialogShell.isDisposed());
			assertEquals(75, gauge.getGauge().getHiLevel());
		});
	}
}
