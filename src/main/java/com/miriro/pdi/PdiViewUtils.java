package com.miriro.pdi;

import java.text.ParseException;

import javax.swing.text.MaskFormatter;

/**
 * Editor settings that the properties pane derives from a property.
 */
public class PdiViewUtils {

    /**
     * A mask with a digit place for each digit of the property's maximum.
     */
    public static MaskFormatter getPropertyEditMask(PdiProperty property) {
        // The cast to long comes before abs, so a maximum of Integer.MIN_VALUE gives 2147483648
        // and not a negative number. A maximum of 5000 gives "####", and -250 gives "###".
        String mask = String.valueOf(Math.abs((long) property.getMaxValue())).replaceAll("[0-9]", "#");
        try {
            return new MaskFormatter(mask);
        } catch (ParseException ex) {
            // Callers get null when the mask is refused, and must handle it.
            return null;
        }
    }

    /**
     * The most characters a string property holds: its maximum value.
     */
    public static int getStringPropertyMaxlength(PdiProperty property) {
        // A string property's maximum is its length limit, so a maximum of 16 allows 16
        // characters.
        return property.getMaxValue();
    }
}
