/*
 * Checks that a format pattern set on a gauge shapes its value label, and that the value table
 * gives one pattern back for any id.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalsazo.measurement.presentation.SwtTestBase;

import org.eclipse.draw2d.Label;
import org.junit.jupiter.api.Test;

class FormatPatternTest extends SwtTestBase {

	@Test
	void gaugeValueLabelFollowsThePattern() {
		GaugeComponent gauge = new GaugeComponent(shell, updateManager);
		gauge.addMeasurement("g", "G", "V", 0d, 100d);
		gauge.setFormatPattern("g", "0.00");
		updateManager.updateMeasurement("g", 12.3456);
		pump(300);
		// 12.3456 with "0.00" rounds to 12.35, and the unit follows after a space. The value label
		// is the gauge figure's first child.
		assertEquals("12.35 V", ((Label) gauge.getGauge().getChildren().get(0)).getText());
		assertEquals("0.00", gauge.getFormatPattern("g"));
	}

	@Test
	void valueTableReturnsTheSamePatternForEveryId() {
		MeasurementValueComponent table = new MeasurementValueComponent(shell, updateManager);
		table.setFormatPattern("a", "0.0");
		assertEquals("0.0", table.getFormatPattern("a"));
		// "b" was never given a pattern but still reads back "0.0".
		assertEquals("0.0", table.getFormatPattern("b"));
	}
}
