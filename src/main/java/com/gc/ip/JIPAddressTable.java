package com.gc.ip;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * IP address table data model and UI (Swing component).<br>
 * The model stores IP address prefix length, not subnet mask. If subnet mask is displayed in the table, it is listed as a read-only column.
 * 
 *
 */
public class JIPAddressTable extends JPanel{
	private IPEditor ipEditor = null;   
    private DefaultTableModel tableModel = null;
    private JTable table = null;
    private JButton addButton = null, modifyButton = null, removeButton = null;
    
    // Table right click menu.
    private JPopupMenu popupMenu = null;
    private JMenuItem addMenuItem = null, modifyMenuItem = null, removeMenuItem = null, 
            moveUpMenuItem = null, moveDownMenuItem = null;

    /**
     * Constructor.
     */
	public JIPAddressTable(IPEditor ipEditor, Vector<IPAddress> tableData){
		this.ipEditor = ipEditor;
		
		initGUI();
		addListeners();
		
		setData(tableData);
		
		// Disable controls by default.
    	int[] emptyRows = new int[0];
		// Start with Modify and Remove disabled, since nothing is selected yet.
		enableControls(emptyRows);
	}
	
	/**
	 * Constructor.
	 */
	public JIPAddressTable(IPEditor ipEditor){
		this(ipEditor, null);
	}
	
    /**
     * Initialize UI components.
     */
    private void initGUI(){
	    // Create tableMode
	    Vector<String> columnNames = new Vector<String>();
	    columnNames.add("IP Address");
	    columnNames.add("Prefix Length");
	    columnNames.add("Subnet Mask");
	    
	    // The null row vector starts the model with no rows. Cells are never edited in place;
	    // changes go only through the Add, Modify and Remove actions.
	    tableModel = new DefaultTableModel((Vector)null, columnNames){
			public boolean isCellEditable(int row, int column) {
	  	        return false;
	  	    }
		};
		
		table = new JTable(tableModel);
		table.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// Reset column width.
		final int[] columnWidths = {200, 100, 200};
		int columnCount = table.getColumnCount();
		for(int i=0; i<columnCount; i++){
			TableColumn column = table.getColumnModel().getColumn(i);
			column.setPreferredWidth(columnWidths[i]);
		}
		
		addButton = new JButton("Add");
		modifyButton = new JButton("Modify");
		removeButton = new JButton("Remove");
		
		setButtonSize(addButton);
		setButtonSize(modifyButton);
		setButtonSize(removeButton);
		
		JScrollPane tablePane = new JScrollPane();
		tablePane.getViewport().add(table);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new GridBagLayout());
		
		// Construct GridBagConstraints.
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
				GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0);
		buttonPane.add(addButton, gbc);
		++gbc.gridy;
		buttonPane.add(modifyButton, gbc);
		++gbc.gridy;
		buttonPane.add(removeButton, gbc);
		
		setLayout(new BorderLayout());
		add(tablePane, BorderLayout.CENTER);
		JPanel wrapper = new JPanel();
		wrapper.setLayout(new BorderLayout());
		wrapper.add(buttonPane, BorderLayout.NORTH);
		add(wrapper, BorderLayout.EAST);
		
	    // Table right click menu.
		popupMenu = new JPopupMenu();
		
		addMenuItem = new JMenuItem("Add");
		modifyMenuItem = new JMenuItem("Modify");
		removeMenuItem = new JMenuItem("Remove");
		moveUpMenuItem = new JMenuItem("Move up");
		moveDownMenuItem = new JMenuItem("Move down");
		
		popupMenu.add(addMenuItem);
		popupMenu.add(modifyMenuItem);
		popupMenu.add(removeMenuItem);
		popupMenu.addSeparator();
		popupMenu.add(moveUpMenuItem);
		popupMenu.add(moveDownMenuItem);    	
    }
    
    private void setButtonSize(JButton button){
		Dimension dim = button.getPreferredSize();
		// Fixes only the width so all three buttons line up. Height stays at the look and feel's
		// preferred height.
		dim.width = 80;
		button.setMinimumSize(dim);
		button.setMaximumSize(dim);
		button.setPreferredSize(dim);
	}
    
    /**
     * Add listeners.
     */
	private void addListeners(){
		// Add + Modify + Remove buttons action listeners.
		addMenuItem.addActionListener(new AddActionListener());
		addButton.addActionListener(new AddActionListener());
		modifyMenuItem.addActionListener(new ModifyActionListener());
		modifyButton.addActionListener(new ModifyActionListener());
		removeMenuItem.addActionListener(new RemoveActionListener());
		removeButton.addActionListener(new RemoveActionListener());
		moveUpMenuItem.addActionListener(new MoveUpActionListener());
		moveDownMenuItem.addActionListener(new MoveDownActionListener());
		
		table.addMouseListener(new MouseAdapter(){
			public void mouseClicked(MouseEvent e){
				// Only the right button opens the menu. The menu items are enabled by
				// enableControls, not by where the click lands.
				if(!SwingUtilities.isRightMouseButton(e))
					return;
									
				// Show popup menu.
				popupMenu.show(table,e.getX(),e.getY());
			}
		});
		
		// Add selection listener.
		table.getSelectionModel().addListSelectionListener(new SelectionListener());
	}
	
	//-----------------------------------------------------------------------------
	// Listeners
	//-----------------------------------------------------------------------------
	private class AddActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			if(ipEditor == null)
				return;
			
			// Add IPAddress in ipEditor to the table.
			addRow(ipEditor.getIPAddress());
		}
	}
	
	private class ModifyActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			if(ipEditor == null)
				return;
			
			int[] selRows = table.getSelectedRows();
			// Modify acts only when exactly one row is selected, matching the enabled state of the
			// Modify button.
			if(selRows == null || selRows.length != 1)
				return;
			
			// Modify the selected row using the value from ipEditor.
			modifyRow(selRows[0], ipEditor.getIPAddress());
		}
	}
	
	private class RemoveActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			int[] selRows = table.getSelectedRows();
			if(selRows == null || selRows.length == 0)
				return;
			
			// Remove the selected rows.
			removeRows(selRows);
		}
	}
	
	private class MoveUpActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			moveUpSelectedRows();
		}
	}
	
	private class MoveDownActionListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			moveDownSelectedRows();
		}
	}
	
	/**
	 * Listen for table selection changes. 
	 * UI components are enabled/disabled based on the number of selections. 
	 * If there is a selection, the first selected IPAddress is passed to the ipEditor.
	 */
	private class SelectionListener implements ListSelectionListener{
		public void valueChanged(ListSelectionEvent e){
			int[] selectedRows = table.getSelectedRows();
			
			// A disabled panel keeps its controls disabled whatever is selected.
			if(isEnabled())
				enableControls(selectedRows);
			
			// Pass the first selection to ipEditor.
			updateObservers(selectedRows);
		}
	}
	
	/**
	 * Enable/disable UI components based on number of selections. 
	 * 'Modify' is enabled for exactly one selection, 'Remove' for one or more selections.
	 * 
	 * @param selectedRows
	 */
	private void enableControls(int[] selectedRows){
		modifyButton.setEnabled(selectedRows.length == 1);
		removeButton.setEnabled(selectedRows.length >= 1);
	
		modifyMenuItem.setEnabled(selectedRows.length == 1);
		removeMenuItem.setEnabled(selectedRows.length >= 1);	
	}
	
	private void updateObservers(int[] selectedRows){
		if(ipEditor == null)
			return;
		
		// Only the first selected row is pushed to the editor.
		if(selectedRows.length > 0)
			ipEditor.setIPAddress(getIPAddress(selectedRows[0]));
	}
	
	/**
	 * Move dataVec elements of rows up. 
	 * Rows must be in ascending order.
	 * 
	 * @param rows rows must be in ascending order.
	 */
    private void moveUpRows(Vector dataVec, int[] rows){
		for(int i=0; i< rows.length; i++){
			// Row 0 cannot move up and stays where it is.
			if(rows[i] == 0)
				continue;
			
			// Skip a row whose upper neighbour is also selected and did not move, so a selected
			// block pinned at the top keeps its order. Example: rows {0,1,3} become {0,1,2}.
			if(i > 0 && ((rows[i] - 1) == rows[i -1]))
				continue;
			
			// Swap with the row above and record the new index so the caller can reselect it.
			// Example: rows {2,5} in a 6-row table become {1,4}.
			Collections.swap(dataVec, rows[i], rows[i] - 1);
			rows[i] = rows[i] - 1;
		}
	}
    
	/**
	 * Move dataVec elements of rows down. 
	 * Rows must be in ascending order.
	 * 
	 * @param rows rows must be in ascending order.
	 */
	private void moveDownRows(Vector dataVec, int[] rows){
		// Walk from the bottom so each lower row has settled before the row above it is checked
		// against it.
		for(int i=rows.length - 1; i>=0; i--){
			if(rows[i] == dataVec.size() - 1)
				continue;
			
			// Skip a row whose lower neighbour is also selected and did not move, so a block
			// pinned at the bottom keeps its order. Example: rows {3,4,5} in a 6-row table stay
			// {3,4,5}.
			if(i < rows.length - 1 && ((rows[i] + 1) == rows[i + 1]))
				continue;
			
			Collections.swap(dataVec, rows[i], rows[i] + 1);
			rows[i] = rows[i] + 1;
		}
	}
	
	//-----------------------------------------------------------------------------
	// Model related methods
	//-----------------------------------------------------------------------------
	/**
	 * Convert an IPAddress object to a Vector.
	 *
	 * @param ipAddress
	 */
	private Vector toRowData(IPAddress ipAddress){
		Vector rowData = new Vector(tableModel.getColumnCount());
		rowData.add(ipAddress.getStrAddr());
		
		// Add prefix length. If prefix length is undefined, value is empty.
		String prefixLength = "";
		// A negative prefix length means none is set and is shown as an empty cell. getIPAddress
		// turns an empty cell back into -1.
		if(ipAddress.getPrefixLength() >= 0)
			prefixLength = String.valueOf(ipAddress.getPrefixLength());
		rowData.add(prefixLength);
		
		// Add subnet mask.
		String mask = "";
		IPType ipType = ipAddress.getIPType();
		if(ipType == IPType.IPv4){
			mask = IPUtils.toIPv4MaskString(ipAddress.getPrefixLength());
		}
		else if(ipType == IPType.IPv6){
			mask = IPUtils.toIPv6MaskString(ipAddress.getPrefixLength());
		}
		
		// Types other than IPv4 and IPv6, or a mask helper returning null, leave the mask cell
		// empty.
		if(mask == null)
			mask = "";
		rowData.add(mask);

		return rowData;
	}
	
	/**
	 * Convert from a list of IPAddress objects to a Vector of Vectors.
	 */
	private Vector toTableData(Vector<IPAddress> tableData){
		Vector dataVec = new Vector();
		int size = tableData.size();
		for(int i=0; i<size; i++){
			dataVec.add(toRowData(tableData.get(i)));
		}
		return dataVec;
	}
	
	//-----------------------------------------------------------------------------
	// Public API methods
	//-----------------------------------------------------------------------------	
	/**
	 * Set table data.
	 * 
	 * @param tableData
	 */
	public void setData(Vector<IPAddress> tableData){
		// A null or empty argument leaves the current rows untouched instead of clearing the
		// table.
		if(tableData == null || tableData.isEmpty())
			return;
		
		// Rows are edited in the model's own data vector, so every change below must fire a
		// matching model event, or the view goes stale.
		Vector dataVec = tableModel.getDataVector();
		dataVec.clear();
		dataVec.addAll(toTableData(tableData));
		tableModel.fireTableDataChanged();
	}
	
	/**
	 * Add a row.
	 * 
	 * @param ipAddress
	 */
	public void addRow(IPAddress ipAddress){
		if(ipAddress == null || !ipAddress.isValid())
			return;
		
		// Add ipAddress the table, and fire table insert notification.
		tableModel.getDataVector().add(toRowData(ipAddress));
		// The row was appended, so its index is the last one.
		int rowIndex = tableModel.getDataVector().size() - 1;
		tableModel.fireTableRowsInserted(rowIndex, rowIndex);
	}
	
	/**
	 * Remove one row.
	 * 
	 * @param row
	 */
	public void removeRow(int row){
		tableModel.getDataVector().remove(row);
		tableModel.fireTableDataChanged();
	}
	
	/**
	 * Remove rows.
	 * 
	 * @param rows must be ascending.
	 */
	public void removeRows(int[] rows){
		Vector dataVec = tableModel.getDataVector();
		// Remove from the highest index down so earlier removals do not shift the indices still to
		// be removed. This relies on rows being ascending, which getSelectedRows returns.
		for(int i=rows.length-1; i>=0; i--){
			dataVec.remove(rows[i]);
		}
		
		tableModel.fireTableDataChanged();
	}
	
	/**
	 * Modify a row.
	 * 
	 * @param row
	 * @param ipAddress
	 */
	public void modifyRow(int row, IPAddress ipAddress){
		if(ipAddress == null || !ipAddress.isValid())
			return;
		
		// Replace the row with the given IP address.
		tableModel.getDataVector().set(row, toRowData(ipAddress));			

		// Fire table changed notification.
		tableModel.fireTableRowsUpdated(row, row);
	}
	
	/**
	 * Move selected rows up by one row.
	 */
	public void moveUpSelectedRows(){
		int[] selRows = table.getSelectedRows();
		if(selRows == null || selRows.length == 0)
			return;
		
		moveUpRows(tableModel.getDataVector(), selRows);
		tableModel.fireTableDataChanged();
		
		// The data changed notification clears the view, so the selection is rebuilt from the
		// updated indices that moveUpRows wrote back into selRows.
		table.getSelectionModel().clearSelection();
		
		// Again set to selected rows.
		for(int row : selRows)
			table.getSelectionModel().addSelectionInterval(row, row);
	}
	
	/**
	 * Move selected rows down by one row.
	 */
	public void moveDownSelectedRows(){
		int[] selRows = table.getSelectedRows();
		if(selRows == null || selRows.length == 0)
			return;
		
		moveDownRows(tableModel.getDataVector(), selRows);
		tableModel.fireTableDataChanged();
		
		// Same as moving up: rebuild the selection from the indices that moveDownRows updated in
		// place.
		table.getSelectionModel().clearSelection();
		
		// Again set to selected rows.
		for(int row : selRows)
			table.getSelectionModel().addSelectionInterval(row, row);
	}
	
	
	/**
	 * Get the IPAddress of the given row, or null if the row is out of range.
	 */
	public IPAddress getIPAddress(int row){
		Vector dataVec = tableModel.getDataVector();
		if(row < 0 || row >= dataVec.size())
			return null;
		
		// Get table data. (Unchecked cast)
		Vector data = (Vector)dataVec.get(row);
		// IP Address
		String ipAddressStr = (String)data.get(0);
		// Prefix Length
		int prefixLength = -1;
		String prefixStr = (String)data.get(1);
		// An empty or non-numeric prefix cell reads back as -1, meaning no prefix length.
		if(prefixStr != null && !prefixStr.isEmpty()){
			try{
				prefixLength = Integer.parseInt(prefixStr);
			}
			catch(NumberFormatException e){
				prefixLength = -1;
			}
		}
		
		return new IPAddress(ipAddressStr, prefixLength);
	}
	
	/**
	 * Get all IPAddresses, or null if the table is empty.
	 */
	public List<IPAddress> getAllIPAddress(){			
		Vector dataVec = tableModel.getDataVector();
		// An empty table yields null, not an empty list.
		if(dataVec.isEmpty())
			return null;
		
		
		List<IPAddress> dataList = new ArrayList<IPAddress>(dataVec.size());			
		int size = dataVec.size();
		for(int i=0; i<size; i++)
			dataList.add(getIPAddress(i));
		
		return dataList;
	}
	
	//-----------------------------------------------------------------------------
	// Others
	//-----------------------------------------------------------------------------
	public void setEnabled(boolean enabled){
		super.setEnabled(enabled);
		
		addButton.setEnabled(enabled);
		modifyButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
		
		addMenuItem.setEnabled(enabled);
		modifyMenuItem.setEnabled(enabled);
		removeMenuItem.setEnabled(enabled);
		moveUpMenuItem.setEnabled(enabled);
		moveDownMenuItem.setEnabled(enabled);
		
		// If enabled is true, enable/disable 'Modify' and 'Remove' based on number of selected rows.
		if(enabled){
			int[] selRows = table.getSelectedRows();
			enableControls(selRows);
		}
	}
	
    public static void main(String[] args) {
        JFrame frame = new JFrame("JIPAddressTableDemo");
        JIPAddressTable tableDemo = new JIPAddressTable(null);
        
		Vector<IPAddress> dataVec = new Vector<IPAddress>();
		dataVec.add(new IPAddress("101.2.2.0", 12));
		dataVec.add(new IPAddress("102.2.2.1"));
		dataVec.add(new IPAddress("103.2.2.2", 15));
		dataVec.add(new IPAddress("104.2.2.3", 32));
		dataVec.add(new IPAddress("105.2.2.4", 0));
		dataVec.add(new IPAddress("106.2.2.5", 1));
        tableDemo.setData(dataVec);
        frame.getContentPane().add(tableDemo);
        
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setPreferredSize(new Dimension(600, 200));
        frame.pack();
        frame.setVisible(true);
	}
}
