package com.gc.ip;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * IP Indicator interface 
 */
public interface IPIndicator {
	
	/**
	 * Get UI Component
	 * 
	 * @return UI component object
	 */
	JComponent getUiComponent();
	
	/**
	 * Get property change listener
	 * 
	 * @param propertyName name of the listened property
	 * 
	 * @return PropertyChangeListener object
	 */
	PropertyChangeListener getChangeListener(String propertyName);

}
