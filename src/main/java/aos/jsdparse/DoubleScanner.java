/*
 * Lexical scanner that accepts a token of type 2 and turns its text into a Double; at the end
 * marker (type 1) it flags the context exhausted.
 */
package aos.jsdparse;

import aos.other.InputToken;

/**
  Builtin double scanner.
  */
public class DoubleScanner extends Lexical
{
public DoubleScanner( String name ) {
  super(name);
  }


public DoubleScanner() {
  this("Double");
  }
  
  
  protected Object scanToken( Context cxt ) {
    InputToken a = cxt.getNext();
    if (a.type == 1) {
		cxt.exhausted = true;
		return null;
      }
    if (a.type != 2) return null;
    cxt.accepted = true;
    return a.text;
  }
  
  protected Object action( Object[] arg, byte code, Context cxt ) {
    return new Double( (String)arg[0] );
    }

}
