package com.miriro.communication;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import jssc.SerialPort;
import jssc.SerialPortException;
import jssc.SerialPortList;

/**
 * Main communication class. The specific communication between PC and serial
 * port dongle
 *
 *
 * 
 */
public class ComSerialSocket extends ComSocket {

    private final SerialPort serialPort;
    /**
     * Volatile because it is set by the writing thread and read on the serial event thread; only
     * the last registered receiver gets replies.
     */
    private volatile DataReceiver receiver = null;

    private class TpReceiveBuffer {

        /**
         * Data buffer. Is used for receiving data from serial port.
         */
        private final int MAX_BUFFER = 512;
        private int size = 0;
        private final int receivedBuffer[] = new int[MAX_BUFFER];
        /**
         * Outside a frame this tracks whether the previous byte was an unpaired DLE; inside it
         * tracks DLE pairing so a doubled DLE is not taken as an escape.
         */
        private boolean dleFound = false;

        private synchronized void reset() {
            this.dleFound = false;
            this.size = 0;
        }

        /**
         * Appending data to ReceiveDataBuffer from the serial port, until valid
         * datagram is received. If there is a violations in the valid datagram
         * format (must start with ComSerialWrapper.DLE,
         * ComSerialWrapper.STX and ends with ComSerialWrapper.DLE,
         * ComSerialWrapper.ETX) the buffer is reset.
         *
         *
         * @param data int array containing data from the serial port
         */
        private synchronized void appendData(int[] data) {
            for (int i : data) {
                // Bytes before a DLE STX start are discarded.
                if (size == 0) {
                    if (i == ComSerialWrapper.DLE) {
                        // Toggling means DLE DLE STX is not a start: the second DLE cancels the
                        // first.
                        dleFound = !dleFound;
                    } else if (i == ComSerialWrapper.STX && dleFound) {
                        this.receivedBuffer[size++] = ComSerialWrapper.DLE;
                        this.receivedBuffer[size++] = ComSerialWrapper.STX;
                        dleFound = false;
                    } else {
                        // Any other byte ends a pending DLE, so only DLE directly before STX
                        // starts a frame.
                        dleFound = false;
                    }
                } else {
                    this.receivedBuffer[size++] = i;
                    if (i == ComSerialWrapper.DLE) {
                        dleFound = !dleFound;
                    }
                    // ETX ends the frame only after an odd DLE, so an escaped DLE followed by data
                    // 0x03 stays inside the frame.
                    if (i == ComSerialWrapper.ETX && dleFound) {
                        System.out.println(Arrays.toString(Arrays.copyOfRange(receivedBuffer, 0, size)));
                        // Called while holding this buffer's lock and the socket's lock, on the
                        // serial event thread.
                        notifyReceiver(Arrays.copyOfRange(receivedBuffer, 0, size));
                        reset();
                    }
                }
                // A frame reaching 512 entries without an end is dropped whole.
                if (size == MAX_BUFFER) {
                    reset();
                }
            }
        }
    }
    private final TpReceiveBuffer receiveBuffer;

    /**
     * Discards any partially received frame.
     */
    public void flush() {
        this.receiveBuffer.reset();
    }

    private synchronized void notifyReceiver(int data[]) {
        if (receiver != null) {
            receiver.receivedData(data);
        }
    }

    /**
     * Reads the bytes available at the serial port.
     *
     * @return the bytes read, or an empty array if nothing was read or a
     * reading error occurred
     */
    private byte[] readBytesFromSerialPort() {
        byte[] result = null;
        try {
            // Read errors are ignored and treated as no data.
            result = serialPort.readBytes();
        } catch (SerialPortException ex) {
        }
        if (result == null) {
            result = new byte[0];
        }
        return result;
    }
    
    /**
     * Main construction of the class.
     *
     * @param portName is the name of the com port
     */
    public ComSerialSocket(String portName) {
        this.serialPort = new SerialPort(portName);
        this.receiveBuffer = new TpReceiveBuffer();
    }

    @Override
    public boolean open() throws SerialPortException {
        boolean result;

        result = this.serialPort.openPort();
        // Clearing here drops bytes left from before a close.
        this.receiveBuffer.reset();
        serialPort.setParams(SerialPort.BAUDRATE_115200,
                SerialPort.DATABITS_8,
                SerialPort.STOPBITS_1,
                SerialPort.PARITY_NONE);

        try {
            // A listener is added on every open; a listener failure is only logged and open still
            // reports the port result.
            serialPort.addEventListener(serialPortEvent -> {
                if (serialPortEvent.isRXCHAR()) {
                    receiveBuffer.appendData(bufferToIntArray(readBytesFromSerialPort()));
                }
            });
        } catch (SerialPortException ex) {
            Logger.getLogger(ComSerialSocket.class.getName()).log(Level.SEVERE, null, ex);
        }
        return result;
    }

    @Override
    public boolean close() throws SerialPortException {
        return this.serialPort.closePort();
    }

    public boolean isOpen() {
        return this.serialPort.isOpened();
    }

    /**
     * Writes to serial port byte array.
     *
     * @param buffer a byte array containing data to be send
     * @return {@code true} if send and {@code false} otherwise
     * @throws SerialPortException
     */
    public boolean writeBytes(byte[] buffer) throws SerialPortException {
        return this.serialPort.writeBytes(buffer);
    }

    /**
     * Writes to serial port bytes held in a int array.
     *
     * @param buffer a int arry containing data to be send
     * @param receiver a DataReceiver instance that will pick the data from the
     * send datagram
     * @return {@code true} if send and {@code false} otherwise
     * @throws SerialPortException
     */
    public synchronized boolean writeIntArrayAsBytes(int[] buffer, DataReceiver receiver) throws SerialPortException {
        // Replaces the receiver before writing, so a late reply to an earlier frame goes to this
        // one.
        this.receiver = receiver;
        byte[] byteBuffer = new byte[buffer.length];
        int pos = 0;
        for (int i : buffer) {
            // Only the low eight bits of each value are sent.
            byteBuffer[pos++] = (byte) (i & 0xFF);
        }
        System.out.println("T " + Arrays.toString(buffer));
        return writeBytes(byteBuffer);
    }

    /**
     * Converts byte array to int array.
     *
     * @param buffer the byte array to be converted.
     * @return int array.
     */
    private int[] bufferToIntArray(byte[] buffer) {
        int[] result = new int[buffer.length];

        int pos = 0;
        for (byte b : buffer) {
            // Maps signed bytes to 0..255; for example −1 becomes 255.
            if (b < 0) {
                result[pos++] = 256 + b;
            } else {
                result[pos++] = b;
            }
        }
        return result;
    }

    /**
     * Lists serial ports currently visible to jssc.
     */
    public static String[] getPortNames() {
        return SerialPortList.getPortNames();
    }

}
