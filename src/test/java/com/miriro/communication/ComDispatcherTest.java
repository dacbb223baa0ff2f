/*
 * Tests ComDispatcher with a ComSerialSocket subclass that always reports open. Line either queues
 * each write's DataReceiver so the test can answer late, or, once reply is set, answers each write
 * at once. Frame sends command 0xB4 and records the integers it gets back. The dispatcher is
 * stopped in finally, so each test leaves no running dispatcher.
 */
package com.miriro.communication;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.miriro.pdi.PdiTPInterface;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.jupiter.api.Test;

/**
 * ComDispatcher, and PdiTPInterface through it, over a socket whose replies come late or at once.
 */
class ComDispatcherTest {

    /** Keeps each write's receiver for a late reply, or answers each write at once with reply. */
    private static class Line extends ComSerialSocket {
        /**
         * Hands receivers to the test thread. take blocks until the first write arrives.
         */
        private final BlockingQueue<DataReceiver> receivers = new LinkedBlockingQueue<>();
        /**
         * Volatile because the test thread sets it while writes may run on another thread.
         */
        private volatile int[] reply;

        Line() {
            super("none");
        }

        @Override
        public boolean isOpen() {
            return true;
        }

        @Override
        public boolean close() {
            return true;
        }

        @Override
        public synchronized boolean writeIntArrayAsBytes(int[] buffer, DataReceiver receiver) {
            if (reply == null) {
                receivers.add(receiver);
            } else {
                // Wraps the reply as a frame so the receiver unwraps it like real input.
                receiver.receivedData(new ComSerialWrapper().wrap(reply));
            }
            return true;
        }
    }

    private static class Frame implements ComFrame {
        private volatile int[] received;

        @Override
        public ComFunc getData() {
            ComFunc func = new ComFunc();
            // Command 0xB4 with argument 0. The reply {0xB4, 0} is what setData later records.
            func.addCommand(0xB4, 0);
            return func;
        }

        @Override
        public boolean setData(ComFunc data) {
            received = data.getIntArray();
            return true;
        }
    }

    @Test
    void lateRepliesAreNotTakenForTheNextRequest() throws Exception {
        Line line = new Line();
        ComDispatcher dispatcher = new ComDispatcher(line, 200, 0);
        dispatcher.start();
        try {
            // No reply comes, so the first putGet times out. Its receiver is then fed four late
            // 0x55 frames, and the next request must still time out instead of taking those frames
            // as its answer.
            assertEquals(ComResult.RESULT_TIMEOUT, dispatcher.putGet(new Frame()));
            DataReceiver late = line.receivers.take();
            for (int i = 0; i < 4; i++) {
                late.receivedData(new ComSerialWrapper().wrap(new int[] {0x55}));
            }
            assertEquals(ComResult.RESULT_TIMEOUT, dispatcher.putGet(new Frame()));

            Frame answered = new Frame();
            // With reply set, the write answers synchronously, and putGet returns OK with the
            // unwrapped data.
            line.reply = new int[] {0xB4, 0};
            assertEquals(ComResult.RESULT_OK, dispatcher.putGet(answered));
            assertArrayEquals(new int[] {0xB4, 0}, answered.received);
        } finally {
            dispatcher.stop();
        }
    }

    @Test
    void aNodeWithAnEmptyCaptionIsDiscovered() throws Exception {
        Line line = new Line();
        // the root [1] with no children, no properties and the caption ""
        line.reply = new int[] {0xB4, 1, 1, 0, 0, 0};
        ComDispatcher dispatcher = new ComDispatcher(line, 200, 0);
        dispatcher.start();
        try {
            // readPdiNode with a null parent reads node 1. An empty caption must come back as ""
            // rather than break discovery.
            assertEquals("", new PdiTPInterface().readPdiNode(null, 1, dispatcher).getCaption());
        } finally {
            dispatcher.stop();
        }
    }
}
