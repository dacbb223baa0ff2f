/*
 * Tests the frames ComSerialWrapper builds and accepts, and ComFunc's big-endian integer and
 * zero-terminated string handling. A frame is 0x10 0x02, the address, the data, a checksum, then
 * 0x10 0x03, with every 0x10 inside doubled. For a bad frame, unWrap returns an empty array and
 * records the last error.
 */
package com.miriro.communication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The TP frame format of ComSerialWrapper and the readers and writers of ComFunc.
 */
class FramingTest {

    @Test
    void wrapAndUnWrapRoundTripWithDleInDataAddressAndChecksum() {
        ComSerialWrapper wrapper = new ComSerialWrapper();
        int[] data = {0xB4, 0x10, 0x03, 0x10, 0x02};
        int[] frame = wrapper.wrap(data);
        // The checksum brings the data sum to 0xFF: 0xB4 + 0x10 + 0x03 + 0x10 + 0x02 = 0xD9, and
        // 0xFF - 0xD9 = 0x26.
        assertArrayEquals(new int[] {0x10, 0x02, 0x00, 0xB4, 0x10, 0x10, 0x03, 0x10, 0x10, 0x02, 0x26, 0x10, 0x03}, frame);
        assertArrayEquals(data, wrapper.unWrap(frame));

        // 0xEF sums to a checksum of 0x10, which is doubled like data
        int[] dleChecksum = wrapper.wrap(new int[] {0xEF});
        assertArrayEquals(new int[] {0x10, 0x02, 0x00, 0xEF, 0x10, 0x10, 0x10, 0x03}, dleChecksum);
        assertArrayEquals(new int[] {0xEF}, wrapper.unWrap(dleChecksum));

        // Address 0x10 is doubled too, and the checksum 0xAA covers only 0x55. A fresh wrapper
        // with address 0 still unwraps the frame, so unWrap does not compare addresses.
        wrapper.setSerialAddress((byte) 0x10);
        int[] dleAddress = wrapper.wrap(new int[] {0x55});
        assertArrayEquals(new int[] {0x10, 0x02, 0x10, 0x10, 0x55, 0xAA, 0x10, 0x03}, dleAddress);
        assertArrayEquals(new int[] {0x55}, new ComSerialWrapper().unWrap(dleAddress));
    }

    @Test
    void badChecksumOrBrokenFrameGivesAnEmptyArray() {
        ComSerialWrapper wrapper = new ComSerialWrapper();
        // 0xAB is not 0xFF - 0x55, so this is a checksum error. A missing 0x10 before 0x03, or a
        // lone 0x10, is a frame error.
        assertEquals(0, wrapper.unWrap(new int[] {0x10, 0x02, 0x00, 0x55, 0xAB, 0x10, 0x03}).length);
        assertEquals(ComSerialWrapper.ComError.ERROR_CHECKSUM, wrapper.getLastComError());
        assertEquals(0, wrapper.unWrap(new int[] {0x10, 0x02, 0x00, 0x55, 0xAA, 0x03}).length);
        assertEquals(ComSerialWrapper.ComError.ERROR_FRAME, wrapper.getLastComError());
        assertEquals(0, wrapper.unWrap(new int[] {0x10}).length);
        assertEquals(ComSerialWrapper.ComError.ERROR_FRAME, wrapper.getLastComError());
        // a frame with no checksum, and a broken frame's address, which is not kept for sending
        assertEquals(0, wrapper.unWrap(new int[] {0x10, 0x02, 0x00, 0x10, 0x03}).length);
        assertEquals(0, wrapper.unWrap(new int[] {0x10, 0x02, 0x07, 0x55, 0xAA, 0x03}).length);
        assertEquals(0x00, wrapper.wrap(new int[] {0x55})[2]);
    }

    @Test
    void comFuncReadsBigEndianAndZeroTerminatedStrings() {
        ComFunc written = new ComFunc();
        written.addCommand(0xB4, 3);
        // -2 is written as four big-endian bytes, FF FF FF FE, and the string gets a trailing 0.
        written.addInteger(-2);
        written.addNullTerminatedString("pdi");
        // 0x12 0x34 reads as the word 0x1234, and 0x80000001 as MIN_VALUE + 1. "pd" consumes its
        // terminating 0, so the next byte read is 7.
        ComFunc read = new ComFunc(new int[] {0x12, 0x34, 0x80, 0x00, 0x00, 0x01, 'p', 'd', 0, 7});
        assertArrayEquals(new int[] {0xB4, 3, 0xFF, 0xFF, 0xFF, 0xFE, 'p', 'd', 'i', 0}, written.getIntArray());
        assertEquals(0x1234, read.getWord());
        assertEquals(Integer.MIN_VALUE + 1, read.getInteger());
        assertEquals("pd", read.getNullTerminatedString());
        assertEquals(7, read.getByte());
    }
}
