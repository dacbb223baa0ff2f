/*
 * Tests the com.gc.ip Swing controls on the event dispatch thread. Each test builds a control,
 * reaches its inner parts with the recursive find helper, and drives them by setting text,
 * simulating key presses, clicking buttons or selecting rows. It then checks the resulting text,
 * colours, addresses and row order. find is public and static so the demo tests can reuse it.
 */
package com.gc.ip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gc.ip.util.IntegerKeyListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The com.gc.ip controls, joined as their demo programs join them.
 */
public class IPControlsTest {

	/**
	 * Depth-first search that returns the first component of the given type. With non-null text,
	 * it also needs an AbstractButton whose label equals the text, so find(table,
	 * AbstractButton.class, "Add") picks the Add button. It returns null when nothing matches.
	 */
	public static <T> T find(Container container, Class<T> type, String text) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c) && (text == null || (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())))) {
				return type.cast(c);
			}
			// A component's own children are searched before its later siblings, so the first
			// match in pre-order wins.
			T found = c instanceof Container ? find((Container) c, type, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Presses keys as JIPv4TextField's key handling receives them: digits, '.', '<' backspace, '>' delete. */
	private static void type(JIPv4TextField field, String keys) {
		for (char c : keys.toCharArray()) {
			// Maps each character to a key code: '.' to VK_PERIOD, '<' to VK_BACK_SPACE, '>' to
			// VK_DELETE, and a digit to VK_0 plus its value, so '7' gives VK_7.
			int code = c == '.' ? KeyEvent.VK_PERIOD : c == '<' ? KeyEvent.VK_BACK_SPACE : c == '>' ? KeyEvent.VK_DELETE : KeyEvent.VK_0 + c - '0';
			// Backspace and delete carry CHAR_UNDEFINED. The event goes straight to each
			// listener's keyPressed without the event queue, so the field needs neither focus nor
			// a window.
			KeyEvent key = new KeyEvent(field, KeyEvent.KEY_PRESSED, 0, 0, code, c == '<' || c == '>' ? KeyEvent.CHAR_UNDEFINED : c);
			for (KeyListener listener : field.getKeyListeners()) {
				listener.keyPressed(key);
			}
		}
	}

	/**
	 * Turns the table's addresses into strings so a whole row order can be compared as one list.
	 */
	private static List<String> rows(JIPAddressTable table) {
		List<String> rows = new Vector<>();
		for (IPAddress ip : table.getAllIPAddress()) {
			rows.add(ip.toString());
		}
		return rows;
	}

	@Test
	void jipAddressIndicatorFollowsTheTypedAddress() throws Exception {
		// Failures thrown inside the runnable come back as an InvocationTargetException, which
		// still fails the test.
		SwingUtilities.invokeAndWait(() -> {
			JIPAddress address = new JIPAddress(true, IPType.IPv4_v6);
			JIPAnyEditor editor = find(address, JIPAnyEditor.class, null);
			JLabelIPIndicator indicator = find(address, JLabelIPIndicator.class, null);
			// Setting the text updates both the indicator and the editor colour: " V4 " in green,
			// " V6 " in purple, and "  X  " in red for the IPv6 prefix 200, which is above 128.
			editor.setText("192.168.0.1/24");
			assertEquals(" V4 ", indicator.getText());
			assertEquals(new Color(0, 150, 0), editor.getForeground());
			editor.setText("2001:db8::1/ffff:ffff::");
			assertEquals(" V6 ", indicator.getText());
			assertEquals(new Color(150, 0, 150), editor.getForeground());
			editor.setText("2001:db8::1/200");
			assertEquals("  X  ", indicator.getText());
			assertEquals(Color.RED, editor.getForeground());
		});
	}

	@Test
	void ipv4EditorKeepsTheDottedLayoutAndItsBounds() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JIPv4Editor editor = new JIPv4Editor(true);
			JIPv4TextField field = find(editor, JIPv4TextField.class, null);
			type(field, "192.168.1.10");
			// The editor reports prefix 0 when no prefix was typed.
			assertEquals("192.168.1.10/0", editor.getIPAddress().toString());

			String[][] typed = {{"256", "25  .     .     .    "}, {"300", "30  . 0   .     .    "}, {"1.2.3.4<<9", "1   . 2   . 39  .    "},
					{"1.2.3.255>", "1   . 2   . 3   . 255"}};
			for (String[] keys : typed) {
				JIPv4TextField other = new JIPv4TextField();
				type(other, keys[0]);
				assertEquals(keys[1], other.superGetText(), keys[0]);
			}

			field.setIp("010.001.2");
			assertEquals("10.1.2.0", field.getIp());
			field.setIp("0010.1.2.3");
			assertEquals("10.1.2.3", field.getIp());

			// a prefix field bounded from 10 takes a first digit below 10
			KeyEvent digit = new KeyEvent(new JTextField(), KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '4');
			// A typed '4' against bounds 10..99 is not consumed, since a first digit can still
			// grow into the range.
			new IntegerKeyListener(10, 99).keyTyped(digit);
			assertFalse(digit.isConsumed());

			editor.setIPAddress(new IPAddress("10.25.25.89", 9));
			assertEquals("10.25.25.89/9", editor.getIPAddress().toString());
			// Component 1 of the editor holds the prefix field. The value 33 exceeds the IPv4
			// limit of 32, so the editor reports prefix 0.
			JTextField prefix = find((Container) editor.getComponent(1), JTextField.class, null);
			prefix.setText("33");
			assertEquals(0, editor.getIPAddress().getPrefixLength());
			editor.setIPAddress(new IPAddress("2001:db8::1"));
			assertEquals("0.0.0.0/0", editor.getIPAddress().toString());
		});
	}

	@Test
	void addressTableAddsModifiesRemovesAndMovesRows() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JIPAddress editor = new JIPAddress(true, IPType.IPv4_v6);
			Vector<IPAddress> data = new Vector<>(Arrays.asList(new IPAddress("10.0.0.1", 8), new IPAddress("10.0.0.2", 16),
					new IPAddress("10.0.0.3", 24)));
			JIPAddressTable table = new JIPAddressTable(editor, data);
			JTable grid = find(table, JTable.class, null);
			JIPAnyEditor text = find(editor, JIPAnyEditor.class, null);

			text.setText("2001:db8::/32");
			find(table, AbstractButton.class, "Add").doClick();
			text.setText("10.0.0.300/8");
			find(table, AbstractButton.class, "Add").doClick();
			assertEquals(Arrays.asList("10.0.0.1/8", "10.0.0.2/16", "10.0.0.3/24", "2001:db8::/32"), rows(table));
			// Column 2 of row 3 shows the /32 mask in uncompressed IPv6 form.
			assertEquals("ffff:ffff:0:0:0:0:0:0", grid.getValueAt(3, 2));

			// Selecting a row copies its address into the shared editor. Modify then writes the
			// edited text back into that row.
			grid.setRowSelectionInterval(1, 1);
			assertEquals("10.0.0.2/16", text.getText());
			text.setText("10.0.0.9/30");
			find(table, AbstractButton.class, "Modify").doClick();
			assertEquals("10.0.0.9/30", rows(table).get(1));

			grid.setRowSelectionInterval(0, 1);
			table.moveUpSelectedRows();
			assertEquals(Arrays.asList("10.0.0.1/8", "10.0.0.9/30", "10.0.0.3/24", "2001:db8::/32"), rows(table));
			table.moveDownSelectedRows();
			assertEquals(Arrays.asList("10.0.0.3/24", "10.0.0.1/8", "10.0.0.9/30", "2001:db8::/32"), rows(table));
			assertTrue(grid.isRowSelected(1) && grid.isRowSelected(2));

			// Remove deletes both selected rows, 1 and 2.
			find(table, AbstractButton.class, "Remove").doClick();
			assertEquals(Arrays.asList("10.0.0.3/24", "2001:db8::/32"), rows(table));

			// With the table disabled, selecting a row leaves Modify and Remove disabled.
			table.setEnabled(false);
			grid.setRowSelectionInterval(0, 0);
			assertFalse(find(table, AbstractButton.class, "Modify").isEnabled() || find(table, AbstractButton.class, "Remove").isEnabled());
		});
	}

	@Test
	void multiAddressHandsRowOperationsToItsTable() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JMultiIPAddress multi = new JMultiIPAddress(new JIPAddress(true, IPType.IPv4_v6),
					new Vector<>(Arrays.asList(new IPAddress("192.168.0.1", 30), new IPAddress("2100::", 124))));
			// setIPAddress replaces the row at an index. "bad" is not stored, so row 1 keeps
			// 2100::/124.
			multi.setIPAddress(0, new IPAddress("10.1.1.1", 8));
			multi.setIPAddress(1, new IPAddress("bad"));
			assertEquals("10.1.1.1/8", multi.getIPAddress(0).toString());
			assertEquals("2100::/124", multi.getIPAddress(1).toString());
			// Removing row 0 shifts the remaining address to index 0. After removeAllIPAddress,
			// getAllIPAddress returns null rather than an empty list.
			multi.removeIPAddress(0);
			assertEquals("2100::/124", multi.getAllIPAddress().get(0).toString());
			assertEquals(1, multi.getAllIPAddress().size());
			multi.setIPAddress(0, new IPAddress("10.2.2.2", 16));
			assertEquals("10.2.2.2/16", multi.getIPAddress(0).toString());
			multi.removeAllIPAddress();
			assertNull(multi.getAllIPAddress());
		});
	}

	@Test
	void singleAddressShowsAndReadsItsAddress() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			JSingleIPAddress single = new JSingleIPAddress(new JIPAddress(true, IPType.IPv4_v6));
			// The compressed IPv6 form with prefix 88 reads back as type IPv6. Disabling the
			// single control disables its inner editor as well.
			single.setIPAddress(new IPAddress("2001:0db8:85a3:08d3:1319:8a2e:0370::", 88));
			assertEquals(IPType.IPv6, single.getIPAddress().getIPType());
			assertEquals(88, single.getIPAddress().getPrefixLength());
			single.setEnabled(false);
			assertFalse(find(single, JIPAnyEditor.class, null).isEnabled());
		});
	}
}
