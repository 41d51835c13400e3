/*
 * Lexical scanner that accepts only type-5 tokens and returns their text; the no-argument
 * constructor names the word "Ident".
 */
package aos.jsdparse;

import aos.other.InputToken;

public class Ident extends Lexical {

    public Ident() {
	this("Ident");
    }

    public Ident(String nm) {
	super(nm);
    }

    protected Object scanToken(Context context) {
	InputToken tok;
	tok = context.getNext();
	if (tok.type == 1) {		// end of input
	    context.exhausted = true;
	    return null;
	}
	// Any other token type rejects by leaving context.accepted unset.
	if (tok.type != 5)
	    return null;
	context.accepted = true;
	return tok.text;
    }
}
