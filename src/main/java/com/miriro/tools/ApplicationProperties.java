/*
 * Shows a modal About dialog whose product, version and Java lines are read from the setters'
 * values when showAboutBox runs, so the setters must be called first. The dialog stacks four
 * panels in one GridBagLayout column: a logo, the three application lines, fixed vendor text with
 * a link label, and a Close button. A field that was never set appears as the word null in its
 * label.
 */
package com.miriro.tools;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Builds a JDialog window with application information, such as version and author.
 */
public class ApplicationProperties {

	/*
	 *  Application name.
	 */
	private String applicationName;

	/*
	 *  Application version.
	 */
	private String applicationVersion;

	/*
	 *  Version of supported Java.
	 */
	private String javaVersion;

	/*
	 *  Parent (owner) window.
	 */
	private JFrame parentFrame;

	/**
	 * All four fields start as null, and a null parent frame gives a dialog with no owner.
	 */
	public ApplicationProperties() {}

	public void setApplicationName(final String applicationName) {
		this.applicationName = applicationName;
	}

	public void setApplicationVersion(final String applicationVersion) {
		this.applicationVersion = applicationVersion;
	}

	public void setJavaVersion(final String javaVersion) {
		this.javaVersion = javaVersion;
	}

	public void setParentFrame(final JFrame parentFrame) {
		this.parentFrame = parentFrame;
	}

	/**
	 * Shows a separate application window with application information.
	 */
	public void showAboutBox() {
		// Создать диалог "About"
		final JDialog aboutBox = new JDialog(this.parentFrame, "About", true);
		// The size is fixed at 350 by 396 pixels and the user cannot resize it, so the panels must
		// fit inside it.
		aboutBox.setSize(350, 396);
		aboutBox.setResizable(false);
		aboutBox.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// With a null parent frame, Swing centres the dialog on the screen instead.
		aboutBox.setLocationRelativeTo(this.parentFrame);

		aboutBox.setLayout(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();

		// Создаём панель с логотипом компании
		final JPanel imagePane = new JPanel();
		imagePane.setBackground(Color.white);
		final JLabel imageLabel = new JLabel();
		// Any exception while loading the logo falls back to a text label, so the dialog still
		// opens.
		try {
			final ImageIcon imageIcon = new ImageIcon(this.getClass().getResource(
					"/com/miriro/images/logo_miriro.png"));
			imageLabel.setIcon(imageIcon);
		} catch (final Exception e) {
			imageLabel.setText("Picture not found");
		}
		imagePane.add(imageLabel);

		// Создаём панель с информацией о приложении
		final JPanel infoPane = new JPanel(new GridLayout(3, 1));
		final JLabel name = new JLabel("<html><b>Product: </b>" + this.applicationName
				+ "</html>");
		final JLabel version = new JLabel("<html><b>Version: </b>" + this.applicationVersion
				+ "</html>");
		final JLabel java = new JLabel("<html><b>Java: </b>JRE " + this.javaVersion
				+ "</html>");
		infoPane.add(name);
		infoPane.add(version);
		infoPane.add(java);

		// Создаём панель с информацией о компании
		final JPanel companyPane = new JPanel(new GridLayout(3, 1));
		final JLabel companyName = new JLabel("© 2014 Northwind Labs");
		final JLabel companyRights = new JLabel("All rights reserved");
		final URLLabel companySite = new URLLabel("www.vendor.example", "http://www.vendor.example/");
		companyPane.add(companyName);
		companyPane.add(companyRights);
		companyPane.add(companySite);

		// Создаём панель управления
		final JPanel buttonPane = new JPanel();
		final JButton closeButton = new JButton();
		closeButton.setText("Close");
		// Disposing the modal dialog releases the showAboutBox call and its window resources.
		closeButton.addActionListener((final ActionEvent e) -> aboutBox.dispose());
		buttonPane.add(closeButton);

		// One constraints object is reused for every row; the fill and weightx values set here
		// carry over to all four rows, while insets and ipady change as needed.
		c.insets = new Insets(8, 8, 8, 8);

		c.weightx = 2;
		c.ipady = 10;
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		aboutBox.add(imagePane, c);

		// Only the logo row gets the extra 10 pixels of internal height padding.
		c.ipady = 0;
		c.gridx = 0;
		c.gridy = 1;
		aboutBox.add(infoPane, c);

		c.gridx = 0;
		c.gridy = 2;
		aboutBox.add(companyPane, c);

		// The button row drops the 8-pixel margin that the other rows keep.
		c.insets = new Insets(0, 0, 0, 0);
		c.gridx = 0;
		c.gridy = 3;
		aboutBox.add(buttonPane, c);

		// The dialog is modal, so this call blocks until the button or the window frame closes it;
		// every component must be added before this call.
		aboutBox.setVisible(true);
	}
}
