package com.gc.ip;

import com.gc.ip.util.IPAddressParseResult;
import com.gc.ip.util.IPAddressParser;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * IPv4/IPv6 editor.
 *
 * It parses the text on every change and passes the parsed IP address, its IP type and the text
 * to observers (its container) as client properties. The text color follows the parsed IP type.
 * 
 *
 */
public class JIPAnyEditor extends JTextField   
					implements IPEditor, PropertyChangeListener{
	// The IP address entered by user.
	protected IPAddress ipAddress;
	
	// Is ip address prefix supported?
	protected boolean hasPrefixLength;
	
	protected IPType ipType;

	// Text colors for different states.
	protected Color ipInvalidColor = null, ipV4Color = null, ipV6Color = null;

	/**
	 * Constructor.
	 */
	public JIPAnyEditor(boolean hasPrefixLength, IPType ipType){
		super();
		
		this.hasPrefixLength = hasPrefixLength;
		this.ipType = ipType;
		
		// Init colors.
		ipInvalidColor = Color.RED;
		ipV4Color = new Color(0, 150, 0);
		ipV6Color = new Color(150, 0, 150);
				
		// Listen for ipType change.
		addPropertyChangeListener("ipType", this);
		
		// Add document listener to intercept key entered.
		getDocument().addDocumentListener(new ParseIPDocumentListener());		
	}
	
	/**
	 * Constructor.
	 */
	public JIPAnyEditor(){
		// Defaults to no prefix length, accepting IPv4 or IPv6.
		this(false, IPType.IPv4_v6);
	}
	
	//-----------------------------------------------------------------------
	// IPEditor interface methods.
	//-----------------------------------------------------------------------	
	public IPAddress getIPAddress(){
		return ipAddress;
	}
	
	/**
	 * Setting the text fires the document listener, which re-parses the text and updates
	 * ipAddress.
	 */
	public void setIPAddress(IPAddress ip){
		String text = "";
		if(ip != null)
			text = ip.toString();
		
		// Set text field text.
		setText(text);
	}
	
	public JComponent getUiComponent(){
		return this;
	}
		
	//-----------------------------------------------------------------------
	// PropertyChangeListener interface methods - listen for ipType change.
	//-----------------------------------------------------------------------	
	/**
	 * Set text field text color based on IP type.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		String propName = event.getPropertyName();
		
		// The "ipType" property set in parseIP triggers this, so the text color follows each
		// parse. Any value other than IPv4 or IPv6 is shown in the invalid color.
		if("ipType".equals(propName)){
			IPType newVal = (IPType)event.getNewValue();
			Color color = ipInvalidColor;
			if(newVal == IPType.IPv4)
				color = ipV4Color;
			else if(newVal == IPType.IPv6)
				color = ipV6Color;
			
			// Update text color.
			setForeground(color);
		}
	}
	
	/**
	 * Set ipAddress, ipType and text clientProperty so that observers can
	 * know if we successfully parsed the IP address.
	 * 
	 * @param text
	 */
	private void parseIP(String text){
		// Parse and store the resulted data to ipAddress object.
		IPAddressParseResult result = new IPAddressParseResult();
		// The parser fills the result object. With prefix support off, the text is parsed as a
		// plain address under the configured type.
		IPAddressParser.parse(text, hasPrefixLength, ipType, result);
		ipAddress = result.getIPAddress();
		
		// Notify client property observers.
		putClientProperty("ipAddress", ipAddress);
		putClientProperty("ipType", result.getIPType());
		putClientProperty("text", text);
	}

	/**
	 * Perform actions when the text has changed.
	 */
	private void contentChanged(){
		String text = getText();
		
		// Parse and store the resulted data to ipAddress object.
		parseIP(text);
	}
	
	/**
	 * Listen for document changes, and intercept entered chars.
	 */
	private class ParseIPDocumentListener implements DocumentListener{
		public void insertUpdate(DocumentEvent e) {
			contentChanged();
		}
		
		public void removeUpdate(DocumentEvent e) {
			contentChanged();
		}

		public void changedUpdate(DocumentEvent e) {
			contentChanged();
		}

	}
	
}
