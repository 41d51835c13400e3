/*
 * Hand-built grammar for production alternatives, following the notation in ALTS. A line is either
 * "<Name> ::= alternative" or a bare continuation alternative. Each alternative is tokens up to an
 * action written "# actor : n", "# n" or just end of line. action turns the parsed pieces into
 * Rule objects and attaches them to the Syntax held in context.arg[0]. context.arg[1] keeps the
 * current sub-rule between calls, so a bare alternative (code 1) must come after a named one (code
 * 0).
 */
package aos.jsdparse;

class ProdAlt extends Syntax {

    static String[] ALTS = {
	"'< <Ident> '> ::= <ActAlt>", "<ActAlt>",
	"<ActAlt> ::= [ <Token> until <Action> ]",
	"<Action> ::= '# <Ident> : <Int> <Eoln>", "# <Int> <Eoln>", "<Eoln>"
    };

    ProdAlt() {
	super("ProdAlt", 2);
	// Rule arguments are the owning word, the item count and the action code passed to action.
	rule[0] = new Rule(this, 5, 0);
	rule[0].item[0] = new Terminal("<");
	rule[0].item[1] = new NonTerm("Ident");
	rule[0].item[2] = new Terminal(">");
	rule[0].item[3] = new Terminal("::=");
	rule[0].item[4] = new NonTerm("ActAlt");
	rule[1] = new Rule(this, 1, 1);
	rule[1].item[0] = new NonTerm("ActAlt");

	subrule = new Syntax[2];
	subrule[0] = new Syntax("ActAlt", 1);
	subrule[0].rule[0] = new Rule(this, 1, 2);
	// Collects Token values until an Action matches, so the Rule built by Action ends the array.
	subrule[0].rule[0].item[0] = new RptUntil(new Rule(new NonTerm("Token")),
						  new Rule(new NonTerm("Action")));

	subrule[1] = new Syntax("Action", 3);
	subrule[1].rule[0] = new Rule(this, 5, 3);
	subrule[1].rule[0].item[0] = new Terminal("#");
	subrule[1].rule[0].item[1] = new NonTerm("Ident");
	subrule[1].rule[0].item[2] = new Terminal(":");
	subrule[1].rule[0].item[3] = new NonTerm("Int");
	subrule[1].rule[0].item[4] = new NonTerm("Eoln");
	subrule[1].rule[1] = new Rule(this, 3, 4);
	subrule[1].rule[1].item[0] = new Terminal("#");
	subrule[1].rule[1].item[1] = new NonTerm("Int");
	subrule[1].rule[1].item[2] = new NonTerm("Eoln");
	subrule[1].rule[2] = new Rule(this, 1, 5);
	subrule[1].rule[2].item[0] = new NonTerm("Eoln");
    }

    protected Object action(Object[] arg, byte code, Context context) {
	Syntax s, sub;
	Object[] a;
	Rule r;
	s = (Syntax) context.arg[0];

	switch (code) {
	case 0:
	    sub = new Syntax((String) arg[0]);
	    s.addSubRule(sub);
	    context.arg[1] = sub;
	    sub.addRule((Rule) arg[1]);
	    break;

	case 1:
	    ((Syntax)context.arg[1]).addRule((Rule) arg[0]);
	    break;

	case 2:
	    a = (Object[]) arg[0];
	    // Example: values [T1, T2, R] give r items T1 and T2; R is the Rule built by codes 3 to 5.
	    r = (Rule) a[a.length - 1];
	    r.setItems(a, a.length - 1);
	    return r;

	case 3:
	    r = new Rule();
	    // Only the actor name is stored; Rule.parse resolves it in the grammar's word table.
	    r.actor = (String) arg[0];
	    r.code = (byte) ((Integer) arg[1]).intValue();
	    return r;

	case 4:
	    r = new Rule();
	    r.action = s;
	    r.code = (byte) ((Integer) arg[0]).intValue();
	    return r;

	case 5:
	    r = new Rule();
	    r.action = s;
	    // With no explicit "# n", the code is taken from context.arg[2].
	    r.code = (byte) ((Integer) context.arg[2]).intValue();
	    return r;
	}

	return null;
    }
}
