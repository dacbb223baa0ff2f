/*
 * Wraps a status word; only its lowest bit is read, and it marks the value as valid.
 */
package com.miriro.pdi;

public class PdiPropertyStatus {
	private final int VALID = 0x01;
	private final int status;
	
	public PdiPropertyStatus(int status) {
		this.status = status;
	}
	
	public boolean isValid() {
		return (this.status & this.VALID) != 0;
	}
}
