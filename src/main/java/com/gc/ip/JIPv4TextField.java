package com.gc.ip;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.FocusManager;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * IPv4 text field. All checks for each octet is verified against pattern 0-255 
 */
public class JIPv4TextField extends javax.swing.JTextField implements ClipboardOwner, FocusListener 
{
	private static final long serialVersionUID = -2480103797779739206L;
	/**
	 * The offsets are ascending and fixed after construction. Every block calculation assumes that
	 * the buffer keeps the same length, so that these offsets stay valid.
	 */
	private Vector<Integer> delims = new Vector<Integer>();  // Delim positions for text upd8ing
	/**
	 * This is the formatted buffer that is actually edited. The document is rewritten from it
	 * after every change, and it is never read back from the document.
	 */
	private StringBuffer text;                               // My string buffer
	
	//events
	/**
	 * Property change event name fired when the value of the field changes.
	 */
	public static final java.lang.String VALUE = "value";
	private PropertyChangeSupport pcs = null;
	public static final int IPv4 = 0;
	
	
	/**
	 * IP text field with on delimn for decimal notation of IPv4 address
	 * @param value Not used
	 */
	public JIPv4TextField(int value)
	{
		this();
	} //Constructor
	
	/**
	 * IP text field with on delimn for decimal notation of IPv4 address
	 */
	public JIPv4TextField()
	{
		// Only the dot positions in this pattern are used. They give delimiters at 4, 10 and 16 in
		// a 21-character buffer: digits in cells 0-2, 6-8, 12-14 and 18-20, and a space on each
		// side of every dot.
		this ("0000.00000.00000.0000",new char[]{'.'});
	} //Constructor
	
	private JIPv4TextField(String format, char[] delimiters)
	{
		super(format.length() +1);
		addFocusListener(this);
		setDefaultFont();
		text = new StringBuffer(format.length());
		for (int i =0; i< format.length(); i++)
		{
			char currentChar = ' ';
			//Set the delim to the appropiate position and keep format info
			for (int j =0; j< delimiters.length; j++)
			{
				if (format.charAt(i) == delimiters[j])
				{
					delims.addElement(new Integer(i));
					currentChar = format.charAt(i);
				}
			} //For - set delims
			text.append(currentChar);
		}//For
		
		
		//Lets add a listener to handle nice modified paste and substitute keys
		addKeyListener(new MaskedFieldListener());
		
		//Lets add the event listener for mouse clicks on the text box
		addMouseListener(new MouseAdapter()
		{
			  public void mouseClicked(MouseEvent e)
			  {
			  	int pos = getCaretPosition();
			 	
			  	int lastDecimalPos = jumpLastPos(pos);		//Stores last position of decimal point.
			  	// A previous delimiter at 0 cannot occur, so 0 here means the first block.
			  	// Otherwise the block's digits start two cells after the dot.
			  	int blockStart = (lastDecimalPos == 0 ? 0 : lastDecimalPos + 2);
			  	
			  	int nextDecimalPos = jumpNextPos(pos);
			  	if (nextDecimalPos < text.length()) 
			  		nextDecimalPos--;
			  	
				// A click in the spacer cells before the block start, or at the start itself,
				// snaps to the block start. A click past the block's digits is pulled back to just
				// after them.
				if( pos != 0 && (pos <= lastDecimalPos || pos > blockStart))
				{
					String value = text.substring(blockStart, nextDecimalPos);
					value = value.trim();
					int len = value.length();
					if (pos > blockStart + len) 
						setCaretPosition(blockStart+len);
					
				}
				else
				{
					setCaretPosition(blockStart);
				}
			  }  
		});//Mouselistener for clicks
		
		getDocument().addDocumentListener(new ParseIPDocumentListener());
		
		super.setText(text.toString());
		setCaretPosition(0);
	}//private constructor
	
	private void setDefaultFont()
	{
		 //Lets get the fonts that are available for this system and retrieve the necessary one. courier is basic
	    String []targetFontNames = {"Courier", "Courier New", "Monospaced"};
	    String []families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	    
	    
	    for (String familyName : families)
	    {
	      for (String targetName : targetFontNames)
	      {
	        if ( targetName.equals(familyName))
	        {
	          this.setFont( new Font(targetName, Font.PLAIN, 11));
	          return;
	        }
	      }
	    }
	}
	
	@Override
	public void copy()
	{
		//remove the whitespaces
		Clipboard clipboard = getToolkit().getSystemClipboard();
		String selectedText = this.getSelectedText();
		if (selectedText == null) return;
		
		// The copied text has its padding spaces removed, so " 10 .  0 " is copied as "10.0".
		StringTokenizer tokens = new StringTokenizer(selectedText, ".");
		String ip = "";
		while (tokens.hasMoreElements())
		{
			String token = tokens.nextToken().trim();
			if (ip.length() >0) ip = ip+'.';
			ip = ip + token;
		}
		
		
		StringSelection transferable = new StringSelection(ip);
		clipboard.setContents(transferable, this);
	} //copy

	@Override
	public void lostOwnership(Clipboard clipboard, Transferable contents) {} //lostOwnership - clipboard

	@Override
	public void focusGained(FocusEvent e)
	{
		int pos = getCaretPosition();
		// An empty block gets the caret at its first cell. Otherwise the block's digits are
		// selected so that typing replaces them.
		if (isEmpty(pos))
		{
			setCaretPosition ((pos == 0 ? 0 : jumpLastPos(pos)+2));
		}
		else selectNextBlock(pos);
	} //focusGained

	/**
	 * Point caret position to the beginning
	 */
	public void focusLost(FocusEvent e)
	{
		setCaretPosition(0);
	} //focusLost
	
	
	@Override
	public void paste()
	{
		Clipboard clipboard = getToolkit().getSystemClipboard();
		Transferable transferable = clipboard.getContents(DataFlavor.stringFlavor);

		//Check that paste is valid style
		Object pasteValue = null;
		try
		{
			pasteValue = transferable.getTransferData(DataFlavor.stringFlavor);
		} catch (UnsupportedFlavorException ufe)
		{
			//bad flavor - do nothing
			return;
		} catch (IOException ioe)
		{
			//bad IO thing - do nothing
			return;
		} 
		
		// Anything other than a string, or an invalid address, leaves the field untouched. Invalid
		// text also shows an error dialog.
		if (isLegalPaste((String)pasteValue))
		{
			setIp((String)pasteValue);
		} else JOptionPane.showMessageDialog(FocusManager.getCurrentManager().getFocusedWindow(), "Not legal IP address paste: "+
				pasteValue,"IP Address Field", JOptionPane.ERROR_MESSAGE);
	} //paste
	
	
	/**
	 * @param paste the string to be pasted into this
	 * @return true if string is a valid paste (correct format of IPv4 address)
	 */
	private boolean isLegalPaste(String paste)
	{
		//Check the pattern for each token
		StringTokenizer tokens = new StringTokenizer(paste, ".");
		
		// Exactly four dot-separated tokens are required. StringTokenizer skips empty tokens, so
		// "1..2.3.4" counts as four.
		if (tokens.countTokens() != 4)
		{
			System.out.println("Not a valid IP paste:"+ paste);
			return false;
		}
		
		while (tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();
			int value = 0;
			try
			{ 
				value = Integer.parseInt(token.trim());
			}catch (NumberFormatException nfe) 
			{
				nfe.printStackTrace();
				return false;
			}
			
			if (value >255 || value <0)
			{
				System.out.println(" value "+ value);
				return false;
			}
		} //while
		return true;
	} //isLegalPaste

	/**
	 * @param caret position of the caret, select from "." to first whitespace or End.
	 */
	public void selectNextBlock(int caret)
	{
				
		int lastDecimalPos = 0;
		int nextDecimalPos = text.length();		
		
		for (Iterator<Integer> i = delims.iterator(); i.hasNext();)
		{
			int x = i.next();
			if (x< caret) lastDecimalPos =x;
			if (x> caret)
			{
				nextDecimalPos = x;
				break;
			}
		} //For
			
		//Get beginning of next block
		while (!(lastDecimalPos == text.length())&&
				(text.charAt(lastDecimalPos) ==' ' ||  
				text.charAt(lastDecimalPos) =='.')
			)
		{
			lastDecimalPos++;
		}
			
		//get end of previous block
		while ((text.charAt(nextDecimalPos-1) ==' ')&&
				nextDecimalPos > lastDecimalPos
			)
		{
			nextDecimalPos--;
		}
		// Nothing is selected when the block holds only spaces.
		if (nextDecimalPos>lastDecimalPos) select(lastDecimalPos, nextDecimalPos);
		repaint(); //redraw ourself
	} //selectNext

	/**
	 * Fill the blocks between the delims from the dotted ip, padding each block with spaces
	 * @param ip the ip in dotted notation
	 */
	public void setIp (String ip)
	{
		if ((ip!= null) && (!ip.equals("")))
		{
			String oldText = text.toString();
			
			// Embedded spaces are removed before splitting. Missing trailing octets become blank
			// blocks, and tokens beyond the fourth are ignored.
			String []tokens = ip.replaceAll(" ", "").split("\\.");  // Split the token by periods
			// Leading zeros beyond three digits are dropped, so "0010" fills its block as "010".
			for (int t = 0; t < tokens.length; t++) tokens[t] = tokens[t].replaceFirst("^0+(?=\\d{3})", "");
			int start =0;
			int token =0;
			for (Iterator<Integer> i = delims.iterator(); i.hasNext();)
			{
				int end = i.next();
				String sub; 
				sub = (token<tokens.length ? tokens[token] : "   ");
				while (sub.length()< 3) sub = sub +" ";
				// This replaces the three digit cells before the spacer at end−1. The buffer keeps
				// its length only while each token is at most three characters long.
				text.replace(start, end-1, sub);
				start = end+2;
				token++;
			} //for
			String sub = (token<tokens.length ? tokens[token] : "   ");
			while (sub.length()< 3) sub = sub +" ";
			// The last block runs to the end of the buffer because no delimiter follows it.
			text.replace(start, text.length(), sub);
			
			super.setText(text.toString());
			// VALUE compares the formatted buffer text, spaces included, and not the dotted result
			// of getIp().
			getPcs().firePropertyChange(JIPv4TextField.VALUE, oldText, text.toString());
			setCaretPosition(0);
		}
		else clear();		//Null input is just reset the field
	} //set text
	
	@Override
	public void setText(String txt)
	{ 
		// Routing setText through setIp keeps the cell layout intact, whatever text is given.
		this.setIp(txt);
	}
	
	/**
	 * Set what is has to be, no just the dec values
	 * @param txt
	 */
	public void superSetText(String txt)
	{
		String oldText = super.getText();
		// This writes the already formatted buffer. Callers must pass text that keeps the 21-cell
		// layout.
		super.setText(txt); //Dont handle the delimiters. Just handle the change.
		getPcs().firePropertyChange(JIPv4TextField.VALUE, oldText, txt);
	} //superset text
	
	/**
	 * Return the set IP 
	 * @return	the IP in same dottedfmt notation as in the text field
	 */
	public String getIp()
	{
		StringBuffer changedText = new StringBuffer(text.toString());
		String sub;
		int current =0;
		for (Iterator<Integer> i = delims.iterator(); i.hasNext();)
		{
			int sep = i.next();
			sub = changedText.substring(current, sep-1);				
			if ((sub.replaceAll(" ", "")).length() ==0) sub = "0  ";
			// Leading zeros are blanked and then removed with the spaces. For example, "007"
			// becomes "  7", which is reported as 7, and "000" becomes "  0", which is reported as
			// 0.
			changedText.replace(current, sep-1, replaceLeadingZerosWithSpaces(sub));


			current = sep+ 2;
		} //for iterator
		
		sub = changedText.substring(current, changedText.length());
		if ((sub.replaceAll(" ", "")).length() ==0) sub = "0  ";
		changedText.replace(current, text.length(), replaceLeadingZerosWithSpaces(sub));
		return changedText.toString().replaceAll(" ", "");
	} //getIp
	
	/**
	 * Replaces the leading zeros of a block with spaces
	 * @param inputStr the block
	 * @return the block without leading zeros, or the input if nothing was replaced
	 */
	private String replaceLeadingZerosWithSpaces(String inputStr)
    {
		StringBuilder str = new StringBuilder();
		boolean changed = false;
		boolean firstDigit = true;
		for (int i = 0; i < inputStr.length(); i++)
		{
			char c = inputStr.charAt(i);
			if (c == '.')
			{
				firstDigit = true;
				str.append(c);
			}
			else if (firstDigit && c == '0' && i < (inputStr.length() - 1) && Character.isDigit(inputStr.charAt(i + 1)))
			{
				str.append(' ');
				changed = true;
			}
			else
			{
				if (Character.isDigit(c))  firstDigit = false;
				str.append(c);
			}
		};
		return changed ? str.toString() : inputStr;
    }

	/**
	 * @return the IP in dotted notation without spaces
	 */
	public String getText() 
	{
		// getText returns the parsed dotted address and not the displayed text. Use superGetText
		// for the raw cells.
		return getIp();
	} //getText
	
	/**
	 * Get the string which is in the text field
	 * @return What's in the text field
	 */
	public String superGetText()
	{
		return super.getText();
	} //super get Text	

	/**
	 * Add the focus listener to this field.
	 * @param list		the listener to add
	 */
	public void recursivelyAddFocusListener(FocusListener list)
	{
		this.addFocusListener(list);
	} //recursively add focus listener


	/**
	 * Clears out ip to set it back to 'null' values
	 */
	public void clear()
	{
		
		// Only digits are blanked, so the dots and the length are kept. No VALUE event is fired.
		for (int i=0; i < text.length(); i++)
		{
			if (Character.isDigit(text.charAt(i)))
			{
				text.setCharAt(i, ' ');
			}
		}
		super.setText(text.toString());		
	} //clear
	
	/**
	 * Returns the value represented in hex value of this IP addr
	 * @return the IP as a number
	 */
	public long getHexValue() throws Exception
	{
		 StringBuffer value = new StringBuffer();
		 StringBuffer temp = new StringBuffer();
		 StringTokenizer tokens = new StringTokenizer(getIp(), ".");
		 long bin = 0l;
		 int tempBlock = 0;
		 while (tokens.hasMoreElements()) 
		 {
			 try
			 {
		        String octet = tokens.nextToken();
		        tempBlock = Integer.parseInt(octet);
			 } catch (NumberFormatException nfe)
			 {
				tempBlock = 0;
			 }
			 
			 temp = new StringBuffer(Integer.toString(tempBlock, 16));
			 if (temp.length() < 2) temp.insert(0, '0');
			 value.append(temp.toString());
		 }
		 // This keeps Long.parseLong from failing when there are no tokens.
		 if (value.length()==0) value.append("0");
		 bin = Long.parseLong(value.toString(),16);
		 return bin;
	} //getBin
	
	private void correctString()
	{
		String blocks[] = new String[4];
		int block = 0;
		int start = 0;
		int end = 0;
		for (Iterator<Integer> i = delims.iterator(); i.hasNext();)
		{
			end = i.next();
			// The blocks are compacted to the left and padded to three cells. For example, " 5 "
			// becomes "5  ", so the digits always start at the block's first cell.
			blocks[block] = text.substring(start, end -1);
			blocks[block] = removeWhitespaces(blocks[block]);
			text.replace(start, end-1, blocks[block]);
			
			block++;
			start = end + 2;
		} //for
		blocks[block] = text.substring(start, text.length());
		blocks[block] = removeWhitespaces(blocks[block]);
		text.replace(start, text.length(), blocks[block]);	
	} //correctString
	
	private String removeWhitespaces(String block)
	{
		String result = block.replaceAll(" ", "");
		while (result.length()< 3) result = result + " ";
		return result;
	} //removeWhitespaces
	
	/**
	 * Used to filter keystroke off something identifiable.
	 */
	class MaskedFieldListener extends KeyAdapter
	{
		private void insertWhitespace(int caretPos)
		{
			// After a delete, a space is inserted just before the spacer of the same block. This
			// restores the buffer length so the delimiter offsets stay valid.
			int nextPos = jumpNextPos(caretPos);
			if (nextPos == text.length()) text.insert(nextPos," ");
			else text.insert(nextPos-2, " ");
		} //insertWhitespace
		
		@Override
		public void keyPressed (KeyEvent key)
		{
			//get the currentPosition
			int caretPos = getCaretPosition(); 
			
			//see if anything is selected. If it is about to be deleted, then that's ok, otherwise prevent backspace and delete
			if (getSelectedText() != null)
			{
				int selStart = getSelectionStart();
				for (int i =selStart; i< getSelectionEnd(); i++)
					if ((text.charAt(i) != ' ') && (text.charAt(i) != '.'))
					{
						// Only digits, Delete and Backspace blank the selected digits. Other keys
						// leave the selection's content alone.
						if (Character.isDigit(key.getKeyChar()) || 
								key.getKeyCode() == KeyEvent.VK_DELETE || 
								key.getKeyCode() == KeyEvent.VK_BACK_SPACE) text.setCharAt(i, ' ');
					}
				
				if (key.getKeyCode() == KeyEvent.VK_DELETE || key.getKeyCode() == KeyEvent.VK_BACK_SPACE)
				{
					correctString();
					key.consume();
					superSetText(text.toString());		//super set text - just the dec part
					setCaretPosition(selStart);
					return;
					
				} 
				else //just reset the caret position
				{
					// A selection starting on a spacer or a dot sends the caret to the first digit
					// cell of the next block (6, 12 or 18).
					switch (selStart)
					{
						case 3:
						case 4:
						case 5: caretPos = 6;
						break;
						case 9:
						case 10:
						case 11: caretPos = 12;
						break;
						case 15:
						case 16:
						case 17: caretPos = 18;
						break;
						default: if (Character.isDigit(key.getKeyChar())) caretPos = selStart;
						break;
					}
				}
			} //caret check on selection blocks
			boolean isDeleteValid = true;		// delete is valid
			boolean isBackValid = true;		// back is valid
			boolean consume = true;
			
			for (int i=0; i < delims.size(); i++)
			{
				int x = delims.elementAt(i);
				// Delete is not allowed in the three cells around a dot (for example 3-5).
				// Backspace is not allowed at the dot or in the two cells after it (for example
				// 4-6), so neither key can remove a dot.
				if ((caretPos == x+1) || (caretPos == x) || (caretPos == x-1)) isDeleteValid = false;
				if ((caretPos == x+2) || (caretPos == x+1) || (caretPos == x)) isBackValid = false;
			} //check for valid positions
			
			//Handle the pressed key
			switch (key.getKeyCode())
			{
				// Control+C and Control+V are left to the field's copy() and paste().
				case KeyEvent.VK_C: if (key.isControlDown()) return;
				break;
				case KeyEvent.VK_V: if (key.isControlDown()) return;
				break;
				case KeyEvent.VK_SHIFT: return; //shift combo
				case KeyEvent.VK_CONTROL: return; // Control
				
				case KeyEvent.VK_BACK_SPACE:
						if (isBackValid && caretPos >0)
						{
							text.deleteCharAt(caretPos-1);
							insertWhitespace(caretPos-1);
							caretPos--;
						} 
						else if (!isBackValid && caretPos >0 )
						{
							while (caretPos-1 >= 0 && ((text.charAt(caretPos -1)== ' ') || (text.charAt(caretPos -1)== '.')))
								caretPos--;
						}
					break;
					
				case KeyEvent.VK_DELETE: // Delete - delete digit and keep the dot at the right position 
						if (caretPos <= text.length()-1 && isDeleteValid && !isEmpty(caretPos) ) 
						{
							text.deleteCharAt(caretPos);
							insertWhitespace(caretPos);							
						} else if (!isDeleteValid && jumpNextPos(caretPos) != text.length())
						{
							caretPos = jumpNextPos(caretPos)+1;
						} else if (caretPos < text.length() && !Character.isDigit(text.charAt(caretPos)))
						{
							if (isDeleteValid && jumpNextPos(caretPos) != text.length())
								caretPos = jumpNextPos(caretPos)+1;
						}					
					break;
				
				case KeyEvent.VK_LEFT: //Left arrow
					if (isBackValid && caretPos >0)
					{
						caretPos--;
						while (caretPos-1 >= 0 &&  !isDelimn(caretPos) && ((text.charAt(caretPos)== ' ') || (text.charAt(caretPos)== '.')) &&
								((text.charAt(caretPos -1)== ' ') || (text.charAt(caretPos -1)== '.')))
							caretPos--;
					} 
					else if (caretPos -3 >0) 
					{
						caretPos = caretPos - 3;
						while (caretPos-1 >= 0 && !isDelimn(caretPos) && ((text.charAt(caretPos)== ' ') || (text.charAt(caretPos)== '.'))&&
								((text.charAt(caretPos -1)== ' ') || (text.charAt(caretPos -1)== '.')))
							caretPos--;
					}
					key.consume();
					setCaretPosition(caretPos);
					return;
					
				case KeyEvent.VK_RIGHT:	// Right arrow
					if (isSelected(caretPos))
					{
						setSelectionStart(caretPos);
						setSelectionEnd(caretPos);
						key.consume();
						return;
					}
					if (isDeleteValid && caretPos < text.length())
					{						
						caretPos++;
						while (caretPos +1 <= text.length() && !isDelimn(caretPos) && ((text.charAt(caretPos)== ' ') || (text.charAt(caretPos)== '.'))&&
								((text.charAt(caretPos -1)== ' ') || (text.charAt(caretPos -1)== '.')))
							caretPos++;
					} 
					else if (caretPos +3 < text.length()) 
					{						
						caretPos = caretPos + 3;
						while (caretPos +1 <= text.length() && !isDelimn(caretPos) && ((text.charAt(caretPos)== ' ') || (text.charAt(caretPos)== '.'))&&
								((text.charAt(caretPos -1)== ' ') || (text.charAt(caretPos -1)== '.')))
							caretPos++;
					}					
					key.consume();
					setCaretPosition(caretPos);
					return;
				
				default:
							if (key.getKeyChar() == '.')
							{
								if (isEmpty(caretPos) || isSelected(caretPos)) return;
								caretPos = jumpNextPos(caretPos);
								if (caretPos + 2 <= text.length())
								{							
									caretPos++;
									selectNextBlock(caretPos);
								}
								break;
							}
							if (Character.isDigit(key.getKeyChar()))
							{
								//just in case
								if (getSelectedText() != null)
								{
									setSelectionStart(caretPos);
									setSelectionEnd(caretPos);
								}
								
								boolean addToCaret = true;
								if (caretPos <= text.length()-1 && isDeleteValid)
								{
									if (isMaxValue(caretPos, key))
									{
										text.setCharAt(caretPos, key.getKeyChar());
										caretPos = testCurrentValue(caretPos);
									}
									else addToCaret =false; 	// otherwise we're at max and we should keep our place
								}
								// Typing in the spacer before a dot writes the digit into the
								// first cell of the next block, three cells on.
								if (caretPos <= text.length()-3 && !isDeleteValid )
								{
									if (isMaxValue(caretPos+3, key))
									{
										text.setCharAt(caretPos+3, key.getKeyChar());								
										caretPos = jumpNextPos(caretPos);		//New digit we skip over the delim
									} else caretPos = jumpNextPos(caretPos);
									selectNextBlock(caretPos);
								}
								if (caretPos <=text.length()-1 && addToCaret) caretPos++;
								// The blocks are compacted after every digit, so gaps left by
								// deletes never stay inside a block.
								correctString();
							} 
							else consume = false;
						break;
					
			} //key codes
			
			//Put back the string
			if (consume) key.consume();
			// The selection state is taken before superSetText, which would otherwise clear it.
			boolean doSelect = (getSelectionEnd() > getSelectionStart());
			superSetText(text.toString()); //just the orig text and dec part		   
			setCaretPosition(caretPos);
			if (doSelect) selectNextBlock(caretPos);
			else select(caretPos, caretPos);
		} //key press

		
		/**
		 * if the caret is two after a delimn
		 * @param caret
		 * @return true if the caret is at a delimn position plus 2
		 * @See the IPv4 dotdecimal notation
		 */
		private boolean isDelimn(int caret)
		{
			for (Iterator<Integer> i = delims.iterator(); i.hasNext();)
			{
				Integer dl = i.next();
				// True only at the first digit cell of a block. The arrow loops stop there instead
				// of skipping past an empty block.
				if (caret == dl+2)
				{
					return true;
				}
			}//FOR
			
			return false;
		} //delims

		@Override
		public void keyTyped(KeyEvent key)
		{
			// All edits happen in keyPressed against the buffer. Typed characters are dropped so
			// the document does not insert them a second time.
			key.consume();
		} //key Typed
		
	} //maskedfield listener
	
	/**
	 * @param caretPos
	 * @return caret position of the next delim from caretPos - approx the next block
	 */
	public int jumpNextPos(int caretPos)
	{
		// This returns the cell after the first delimiter at or past the caret. For example, caret
		// 7 gives 11, and carets past 16 give the buffer length.
		int nextDecimalPos = 0;
		for (Iterator<Integer> i = delims.iterator(); i.hasNext();)
		{
			int x = i.next();
			if (x>= caretPos)
			{
				nextDecimalPos = x;
				break;
			}
		} //For
		if (nextDecimalPos < caretPos)
		{
			return text.length();
		}
		return nextDecimalPos + 1;
	} //jumpNextPos

	/**
	 * @param caretPos
	 * @return caret position of the last delim from caretPos
	 */
	public int jumpLastPos(int caretPos)
	{
		// This returns 0 when no delimiter lies before the caret.
		int lastDecimalPos = 0;
		for (Iterator<Integer> i = delims.iterator(); i.hasNext();)
		{
			int x = i.next();
			if (x<caretPos)
			{
				lastDecimalPos = x;
			}
		}
		return lastDecimalPos;
	} //jump lastPos
	
	/**
	 * Test the current byte field, and push over the delim when maxlen is reached
	 * @param caretPos
	 * @return position of caret after jump
	 */
	private int testCurrentValue(int caretPos)
	{
		int lastDecimalPos = -1;
		int nextDecimalPos = 0;
		for (Iterator<Integer> i = delims.iterator(); i.hasNext();)
		{
			int x = i.next();
			if (x<=caretPos)
			{
				lastDecimalPos = x;
			}
			if (x>caretPos)
			{
				nextDecimalPos = x;
				break;
			}
		} //For
		if (lastDecimalPos>= nextDecimalPos)  nextDecimalPos= text.length();
		// Every octet is exactly three cells wide. The first cell sits at delimiter+2 (0, 6, 12,
		// 18) and the last at delimiter−2, so substring(last+1, next) also takes the spacer cells
		// around the dots.
		String value = text.substring(lastDecimalPos+1, nextDecimalPos);
		value = value.trim();
		try
		{
			// This jumps to the next block when the last cell is filled, or when one more digit
			// would pass 255. For example, "26" gives 261, which is over 255, so the caret moves
			// on, while "25" gives 251 and it stays. A block that is not numeric leaves the caret
			// where it is.
			if (!((caretPos == nextDecimalPos-2 && value.length()==3) || 
					(value.length()>=2 && Integer.parseInt(value)+1>255) || 
					(value.length()<=2 && Integer.parseInt(value+1)>255)
					)) 
				return caretPos;
		
			int newpos  = jumpNextPos(caretPos);
			if (nextDecimalPos<text.length()) selectNextBlock(newpos);
			return newpos;
		}catch (NumberFormatException e) {} 
		return caretPos;
		
	} //position next position
	
	/**
	 * Check if the new digit will exceed the maximum value for this block
	 * @param caretPos  location of caret
	 * @param key		keystroke
	 * @return 			true if it is not more than max value
	 */
	public boolean isMaxValue (int caretPos, KeyEvent key)
	{
		int lastDecimalPos = -1;
		int nextDecimalPos = 0;
		for (Iterator<Integer> i = delims.iterator(); i.hasNext();)
		{
			int x = i.next();
			if (x<caretPos)
			{
				lastDecimalPos = x;
			}
			if (x>caretPos)
			{
				nextDecimalPos = x;
				break;
			}
		} //For
		if (lastDecimalPos>= nextDecimalPos)  nextDecimalPos= text.length();
		String value = text.substring(lastDecimalPos+1, nextDecimalPos);
		try
		{
			// This is the cell index within the block. The block string starts at the spacer for
			// every block except the first.
			int loc = caretPos - lastDecimalPos - 1;
			if (loc < 0) loc = 0;
			StringBuffer tempBuffer = new StringBuffer(value);
			if (loc == tempBuffer.length())
			{
				tempBuffer.append(' ');
			}
			// This simulates the keystroke. For example, "25 " with '6' in the third cell gives
			// 256, which is rejected.
			tempBuffer.setCharAt(loc, key.getKeyChar());
			
			if (Integer.parseInt(tempBuffer.toString().trim()) <= 255)
			{
				return true;
			} else return false;
		} catch (NumberFormatException nfe) {return true;} //else it must be true
		
	} //isMax value

	
	/**
	 * Checks if the field is empty
	 * @param caretPos	current caretposition
	 * @return	true if the block at the caret holds no digits
	 */
	private boolean isEmpty(int caretPos)
	{
		int lastDecimalPos = -1;
		int nextDecimalPos = 0;
		for (Iterator<Integer> i = delims.iterator(); i.hasNext();)
		{
			int x = i.next();
			if (x<caretPos)
			{
				lastDecimalPos = x;
			}
			if (x>caretPos)
			{
				nextDecimalPos = x;
				break;
			}
		} //For
		if (lastDecimalPos>= nextDecimalPos)  nextDecimalPos= text.length();
		String value = text.substring(lastDecimalPos+1, nextDecimalPos);
		if (value.trim().length()==0) return true;
		return false;
	} //isEmpty

	/**
	 * The caret is sitting on a selected box
	 * @param caretPos
	 * @return	true if the box is selected
	 */
	private boolean isSelected(int caretPos)
	{
		return (getSelectedText() != null && (caretPos >= getSelectionStart()) && caretPos <= getSelectionEnd());
	} //isSelected
	
	public PropertyChangeSupport getPcs()
	{
		if (pcs == null)
			pcs = new PropertyChangeSupport(this);
		return pcs;
	}

	/**
	 * Listeners are registered in both places because VALUE events are fired only through the
	 * local support. Removal has to mirror this.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		super.addPropertyChangeListener(listener);
		getPcs().addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		super.removePropertyChangeListener(listener);
		getPcs().removePropertyChangeListener(listener);
	}

	public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		super.addPropertyChangeListener(propertyName, listener);
		getPcs().addPropertyChangeListener(propertyName, listener);
	}

	public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
	{
		super.removePropertyChangeListener(propertyName, listener);
		getPcs().removePropertyChangeListener(propertyName, listener);
	}
	
	private void contentChanged()
	{
		// Every document change is mirrored into the "text" client property as the raw formatted
		// text.
		putClientProperty("text", super.getText());  //Ensure each keyed change is reflected in the client properties
	}
	
	private class ParseIPDocumentListener implements DocumentListener
	{

		@Override
		public void insertUpdate(DocumentEvent e)
		{
			contentChanged();
		}
		
		@Override
		public void removeUpdate(DocumentEvent e)
		{
			contentChanged();
		}
		
		@Override
		public void changedUpdate(DocumentEvent e)
		{
			contentChanged();
		}

		
	}
	
	
}//JIPv4TextField
