package com.miriro.communication;

/**
 * THe class represent possible communication error.
 * 
 * 
 */
public class TwoPhaseComError extends Exception
    {
        /**
         * Checked, so callers of unPackSerialFrame must handle it; unWrap swallows it.
         */
        public TwoPhaseComError()
        {
        }

        public TwoPhaseComError(String msg)
        {
            super(msg);
        }
    }
