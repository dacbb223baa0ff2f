package com.miriro.communication;

import java.util.Arrays;

/**
 * Wrapping class. It is dedicated to serial communication. 
 * 
 * A frame consists of DLE, STX, the serial address (doubled if it equals DLE),
 * the data with each DLE doubled, the checksum, DLE and ETX.
 * 
 * @see ComWrapper
 * 
 */
public class ComSerialWrapper extends ComWrapper
{

    public static final int DLE = 0x10;
    public static final int STX = 0x02;
    public static final int ETX = 0x03;

    /**
     *
     * The class holds descriptions of possible problems. ERROR_NONE is holds
     * the information that there are no problems regarding the converting Two
     * Phase message frame
     *
     *
     * 
     */
    public static enum ComError
    {

        ERROR_NONE,
        ERROR_FRAME,
        ERROR_CHECKSUM;
    }
    private ComError lastError = ComError.ERROR_NONE;
    /**
     * Sent in every frame and overwritten by the address of each frame successfully unpacked.
     */
    private byte serialAddress = (byte) 0x00;

    /**
     * Doubles each DLE and adds checksum at the end of the frame
     *
     * @param buffer the array to which the checksum is to be added
     * @return array with DLE extension and checksum at the end of the frame
     */
    private int[] doDleExtensionAndAddChecksum(int[] buffer)
    {
        // Escaped payload plus checksum must fit in 512 entries or this throws.
        int[] result = new int[512];
        int size = 0, checkSum = 0;
        for (int i : buffer)
        {
            result[size++] = i;
            // The checksum covers the unescaped data bytes only.
            checkSum += i;
            if (i == DLE)
            {
                result[size++] = DLE;
            }
        }
        checkSum &= 0xFF;
        // Example: data 0x01, 0x02 sum to 0x03; inverted gives 0xFC.
        checkSum ^= 0xFF;

        // A checksum equal to DLE is escaped like data.
        if (checkSum == DLE)
        {
            result[size++] = DLE;
            result[size++] = DLE;
        }
        else
        {
            result[size++] = checkSum;
        }
        return Arrays.copyOfRange(result, 0, size);
    }

    /**
     * Return the type of the most recent error
     *
     * @return ComError.ERROR_NONE if there are no errors, otherwise
     * describes the nature of the error
     */
    public ComError getLastComError()
    {
        return lastError;
    }

    /**
     * Removes the DLE extension during receiving data and checks the checksum.
     *
     * @param buffer the received data with DLE extension, ending with the
     * checksum.
     * @return array without DLE extension and checksum
     * @throws TwoPhaseComError when the checksum calculation is wrong
     */
    private int[] doExtractDleExtensionAndCheckChecksum(int[] buffer) throws TwoPhaseComError
    {
        int[] result = new int[buffer.length];
        int checksum = 0, destinPos = 0, srcPos = 0;
        int value;
        // Starts true so the first DLE of a pair is dropped and its partner kept.
        boolean DLEFound = true;
        // The last entry is the checksum, so it is excluded from the data and compared below.
        while (srcPos < buffer.length - 1)
        {
            value = buffer[srcPos++];
            if (!(value == DLE && DLEFound))
            {
                result[destinPos++] = value;
                checksum += value;
            }
            if (value == (DLE))
            {
                DLEFound = !DLEFound;
            }
        }
        checksum &= 0xFF;
        checksum ^= 0xFF;

        // An escaped DLE checksum leaves its second DLE as the last entry, so it still compares as
        // 0x10.
        if (checksum != buffer[buffer.length - 1])
        {
            lastError = ComError.ERROR_CHECKSUM;
            throw new TwoPhaseComError("Two Phase Checksum Error");
        }
        return Arrays.copyOfRange(result, 0, destinPos);
    }

    /**
     * Adds the frame header (DLE, STX, serial address) and the frame footer
     * (DLE, ETX) to the buffer.
     *
     * @param buffer the data to be framed
     * @return array formatted as a Two Phase frame
     */
    public int[] packSerialFrame(int[] buffer)
    {
        // An address equal to DLE is doubled so it is not read as a control byte.
        if (this.serialAddress == DLE)
        {
            int result[] = new int[buffer.length + 6];
            result[0] = DLE;
            result[1] = STX;
            result[2] = serialAddress;
            result[3] = serialAddress;
            System.arraycopy(buffer, 0, result, 4, buffer.length);

            result[buffer.length + 4] = DLE;
            result[buffer.length + 5] = ETX;
            return result;
        }
        int result[] = new int[buffer.length + 5];
        result[0] = DLE;
        result[1] = STX;
        result[2] = serialAddress;
        System.arraycopy(buffer, 0, result, 3, buffer.length);

        result[buffer.length + 3] = DLE;
        result[buffer.length + 4] = ETX;
        return result;
    }

    /**
     * Adds the DLE extension, the checksum and the frame header and footer
     * to the buffer.
     *
     * @param buffer the data to be wrapped.
     * @return array formatted to be sent
     */
    @Override
    public int[] wrap(int[] buffer)
    {
        return packSerialFrame(doDleExtensionAndAddChecksum(buffer));
    }

    /**
     * Removes the frame header (DLE, STX, serial address) and the frame footer
     * (DLE, ETX) and keeps the received serial address.
     *
     * @param buffer the array to which the operation is to be applied. The
     * array is formatted in the Two Phase frames.
     * @return array without frame header and footer or throws an
     * TwoPhaseComError, if the Two Phase frame format is violated.
     * @throws TwoPhaseComError when the frame format or length is wrong
     */
    public int[] unPackSerialFrame(int[] buffer) throws TwoPhaseComError
    {
        int startOfData = 3;
        try
        {
            boolean legalFrame = true;
            legalFrame &= (buffer[0] == DLE);
            legalFrame &= (buffer[1] == STX);
            // The received address is kept only once the frame is found valid.
            byte address = (byte) buffer[2];

            if (address == DLE)
            {
                legalFrame &= (buffer[3] == DLE);
                startOfData = 4;
            }

            // At least the checksum must stand between the header and DLE ETX.
            legalFrame &= (buffer.length > startOfData + 2);
            legalFrame &= (buffer[buffer.length - 2] == DLE);
            legalFrame &= (buffer[buffer.length - 1] == ETX);

            if (!legalFrame)
            {
                lastError = ComError.ERROR_FRAME;
                throw new TwoPhaseComError("Error in Two Phase frame format");
            }
            serialAddress = address;
        }
        catch (IndexOutOfBoundsException ex)
        {
            lastError = ComError.ERROR_FRAME;
            throw new TwoPhaseComError("Error in Two Phase frame length");
        }
        lastError = ComError.ERROR_NONE;

        // Keeps data and checksum, dropping header and trailing DLE ETX.
        return Arrays.copyOfRange(buffer, startOfData, buffer.length - 2);
    }

    @Override
    public int[] unWrap(int[] buffer)
    {
        try
        {
            return doExtractDleExtensionAndCheckChecksum(unPackSerialFrame(buffer));
        }
        catch (TwoPhaseComError ex)
        {

        }
        // Any framing or checksum error yields an empty array; the cause is only in
        // getLastComError.
        return new int[0];
    }

    public void setSerialAddress(byte serialAddress)
    {
        this.serialAddress = serialAddress;
    }
}
