/*
 * Wraps one IP address editor in a titled panel, with a label and a report button in a single row.
 * getIPAddress and setIPAddress go straight to that editor. Enabling or disabling the panel also
 * sets the editor and button. The main method shows the panel preloaded with an IPv6 address and
 * prefix length 88.
 */
package com.gc.ip;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class JSingleIPAddress extends JPanel {

	private JIPAddress ipAddress = null;
	private JButton reportButton = null;

	public JSingleIPAddress() {
		this(null);
	}
	
	/**
	 * A null editor is replaced by a default JIPAddress, so initGUI, setEnabled and the accessors
	 * always have an object to call.
	 */
	public JSingleIPAddress(JIPAddress ipAddress){
		this.ipAddress = ipAddress;
		if( this.ipAddress == null ){
			this.ipAddress = new JIPAddress();
		}
		initGUI();
		addListeners();
	}

	private void initGUI(){
		reportButton = new JButton("IP Address Report");

		this.setLayout(new GridBagLayout());
		add(getLabel(), new GridBagConstraints(0,0,1,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		// Only the editor cell has horizontal weight and fill, so it takes up any extra width.
		add(ipAddress, new GridBagConstraints(1,0,1,1,1.0,0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		add(reportButton, new GridBagConstraints(2,0,1,1,0.0,0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		setBorder(new TitledBorder("IP Address"));
	}
	
	private JLabel getLabel(){
		return new JLabel("IP Address/Prefix Length");
	}
	
	private void addListeners(){
	}
	
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		ipAddress.setEnabled(enabled);
		// reportButton stays null until initGUI creates it, which is why it is checked here.
		if( reportButton != null ) reportButton.setEnabled(enabled);
	}
	
	public IPAddress getIPAddress(){
		return ipAddress.getIPAddress();
	}
	
	public void setIPAddress(IPAddress ipAddress){
		this.ipAddress.setIPAddress(ipAddress);
	}
	
	public static void main(String[] args) throws Exception {
		JFrame frame = new JFrame("JSingleIPAddress Test");
		
		JIPAddress jIpAddress = new JIPAddress(true, IPType.IPv4_v6);
		IPAddress ip = new IPAddress("2001:0db8:85a3:08d3:1319:8a2e:0370::", 88);
		jIpAddress.setIPAddress(ip);
		JSingleIPAddress singleIPAddress = new JSingleIPAddress(jIpAddress);
		
		frame.getContentPane().add(singleIPAddress);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setPreferredSize(new Dimension(700, 100));
		frame.pack();
		frame.setVisible(true);
	}
}
