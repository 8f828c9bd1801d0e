/*
 * Pins the DecimalFormat patterns that PresentationUtil derives from the span of an axis range or
 * from the size of a value. It also checks how the helpers format values and that an icon is found
 * on the class path.
 */
package com.jalsazo.measurement.presentation.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PresentationUtilTest {

	@Test
	void axisPatternFollowsTheRangeMagnitude() {
		// Equal bounds, a span of 0, give an empty pattern.
		assertEquals("", PresentationUtil.getAxisFormatPattern(5d, 5));
		assertEquals("####", PresentationUtil.getAxisFormatPattern(0d, 25000));
		assertEquals("###.#", PresentationUtil.getAxisFormatPattern(0d, 250));
		// A reversed range, 10 down to -10, still yields the two-digit pattern of a span of 20.
		assertEquals("##.#", PresentationUtil.getAxisFormatPattern(10d, -10));
		assertEquals("0.#", PresentationUtil.getAxisFormatPattern(0d, 5));
		assertEquals("0.###", PresentationUtil.getAxisFormatPattern(0d, 0.05));
		assertEquals(".#####", PresentationUtil.getAxisFormatPattern(0d, 0.00005));
	}

	@Test
	void numberPatternFollowsTheValueMagnitudeAndTreatsNearZeroAsOne() {
		// A negative value is sized by its magnitude, so -12345 gives the same integer pattern as
		// a large positive value.
		assertEquals("####", PresentationUtil.getNumberFormatPattern(-12345));
		assertEquals("####.#", PresentationUtil.getNumberFormatPattern(2000));
		assertEquals("#.#######", PresentationUtil.getNumberFormatPattern(5));
		// 0 and 1e-9 get the same pattern as 5, because values near zero are treated as one.
		assertEquals("#.#######", PresentationUtil.getNumberFormatPattern(0));
		assertEquals("#.#######", PresentationUtil.getNumberFormatPattern(1e-9));
		assertEquals("0.###", PresentationUtil.getNumberFormatPattern(0.5));
		assertEquals("0.#####", PresentationUtil.getNumberFormatPattern(0.002));
		assertEquals(".######", PresentationUtil.getNumberFormatPattern(0.00002));
	}

	@Test
	void formattingHelpers() throws Exception {
		assertEquals("1234567.125", PresentationUtil.formatUIValueShowingAllDecimalPlaces(1234567.125));
		assertEquals("-3", PresentationUtil.formatUIValueShowingAllDecimalPlaces(-3));
		// An argument that is not a number is rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> PresentationUtil.formatUIValueShowingAllDecimalPlaces("x"));
		// formatValue returns a Number rounded by the pattern; for example, "#" turns 12345.6 into
		// 12346.
		assertEquals(3.14, PresentationUtil.formatValue("0.##", 3.14159).doubleValue());
		assertEquals(12346L, PresentationUtil.formatValue("#", 12345.6).longValue());
	}

	@Test
	void imageDescriptorIsFoundOnTheClassPathWithoutABundle() {
		// getImageData(100) asks SWT for the image data at 100 percent zoom, which proves that the
		// file was actually read.
		assertNotNull(PresentationUtil.getImageDescriptor("icons/onbutton.png").getImageData(100));
	}
}
