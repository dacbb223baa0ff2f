/*
 * Runs PDIClientThread commands against a DeviceLine at target/ttyPDI0, which a ComSerialSocket
 * opens for the ComDispatcher. Each command is put to the client thread, and the finished command
 * is taken back. The tests check the discovered node tree and its properties, a live value that
 * changes between reads, set commands that survive a fresh discovery, and a failing command that
 * does not stop later ones. OrderAnnotation fixes the order, because the writes in test 3 change
 * values that test 1 expects.
 */
package com.miriro.pdi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miriro.communication.ComDispatcher;
import com.miriro.communication.ComProgressMessage;
import com.miriro.communication.ComSerialSocket;
import com.miriro.pdi.PdiPropertyFormat.PropertyFormatType;
import com.miriro.pdiclient.DeviceLine;
import com.miriro.pdiclient.PDIClientCommand;
import com.miriro.pdiclient.PDIClientThread;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Discovery, live reads and writes against the device stand-in, through PDIClientThread as
 * PDIClientView joins it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PdiDeviceTest {

    /**
     * Shared by all tests. Created once in connect and closed in disconnect.
     */
    private static DeviceLine line;
    private static PDIClientThread clientThread;
    /**
     * Collects progress messages from every command's callback. It is a CopyOnWriteArrayList
     * because other threads may add while the test thread reads.
     */
    private static final List<ComProgressMessage> messages = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void connect() throws Exception {
        line = new DeviceLine("target/ttyPDI0");
        ComDispatcher dispatcher = new ComDispatcher(new ComSerialSocket("target/ttyPDI0"));
        clientThread = new PDIClientThread(() -> { });
        // The dispatcher is started before the client thread is given it.
        dispatcher.start();
        clientThread.start(dispatcher);
    }

    @AfterAll
    static void disconnect() throws Exception {
        clientThread.stop();
        line.close();
    }

    /**
     * Puts one command and takes the next finished one. It asserts that the finished command is
     * the same object and succeeded, so any failure stops the test here.
     */
    private static PDIClientCommand run(PDIClientCommand command) throws InterruptedException {
        clientThread.put(command);
        PDIClientCommand done = clientThread.get();
        assertTrue(done == command && done.isCommandSucceeded());
        return done;
    }

    private static PdiTree discover() throws InterruptedException {
        return (PdiTree) run(PDIClientCommand.getRequestDiscoveryCommand(messages::add)).getResult();
    }

    /**
     * 1-based: index 1 returns the first property in iteration order. Index 0 or an index above
     * the count returns null.
     */
    private static PdiProperty get(PdiNode node, int index) {
        int i = 0;
        for (PdiProperty p : node.getProperties()) {
            if (++i == index) {
                return p;
            }
        }
        return null;
    }

    @Test
    @Order(1)
    void discoveryReadsTheDevicesTree() throws Exception {
        PdiTree tree = discover();
        PdiNode root = tree.getRoot();
        assertEquals("PDI Device", root.getCaption());
        assertEquals(2, root.getChildren().size());
        PdiNode settings = root.getChildren().getNodeAtIndex(0);
        PdiNode network = root.getChildren().getNodeAtIndex(1);
        assertEquals("PDI Device.Settings", settings.getFullPath());
        assertEquals("Network", network.getCaption());
        // A pdi path lists indices from the root: Network is [1, 2], and the Reset property is [1,
        // 1, 4].
        assertArrayEquals(new int[] {1, 2}, network.getPdiPath());

        PdiProperty uptime = get(root, 1);
        assertTrue(uptime.getAttribute().isLiveData() && !uptime.getAttribute().writeable());
        assertEquals("s", ((PdiPropertyValue) uptime).getUnit());

        PdiProperty speed = get(settings, 1);
        assertEquals("Speed", speed.getName());
        assertEquals(1500, speed.getValue());
        assertEquals(5000, speed.getMaxValue());
        assertEquals("rpm", ((PdiPropertyValue) speed).getUnit());
        PdiProperty gain = get(settings, 2);
        // Values are raw integers: with 2 digits, 250 stands for 2.50, and a written "12.34" is
        // stored as 1234.
        assertEquals(2, gain.getFormat().getDigits());
        assertEquals(250, gain.getValue());
        PdiPropertyEnum mode = (PdiPropertyEnum) get(settings, 3);
        assertEquals(Arrays.asList("Off", "Auto", "Manual"), mode.getEnumLabels());
        assertEquals(1, mode.getValue());
        assertTrue(mode.getAttribute().needRebuildTree());
        PdiProperty reset = get(settings, 4);
        assertTrue(reset.getAttribute().isButton());
        assertArrayEquals(new int[] {1, 1, 4}, reset.getPdiPath());

        PdiProperty name = get(network, 1);
        assertEquals(PropertyFormatType.STRING, name.getFormat().getType());
        // For a string property, the maximum value is its length limit.
        assertEquals(16, name.getMaxValue());
        PdiProperty address = get(network, 2);
        assertEquals(PropertyFormatType.IPADDRESS, address.getFormat().getType());
        // IPv4 addresses come back with each part zero-padded to three digits.
        assertEquals("192.168.001.010", ((PdiPropertyValue) address).valueToString());
    }

    @Test
    @Order(2)
    void liveValuesChangeBetweenReads() throws Exception {
        PdiNode root = discover().getRoot();
        PdiProperty uptime = get(root, 1);
        int first = uptime.getValue();
        // Repeats properties requests for up to 5 seconds until the uptime changes. Each request
        // updates the same property object in place.
        for (long end = System.currentTimeMillis() + 5000; uptime.getValue() == first && System.currentTimeMillis() < end;) {
            run(PDIClientCommand.getRequestPropertiesCommand(root, messages::add));
        }
        assertNotEquals(first, uptime.getValue());
    }

    @Test
    @Order(3)
    void setPropertyWritesToTheDevice() throws Exception {
        PdiTree tree = discover();
        PdiNode settings = tree.getRoot().getChildren().getNodeAtIndex(0);
        PdiNode network = tree.getRoot().getChildren().getNodeAtIndex(1);
        // Row 0 writes Speed and Gain in Settings; row 1 writes Name and Address in Network.
        String[][] writes = {{"4321", "12.34"}, {"pdi-test", "10.1.2.3"}};
        messages.clear();
        for (int n = 0; n < 2; n++) {
            for (int i = 0; i < 2; i++) {
                PdiProperty property = get(n == 0 ? settings : network, i + 1);
                assertTrue(property.valueFromString(writes[n][i]));
                run(PDIClientCommand.getSetProperty(property, messages::add));
            }
        }
        // Expects one progress message per set command, each ending in "result: Succeeded".
        assertEquals(4, messages.size());
        for (ComProgressMessage message : messages) {
            assertTrue(message.getLabel().endsWith("result: Succeeded") && !message.getType().isError(), message.getLabel());
        }

        // Discovers again, so the values are read from the device rather than from the edited
        // objects.
        tree = discover();
        settings = tree.getRoot().getChildren().getNodeAtIndex(0);
        network = tree.getRoot().getChildren().getNodeAtIndex(1);
        assertEquals(4321, get(settings, 1).getValue());
        assertEquals(1234, get(settings, 2).getValue());
        assertEquals("pdi-test", get(network, 1).valueToString());
        assertEquals("010.001.002.003", get(network, 2).valueToString());
        // The line's log records the Gain write at path [1, 1, 2] with the raw value 1234.
        assertTrue(line.log().contains("set Gain [1, 1, 2] = 1234"), line.log());
    }

    @Test
    @Order(4)
    void aFailingCommandLeavesTheThreadServing() throws Exception {
        // A properties request for a null node fails. The thread still hands it back marked
        // failed, and a later discovery must finish within 30 seconds.
        PDIClientCommand failing = PDIClientCommand.getRequestPropertiesCommand(null, messages::add);
        clientThread.put(failing);
        assertTrue(clientThread.get() == failing && !failing.isCommandSucceeded());
        assertEquals("PDI Device", assertTimeoutPreemptively(Duration.ofSeconds(30), () -> discover()).getRoot().getCaption());
    }
}
