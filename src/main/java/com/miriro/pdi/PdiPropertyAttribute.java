/*
 * Wraps an integer bit mask of property flags; each query tests one bit, so flags combine by OR: 3
 * is readable and writeable, and 8195 adds the live flag. PdiProperty builds one from its
 * builder's attribute value.
 */
package com.miriro.pdi;

/**
 * Attribute flags of a PDI property, like readable/writeable etc.
 */
public class PdiPropertyAttribute {
    
    private static final int ATTRIBUTE_READ = 1;
    private static final int ATTRIBUTE_WRITE = 2;
    private static final int ATTRIBUTE_BUTTON = 16;
    private static final int ATTRIBUTE_INFORM_USER = 32;
    private static final int ATTRIBUTE_REBUILD = 4096; //1000H 
    private static final int ATTRIBUTE_LIVE = 8192; //2000H 
    private static final int ATTRIBUTE_UPDATE_PARENT = 16384; //4000H 
    private static final int ATTRIBUTE_UPDATE_ROOT = 32768; //8000H  

    /**
     * Bits with no constant are kept but never queried.
     */
    private final int attribute;

    public PdiPropertyAttribute(int attribute) {
        this.attribute = attribute;
    }

    public boolean readable() {
        return (attribute & ATTRIBUTE_READ) != 0;
    }
    
    public boolean writeable() {
        return (attribute & ATTRIBUTE_WRITE) != 0;
    }
    
    public boolean isButton() {
        return (attribute & ATTRIBUTE_BUTTON) != 0;
    }
    
    public boolean isLiveData() {
        return (attribute & ATTRIBUTE_LIVE) != 0;
    }
    
    public boolean needRebuildTree() {
        return (attribute & ATTRIBUTE_REBUILD) != 0;
    }
    
    public boolean needUpdateParent() {
        return (attribute & ATTRIBUTE_UPDATE_PARENT) != 0;
    }
    
    public boolean needUpdateRoot() {
        return (attribute & ATTRIBUTE_UPDATE_ROOT) != 0;
    }
    
    public boolean needInformUser() {
        return (attribute & ATTRIBUTE_INFORM_USER) != 0;
    }
    
}
