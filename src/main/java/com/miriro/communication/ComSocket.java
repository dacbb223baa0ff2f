package com.miriro.communication;

import jssc.SerialPortException;

/**
 * Main communication class.
 * The specific communication realisation is relize in child classes.
 * 
 *
 */
public abstract class ComSocket {

    /**
     * Defaults report success without doing anything; subclasses open real ports.
     */
    public boolean open() throws SerialPortException{
        return true;
    }
    public boolean close() throws SerialPortException{
        return true;
    }
    
}
