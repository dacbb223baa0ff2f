/*
 * Checks DoubleVerifier on a plain text field: both bounds are inclusive, and empty text, letters
 * and a comma decimal separator fail. It also checks that a FormattedCurrencyField's verifier
 * follows later changes to the field's minimum and maximum.
 */
package welbetia.verifiers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import welbetia.FormattedCurrencyField;

class DoubleVerifierTest {

	/**
	 * Sets the text first, since the verifier judges the field's current text.
	 */
	private static boolean verify(JTextField field, String text) {
		field.setText(text);
		return field.getInputVerifier().verify(field);
	}

	@Test
	void acceptsNumbersWithinTheBoundsAndRejectsTheRest() {
		JTextField field = new JTextField();
		field.setInputVerifier(new DoubleVerifier(-5, 10));
		assertTrue(verify(field, "-5"));
		assertTrue(verify(field, "10"));
		assertTrue(verify(field, "2.5"));
		assertFalse(verify(field, "10.01"));
		assertFalse(verify(field, "-6"));
		assertFalse(verify(field, ""));
		assertFalse(verify(field, "abc"));
		assertFalse(verify(field, "1,5"));
	}

	@Test
	void currencyFieldKeepsItsVerifierInStepWithItsBounds() {
		FormattedCurrencyField field = new FormattedCurrencyField(0, 100, 50);
		assertFalse(verify(field, "150"));
		field.setMaxValue(200);
		assertTrue(verify(field, "150"));
		field.setMinValue(120);
		assertFalse(verify(field, "110"));
	}
}
