/*
 * Callback that receives a property after that property has changed.
 */
package com.miriro.pdi;

public interface PdiPropertyUpdate {
	void pdiPropertyChanged(PdiProperty pdiProperty);
}
