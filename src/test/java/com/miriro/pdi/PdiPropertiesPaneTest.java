/*
 * Builds a PdiNode with two numeric properties, shows it in a PdiPropertiesPane on the Swing event
 * thread, then sets text in the pane's integer and double fields and posts an action event after
 * each entry. The pane's write callback adds each written property to the written list, so the
 * list's size and order show which entries led to a write and which were refused.
 */
package com.miriro.pdi;

import static com.gc.ip.IPControlsTest.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import welbetia.FormattedDoubleField;
import welbetia.FormattedIntegerField;

class PdiPropertiesPaneTest {

    /**
     * Filled by the pane's write callback; the test expects one entry per accepted edit, in the
     * order the edits were made.
     */
    private final List<PdiProperty> written = new ArrayList<>();

    private static PdiProperty value(PdiNode node, String name, int format, int value) {
        // The range 0 to 5000 bounds what the fields accept. The format sets the shown digits, so
        // value 250 with format 2 shows as 2.50, while 1500 with format 0 shows as 1500.
        PdiProperty property = new PdiProperty.Builder(node, name).minValue(0).maxValue(5000).attribute(3).format(format)
                .unit("u").build(PdiPropertyValue.class);
        property.setStatus(new PdiPropertyStatus(1));
        property.setValue(value);
        node.getProperties().addProperty(property);
        return property;
    }

    @Test
    void typedNumbersReachThePropertyAndRejectedOnesAreNotWritten() throws Exception {
        PdiNode node = new PdiNode(null, "Settings");
        PdiProperty speed = value(node, "Speed", 0, 1500);
        PdiProperty gain = value(node, "Gain", 2, 250);
        JPanel owner = new JPanel();
        SwingUtilities.invokeAndWait(() -> {
            new PdiPropertiesPane(owner, written::add).setPdiNode(node);
            FormattedIntegerField integerField = find(owner, FormattedIntegerField.class, null);
            FormattedDoubleField doubleField = find(owner, FormattedDoubleField.class, null);
            assertEquals("1500", integerField.getText());
            assertEquals("2.50", doubleField.getText());

            integerField.setText("1600");
            integerField.postActionEvent();
            doubleField.setText("1.05");
            doubleField.postActionEvent();
            // 9999 is above the maximum of 5000, and 12x is not a number, so neither entry may
            // write. The assertions below expect only the first two edits to arrive.
            integerField.setText("9999");
            integerField.postActionEvent();
            integerField.setText("12x");
            integerField.postActionEvent();
        });
        assertEquals(2, written.size());
        assertTrue(written.get(0) == speed && written.get(1) == gain);
        assertEquals(1600, speed.getValue());
        // 1.05 typed into a field showing two digits is stored scaled, as 105.
        assertEquals(105, gain.getValue());
    }
}
