/*
 * Combines an IP editor and an optional indicator into one panel that itself acts as an IPEditor.
 * Each constructor stores both parts, lays them out with initGUI and only then wires the
 * listeners, because addListeners needs both fields set. Reads and writes of the address, and
 * listener registrations on the panel, are passed on to the wrapped editor, so callers can use the
 * panel like the editor it holds.
 */
package com.gc.ip;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * `JComponent`, which hosts the `IPEditor` and `IPIndicator` interfaces
 */
public class JIPAddress extends JPanel implements IPEditor {
	
	/**
	 * Required by every delegating method. It stays null until a constructor assigns it.
	 */
	private IPEditor ipEditor = null;
	/**
	 * May be null. In that case nothing goes in the east slot, the borders are left alone and no
	 * listeners are wired.
	 */
	private IPIndicator ipIndicator = null;
	
	/**
	 * Construct an `JIPAddress` from the required editor and (optional) indicator. 
	 * 
	 * @param ipEditor  an editor, not null  
	 * @param ipIndicator  an indicator, nullable
	 */
	public JIPAddress(
			IPEditor ipEditor, 
			IPIndicator ipIndicator) {
		this.ipEditor = ipEditor;
		this.ipIndicator = ipIndicator;
		initGUI();
		addListeners();
	}

	/**
	 * Construct a composite `JIPAddress` from the separate IP editor and indicator components
	 * 
	 * @param hasPrefixLength  whether the editor accepts a prefix length
	 * @param ipType  accepted IP type(s)
	 */
	public JIPAddress(boolean hasPrefixLength, IPType ipType) {
		this.ipEditor = new JIPAnyEditor(hasPrefixLength, ipType);
		this.ipIndicator = new JLabelIPIndicator(
				(ipEditor.getIPAddress() == null) ? null : ipEditor.getIPAddress().getIPType());
		initGUI();
		addListeners();
	}
	
	/**
	 * Default constructor for IPv4 and IPv6 without prefix length
	 */
	public JIPAddress() {
		this(false, IPType.IPv4_v6);
	}

	/**
	 * Build this widget ...
	 */
	private void initGUI() {
		setLayout(new BorderLayout());
		add(ipEditor.getUiComponent(), BorderLayout.CENTER);
		if (ipIndicator != null) {
			add(ipIndicator.getUiComponent(), BorderLayout.EAST);
			// With an indicator shown, the editor's own border moves to the panel so one frame
			// surrounds both parts. The editor keeps an empty border of the same insets so its
			// content does not shift. If the editor has no border, 2-pixel insets and a plain line
			// border are used.
			Insets editorBorderInsets = null;
			Border editorBorder = ipEditor.getUiComponent().getBorder();
			if (editorBorder != null) editorBorderInsets = editorBorder.getBorderInsets(ipEditor.getUiComponent());
			if (editorBorderInsets == null) editorBorderInsets = new Insets(2, 2, 2, 2);
			ipEditor.getUiComponent().setBorder(new EmptyBorder(editorBorderInsets));
			if (editorBorder == null) editorBorder = new LineBorder(new Color(127, 157, 185));
			setBorder(editorBorder);
		}
	}

	/**
	 * Listen to changes in the editor fields. Notify the indicator.
	 */
	private void addListeners() {
		// Each of the three properties goes to the indicator listener made for that property name.
		addIPEditorListener("ipType");
		addIPEditorListener("ipAddress");
		addIPEditorListener("text");
	}

	/**
	 * Does nothing when there is no indicator.
	 */
	private void addIPEditorListener(String propertyName) {
		if (ipIndicator != null) ipEditor.addPropertyChangeListener(propertyName, ipIndicator.getChangeListener(propertyName));		
	}
	
	//--- IPEditor ---//
	
	@Override
	public IPAddress getIPAddress() {
		return ipEditor.getIPAddress();
	}

	@Override
	public void setIPAddress(IPAddress ipAddress) {
		ipEditor.setIPAddress(ipAddress);
	}
	
	
	@Override
	public JComponent getUiComponent() {
		// Hosts place the panel itself, not the inner editor's component.
		return this;
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Swing's setEnabled does not reach child components, so the editor's component is
		// switched as well.
		super.setEnabled(enabled);
		ipEditor.getUiComponent().setEnabled(enabled);
	}

	
	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		// Registering on both means listeners hear the panel's own events and the editor's. The
		// null check covers any call that arrives while ipEditor is not yet assigned.
		super.addPropertyChangeListener(listener);
		if (ipEditor != null) ipEditor.addPropertyChangeListener(listener);
	}
	
	@Override
	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		super.addPropertyChangeListener(propertyName, listener);
		if (ipEditor != null) ipEditor.addPropertyChangeListener(propertyName, listener);
	}

	@Override
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		super.removePropertyChangeListener(listener);
		if (ipEditor != null) ipEditor.removePropertyChangeListener(listener);
	}

	@Override
	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
		super.removePropertyChangeListener(propertyName, listener);
		if (ipEditor != null) ipEditor.removePropertyChangeListener(propertyName, listener);
	}
	
	/* Test */
	
	public static void main(String[] args) {
		JFrame frame = new JFrame("JIPAddress Test");
		// The mask string is turned into a prefix length by IPAddress, here 16 for 255.255.0.0.
		JIPAddress jIpAddress = new JIPAddress(true, IPType.IPv4_v6);
		IPAddress ip = new IPAddress("192.168.0.183", "255.255.0.0");
		jIpAddress.setIPAddress(ip);
		frame.getContentPane().add(jIpAddress);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setPreferredSize(new Dimension(500, 60));
		frame.pack();
		frame.setVisible(true);
	}
}
