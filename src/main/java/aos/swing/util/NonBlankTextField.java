/*
 * A text field that shows placeholder text in the inactive text colour while it is empty. While
 * the placeholder is shown, getText returns an empty string. The isBlank flag is shared by the
 * field, its focus listener, its event handling and its custom document. The document swaps the
 * placeholder out on the first insert and back in when a removal empties the text.
 */
package aos.swing.util;

import java.awt.AWTEvent;
import java.awt.SystemColor;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;
import javax.swing.text.SimpleAttributeSet;

public class NonBlankTextField extends JTextField {
	protected String blankText;
	protected boolean isBlank=false;

	public NonBlankTextField(String blankText) {
		this(blankText,"");
	}

	public NonBlankTextField(String blankText,String text) {
		super(text);
		this.blankText=blankText;
		// An empty start triggers the document's remove, which inserts the placeholder and marks
		// the field blank.
		if (text.length()==0)
			setBlank(true);
		addListeners();
	}

	public NonBlankTextField(String blankText, int columns) {
		this(blankText,"",columns);
	}

	public NonBlankTextField(String blankText, String text, int columns) {
		super(text,columns);
		this.blankText=blankText;
		if (text.length()==0)
			setBlank(true);
		addListeners();
	}

	public void setBlankText(String blankText) {
		this.blankText=blankText;
		// setBlank(false) clears the flag so the document's remove really deletes the old
		// placeholder; reaching length 0 then inserts the new blankText.
		if (isBlank) {
			setBlank(false);
			setBlank(true);
		}
	}

	public String getText() {
		return isBlank ? "" : super.getText();
	}

	protected int getTextLength() {
		// Counts the document text, placeholder included, unlike getText, which returns "" while
		// blank.
		return super.getText().length();
	}

	protected void setBlank(boolean blank) {
		setBlankColor(blank);
		try {
			if (blank)
				getDocument().remove(0,getTextLength());
		}
		catch (BadLocationException ble) {
			// can not happen
		}
		isBlank=blank;
	}

	protected void setBlankColor(boolean blank) {
		if (blank)
			setForeground(SystemColor.textInactiveText);
		else
			setForeground(SystemColor.textText);		
	}

	// keeps the placeholder text fully selected while the field is blank
	protected void processEvent(AWTEvent evt) {
		super.processEvent(evt);
		if (isBlank && hasFocus()) {
			// Any caret move, such as a click at offset 3 inside a placeholder of length 5, is
			// reset to a selection from 0 to 5.
			if (getSelectionStart()!=0 || getSelectionEnd()!=getTextLength())
				selectAll();
		}
	}

	protected void addListeners() {
		addFocusListener(new FocusListener() {
			private final NonBlankTextField textField;
			{
				this.textField=NonBlankTextField.this;
			}
			public void focusGained(FocusEvent fe) {
				if (textField.isBlank)
					textField.selectAll();
			}
			public void focusLost(FocusEvent fe) {
				// Moving the caret to the end clears the selection that focusGained made.
				if (textField.isBlank)
					textField.setCaretPosition(textField.getTextLength());
			}
		});
	}

	// replaces the placeholder on input and restores it when the text is emptied
	protected Document createDefaultModel() {
		return new PlainDocument() {
			private final NonBlankTextField textField;
			{
				this.textField=NonBlankTextField.this;
			}
			public void insertString(int offs,String str,AttributeSet a)
					throws BadLocationException {
				// Offsets inside the placeholder are meaningless, so it is cleared and the typed
				// text goes to offset 0.
				if (textField.isBlank) {
					super.remove(0,getLength());
					textField.setBlankColor(false);
					offs=0;
				}
				textField.isBlank=false;
				super.insertString(offs,str,a);
			}
			public void remove(int offs,int len) {
				// While blank, removals are ignored, so deleting over the placeholder leaves it in
				// place.
				if (!textField.isBlank) {
					try {
						super.remove(offs,len);
						if (getLength()==0) {
							textField.setBlankColor(true);
							// Calls the superclass insert directly, because the overridden
							// insertString would clear the blank state.
							super.insertString(0,textField.blankText,
									SimpleAttributeSet.EMPTY);
							textField.isBlank=true;
						}
					}
					catch (BadLocationException ble) {
					}
				}
			}
		};
	}
}
