/*
 * Exercises the bar graph's axis setup tree through the events a user would cause. Two live
 * measurements form one group. Check clicks are faked by setting the item and sending a Selection
 * event with detail CHECK, and pump lets the component react. Editors placed over the tree are
 * found by their data, the bar line or group model they belong to, so tests can reach a row's
 * colour button, y-axis combo or delete button.
 */
package com.jalsazo.measurement.presentation.bar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.SwtTestBase;
import com.jalsazo.measurement.presentation.util.ColorSelectorExt;

import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;

class BarAxisSetupComponentTest extends SwtTestBase {

	private BarComponent bar;
	private Tree tree;

	private void open() {
		bar = new BarComponent(shell, updateManager);
		bar.addMeasurement("in", "Inlet", "°C", 0d, 100d);
		bar.addMeasurement("out", "Outlet", "°C", 0d, 100d);
		tree = bar.getBarAxisSetupComponent().getCheckboxTreeViewer().getTree();
		shell.open();
		pump(100);
	}

	/** What a click on the item's check box does. */
	private void check(TreeItem item, boolean checked) {
		item.setChecked(checked);
		Event event = new Event();
		event.item = item;
		event.detail = SWT.CHECK;
		tree.notifyListeners(SWT.Selection, event);
		pump(100);
	}

	private Control editor(Object data, Class<?> type) {
		for (Control control : tree.getChildren()) {
			if (type.isInstance(control) && control.getData() == data) {
				return control;
			}
		}
		return null;
	}

	@Test
	void uncheckingABarOrItsGroupHidesTheBarsAndCheckingShowsThemAgain() {
		open();
		TreeItem group = tree.getItem(0);
		assertEquals(Messages.BarAxisSetupComponent_Live, group.getText());
		assertEquals("Outlet", group.getItem(1).getText());

		// Unchecking one bar removes it from the graph, grays the group and disables that bar's
		// editors.
		check(group.getItem(0), false);
		assertEquals(1, bar.getBarAmount());
		assertTrue(group.getChecked() && group.getGrayed());
		BarLine in = bar.getBarGraph().getBarLineByID("in");
		assertFalse(editor(in, Button.class).isEnabled() || editor(in, CCombo.class).isEnabled());

		// Unchecking the group carries down to every bar.
		check(group, false);
		assertEquals(0, bar.getBarAmount());
		assertFalse(group.getChecked() || group.getItem(1).getChecked());

		// Checking again brings both back, the hidden one at its old first place, with its editors
		// enabled.
		check(group, true);
		assertEquals(2, bar.getBarAmount());
		assertTrue(group.getChecked() && !group.getGrayed() && group.getItem(0).getChecked());
		assertSame(in, bar.getBarGraph().getBarLineList().get(0));
		assertTrue(editor(in, Button.class).isEnabled());
	}

	@Test
	void theColourButtonRecoloursItsBar() {
		open();
		BarLine in = bar.getBarGraph().getBarLineByID("in");
		ColorSelectorExt selector = (ColorSelectorExt) tree.getItem(0).getItem(0).getData(BarAxisSetupComponent.COLOR_BUTTON_ITEM_ID);
		Button button = selector.getButton();
		assertSame(in, button.getData());
		// a click first opens the colour dialog (its listener comes first); take red as chosen there
		button.removeListener(SWT.Selection, button.getListeners(SWT.Selection)[0]);
		selector.setColorValue(new RGB(255, 0, 0));
		button.notifyListeners(SWT.Selection, new Event());
		assertEquals(new RGB(255, 0, 0), in.getTrace().getTraceColor().getRGB());
	}

	@Test
	void theYAxisComboMovesABarToANewAxisAndBack() {
		open();
		BarXYGraph graph = bar.getBarGraph();
		BarLine out = graph.getBarLineByID("out");
		// A changed primary range, to see that a new axis copies it.
		graph.primaryYAxis.setRange(-5, 50);
		CCombo combo = (CCombo) editor(out, CCombo.class);
		assertEquals(Messages.BarAxisSetupComponent_AssignNewAxis, combo.getItem(1));
		// Item 1 means a new axis: the bar gets one titled with its unit plus #2 and the primary
		// range, and item 1 then offers the °C axis to go back to.
		select(combo, 1);
		assertEquals("°C#2", out.getyAxis().getTitle());
		assertEquals(new Range(-5, 50), out.getyAxis().getRange());
		assertEquals(2, graph.getYAxisList().size());
		assertEquals("°C", combo.getItem(1));
		// Choosing it returns the bar to the primary axis and drops the now empty second one.
		select(combo, 1);
		assertSame(graph.primaryYAxis, out.getyAxis());
		assertEquals(1, graph.getYAxisList().size());
	}

	private void select(CCombo combo, int index) {
		combo.select(index);
		combo.notifyListeners(SWT.Selection, new Event());
		pump(100);
	}

	@Test
	void theDeleteButtonOfAnImportedGroupRemovesItsBars() {
		open();
		BarXYGraph graph = bar.getBarGraph();
		// Three imported lines from two files make two groups after the live one; only imported
		// groups get an X delete button.
		graph.addBarLine("data.csv", "V", "U1", null, "u1", BarLineState.IMPORTCSV);
		graph.addBarLine("data.csv", "V", "U2", null, "u2", BarLineState.IMPORTCSV);
		graph.addBarLine("more.csv", "V", "M1", null, "m1", BarLineState.IMPORTCSV);
		pump(100);
		assertEquals("data.csv", tree.getItem(1).getText());
		assertEquals(2, tree.getItem(1).getItemCount());
		Button delete = (Button) editor(tree.getItem(1).getData(), Button.class);
		assertEquals("X", delete.getText());
		assertNull(editor(tree.getItem(0).getData(), Button.class));
		delete.notifyListeners(SWT.Selection, new Event());
		pump(100);
		// Deleting data.csv leaves the two live bars and M1.
		assertEquals(3, bar.getBarAmount());
		assertNull(graph.getBarLineByID("u1"));
		assertEquals(2, tree.getItemCount());
		// The checks below compare each editor's top with its cell: column 1 for a group's button,
		// 2 and 3 for a bar's colour button and combo.
		bar.removeMeasurement("in");
		pump(100);
		// the rows below have moved up, and their editors with them
		TreeItem more = tree.getItem(1);
		assertEquals(more.getBounds(1).y, editor(more.getData(), Button.class).getBounds().y);
		for (TreeItem line : new TreeItem[] {tree.getItem(0).getItem(0), more.getItem(0)}) {
			BarLine barLine = ((AxisSetupDataLineModel) line.getData()).getBarLine();
			assertEquals(line.getBounds(2).y, editor(barLine, Button.class).getBounds().y);
			assertEquals(line.getBounds(3).y, editor(barLine, CCombo.class).getBounds().y);
		}
	}
}
