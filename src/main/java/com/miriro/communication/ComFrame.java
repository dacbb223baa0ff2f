package com.miriro.communication;

/**
 * Handling the data in parsed form.
 * Data to be send should be added to the frame instance. 
 * The data received is added there also after unwarp.
 * 
 *
 */
public interface ComFrame {

    /**
     * Returns internal data message.
     * 
     * @return ComFunc with internal data message.
     */
    public ComFunc getData();

    /**
     * Setting the instace of ComFunc as a data to a frame. 
     * The result of setting is return. 
     * In some implementation the value override should be done before return 
     * the result of setting.
     * 
     * @param data
     * @return true if succeeded and false otherwise.
     */
    public boolean setData(ComFunc data);

}
