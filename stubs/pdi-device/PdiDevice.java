/*
 * Stand-in for the MIRIRO PDI device. There is no PDI device here: this program answers the
 * TP_CONFIG requests that PdiTPInterface sends, on the device's end of a serial line that socat
 * makes (see start beside it). The frames are made and read with the project's own
 * ComSerialWrapper and ComFunc. Its tree is small and fixed; written values are stored and read
 * back, and the live value is the seconds since the device started.
 *
 * Run after the build: java -cp target/classes stubs/pdi-device/PdiDevice.java DEVICE_END
 */

import com.miriro.communication.ComFunc;
import com.miriro.communication.ComSerialWrapper;
import com.miriro.pdi.PdiPropertyFormat;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PdiDevice {

    private static final int TP_CONFIG = 0xB4;
    private static final int AVAIL = 0;
    private static final int DISCOVER = 1;
    private static final int PROPERTY_DISCOVER = 2;
    private static final int PROPERTY_GET = 3;
    private static final int PROPERTY_SET_WITH_REPLY = 5;
    private static final int ACK = 0x55;
    private static final int NACK = 0x58;
    private static final int TYPE_VALUE = 1;
    private static final int TYPE_ENUM = 2;
    private static final int ATTRIBUTE_LIVE = 0x2000;

    private static class Property {
        private final String caption;
        private final int type;
        private final int min;
        private final int max;
        private final int attribute;
        private final int format;
        // the unit of a value, or the labels of an enum
        private final String[] texts;
        private int value;
        private String text = "";

        Property(String caption, int type, int min, int max, int attribute, int format, int value, String... texts) {
            this.caption = caption;
            this.type = type;
            this.min = min;
            this.max = max;
            this.attribute = attribute;
            this.format = format;
            this.value = value;
            this.texts = texts;
        }

        boolean isString() {
            return new PdiPropertyFormat(format).getType() == PdiPropertyFormat.PropertyFormatType.STRING;
        }
    }

    private static class Node {
        private final String caption;
        private final List<Node> children = new ArrayList<>();
        private final List<Property> properties = new ArrayList<>();

        Node(String caption, Property... properties) {
            this.caption = caption;
            this.properties.addAll(Arrays.asList(properties));
        }
    }

    private final Node root;
    private final long started = System.currentTimeMillis();
    private final ComSerialWrapper wrapper = new ComSerialWrapper();

    public PdiDevice() {
        root = new Node("PDI Device",
                new Property("Uptime", TYPE_VALUE, 0, Integer.MAX_VALUE, 1 | ATTRIBUTE_LIVE, 0, 0, "s"));
        Node settings = new Node("Settings",
                new Property("Speed", TYPE_VALUE, 0, 5000, 3, 0, 1500, "rpm"),
                new Property("Gain", TYPE_VALUE, 0, 10000, 3, 2, 250, "dB"),
                new Property("Mode", TYPE_ENUM, 0, 2, 3 | 0x1000, 0, 1, "Off", "Auto", "Manual"),
                new Property("Reset", TYPE_VALUE, 0, 1, 2 | 16, 0, 0, ""));
        Property name = new Property("Name", TYPE_VALUE, 0, 16, 3, 0x1008, 0, "");
        name.text = "pdi-1";
        // 192.168.1.10, the first block in the lowest byte
        Node network = new Node("Network", name,
                new Property("Address", TYPE_VALUE, 0, 0, 3, 0x3000, 192 | 168 << 8 | 1 << 16 | 10 << 24, ""));
        root.children.add(settings);
        root.children.add(network);
    }

    /** The node at a path of 1-based indexes, the root being [1]; null if there is none. */
    private Node node(int[] path) {
        if (path.length == 0 || path[0] != 1) {
            return null;
        }
        Node node = root;
        for (int i = 1; i < path.length; i++) {
            if (path[i] < 1 || path[i] > node.children.size()) {
                return null;
            }
            node = node.children.get(path[i] - 1);
        }
        return node;
    }

    /** The property at a node path followed by the property's 1-based index; null if there is none. */
    private Property property(int[] path) {
        Node node = node(Arrays.copyOf(path, Math.max(path.length - 1, 0)));
        if (node == null || path[path.length - 1] < 1 || path[path.length - 1] > node.properties.size()) {
            return null;
        }
        return node.properties.get(path[path.length - 1] - 1);
    }

    private static ComFunc echo(int command, int[] path) {
        ComFunc reply = new ComFunc();
        reply.addCommand(TP_CONFIG, command);
        for (int b : path) {
            reply.addByte(b);
        }
        return reply;
    }

    private void addValue(ComFunc reply, Property property) {
        if (property.isString()) {
            reply.addNullTerminatedString(property.text);
        } else {
            reply.addInteger(property.value);
        }
    }

    /** The answer to one unwrapped request. */
    ComFunc answer(int[] data) {
        ComFunc request = new ComFunc(data);
        ComFunc nack = new ComFunc();
        nack.addByte(NACK);
        if (data.length < 2 || request.getByte() != TP_CONFIG) {
            return nack;
        }
        int command = request.getByte();
        int[] path = Arrays.copyOfRange(data, 2, data.length);
        switch (command) {
            case AVAIL: {
                ComFunc ack = new ComFunc();
                ack.addByte(ACK);
                return ack;
            }
            case DISCOVER: {
                Node node = node(path);
                if (node == null) {
                    return nack;
                }
                ComFunc reply = echo(command, path);
                reply.addByte(node.children.size());
                reply.addByte(node.properties.size());
                reply.addNullTerminatedString(node.caption);
                return reply;
            }
            case PROPERTY_DISCOVER: {
                Property property = property(path);
                if (property == null) {
                    return nack;
                }
                ComFunc reply = echo(command, path);
                reply.addByte(property.type);
                reply.addInteger(property.min);
                reply.addInteger(property.max);
                reply.addByte(property.attribute >> 8);
                reply.addByte(property.attribute);
                reply.addByte(property.format >> 8);
                reply.addByte(property.format);
                reply.addNullTerminatedString(property.caption);
                for (String text : property.texts) {
                    reply.addNullTerminatedString(text);
                }
                return reply;
            }
            case PROPERTY_GET: {
                Property property = property(path);
                if (property == null) {
                    return nack;
                }
                if ((property.attribute & ATTRIBUTE_LIVE) != 0) {
                    property.value = (int) ((System.currentTimeMillis() - started) / 1000);
                }
                ComFunc reply = echo(command, path);
                reply.addByte(1);
                addValue(reply, property);
                return reply;
            }
            case PROPERTY_SET_WITH_REPLY: {
                // the path ends at the parameter byte 0, since path indexes start at 1
                List<Integer> setPath = new ArrayList<>();
                for (int b = request.getByte(); b != 0; b = request.getByte()) {
                    setPath.add(b);
                }
                path = setPath.stream().mapToInt(Integer::intValue).toArray();
                Property property = property(path);
                if (property == null) {
                    return nack;
                }
                if (property.isString()) {
                    property.text = request.getNullTerminatedString();
                } else {
                    property.value = request.getInteger();
                }
                System.out.println("set " + property.caption + " " + Arrays.toString(path) + " = "
                        + (property.isString() ? property.text : String.valueOf(property.value)));
                ComFunc reply = echo(command, path);
                reply.addByte(0);
                addValue(reply, property);
                reply.addByte(1);
                return reply;
            }
            default:
                return nack;
        }
    }

    /** Reads frames from the line and writes an answer to each, until the line ends. */
    void serve(InputStream in, OutputStream out) throws IOException {
        int[] frame = new int[512];
        int size = 0;
        boolean dleFound = false;
        for (int b = in.read(); b >= 0; b = in.read()) {
            if (size == 0) {
                // a frame starts with DLE STX; a doubled DLE is no start
                if (b == ComSerialWrapper.DLE) {
                    dleFound = !dleFound;
                } else {
                    if (b == ComSerialWrapper.STX && dleFound) {
                        frame[size++] = ComSerialWrapper.DLE;
                        frame[size++] = ComSerialWrapper.STX;
                    }
                    dleFound = false;
                }
                continue;
            }
            frame[size++] = b;
            if (b == ComSerialWrapper.DLE) {
                dleFound = !dleFound;
            } else if (b == ComSerialWrapper.ETX && dleFound) {
                int[] reply = wrapper.wrap(answer(wrapper.unWrap(Arrays.copyOf(frame, size))).getIntArray());
                byte[] bytes = new byte[reply.length];
                for (int i = 0; i < reply.length; i++) {
                    bytes[i] = (byte) reply[i];
                }
                out.write(bytes);
                out.flush();
                size = 0;
                dleFound = false;
            }
            if (size == frame.length) {
                size = 0;
                dleFound = false;
            }
        }
    }

    public static void main(String[] args) throws IOException {
        try (InputStream in = new BufferedInputStream(new FileInputStream(args[0]));
                OutputStream out = new FileOutputStream(args[0])) {
            System.out.println("PDI device stand-in on " + args[0]);
            new PdiDevice().serve(in, out);
        }
    }
}
