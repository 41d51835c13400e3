package aos.jsdparse;

import aos.other.InputToken;

/**
  Scans tokens.  Returns null on eof.
  */
public class Any extends Lexical {
public Any(String name) {
  super(name);
  }
  
  public Any() { this("Any"); }
  
  protected final Object scanToken(Context cxt) {
    InputToken a = cxt.getNext();
    // Type 1 is the end marker. Exhaustion is recorded and null is returned.
    if ( a.type == 1 ) {
    	cxt.exhausted = true;
    	return null;
      }
    cxt.accepted = true;
    // Any other token type is accepted and its raw text returned.
    return a.text; // preserve this mess for comment free quoting
    }

}
