/*
 * Lists four communication outcomes, each printing its readable label through toString;
 * isSucceeded is true only for RESULT_OK.
 */
package com.miriro.communication;

/**
 
 * The model of comunication result.
 * 
 * 
 */
public enum ComResult
{

    RESULT_OK("Succeeded"),
    RESULT_SEND_ERROR("Error sending"),
    RESULT_RXDATA_ERROR("Received data corrupted"),
    RESULT_TIMEOUT("Time out");

    private final String label;

    private ComResult(String label)
    {
        this.label = label;
    }

    @Override
    public String toString()
    {
        // Returns the label, not the constant name.
        return label;
    }

    public boolean isSucceeded()
    {
        return this == RESULT_OK;
    }
}
