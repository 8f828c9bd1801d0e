package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalsazo.measurement.presentation.SwtTestBase;

import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;

class ThermometerComponentTest extends SwtTestBase {

	@Test
	void unitDrawnInTheFigureAndFillColourFollowsTheStartupBands() {
		ThermometerComponent thermometer = new ThermometerComponent(shell, updateManager);
		thermometer.addMeasurement("t", "Temperature", "K", 0d, 100d);
		ThermometerFigureChanged figure = thermometer.getThermometer();
		assertEquals("K", figure.getTemperatureUnit().getUnitString());

		// startup bands: lolo 10, lo 25, hi 75, hihi 90
		updateManager.updateMeasurement("t", 80);
		pump(100);
		assertEquals(80, figure.getValue());
		assertEquals(new RGB(255, 128, 0), figure.getFillColor().getRGB());
		updateManager.updateMeasurement("t", 95);
		pump(100);
		assertEquals(new RGB(255, 0, 0), figure.getFillColor().getRGB());
		updateManager.updateMeasurement("t", 50);
		pump(100);
		assertEquals(new RGB(0, 255, 0), figure.getFillColor().getRGB());
	}
}
