package com.miriro.communication;

/**
 * Receiver of Data received from serial socket.
 * Main method is is {@link #receivedData(int[] data) }
 * 
 *
 */
public interface DataReceiver {

    /**
     * Receive data from serial socket.
     * 
     * @param data 
     */
    public void receivedData(int data[]);
    
}
