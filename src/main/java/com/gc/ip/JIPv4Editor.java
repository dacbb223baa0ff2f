package com.gc.ip;

import com.gc.ip.util.IntegerKeyListener;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * IPv4 editor.
 *  
 */
public class JIPv4Editor extends JPanel
					implements IPEditor{
	
	// Default ip address prefix length.
	private static final int DEFAULT_PREFIX_LENGTH = 0;
	
	// IPv4 address text field.
	private JIPv4TextField ipv4TextField = null;
	
	// Is ip address prefix supported?
	private boolean hasPrefixLength = false;
	
	// IPv4 address prefix text field.
	private JTextField prefixLenTextField = null;

	/**
	 * Constructor, ip address prefix is supported if hasPrefixLength is true.
	 */
	public JIPv4Editor(boolean hasPrefixLength){
		super();
		
		this.hasPrefixLength = hasPrefixLength;
		
		// Init GUI.
		initGUI();
		
		// Add listeners.
		addListeners();
	}
	
	/**
	 * Constructor.
	 * It does NOT support ip address prefix.
	 */
	public JIPv4Editor(){
		this(false);
	}
	
	/**
	 * Init GUI.
	 */
	private void initGUI(){
		// Init IPv4 address text field.
		ipv4TextField = new JIPv4TextField();

		setLayout(new BorderLayout());
		add(ipv4TextField, BorderLayout.CENTER);
		
		// If the IPv4 editor is in IPv4+prefix length mode.
		if(hasPrefixLength){
			prefixLenTextField = new JTextField();
			prefixLenTextField.setColumns(2);
			prefixLenTextField.setHorizontalAlignment(SwingConstants.TRAILING);
			prefixLenTextField.setFocusable(true);
			prefixLenTextField.setRequestFocusEnabled(true);
			prefixLenTextField.setToolTipText("0-32");
			prefixLenTextField.setText(String.valueOf(DEFAULT_PREFIX_LENGTH));
			
			JPanel prefixLenPanel = new JPanel();
			prefixLenPanel.setLayout(new BorderLayout());
			
			JLabel sepLabel = new JLabel("/");
			sepLabel.setFont(ipv4TextField.getFont());
			
			prefixLenPanel.add(sepLabel, BorderLayout.WEST);
			prefixLenPanel.add(prefixLenTextField, BorderLayout.CENTER);
			
			add(prefixLenPanel, BorderLayout.EAST);
		}		
	}
	
	private void addListeners(){
		// Listen for IPv4 address text field changes.
		ipv4TextField.addPropertyChangeListener("text", new IPv4PropertyChangeListener());
		
		if(hasPrefixLength){
			// Key input is limited to integers, here bounded to 0-32. Pasted or set text can still
			// fall outside that range, so getIPAddress also checks it.
			prefixLenTextField.addKeyListener(new IntegerKeyListener(0, 32));
			
			prefixLenTextField.addFocusListener(new PrefixLengthFocusListener());
			
			// Add document listener of prefixLenTextField to dynamically set prefix length.
			prefixLenTextField.getDocument().addDocumentListener(new PrefixLengthDocumentListener());
		}
	}
	
	//-----------------------------------------------------------------------
	// IPEditor interface methods.
	//-----------------------------------------------------------------------	
	public IPAddress getIPAddress(){
		IPAddress ipAddress = new IPAddress(ipv4TextField.getIp());
		
		if(hasPrefixLength){
		    // Invalid values:
		    // 1. 33, 34, ...
		    // 2. empty, whitespace, abc, xyz, ...
		    String prefixText = prefixLenTextField.getText();
		    int prefixLengthVal = -1;
		    
		    try{
		        prefixLengthVal = Integer.parseInt(prefixText);
		        
		        // An out-of-range number is treated as 0, the same as unparsable text. For
		        // example, "33" or "abc" both give prefix length 0.
		        if(prefixLengthVal < 0 || prefixLengthVal > 32)
		            prefixLengthVal = 0;
		    }
		    catch(NumberFormatException e){
		        // Use default value
		        prefixLengthVal = DEFAULT_PREFIX_LENGTH;
		    }
			
			ipAddress.setPrefixLength(prefixLengthVal);
		}
		
		return ipAddress;
	}
	
    public void setIPAddress(IPAddress ipAddress) {
        // A null or non-IPv4 address clears the field and resets the prefix to 0, instead of
        // showing a value this editor cannot hold.
        if (ipAddress == null || ipAddress.getIPType() != IPType.IPv4) {
            ipv4TextField.setIp("");
            if (hasPrefixLength)
                prefixLenTextField.setText(String.valueOf(DEFAULT_PREFIX_LENGTH));
            return;
        }
        
        ipv4TextField.setIp(ipAddress.getStrAddr());
        
        if (hasPrefixLength) {
            int prefixLengthVal = ipAddress.getPrefixLength();
            // An undefined prefix length (-1) or one above 32 is shown as 0.
            if (prefixLengthVal < 0 || prefixLengthVal > 32)
                prefixLengthVal = 0;
            prefixLenTextField.setText(String.valueOf(prefixLengthVal));
        }
    }
	
	public JComponent getUiComponent(){
		return this;
	}
	
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		
		ipv4TextField.setEnabled(enabled);
		if(hasPrefixLength)
			prefixLenTextField.setEnabled(enabled);		
	}
	
	// Perform actions when prefix length changed.
	private void prefixLengthChanged(){
		// Store the current IP address.
		IPAddress ipAddress = getIPAddress();
		putClientProperty("ipAddress", ipAddress);
		putClientProperty("ipType", ipAddress.getIPType());
		
		String text = ipv4TextField.getText();
		if(hasPrefixLength)
			text += "/" + prefixLenTextField.getText();
		
		// Store text so that we know something has been changed.
		putClientProperty("text", text);				
	}
	
	//-----------------------------------------------------------------------
	// Listeners
	//-----------------------------------------------------------------------
	/**
	 * Listen for IPv4 address text field changes.
	 */
	private class IPv4PropertyChangeListener implements PropertyChangeListener{
		public void propertyChange(PropertyChangeEvent event) {
			String propName = event.getPropertyName();
			if("text".equals(propName)){
				// Store the current IP address.
				IPAddress ipAddress = getIPAddress();
				putClientProperty("ipAddress", ipAddress);
				putClientProperty("ipType", ipAddress.getIPType());
				
				String text = ipv4TextField.getText();
				if(hasPrefixLength)
					text += "/" + prefixLenTextField.getText();
				
				// Store text so that we know something has been changed.
				putClientProperty("text", text);
			}
		}
	}
	
	/**
	 * Listen for prefix length changes.
	 */
	private class PrefixLengthDocumentListener implements DocumentListener{
		public void insertUpdate(DocumentEvent e) {
			prefixLengthChanged();
		}
		
		public void removeUpdate(DocumentEvent e) {
			prefixLengthChanged();
		}

		public void changedUpdate(DocumentEvent e) {
			prefixLengthChanged();
		}
	}
	
	private class PrefixLengthFocusListener implements FocusListener{
		public void focusGained(FocusEvent e) {
		}
		
		// Reset prefix length to default value (0) if it is empty.
		public void focusLost(FocusEvent e) {
			String text = prefixLenTextField.getText();
			// Refill an empty prefix field on leaving it, so the field never stays blank. While it
			// is blank, getIPAddress already treats it as 0.
			if(text == null || text.isEmpty())
				prefixLenTextField.setText(String.valueOf(DEFAULT_PREFIX_LENGTH));
		}
	}
	
	//-----------------------------------------------------------------------
	// Main method - demo.
	//-----------------------------------------------------------------------
    public static void main(String[] args) {
        JFrame frame = new JFrame("Demo");
        JIPv4Editor ipv4Editor = new JIPv4Editor(true);
        ipv4Editor.setIPAddress(new IPAddress("10.25.25.89", 9));
        frame.getContentPane().add(ipv4Editor);
        
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setPreferredSize(new Dimension(300, 57));
        frame.pack();
        frame.setVisible(true);
	}
}
