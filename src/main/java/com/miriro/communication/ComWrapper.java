package com.miriro.communication;

/**
 * The class guaranties the method to pack (add content like checksum or address) 
 * and unpack (extract packed content) frame.
 * 
 *
 */
public abstract class ComWrapper {
    
       /**
        * Package-private, so only classes in this package implement or call these.
        */
       abstract int[] wrap(int[] buffer);
    
       abstract int[] unWrap(int[] buffer);
    
}
