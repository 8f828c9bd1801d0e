/*
 * Tests the validator's inner rule classes, built over a cloned settings bean and the gauge's
 * marked figure. Each rule reads the bean's current state when validate runs, so changes to the
 * bean after a rule is created still count. The check helper turns a status into its message or
 * "". absoluteLevels fixes the range to 0..100 with all four levels checked, so every neighbour
 * bound is known.
 */
package com.jalsazo.measurement.presentation.component;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jalsazo.measurement.presentation.Messages;
import com.jalsazo.measurement.presentation.SwtTestBase;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RangeSetupValidatorTest extends SwtTestBase {

	private RangeSetupBean bean;
	private RangeSetupValidator validator;

	@BeforeEach
	void setUp() {
		GaugeComponent gauge = new GaugeComponent(shell, updateManager);
		gauge.addMeasurement("p", "Pressure", "bar", 0d, 100d);
		bean = (RangeSetupBean) gauge.getRangeSettingBean().clone();
		validator = new RangeSetupValidator(bean, gauge.getMarkedFigure());
	}

	/** The status message, or "" when the value passes. */
	private static String check(IValidator rule, Object value) {
		// An OK status maps to "" so that each assertion compares a single string.
		IStatus status = rule.validate(value);
		return status.isOK() ? "" : status.getMessage();
	}

	/** Absolute mode, fixed 0..100, levels 10 / 20 / 80 / 90 all checked. */
	private void absoluteLevels() {
		bean.setFixedMin(true);
		bean.setFixedMax(true);
		bean.setRangColoring(RangeColoring.AbsoluteRangeColoring);
		bean.setLoloChecked(true);
		bean.setLoloValue(10d);
		bean.setLoChecked(true);
		bean.setLowValue(20d);
		bean.setHiChecked(true);
		bean.setHiValue(80d);
		bean.setHihiChecked(true);
		bean.setHihiValue(90d);
	}

	@Test
	void fixedBoundsStayApartAndOutsideTheNearestEnabledLevel() {
		bean.setFixedMax(true);
		// no level enabled: a negative maximum is allowed
		assertEquals("", check(validator.new FixedMaxValidator(), -5d));
		absoluteLevels();
		IValidator min = validator.new FixedMinValidator();
		// The string "5" is refused as invalid input although it holds a number.
		assertEquals(Messages.Validator_Message_Invalid_input, check(min, "5"));
		// A minimum of 100 is not below the fixed maximum 100.
		assertEquals(Messages.Validator_Text_Range, check(min, 100d));
		// A minimum of 15 lies above lolo 10, so the message names 10. The minimum 10 itself is
		// allowed.
		assertEquals(NLS.bind(Messages.RangeSetupValidator_FixedMinValueError, "10"), check(min, 15d));
		assertEquals("", check(min, 10d));
		// A maximum of 85 lies below hihi 90.
		assertEquals(NLS.bind(Messages.RangeSetupValidator_FixedMaxValueError, "90"),
				check(validator.new FixedMaxValidator(), 85d));
	}

	@Test
	void eachLevelLiesBetweenItsEnabledNeighboursAndTheFixedBounds() {
		absoluteLevels();
		// Null is invalid input.
		assertEquals(Messages.Validator_Message_Invalid_input, check(validator.new LowValidator(), null));
		// Lo must lie between its neighbours lolo 10 and hi 80.
		assertEquals(NLS.bind(Messages.RangeSetupValidator_LowVauleErrorRange, "10", "80"),
				check(validator.new LowValidator(), 5d));
		IValidator lolo = validator.new LoloValidator();
		// A lolo of -1 lies below the fixed minimum 0.
		assertEquals(Messages.RangeSetupValidator_lolow_FixedMin_Value, check(lolo, -1d));
		// Lolo must lie between the minimum 0 and lo 20.
		assertEquals(NLS.bind(Messages.RangeSetupValidator_LoLowVauleErrorRange, "0", "20"), check(lolo, 25d));
		assertEquals(NLS.bind(Messages.RangeSetupValidator_HiVauleErrorRange, "20", "90"),
				check(validator.new HiValidator(), 95d));
		IValidator hihi = validator.new HihiValidator();
		// A hihi of 101 lies above the fixed maximum 100. A hihi of 75 lies outside hi 80..max
		// 100.
		assertEquals(Messages.RangeSetupValidator_Hihi_FixedMax_Value, check(hihi, 101d));
		assertEquals(NLS.bind(Messages.RangeSetupValidator_HihiVauleErrorRange, "80", "100"), check(hihi, 75d));
		// a disabled level is not checked
		bean.setHiChecked(false);
		assertEquals("", check(validator.new HiValidator(), 95d));
	}

	@Test
	void relativeValuesStayInTheRangeAndWarnDoesNotExceedError() {
		// startup: relative mode, warn 50 and error 80 checked
		bean.setOptimumChecked(true);
		IValidator optimum = validator.new OptimumValidator();
		// a bound that is not fixed does not limit the optimum
		assertEquals("", check(optimum, 101d));
		bean.setFixedMax(true);
		// Once the maximum is fixed, an optimum of 101 lies outside 0..100.
		assertEquals(Messages.RangeSetupValidator_OptimumRange, check(optimum, 101d));
		IValidator warn = validator.new WarnRangeValidator();
		// A warn of 101 is more than 100 percent.
		assertEquals(Messages.RangeSetupValidator_PercentageError, check(warn, 101d));
		// A warn of 90 exceeds error 80. A warn equal to error, 80, passes.
		assertEquals(Messages.RangeSetupValidator_WarnError_CompareError, check(warn, 90d));
		assertEquals("", check(warn, 80d));
		IValidator error = validator.new ErrorRangeValidator();
		// An error of 40 is below warn 50. An error equal to warn passes.
		assertEquals(Messages.RangeSetupValidator_ErrorWarn_CompareError, check(error, 40d));
		assertEquals("", check(error, 50d));
	}
}
