package com.gc.ip.util;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.text.JTextComponent;

/**
 * Blocks typed keys unless the text they would produce is a whole number within min and max, both
 * inclusive, or a number below min that more digits can still bring into the range.
 */
public class IntegerKeyListener extends KeyAdapter {
	private int min = 0;
	private int max = 0;
	
	public IntegerKeyListener(int min, int max) {
		this.min = min;
		this.max = max;
	}
	
	public IntegerKeyListener() {
		this(0, Integer.MAX_VALUE);
	}
	

    public void keyTyped(KeyEvent e) {
    	validateInput(e);
    }

	
    private void validateInput(KeyEvent e) {
        char ch = e.getKeyChar();
        // Non-digit characters, including a minus sign, are always rejected, so negative values
        // can never be typed even when min is below zero.
        if(!Character.isDigit(ch)) {
            e.consume();
            return;
        }

        String typedText = getTypedText((JTextComponent) e.getComponent(), ch);
        
		int val = 0;
		try {
			// Text too long for an int, such as "99999999999", fails to parse and the key is
			// blocked.
			val = Integer.parseInt(typedText);
		} catch(NumberFormatException ex) {
			e.consume();
			return;
		}
		
		if((val < min && (long) val * 10 > max) || val > max) {
            e.consume();
		}
    }

    /**
     * Builds the text as it would be after the key is applied, before the component changes it.
     * For example, "12" with the caret at 1 and "5" typed gives "152".
     */
    public static String getTypedText(JTextComponent textComp, char typedChar) {
        StringBuilder sb = new StringBuilder();
       
        String fullText = textComp.getText();
        if(fullText == null || fullText.isEmpty()) {
        	sb.append(typedChar);
        	return sb.toString();
        }
       
        // Replace the selection, or insert at the caret if nothing is selected
        int selStart = textComp.getSelectionStart();
        int selEnd = textComp.getSelectionEnd();
        if(selStart != selEnd) {
    		sb.append(fullText.substring(0, selStart));
    		sb.append(typedChar);
    		sb.append(fullText.substring(selEnd));
        } else {
        	int caretPos = textComp.getCaretPosition(); 
        	// A caret at or past the end appends the character, so substring is never called with
        	// an index past the end.
        	if(caretPos >= fullText.length()) {
        		sb.append(fullText);
        		sb.append(typedChar);
        	} else {
	        	sb.append(fullText.substring(0, caretPos));
	        	sb.append(typedChar);
	        	sb.append(fullText.substring(caretPos));
	        }
        }

        return sb.toString();
    }
}
