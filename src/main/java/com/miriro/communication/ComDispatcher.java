package com.miriro.communication;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import jssc.SerialPortException;

/**
 * The class deal with communication over COM ports.
 * Two main components are the sending and receiving queues.
 * The class has binded to it a COM socket that is gave while initialising a class instance.
 *
 *
 */
public class ComDispatcher {

    /**
     * Both queues hold at most three frames, so put fails once three sends are waiting, and a
     * receiver drops the oldest unread reply when three are queued.
     */
    private static final int QUEUE_SIZE = 3;
    private static final int DEFAULT_RETRY = 10;
    private static final int DEFAULT_TIME_OUT = 500;

    /**
     * Frames are handed from putGet callers to the dispatch thread through this queue, and replies
     * come back through receiveQueue.
     */
    private final ArrayBlockingQueue<ComFrame> sendQueue = new ArrayBlockingQueue(QUEUE_SIZE);
    private final ArrayBlockingQueue<ComFrame> receiveQueue = new ArrayBlockingQueue(QUEUE_SIZE);

    private final ComSerialSocket socket;
    private final ComSerialWrapper wrapper;
    private final int timeOut;
    private final int maxRetry;

    Thread dispatchThread;

    private class Receiver implements DataReceiver {

        private final ComFrame frame;

        /**
         * The receiver of data from serial socket.
         * Is used within queue management.
         *
         * @param frame representing the send frame to which received data will be attached.
         */
        public Receiver(ComFrame frame) {
            this.frame = frame;
        }

        /**
         * It is called when the data is received from the serial socket.
         * It unwraps the data and sets it to the Frame. If the frame accepts it,
         * the frame is posted to the receive queue.
         *
         * @param data read from serial socket.
         */
        @Override
        public void receivedData(int[] data) {
            // An empty array from unWrap (bad frame or checksum) still reaches setData; the frame
            // decides whether to accept it.
            if (frame.setData(new ComFunc(wrapper.unWrap(data)))) {
                // This runs on the serial event thread, so it must not block or throw: when late
                // replies fill the queue, the oldest is dropped to make room for this one.
                while (!receiveQueue.offer(frame)) {
                    receiveQueue.poll();
                }
            }
        }

    }

    /**
     * Default constructor.
     *
     * @param socket a COM port on which the Dispatcher should work
     */
    public ComDispatcher(ComSerialSocket socket) {
        this(socket, DEFAULT_TIME_OUT, DEFAULT_RETRY);
    }

    /**
     * Constructor. Same as {@link #ComDispatcher(ComSerialSocket socket) }
     *
     * @param socket a COM port on which the Dispatcher should work
     * @param maxRetry a retries if no reply within self.timeOut in self.maxRetry times
     */
    public ComDispatcher(ComSerialSocket socket, int maxRetry) {
        this(socket, DEFAULT_TIME_OUT, maxRetry);
    }

    /**
     * Constructor. Same as {@link #ComDispatcher(ComSerialSocket socket) }
     *
     * @param socket a COM port on which the Dispatcher should work
     * @param timeOut wait no more than timeOut for a reply
     * @param maxRetry a retries if no reply within self.timeOut in self.maxRetry times
     */
    public ComDispatcher(ComSerialSocket socket, int timeOut, int maxRetry) {
        this.socket = socket;
        this.timeOut = timeOut;
        this.maxRetry = maxRetry;
        this.wrapper = new ComSerialWrapper();
    }

    /**
     * Push a {@link ComFrame} in the sendQueue.
     *
     * @param comFrame a {@link ComFrame} putting in the send queue
     * @return {@code true} if added and {@code false} otherwise
     */
    private boolean put(ComFrame comFrame) {
        return sendQueue.offer(comFrame);
    }

    /**
     * Pool with time out a {@link ComFrame} from the receiveQueue
     *
     * @param comFrame a {@link ComFrame} to be handle
     * @return a {@link ComResult} is the is reply or TIME_OUT occurred
     * @throws InterruptedException
     */
    private ComResult get(ComFrame comFrame) throws InterruptedException {
        // Late replies to earlier frames are skipped; only a reply to this frame within timeOut
        // milliseconds counts.
        long end = System.currentTimeMillis() + timeOut;
        ComFrame reply;
        do {
            reply = receiveQueue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        } while (reply != null && reply != comFrame);
        if (reply == null) {
            System.out.println("RESULT_TIMEOUT");
            return ComResult.RESULT_TIMEOUT;
        } else {
            return ComResult.RESULT_OK;
        }
    }

    /**
     *
     * @param comFrame a {@link ComFrame} to be handle
     * @return a {@link ComResult} is the is reply or TIME_OUT occurred after maxRetry times
     * @throws InterruptedException
     */
    public ComResult putGet(ComFrame comFrame) throws InterruptedException {

        // Example with maxRetry 10: one first attempt plus up to 10 retries, so at most 11 sends
        // and about 11 × 500 ms of waiting.
        int retry = maxRetry;
        ComResult result = null;
        // The null check forces the first attempt without consuming a retry; a later success stops
        // the loop before retry is decremented.
        while (result == null || (!result.isSucceeded() && retry-- > 0)) {
            // retry is already decremented here on every pass after the first, so this prints only
            // on retries.
            if (retry < maxRetry) {
                System.out.printf("Retry %d  \n", retry);
            }
            // A full send queue gives RESULT_SEND_ERROR, which is not a success, so it is retried
            // like a timeout.
            if (!put(comFrame)) {
                result = ComResult.RESULT_SEND_ERROR;
            } else {
                result = get(comFrame);
            }
        }
        return result;
    }

    /**
     * Starts the thread that takes frames from the send queue and writes them
     * to the socket.
     */
    public void start() {
        dispatchThread = new Thread() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // take blocks until a frame arrives and is where interrupt from stop ends
                        // the loop.
                        ComFrame comFrame = sendQueue.take();
                        try {
                            // The port is opened lazily on the first frame and reopened after a
                            // failure closed it.
                            if (!socket.isOpen()) {
                                socket.open();
                            }
                            // The Receiver is registered before the bytes are written, so a reply
                            // to this frame is attached to it.
                            socket.writeIntArrayAsBytes(wrapper.wrap(comFrame.getData().getIntArray()), new Receiver(comFrame));
                        } catch (SerialPortException ex) {
                            // On a port error the frame is dropped and the port closed; the caller
                            // only sees a timeout.
                            Logger.getLogger(ComDispatcher.class.getName()).log(Level.SEVERE, null, ex);
                            try {
                                socket.close();
                            } catch (SerialPortException ex1) {
                                Logger.getLogger(ComDispatcher.class.getName()).log(Level.SEVERE, null, ex1);
                            }
                        }
                    }
                } catch (InterruptedException ex) {
                    // Interrupt closes the port so a later start can open it again.
                    try {
                        socket.close();
                    } catch (SerialPortException ex1) {
                        Logger.getLogger(ComDispatcher.class.getName()).log(Level.SEVERE, null, ex1);
                    }
                }

            }
        };
        dispatchThread.start();
    }

    /**
     * Stop processing messages by interrupting the started thread.
     *
     */
    public void stop() {
        // Calling stop before start or twice is harmless.
        if (dispatchThread != null && dispatchThread.isAlive()) {
            dispatchThread.interrupt();
        }
    }
}
