/*
 * Checks that the switch draws its off image for zero and its on image for any other value, by
 * sampling the colour at the centre of its canvas.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalsazo.measurement.presentation.SwtTestBase;

import org.eclipse.swt.graphics.RGB;
import org.junit.jupiter.api.Test;

class SwitchComponentTest extends SwtTestBase {

	@Test
	void showsTheOffImageForZeroAndTheOnImageForAnyOtherValue() {
		SwitchComponent switchComponent = new SwitchComponent(shell, updateManager);
		switchComponent.addMeasurement("pump", "Pump", "", 0d, 1d);
		// a value that comes before the switch is laid out is drawn once it is shown
		updateManager.updateMeasurement("pump", 2);
		// This value arrives while the shell is still closed.
		pump(300);
		shell.open();
		pump(300);
		// Sampled after opening, this shows that the earlier value 2 is drawn as on.
		RGB on = centerColor(switchComponent.getSwitchObj().getOnoffCanvas());

		updateManager.updateMeasurement("pump", 0);
		pump(300);
		RGB off = centerColor(switchComponent.getSwitchObj().getOnoffCanvas());

		updateManager.updateMeasurement("pump", 3);
		pump(300);
		// Off is grey and on is green. A later 3 shows on again, like 2 did.
		assertEquals(new RGB(128, 128, 128), off);
		assertEquals(new RGB(0, 160, 0), on);
		assertEquals(on, centerColor(switchComponent.getSwitchObj().getOnoffCanvas()));
	}
}
