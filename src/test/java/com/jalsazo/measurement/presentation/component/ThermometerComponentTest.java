/*
 * Checks that a thermometer component given one measurement draws its unit in the figure, shows
 * the values pushed through the update manager, and colours the fill by the alarm band that each
 * value falls in.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalsazo.measurement.presentation.SwtTestBase;

import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;

class ThermometerComponentTest extends SwtTestBase {

	@Test
	void unitDrawnInTheFigureAndFillColourFollowsTheStartupBands() {
		ThermometerComponent thermometer = new ThermometerComponent(shell, updateManager);
		thermometer.addMeasurement("t", "Temperature", "K", 0d, 200d);
		ThermometerFigureChanged figure = thermometer.getThermometer();
		assertEquals("K", figure.getTemperatureUnit().getUnitString());

		// startup bands around the added range: lolo 20, lo 50, hi 150, hihi 180
		updateManager.updateMeasurement("t", 160);
		pump(100);
		assertEquals(160, figure.getValue());
		// 160 is above hi 150 but below hihi 180, so the fill takes the hi colour, orange.
		assertEquals(new RGB(255, 128, 0), figure.getFillColor().getRGB());
		updateManager.updateMeasurement("t", 190);
		pump(100);
		// 190 is past hihi 180, so the fill turns red.
		assertEquals(new RGB(255, 0, 0), figure.getFillColor().getRGB());
		updateManager.updateMeasurement("t", 100);
		pump(100);
		// 100 lies between lo 50 and hi 150, the normal band, so the fill is green again.
		assertEquals(new RGB(0, 255, 0), figure.getFillColor().getRGB());
	}
}
