/*
 * Tests the axis range dialog that a bar chart's popup menu opens, and the Verify rules of its min
 * and max fields. The first test queues its checks with asyncExec so they run while the dialog is
 * open, collects what it sees in a list, and asserts on that list after the menu call returns. The
 * second calls the fields' Verify listeners directly with built events.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.SwtTestBase;
import com.jalsazo.measurement.presentation.bar.BarComponent;
import com.jalsazo.measurement.presentation.bar.BarXYGraph;

import java.util.ArrayList;
import java.util.List;

import org.csstudio.swt.xygraph.figures.Axis;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class ChangeRangeDialogTest extends SwtTestBase {

	@Test
	void settingsShowsTheRangeAndApplyAndOkSetItOnTheChosenTracesAxis() {
		BarComponent bar = new BarComponent(shell, updateManager);
		bar.addMeasurement("in", "Inlet", "°C", 10d, 150d);
		// Two traces with different ranges make it visible when the fields reload after a trace
		// change.
		bar.addMeasurement("p", "Pressure", "bar", 0d, 10d);
		shell.open();
		BarXYGraph graph = bar.getBarGraph();
		List<Object> shown = new ArrayList<>();
		// This is queued before the menu item fires. The assertions come after that call, so these
		// checks must run inside the dialog's own event loop while the call is still blocked.
		display.asyncExec(() -> {
			Shell dialog = null;
			// The dialog shell is found by its title. If several shells match, the last one wins.
			for (Shell s : display.getShells()) {
				if (Messages.ChangeRangeDialog_Shell_AdjustRange.equals(s.getText())) {
					dialog = s;
				}
			}
			Point needed = dialog.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
			// Records whether the dialog is at least as large as its preferred size.
			shown.add(dialog.getSize().x >= needed.x && dialog.getSize().y >= needed.y);
			List<Text> texts = find(dialog, Text.class);
			// Fields are found in tree order, so index 0 is the minimum and index 1 the maximum.
			// They start at the first trace's 10..150.
			shown.add(texts.get(0).getText() + ".." + texts.get(1).getText());
			Combo traces = find(dialog, Combo.class).get(0);
			// Selecting the second trace, "p", and firing Selection reloads the fields to 0..10.
			traces.select(1);
			traces.notifyListeners(SWT.Selection, new Event());
			shown.add(texts.get(0).getText() + ".." + texts.get(1).getText());
			// The minimum "abc" is not a number. The expected range after Apply is 0..8, so only
			// the maximum 8 is taken.
			texts.get(0).setText("abc");
			texts.get(1).setText("8");
			// Ticks the first check box; afterwards the axis is expected to report autoscale on.
			find(dialog, Button.class).stream().filter(b -> (b.getStyle() & SWT.CHECK) != 0).findFirst().get().setSelection(true);
			press(dialog, Messages.Dialog_Button_Apply);
			shown.add(graph.getBarLineByID("p").getyAxis().getRange());
			shown.add(graph.getBarLineByID("p").getyAxis().isAutoScale());
			// A minimum of 8 equals the maximum. After OK the range is still 0..8.
			texts.get(0).setText("8");
			press(dialog, Messages.Dialog_Button_Okay);
			shown.add(graph.getBarLineByID("p").getyAxis().getRange());
			shown.add(dialog.isDisposed());
		});
		// The first popup item opens the dialog. This call returns only after the queued checks
		// have closed it with OK.
		bar.createIntegratedPopupMenu().getItem(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of(true, "10.0..150.0", "0.0..10.0", new Range(0, 8), true, new Range(0, 8), true), shown);
		// The primary axis keeps 10..150, so the changes reached only the chosen trace's axis.
		assertEquals(new Range(10, 150), graph.primaryYAxis.getRange());
	}

	@Test
	void rangeFieldsTakeNumbersAndOneLeadingMinusAndOneInnerPoint() {
		ChangeRangeComposite fields = new ChangeRangeComposite(shell, SWT.NONE, new Axis("y", true));
		// The max field's Verify listener is taken and then removed, so setText on that field is
		// no longer filtered and typed can call the listener directly.
		Listener max = fields.txtMaxValue.getListeners(SWT.Verify)[0];
		Listener min = fields.txtMinValue.getListeners(SWT.Verify)[0];
		fields.txtMaxValue.removeListener(SWT.Verify, max);
		fields.txtMaxValue.setText("12"); // as typed, with no point yet
		// The min field keeps its listener. The text "-1e3" is shown as "-1000.0", and the later
		// "x" is refused, leaving that value in place.
		fields.txtMinValue.setText("-1e3");
		assertEquals("-1000.0", fields.txtMinValue.getText());
		fields.txtMinValue.setText("x");
		assertEquals("-1000.0", fields.txtMinValue.getText());
		// On "12", typing a digit at 2, a backspace, a point at the end, or a minus at 0 is
		// accepted.
		assertTrue(typed(max, '7', 2) && typed(max, '\b', 1) && typed(max, '.', 2) && typed(max, '-', 0));
		// A letter, a point at position 0, or a minus after the first position is refused.
		assertFalse(typed(max, 'a', 2) || typed(max, '.', 0) || typed(max, '-', 1));
		// "-1000.0" already has a minus and a point, so a second of either is refused.
		assertFalse(typed(min, '-', 0) || typed(min, '.', 3));
	}

	/**
	 * Builds a Verify event as if the key were typed at position at, passes it to the listener,
	 * and returns whether the listener let it through.
	 */
	private boolean typed(Listener listener, char key, int at) {
		Event event = new Event();
		event.type = SWT.Verify;
		event.widget = shell;
		event.character = key;
		event.keyCode = key;
		event.start = event.end = at;
		event.text = "" + key;
		event.doit = true;
		listener.handleEvent(event);
		return event.doit;
	}

	/**
	 * Fires Selection on every button with the given text, not just on the first one.
	 */
	private static void press(Shell dialog, String text) {
		for (Button button : find(dialog, Button.class)) {
			if (text.equals(button.getText())) {
				button.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	/**
	 * Collects matching controls depth first in child order; the index-based lookups in the first
	 * test rely on this order.
	 */
	private static <T> List<T> find(Composite parent, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Control child : parent.getChildren()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Composite) {
				found.addAll(find((Composite) child, type));
			}
		}
		return found;
	}
}
