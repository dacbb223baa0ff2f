/*
 * Shows the IP address table components side by side so their variants can be compared. Four
 * tables, each with an IPv4-and-IPv6, an IPv4-only and an IPv6-only column, cover every mix of
 * custom renderer and prefix-length support. Two more IPv4-only tables, with and without a V4
 * indicator, are built only when isShowV4 is true. initGUI builds the tables and records them in
 * lists. The constructor then fills each listed table with two sample rows by adding to its
 * DefaultTableModel. main sizes the frame according to isShowV4 and centers it on the screen.
 */
package com.gc.ip.demo;

import com.gc.ip.IPAddress;
import com.gc.ip.IPType;
import com.gc.ip.JIPAddress;
import com.gc.ip.JIPAddressCellEditor;
import com.gc.ip.JIPAddressCellRenderer;
import com.gc.ip.JIPv4Editor;
import com.gc.ip.JLabelIPIndicator;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

public class JIPAddressTableDemo extends JPanel {

	private static final long serialVersionUID = -6570769092987106181L;

	private JTable renderPrefixTable = null;
	private JTable renderNonPrefixTable = null;
	private JTable nonRenderPrefixTable = null;
	private JTable nonRenderNonPrefixTable = null;
	private List<JTable> anyTables = null;

	private JTable v4IndicatorTable = null;
	private JTable v4NonIndicatorTable = null;
	private List<JTable> ipv4Tables = null;
	
	/**
	 * The constructor sets this to false before initGUI reads it. Changing it after construction
	 * adds no tables and only changes the frame height chosen in main.
	 */
	public boolean isShowV4 = false;	// show/hide IPv4 table
	
	public JIPAddressTableDemo(){
		anyTables = new ArrayList<JTable>();
		ipv4Tables = new ArrayList<JTable>();
		isShowV4 = false;

		// initGUI fills anyTables and ipv4Tables, so the data loops below must come after it.
		initGUI();
		
		// initialize IPAddress
		for(JTable table : anyTables){
			initAnyTableData(table);
		}
		
		if( isShowV4 ){
			for(JTable table : ipv4Tables){
				initIPv4TableData(table);
			}
		}
	}

	private void initGUI(){
		setLayout(new GridBagLayout());
		
		/**
		 * Editor table
		 */
		GridBagConstraints gbc = new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 5, 0, 5), 0, 0);

		/**
		 * TableBuilder:
		 * There are three columns by IP type: "IPv4 & IPv6", "IPv4 Only" and "IPv6 Only".
		 * Four tables are built, one for each combination: "renderer & prefix length";
		 * "renderer & non-prefix"; "non-renderer & prefix length"; "non-renderer & non-prefix"
		 */
		JIPAnyTableBuilder tb = new JIPAnyTableBuilder();
		// The three chains list their entries in the same column order. The same builder is reused
		// for all four builds, and only the renderer and prefix flags change between them.
		tb.addColumnName("IPv4 & IPv6").addColumnName("IPv4 Only").addColumnName("IPv6 Only");
		tb.addColumnWidth(300).addColumnWidth(240).addColumnWidth(300);
		tb.addColumnIPType(IPType.IPv4_v6).addColumnIPType(IPType.IPv4).addColumnIPType(IPType.IPv6);

		// Render & PrefixLength
		tb.hasRenderer(true).hasPrefixLength(true);
		renderPrefixTable = tb.build();
		gbc.gridy = 0;
		add(buildTablePane(renderPrefixTable, "Renderer & PrefixLength"), gbc);
		anyTables.add(renderPrefixTable);

		// Render & Non-PrefixLength
		tb.hasRenderer(true).hasPrefixLength(false);
		renderNonPrefixTable = tb.build();
		gbc.gridy++;
		add(buildTablePane(renderNonPrefixTable, "Renderer & Non-PrefixLength"), gbc);
		anyTables.add(renderNonPrefixTable);

		// Non-Render & PrefixLength
		tb.hasRenderer(false).hasPrefixLength(true);
		nonRenderPrefixTable = tb.build();
		gbc.gridy++;
		add(buildTablePane(nonRenderPrefixTable, "Non-Renderer & PrefixLength"), gbc);
		anyTables.add(nonRenderPrefixTable);

		// Non-Render & Non-PrefixLength
		tb.hasRenderer(false).hasPrefixLength(false);
		nonRenderNonPrefixTable = tb.build();
		gbc.gridy++;
		add(buildTablePane(nonRenderNonPrefixTable, "Non-Renderer & Non-PrefixLength"), gbc);
		anyTables.add(nonRenderNonPrefixTable);
		
		
		if( isShowV4 ){
			// IPv4 Table with V4 indicator
			v4IndicatorTable = buildIPv4Table(true);
			gbc.gridy++;
			add(buildTablePane(v4IndicatorTable, "IPv4 Table with Indicator"), gbc);
			ipv4Tables.add(v4IndicatorTable);

			// IPv4 Table without indicator
			v4NonIndicatorTable = buildIPv4Table(false);
			gbc.gridy++;
			add(buildTablePane(v4NonIndicatorTable, "IPv4 Table without Indicator"), gbc);
			ipv4Tables.add(v4NonIndicatorTable);
		}
	}
	
	private JScrollPane buildTablePane(JTable table, String borderTitle){
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.getViewport().add(table);
		scrollPane.setBorder(new TitledBorder(borderTitle));
		return scrollPane;
	}
	
	private void initAnyTableData(JTable table){
		Vector dataVec = new Vector();
		
		Vector rowData = new Vector();
		rowData.add( new IPAddress("2001:0db8:85a3:08d3:1319:8a2e:0370::", "FC00::"));
		rowData.add( new IPAddress("192.168.0.12", 5));
		rowData.add( new IPAddress("2001:0db8:85a3:08d3:1319:8a2e:0370::", 10));
		dataVec.add(rowData);
		
		rowData = new Vector();
		rowData.add( new IPAddress("192.168.0.12", "255.255.255.128"));
		rowData.add( new IPAddress("192.168.0.12"));
		rowData.add( new IPAddress("2001:0db8:85a3:08d3:1319:8a2e:0370::", 8));
		dataVec.add(rowData);

		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		// Rows added straight to the data vector send no model event, which is why
		// fireTableDataChanged must follow.
		tableModel.getDataVector().addAll(dataVec);
		tableModel.fireTableDataChanged();	// be sure to call this method so that the added data in dataVec can be shown in table
	}
	
	private void initIPv4TableData(JTable table){
		Vector dataVec = new Vector();
		
		Vector rowData = new Vector();
		rowData.add( new IPAddress("192.168.0.1", 24));
		rowData.add( new IPAddress("192.168.0.12"));
		rowData.add( new IPAddress("10.0.0.8", 32));
		rowData.add( new IPAddress("127.0.0.1"));
		dataVec.add(rowData);
		
		rowData = new Vector();
		rowData.add( new IPAddress("88.58.25.65", 0));
		rowData.add( new IPAddress("8.8.8.8"));
		rowData.add( new IPAddress("5.5.5.5", 32));
		rowData.add( new IPAddress("7.7.7.7"));
		dataVec.add(rowData);

		DefaultTableModel tableModel = (DefaultTableModel) table.getModel();
		tableModel.getDataVector().addAll(dataVec);
		tableModel.fireTableDataChanged();	// be sure to call this method so that the added data in dataVec can be shown in table
	}
	
	/**
	 * Builds a four-column IPv4 table in which hasPrefixVec and hasRenderVec, indexed by column,
	 * decide whether the editor takes a prefix length and whether a custom renderer is set. Column
	 * 0 gets both, column 1 only a renderer, column 2 only a prefix, and column 3 neither. Each
	 * editor and each renderer gets its own JIPAddress and JIPv4Editor.
	 */
	private JTable buildIPv4Table(boolean hasIndicator){
		Vector columnNames = new Vector();
		columnNames.add("Render & Prefix");
		columnNames.add("Render & Non-Prefix");
		columnNames.add("Non-Render & Prefix");
		columnNames.add("Non-Render & Non-Prefix");

		Vector<Integer> columnWidths = new Vector<Integer>();
		columnWidths.add(250);
		columnWidths.add(190);
		columnWidths.add(250);
		columnWidths.add(150);

		Vector<Boolean> hasPrefixVec = new Vector<Boolean>();
		hasPrefixVec.add(true);
		hasPrefixVec.add(false);
		hasPrefixVec.add(true);
		hasPrefixVec.add(false);

		Vector<Boolean> hasRenderVec = new Vector<Boolean>();
		hasRenderVec.add(true);
		hasRenderVec.add(true);
		hasRenderVec.add(false);
		hasRenderVec.add(false);
		
		// A null data vector gives a model with zero rows and these column names.
		DefaultTableModel tableModel = new DefaultTableModel( (Vector) null, columnNames);
		JTable table = new JTable(tableModel);
		// With auto-resize off, the preferred widths set below stay as the column widths, and the
		// table scrolls sideways when it is wider than the viewport.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		JIPAddressCellEditor cellEditor = null;
		JIPAddressCellRenderer renderer = null;
		TableColumn column = null;
		JIPAddress jIpAddress = null;
		int columnCount = table.getColumnCount();

		for(int i=0;i<columnCount;i++){
			column = table.getColumnModel().getColumn(i);
			if( i < columnCount ) {
				column.setPreferredWidth(columnWidths.get(i));
			}

			// set Cell editor
			JIPv4Editor ipv4Editor = new JIPv4Editor(hasPrefixVec.get(i));
			if(hasIndicator){  // IPV4 indicator
				jIpAddress = new JIPAddress(ipv4Editor, new JLabelIPIndicator(IPType.IPv4));
			} else {
				jIpAddress = new JIPAddress(ipv4Editor, null);
			}
			cellEditor = new JIPAddressCellEditor(jIpAddress);
			column.setCellEditor(cellEditor);

			if(hasRenderVec.get(i)){
				// set Cell renderer
				ipv4Editor = new JIPv4Editor(hasPrefixVec.get(i));
				if(hasIndicator){  // IPV4 indicator
					jIpAddress = new JIPAddress(ipv4Editor, new JLabelIPIndicator(IPType.IPv4));
				} else {
					jIpAddress = new JIPAddress(ipv4Editor, null);
				}
				renderer = new JIPAddressCellRenderer(jIpAddress);
				column.setCellRenderer(renderer);
			}
		}

		table.setRowHeight(28);

		return table;
	}	
	
	
	/**
	 * Centers the window within its own screen's bounds. If the window is wider or taller than the
	 * screen, that axis is aligned to the screen's edge instead, and the top is kept below the
	 * screen's top inset. For example, a 900x600 frame on a 1920x1080 screen at the origin lands
	 * at (960-450, 540-300) = (510, 240).
	 */
	public static void centerInScreen(Window f) {    
		Rectangle screenRect = f.getGraphicsConfiguration().getBounds();
		Insets screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(f.getGraphicsConfiguration());
		int centerWidth  = screenRect.width  < f.getSize().width  ? screenRect.x : screenRect.x + screenRect.width / 2 - f.getSize().width / 2;
		int centerHeight = screenRect.height < f.getSize().height ? screenRect.y : screenRect.y + screenRect.height / 2 - f.getSize().height / 2;
		centerHeight = centerHeight < screenInsets.top ? screenInsets.top : centerHeight;
		f.setLocation(centerWidth, centerHeight);
	}

	public static void main(String[] args) {
		JFrame frame = new JFrame("JIPAddressTableDemo");

		JIPAddressTableDemo tableDemo = new JIPAddressTableDemo();
		frame.getContentPane().add(tableDemo);
		frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		
		Dimension dim = null;
		if( tableDemo.isShowV4 ){	// show IPv4 Table
			dim = new Dimension(900, 800);
		} else {	// hide IPv4 Table
			dim = new Dimension(900, 600);
		}
		frame.setPreferredSize(dim);
		// pack must come before centerInScreen, because the centering uses the frame's current
		// size.
		frame.pack();
		centerInScreen(frame);
		frame.setVisible(true);
	}

}
