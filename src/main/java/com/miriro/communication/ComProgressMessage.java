/*
 * Carries one immutable progress or text update, built only through four static factories that
 * pick the state and type for the caller. MESSAGE state carries a label with percent 0, PROGRESS
 * carries a percent with an empty label, and PROGRESS_MESSAGE carries both; only
 * instanceErrorMessage sets type MESSAGE_ERROR.
 */
package com.miriro.communication;

/**
 * This class holds the message information that transfer to UI. 
 * 
 *
 */
public class ComProgressMessage {
    private final int percent;
    private final String label; 
    private final ComProgressState state;
    private final ComProgressMessageType type;

    
    /**
     * Types of state.
     */
    public static enum ComProgressState {

        PROGRESS, MESSAGE, PROGRESS_MESSAGE
    };
    /**
     * Types of messages. 
     */

    public static enum ComProgressMessageType {

        MESSAGE_UPDATE, MESSAGE_ERROR;

        /**
         * Lets a receiver tell error messages from updates without comparing constants.
         */
        public boolean isError() {
            return this == MESSAGE_ERROR;
        }
    }
    
    
    /**
     * Private so every instance comes from a factory, keeping state and type in line with which of
     * percent and label are filled.
     */
    private ComProgressMessage(int percent, String label, ComProgressState state, ComProgressMessageType type) {
        this.percent = percent;
        this.label = label;
        this.state = state;
        this.type = type;
    }

    public static ComProgressMessage instanceMessage(String label) {
        return new ComProgressMessage(0, label, ComProgressState.MESSAGE, ComProgressMessageType.MESSAGE_UPDATE);
    }

    public static ComProgressMessage instanceErrorMessage(String label) {
        return new ComProgressMessage(0, label, ComProgressState.MESSAGE, ComProgressMessageType.MESSAGE_ERROR);
    }
    
    /**
     * The label is the empty string, not null.
     */
    public static ComProgressMessage instanceProgress(int progress) {
        return new ComProgressMessage(progress, "", ComProgressState.PROGRESS, ComProgressMessageType.MESSAGE_UPDATE);
    }
    
    public static ComProgressMessage instanceProgressUpdate(int progress, String label) {
        return new ComProgressMessage(progress, label, ComProgressState.PROGRESS_MESSAGE, ComProgressMessageType.MESSAGE_UPDATE);
    }

    public int getPercent() {
        return percent;
    }

    public String getLabel() {
        return label;
    }

    public ComProgressState getState() {
        return state;
    }

    public ComProgressMessageType getType() {
        return type;
    }
}
