/*
 * Main Swing window of a client that shows a PDI tree, read from a device over a serial port or
 * loaded from an XML file, and lets the user inspect and edit node properties. The serial port
 * comes from saved settings or the Protocol menu. The connect action opens a ComSerialSocket
 * behind a ComDispatcher and starts a PDIClientThread worker that takes queued PDIClientCommand
 * objects and passes each to handleCommand. Discovery results, live property reads and property
 * writes come back through handleCommand, which moves Swing work onto the event thread with
 * invokeLater. Tree selection drives the properties pane, edits in the pane come back through
 * pdiPropertyChanged, and communication progress is shown in a status label.
 */
package com.miriro.pdiclient;

import com.miriro.communication.ComDispatcher;
import com.miriro.communication.ComProgressMessage;
import com.miriro.communication.ComProgressTracker;
import com.miriro.communication.ComSerialSocket;
import com.miriro.communication.ComSocket;
import com.miriro.pdi.PdiNode;
import com.miriro.pdi.PdiPropertiesPane;
import com.miriro.pdi.PdiProperty;
import com.miriro.pdi.PdiPropertyUpdate;
import com.miriro.pdi.PdiStreamer;
import com.miriro.pdi.PdiStreamingException;
import com.miriro.pdi.PdiTree;
import com.miriro.pdi.PdiTreeView;
import com.miriro.tools.ApplicationProperties;
import com.miriro.tools.ApplicationSettings;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import jssc.SerialPortException;

/**
 * The frame is both the properties pane's update listener and the progress tracker passed with
 * each queued command, so replies and progress messages from the worker side return here.
 */
public class PDIClientView extends javax.swing.JFrame implements PdiPropertyUpdate, ComProgressTracker {

    /**
     * Empty until readApplicationSettings finds a stored port or the user picks one in the Serial
     * port menu.
     */
    private String serialPortName = "";
    private final String applicationTitle = "PDI Client";
    /**
     * Built in the constructor only after initComponents has created the panel it fills.
     */
    private final PdiPropertiesPane propertiesPane;

    /**
     * The worker, socket and dispatcher exist only while a connection is running;
     * closeCommunication clears the worker and dispatcher so the next connect builds them again.
     */
    private PDIClientThread clientThread;
    private ComSerialSocket socket;
    private ComDispatcher dispatcher;

    /**
     * The tree currently on screen, from the last discovery or XML load.
     */
    private PdiTree pt = null;

    /**
     * Starts disabled and is enabled only by setSerialPortName or by a finished discovery, so the
     * button cannot be used before a port is chosen.
     */
    private final ConnectToDeviceAction connectToDeviceAction = new ConnectToDeviceAction("Refresh");

    /**
     * User object of the tree row under the last popup trigger, read by the Node Info menu item; a
     * right click does not change the tree selection.
     */
    private Object objectUnderMouse;

    /**
     * Creates new form PDIClientView
     */
    public PDIClientView() {
        initComponents();

        setTitle(applicationTitle);

        // Runs before initSerialPortMenus so the stored port can be found and preselected when the
        // menu is built.
        readApplicationSettings();

        // Setting the action replaces the button's text with the action name and ties the button's
        // enabled state to the action.
        btnReadFromDevice.setAction(connectToDeviceAction);

        // An empty model with a null root, so the tree shows nothing until a tree is loaded.
        trePdi.setModel(new DefaultTreeModel(null));
        exitMenuItem.setIcon(new ImageIcon(getClass().getResource("/com/miriro/images/btnCloseIcon.png")));

        propertiesPane = new PdiPropertiesPane(pnlPropertiesPane, this);

        try {
            setIconImage(ImageIO.read(getClass().getResource("/com/miriro/images/test3.png")));
        } catch (IOException ex) {
            Logger.getLogger(PDIClientView.class.getName()).log(Level.SEVERE, null, ex);
        }

        // Single selection keeps getLastSelectedPathComponent in the listener equal to the one
        // selected row.
        trePdi.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        trePdi.addTreeSelectionListener(getSelectionListener());
        trePdi.addMouseListener(getMouseAdapter());

        initSerialPortMenus();
    }

    /**
     * Popup triggers fire on press on some platforms and on release on others, so both events are
     * checked.
     */
    private MouseAdapter getMouseAdapter() {
        return new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);
                check(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);
                check(e);

            }

            public void check(MouseEvent e) {
                if (e.isPopupTrigger()) { //if the event shows the menu
                    // A click on empty space below the rows gives a null path and no menu.
                    TreePath pathForLocation = trePdi.getPathForLocation(e.getX(), e.getY());
                    if (pathForLocation == null) {
                        return;
                    }

                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) pathForLocation.getLastPathComponent();
                    objectUnderMouse = node.getUserObject();

                    pmuPdiTree.show(trePdi, e.getX(), e.getY());
                }
            }
        };
    }

    /**
     * Connects to the selected port on first use and then asks for a discovery on each use.
     */
    private class ConnectToDeviceAction extends AbstractAction {

        public ConnectToDeviceAction(String name) {
            super(name);
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // The port is probed before any worker is built; a port that cannot be opened only
            // produces the error dialog.
            if (checkComSocket()) {
                // Kept disabled until the discovery result arrives and handleCommand re-enables
                // it, so repeated clicks cannot queue more discoveries meanwhile.
                setEnabled(false);
                if (clientThread == null) {
                    // The worker's loop takes commands one at a time and handles each on the
                    // worker thread; an InterruptedException from get returns from the runnable
                    // and ends the loop.
                    clientThread = new PDIClientThread(() -> {
                        while (true) {
                            try {
                                PDIClientCommand command = clientThread.get();
                                handleCommand(command);
                            } catch (InterruptedException ex) {
                                return;
                            }
                        }
                    });
                    // The socket and dispatcher are created only when none exists, for example
                    // after closeCommunication has cleared the dispatcher.
                    if (dispatcher == null) {
                        socket = new ComSerialSocket(serialPortName);
                        dispatcher = new ComDispatcher(socket);
                    }

                    // The dispatcher is started first and then handed to the worker.
                    dispatcher.start();
                    clientThread.start(dispatcher);
                }

                // Discovery runs on the worker thread, and its result comes back through
                // handleCommand as PDICLIENT_REQUEST_DISCOVERY.
                clientThread.put(PDIClientCommand.getRequestDiscoveryCommand(PDIClientView.this));
            } else {
                JOptionPane.showMessageDialog(PDIClientView.this, String.format("Unable to open %s", serialPortName));
            }
        }
    }

    /**
     * Besides storing the name, this shows the port in the title and enables the connect action.
     */
    private void setSerialPortName(String name) {
        this.serialPortName = name;
        setTitle(applicationTitle + " - " + serialPortName);
        connectToDeviceAction.setEnabled(true);
    }

    /**
     * Does nothing unless a worker has been started; afterwards both fields are null, so
     * handleCommand and selectPdiNode stop queuing follow-up commands.
     */
    private void closeCommunication() {
        if (clientThread != null && clientThread.isStarted()) {
            clientThread.stop();
            clientThread = null;
            dispatcher = null;
        }
    }

    /**
     * Called on the worker thread from its command loop. The discovery and live-properties
     * branches touch Swing and so run through invokeLater, while the set-property branch only
     * queues work and runs right away.
     */
    private void handleCommand(PDIClientCommand command) {
        // discovery finished: show the resulting tree
        if (command.getCommand() == PDIClientCommand.PDICLIENT_REQUEST_DISCOVERY) {
            SwingUtilities.invokeLater(() -> {
                connectToDeviceAction.setEnabled(true);

                // The result may be null, in which case showPdiTree clears the tree and the pane.
                pt = (PdiTree) command.getResult();
                showPdiTree(pt);
            });
        }
        // properties read: refresh live data
        if (command.getCommand() == PDIClientCommand.PDICLIENT_REQUEST_LIVE_PROPERTIES) {
            SwingUtilities.invokeLater(() -> {
                propertiesPane.updateLiveData();
                // dynamically update data when it changes
                PdiNode pdiNode = (PdiNode) command.getData();
                // An identity check: the read is queued again only while the same node object is
                // still in the pane, which turns one read into a polling loop. Once another node
                // is selected or a rediscovery puts a new node object into the pane, the loop
                // ends, and it also ends when the worker is gone.
                if (pdiNode == propertiesPane.getPdiNode() && clientThread != null) {
                    clientThread.put(PDIClientCommand.getRequestPropertiesCommand(pdiNode, this));
                }

            });
        }
        // property written: rediscover if the tree may have changed
        if (command.getCommand() == PDIClientCommand.PDICLIENT_SET_PROPERTY) {
            PdiProperty pdiProperty = (PdiProperty) command.getData();
            // Any one of the three attribute flags triggers a full rediscovery, whose result
            // replaces the tree through the discovery branch above.
            if (pdiProperty.getAttribute().needRebuildTree() || pdiProperty.getAttribute().needUpdateParent() || pdiProperty.getAttribute().needUpdateRoot()) {
                clientThread.put(PDIClientCommand.getRequestDiscoveryCommand(this));
            }
        }
    }

    /**
     * Called from the selection listener, so it runs for node rows and, through their parent node,
     * for property rows.
     */
    private void selectPdiNode(PdiNode pdiNode) {

        propertiesPane.setPdiNode(pdiNode);

        // Nodes without live data are read only once, through the pane. Nodes with live data start
        // the repeating properties read handled as PDICLIENT_REQUEST_LIVE_PROPERTIES, while a
        // connection is running.
        if (pdiNode.hasLiveData() && clientThread != null) {
            clientThread.put(PDIClientCommand.getRequestPropertiesCommand(pdiNode, this));
        }
    }

    /**
     * Returns the path of the first node whose user object equals o, or null.
     * depthFirstEnumeration is postorder, so for a root R with children A and B the order is A, B,
     * R and children are checked before their parents.
     */
    private TreePath find(DefaultMutableTreeNode root, Object o) {
        Enumeration<DefaultMutableTreeNode> e = root.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = e.nextElement();
            if (node.getUserObject().equals(o)) {
                return new TreePath(node.getPath());
            }
        }
        return null;
    }

    /**
     * Selecting the path fires the selection listener, which in turn loads the node into the pane;
     * expanding shows its children.
     */
    private void showNodeInTree(PdiNode pdiNode) {
        if (pdiNode != null) {
            // Relies on the model already holding the tree being searched, which is why
            // showPdiTree sets the model first.
            TreePath path = find((DefaultMutableTreeNode) trePdi.getModel().getRoot(), pdiNode);
            if (path != null) {
                trePdi.setSelectionPath(path);
                trePdi.scrollPathToVisible(path);
                trePdi.expandPath(path);
            }
        }
    }

    private TreeSelectionListener getSelectionListener() {

        return e -> {
            // Null when the selection is cleared, for example when the model is replaced.
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) trePdi.getLastSelectedPathComponent();
            if (node == null) {
                return;
            }

            Object nodeObject = node.getUserObject();
            if (nodeObject instanceof PdiNode) {
                PdiNode pdiNode = (PdiNode) nodeObject;
                selectPdiNode(pdiNode);
            } else if (nodeObject instanceof PdiProperty) {
                PdiProperty p = (PdiProperty) nodeObject;
                selectPdiNode(p.getParentNode());
            }
        };
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pmuPdiTree = new javax.swing.JPopupMenu();
        mnuShowNodeInfo = new javax.swing.JMenuItem();
        jScrollPane1 = new javax.swing.JScrollPane();
        trePdi = new javax.swing.JTree();
        jScrollPane2 = new javax.swing.JScrollPane();
        pnlPropertiesPane = new javax.swing.JPanel();
        btnReadFromDevice = new javax.swing.JButton();
        lblComTracker = new javax.swing.JLabel();
        menuBar = new javax.swing.JMenuBar();
        fileMenu = new javax.swing.JMenu();
        openXmlMenuItem = new javax.swing.JMenuItem();
        exitMenuItem = new javax.swing.JMenuItem();
        ProtocolMenu = new javax.swing.JMenu();
        serialPortMenu = new javax.swing.JMenu();
        helpMenu = new javax.swing.JMenu();
        aboutMenuItem = new javax.swing.JMenuItem();

        mnuShowNodeInfo.setText("Node Info");
        mnuShowNodeInfo.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                mnuShowNodeInfoActionPerformed(evt);
            }
        });
        pmuPdiTree.add(mnuShowNodeInfo);

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

        jScrollPane1.setBorder(javax.swing.BorderFactory.createTitledBorder("MIRIRO Data Interface"));

        trePdi.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        trePdi.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        trePdi.setShowsRootHandles(true);
        trePdi.setToggleClickCount(1);
        jScrollPane1.setViewportView(trePdi);

        jScrollPane2.setBorder(javax.swing.BorderFactory.createTitledBorder("Properties Pane"));

        pnlPropertiesPane.setFont(new java.awt.Font("Tahoma", 0, 14)); // NOI18N
        pnlPropertiesPane.setMinimumSize(new java.awt.Dimension(650, 9));
        pnlPropertiesPane.setLayout(new java.awt.GridLayout(10, 1, 1, 1));
        jScrollPane2.setViewportView(pnlPropertiesPane);

        btnReadFromDevice.setText("Read from device");
        btnReadFromDevice.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnReadFromDeviceActionPerformed(evt);
            }
        });

        lblComTracker.setText("       ");
        lblComTracker.setToolTipText("");

        fileMenu.setMnemonic('f');
        fileMenu.setText("File");

        openXmlMenuItem.setMnemonic('o');
        openXmlMenuItem.setText("Open XML...");
        openXmlMenuItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                openXmlMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(openXmlMenuItem);

        exitMenuItem.setMnemonic('x');
        exitMenuItem.setText("Exit");
        exitMenuItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitMenuItemActionPerformed(evt);
            }
        });
        fileMenu.add(exitMenuItem);

        menuBar.add(fileMenu);

        ProtocolMenu.setText("Protocol");
        ProtocolMenu.addMenuListener(new javax.swing.event.MenuListener() {
            @Override
            public void menuCanceled(javax.swing.event.MenuEvent evt) {
            }

            @Override
            public void menuDeselected(javax.swing.event.MenuEvent evt) {
            }

            @Override
            public void menuSelected(javax.swing.event.MenuEvent evt) {
                ProtocolMenuMenuSelected(evt);
            }
        });

        serialPortMenu.setText("Serial port");
        ProtocolMenu.add(serialPortMenu);

        menuBar.add(ProtocolMenu);

        helpMenu.setMnemonic('h');
        helpMenu.setText("Help");

        aboutMenuItem.setMnemonic('a');
        aboutMenuItem.setText("About");
        aboutMenuItem.addActionListener(new java.awt.event.ActionListener() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aboutMenuItemActionPerformed(evt);
            }
        });
        helpMenu.add(aboutMenuItem);

        menuBar.add(helpMenu);

        setJMenuBar(menuBar);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.PREFERRED_SIZE, 334, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(btnReadFromDevice, javax.swing.GroupLayout.PREFERRED_SIZE, 334, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2, javax.swing.GroupLayout.DEFAULT_SIZE, 645, Short.MAX_VALUE)
                    .addComponent(lblComTracker, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane2)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 621, Short.MAX_VALUE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(btnReadFromDevice)
                    .addComponent(lblComTracker))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void exitMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exitMenuItemActionPerformed
        System.exit(0);
    }//GEN-LAST:event_exitMenuItemActionPerformed

    private void openXmlMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_openXmlMenuItemActionPerformed
        readFromXml();
    }//GEN-LAST:event_openXmlMenuItemActionPerformed

    /**
     * Rebuilt from the current port list each time the Protocol menu opens, so ports added or
     * removed since the last opening appear. The ButtonGroup makes the radio items mutually
     * exclusive.
     */
    private void initSerialPortMenus() {
        String[] portNames = ComSerialSocket.getPortNames();

        serialPortMenu.removeAll();
        ButtonGroup group = new ButtonGroup();

        serialPortMenu.setMnemonic(KeyEvent.VK_S);
        for (String portName : portNames) {
            JRadioButtonMenuItem menuItem = new JRadioButtonMenuItem(portName);
            // The stored port is marked and re-applied only when it is among the available ports;
            // otherwise the connect action stays disabled.
            if (portName.equals(serialPortName)) {
                menuItem.setSelected(true);
                setSerialPortName(serialPortName);
            }

            menuItem.setActionCommand(portName);
            // Picking a port stops any running connection, connects to the new port at once, and
            // then saves the choice for the next start.
            menuItem.addActionListener(e -> {
                setSerialPortName(e.getActionCommand());
                closeCommunication();
                connectToDeviceAction.actionPerformed(new ActionEvent(PDIClientView.this, ActionEvent.ACTION_PERFORMED, "Read for device"));
                writeApplicationSettings();
            });
            group.add(menuItem);
            serialPortMenu.add(menuItem);
        }
    }

    /**
     * A missing settings object or a missing key leaves serialPortName unchanged.
     */
    private void readApplicationSettings() {
        ApplicationSettings appSettings = new ApplicationSettings("PDIClient");
        Properties prop = appSettings.getProperties();

        if (prop != null) {
            if (prop.containsKey("serialPort")) {
                serialPortName = prop.getProperty("serialPort");
            }
        }
    }

    private void writeApplicationSettings() {
        ApplicationSettings appSettings = new ApplicationSettings("PDIClient");

        Properties prop = appSettings.getProperties();
        // Either branch leaves serialPort holding the current name before the settings are written
        // out.
        if (prop.containsKey("serialPort")) {
            prop.replace("serialPort", serialPortName);
        } else {
            prop.setProperty("serialPort", serialPortName);
        }

        appSettings.write();
    }

    private void ProtocolMenuMenuSelected(javax.swing.event.MenuEvent evt) {//GEN-FIRST:event_ProtocolMenuMenuSelected
        initSerialPortMenus();
    }//GEN-LAST:event_ProtocolMenuMenuSelected

    /**
     * Shared by device discovery and XML loading; a null tree clears both the tree view and the
     * pane.
     */
    private void showPdiTree(PdiTree pt) {
        if (pt == null) {
            trePdi.setModel(null);
            propertiesPane.setPdiNode(null);
            return;
        }

        try {
            PdiNode pdiNode;

            // The model has to be in place before showNodeInTree, because find searches the
            // model's root.
            trePdi.setModel(new PdiTreeView().pdiTreeToTreeModel(pt));

            // Keeps the user's place across reloads: the node in the pane is looked up by its PDI
            // path in the new tree, otherwise the root is used.
            if (propertiesPane.getPdiNode() != null) {
                pdiNode = pt.getNodeAtPDIPath(propertiesPane.getPdiNode().getPdiPath());
            } else {
                pdiNode = pt.getRoot();
            }

            showNodeInTree(pdiNode);
            propertiesPane.setPdiNode(pdiNode);
        } catch (Exception ex) {
            Logger.getLogger(PDIClientView.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * True if the current socket is already open. Otherwise a throwaway socket on serialPortName
     * is opened to test the port and then closed again.
     */
    private boolean checkComSocket() {
        boolean result;
        try {
            // Short-circuit evaluation keeps isOpen from being called on a null socket.
            result = (socket != null) && socket.isOpen();
            if (!result) {
                ComSocket comSocket = new ComSerialSocket(serialPortName);
                try {
                    result = comSocket.open();
                } finally {
                    // The probe socket is closed in finally, whether open succeeded, failed or
                    // threw.
                    comSocket.close();
                }
            }

        } catch (SerialPortException ex) {
            result = false;
        }
        return result;
    }

    private void btnReadFromDeviceActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnReadFromDeviceActionPerformed
    }//GEN-LAST:event_btnReadFromDeviceActionPerformed

    /**
     * Uses the object saved by the popup handler, not the tree selection; any other object type
     * closes the menu with no dialog.
     */
    private void mnuShowNodeInfoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_mnuShowNodeInfoActionPerformed
        String nodeInfo;
        String dlgTitle;
        if (objectUnderMouse instanceof PdiNode) {
            PdiNode node = (PdiNode) objectUnderMouse;
            dlgTitle = String.format("Info for node [%s]", node.getCaption());

            // The PDI path is an array, so Arrays.toString prints its elements rather than the
            // array reference.
            nodeInfo = String.format("Full path: %s \nPdi Path: %s", node.getFullPath(), Arrays.toString(node.getPdiPath()));

        } else if (objectUnderMouse instanceof PdiProperty) {
            PdiProperty property = (PdiProperty) objectUnderMouse;
            dlgTitle = String.format("Info for property [%s]", property.getName());
            nodeInfo = String.format("Full path: %s \nPdi Path: %s", property.getFullPath(), Arrays.toString(property.getPdiPath()));

        } else {
            return;
        }
        JOptionPane.showMessageDialog(PDIClientView.this, nodeInfo, dlgTitle, JOptionPane.INFORMATION_MESSAGE);
    }//GEN-LAST:event_mnuShowNodeInfoActionPerformed

    /**
     * Fills in the fixed name and version texts and shows the shared about box over this frame.
     */
    private void aboutMenuItemActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_aboutMenuItemActionPerformed
        ApplicationProperties properties = new ApplicationProperties();
        properties.setApplicationName(applicationTitle);
        properties.setApplicationVersion("1.0.0.9.0.1");
        properties.setJavaVersion("1.8.0");
        properties.setParentFrame(this);
        properties.showAboutBox();
    }//GEN-LAST:event_aboutMenuItemActionPerformed

    /**
     * Only .xml files can be chosen because the accept-all filter is turned off.
     */
    private void readFromXml() {
        JFileChooser fc = new JFileChooser("C:\\Users\\exampleuser\\Desktop\\Pi\\Export\\");
        fc.addChoosableFileFilter(new FileNameExtensionFilter("XML FILES", "xml"));
        fc.setAcceptAllFileFilterUsed(false);
        int result = fc.showOpenDialog(trePdi);
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = fc.getSelectedFile();

            PdiStreamer ps = new PdiStreamer();
            try {
                // On success the loaded tree replaces pt and the view; on a streaming error only a
                // dialog is shown and the previous tree stays.
                pt = ps.readPdiTreeFromXml(file);
                showPdiTree(pt);
            } catch (PdiStreamingException ex) {
                JOptionPane.showMessageDialog(PDIClientView.this, ex.toString());
            }
            System.out.println(file.toPath());
        }
    }

    /**
     *
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        /* Set the Nimbus look and feel */
        //<editor-fold defaultstate="collapsed" desc=" Look and feel setting code (optional) ">
        //If Nimbus is not available, stay with the default look and feel.
        try {
            // Uses Nimbus only if it is installed; otherwise the default look and feel stays.
            for (javax.swing.UIManager.LookAndFeelInfo info : javax.swing.UIManager.getInstalledLookAndFeels()) {
                if ("Nimbus".equals(info.getName())) {
                    javax.swing.UIManager.setLookAndFeel(info.getClassName());
                    break;
                }
            }
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | javax.swing.UnsupportedLookAndFeelException ex) {
            Logger.getLogger(PDIClientView.class.getName()).log(Level.SEVERE, null, ex);
        }
        //</editor-fold>

        /* Create and display the form */
        EventQueue.invokeLater(() -> {
            // The frame is built and shown on the event dispatch thread, as Swing requires.
            new PDIClientView().setVisible(true);
        });
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JMenu ProtocolMenu;
    private javax.swing.JMenuItem aboutMenuItem;
    private javax.swing.JButton btnReadFromDevice;
    private javax.swing.JMenuItem exitMenuItem;
    private javax.swing.JMenu fileMenu;
    private javax.swing.JMenu helpMenu;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JLabel lblComTracker;
    private javax.swing.JMenuBar menuBar;
    private javax.swing.JMenuItem mnuShowNodeInfo;
    private javax.swing.JMenuItem openXmlMenuItem;
    private javax.swing.JPopupMenu pmuPdiTree;
    private javax.swing.JPanel pnlPropertiesPane;
    private javax.swing.JMenu serialPortMenu;
    private javax.swing.JTree trePdi;
    // End of variables declaration//GEN-END:variables

    @Override
    public void pdiPropertyChanged(PdiProperty pdiProperty) {
        // Property edits from the pane are queued to the worker thread as a write, while a
        // connection is running. The result comes back as PDICLIENT_SET_PROPERTY.
        if (clientThread != null) {
            clientThread.put(PDIClientCommand.getSetProperty(pdiProperty, this));
        }
    }

    /**
     * Can arrive from outside the event thread, so the label update goes through invokeLater.
     * Error messages turn the text red and all others turn it black.
     */
    @Override
    public void handleComProgressMsg(ComProgressMessage progressMsg) {
        SwingUtilities.invokeLater(() -> {
            if (progressMsg.getType().isError()) {
                lblComTracker.setForeground(Color.red);

            } else {
                lblComTracker.setForeground(Color.black);
            }
            lblComTracker.setText(progressMsg.getLabel());
        });
    }

}
