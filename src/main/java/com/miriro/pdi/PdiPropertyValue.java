/*
 * Numeric or text property with an optional unit. How it is shown and how input is parsed depend
 * on the display type decoded from its format word. An invalid status hides the value.
 */
package com.miriro.pdi;

public class PdiPropertyValue extends PdiProperty {

	private  final String unit;
	
	public PdiPropertyValue(Builder builder) {
		super(builder);
		this.unit = builder.getUnit();
	}
	
	public String getUnit(){
		return this.unit;
	}

	@Override
	public String valueToString() {
		// An invalid status always shows dashes, whatever the format.
		if (!getStatus().isValid()) return "-----";
    	switch (getFormat().getType()) {
    		case INTEGER:   return getFormat().valueToString(getValue());
    		case IPADDRESS: return getFormat().ipToString(getValue());
    		case STRING:    return getValueText();
    		case SPIN:      return String.valueOf(getValue());
    		default: 		return getValueText();
		}
	}

	@Override
	protected boolean valueFromString(String sVal) {
		// Input equal to the text already shown, ignoring case, counts as no change, and nothing
		// is written.
		if (sVal.equalsIgnoreCase(valueToString())) return false;

        try {
            switch (getFormat().getType()) {
                case INTEGER:
                    setValue(getFormat().stringToValue(sVal));
                    return true;
                case IPADDRESS:
                    if (getValue() == getFormat().stringToIp(sVal)) return false;
                    setValue(getFormat().stringToIp(sVal));
                    return true;
                case STRING:
                    setValueText(sVal);
                    return true;
                case SPIN:
                    setValue(getFormat().stringToValue(sVal));
                    return true;
                default:
                    setValue(getFormat().stringToValue(sVal));
                    return true;
            }
        } catch (NumberFormatException e) {
            return false;
        }
	}
}
