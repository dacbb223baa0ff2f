/*
 * Property whose integer value is an index into a list of text labels. It is shown as the matching
 * label, and text input is turned back into that label's position.
 */
package com.miriro.pdi;

import java.util.ArrayList;

public class PdiPropertyEnum extends PdiProperty {

	private final ArrayList<String> enumLabels;
	
	public PdiPropertyEnum(Builder builder) {
		super(builder);
		this.enumLabels = builder.getEnumLabels();
	}
	
	public int getEnumCount() {
		return this.enumLabels.size();
	}
	
	public ArrayList<String> getEnumLabels() {
		return this.enumLabels;
	}

	@Override
	protected String valueToString() {
		// A value no greater than the maximum is used directly as the list index, so a value of 2
		// shows the third label.
		if (getValue() <= getMaxValue()) {
			return this.enumLabels.get(getValue());
		} else {
			return "---";
		}
	}

	@Override
	protected boolean valueFromString(String sVal) {
		if (this.enumLabels.contains(sVal)) {
			setValue(this.enumLabels.indexOf(sVal));
			return true;
		} else {
			// Unknown text resets the value to the first label's index and reports failure to the
			// caller.
			setValue(0);
			return false;
		}
	}

}
