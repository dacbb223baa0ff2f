/*
 * Builds and parses one message in a fixed 512-entry int buffer, using size as a shared cursor:
 * add methods write at it and get methods read from it, each moving it forward. A message built
 * from received data records its length in receivedSize and starts reading at entry 0, and
 * getIntArray then returns that length rather than size.
 */
package com.miriro.communication;

import java.util.Arrays;

/**
 * This class represent a message.
 * 
 * 
 */
public class ComFunc {

    private final int ACK = 0x55;
    private final int NACK = 0x58;

    private final int COMMAND_POS = 0;
    private final int OPCODE_POS = 1;

    private final int buffer[] = new int[512];

    private int size = 0;
    private int receivedSize = 0;

    public ComFunc() {
    }

    public ComFunc(int[] data) {
        receivedSize = data.length;
        System.arraycopy(data, 0, buffer, 0, data.length);
    }

    /**
     * Sets size back to 2, so anything added earlier is dropped and later adds follow the opcode.
     */
    public int addCommand(int command, int opCode) {
        buffer[COMMAND_POS] = command;
        buffer[OPCODE_POS] = opCode;
        size = OPCODE_POS + 1;
        return size;
    }

    public int addByte(int b) {
        buffer[size++] = b & 0xFF;
        return size;
    }

    public int addNullTerminatedString(String string) {
        char[] stringAsCharArray = string.toCharArray();
        for (int i = 0; i < stringAsCharArray.length; i++) {
            buffer[size++] = stringAsCharArray[i] & 0xFF;
        }
        buffer[size++] = 0;
        return size;
    }

    public int[] getIntArray() {
        if (receivedSize > 0) {
            return Arrays.copyOfRange(buffer, 0, receivedSize);
        }
        return Arrays.copyOfRange(buffer, 0, size);
    }

    public int getByte() {
        return buffer[size++];
    }

    public int getWord() {
        // Big-endian: Java evaluates left to right, so entries 0x12 then 0x34 give 0x1234.
        return ((buffer[size++] << 8) + buffer[size++]);
    }

    public int getInteger() {
        return (((buffer[size++]) << 24)
                + ((buffer[size++]) << 16)
                + ((buffer[size++]) << 8)
                + (buffer[size++]));
    }

    /**
     * Writes four bytes, high first; for 258 it appends 0, 0, 1, 2.
     */
    public int addInteger(int value) {
        buffer[size++] = (value >> 24) & 0xFF;
        buffer[size++] = (value >> 16) & 0xFF;
        buffer[size++] = (value >> 8) & 0xFF;
        buffer[size++] = value & 0xFF;
        return size;
    }

    public String getNullTerminatedString() {
        StringBuilder result = new StringBuilder();
        int b = buffer[size++];

        while (b != 0) {
            result.append((char) b);
            b = buffer[size++];
        }
        return result.toString();
    }

    /**
     * True only for a received message of exactly one entry equal to ACK.
     */
    public boolean isAck() {
        return receivedSize == 1 && buffer[COMMAND_POS] == ACK;
    }

    public boolean isNack() {
        return receivedSize == 1 && buffer[COMMAND_POS] == NACK;
    }

    public int getReceivedSize() {
        return receivedSize;
    }
}
