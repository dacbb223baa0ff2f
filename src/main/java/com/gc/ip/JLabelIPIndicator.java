/*
 * Shows which IP version an editor holds as a Swing label: " V4 ", " V6 ", or "  X  " for any
 * other value, including null. Every call to getChangeListener returns the single property-change
 * listener created in the constructor. That listener calls setIPType again when an "ipType" event
 * arrives and ignores all other property names.
 */
package com.gc.ip;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class JLabelIPIndicator extends JLabel implements
		IPIndicator {

	private PropertyChangeListener ipEditorListener = null;
	
	public JLabelIPIndicator(IPType ipType){
		setIPType(ipType);
		ipEditorListener = new IPEditorPropertyChangeListener();
	}
	
	public JLabelIPIndicator(){
		this(null);
	}
	
	public void setIPType(IPType newVal){
		if( newVal == IPType.IPv4 ){
			this.setText(" V4 ");
		} else if( newVal == IPType.IPv6 ){
			this.setText(" V6 ");
		} else {
			this.setText("  X  ");
		}
	}

	public JComponent getUiComponent() {
		return this;
	}
	
	/**
	 * The property name is not used, so every caller shares the same listener instance.
	 */
	public PropertyChangeListener getChangeListener(String propertyName){
		return ipEditorListener;
	}

	private class IPEditorPropertyChangeListener implements
			PropertyChangeListener {
		public IPEditorPropertyChangeListener(){}

		public void propertyChange(PropertyChangeEvent event) {
			String propName = event.getPropertyName();

			if ("ipType".equals(propName)) {
				IPType newVal = (IPType) event.getNewValue();
				setIPType(newVal);

			} else if ("ipAddress".equals(propName)) 
				;			
			else if ("text".equals(propName))
				;
			
			return;
		} // end of propertyChange

	} // end of IPEditorPropertyChangeListener
}
