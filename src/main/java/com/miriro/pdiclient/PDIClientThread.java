/*
 * Runs PDI commands on a dedicated dispatcher thread: callers enqueue through put, and the thread
 * executes each command in arrival order against one ComDispatcher. It then hands each command
 * back on a second queue that get drains. start must be called before any command can run, and it
 * also starts the listener thread built from the runnable given to the constructor. When the
 * dispatcher loop is interrupted, it interrupts the listener and stops the dispatcher; stop
 * triggers that interrupt and waits for the shutdown to finish.
 */
package com.miriro.pdiclient;

import com.miriro.communication.ComDispatcher;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PDIClientThread {

    /**
     * Both queues hold at most 10 commands, so put blocks while 10 are waiting to run and the
     * dispatcher blocks while 10 returned commands are unread.
     */
    private final int QUEUE_SIZE = 10;
    private volatile boolean started = false;
    private final ArrayBlockingQueue<PDIClientCommand> sendQueue = new ArrayBlockingQueue<PDIClientCommand>(QUEUE_SIZE);
    private final ArrayBlockingQueue<PDIClientCommand> receiveQueue = new ArrayBlockingQueue<PDIClientCommand>(QUEUE_SIZE);

    private final Thread listenerThread;
    private Thread thread;

    public PDIClientThread(Runnable runnable) { 
        listenerThread = new Thread(runnable, "PDI Command updater");
    }

    /**
     * Returns false instead of throwing when interrupted while waiting for room, and the command
     * is then not queued.
     */
    public boolean put(PDIClientCommand command) {
        boolean result = true;
        try {
            sendQueue.put(command);
        } catch (InterruptedException ex) {
            result = false;
        }
        return result;
    }

    /**
     * Blocks until the dispatcher hands back a command, whether or not it succeeded.
     */
    public PDIClientCommand get() throws InterruptedException {
        return receiveQueue.take();
    }

    public void start(final ComDispatcher dispatcher) {
        thread = new Thread("PDI Command dispatcher") {

            @Override
            public void run() {
                try {
                    while (true) {
                        // Checked before each take, so an interrupt that arrives between commands
                        // ends the loop.
                        if (isInterrupted()) {
                            throw new InterruptedException();
                        }
                        PDIClientCommand command = sendQueue.take();
                        try {
                            command.execute(dispatcher);
                        } catch (RuntimeException ex) {
                            // A failing command is handed back as not succeeded, and the loop
                            // goes on with the next one.
                            Logger.getLogger(PDIClientThread.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            // A command that finishes after an interrupt is not handed back to
                            // get.
                            if (!isInterrupted()) {
                                receiveQueue.put(command);
                            }
                        }
                    }//while
                } catch (InterruptedException ex) {
                       System.out.println("start interruptedexecption handler");
                }
                // Reached once the loop ends by interrupt: the listener is interrupted before the
                // dispatcher is stopped.
                started = false;//Set state
                if (listenerThread != null && listenerThread.isAlive()) { 
                       System.out.println("interrupt listnerthread");
                    listenerThread.interrupt();
                }
                   System.out.println("Stop dispatcher");
                dispatcher.stop();
                   System.out.println("dispatcher Stopped");
            }
        };

        thread.start();
        listenerThread.start();
        started = true;
    }

    /**
     * Interrupts the dispatcher thread and waits for its shutdown steps to finish; before start it
     * only clears started.
     */
    public void stop() { 
        if(thread != null && thread.isAlive()){
            thread.interrupt();
        }
        
        try {
               System.out.println("start t.join");
            if (thread != null) {
                thread.join();
            }
               System.out.println("end t.join");
        } catch (InterruptedException ex) {
            Logger.getLogger(PDIClientThread.class.getName()).log(Level.SEVERE, null, ex);
        }
          
        started = false;//Set state 
    }

    public boolean isStarted() {
        return started;
    }
}
