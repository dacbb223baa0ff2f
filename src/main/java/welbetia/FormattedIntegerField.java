/*
 * Builds a field for whole numbers. An input verifier holds focus until the text parses within
 * [min, max], and a "0" DecimalFormat formatter commits the text as an Integer. No initial value
 * is set.
 */
package welbetia;

import welbetia.verifiers.DoubleVerifier;

import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * A formatted field to input a whole number, without grouping.
 * <b>Example:</b><code>FormattedIntegerField value = new FormattedIntegerField(0, 255);</code>
 */
public class FormattedIntegerField extends JFormattedTextField {

	public FormattedIntegerField(final int min, final int max) throws IllegalArgumentException {
		super();
		// Equal bounds are allowed and accept exactly one value.
		if (min > max) throw new IllegalArgumentException(
				"min value cannot be greater than max value");

		this.setInputVerifier(new DoubleVerifier(min, max));

		final NumberFormatter formatter = new NumberFormatter(new DecimalFormat("0"));
		formatter.setValueClass(Integer.class);
		this.setFormatterFactory(new DefaultFormatterFactory(formatter));
	}
}
