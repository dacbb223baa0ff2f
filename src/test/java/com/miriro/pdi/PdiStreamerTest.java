/*
 * Reads the XML fixtures through PdiStreamer and checks the resulting PdiTree. It covers node
 * captions and parents, dotted full paths, 1-based PDI index paths, property types with their
 * units, enum labels and formats, and the text each value shows. A second test expects
 * PdiStreamingException for files with a different layout.
 */
package com.miriro.pdi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class PdiStreamerTest {

    /**
     * The node's first property in iteration order.
     */
    private static PdiProperty first(PdiNode node) {
        return node.getProperties().iterator().next();
    }

    @Test
    void readsNodesNestedNodesAndPropertiesWithTheirParents() throws Exception {
        PdiTree tree = new PdiStreamer().readPdiTreeFromXml(new File("src/test/resources/pdi-tree.xml"));
        PdiNode root = tree.getRoot();
        assertEquals("PDI Export", root.getCaption());
        assertEquals(2, root.getChildren().size());
        PdiNode settings = root.getChildren().getNodeAtIndex(0);
        PdiNode motor = settings.getChildren().getNodeAtIndex(1);
        PdiNode network = root.getChildren().getNodeAtIndex(1);
        assertSame(root, settings.getParentNode());
        assertSame(settings, motor.getParentNode());
        assertEquals("PDI Export.Settings.Motor", motor.getFullPath());
        // Paths count from 1, and the root is [1]. Settings is the root's first child, giving [1,
        // 1]. Motor is Settings' second child, giving [1, 1, 2], and Network is the root's second
        // child, giving [1, 2].
        assertArrayEquals(new int[] {1, 1, 2}, motor.getPdiPath());
        assertArrayEquals(new int[] {1, 2}, network.getPdiPath());

        PdiProperty current = first(motor);
        assertSame(motor, current.getParentNode());
        assertEquals("PDI Export.Settings.Motor.Current", current.getFullPath());
        // A property's path is its node's path plus the property's own 1-based index. Current is
        // the first property on Motor, so its path ends in 1.
        assertArrayEquals(new int[] {1, 1, 2, 1}, current.getPdiPath());
        assertEquals("A", ((PdiPropertyValue) current).getUnit());
        assertEquals(1, current.getFormat().getDigits());

        PdiProperty[] settingsProperties = new PdiProperty[2];
        int i = 0;
        for (PdiProperty p : settings.getProperties()) {
            settingsProperties[i++] = p;
        }
        assertEquals("rpm", ((PdiPropertyValue) settingsProperties[0]).getUnit());
        assertEquals(Arrays.asList("Off", "Auto", "Manual"), ((PdiPropertyEnum) settingsProperties[1]).getEnumLabels());
        // The second property of Settings has the same path as Motor, [1, 1, 2], because property
        // indexes and child indexes are counted separately.
        assertArrayEquals(new int[] {1, 1, 2}, settingsProperties[1].getPdiPath());
        assertEquals(PdiPropertyFormat.PropertyFormatType.STRING, first(network).getFormat().getType());

        assertEquals(42, current.getValue());
        // The stored 42 with one digit reads as 4.2. An enum value of 1 reads as the label at
        // index 1, Auto.
        assertEquals("4.2", current.valueToString());
        assertEquals(1, settingsProperties[1].getValue());
        assertEquals("Auto", settingsProperties[1].valueToString());
        assertEquals("pdi-1", first(network).valueToString());
    }

    @Test
    void anotherLayoutIsRefused() {
        // Each of these fixtures must make the read throw PdiStreamingException, so no tree comes
        // back for either.
        assertThrows(PdiStreamingException.class,
                () -> new PdiStreamer().readPdiTreeFromXml(new File("src/test/resources/pdi-wrong-root.xml")));
        assertThrows(PdiStreamingException.class,
                () -> new PdiStreamer().readPdiTreeFromXml(new File("src/test/resources/pdi-two-roots.xml")));
    }
}
