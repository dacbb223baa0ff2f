/*
 * Draws IPAddress cells by reusing one JIPAddress panel, refilled with each cell's value before it
 * is returned; selection and focus are ignored.
 */
package com.gc.ip;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * `JTable` cell `IPAddress` renderer
 *
 */
public class JIPAddressCellRenderer implements TableCellRenderer {

	private JIPAddress jIPAddressComp = null;
	
	public JIPAddressCellRenderer(JIPAddress ipAddress) {
		jIPAddressComp = ipAddress;
	}

	public JIPAddressCellRenderer() {
		this(new JIPAddress());
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		IPAddress ip = null;  
		if (value instanceof IPAddress) {
			ip = (IPAddress)value;
		}
		// This must run on every call, since the same component paints all cells.
		jIPAddressComp.setIPAddress(ip);
		return jIPAddressComp;
	}

}
