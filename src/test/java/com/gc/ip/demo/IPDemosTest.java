/*
 * Builds the com.gc.ip demo panels as their main methods do and drives them through the find
 * helper from IPControlsTest. The tests cover the parameter panel's enable buttons and its Update
 * warning, the table demo's cell renderer and editor, and the masked field of TestDemo. Swing work
 * runs on the event dispatch thread, while the warning test waits on the test thread for the
 * dialog.
 */
package com.gc.ip.demo;

import static com.gc.ip.IPControlsTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gc.ip.IPAddress;
import com.gc.ip.JIPAddress;
import com.gc.ip.JIPAddressCellRenderer;
import com.gc.ip.JIPAnyEditor;
import com.gc.ip.JMultiIPAddress;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The demo programs of com.gc.ip, built as their mains build them.
 */
class IPDemosTest {

	@Test
	void ipParamPanelEnablesSectionsAndWarnsOnUpdate() throws Exception {
		// Carries the panel out of the first lambda to the later invokeLater.
		AtomicReference<IPParamPanel> panel = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("JIPAddress Demo");
			panel.set(new IPParamPanel());
			frame.getContentPane().add(panel.get());
			frame.pack();
			frame.setVisible(true);
			JMultiIPAddress multi = find(panel.get(), JMultiIPAddress.class, null);
			// Clicking the multiple toggle twice disables and then re-enables the Add button.
			// Clicking the single toggle disables the single control's editor.
			find(panel.get(), AbstractButton.class, "Enable Multiple IP Address").doClick();
			assertFalse(find(multi, AbstractButton.class, "Add").isEnabled());
			find(panel.get(), AbstractButton.class, "Enable Multiple IP Address").doClick();
			assertTrue(find(multi, AbstractButton.class, "Add").isEnabled());
			find(panel.get(), AbstractButton.class, "Enable Single IP Address").doClick();
			assertFalse(find(find(panel.get(), com.gc.ip.JSingleIPAddress.class, null), JIPAnyEditor.class, null).isEnabled());

			find(multi, JIPAnyEditor.class, null).setText("100.1.1.1");
			find(multi, AbstractButton.class, "Add").doClick();
		});
		// invokeLater is used because Update opens a modal dialog that blocks the runnable until
		// the dialog closes, so invokeAndWait would never return.
		SwingUtilities.invokeLater(() -> find(panel.get(), AbstractButton.class, "Update").doClick());
		JOptionPane warning = null;
		// Polls every 100 ms, for up to 10 seconds, for a showing window that holds a JOptionPane.
		for (long end = System.currentTimeMillis() + 10000; warning == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				JOptionPane pane = w.isShowing() ? find(w, JOptionPane.class, null) : null;
				warning = pane != null ? pane : warning;
			}
		}
		JOptionPane shown = warning;
		// Disposes every window, which closes the modal dialog, before the message is checked.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) {
				w.dispose();
			}
		});
		assertEquals("The IP Address is already used by ... Do you still want to do the configuration?", shown.getMessage());
	}

	@Test
	void addressTableDemoEditsAndRendersCellsThroughTheIPControls() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JTable table = find(new JIPAddressTableDemo(), JTable.class, null);
			// prepareRenderer returns the component drawn for cell (0,0). Its inner editor shows
			// the cell value's text.
			Component rendered = table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0);
			assertTrue(table.getCellRenderer(0, 0) instanceof JIPAddressCellRenderer);
			assertEquals(table.getValueAt(0, 0).toString(), find((Container) rendered, JIPAnyEditor.class, null).getText());

			// editCellAt installs a JIPAddress as the editor. stopCellEditing commits the typed
			// text into the model as an IPAddress.
			assertTrue(table.editCellAt(0, 0));
			JIPAddress editor = (JIPAddress) table.getEditorComponent();
			find(editor, JIPAnyEditor.class, null).setText("10.9.8.7/16");
			assertTrue(table.getCellEditor().stopCellEditing());
			assertEquals(new IPAddress("10.9.8.7", 16), table.getValueAt(0, 0));
		});
	}

	@Test
	void testDemoMasksItsField() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JFormattedTextField field = find(new TestDemo(), JFormattedTextField.class, null);
			// Typing at position 0 fills the mask: "2001db8" gives 2001, then DB8 upper-cased with
			// its last place still 0. A non-hex "x" is refused and leaves the text unchanged.
			field.setCaretPosition(0);
			field.replaceSelection("2001db8");
			assertEquals("2001:DB80:0000:0000:0000:0000:0000:0000", field.getText());
			field.setCaretPosition(0);
			field.replaceSelection("x");
			assertEquals("2001:DB80:0000:0000:0000:0000:0000:0000", field.getText());
		});
	}
}
