/*
 * Wraps one request to the PDI server as a command code plus its payload, built only through the
 * three static factories, so each code is paired with the payload type its handler casts to. A
 * worker calls execute with a ComDispatcher, which picks the handler for the code. Each handler
 * builds its own PdiTPInterface around the shared progress tracker and returns whether the
 * exchange worked. The outcome goes into a volatile flag, and for discovery only, the read tree is
 * stored in result under the object's lock, so other threads can read both after execute returns.
 */
package com.miriro.pdiclient;

import com.miriro.communication.ComDispatcher;
import com.miriro.communication.ComProgressMessage;
import com.miriro.communication.ComProgressTracker;
import com.miriro.pdi.PdiNode;
import com.miriro.pdi.PdiProperty;
import com.miriro.pdi.PdiStreamingException;
import com.miriro.pdi.PdiTPInterface;
import com.miriro.pdi.PdiTree;

/**
 * This class represent PDI commands that are communicated to PDI client Server.
 */
public class PDIClientCommand {

    public static final int PDICLIENT_REQUEST_DISCOVERY = 0x01;
    public static final int PDICLIENT_REQUEST_LIVE_PROPERTIES = 0x02;
    public static final int PDICLIENT_SET_PROPERTY = 0x03;
    private final int command;
    private final Object data;
    private final ComProgressTracker progressTracker;
    /**
     * Stays null except after a successful discovery; reads and writes go through this object's
     * monitor.
     */
    private Object result = null;
    /**
     * Volatile because execute writes it on the dispatching thread while another thread reads it
     * after the command comes back.
     */
    private volatile boolean commandSucceeded = false;

    private PDIClientCommand(int command, Object data, ComProgressTracker progressTracker) {
        this.command = command;
        this.data = data;
        this.progressTracker = progressTracker;
    }

    public static PDIClientCommand getRequestPropertiesCommand(PdiNode parentNode, ComProgressTracker progressTracker) {
        return new PDIClientCommand(PDICLIENT_REQUEST_LIVE_PROPERTIES, parentNode, progressTracker);
    }

    public static PDIClientCommand getRequestDiscoveryCommand(ComProgressTracker progressTracker) {
        return new PDIClientCommand(PDICLIENT_REQUEST_DISCOVERY, null, progressTracker);
    }

    public static PDIClientCommand getSetProperty(PdiProperty pdiProperty, ComProgressTracker progressTracker) {
        return new PDIClientCommand(PDICLIENT_SET_PROPERTY, pdiProperty, progressTracker);
    }

    public int getCommand() {
        return command;
    }

    public Object getData() {
        return data;
    }

    public synchronized Object getResult() {
        return result;
    }

    private boolean execPropertiesRequest(ComDispatcher dispatcher) throws InterruptedException {
        // The cast relies on the factory pairing this command code with a PdiNode payload.
        PdiNode parentNode = (PdiNode) data;
        PdiTPInterface pdiTpInterface = new PdiTPInterface(progressTracker);
        boolean res = true;
        // The &= keeps reading later properties after a failure, so one failed read makes the
        // whole result false (true & false & true gives false); a node with no live-data
        // properties yields true.
        for (PdiProperty property : parentNode.getProperties()) {
            if (property.getAttribute().isLiveData()) {
                res &= pdiTpInterface.readPdiPropertyValue(property, dispatcher);
            }
        }
        return res;
    }

    private boolean execDiscoveryRequest(ComDispatcher dispatcher) throws InterruptedException {
        PdiTPInterface pdiTpInterface = new PdiTPInterface(progressTracker);

        if (pdiTpInterface.isAvail(dispatcher)) {

            int rootIndex = 1; //get only top node

            try {
                synchronized (this) {
                    // Reading starts with a null parent, so the node at index 1 becomes the tree's
                    // root.
                    result = new PdiTree(pdiTpInterface.readPdiNode(null, rootIndex, dispatcher));
                }
                return true;
            } catch (PdiStreamingException ex) {
                // A streaming failure is sent to the tracker as an error message, while an
                // unavailable server returns false without any message.
                progressTracker.handleComProgressMsg(ComProgressMessage.instanceErrorMessage(ex.getMessage()));
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean execSetProperty(ComDispatcher dispatcher) throws InterruptedException {
        PdiTPInterface pdiTpInterface = new PdiTPInterface(progressTracker);
        PdiProperty pdiProperty = (PdiProperty) this.getData();
        // Leaves result null; only the returned flag tells whether the write went through.
        return pdiTpInterface.writePdiPropertyValue(pdiProperty, dispatcher);
    }

    public void execute(ComDispatcher dispatcher) throws InterruptedException {
        switch (command) {
            case PDICLIENT_REQUEST_DISCOVERY:
                commandSucceeded = execDiscoveryRequest(dispatcher);
                break;
            case PDICLIENT_REQUEST_LIVE_PROPERTIES:
                commandSucceeded = execPropertiesRequest(dispatcher);
                break;
            case PDICLIENT_SET_PROPERTY:
                commandSucceeded = execSetProperty(dispatcher);
                break;
            // Only the three factory codes are ever created, so any other code is simply marked as
            // failed.
            default:
                commandSucceeded = false;
                break;
        }
    }

    public boolean isCommandSucceeded() {
        return commandSucceeded;
    }
}
