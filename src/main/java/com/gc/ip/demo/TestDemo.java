package com.gc.ip.demo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NavigationFilter;
import javax.swing.text.Position;

/**
 * Test the moving rule of IP address in a text field.
 */

public class TestDemo extends JPanel {
	private JTextField textField = null;
	
	public TestDemo() {
		initGUI();
	}

	/**
	 * Only the last setMask call takes effect, so the field uses the eight-group hex mask and
	 * zeros fill the unset positions.
	 */
	private void initGUI() {
		MaskFormatter mf = null;
		try {
			mf = new MyMaskFormatter();
			mf.setMask("###.###.###.###");

			mf.setMask("HHHH:HHHH:HHHH:HHHH:HHHH:HHHH:HHHH:HHHH");
			mf.setPlaceholderCharacter('0');
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		textField = new JFormattedTextField(mf);
		
		Font font = new Font("Courier New", Font.PLAIN, 12);
		textField.setFont(font);
		

		this.setLayout(new BorderLayout());
		this.add(textField, BorderLayout.CENTER);
	}


	/**
	 * Moves the caret three places forward after every insertion; it only acts once it is added to
	 * a document.
	 */
	class MyDocumentListener implements DocumentListener {
		private JTextField textField = null;

		public MyDocumentListener(JTextField textField) {
			this.textField = textField;
		}

        public void insertUpdate(DocumentEvent e) {
        	textField.setCaretPosition(textField.getCaretPosition() + 3);
        }
        public void removeUpdate(DocumentEvent e) {
        }
        public void changedUpdate(DocumentEvent e) {
        }
	}

	/**
	 * Supplies a logging navigation filter so caret movement inside the masked field can be
	 * traced.
	 */
	class MyMaskFormatter extends MaskFormatter {
		private NavigationFilter navFilter = null;
		
		@Override
		protected NavigationFilter getNavigationFilter() {
			// Created on first request and then reused, so the formatter always hands out the same
			// filter.
			if(navFilter == null) {
				navFilter = new MyNavigationFilter();
			}
			
			return navFilter;
		}
	
		private class MyNavigationFilter extends NavigationFilter {
			/**
			 * Sets the caret location.  This does not move the mark.
			 */
			public void setDot(FilterBypass fb, int dot, Position.Bias bias) {
				// Logs the current text and target position, then leaves the caret behaviour
				// unchanged.
				String text = getFormattedTextField().getText();
				System.out.printf("setDot: text=%s, dot=%d, bias=%s\n", text, dot, bias);
				super.setDot(fb, dot, bias);
			}


			/**
			 * Moves the caret location maintaining the current mark location,
			 * which makes a selection.
			 */
			public void moveDot(FilterBypass fb, int dot, Position.Bias bias) {
				String text = getFormattedTextField().getText();
				System.out.printf("moveDot: text=%s, dot=%d, bias=%s\n", text, dot, bias);
				super.moveDot(fb, dot, bias);
			}
			
			/**
			 * Returns the next visual position to place the caret at from
			 * the passed in location that is in the passed in direction.
			 * This will only be called if the Document associated with the
			 * passed in component is an instance of
			 * <code>AbstractDocument</code>.  This can be used in navigating
			 * through bidirectional text.  The default implementation returns
			 * the positions visually left or right by examining the text
			 * canvas.  The return value is always the insertion point of
			 * a character.
			 * <p>
			 * The arrows below represent the names of the arguments being
			 * passed in.  Do note that navigation is always based on the
			 * visuals, and as such a change in direction may result in a
			 * change in the bias.
			 * <pre>
			 *  foo>bar        foo>bar        foobar^        foo^bar
			 *    abcABC        abcABC        abcABC        abcABC
			 *    <--------    <--------    -------->    -------->
			 *  0 1 2 3 4 5  0 1 2 3 4 5  0 1 2 3 4 5  0 1 2 3 4 5
			 * </pre>
			 * In the above example, the caret is shown with the number line,
			 * but in reality it is always placed between characters based on
			 * the bias.  The values passed in for the places are of the index
			 * of the character.  For the example lines, the bias is
			 * always <code>Position.Bias.Forward</code>.  If the first sample
			 * movement is going to <code>.Prev</code> using the cursor
			 * position <code>3</code> with the bias
			 * <code>.Forward</code>, the new position will be <code>2</code>
			 * and bias will be <code>Position.Bias.Forward</code>.  If the
			 * first example had an arrow of <code>>-------</code>, then the
			 * original position would have been <code>3</code>, bias
			 * <code>Position.Bias.Backward</code>, and the new location
			 * <code>2</code>, bias <code>Position.Bias.Backward</code>.
			 */
			public int getNextVisualPositionFrom(JTextComponent text, int pos, Position.Bias bias, int direction, Position.Bias[] biasRet) throws BadLocationException {
				// The position comes entirely from the default implementation; this override only
				// prints it.
				int ret = super.getNextVisualPositionFrom(text, pos, bias, direction, biasRet);
				String str = getFormattedTextField().getText();
				System.out.printf("getNextVisualPositionFrom: text=%s, ret=%d\n", str, ret);
				return ret;
			}
		}
	}
	
	
	public static void main(String[] args) {
		JFrame frame = new JFrame("Demo");

		TestDemo testDemo = new TestDemo();
		frame.getContentPane().add(testDemo);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setPreferredSize(new Dimension(300, 200));
		frame.pack();
		frame.setVisible(true);
	}

}
