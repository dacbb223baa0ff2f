/*
 * Talks a request/reply protocol through a ComDispatcher to discover a device's tree of nodes and
 * properties, and to read and write property values. Each exchange is an inner ComFrame class. Its
 * getData builds the outgoing ComFunc from TP_CONFIG, a sub-command and the PDI path bytes. Its
 * setData checks that the reply echoes that header and path before it stores the parsed fields.
 * The public methods pass a frame to dispatcher.putGet and then read the frame's fields.
 * readPdiNode walks the tree depth-first from the root, and progress text goes to the tracker
 * given at construction or to a shared no-op tracker.
 */
package com.miriro.pdi;

import com.miriro.communication.ComDispatcher;
import com.miriro.communication.ComFrame;
import com.miriro.communication.ComFunc;
import com.miriro.communication.ComProgressMessage;
import com.miriro.communication.ComProgressTracker;
import com.miriro.communication.ComResult;

import java.util.ArrayList;
import java.util.Arrays;

public class PdiTPInterface {
    /**
     * Command byte that opens every request; each reply parser requires it back as the first
     * received byte.
     */
    private static final int TP_CONFIG = 0xB4;
    /**
     * Sub-command codes sent right after TP_CONFIG; each frame checks that its own code is echoed
     * as the second reply byte.
     */
    private static final int TP_CONFIG_AVAIL = 0;
    private static final int TP_CONFIG_DISCOVER = 1;
    private static final int TP_CONFIG_PROPERTY_DISCOVER = 2;
    private static final int TP_CONFIG_PROPERTY_GET = 3;
    @SuppressWarnings("unused")
    private static final int TP_CONFIG_PROPERTY_SET = 4;
    private static final int TP_CONFIG_PROPERTY_SET_WITH_REPLY = 5;

    /**
     * Shared no-op tracker, so progressTracker is never null and progress calls need no null
     * check.
     */
    private static class DummyProgressTracker implements ComProgressTracker {
        private static final DummyProgressTracker instance = new DummyProgressTracker();

        @Override
        public void handleComProgressMsg(ComProgressMessage progressMsg) {}

        public static DummyProgressTracker instance() {
            return instance;
        }
    }

    private final ComProgressTracker progressTracker;

    public PdiTPInterface(ComProgressTracker progressTracker) {
        // A null tracker falls back to the shared no-op instance, the same as the no-argument
        // constructor.
        if (progressTracker == null) {
            this.progressTracker = DummyProgressTracker.instance;
        } else {
            this.progressTracker = progressTracker;
        }
    }

    public PdiTPInterface() {
        this.progressTracker = DummyProgressTracker.instance;
    }

    /**
     * Availability query: sends only the command pair and records the reply's acknowledge flag.
     */
    private class InterfaceAvail implements ComFrame {
        private volatile boolean avail;
        private boolean succeeded = false;

        @Override
        public ComFunc getData() {
            ComFunc comFunc = new ComFunc();
            comFunc.addCommand(TP_CONFIG, TP_CONFIG_AVAIL);
            return comFunc;
        }

        @Override
        public boolean setData(ComFunc func) {
            System.out.println(Arrays.toString(func.getIntArray()));
            // The returned result requires exactly one received byte, but avail is taken from
            // isAck either way; isAvail reads avail only when putGet returns RESULT_OK.
            boolean result = func.getReceivedSize() == 1;
            avail = func.isAck();
            return result;
        }
    }

    /**
     * Discovers one node by its path and reads its child count, property count and caption.
     */
    private class InterfaceDiscover implements ComFrame {

        /**
         * Full path from the root to this node; each entry is sent as one byte.
         */
        private final int[] pdiPath;
        private volatile int nrOfChildren = 0;
        private volatile int nrOfProperties = 0;
        private String caption = "";
        private volatile boolean succeeded = false;

        public InterfaceDiscover(PdiNode parentNode, int childIndex) {

            // A child's path is its parent's path plus the child index masked to a byte: parent
            // [1, 2] with childIndex 3 gives [1, 2, 3]. With no parent, the root is addressed by
            // [childIndex] alone.
            if (parentNode != null) {
                pdiPath = Arrays.copyOf(parentNode.getPdiPath(), parentNode.getPdiPath().length + 1);
                pdiPath[pdiPath.length - 1] = childIndex & 0xFF;
            } else {
                pdiPath = new int[] {childIndex};
            }
        }

        @Override
        public ComFunc getData() {
            ComFunc func = new ComFunc();
            func.addCommand(TP_CONFIG, TP_CONFIG_DISCOVER);
            for (int i = 0; i < pdiPath.length; i++) {
                func.addByte(pdiPath[i] & 0xFF);
            }
            return func;
        }

        @Override
        public boolean setData(ComFunc func) {
            // 2 bytes header + length of received pdiPath + 2 bytes data + zero terminated
            // caption, which may be empty
            succeeded = func.getReceivedSize() > 2 + pdiPath.length + 2;
            // Length example: for path [1, 2] more than 2 + 2 + 2 = 6 bytes are needed, so at
            // least the terminating zero of an empty caption is present.
            if (succeeded) {
                // The && reads the second byte only if the first matched, and the loop ANDs each
                // echoed path entry in order, so one mismatch fails the frame. These reads also
                // move the ComFunc cursor to the payload.
                succeeded = func.getByte() == TP_CONFIG && func.getByte() == TP_CONFIG_DISCOVER;
                for (int i = 0; i < pdiPath.length; i++) {
                    succeeded &= func.getByte() == pdiPath[i];
                }
            }
            if (succeeded) {
                // Both counts are single bytes, so a node can report at most 255 children and 255
                // properties; readPdiNode then queries them with 1-based indexes.
                nrOfChildren = func.getByte();
                nrOfProperties = func.getByte();
                caption = func.getNullTerminatedString();
            }
            return succeeded;
        }

        public int getNrOfChildren() {
            return nrOfChildren;
        }

        public int getNrOfProperties() {
            return nrOfProperties;
        }

        public String getCaption() {
            return caption;
        }

    }

    /**
     * Reads the description of one property: type, range, attribute, format, caption, then a unit
     * for TYPE_VALUE or enum labels otherwise.
     */
    private class InterfacePropertyInfo implements ComFrame {

        private int type;
        private int min;
        private int max;
        private int attribute;
        private int format;
        private String caption;
        private final ArrayList<String> enumLabels = new ArrayList<>();
        private final int[] pdiPath;
        private String unit;
        private volatile boolean succeeded = false;

        public InterfacePropertyInfo(PdiNode parentNode, int propertyIndex) {

            type = 0;
            // min and max start at the full int range and keep these values unless a valid reply
            // overwrites them.
            min = Integer.MIN_VALUE;
            max = Integer.MAX_VALUE;
            attribute = 0;
            format = 0;
            caption = "";
            unit = "";
            // The property's path is the parent node's path plus the property index masked to a
            // byte. Unlike InterfaceDiscover, a null parentNode is not handled here.
            pdiPath = Arrays.copyOf(parentNode.getPdiPath(), parentNode.getPdiPath().length + 1);
            pdiPath[pdiPath.length - 1] = propertyIndex & 0xFF;
        }

        @Override
        public ComFunc getData() {
            ComFunc func = new ComFunc();
            func.addCommand(TP_CONFIG, TP_CONFIG_PROPERTY_DISCOVER);
            for (int i = 0; i < pdiPath.length; i++) {
                func.addByte(pdiPath[i] & 0xFF);
            }
            return func;
        }

        @Override
        public boolean setData(ComFunc func) {
            // 2 bytes header + length of received pdiPath + 1 type + 4 min + 4 max
            // + 2 attribute + 2 format, followed by the caption
            succeeded = func.getReceivedSize() > 2 + pdiPath.length + 1 + 1 + 4 + 4 + 2 + 2;
            // Length example: for path [1, 2] the reply must exceed 2 + 2 + 1 + 1 + 4 + 4 + 2 + 2
            // = 18 bytes before the header and path are checked.
            if (succeeded) {
                succeeded = func.getByte() == TP_CONFIG && func.getByte() == TP_CONFIG_PROPERTY_DISCOVER;

                for (int i = 0; i < pdiPath.length; i++) {
                    succeeded &= func.getByte() == pdiPath[i];
                }
            }
            if (succeeded) {
                // Field widths and order must match the reply: a one-byte type, 4-byte min and max
                // via getInteger, then 2-byte attribute and format via getWord.
                type = func.getByte();
                min = func.getInteger();
                max = func.getInteger();
                attribute = func.getWord();
                format = func.getWord();
                caption = func.getNullTerminatedString();
                // TYPE_VALUE is built as a PdiPropertyValue with a unit; every other type is built
                // as a PdiPropertyEnum with labels.
                if (type == PdiProperty.TYPE_VALUE) {
                    unit = func.getNullTerminatedString();
                } else {
                    // every label takes at least its terminating zero byte
                    int maxLabels = func.getReceivedSize();
                    // One label is read for each value 0..max, so max = 2 reads three labels. The
                    // received size caps the loop because every label needs at least one byte,
                    // which keeps a large max from looping far past the data.
                    for (int i = 0; i <= max && i < maxLabels; i++) {
                        enumLabels.add(func.getNullTerminatedString());
                    }
                }
            }
            return succeeded;
        }

        public int getType() {
            return type;
        }

        public int getMin() {
            return min;
        }

        public int getMax() {
            return max;
        }

        public int getAttribute() {
            return attribute;
        }

        public int getFormat() {
            return format;
        }

        public String getCaption() {
            return caption;
        }

        public ArrayList<String> getEnumLabels() {
            return enumLabels;
        }

        public int[] getPdiPath() {
            return pdiPath;
        }

    }

    /**
     * Reads a property's status byte and current value. STRING formats arrive as zero-terminated
     * text, and every other format arrives as a 4-byte integer.
     */
    private class InterfacePropertyGetValue implements ComFrame {
        private final PdiProperty pdiProperty;
        private final boolean isString;
        private int status = 0;
        /**
         * Placeholder text kept when the reply fails or the property is not a string.
         */
        private String valueAsString = "----";
        private int value = 0;
        private volatile boolean succeeded = false;

        public int getStatus() {
            return status;
        }

        public String getValueAsString() {
            return valueAsString;
        }

        public int getValue() {
            return value;
        }

        public InterfacePropertyGetValue(PdiProperty pdiProperty) {
            this.pdiProperty = pdiProperty;
            // Fixed at construction from the property's format; it decides both the expected reply
            // length and how the payload is parsed.
            isString = pdiProperty.getFormat().getType() == PdiPropertyFormat.PropertyFormatType.STRING;
        }

        @Override
        public ComFunc getData() {
            ComFunc func = new ComFunc();
            func.addCommand(TP_CONFIG, TP_CONFIG_PROPERTY_GET);
            for (int i = 0; i < pdiProperty.getPdiPath().length; i++) {
                func.addByte(pdiProperty.getPdiPath()[i]);
            }
            return func;
        }

        @Override
        public boolean setData(ComFunc func) {
            // Length examples for path [1, 2]: a string reply must exceed 5 bytes and an integer
            // reply must exceed 8.
            if (isString) {
                // 2 bytes header + length of received pdiPath + 1 byte status + 1 byte string
                succeeded = func.getReceivedSize() > 2 + pdiProperty.getPdiPath().length + 1;
            } else {
                // 2 bytes header + length of received pdiPath + 1 byte status + 4 bytes
                // property value
                succeeded = func.getReceivedSize() > 2 + pdiProperty.getPdiPath().length + 4;
            }
            // The header and path are still read after a failed length check; &= keeps any earlier
            // failure.
            succeeded &= func.getByte() == TP_CONFIG && func.getByte() == TP_CONFIG_PROPERTY_GET;
            for (int i = 0; i < pdiProperty.getPdiPath().length; i++) {
                succeeded &= func.getByte() == pdiProperty.getPdiPath()[i];
            }
            if (succeeded) {
                // The status byte comes before the value; readPdiPropertyValue wraps it in a
                // PdiPropertyStatus.
                status = func.getByte();
                if (isString) {
                    valueAsString = func.getNullTerminatedString();
                } else {
                    value = func.getInteger();
                }
            } else {
                // The failure log shows the property name, the path sent and the raw received
                // bytes, so a malformed reply can be inspected.
                System.out.println(String.format("%s, send %s, received %s get value bad formated", pdiProperty.getName(), Arrays.toString(pdiProperty.getPdiPath()),
                    Arrays.toString(func.getIntArray())));
            }

            return succeeded;
        }
    }

    /**
     * Writes a property value and checks the device's echo. The reply carries header, path, a
     * params byte, the echoed value, one saved-flag byte and an optional zero-terminated message.
     */
    private class InterfacePropertySetValue implements ComFrame {
        private final PdiProperty pdiProperty;
        private final boolean isString;
        private String receiveMessage = null;
        private volatile boolean succeeded = false;
        private boolean propertySaved = false;

        public String getReceiveMessage() {
            return receiveMessage;
        }

        public boolean isDataOk() {
            return succeeded;
        }

        public boolean isPropertySaved() {
            return propertySaved;
        }

        public InterfacePropertySetValue(PdiProperty pdiProperty) {
            this.pdiProperty = pdiProperty;
            isString = pdiProperty.getFormat().getType() == PdiPropertyFormat.PropertyFormatType.STRING;
        }

        @Override
        public ComFunc getData() {
            ComFunc func = new ComFunc();
            // The with-reply variant is used so that setData can compare the echoed value with the
            // value sent.
            func.addCommand(TP_CONFIG, TP_CONFIG_PROPERTY_SET_WITH_REPLY);
            for (int i = 0; i < pdiProperty.getPdiPath().length; i++) {
                func.addByte(pdiProperty.getPdiPath()[i]);
            }
            /* property params - 0 for this property */
            func.addByte(0);
            // After the path and the zero params byte, the value goes out either as
            // zero-terminated text from valueToString or as a 4-byte integer from getValue,
            // matching the reply parsing below.
            if (isString) {
                func.addNullTerminatedString(pdiProperty.valueToString());
                System.out.println();
            } else {
                func.addInteger(pdiProperty.getValue());
            }
            return func;
        }

        @Override
        public boolean setData(ComFunc func) {
            System.out.println(Arrays.toString(func.getIntArray()));
            succeeded = func.getByte() == TP_CONFIG && func.getByte() == TP_CONFIG_PROPERTY_SET_WITH_REPLY;
            // This length is checked after the header bytes are already consumed; a short reply
            // still leaves succeeded false.
            succeeded &= func.getReceivedSize() > 2 + pdiProperty.getPdiPath().length + 1;
            for (int i = 0; i < pdiProperty.getPdiPath().length; i++) {
                succeeded &= func.getByte() == pdiProperty.getPdiPath()[i];
            }
            succeeded &= func.getByte() == 0; // property parameters == 0

            boolean hasReturnMessage;
            if (isString) {
                // Example for path [1, 2] and value "ab": the exact size without a message is 2 +
                // 2 + 2 + 1 + 1 + 1 = 9 (params byte, string terminator, saved flag). More than 9
                // means a message follows, and fewer fails. The echoed string is compared ignoring
                // case.
                hasReturnMessage = func.getReceivedSize() > 2 + pdiProperty.getPdiPath().length + pdiProperty.valueToString().length() + 1 + 1 + 1;

                succeeded &= hasReturnMessage || func.getReceivedSize() == 2 + pdiProperty.getPdiPath().length + pdiProperty.valueToString().length() + 1 + 1 + 1;
                succeeded &= func.getNullTerminatedString().equalsIgnoreCase(pdiProperty.valueToString());
            }
            else {
                // 2 bytes header + length of received pdiPath + 1 param + 4 bytes Integer + 1 save property
                hasReturnMessage = func.getReceivedSize() > 2 + pdiProperty.getPdiPath().length + 1 + 4 + 1;
                // Example for path [1, 2]: exactly 2 + 2 + 1 + 4 + 1 = 10 bytes means no message,
                // and more than 10 means one follows. The echoed integer must equal getValue
                // exactly.
                succeeded &= hasReturnMessage || func.getReceivedSize() == 2 + pdiProperty.getPdiPath().length + 1 + 4 + 1;
                succeeded &= func.getInteger() == pdiProperty.getValue();
            }
            // The saved flag is read even when earlier checks failed; only a byte value of 1
            // counts as saved.
            propertySaved = func.getByte() == 1;
            if (hasReturnMessage) {
                // Kept so that writePdiPropertyValue can show the device's own text in its
                // progress message.
                receiveMessage = func.getNullTerminatedString();
                System.out.println(receiveMessage);
            }
            return succeeded;
        }
    }

    /**
     * Returns true only when the exchange returns RESULT_OK and the device acknowledged; any other
     * result gives false.
     */
    public boolean isAvail(ComDispatcher dispatcher) throws InterruptedException {
        InterfaceAvail intfAvail = new InterfaceAvail();
        if (dispatcher.putGet(intfAvail) == ComResult.RESULT_OK) {
            return intfAvail.avail;
        }
        else {
            return false;
        }
    }

    /* Recurent function for PDI discovering. Call from root with param null */
    public PdiNode readPdiNode(PdiNode parentNode, int childIndex, ComDispatcher dispatcher)
        throws PdiStreamingException, InterruptedException {
        // Each discovered node is attached to its parent before its properties and children are
        // read. Properties are read in index order, and each readable one has its value fetched at
        // once. Any failed exchange throws PdiStreamingException and stops the walk.
        String msg;
        InterfaceDiscover intfDiscover = new InterfaceDiscover(parentNode, childIndex);
        if (parentNode == null) {
            msg = "Discover root";
        } else {
            msg = String.format("Discover node %s path %s", parentNode.getCaption(), Arrays.toString(parentNode.getPdiPath()));
        }
        progressTracker.handleComProgressMsg(ComProgressMessage.instanceMessage(msg));
        // A failed discover skips straight to the exception, whose text is the progress message
        // plus " Failed".
        if (dispatcher.putGet(intfDiscover).isSucceeded()) {
            PdiNode childNode = new PdiNode(parentNode, intfDiscover.getCaption());
            if (parentNode != null) {
                // The recursive calls below discard their return value and rely on this attachment
                // to build the tree.
                parentNode.getChildren().addNode(childNode);
            }

            for (int i = 0; i < intfDiscover.nrOfProperties; i++) {
                // Property indexes are sent 1-based, so the first property is i + 1 = 1; child
                // nodes use the same numbering.
                PdiProperty pdiProperty = readPdiProperty(childNode, i + 1, dispatcher);
                if (pdiProperty == null) {
                    throw new PdiStreamingException(String.format("error reading the %d property from node %s", i + 1, childNode.getCaption()));
                }
                childNode.getProperties().addProperty(pdiProperty);
                // Only readable properties are queried, so the others keep the values set by the
                // builder.
                if (pdiProperty.getAttribute().readable()) {
                    if (!readPdiPropertyValue(pdiProperty, dispatcher)) {
                        throw new PdiStreamingException(String.format("error reading value property %s from node %s", pdiProperty.getName(), childNode.getCaption()));
                    }
                }
            }

            for (int i = 0; i < intfDiscover.nrOfChildren; i++) {
                readPdiNode(childNode, i + 1, dispatcher);
            }
            // This is sent after every node completes, children included, not only once for the
            // root.
            progressTracker.handleComProgressMsg(ComProgressMessage.instanceMessage("Discover ready"));
            return childNode;
        }
        throw new PdiStreamingException(msg + " Failed");
    }

    /**
     * Returns null when the exchange fails; readPdiNode turns that into an exception naming the
     * property index and node.
     */
    private PdiProperty readPdiProperty(PdiNode parentNode, int propertyIndex, ComDispatcher dispatcher) throws InterruptedException {

        InterfacePropertyInfo pInfo = new InterfacePropertyInfo(parentNode, propertyIndex);
        if (dispatcher.putGet(pInfo).isSucceeded()) {
            PdiProperty pdiProperty;
            // TYPE_VALUE selects a PdiPropertyValue and every other type a PdiPropertyEnum,
            // matching how InterfacePropertyInfo parsed the reply.
            if (pInfo.type == PdiProperty.TYPE_VALUE) {
                pdiProperty = new PdiProperty.Builder(parentNode, pInfo.caption).minValue(pInfo.min).maxValue(pInfo.max).attribute(pInfo.getAttribute()).format(pInfo.format)
                    .unit(pInfo.unit).build(PdiPropertyValue.class);
            }
            else {
                pdiProperty = new PdiProperty.Builder(parentNode, pInfo.caption).minValue(pInfo.min).maxValue(pInfo.max).attribute(pInfo.attribute).format(pInfo.format)
                    .enumLabels(pInfo.getEnumLabels()).build(PdiPropertyEnum.class);
            }
            return pdiProperty;
        }
        return null;
    }

    /**
     * On success the status is set first and then the value; on failure false is returned and the
     * property is left unchanged.
     */
    public boolean readPdiPropertyValue(PdiProperty pdiProperty, ComDispatcher dispatcher) throws InterruptedException {
        InterfacePropertyGetValue intfPropGetValue = new InterfacePropertyGetValue(pdiProperty);
        if (dispatcher.putGet(intfPropGetValue).isSucceeded()) {
            pdiProperty.setStatus(new PdiPropertyStatus(intfPropGetValue.getStatus()));
            // STRING values are parsed through valueFromString; IPADDRESS and every other format
            // store the received integer as is.
            switch (pdiProperty.getFormat().getType()) {
                case STRING:
                    pdiProperty.valueFromString(intfPropGetValue.valueAsString);
                    break;
                case IPADDRESS:
                    pdiProperty.setValue(intfPropGetValue.value);
                    break;
                default:
                    pdiProperty.setValue(intfPropGetValue.value);
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Reports the outcome to the progress tracker, as an error message when the exchange did not
     * succeed, and returns whether it succeeded.
     */
    public boolean writePdiPropertyValue(PdiProperty pdiProperty, ComDispatcher dispatcher) throws InterruptedException {
        InterfacePropertySetValue intfPropSetValue = new InterfacePropertySetValue(pdiProperty);
        ComResult comResult = dispatcher.putGet(intfPropSetValue);
        // The device's returned message is preferred; if it is absent or empty, the ComResult text
        // is used instead.
        String result = intfPropSetValue.getReceiveMessage();
        if (result == null || result.length() == 0) {
            result = comResult.toString();
        }
        result = String.format("Write property %s, path %s, value[%s] result: %s", pdiProperty.getName(), Arrays.toString(pdiProperty.getPdiPath()), pdiProperty.valueToString(), result);
        ComProgressMessage msg;
        if(!comResult.isSucceeded()) {
            msg = ComProgressMessage.instanceErrorMessage(result);
        }
        else {
            msg = ComProgressMessage.instanceMessage(result);
        }
        progressTracker.handleComProgressMsg(msg);
        return comResult.isSucceeded();
    }
}
