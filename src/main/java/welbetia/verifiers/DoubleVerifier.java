/*
 * Checks a text component's text with Double.parseDouble against inclusive bounds, which the
 * setters can change after construction. Components that are not text components are rejected, and
 * so is text that fails to parse.
 */
package welbetia.verifiers;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Accepts the text of a field when it is a number within [min, max].
 */
public class DoubleVerifier extends InputVerifier {

	private double minValue;
	private double maxValue;

	public DoubleVerifier(final double min, final double max) {
		this.minValue = min;
		this.maxValue = max;
	}

	public void setMinValue(final double value) {
		this.minValue = value;
	}

	public void setMaxValue(final double value) {
		this.maxValue = value;
	}

	@Override
	public boolean verify(final JComponent input) {
		if (!(input instanceof JTextComponent)) return false;
		try {
			// An empty field throws NumberFormatException and is rejected. "NaN" parses but fails
			// both comparisons, and "1e2" parses as 100. If min exceeds max, no value passes.
			final double value = Double.parseDouble(((JTextComponent) input).getText().trim());
			return value >= this.minValue && value <= this.maxValue;
		} catch (final NumberFormatException ex) {
			return false;
		}
	}
}
