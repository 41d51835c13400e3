/*
 * Text field that accepts only digit characters and reads and writes its content as an int through
 * a locale number format. Every insertion, typed or pasted, passes through the custom document,
 * which drops non-digits and beeps once per dropped character.
 */
package aos.swing.util;

import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class IntegerTextField extends JTextField {

  private Toolkit toolkit;
  private NumberFormat integerFormat;

  public IntegerTextField(int value, int columns) {
    super(columns);
    toolkit = Toolkit.getDefaultToolkit();
    integerFormat = NumberFormat.getNumberInstance();
    // Parsing stops before any fraction part, so "12.5" reads as 12.
    integerFormat.setParseIntegerOnly(true);
    setValue(value);
  }

  public int getValue() {
    int retVal = 0;
    try {
      retVal = integerFormat.parse(getText()).intValue();
    } catch (ParseException e) {
      // Text that can't be parsed, such as an empty field, gives 0.
      toolkit.beep();
    }
    return retVal;
  }

  public void setValue(int value) {
    setText(integerFormat.format(value));
  }

  @Override
  protected Document createDefaultModel() {
    return new PlainDocument() {
      @Override
      public void insertString(int offset, String str, AttributeSet attr)
          throws BadLocationException {
        // Digits are packed to the front of result and j counts them, so inserting "a1-2" stores
        // "12" and beeps twice; a minus sign is never accepted.
        char[] source = str.toCharArray();
        char[] result = new char[source.length];
        int j = 0;

        for (int i = 0; i < result.length; i++) {
          if (Character.isDigit(source[i])) {
            result[j++] = source[i];
          } else {
            toolkit.beep();
          }
        }
        super.insertString(offset, new String(result, 0, j), attr);
      }
    };
  }
}
