package aos.jsdparse;

import aos.other.InputToken;

class Terminal extends RuleItem {
	String lex;				// the text to match.
	boolean literal;		// found in the literals category.
	int index;				// index once installed.

	Terminal (String name) {
		super ();
		char first = name.charAt (0);
		lex = name;		// record token text spelling.
		sync = false;	// indicates sync terminal.
		index = -1;		// uninstalled
		// A name starting with a letter goes to the literals list, any other to symbols. Parse
		// then expects token type 5 or 6.
		if (Character.isLetter (first))
			literal = true;
		else  literal = false;
	}

	// find the name in the set, or return a copy with it added.
	String[] findOrAdd (String name, String[] open) {
		// Sets index to the name's position in the returned array. A new name goes at the end of a
		// copy, so the array passed in is left unchanged.
		int i = 0;
		int ilen;
		String[] nopen;

		if (open != null) {
			for (i = 0; i < open.length; i++) {
				if (name.equals (open [i])) {
					index = i;
					return open;
				}	// string already in list.
			}
			ilen = open.length;
			nopen = new String [ilen+1];
			for (i = 0; i < open.length; i++)
				nopen [i] = open [i];
		}
		else nopen = new String [1]; 
		// After the copy loop i equals the old length, or 0 when no array was given, so the name
		// lands last.
		nopen [i] = name;	// add new name.
		index = i;			// set index for lexer.
		return nopen;		// new open set.
	}

	/** Add me to the grammar's literals or symbols,
	* so the lexer knows to recognise me.
	*/
	void install (Grammar gr) {
		if (literal)
			gr.literals = findOrAdd (lex, gr.literals);
		else
			gr.symbols = findOrAdd (lex, gr.symbols);
	}

	/** Match the next input token against me.
	*/
	ActionItem parse (Context con) {
		con.attempt (lex);
		InputToken t = con.getNext ();
		// Type 1 ends the input; exhausted is flagged and nothing matches.
		if (t.type == 1) {		// end of input
			con.exhausted = true;
			return null;
		}
		if (literal) {			// is in the literals category, not symbols. 
			if (t.type != 5 || t.index != index)
				return null;	// mismatch
		}
		else {
			if (t.type != 6 || t.index != index)
				return null;	// mismatch
		}
		con.accepted = true;
		// Without terminal_value, a match is accepted but yields null.
		if (! con.grammar.terminal_value)
			return null;
		RuleAction est = new RuleAction (t.text);
		return est;
	}

	// print myself (possibly as a sync terminal).
	public String toString () {
		String out;
		if (sync)
			out = "!" + lex;
		else
			out = "'" + lex;
		return out;
	}
}
