/*
 * Checked exception for structural errors found while reading a property tree file.
 */
package com.miriro.pdi;

public class PdiStreamingException extends Exception {
	public PdiStreamingException() {
		super();
	}
	public PdiStreamingException(String msg) {
		super(msg);
	}
}
