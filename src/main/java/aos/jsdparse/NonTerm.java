/*
 * Reference to a named grammar word. parse looks the definition up in the grammar's word table on
 * first use and caches it in def. It tries a merge tree for the name first and otherwise delegates
 * to the definition's parse.
 */
package aos.jsdparse;

class NonTerm extends RuleItem {
    String name;
    Word def;
    static NonTerm last;

    NonTerm(String nm) {
	name = nm;
	def = null;
    }

    ActionItem parse(Context context) {
	ActionItem a;
	long begtime = 0;
	if (Grammar.timing)
	    begtime = System.currentTimeMillis();
	if (def == null)
	    def = (Word) context.grammar.words.get(name);
	if (def == null)
	    throw new Error("The definition for " + toString() +
			    " is missing");
	if (Grammar.debugging > 0)
	    context.grammar.parseTrace("Trying " + toString(), 1, context);

	// The static last suppresses repeated overflow messages while the same NonTerm object is
	// unwound several times in a row. That happens when a rule reaches itself again through this
	// item.
	last = null;
	// A non-null merge item skips parsing the definition entirely.
	a = context.maybeMergeTree(name);
	if (a == null) {
	    try {
		a = def.parse(context);
	    } catch (StackOverflowError e) {
		if (last != this) {
		    System.err.println("%% Stack overflow parsing <" + name + ">. Left recursive grammar?");
		    last = this;
		}
		throw e;
	    } catch (RuntimeException e) {
		System.err.println("%% " + e.getMessage() +
				   " parsing <" + name + ">.");
		throw e;
	    }
	}

	if (Grammar.debugging > 0)
	    context.grammar.parseTrace(toString() +
				       (context.accepted ? " accepted" : " rejected")
				       + (Grammar.timing ? " in " + Integer.toString((int) (System.currentTimeMillis() - begtime)) + " ms" : ""), -1, context);
	return a;
    }

    public String toString() {
	// Sync items print as "<!name>".
	return (sync ? "<!" : "<") + name + ">";
    }
}
