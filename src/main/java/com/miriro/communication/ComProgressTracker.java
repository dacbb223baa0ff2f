/*
 * Declares one callback through which each ComProgressMessage is handed to a handler.
 */
package com.miriro.communication;

public interface ComProgressTracker {

    public void handleComProgressMsg(ComProgressMessage progressMsg);
    
}
