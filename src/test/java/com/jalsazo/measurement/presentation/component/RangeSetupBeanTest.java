/*
 * Checks the bean's enabled flags: a level or relative band counts as enabled only while the
 * colouring mode that owns it is active and its own box is checked.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jalsazo.measurement.presentation.SwtTestBase;

import org.junit.jupiter.api.Test;

class RangeSetupBeanTest extends SwtTestBase {

	@Test
	void levelIsEnabledOnlyWhileItsModeIsOnAndItsBoxIsChecked() {
		RangeSetupBean bean = new GaugeComponent(shell, updateManager).getRangeSettingBean();
		// startup: relative mode with warn and error checked
		assertTrue(bean.isWarnRangeEnabled() && bean.isErrorRangeEnabled());
		bean.setLoChecked(true);
		// Lo is checked, but relative mode is active, so lo is not enabled.
		assertFalse(bean.isLoEnabled());

		bean.setRangColoring(RangeColoring.AbsoluteRangeColoring);
		// Checking optimum in absolute mode does not enable any relative field.
		bean.setOptimumChecked(true);
		assertTrue(bean.isLoEnabled());
		// Hi was never checked, so it stays disabled even in absolute mode.
		assertFalse(bean.isHiEnabled() || bean.isWarnRangeEnabled() || bean.isErrorRangeEnabled()
				|| bean.isOptimumRangeEnabled());

		bean.setRangColoring(RangeColoring.RelativeRangeColoring);
		bean.setOptimumChecked(true);
		assertTrue(bean.isOptimumRangeEnabled() && bean.isWarnRangeEnabled());
		assertFalse(bean.isLoEnabled());
		// Unchecking warn disables it even in relative mode.
		bean.setWarnRangChecked(false);
		assertFalse(bean.isWarnRangeEnabled());

		bean.setRangColoring(RangeColoring.DisableRangeColoring);
		// Disable mode turns off every band and level, whatever is checked.
		assertFalse(bean.isOptimumRangeEnabled() || bean.isErrorRangeEnabled() || bean.isLoEnabled());
	}
}
