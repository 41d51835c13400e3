package aos.jsdparse;

import aos.other.InputToken;

public class Int extends Lexical {
    public Int() {
	super("Int");
    }

    /**
     * Accepts type-2 tokens with no '.' and no 'E' or 'e' in them, so "12" passes while "1.5"
     * and "3e-e2" do not.
     */
    protected Object scanToken(Context context) {
	InputToken tok;
	tok = context.getNext();
	if (tok.type == 1) {		// end of input
	    context.exhausted = true;
	    return null;
	}
	if (tok.type != 2)
	    return null;
	if (tok.text.indexOf('.') >= 0)
	    return null;
	if (tok.text.indexOf('E') >= 0)
	    return null;
	if (tok.text.indexOf('e') >= 0)
	    return null;

	context.accepted = true;
	return tok.text;
    }

    protected Object action(Object[] arg, byte code, Context context) {
	// The scanner has already filtered the text, but a value outside int range still throws
	// NumberFormatException here.
	return new Integer((String) arg[0]);
    }
}
