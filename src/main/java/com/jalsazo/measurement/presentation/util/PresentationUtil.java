/*
 * Static helpers for showing numbers and images in the UI. Two methods pick a DecimalFormat
 * pattern from the power of ten of a range or of a single value, allowing more decimal places as
 * that power shrinks. formatValue rounds a value through such a pattern, another method prints
 * every decimal, and one resolves an image path.
 */
package com.jalsazo.measurement.presentation.util;

import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PresentationUtil {

	private static Logger logger = LoggerFactory
			.getLogger(PresentationUtil.class);

	public static String getAxisFormatPattern(Double min, double max) {
		// by default not rounding decimal places
		String numberFormatPattern = "";
		// min is unboxed here, so it must not be null; an empty range keeps the empty pattern.
		if (max == min)
			return numberFormatPattern;
		// Power of ten of the range width: a range of 250 gives floor(2.39) = 2, and a range of
		// 0.05 gives floor(-1.30) = -2.
		int valueCount = (int) Math.floor(Math.log10(Math.abs(max - min)));
		if (valueCount > 0) {
			switch (valueCount) {
			case 0:
				numberFormatPattern = "#.#######";
				break;
			case 1:
				numberFormatPattern = "##.#";
				break;
			case 2:
				numberFormatPattern = "###.#";
				break;
			case 3:
				numberFormatPattern = "####.#";
				break;
			// From power 4 upward only integer digits remain, so a range of 12345 gives "####".
			default:
				for (int i = 0; i < valueCount; i++) {
					numberFormatPattern = numberFormatPattern + "#";
				}
				break;
			}
		} else {
			switch (valueCount) {
			case 0:
				numberFormatPattern = "0.#";
				break;
			case -1:
				numberFormatPattern = "0.##";
				break;
			case -2:
				numberFormatPattern = "0.###";
				break;
			case -3:
				numberFormatPattern = "0.####";
				break;
			// Below -3 the pattern is a dot plus one # per power, so a range of 0.00005 (power -5)
			// gives ".#####".
			default:
				numberFormatPattern = ".";
				for (int i = 0; i > valueCount; i--) {
					numberFormatPattern = numberFormatPattern + "#";
				}
				break;
			}

		}

		return numberFormatPattern;
	}

	public static String getNumberFormatPattern(double value) {
		// by default not rounding decimal places
		int valueCount = (int) Math.floor(Math.log10(Math.abs(value)));
		// Zero gives log10 of minus infinity, which the int cast turns into Integer.MIN_VALUE, so
		// values this close to zero are set to power 0 and take the seven-decimal pattern.
		if (Math.abs(value) <= 1.0e-8)
			valueCount = 0;
		String numberFormatPattern = "";
		if (valueCount >= 0) {
			switch (valueCount) {
			case 0:
				numberFormatPattern = "#.#######";
				break;
			case 1:
				numberFormatPattern = "##.#";
				break;
			case 2:
				numberFormatPattern = "###.#";
				break;
			case 3:
				numberFormatPattern = "####.#";
				break;
			default:
				for (int i = 0; i < valueCount; i++) {
					numberFormatPattern = numberFormatPattern + "#";
				}
				break;
			}
		} else {
			// One decimal more than the axis patterns: 0.5 (power -1) gives "0.###" and 0.003
			// (power -3) gives "0.#####".
			switch (valueCount) {
			case 0:
				numberFormatPattern = "0.##";
				break;
			case -1:
				numberFormatPattern = "0.###";
				break;
			case -2:
				numberFormatPattern = "0.####";
				break;
			case -3:
				numberFormatPattern = "0.#####";
				break;
			default:
				numberFormatPattern = ".";
				// Loops down to power - 1, so 2e-6 (power -6) gets seven #.
				for (int i = 0; i > valueCount - 1; i--) {
					numberFormatPattern = numberFormatPattern + "#";
				}
				break;
			}

		}

		return numberFormatPattern;
	}

	public static String formatUIValueShowingAllDecimalPlaces(Object value) {
		// get a number format with default locale
		NumberFormat numberFormat = NumberFormat.getInstance();

		// disable assigning comma for every few digits
		numberFormat.setGroupingUsed(false);

		// show all decimal places
		numberFormat
			.setMaximumFractionDigits(Integer.MAX_VALUE);
		// Throws IllegalArgumentException when value is not a Number.
		return numberFormat.format(value);
	}

	public static ImageDescriptor getImageDescriptor(String relativePath) {

		Bundle bundle = FrameworkUtil.getBundle(PresentationUtil.class);
		// Without an OSGi bundle (a plain Java run) the same path is looked up on the class path.
		URL url = bundle == null ? PresentationUtil.class.getClassLoader().getResource(relativePath)
				: FileLocator.find(bundle, new Path(relativePath), null);
		return ImageDescriptor.createFromURL(url);
	}

	public static Number formatValue(String pattern, Double value)
			throws ParseException {
		DecimalFormat numberFormat = new DecimalFormat(pattern);
		numberFormat.setGroupingUsed(false);
		// Rounds by formatting and then parsing back, using DecimalFormat's default half-even
		// rounding: "##.#" turns 12.34 into 12.3, and whole-number results come back as Long.
		return numberFormat.parse(numberFormat.format(value));
	}

}
