/*
 * Accepts only type-3 tokens and returns their text; the type-1 end-of-input token sets exhausted
 * and rejects.
 */
package aos.jsdparse;

import aos.other.InputToken;

public class StringScanner extends Lexical {
    public StringScanner() {
	super("String");
    }

    protected Object scanToken(Context context) {
	InputToken tok = context.getNext();
	if (tok.type == 1) {		// end of input
	    context.exhausted = true;
	    return null;
	}
	if (tok.type != 3)
	    return null;
	context.accepted = true;
	return tok.text;
    }
}
