/*
 * Edits a bounded currency amount held as a Double, and pairs the field with a DoubleVerifier
 * built from the same minimum and maximum. A formatter factory switches formats by focus:
 * unfocused it shows a grouped dollar form such as $20,000.00, and focused it shows a plain number
 * such as 20000. Every constructor delegates to the three-argument one, and the bound setters keep
 * the stored limits and the verifier in step while firing property changes.
 */
package welbetia;

import welbetia.verifiers.DoubleVerifier;

import java.text.DecimalFormat;

import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

/**
 * A formatted field to input currency (simply field with digits)
 * <b>Example:</b><code>FormattedCurrencyField value = new FormattedCurrencyField(5000, 50000, 20000);</code>
 */
public class FormattedCurrencyField extends JFormattedTextField {

	public static final String PROP_MINVALUE_PROPERTY = "minimum value";
	public static final String PROP_MAXVALUE_PROPERTY = "maximum value";
	/**
	 * Display pattern: 1234.5 is shown as $1,234.50 in a locale that groups with commas.
	 */
	public static final String displayFormat = "$#,###,##0.00";
	/**
	 * Edit pattern: no grouping and at most two decimals, so 1234.5 is edited as 1234.5.
	 */
	public static final String editFormat = "#.##";

	// The properties
	private double minValue = -Double.MAX_VALUE;
	/**
	 * -Double.MAX_VALUE, not Double.MIN_VALUE, is the lowest double, so these defaults leave the
	 * range effectively open.
	 */
	private double maxValue = Double.MAX_VALUE;

	private DoubleVerifier verifier;

	public FormattedCurrencyField() {
		this(-Double.MAX_VALUE, Double.MAX_VALUE, 0.0);
	}

	public FormattedCurrencyField(final double value) throws IllegalArgumentException {
		this(-Double.MAX_VALUE, Double.MAX_VALUE, value);
	}

	public FormattedCurrencyField(final double min, final double max) throws IllegalArgumentException {
		this(min, max, 0.0);
	}

	public FormattedCurrencyField(final double min, final double max, final double value)
			throws IllegalArgumentException {
		super();

		// The starting value is not compared with min and max here.
		this.setValue(new Double(value));

		this.minValue = min;
		this.maxValue = max;
		if (min > max) throw new IllegalArgumentException(
				"min value cannot be greater than max value");

		this.verifier = new DoubleVerifier(min, max);
		this.setInputVerifier(this.verifier);

		// setup default formatter
		final NumberFormatter def = new NumberFormatter();
		def.setValueClass(Double.class);

		// setup display formatter
		final NumberFormatter disp = new NumberFormatter(new DecimalFormat(displayFormat));
		disp.setValueClass(Double.class);

		// setup edit formatter
		final NumberFormatter ed = new NumberFormatter(new DecimalFormat(editFormat));
		ed.setValueClass(Double.class);

		// setup formatter factory
		final DefaultFormatterFactory dff = new DefaultFormatterFactory(def, disp, ed);

		// install the formatters
		this.setFormatterFactory(dff);
	}

	public double getMinValue() {
		return this.minValue;
	}

	public double getMaxValue() {
		return this.maxValue;
	}

	/**
	 * A minimum equal to the current maximum is allowed, and a larger one throws with nothing
	 * changed. Listeners hear of the change before the verifier gets the new bound.
	 */
	public void setMinValue(final double value) throws IllegalArgumentException {
		if (value > this.maxValue) throw new IllegalArgumentException(
				"min value cannot be greater than max value");

		final double temp = this.minValue;
		this.minValue = value;
		// Fired on the field itself, so listeners added with addPropertyChangeListener are told.
		this.firePropertyChange(PROP_MINVALUE_PROPERTY,
				Double.valueOf(temp), Double.valueOf(this.minValue));
		this.verifier.setMinValue(value);
	}

	public void setMaxValue(final double value) throws IllegalArgumentException {
		if (value < this.minValue) throw new IllegalArgumentException(
				"max value cannot be less than min value");

		final double temp = this.maxValue;
		this.maxValue = value;
		this.firePropertyChange(PROP_MAXVALUE_PROPERTY,
				Double.valueOf(temp), Double.valueOf(this.maxValue));
		this.verifier.setMaxValue(value);
	}

}
