/*
 * Builds a Swing editor for the properties of one PdiNode: one row per property, under a bold
 * header showing the node caption. setPdiNode clears the old rows, picks a row editor for each
 * property from its attribute, enum class and format, builds every row's widgets and then loads
 * their values. Each row hands user edits back to its property on Enter, focus loss, button click
 * or combo selection, and calls the PdiPropertyUpdate listener only when its change check returns
 * true. updateLiveData reloads just the rows whose property carries the live flag, so polled
 * values can be refreshed without rebuilding the rows.
 */
package com.miriro.pdi;

import com.gc.ip.JIPv4TextField;

import welbetia.FormattedDoubleField;
import welbetia.FormattedIntegerField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.SoftBevelBorder;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Build somethig lik this:
 *
 * <p>
 * ---------------------------------------------
 *
 * PROPERIES |caption | value | unit |
 *
 * propety 1 |propety 1 caption | ###### | propety 1 unit | -----------------
 * propety 2 ||| -----------------
 *
 * propety 3 |propety 3 caption | combo box | | propety 3 unit | | combo box
 * content | ---------------------------------------------
 * </p>
 */
public class PdiPropertiesPane {

    /**
     * Receives each property whose row editor reports a change, and each property whose command
     * button is clicked.
     */
    private final PdiPropertyUpdate listener;
    private final PropertiesPanel propertiesPanel;
    private final Header header;
    /**
     * Node last passed to setPdiNode, possibly null; it is kept only for getPdiNode.
     */
    private PdiNode pdiNode;

    /**
     * Bold label added first to the owner's vertical layout, so it sits above the property rows.
     */
    private class Header {

        private final JLabel lblHeader;

        public Header(JPanel owner) {
            lblHeader = new JLabel("");
            lblHeader.setFont(new Font("Tahoma", Font.BOLD, 12)); // NOI18N
            lblHeader.setHorizontalTextPosition(SwingConstants.TRAILING);
            lblHeader.setAlignmentX(Component.LEFT_ALIGNMENT);

            owner.add(lblHeader);
        }

        public void setText(String text) {
            lblHeader.setText(text);
        }
    }

    /**
     * Holds the grid of row editors for the current node; propertyPanelList keeps the editors in
     * property order so update and updateLiveData can reach them after their Swing rows are built.
     */
    private class PropertiesPanel {

        /**
         * Base for one row: the constructor adds an empty row panel to the grid, buildUi fills it,
         * update loads the property value into it, and writePropertyWhenChanged sends edits back.
         * buildUi must run before update, because the subclasses create their widgets in buildUi.
         */
        private abstract class PropertyPanel {

            protected final PdiProperty property; // edited property
            private JLabel propertyLabel; // left label
            protected final JPanel propertyPanel; // owner panel for this property editor
            /**
             * Read once from the attribute flags when the row is made; updateLiveData checks this
             * field, not the attribute.
             */
            protected final boolean containsLiveData;

            public PropertyPanel(PdiProperty property, int index) {
                this.property = property;
                containsLiveData = property.getAttribute().isLiveData();
                propertyPanel = new JPanel();
                // Adding here, in constructor order, makes the grid rows follow the property order
                // of the node.
                propertiesPanel.add(propertyPanel);
                // Alternating stripes by property index: index 0 is white, 1 light gray, 2 white,
                // and so on.
                if (index % 2 > 0) {
                    propertyPanel.setBackground(Color.LIGHT_GRAY);
                } else {
                    propertyPanel.setBackground(Color.WHITE);
                }
            }

            protected void buildUi() {
                // Four cells with the property name first; subclasses add their editor and unit
                // cells after it.
                propertyPanel.setLayout(new GridLayout(1, 4));
                propertyLabel = new JLabel(property.toString());
                propertyPanel.add(propertyLabel);
            }

            /**
             * Does nothing by default; rows that show a value override it.
             */
            protected void update() {
            }

            /**
             * The subclass checks hand the edited value to the property (through valueFromString,
             * or setValue for the combo) before answering, and the listener is called only when
             * the answer is true.
             */
            protected void writePropertyWhenChanged() {
                if (isPropertyChanged()) {
                    PdiPropertiesPane.this.listener.pdiPropertyChanged(property);
                }
            }

            /**
             * Called from the event handlers, so only after buildUi has created the widgets.
             */
            protected abstract boolean isPropertyChanged();

            public boolean isContainsLiveData() {
                return containsLiveData;
            }
        }

        /**
         * Row with a single centred button and no value display, used for properties with the
         * button attribute.
         */
        private class CommandPropertyPanel extends PropertyPanel {

            private JButton btnCommand;

            public CommandPropertyPanel(PdiProperty property, int index) {
                super(property, index);
            }

            @Override
            protected void buildUi() {
                // Three cells with glue on either side keep the button in the middle cell;
                // super.buildUi is not called, so no name label is added and the name appears only
                // on the button.
                propertyPanel.setLayout(new GridLayout(1, 3));
                // central button
                btnCommand = new JButton(property.toString());
                btnCommand.addActionListener(this::btnPdiPropertyCommandActionPerformed);
                propertyPanel.add(Box.createHorizontalGlue());
                propertyPanel.add(btnCommand);
                propertyPanel.add(Box.createHorizontalGlue());
            }

            private void btnPdiPropertyCommandActionPerformed(java.awt.event.ActionEvent evt) {
                writePropertyWhenChanged();
            }

            @Override
            protected boolean isPropertyChanged() {
                // Always true, so every click reaches the listener.
                return true;
            }
        }

        /**
         * Row for INTEGER-format properties with a non-zero digit count: writeable properties get
         * a formatted number field bounded by the property's min and max, others a bold read-only
         * label. Both forms add a unit label taken from PdiPropertyValue.
         */
        private class DoubleValuePropertyPanel extends PropertyPanel implements FocusListener {

            private JFormattedTextField textEdit;
            private JLabel textDisplay;

            public DoubleValuePropertyPanel(PdiProperty property, int index) {
                super(property, index);
            }

            @Override
            protected void buildUi() {
                super.buildUi();
                // The writeable flag chooses which widget exists; update checks the same flag so
                // it touches only the one built here.
                if (property.getAttribute().writeable()) {
                    // editable
                    textEdit = new FormattedDoubleField(property.getMinValue(), property.getMaxValue(), 0, property.getFormat().getDigits());
                    textEdit.setHorizontalAlignment(JTextField.RIGHT);
                    textEdit.addFocusListener(this);
                    textEdit.addActionListener(this::txePdiPropertyValueActionPerformed);
                    propertyPanel.add(textEdit);
                    propertyPanel.add(new JLabel(((PdiPropertyValue) property).getUnit()));
                } else {
                    // display only
                    textDisplay = new JLabel(property.valueToString(), SwingConstants.CENTER);
                    textDisplay.setFont(new java.awt.Font(textDisplay.getFont().getFontName(), Font.BOLD, textDisplay.getFont().getSize()));
                    propertyPanel.add(textDisplay);
                    propertyPanel.add(new JLabel(((PdiPropertyValue) property).getUnit()));
                }
            }

            @Override
            protected void update() {
                if (property != null) {
                    if (property.getAttribute().writeable()) {
                        // editable
                        textEdit.setText(property.valueToString());
                    } else {
                        // display only
                        textDisplay.setText(property.valueToString());
                    }
                }
            }

            @Override
            protected boolean isPropertyChanged() {
                // Text that fails the field's input verifier is never passed to the property, so
                // it gives no notification.
                if (textEdit.getInputVerifier().verify(textEdit)) {
                    return property.valueFromString(textEdit.getText());
                }
                return false;
            }

            protected void txePdiPropertyValueActionPerformed(java.awt.event.ActionEvent evt) {
                writePropertyWhenChanged();
            }

            @Override
            public void focusGained(FocusEvent e) {
                // Selecting everything on focus lets a typed value replace the old one.
                textEdit.selectAll();
            }

            @Override
            public void focusLost(FocusEvent e) {
                // Leaving the field commits the edit just as pressing Enter does.
                writePropertyWhenChanged();
            }
        }

        /**
         * Row for INTEGER-format properties with zero digits, and the fallback for format types
         * the selector does not handle; layout and commit steps match the double row, with a
         * whole-number field.
         */
        private class IntValuePropertyPanel extends PropertyPanel implements FocusListener {

            private JFormattedTextField textEdit;
            private JLabel textDisplay;

            public IntValuePropertyPanel(PdiProperty property, int index) {
                super(property, index);
            }

            @Override
            protected void buildUi() {
                super.buildUi();
                if (property.getAttribute().writeable()) {
                    // editable
                    textEdit = new JFormattedTextField(PdiViewUtils.getPropertyEditMask(property));
                    textEdit = new FormattedIntegerField(property.getMinValue(), property.getMaxValue());
                    textEdit.setHorizontalAlignment(JTextField.RIGHT);
                    textEdit.addFocusListener(this);
                    textEdit.addActionListener(this::txePdiPropertyValueActionPerformed);
                    propertyPanel.add(textEdit);
                    propertyPanel.add(new JLabel(((PdiPropertyValue) property).getUnit()));
                } else {
                    // display only
                    textDisplay = new JLabel(property.valueToString(), SwingConstants.CENTER);
                    textDisplay.setFont(new java.awt.Font(textDisplay.getFont().getFontName(), Font.BOLD, textDisplay.getFont().getSize()));
                    propertyPanel.add(textDisplay);
                    propertyPanel.add(new JLabel(((PdiPropertyValue) property).getUnit()));
                }
            }

            @Override
            protected void update() {
                if (property != null) {
                    if (property.getAttribute().writeable()) {
                        // editable
                        textEdit.setText(property.valueToString());
                    } else {
                        // display only
                        textDisplay.setText(property.valueToString());
                    }
                }
            }

            @Override
            protected boolean isPropertyChanged() {
                if (textEdit.getInputVerifier().verify(textEdit)) {
                    return property.valueFromString(textEdit.getText());
                }
                return false;
            }

            protected void txePdiPropertyValueActionPerformed(java.awt.event.ActionEvent evt) {
                writePropertyWhenChanged();
            }

            @Override
            public void focusGained(FocusEvent e) {
                textEdit.selectAll();
            }

            @Override
            public void focusLost(FocusEvent e) {
                writePropertyWhenChanged();
            }
        }

        /**
         * Row for IPADDRESS-format properties; the writeable form uses a JIPv4TextField, loaded
         * with setIp and read back as text.
         */
        private class IpAddressPropertyPanel extends PropertyPanel implements FocusListener {

            private JIPv4TextField jipv4TextField;
            private JLabel textDisplay;

            public IpAddressPropertyPanel(PdiProperty property, int index) {
                super(property, index);
            }

            @Override
            protected void buildUi() {
                super.buildUi();
                if (property.getAttribute().writeable()) {
                    // editable
                    jipv4TextField = new JIPv4TextField();
                    jipv4TextField.addFocusListener(this);
                    jipv4TextField.addActionListener(this::txePdiPropertyIpAddressActionPerformed);
                    propertyPanel.add(jipv4TextField);
                    propertyPanel.add(new JLabel(((PdiPropertyValue) property).getUnit()));
                } else {
                    // display only
                    textDisplay = new JLabel(property.valueToString());
                    textDisplay.setFont(new java.awt.Font(textDisplay.getFont().getFontName(), Font.BOLD, textDisplay.getFont().getSize()));
                    propertyPanel.add(textDisplay);
                    propertyPanel.add(new JLabel(((PdiPropertyValue) property).getUnit()));
                }
            }

            @Override
            protected void update() {
                if (property != null) {
                    if (property.getAttribute().writeable()) {
                        // editable
                        jipv4TextField.setIp(property.valueToString());
                    } else {
                        // display only
                        textDisplay.setText(property.valueToString());
                    }
                }
            }

            protected void txePdiPropertyIpAddressActionPerformed(java.awt.event.ActionEvent evt) {
                writePropertyWhenChanged();
            }

            @Override
            protected boolean isPropertyChanged() {
                // There is no verifier step here: the field text goes straight to valueFromString,
                // which decides whether it is taken.
                return property.valueFromString(jipv4TextField.getText());
            }

            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                writePropertyWhenChanged();
                // After the commit attempt the field is reloaded from the property, so it shows
                // the value the property holds rather than what was typed.
                update();
            }
        }

        /**
         * Row for STRING-format properties; the editable field caps its length through
         * JTextFieldLimit, with the cap taken from PdiViewUtils for this property.
         */
        private class StringPropertyPanel extends PropertyPanel implements FocusListener {

            private JTextField textEdit;
            private JLabel textDisplay;

            /**
             * Document that refuses a whole insert if it would push the length past limit, rather
             * than cutting it short: with limit 8 and 6 characters present, typing one more is
             * kept but pasting 3 is dropped entirely.
             */
            public class JTextFieldLimit extends PlainDocument {

                private final int limit;
                private final boolean toUppercase = false;

                JTextFieldLimit(int limit) {
                    super();
                    this.limit = limit;
                }

                @Override
                public void insertString(int offset, String str, AttributeSet attr)
                        throws BadLocationException {
                    // A null insert is ignored instead of reaching PlainDocument.
                    if (str == null) {
                        return;
                    }

                    if ((getLength() + str.length()) <= limit) {
                        super.insertString(offset, str, attr);
                    }
                }
            }

            public StringPropertyPanel(PdiProperty property, int index) {
                super(property, index);
            }

            @Override
            protected void buildUi() {
                super.buildUi();
                if (property.getAttribute().writeable()) {
                    // editable
                    textEdit = new JTextField();
                    textEdit.setDocument(new JTextFieldLimit(PdiViewUtils.getStringPropertyMaxlength(property)));
                    textEdit.addFocusListener(this);
                    textEdit.addActionListener(this::txePdiPropertyStringActionPerformed);
                    propertyPanel.add(textEdit);
                    propertyPanel.add(new JLabel(((PdiPropertyValue) property).getUnit()));
                } else {
                    // display only
                    textDisplay = new JLabel(property.valueToString(), SwingConstants.CENTER);
                    textDisplay.setFont(new java.awt.Font(textDisplay.getFont().getFontName(), Font.BOLD, textDisplay.getFont().getSize()));
                    propertyPanel.add(textDisplay);
                    propertyPanel.add(new JLabel(((PdiPropertyValue) property).getUnit()));
                }
            }

            @Override
            protected void update() {
                if (property != null) {
                    if (property.getAttribute().writeable()) {
                        // editable
                        textEdit.setText(property.valueToString());
                    } else {
                        // display only
                        textDisplay.setText(property.valueToString());
                    }
                }
            }

            protected void txePdiPropertyStringActionPerformed(java.awt.event.ActionEvent evt) {
                writePropertyWhenChanged();
            }

            @Override
            protected boolean isPropertyChanged() {
                return property.valueFromString(textEdit.getText());
            }

            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                writePropertyWhenChanged();
            }
        }

        /**
         * Row for PdiPropertyEnum properties: a combo of the enum labels whose selected index is
         * the property's integer value, so label order must match the value numbering.
         */
        private class EnumPropertyPanel extends PropertyPanel {

            private JComboBox<String> comboBox;

            public EnumPropertyPanel(PdiProperty property, int index) {
                super(property, index);
            }

            @Override
            protected void buildUi() {
                super.buildUi();
                PdiPropertyEnum propertyEnum = (PdiPropertyEnum) property;
                // The label list order becomes the index order: index i stands for value i.
                comboBox = new JComboBox<>(new DefaultComboBoxModel(propertyEnum.getEnumLabels().toArray()));
                comboBox.addActionListener(this::cbxPdiPropertyEnumActionPerformed);
                propertyPanel.add(comboBox);
                propertyPanel.add(Box.createHorizontalGlue());
            }

            @Override
            protected void update() {
                // A value outside -1 to label count minus 1 makes setSelectedIndex throw. Any
                // action event this selection fires reaches isPropertyChanged, which finds the
                // index equal to the value and sends nothing.
                comboBox.setSelectedIndex(property.getValue());
            }

            private void cbxPdiPropertyEnumActionPerformed(java.awt.event.ActionEvent evt) {
                writePropertyWhenChanged();
            }

            @Override
            protected boolean isPropertyChanged() {
                if (comboBox.getSelectedIndex() != property.getValue()) {
                    // Stores the new index with setValue, so the property already holds it when
                    // the listener is called.
                    property.setValue(comboBox.getSelectedIndex());
                    return true;
                }
                return false;
            }
        }

        private final ArrayList<PropertyPanel> propertyPanelList;
        private final JPanel propertiesPanel;

        /**
         * Drops the editors and their Swing rows; runs before every rebuild.
         */
        private void clear() {
            propertyPanelList.clear();
            propertiesPanel.removeAll();
        }

        public PropertiesPanel(JPanel owner) {
            this.propertiesPanel = new JPanel();
            propertiesPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
            owner.add(propertiesPanel);
            propertyPanelList = new ArrayList<>();
        }

        /**
         * Picks the row type in a fixed order: button attribute first, then enum class, then
         * format type. For example an INTEGER format with 2 digits gets the double row, and with 0
         * digits the int row.
         */
        private PropertyPanel getPropertyPanel(PdiProperty property, int index) {
            if (property.getAttribute().isButton()) {
                return new CommandPropertyPanel(property, index);
            } else {
                if (property instanceof PdiPropertyEnum) {
                    return new EnumPropertyPanel(property, index);
                } else {
                    switch (property.getFormat().getType()) {
                        case INTEGER:
                            if (property.getFormat().getDigits() == 0) {
                                return new IntValuePropertyPanel(property, index);

                            } else {
                                return new DoubleValuePropertyPanel(property, index);
                            }
                        case STRING:
                            return new StringPropertyPanel(property, index);
                        case IPADDRESS:
                            return new IpAddressPropertyPanel(property, index);
                    }
                }
            }
            // Reached for any format type other than INTEGER, STRING or IPADDRESS; such properties
            // get the whole-number row.
            return new IntValuePropertyPanel(property, index);
        }

        private void update() {
            propertyPanelList.stream().forEach((panel) -> {
                panel.update();
            });
        }

        /**
         * Update panel values only for properties marked as live data.
         */
        private void updateLiveData() {
            // Rows of properties without the live flag keep what they last showed, including edits
            // not yet committed.
            propertyPanelList.stream().forEach((panel) -> {
                if (panel.containsLiveData) {
                    panel.update();
                }
            });
        }

        public void buildUi() {
            propertyPanelList.stream().forEach((panel) -> {
                panel.buildUi();
            });
        }

        /**
         * Order matters: clear, size the grid, create the rows (each adds itself to the grid),
         * build their widgets, then load values; calling update before buildUi would find no
         * widgets.
         */
        public void setPdiNode(PdiNode pdiNode) {
            clear();
            // With no node the grid is left empty and only redrawn.
            if (pdiNode == null) {
                propertiesPanel.revalidate();
                propertiesPanel.repaint();
                return;
            }
            int i = 0;
            // One grid row per property; with no properties the row count is 0, which GridLayout
            // treats as "as many as needed", and the height set below becomes 0.
            propertiesPanel.setLayout(new GridLayout(pdiNode.getProperties().size(), 1));
            propertiesPanel.setBorder(new javax.swing.border.SoftBevelBorder(javax.swing.border.BevelBorder.LOWERED));
            // Fixed 490 pixels wide and 32 per property, e.g. 5 properties give 490 by 160;
            // setting it as minimum, maximum and preferred keeps BoxLayout from stretching or
            // shrinking the grid.
            Dimension dimension = new Dimension(490, pdiNode.getProperties().size() * 32);
            propertiesPanel.setMaximumSize(dimension);
            propertiesPanel.setMinimumSize(dimension);
            propertiesPanel.setPreferredSize(dimension);

            for (PdiProperty property : pdiNode.getProperties()) {
                propertyPanelList.add(getPropertyPanel(property, i++));
            }
            buildUi(); // create property gui panels
            update();   // update values
            // Revalidate makes the container lay out the rows just added.
            propertiesPanel.revalidate();
        }
    } // class PropertiesPanel

    public PdiPropertiesPane(JPanel owner, PdiPropertyUpdate listener) {
        this.listener = listener;
        // The vertical BoxLayout stacks the header and then the grid, in the order they are added
        // below.
        owner.setLayout(new BoxLayout(owner, BoxLayout.Y_AXIS));

        header = new Header(owner);
        // Placeholder text until setPdiNode shows a node caption.
        header.setText("Property");

        propertiesPanel = new PropertiesPanel(owner);

    }

    public void setPdiNode(PdiNode pdiNode) {
        propertiesPanel.clear();
        this.pdiNode = pdiNode;
        if (pdiNode == null) {
            header.setText("");
        } else {
            // PdiNode.toString returns the node caption.
            header.setText(pdiNode.toString());
        }
        propertiesPanel.setPdiNode(pdiNode);
    }

    /**
     * Refresh the editors of properties marked as live data.
     */
    public void updateLiveData() {
        // Only values are refreshed; rows are not rebuilt, so properties added to the node later
        // appear only after another setPdiNode.
        propertiesPanel.updateLiveData();
    }

    public PdiNode getPdiNode() {
        return pdiNode;
    }

}
