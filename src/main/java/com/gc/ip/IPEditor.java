package com.gc.ip;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

/**
 * IP Editor interface
 */
public interface IPEditor {

	/**
	 * Get the IP address held by the editor
	 * 
	 * @return IP address object, null if none was entered
	 */
	IPAddress getIPAddress();

	/**
	 * Show an IP address in the editor
	 * 
	 * @param ipAddress IP address object, null to clear the editor
	 */
	void setIPAddress(IPAddress ipAddress);

	/**
	 * Get UI Component
	 * 
	 * @return UI component object
	 */
	JComponent getUiComponent();

	/**
	 * Listeners added here hear property changes that the editor fires.
	 */
	void addPropertyChangeListener(PropertyChangeListener listener);

	/**
	 * The named form hears only changes of that one property.
	 */
	void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

	void removePropertyChangeListener(PropertyChangeListener listener);

	void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);

}
