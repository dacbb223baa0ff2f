/*
 * Shows a clickable link label: the constructor wraps the text in an HTML anchor, sets a hand
 * cursor and registers a click listener that calls browse, which passes the stored URL to the
 * desktop browser.
 */
package com.miriro.tools;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.JLabel;

/**
 * A label that shows its text as a link and opens the URL in the desktop's browser when clicked.
 */
public class URLLabel extends JLabel {

	private final String url;

	public URLLabel(final String text, final String url) {
		super("<html><a href=\"" + url + "\">" + text + "</a></html>");
		this.url = url;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				browse();
			}
		});
	}

	private void browse() {
		// When Desktop or its BROWSE action is unavailable, the click does nothing. A URL that
		// fails to parse or to open prints its message instead of throwing.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) return;
		try {
			Desktop.getDesktop().browse(new URI(this.url));
		} catch (final IOException | URISyntaxException ex) {
			System.out.println(ex.getMessage());
		}
	}
}
