/*
 * Decodes a device format word into a display type and a count of decimal digits, then converts
 * raw integer values to and from text. Integers with digits are fixed-point: the digit count sets
 * how far the decimal point moves. IP addresses are packed into one int, lowest byte first. Both
 * decoded fields are set once, in the constructor.
 */
package com.miriro.pdi;

public class PdiPropertyFormat {
	/**
	 * Display kinds that the flag bits of the format word can select; INTEGER is used when no
	 * listed combination matches.
	 */
	public static enum PropertyFormatType {INTEGER, FLOAT, TIME, STRING, SPIN, LABLED, DATE, PASSWORD, IPADDRESS, WEIGHT };
	private final int format;
	private final PropertyFormatType type;
	private final int digits;
	
	public PdiPropertyFormat(int format) {
		this.format = format;
		this.type = getFormatType();
		this.digits = getFormatDigits();
	}
	
	private int getFormatDigits() {
		// The lowest three bits give the digit count, 0 to 7; for example, format 0x000A gives 2
		// digits.
		return this.format & 0x07;
	}
	
	private PropertyFormatType getFormatType(){
		PropertyFormatType ret = PropertyFormatType.INTEGER;
		
		final long FFLOAT = 0x0008L;
        final long FDEGREES = 0x0080L;
        final long FTIME = 0x1000L;
        final long FSTRING = 0x2000L;
		
		final boolean isFloat = (this.format & FFLOAT) !=0L;
		final boolean isDegrees = (this.format & FDEGREES) !=0L;
		final boolean isTime = (this.format & FTIME) !=0L;
		final boolean isString = (this.format & FSTRING) !=0L;
		
        // Combinations with more flags are tested first, so their order matters: 0x2088 has the
        // float, degrees and string flags and becomes WEIGHT rather than PASSWORD or DATE.
        if (isFloat && isDegrees && isString) { // Weight display
            ret = PropertyFormatType.WEIGHT;
        } else if (isTime && isString) {	// IP-address
            ret = PropertyFormatType.IPADDRESS;
        } else if (isFloat && isString) {	// Input of passwords
            ret = PropertyFormatType.PASSWORD;
        }else if (isString) {	// Date
            ret = PropertyFormatType.DATE;
        } else if (isFloat && isDegrees && isTime) {
            ret = PropertyFormatType.LABLED;
        } else if (isDegrees && isTime) {
            ret = PropertyFormatType.SPIN;
        } else if (isFloat && isTime) {
            ret = PropertyFormatType.STRING;
        } else if (isFloat) {
            ret = PropertyFormatType.FLOAT;
        }
        return ret;
	}
	
	public PropertyFormatType getType() {
		return this.type;
	}
	
	public int getDigits() {
		return this.digits;
	}
	
	public String ipToString(int val) {
		int [] b = new int [4];
		for (int i = 0; i < b.length; i++){
			b [i] = (val & 0xff);
			val >>= 8;
		}
		return String.format("%03d.%03d.%03d.%03d",b [0], b [1], b [2], b [3]);		
	}
	
	public int stringToIp(String sval){
		String[] segments = sval.split("\\.");
		int val = 0;
		int bi = 0;
		for (String s:segments){
			// Reverses ipToString: the first segment goes into the lowest byte. Zero-padded
			// segments such as "001" parse as plain numbers.
			int a = Integer.valueOf(s) << (bi++ * 8);
			val += a;
		}
		return val;
	}
	
	public String valueToString(int val){
		String res = "";
		// Scales by ten to the digit count; with 2 digits, 1234 becomes "12.34". A count of 0
		// gives the plain integer.
		switch(this.digits){
			case 1: res = String.format("%.1f", ((double)val/10)); break;
			case 2: res = String.format("%.2f", ((double)val/100)); break;
			case 3: res = String.format("%.3f", ((double)val/1000)); break;
			case 4: res = String.format("%.4f", ((double)val/10000)); break;
			case 5: res = String.format("%.5f", ((double)val/100000)); break;
			case 6: res = String.format("%.6f", ((double)val/1000000)); break;
			case 7: res = String.format("%.7f", ((double)val/10000000)); break;
			default: res = String.valueOf(val);
		}
		// String.format follows the default locale, which may use a comma as the decimal mark, so
		// the output is normalised to a point.
		return res.replace(",", ".");
	}
	
	/**
	 * This goes through float and rounds to the nearest integer, so "1.05" with 2 digits gives 105.
	 * Input without a number throws NumberFormatException.
	 */
	public int stringToValue(String sval){
		// Accepts either a comma or a point as the decimal mark.
		sval = sval.replace(",", ".");
		int res = 0;
		switch(this.digits){
			case 1: res = Math.round(Float.valueOf(sval) * 10.0f); break;
			case 2: res = Math.round(Float.valueOf(sval) * 100.0f); break;
			case 3: res = Math.round(Float.valueOf(sval) * 1000.0f); break;
			case 4: res = Math.round(Float.valueOf(sval) * 10000.0f); break;
			case 5: res = Math.round(Float.valueOf(sval) * 100000.0f); break;
			case 6: res = Math.round(Float.valueOf(sval) * 1000000.0f); break;
			case 7: res = Math.round(Float.valueOf(sval) * 10000000.0f); break;
			default: res = Integer.valueOf(sval);
		}
		return res;
	}
}
