package com.miriro.pdi;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * PdiProperty is most atomic element of pdi structure. Concrete property
 * kinds derive from this class.
 */
public abstract class PdiProperty {

    public static final int TYPE_VALUE = 1;
    public static final int TYPE_ENUM = 2;

    public static class Builder {

        // helper constructor parameters
        private final PdiNode parentNode;
        private final String name;

        private int minValue;
        private int maxValue;
        private int format;
        private String unit;
        private int attribute;
        private ArrayList<String> enumLabels;

        public Builder(PdiNode parentNode, String name) {
            // set default values
            this.format = 0;
            this.attribute = 0;
            // Defaults leave the range unbounded over the full int range.
            this.minValue = Integer.MIN_VALUE;
            this.maxValue = Integer.MAX_VALUE;
            this.unit = "";
            // set constructor values
            this.parentNode = parentNode;
            this.name = name;
        }

        public Builder minValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder maxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        public Builder attribute(int attribute) {
            this.attribute = attribute;
            return this;
        }

        public Builder format(int format) {
            this.format = format;
            return this;
        }

        public Builder unit(String unit) {
            this.unit = unit;
            return this;
        }

        public Builder enumLabels(ArrayList<String> enumLabels) {
            this.enumLabels = enumLabels;
            return this;
        }

        public ArrayList<String> getEnumLabels() {
            return enumLabels;
        }

        public String getUnit() {
            return unit;
        }

        /**
         * The class must have a public constructor taking a Builder; any reflection failure is
         * logged and null is returned.
         */
        public PdiProperty build(Class propertyClass) {
            Constructor constr;
            try {
                constr = propertyClass.getConstructor(Builder.class);
                try {
                    return (PdiProperty) constr.newInstance(this);
                } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException ex) {
                    Logger.getLogger(PdiProperty.class.getName()).log(Level.SEVERE, null, ex);
                    return null;
                }
            } catch (NoSuchMethodException | SecurityException ex) {
                Logger.getLogger(PdiProperty.class.getName()).log(Level.SEVERE, null, ex);
                return null;
            }

        }

    }

    // PDI parameter state
    private PdiPropertyStatus status;

    // Hold value text.
    private String valueText;

    // Property value when value is integral number.
    private int value;
    private final int minValue;
    private final int maxValue;

    // cached binary property path
    private final int[] pdiPath;

    private final PdiNode parentNode;
    private final String name;
    private final boolean reserved;
    private final PdiPropertyAttribute attribute;
    private final PdiPropertyFormat format;

    PdiProperty(Builder builder) {
        this.parentNode = builder.parentNode;
        this.name = builder.name;
        this.minValue = builder.minValue;
        this.maxValue = builder.maxValue;
        this.format = new PdiPropertyFormat(builder.format);
        this.attribute = new PdiPropertyAttribute(builder.attribute);
        this.status = new PdiPropertyStatus(0);
        // object is reserved if it is not readeble or writable
        reserved = !attribute.readable() && !attribute.writeable();
        // Requires a non-null parent; the property path is the parent node path plus one slot.
        pdiPath = Arrays.copyOf(parentNode.getPdiPath(), parentNode.getPdiPath().length + 1);
        // last path index is resolved lazily in getPdiPath
        pdiPath[pdiPath.length - 1] = -1;
    }

    /**
     * Binary path of this property: the parent node path followed by the
     * one-based index of the property within the parent's properties, resolved
     * on first call.
     *
     * @return binary property path.
     */
    public int[] getPdiPath() {
        if (pdiPath[pdiPath.length - 1] == -1) {
            // One-based index masked to its low eight bits, so index 255 gives 256, stored as 0;
            // an absent property gives 0 as well.
            pdiPath[pdiPath.length - 1] = (getParentNode().getProperties().indexOf(this) + 1) & 0xff;
        }
        return pdiPath;
    }

    public String getFullPath() {
        // Property name is appended to the node path, e.g. "A.B.speed".
        return getParentNode().getFullPath() + "." + name;
    }

    public PdiNode getParentNode() {
        return parentNode;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public PdiPropertyAttribute getAttribute() {
        return attribute;
    }

    public PdiPropertyFormat getFormat() {
        return format;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    /**
     * "Reserved" propety mean that this property is neither readable nor
     * writable. Method returns <code>false</code> if this peoperty is declared
     * readable or writable.
     *
     * @return <code>true</code> if property is not readable and nither writable.
     */
    public boolean isReserved() {
        return reserved;
    }

    @Override
    public String toString() {
        return name;
    }

    public PdiPropertyStatus getStatus() {
        return status;
    }

    public void setStatus(PdiPropertyStatus status) {
        this.status = status;
    }

    /**
     * Set and get valueText field is deferred to derived class
     *
     * @return value text representation.
     */
    protected String getValueText() {
        return valueText;
    }

    protected void setValueText(String valueText) {
        this.valueText = valueText;
    }

    /**
     * Returns whether the text changed the stored value; editors notify the listener only on true.
     */
    protected abstract boolean valueFromString(String valueText);

    protected abstract String valueToString();

    public void setValue(int value) {
        this.value = value;
    }

} // class PdiProperty
