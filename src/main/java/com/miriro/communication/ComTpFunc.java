package com.miriro.communication;

/**
 * Handling the data in parsed form.
 * Data to be send should be added to the frame instance. 
 * The data received is added there also after unwarp.
 * 
 * More Two Phase specific describe is done in {@link ComFunc}
 *
 */
public class ComTpFunc extends ComFunc{
    
    /**
     * Adds nothing to ComFunc; received data is copied the same way.
     */
    public ComTpFunc(int[] data){
        super(data);
    }


}
