/*
 * Validates the numbers a user enters when setting up a marked widget's range: a fixed minimum and
 * maximum, the alarm levels lolo, lo, hi and hihi, an optimum value, and warning and error
 * percentages. Each inner class is a data-binding IValidator for one field. All of them read the
 * shared RangeSetupBean when validate runs, so each value is checked against the current state of
 * the other fields. A validator checks only while its own field's flag is enabled; otherwise it
 * returns OK. The alarm levels are kept in non-decreasing order from the fixed minimum up to the
 * fixed maximum, and each bound comes from the nearest enabled neighbour.
 */
package com.jalsazo.measurement.presentation.component;

import com.jalsazo.measurement.presentation.Messages;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.csstudio.swt.widgets.figures.AbstractMarkedWidgetFigure;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * The Validator which is used for the component's range setup
 * 
 *
 */
public class RangeSetupValidator {
	
	/**
	 * Shared by every inner validator, which reaches it through the enclosing instance. Validators
	 * must therefore be created from an instance built with the two-argument constructor.
	 */
	RangeSetupBean rangeSetupBean;
	private NumberFormat numberFormat;
	/**
	 * Used only by parseInput's catch block.
	 */
	private static Logger logger = LoggerFactory.getLogger(RangeSetupValidator.class);
	
	/**
	 * Read only in the constructor, to obtain the scale's format pattern.
	 */
	private AbstractMarkedWidgetFigure markedFigure;
	
	/**
	 * Leaves rangeSetupBean and numberFormat unset, and every validate method reads
	 * rangeSetupBean.
	 */
	public RangeSetupValidator(){
		//ignore
	}

	public RangeSetupValidator(RangeSetupBean rangeSetupBean,AbstractMarkedWidgetFigure markedFigure) {
		this.markedFigure = markedFigure;
		// Bounds quoted in error messages are printed with the figure scale's own pattern. With
		// grouping off, a bound of 12500 appears as "12500", not "12,500".
		numberFormat = new  DecimalFormat(this.markedFigure.getScale().getFormatPattern());
		numberFormat.setGroupingUsed(false);
		this.rangeSetupBean = rangeSetupBean;
	}
	
	/**
	 * Does no text parsing: a value that is already a Number is returned as is, and anything else,
	 * such as a String, yields null. Each caller turns null into the invalid-input error.
	 */
	private Number parseInput(Object input) {
		Number value = null;
		if (input instanceof Number) {
			try {
				value = (Number) input;
			} catch (Exception e) {
				logger.error(e.getMessage());
			}
		}
		return value;
	}
	
	
    /**
     * 
     * This Validator class for the entered value of fixedMinValue
     *
     */
	public class FixedMinValidator implements IValidator {

		public IStatus validate(Object value) {
			// While the fixed-min flag is off, any value, null included, is accepted without
			// inspection.
			if (rangeSetupBean.isFixedMin()) {
				if (value == null) {
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				}

				Number parseInput = parseInput(value);
				if (parseInput == null)
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				
                // Starts as the largest double, so when no other field is enabled, the only limit
                // is the fixed-max check above.
                Double compMaxValue=Double.MAX_VALUE;
				if(rangeSetupBean.isFixedMax()){
					// The fixed minimum must be strictly below the fixed maximum. With max 100, an
					// input of 100 fails here with the range message.
					if (parseInput.doubleValue() >= rangeSetupBean.getFixedMaxValue())
						return ValidationStatus.error(Messages.Validator_Text_Range);
					compMaxValue=rangeSetupBean.getFixedMaxValue();
				}
				
				if(rangeSetupBean.isLoloEnabled())
					compMaxValue=rangeSetupBean.getLoloValue();
				else if(rangeSetupBean.isLoEnabled())
					compMaxValue=rangeSetupBean.getLowValue();
				else if(rangeSetupBean.isHiEnabled())
					compMaxValue=rangeSetupBean.getHiValue();
				else if(rangeSetupBean.isHihiEnabled())
					compMaxValue=rangeSetupBean.getHihiValue();
				else if(rangeSetupBean.isOptimumRangeEnabled())
					compMaxValue=rangeSetupBean.getOptimumValue();
				
				if(compMaxValue<parseInput.doubleValue()){
					String formatValue = numberFormat.format(compMaxValue);
					return ValidationStatus.error(NLS.bind(Messages.RangeSetupValidator_FixedMinValueError,formatValue)); 
				}
					
			}

			return ValidationStatus.OK_STATUS;
		}

	}
	
	/**
	 * This Validator class for the entered value of fixedMaxValue
	 * 
	 *
	 */
	public class FixedMaxValidator implements IValidator {

		public IStatus validate(Object value) {
			if (rangeSetupBean.isFixedMax()) {
				if (value == null) {

					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				}

				Number parseInput = parseInput(value);
				if (parseInput == null)
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				
                // Mirrors FixedMinValidator. The floor starts at the most negative double, and the
                // fixed maximum must stay strictly above the fixed minimum.
                Double compMinValue=-Double.MAX_VALUE;
				if(rangeSetupBean.isFixedMin()){
					if (parseInput.doubleValue() <= rangeSetupBean.getFixedMinValue()){
		    				return ValidationStatus.error(Messages.Validator_Text_Range);
					}
					compMinValue=rangeSetupBean.getFixedMinValue();
				}
				
				// The first enabled level in the order hihi, hi, lo, lolo, optimum becomes the
				// floor, overriding the fixed minimum. With hihi 90, a fixed max of 80 is rejected
				// and the message quotes "90".
				if(rangeSetupBean.isHihiEnabled())
					compMinValue=rangeSetupBean.getHihiValue();
				else if(rangeSetupBean.isHiEnabled())
					compMinValue=rangeSetupBean.getHiValue();
				else if(rangeSetupBean.isLoEnabled())
					compMinValue=rangeSetupBean.getLowValue();
				else if(rangeSetupBean.isLoloEnabled())
					compMinValue=rangeSetupBean.getLoloValue();
				else if(rangeSetupBean.isOptimumRangeEnabled())
					compMinValue=rangeSetupBean.getOptimumValue();
				
				if(compMinValue>parseInput.doubleValue()){
					String formatValue = numberFormat.format(compMinValue);
					return ValidationStatus.error(NLS.bind(Messages.RangeSetupValidator_FixedMaxValueError,formatValue)); 
				}
			}

			return ValidationStatus.OK_STATUS;
		}

	}
	
	/**
	 * This Validator class for the entered value of LowValve
	 * 
	 *
	 */
	public class LowValidator implements IValidator {

		public IStatus validate(Object value) {
			if (rangeSetupBean.isLoEnabled()) {
				if (value == null) {
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				}

				Number parseInput = parseInput(value);
				if (parseInput == null)
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				
				// Both bounds start at the extremes of the double range, so with no enabled
				// neighbour any finite value passes.
				Double compMinValue=-Double.MAX_VALUE,compMaxValue=Double.MAX_VALUE;
				if(rangeSetupBean.isFixedMax())
					compMaxValue=rangeSetupBean.getFixedMaxValue();
				if(rangeSetupBean.isFixedMin())
					compMinValue=rangeSetupBean.getFixedMinValue();
				// The floor is lolo when it is enabled, otherwise the fixed minimum. The ceiling
				// is hi, otherwise hihi, otherwise the fixed maximum.
				if(rangeSetupBean.isLoloEnabled())
					compMinValue=rangeSetupBean.getLoloValue();
				
				if(rangeSetupBean.isHiEnabled())
					compMaxValue=rangeSetupBean.getHiValue();
				else if(rangeSetupBean.isHihiEnabled())
					compMaxValue=rangeSetupBean.getHihiValue();
				
				// Both bounds are inclusive. With fixed min 0, lolo 5 and hi 50, an input of 3
				// fails and the message quotes "5" and "50", while 5 and 50 pass.
				if (parseInput.doubleValue() < compMinValue || parseInput.doubleValue() > compMaxValue){
					String minValue = numberFormat.format(compMinValue);
					String maxValue = numberFormat.format(compMaxValue);
		    			return ValidationStatus.error(NLS.bind(Messages.RangeSetupValidator_LowVauleErrorRange,minValue,maxValue));
					}
				}
			return ValidationStatus.OK_STATUS;
		}

	}
	
	/**
	 * This Validator class for the entered value of lolow
	 * 
	 *
	 */
	public class LoloValidator implements IValidator {

		public IStatus validate(Object value) {
			if (rangeSetupBean.isLoloEnabled()) {
				if (value == null) {
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				}

				Number parseInput = parseInput(value);
				if (parseInput == null)
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				
				Double compMinValue=-Double.MAX_VALUE,compMaxValue=Double.MAX_VALUE;
				if (rangeSetupBean.isFixedMin()) {
					if(parseInput.doubleValue() < rangeSetupBean.getFixedMinValue())
						return ValidationStatus.error(Messages.RangeSetupValidator_lolow_FixedMin_Value);
					else
						compMinValue=rangeSetupBean.getFixedMinValue();
				}
				if(rangeSetupBean.isFixedMax())
					compMaxValue=rangeSetupBean.getFixedMaxValue();
				// The ceiling is the nearest enabled level above lolo: lo, then hi, then hihi. If
				// none is enabled, it stays at the fixed maximum.
				if(rangeSetupBean.isLoEnabled())
					compMaxValue=rangeSetupBean.getLowValue();
				else if(rangeSetupBean.isHiEnabled())
					compMaxValue=rangeSetupBean.getHiValue();
				else if(rangeSetupBean.isHihiEnabled())
					compMaxValue=rangeSetupBean.getHihiValue();
				
				if (parseInput.doubleValue() < compMinValue || parseInput.doubleValue() > compMaxValue){
					String minValue = numberFormat.format(compMinValue);
	    				String maxValue = numberFormat.format(compMaxValue);
	    				return ValidationStatus.error(NLS.bind(Messages.RangeSetupValidator_LoLowVauleErrorRange,minValue,maxValue));
					}
				}

			return ValidationStatus.OK_STATUS;
		}

	}

	/**
	 * This Validator class for the entered value of hiVal
	 * 
	 *
	 */
	public class HiValidator implements IValidator {

		public IStatus validate(Object value) {
			if (rangeSetupBean.isHiEnabled()) {
				if (value == null) {
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				}

				Number parseInput = parseInput(value);
				if (parseInput == null)
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				
				Double compMinValue=-Double.MAX_VALUE,compMaxValue=Double.MAX_VALUE;
				if (rangeSetupBean.isFixedMax())
					compMaxValue=rangeSetupBean.getFixedMaxValue();
				if (rangeSetupBean.isFixedMin())
					compMinValue=rangeSetupBean.getFixedMinValue();
				// The floor is lo, otherwise lolo, otherwise the fixed minimum. The ceiling is
				// hihi when enabled, otherwise the fixed maximum.
				if(rangeSetupBean.isLoEnabled())
					compMinValue=rangeSetupBean.getLowValue();
				else if(rangeSetupBean.isLoloEnabled())
					compMinValue=rangeSetupBean.getLoloValue();
				
				if(rangeSetupBean.isHihiEnabled())
					compMaxValue=rangeSetupBean.getHihiValue();
				
				
				// Inclusive range check. With lo 20 and hihi 80, hi may be anywhere from 20 to 80.
				if (parseInput.doubleValue() < compMinValue || parseInput.doubleValue() > compMaxValue){
					String minValue = numberFormat.format(compMinValue);
	    				String maxValue = numberFormat.format(compMaxValue);
	    				return ValidationStatus.error(NLS.bind(Messages.RangeSetupValidator_HiVauleErrorRange,minValue,maxValue));
					}
				}

			return ValidationStatus.OK_STATUS;
		}

	}
	
	/**
	 * This Validator class for the entered value of hihiVal
	 * 
	 *
	 */
	public class HihiValidator implements IValidator {

		public IStatus validate(Object value) {
			if (rangeSetupBean.isHihiEnabled()) {
				if (value == null) {
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				}

				Number parseInput = parseInput(value);
				if (parseInput == null)
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				
				Double compMinValue=-Double.MAX_VALUE,compMaxValue=Double.MAX_VALUE;
				// Exceeding the fixed maximum gets its own message. The else belongs to the inner
				// if, so the fixed maximum becomes the ceiling only when the value is within it.
				if (rangeSetupBean.isFixedMax())
					if(parseInput.doubleValue() > rangeSetupBean.getFixedMaxValue())
						return ValidationStatus.error(Messages.RangeSetupValidator_Hihi_FixedMax_Value);
					else
						compMaxValue=rangeSetupBean.getFixedMaxValue();
				if (rangeSetupBean.isFixedMin())
					compMinValue=rangeSetupBean.getFixedMinValue();
				// The floor is the nearest enabled level below hihi: hi, then lo, then lolo. If
				// none is enabled, it stays at the fixed minimum.
				if (rangeSetupBean.isHiEnabled())
					compMinValue=rangeSetupBean.getHiValue();
				else if(rangeSetupBean.isLoEnabled())
					compMinValue=rangeSetupBean.getLowValue();
				else if(rangeSetupBean.isLoloEnabled())
					compMinValue=rangeSetupBean.getLoloValue();
				
				if (parseInput.doubleValue() < compMinValue || parseInput.doubleValue() > compMaxValue){
	                String minValue = numberFormat.format(compMinValue);
				String maxValue = numberFormat.format(compMaxValue);
				return ValidationStatus.error(NLS.bind(Messages.RangeSetupValidator_HihiVauleErrorRange,minValue,maxValue));
				}
				
			}

			return ValidationStatus.OK_STATUS;
		}

	}
	
	/**
	 * This Validator class for the entered value of optimumVal 
	 * 
	 *
	 */
	public class OptimumValidator implements IValidator {

		/**
		 * The optimum may not lie above the fixed max or below the fixed min, each checked only
		 * while its flag is set.
		 */
		public IStatus validate(Object value) {
			// The optimum is compared only with the fixed limits, not with any alarm level.
			if (rangeSetupBean.isOptimumRangeEnabled()) {
				if (value == null) {
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				}

				Number parseInput = parseInput(value);
				if (parseInput == null)
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				
				if ((rangeSetupBean.isFixedMax() && parseInput.doubleValue() > rangeSetupBean.getFixedMaxValue())
						|| (rangeSetupBean.isFixedMin() && parseInput.doubleValue() < rangeSetupBean.getFixedMinValue()))
					return ValidationStatus.error(Messages.RangeSetupValidator_OptimumRange);
					
				}

			return ValidationStatus.OK_STATUS;
		}

	}	
	
	/**
	 * This Validator class for the entered value of warningRangeVal
	 * 
	 *
	 */
	public class WarnRangeValidator implements IValidator {

		public IStatus validate(Object value) {
			if (rangeSetupBean.isWarnRangeEnabled()) {
				if (value == null) {
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				}

				Number parseInput = parseInput(value);
				if (parseInput == null)
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				
				// Treated as a percentage with only an upper limit of 100. No lower limit is
				// checked here.
				if(parseInput.doubleValue() > 100)	
					return ValidationStatus.error(Messages.RangeSetupValidator_PercentageError);
				
				// The warning percentage may equal the error percentage but not exceed it. With
				// error 20, a warning of 30 is rejected.
				if(rangeSetupBean.isErrorRangeEnabled()){
					if(parseInput.doubleValue() > rangeSetupBean.getErrorRangeValue())
						return ValidationStatus.error(Messages.RangeSetupValidator_WarnError_CompareError);
				}
					
				}

			return ValidationStatus.OK_STATUS;
		}

	}
	
	/**
	 * This Validator class for the entered value of errorRangeVal
	 * 
	 *
	 */
	public class ErrorRangeValidator implements IValidator {

		public IStatus validate(Object value) {
			if (rangeSetupBean.isErrorRangeEnabled()) {
				if (value == null) {
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				}

				Number parseInput = parseInput(value);
				if (parseInput == null)
					return ValidationStatus.error(Messages.Validator_Message_Invalid_input);
				// Same upper limit of 100 as the warning percentage.
				if(parseInput.doubleValue() > 100)	
					return ValidationStatus.error(Messages.RangeSetupValidator_PercentageError);
				// The counterpart of the warning check: the error percentage may not fall below an
				// enabled warning percentage. With warning 30, an error of 20 is rejected and 30
				// is accepted.
				if(rangeSetupBean.isWarnRangeEnabled()){
						if(parseInput.doubleValue() < rangeSetupBean.getWarnRangeValue())
							return ValidationStatus.error(Messages.RangeSetupValidator_ErrorWarn_CompareError);
				}
					
				}

			return ValidationStatus.OK_STATUS;

		}

		
	

}
}
