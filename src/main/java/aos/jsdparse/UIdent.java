package aos.jsdparse;

import aos.other.InputToken;

public class UIdent extends Lexical {
	
	public UIdent() {
		super ("UIdent");
	}

	/** Accept a word token that is not one of the grammar's literals.
	 */
	protected Object
	scanToken (Context con) {
		InputToken it = con.getNext ();
		if (it.type == 1) {		// end of input
			con.exhausted = true;
			return null;
		}
		// Only word tokens with index -1, which match no installed literal, are accepted, so
		// keywords are refused.
		if (it.type != 5 || it.index != -1)
			return null;
		con.accepted = true;
		return it.text;				
	}
}
