/*
 * Checks that a gauge's value label shows each new value with its unit, and that a value above the
 * free maximum widens the range and moves the level markers.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalsazo.measurement.presentation.SwtTestBase;

import org.csstudio.swt.xygraph.linearscale.Range;
import org.eclipse.draw2d.Label;
import org.junit.jupiter.api.Test;

class GaugeComponentTest extends SwtTestBase {

	@Test
	void valueLabelShowsValueWithUnitAndRangeGrowsPastFreeMaxMovingTheMarkers() {
		GaugeComponent gauge = new GaugeComponent(shell, updateManager);
		gauge.addMeasurement("p", "Pressure", "bar", 0d, 100d);
		// The value label is the first child of the gauge figure.
		Label valueLabel = (Label) gauge.getGauge().getChildren().get(0);
		updateManager.updateMeasurement("p", 42.5);
		pump(100);
		assertEquals("42.5 bar", valueLabel.getText());

		updateManager.updateMeasurement("p", 150);
		pump(100);
		// A whole value is shown without decimals.
		assertEquals("150 bar", valueLabel.getText());
		// 1% of the widened span as margin; warn 50% and error 80% around the new mid 75.8
		assertEquals(new Range(0, 151.5), gauge.getRange());
		// The new span is 151.5 and the mid is 75.75. Warn 50% gives ±37.875, so lo is 37.875,
		// shown as 37.9. Error 80% gives ±60.6, so hihi is 136.35, shown as 136.4.
		assertEquals(37.9, gauge.getGauge().getLoLevel());
		assertEquals(136.4, gauge.getGauge().getHihiLevel());
	}
}
