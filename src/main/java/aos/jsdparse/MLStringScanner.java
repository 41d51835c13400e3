/*
 * Accepts tokens of type 3 or 8 and returns their text; the type-1 token marks the context
 * exhausted and rejects.
 */
package aos.jsdparse;

import aos.other.InputToken;

public class MLStringScanner extends Lexical {
    public MLStringScanner() {
	super("MLString");
    }

    protected Object scanToken(Context context) {
	InputToken tok = context.getNext();
	if (tok.type == 1) {		// end of input
	    context.exhausted = true;
	    return null;
	}
	if (tok.type != 3 && tok.type != 8)
	    return null;
	context.accepted = true;
	return tok.text;
    }
}
