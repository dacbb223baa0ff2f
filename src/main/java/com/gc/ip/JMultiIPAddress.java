/*
 * Puts one IP address editor and a table of addresses into one panel: a label, the editor and a
 * report button sit in a top row, and the table fills the rest. The table is built around that
 * same editor object. Row reads, edits and removals are passed on to the table by row index.
 * Enabling or disabling the panel also sets the table, editor and button. The main method shows
 * the panel with four sample rows that mix prefix lengths and masks.
 */
package com.gc.ip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class JMultiIPAddress extends JPanel {
	
	private JIPAddress ipAddress = null;
	private JButton reportButton = null;
	private JIPAddressTable ipAddressTable = null;
	
	public JMultiIPAddress() {
		this(null, null);
	}

	public JMultiIPAddress(JIPAddress ipAddress) {
		this(ipAddress, null);
	}
	
	/**
	 * A null editor is replaced by a default JIPAddress before the table is created, because the
	 * table is built with that editor; tableData is passed on as given.
	 */
	public JMultiIPAddress(JIPAddress ipAddress, Vector<IPAddress> tableData){
		this.ipAddress = ipAddress;
		if( this.ipAddress == null ){
			this.ipAddress = new JIPAddress();
		}
		ipAddressTable = new JIPAddressTable(this.ipAddress, tableData);
		// initGUI must run after the table exists, because it adds ipAddressTable to the CENTER
		// region.
		initGUI();
		addListeners();
	}

	/**
	 * Usually we can configure the parameter using the screen like the following:
	 * -----------------------------------------------------
	 * | Label                  |JIPAddress editor  |BUTTON|
	 * | |------------------| |-------------------|      | |
	 * | |                  | |                   |      | |
	 * | |    JTable        | |                   |      | |
	 * | |                  | |-------------------|      | |
	 * | |------------------| |                          | |
	 * ------------------------------------------------------
	 */
	private void initGUI(){
		reportButton = new JButton("IP Address Report");

		JPanel editorPanel = new JPanel();
		editorPanel.setLayout(new GridBagLayout());
		// Only the editor cell has horizontal weight 1.0 and HORIZONTAL fill, so all extra width
		// goes to the editor while the label and button keep their preferred size.
		editorPanel.add(getLabel(), new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
		editorPanel.add(ipAddress, new GridBagConstraints(1,0,1,1,1.0,0.0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
		editorPanel.add(reportButton, new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

		this.setLayout(new BorderLayout());
		add(editorPanel, BorderLayout.NORTH);
		add(ipAddressTable, BorderLayout.CENTER);
	}
	
	private JLabel getLabel(){
		return new JLabel("IP Address/Prefix Length");
	}
	
	public JIPAddressTable getJIPAddressTable(){
		return ipAddressTable;
	}
	
	private void addListeners(){
	}
	
	public IPAddress getIPAddress(int row){
		return ipAddressTable.getIPAddress(row);
	}
	
	public void setIPAddress(int row, IPAddress ipAddress){
		ipAddressTable.modifyRow(row, ipAddress);
	}
	
	public void removeIPAddress(int row){
		ipAddressTable.removeRow(row);
	}

	/**
	 * Removes row 0 again and again until getIPAddress(0) returns null; the loop ends only once
	 * the table reports null for row 0.
	 */
	public void removeAllIPAddress(){
		while(ipAddressTable.getIPAddress(0) != null) ipAddressTable.removeRow(0);
	}
	
	public List<IPAddress> getAllIPAddress(){
		return ipAddressTable.getAllIPAddress();
	}
	
	/**
	 * In Swing, setEnabled on a container does not reach its children, so the table, editor and
	 * button are each set here.
	 */
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		ipAddressTable.setEnabled(enabled);
		ipAddress.setEnabled(enabled);
		reportButton.setEnabled(enabled);
	}
	
	public static void main(String[] args) throws Exception {
		JFrame frame = new JFrame("JMultiIPAddress Test");
		
		JIPAddress jIpAddress = new JIPAddress(true, IPType.IPv4_v6);
		Vector<IPAddress> initDataVec = new Vector<IPAddress>();
		initDataVec.add( new IPAddress("192.168.0.1", 30) );
		initDataVec.add( new IPAddress("2100::", 124) );
		initDataVec.add( new IPAddress("192.168.0.1", "255.255.0.0") );
		initDataVec.add( new IPAddress("2100::", "FFFC::") );
		JMultiIPAddress multiIPAddress = new JMultiIPAddress(jIpAddress, initDataVec);
		
		frame.getContentPane().add(multiIPAddress);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		frame.setPreferredSize(new Dimension(700, 200));
		frame.pack();
		frame.setVisible(true);
	}
}
