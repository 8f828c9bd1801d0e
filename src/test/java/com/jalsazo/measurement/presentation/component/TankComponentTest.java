/*
 * Checks that the tank's unit label sits beside the tank at its preferred size, and that the fill
 * colour follows the level bands, both under the default settings and after absolute bands are
 * applied.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalsazo.measurement.presentation.SwtTestBase;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

class TankComponentTest extends SwtTestBase {

	@Test
	void unitLabelBesideTheTankAndFillColourFollowsTheAppliedBands() {
		TankComponent tank = new TankComponent(shell, updateManager);
		// The shell is open before the measurement is added, so the label gets a laid-out size.
		shell.open();
		tank.addMeasurement("v", "Volume", "m3", 0d, 100d);
		// The unit label is the shell's first child, and its size must equal its preferred size.
		Label unit = (Label) shell.getChildren()[0];
		assertEquals("m3", unit.getText());
		assertEquals(unit.computeSize(SWT.DEFAULT, SWT.DEFAULT), unit.getSize());
		updateManager.updateMeasurement("v", 50);
		pump(100);
		// Under the default relative colouring, 50 at the centre of 0..100 fills green.
		assertEquals(new RGB(0, 255, 0), tank.getTank().getFillColor().getRGB());

		RangeSetupBean bands = (RangeSetupBean) tank.getRangeSettingBean().clone();
		bands.setRangColoring(RangeColoring.AbsoluteRangeColoring);
		bands.setLoChecked(true);
		bands.setLowValue(20d);
		bands.setHiChecked(true);
		bands.setHiValue(40d);
		bands.setHihiChecked(true);
		bands.setHihiValue(90d);
		// Applies absolute bands lo 20, hi 40 and hihi 90, with lolo left unchecked.
		tank.applyChanges(bands);
		// the shown value 50 is in the hi band at once, without a new value
		assertEquals(new RGB(255, 128, 0), tank.getTank().getFillColor().getRGB());

		// with no lolo mark shown, at or below lo takes the lolo colour
		updateManager.updateMeasurement("v", 10);
		pump(100);
		// 10 lies below lo 20, so the fill takes the lolo colour, red.
		assertEquals(new RGB(255, 0, 0), tank.getTank().getFillColor().getRGB());
	}
}
