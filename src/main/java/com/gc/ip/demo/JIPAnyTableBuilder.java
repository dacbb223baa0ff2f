/*
 * Builds a JTable whose columns edit, and optionally render, IP addresses through JIPAddress
 * cells. Callers append one name, one width and one IPType per column in the same order, set the
 * two flags, then call build; reset clears everything for reuse.
 */
package com.gc.ip.demo;

import com.gc.ip.IPType;
import com.gc.ip.JIPAddress;
import com.gc.ip.JIPAddressCellEditor;
import com.gc.ip.JIPAddressCellRenderer;

import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class JIPAnyTableBuilder {
	private boolean hasRenderer = false;
	private boolean hasPrefixLength = false;
	private Vector columnNames = null;
	/**
	 * build reads widths and types by column index, so entry i of each list belongs to column name
	 * i.
	 */
	private Vector<Integer> columnWidths = null;
	private Vector<IPType> columnIPTypes = null;

	public JIPAnyTableBuilder() {
		reset();
	}

	public void reset() {
		this.hasRenderer = false;
		this.hasPrefixLength = false;
		this.columnNames = new Vector();
		this.columnWidths = new Vector<Integer> ();
		this.columnIPTypes = new Vector<IPType>();
	}

	public JIPAnyTableBuilder hasRenderer(boolean enableRenderer) {
		this.hasRenderer = enableRenderer;
		return this;
	}

	public JIPAnyTableBuilder hasPrefixLength(boolean hasPrefixLength) {
		this.hasPrefixLength = hasPrefixLength;
		return this;
	}

	public JIPAnyTableBuilder addColumnName(String columnName) {
		columnNames.add(columnName);
		return this;
	}

	public JIPAnyTableBuilder addColumnWidth(int width) {
		columnWidths.add(width);
		return this;
	}

	public JIPAnyTableBuilder addColumnIPType(IPType ipType) {
		columnIPTypes.add(ipType);
		return this;
	}

	public JTable build() {
		JTable table = null;
		
		// Both size checks must pass before any table is made; for example, three names with two
		// widths throws here.
		if(columnNames.size() != columnWidths.size()) {
			throw new IllegalArgumentException("Different size of Column 'names' and 'widths'");
		}

		if(columnNames.size() != columnIPTypes.size()) {
			throw new IllegalArgumentException("Different size of Column 'names' and 'iptypes'");
		}		


		// A null data vector gives a model with the column headers and no rows.
		DefaultTableModel tableModel = new DefaultTableModel((Vector)null, columnNames);
		table = new JTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		JIPAddressCellEditor cellEditor = null;
		JIPAddressCellRenderer renderer = null;
		TableColumn column = null;
		int columnCount = table.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			column = table.getColumnModel().getColumn(i);
			if (i < columnCount) {
				column.setPreferredWidth(columnWidths.get(i));
			}
			// Each column gets a new editor wrapping its own JIPAddress, built from the
			// prefix-length flag and that column's type.
			cellEditor = new JIPAddressCellEditor(new JIPAddress(this.hasPrefixLength, columnIPTypes.get(i)));
			column.setCellEditor(cellEditor);

			// Without the renderer flag, the column keeps the table's default renderer.
			if(hasRenderer) {
				renderer = new JIPAddressCellRenderer(new JIPAddress(this.hasPrefixLength, columnIPTypes.get(i)));
				column.setCellRenderer(renderer);
			}
		}

		table.setRowHeight(28);
		return table;
	}
}
