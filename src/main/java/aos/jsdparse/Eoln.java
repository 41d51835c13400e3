package aos.jsdparse;

/**
  Token which is accepted when the next token is the end marker (type 1).
  */
public class Eoln extends Lexical
{
public Eoln(String name) {
  super(name);
  }
  
  
  public Eoln() {
    super("Eoln");
    }
    
  /**
    Accepts only at the end marker; always returns null.
    */
  protected Object scanToken( Context cxt ) {
    // One token is consumed either way. The return value is always null, so success shows only
    // through accepted.
    if (cxt.getNext().type==1) {
    	cxt.accepted = true;
    }
    return null;
  }

}
