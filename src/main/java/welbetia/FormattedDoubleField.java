package welbetia;

import welbetia.verifiers.DoubleVerifier;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * A formatted field to input a number with a fixed count of decimals, without grouping and with a
 * dot as decimal separator.
 * <b>Example:</b><code>FormattedDoubleField value = new FormattedDoubleField(0, 100, 12.5, 2);</code>
 */
public class FormattedDoubleField extends JFormattedTextField {

	/**
	 * digits sets how many decimals are shown; 0 or less shows a whole number.
	 */
	public FormattedDoubleField(final double min, final double max, final double value, final int digits)
			throws IllegalArgumentException {
		super();
		if (min > max) throw new IllegalArgumentException(
				"min value cannot be greater than max value");

		// The verifier keeps focus in the field while its text is not a number in [min, max]. The
		// initial value is not checked against that range.
		this.setInputVerifier(new DoubleVerifier(min, max));

		// For 2 digits this builds "0.00", so 12.5 shows as "12.50".
		String format = "0";
		if (digits > 0) {
			format += ".";
			for (int i = 0; i < digits; i++) format += "0";
		}
		final NumberFormatter formatter = new NumberFormatter(
				new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.US)));
		// Committed values come back as Double.
		formatter.setValueClass(Double.class);
		this.setFormatterFactory(new DefaultFormatterFactory(formatter));

		// The value is set after the formatter factory, so it is shown through the decimal format.
		this.setValue(Double.valueOf(value));
	}
}
