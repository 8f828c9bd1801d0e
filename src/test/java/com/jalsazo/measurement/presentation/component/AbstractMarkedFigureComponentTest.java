/*
 * Tests how a marked-figure component turns range settings into level markers and range bounds,
 * using a gauge with one measurement over 0..100. Each test edits a cloned settings bean, hands it
 * to applyChanges, and reads the levels and marker visibility back from the GaugeFigure. The last
 * test checks when an incoming value widens the range.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.measurement.presentation.SwtTestBase;

import org.csstudio.swt.widgets.figures.GaugeFigure;
import org.csstudio.swt.xygraph.linearscale.Range;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AbstractMarkedFigureComponentTest extends SwtTestBase {

	private GaugeComponent gauge;
	private GaugeFigure figure;
	private RangeSetupBean settings;

	@BeforeEach
	void setUp() {
		gauge = new GaugeComponent(shell, updateManager);
		gauge.addMeasurement("p", "Pressure", "bar", 0d, 100d);
		figure = gauge.getGauge();
		// Edits go to this clone, and they reach the gauge only when the clone is passed to
		// applyChanges.
		settings = (RangeSetupBean) gauge.getRangeSettingBean().clone();
	}

	private void assertLevels(double lolo, double lo, double hi, double hihi) {
		assertEquals(lolo, figure.getLoloLevel());
		assertEquals(lo, figure.getLoLevel());
		assertEquals(hi, figure.getHiLevel());
		assertEquals(hihi, figure.getHihiLevel());
	}

	@Test
	void relativeLevelsLieAroundTheOptimumClampedToTheRange() {
		settings.setOptimumChecked(true);
		settings.setOptimumValue(30d);
		settings.setWarnRangeValue(40d);
		settings.setErrorRangeValue(100d);
		gauge.applyChanges(settings);
		// The warn and error values are percentages of the 100-wide span, split evenly around the
		// optimum 30. Warn 40 gives ±20, so lo is 10 and hi is 50. Error 100 gives ±50, so hihi is
		// 80 and lolo is -20, which is clamped to the lower bound 0.
		assertLevels(0, 10, 50, 80);

		// warn off: lo and hi fall on lolo and hihi, and their markers hide
		settings.setWarnRangChecked(false);
		// Error 60 gives ±30 around 30: lolo 0 and hihi 60, with lo and hi taking the same values.
		settings.setErrorRangeValue(60d);
		gauge.applyChanges(settings);
		assertLevels(0, 0, 60, 60);
		// The lo marker hides while lolo stays visible, although both sit at 0.
		assertFalse(figure.isShowLo());
		assertTrue(figure.isShowLolo());
	}

	@Test
	void absoluteLevelsWidenAFreeRangeAndUncheckedLevelsFollowTheBounds() {
		settings.setRangColoring(RangeColoring.AbsoluteRangeColoring);
		settings.setLoloChecked(true);
		settings.setLoloValue(-20d);
		settings.setHihiChecked(true);
		settings.setHihiValue(150d);
		gauge.applyChanges(settings);
		// Neither bound is fixed, so the range stretches from 0..100 to take in lolo -20 and hihi
		// 150.
		assertEquals(new Range(-20, 150), gauge.getRange());
		// Lo and hi are unchecked, so they take the lolo and hihi values.
		assertLevels(-20, -20, 150, 150);
		assertTrue(figure.isShowLolo() && figure.isShowHihi());
		assertFalse(figure.isShowLo() || figure.isShowHi());

		settings.setFixedMax(true);
		settings.setFixedMaxValue(120d);
		// With the maximum fixed at 120, hihi 150 no longer widens the range and the hi level
		// stops at the bound.
		gauge.applyChanges(settings);
		assertEquals(new Range(-20, 120), gauge.getRange());
		assertEquals(120, figure.getHiLevel());
	}

	@Test
	void dynamicRangeGrowsOnlyPastAFreeBoundWithAOnePercentMargin() {
		// A value of 50 lies inside 0..100, so no new range is produced.
		assertNull(gauge.getDynamicRange(50d));
		// the margin is 1% of the span widened to the value: -10 - 1.1
		assertEquals(new Range(-11.1, 100), gauge.getDynamicRange(-10d));
		// Once the minimum is fixed, the same value no longer grows the range.
		gauge.getRangeSettingBean().setFixedMin(true);
		assertNull(gauge.getDynamicRange(-10d));
	}
}
