/*
 * Drives a visible PDIClientView through its menus, tree, popup menu, file chooser and property
 * fields, and checks the resulting labels, dialogs, saved settings and device log. Each test gets
 * its own temporary home folder and view, and every window is disposed afterwards. Swing work runs
 * on the event thread through onEdt. Clicks that may open dialogs go through invokeLater, so the
 * test thread can keep polling with await for what appears.
 */
package com.miriro.pdiclient;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import welbetia.FormattedIntegerField;

/**
 * The real PDIClientView under Xvfb, driven through its menus and controls.
 */
class PDIClientViewTest {

    private File home;
    private PDIClientView view;
    /**
     * The first JTree in the view's content pane, found once per test; selectInTree and nodeInfo
     * act on it.
     */
    private JTree tree;

    @BeforeEach
    void open() throws Exception {
        home = Files.createTempDirectory("pdi-home").toFile();
        // Set before the view is built, so the view's settings file lands under this test's home,
        // where the port test reads it.
        System.setProperty("user.home", home.getPath());
        view = onEdt(() -> {
            PDIClientView v = new PDIClientView();
            v.setVisible(true);
            return v;
        });
        tree = onEdt(() -> find(view.getContentPane(), JTree.class, t -> true));
    }

    @AfterEach
    void close() throws Exception {
        onEdt(() -> {
            // Disposes all windows, including dialogs a failed test left open, so none carry over
            // into the next test.
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    /**
     * Runs call on the event thread and waits for it. A checked exception is wrapped in
     * IllegalStateException there, and invokeAndWait passes it on as InvocationTargetException.
     */
    private static <T> T onEdt(Callable<T> call) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(call.call());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return result.get();
    }

    /**
     * Depth-first search for the first component of type that passes test. A JMenu is also
     * searched through its popup menu, because a menu's items are not among its child components.
     */
    private static <T> T find(Container container, Class<T> type, Predicate<T> test) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            T found = c instanceof Container ? find((Container) c, type, test) : null;
            if (found == null && c instanceof JMenu) {
                found = find(((JMenu) c).getPopupMenu(), type, test);
            }
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Polls, up to 20 seconds, for a component that shows in any window. */
    private static <T> T await(Class<T> type, Predicate<T> test) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            T found = onEdt(() -> {
                for (Window w : Window.getWindows()) {
                    // Only showing windows are searched, so a dialog that has already been
                    // disposed is not found again.
                    T f = w.isShowing() ? find(w, type, test) : null;
                    if (f != null) {
                        return f;
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " showed");
    }

    private void click(String text) throws Exception {
        // Finds the button by exact text anywhere in the menu bar, including items of closed
        // menus, and clicks it later so any dialog it opens does not block this thread. If no
        // button matches, the method reference on null throws NullPointerException at once.
        AbstractButton button = onEdt(() -> find(view.getJMenuBar(), AbstractButton.class, b -> text.equals(b.getText())));
        SwingUtilities.invokeLater(button::doClick);
    }

    private void selectInTree(String caption) throws Exception {
        // Waits until the tree has a root, since the model may be loaded after the action that
        // triggers it returns.
        await(JTree.class, t -> t == tree && t.getModel().getRoot() != null);
        onEdt(() -> {
            // Walks the nodes in postorder until one's text equals caption, so if captions repeat,
            // the first match in that order wins. A caption not in the tree exhausts the
            // enumeration and throws NoSuchElementException.
            Enumeration<?> nodes = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            while (!caption.equals(node.toString())) {
                node = (DefaultMutableTreeNode) nodes.nextElement();
            }
            tree.setSelectionPath(new TreePath(node.getPath()));
            return null;
        });
    }

    private String nodeInfo(String caption) throws Exception {
        selectInTree(caption);
        onEdt(() -> {
            // A right-button press 5 pixels inside the selected row's bounds, dispatched straight
            // to the tree. The popup-trigger flag is set so the tree's handler treats it as a
            // popup request.
            Rectangle r = tree.getPathBounds(tree.getSelectionPath());
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    InputEvent.BUTTON3_DOWN_MASK, r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            return null;
        });
        JMenuItem info = await(JMenuItem.class, m -> "Node Info".equals(m.getText()));
        SwingUtilities.invokeLater(info::doClick);
        return dialogMessage();
    }

    private String dialogMessage() throws Exception {
        // Takes the first showing JOptionPane and reads its message as text. It then disposes the
        // pane's window, so later awaits cannot find that pane again.
        JOptionPane pane = await(JOptionPane.class, p -> true);
        String message = String.valueOf(pane.getMessage());
        onEdt(() -> {
            SwingUtilities.getWindowAncestor(pane).dispose();
            return null;
        });
        return message;
    }

    private void openXml(String name) throws Exception {
        click("Open XML...");
        JFileChooser chooser = await(JFileChooser.class, c -> true);
        onEdt(() -> {
            // An absolute file, so the chooser's current folder cannot change which fixture is
            // loaded.
            chooser.setSelectedFile(new File("src/test/resources", name).getAbsoluteFile());
            chooser.approveSelection();
            return null;
        });
    }

    @Test
    void choosingThePortDiscoversAndWritesEditedValues() throws Exception {
        try (DeviceLine line = new DeviceLine("/dev/ttyUSB91")) {
            // opening the Protocol menu lists the ports anew
            onEdt(() -> {
                view.getJMenuBar().getMenu(1).setSelected(true);
                return null;
            });
            click("/dev/ttyUSB91");
            // The status label reading Discover ready marks the end of discovery. Only after it
            // appears are the tree root and selection checked.
            await(JLabel.class, l -> "Discover ready".equals(l.getText()));
            DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
            assertEquals("PDI Device", root.toString());
            assertEquals("PDI Device", onEdt(() -> tree.getSelectionPath().getLastPathComponent().toString()));

            selectInTree("Settings");
            FormattedIntegerField speed = await(FormattedIntegerField.class, f -> "1500".equals(f.getText()));
            onEdt(() -> {
                speed.setText("2345");
                speed.postActionEvent();
                return null;
            });
            // The status must report the write with PDI path [1, 1, 1]: Speed is the first
            // property of Settings, and Settings is the root's first child.
            await(JLabel.class, l -> l.getText().startsWith("Write property Speed, path [1, 1, 1], value[2345] result: Succeeded"));
            // The device log shows that the value crossed the serial line, not only that the view
            // reported a write.
            assertTrue(line.log().contains("set Speed [1, 1, 1] = 2345"), line.log());

            Properties settings = new Properties();
            // The chosen port must be saved to settings.properties under the home set in open.
            try (FileInputStream in = new FileInputStream(new File(home, "PDIClient/settings.properties"))) {
                settings.load(in);
            }
            assertEquals("/dev/ttyUSB91", settings.getProperty("serialPort"));
            assertEquals("Full path: PDI Device.Settings \nPdi Path: [1, 1]", nodeInfo("Settings"));

            // A second view built with the same home reads the saved port back. The test therefore
            // expects its Refresh button to be enabled and the port's menu item to be selected.
            PDIClientView restarted = onEdt(PDIClientView::new);
            assertTrue(onEdt(() -> find(restarted.getContentPane(), JButton.class, b -> "Refresh".equals(b.getText())).isEnabled()));
            assertTrue(onEdt(() -> find(restarted.getJMenuBar(), JMenuItem.class, m -> "/dev/ttyUSB91".equals(m.getText())).isSelected()));
        }
    }

    @Test
    void openXmlShowsTheTreeAndRefusesAnotherLayout() throws Exception {
        openXml("pdi-tree.xml");
        assertEquals("Full path: PDI Export.Settings.Motor \nPdi Path: [1, 1, 2]", nodeInfo("Motor"));
        Object root = tree.getModel().getRoot();

        openXml("pdi-wrong-root.xml");
        assertTrue(dialogMessage().contains("Unexpected xml file format"));
        // A refused file must leave the tree's earlier model root in place.
        assertSame(root, tree.getModel().getRoot());
    }
}
