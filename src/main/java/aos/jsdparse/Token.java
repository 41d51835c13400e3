package aos.jsdparse;

class Token extends Syntax {

	static String[] ALTS = {
		"<String>",
		"'< <Ident> '>",
		"'[ [ <Token> until <Ending> ]",
		"'{ [ <Token> until '} ]",
		"'< '! <Ident> '>",
		"'! <Any>",
		"<Any>",
	};

	Token () {
		// The third argument follows the case numbers in action: rule[0] is case 1, through
		// rule[5] as case 6. ALTS[0] has no rule built here.
		super ("Token", 6); // update here if rules change
		rule[0] = new Rule (this, 3, 1); // Named non-terminal <Ident>
		rule[0].item [0] = new Terminal ("<");
		rule[0].item [1] = new NonTerm ("Ident");
		rule[0].item [2] = new Terminal (">");
		rule[1] = new Rule (this, 2, 2); // Repeated Token
		rule[1].item [0] = new Terminal ("[");
		rule[1].item [1] = new RptUntil (
								new Rule (new NonTerm ("Token")),
								new Rule (new NonTerm ("Ending"))
		);
		rule[2] = new Rule (this, 2, 3); // Optional list in braces.
		rule[2].item [0] = new Terminal ("{");
		rule[2].item [1] = new RptUntil (
								new Rule (new NonTerm ("Token")),
								new Rule (new Terminal ("}"))
		);
		rule[3] = new Rule (this, 4, 4); // Named non-terminal sync token <!Ident>
		rule[3].item [0] = new Terminal ("<");
		rule[3].item [1] = new Terminal ("!");
		rule[3].item [2] = new NonTerm ("Ident");
		rule[3].item [3] = new Terminal (">");
		rule[4] = new Rule (this, 2, 5); // Sync terminal !String
		rule[4].item [0] = new Terminal ("!");
		rule[4].item [1] = new NonTerm ("Any");
		rule[5] = new Rule (this, 1, 6); // Any String
		rule[5].item [0] = new NonTerm ("Any");
	}

	/** Return the repeat item, the last of the parsed items,
	 * with all the items set as its repeater.
	 */
	Object repetition (Object tree) {
		// The last parsed item must be an RptItem, or the cast fails.
		Object[] consist = (Object[]) tree;
		RptItem r = (RptItem) consist [consist.length-1];        //  repeating item
		r.setRepeater (consist);
		return r;
	}

	/** Called after a rule is parsed, with the values of the rule's items
	 * and the rule's code, to build the corresponding rule item.
	 */
	protected Object 
	action (Object[] consist, byte rule, Context con) {
		Object value = null;
		switch (rule) {
		case 0: // <String>
			// consist[0] holds the item's text.
			value = new Terminal ((String) consist [0]);
			break;
		case 1: // <Ident>
			value = new NonTerm ((String) consist[0]);
			break;
		case 2: // Token* until <Ending>
			value = repetition (consist[0]);
			break;
		case 3:
			// { Token* }
			Object[] sync2 = (Object[]) consist[0];
			// The tokens parsed inside braces become one rule, wrapped as optional.
			value = new Optional (new Rule (sync2));
			break;
		case 4:
			// Sync Ident
			value = new NonTerm ((String) consist [0]);
			((NonTerm)value).sync = true;			
			break;
		case 5:
			// Sync String
			value = new Terminal ((String) consist [0]);
			((Terminal)value).sync = true;
			break;
		case 6:
			// String
			value = new Terminal ((String) consist [0]);
			break;
		}
		return value;
	}
}
