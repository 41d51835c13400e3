/*
 * Accepts any type-2 token and returns its text unchanged, so unlike Int it also passes text
 * containing '.' or an exponent.
 */
package aos.jsdparse;

import aos.other.InputToken;

public class NumberScanner extends Lexical {
    public NumberScanner() {
	super("Number");
    }

    protected Object scanToken(Context context) {
	InputToken tok = context.getNext();
	if (tok.type == 1) {		// end of input
	    context.exhausted = true;
	    return null;
	}
	if (tok.type != 2)
	    return null;

	context.accepted = true;
	return tok.text;
    }
}
