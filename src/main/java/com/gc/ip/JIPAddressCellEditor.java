/*
 * Lets a JTable edit IPAddress cells with one shared JIPAddress panel. The cell's value is loaded
 * into the panel when editing starts, and the address is read back when editing stops.
 */
package com.gc.ip;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * `JTable` cell `IPAddress` editor
 */
public class JIPAddressCellEditor extends AbstractCellEditor implements TableCellEditor {

	private JIPAddress jIPAddressComp = null;
	
	public JIPAddressCellEditor(JIPAddress ipAddress) {
		jIPAddressComp = ipAddress;
	}

	public JIPAddressCellEditor() {
		jIPAddressComp = new JIPAddress();
	}

	@Override
	public Object getCellEditorValue() {
		return jIPAddressComp.getIPAddress();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		IPAddress ip = null;  
		// Any other value, including null, clears the panel instead of keeping the previous cell's
		// address.
		if (value instanceof IPAddress) {
			ip = (IPAddress)value;
		} 
		jIPAddressComp.setIPAddress(ip);
		return jIPAddressComp;
	}

}
