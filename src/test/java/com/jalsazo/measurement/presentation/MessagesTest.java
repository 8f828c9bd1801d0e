/*
 * Checks the NLS message class by reflection: every public static String field must have loaded a
 * text rather than the marker NLS puts in for a missing key. It then checks that the range
 * validator messages keep their MessageFormat placeholders: {0} for the fixed-bound errors, and
 * {0} and {1} for the alarm-range errors.
 */
package com.jalsazo.measurement.presentation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

class MessagesTest {

	@Test
	void everyFieldHasATextAndBoundOnesHaveTheirPlaceholders() throws Exception {
		for (Field field : Messages.class.getFields()) {
			if (!Modifier.isStatic(field.getModifiers()) || field.getType() != String.class) continue;
			String text = (String) field.get(null);
			assertNotNull(text, field.getName());
			assertFalse(text.startsWith("NLS missing message"), field.getName());
		}
		assertTrue(Messages.RangeSetupValidator_FixedMinValueError.contains("{0}"));
		assertTrue(Messages.RangeSetupValidator_FixedMaxValueError.contains("{0}"));
		for (String text : new String[] { Messages.RangeSetupValidator_LowVauleErrorRange,
				Messages.RangeSetupValidator_LoLowVauleErrorRange, Messages.RangeSetupValidator_HiVauleErrorRange,
				Messages.RangeSetupValidator_HihiVauleErrorRange }) {
			assertTrue(text.contains("{0}") && text.contains("{1}"), text);
		}
	}
}
