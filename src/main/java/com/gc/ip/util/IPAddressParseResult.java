package com.gc.ip.util;

import com.gc.ip.IPAddress;
import com.gc.ip.IPType;

/**
 * Encapsulation of the parsing result, which is returned by
 * IPAddressParser.parse function.
 */

public class IPAddressParseResult {

	/**
	 * This enum covers the kinds of errors than can be encountered when parsing the IP address
	 */
	public enum ErrorType {
		OK,
		EMPTY_INPUT,
		INVALID_ADDRESS,
		INVALID_PREFIX
	}

	private IPAddress ipAddress;
	private ErrorType errorType;
	
	public IPAddressParseResult() {
		reset();
	}
	
	public void reset() {
		ipAddress = null;
		errorType = ErrorType.EMPTY_INPUT;
	}
	
	/**
	 * Stays null after reset; the parser always sets an address, holding the raw source when
	 * parsing fails.
	 */
	public IPAddress getIPAddress() {
		return ipAddress;
	}
	
	public void setIPAddress(IPAddress ipAddress) {
		this.ipAddress = ipAddress;
	}
	
	/**
	 * Reports a real type only when parsing succeeded and an address is present; in every other
	 * case it gives NONE.
	 */
	public IPType getIPType() {
		if(errorType != null && errorType == ErrorType.OK && ipAddress != null) {
			return ipAddress.getIPType();
		}
		return IPType.NONE;
	}
	
	public ErrorType getErrorType() {
		return this.errorType;
	}
	
	public void setErrorType(ErrorType errorType) {
		this.errorType = errorType; 
	}
}
