/*
 * Opens the main PDIClientView with a fresh temporary home folder and clicks the first item of its
 * third menu. It then polls the open windows until a showing dialog titled About appears. The
 * dialog's label texts are gathered, and the dialog and view are closed on the event thread before
 * any check, so a failed assertion does not leave windows open.
 */
package com.miriro.pdiclient;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miriro.tools.URLLabel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AboutBoxTest {

    /**
     * Walks the component tree depth first. It appends each JLabel's text on its own line and puts
     * [link] in front of any URLLabel.
     */
    private static String texts(Container container) {
        StringBuilder result = new StringBuilder();
        for (Component c : container.getComponents()) {
            if (c instanceof URLLabel) {
                result.append("[link]");
            }
            if (c instanceof JLabel) {
                result.append(((JLabel) c).getText()).append('\n');
            }
            if (c instanceof Container) {
                result.append(texts((Container) c));
            }
        }
        return result.toString();
    }

    @Test
    void helpAboutShowsProductVersionAndLink() throws Exception {
        // A fresh temporary home keeps whatever settings the view reads or writes apart from the
        // real user's.
        System.setProperty("user.home", Files.createTempDirectory("pdi-home").toString());
        PDIClientView[] view = new PDIClientView[1];
        SwingUtilities.invokeAndWait(() -> view[0] = new PDIClientView());
        // Clicked with invokeLater so this thread can go on polling for the dialog, even if the
        // click blocks until the dialog closes.
        SwingUtilities.invokeLater(() -> view[0].getJMenuBar().getMenu(2).getItem(0).doClick());

        JDialog about = null;
        // Polls every 100 ms for up to 10 seconds. If no dialog shows, about stays null and the
        // assertion below reports it.
        for (long end = System.currentTimeMillis() + 10000; about == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "About".equals(((JDialog) w).getTitle())) {
                    about = (JDialog) w;
                }
            }
        }
        assertTrue(about != null, "About box shown");
        String text = texts(about.getContentPane());
        JDialog shown = about;
        SwingUtilities.invokeAndWait(() -> {
            shown.setVisible(false);
            view[0].dispose();
        });
        assertTrue(text.contains("Product: </b>PDI Client"), text);
        assertTrue(text.contains("Version: </b>1.0.0.9.0.1"), text);
        assertTrue(text.contains("[link]<html><a href=\"http://www.vendor.example/\">www.vendor.example</a></html>"), text);
    }
}
