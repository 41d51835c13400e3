package aos.gui;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * A text field usable as the editor of a combo box (or on its own) that refuses every typed change
 * whose resulting text the Validator rejects. An empty text is always allowed.
 * While edits are ignored, the combo box cannot replace the text through setItem.
 */
public class ValidatingComboBoxEditor extends JTextField implements ComboBoxEditor {
    Validator validator;
    boolean ignoreEdits = false;

    public ValidatingComboBoxEditor(Validator validator) {
        super(20);
        this.validator = validator;
        PlainDocument doc = new PlainDocument();
        doc.setDocumentFilter(new DocumentFilter() {
            public void insertString(FilterBypass fb, int offs, String s, AttributeSet a)
                    throws BadLocationException {
                // Insert and remove both go through replace so validation happens in one place.
                replace(fb, offs, 0, s, a);
            }

            public void remove(FilterBypass fb, int offs, int len) throws BadLocationException {
                replace(fb, offs, len, "", null);
            }

            public void replace(FilterBypass fb, int offs, int len, String s, AttributeSet a)
                    throws BadLocationException {
                String old = fb.getDocument().getText(0, fb.getDocument().getLength());
                // The text as it would read after the edit, e.g. "abc", offs 1, len 1, s "X" gives
                // "aXc".
                String now = old.substring(0, offs) + (s == null ? "" : s) + old.substring(offs + len);
                // An empty result always passes so the field can be cleared; with no validator,
                // everything passes.
                if (now.length() > 0 && ValidatingComboBoxEditor.this.validator != null
                        && !ValidatingComboBoxEditor.this.validator.isValid(now)) {
                    Toolkit.getDefaultToolkit().beep();
                    // A rejected edit beeps and leaves the document unchanged.
                    return;
                }
                fb.replace(offs, len, s, a);
            }
        });
        // Set after the filter so every change, setText included, is filtered.
        setDocument(doc);
    }

    public void setIgnoreEdits(boolean ignore) {
        ignoreEdits = ignore;
    }

    public Component getEditorComponent() {
        return this;
    }

    public void setItem(Object item) {
        // Only setItem is blocked; typing still goes through the filter.
        if (ignoreEdits) return;
        // setText passes through the filter, so text the validator rejects leaves the old text in
        // place.
        setText(item == null ? "" : item.toString());
    }

    public Object getItem() {
        return getText();
    }
}
