/*
 * Tests the measurement table: the rows with name, live value and unit, removing a row, searching
 * names with wildcards, and sorting by the name header. Each test starts from three measurements,
 * and one of them has a null unit.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalsazo.measurement.presentation.SwtTestBase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.Test;

class MeasurementValueComponentTest extends SwtTestBase {

	private MeasurementValueComponent table() {
		MeasurementValueComponent c = new MeasurementValueComponent(shell, updateManager);
		c.addMeasurement("a", "Alpha", "V", 0d, 10d);
		// A null unit is shown as N/A.
		c.addMeasurement("b", "Beta", null, 0d, 10d);
		c.addMeasurement("g", "Gamma", "A", 0d, 10d);
		return c;
	}

	/**
	 * Reads column 0 of each row in display order.
	 */
	private static String[] names(Table table) {
		String[] names = new String[table.getItemCount()];
		for (int i = 0; i < names.length; i++) names[i] = table.getItem(i).getText(0);
		return names;
	}

	@Test
	void rowsShowNameLiveValueAndUnitAndRemoveMeasurementDropsTheRow() {
		MeasurementValueComponent c = table();
		updateManager.updateMeasurement("a", 1.5);
		pump(200);
		Table table = c.getMeasurementViewer().getTable();
		// Before any sort, rows appear in the reverse of the order they were added.
		assertArrayEquals(new String[] { "Gamma", "Beta", "Alpha" }, names(table));
		TableItem alpha = table.getItem(2), beta = table.getItem(1);
		// Only "a" has received a value.
		assertEquals("1.5", alpha.getText(1));
		assertEquals("V", alpha.getText(2));
		// Beta has no value and no unit, and both cells show N/A.
		assertEquals("N/A", beta.getText(1));
		assertEquals("N/A", beta.getText(2));

		c.removeMeasurement("b");
		assertArrayEquals(new String[] { "Gamma", "Alpha" }, names(table));
		// Only the ids of the remaining measurements are returned.
		assertArrayEquals(new Object[] { "a", "g" }, c.getMeasurementIDs());
	}

	@Test
	void searchFiltersRowsByNameWithWildcardsOnKeyRelease() {
		MeasurementValueComponent c = table();
		Table table = c.getMeasurementViewer().getTable();
		// "L*A" matches only Alpha. Matching ignores case and can start anywhere in the name. The
		// filter runs on KeyUp, so the event is fired by hand.
		c.searchText.setText("L*A");
		c.searchText.notifyListeners(SWT.KeyUp, new Event());
		assertArrayEquals(new String[] { "Alpha" }, names(table));
		// "?m" matches "am" inside Gamma and nothing in the other names.
		c.searchText.setText("?m");
		c.searchText.notifyListeners(SWT.KeyUp, new Event());
		assertArrayEquals(new String[] { "Gamma" }, names(table));
		c.searchText.setText("");
		c.searchText.notifyListeners(SWT.KeyUp, new Event());
		// An empty search shows every row again.
		assertEquals(3, table.getItemCount());
	}

	@Test
	void clickingTheNameHeaderSortsAndTogglesTheDirection() {
		Table table = table().getMeasurementViewer().getTable();
		// The first click sorts ascending and marks the column with SWT.UP.
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertArrayEquals(new String[] { "Alpha", "Beta", "Gamma" }, names(table));
		assertEquals(SWT.UP, table.getSortDirection());
		assertEquals(table.getColumn(0), table.getSortColumn());
		// A second click on the same header reverses the order to SWT.DOWN.
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertArrayEquals(new String[] { "Gamma", "Beta", "Alpha" }, names(table));
		assertEquals(SWT.DOWN, table.getSortDirection());
	}
}
