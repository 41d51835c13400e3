package aos.jsdparse;

import aos.other.InputToken;

import java.util.Hashtable;

/**
 * Rules below index complex are reached only through the jump table. Parse tries rules from
 * complex onward, in order.
 */
public class Syntax extends Word {

	/** An array of rules. Is null until rules are loaded or constructed.
	*/
	Rule[] rule = null;

	private int complex = 0;		// index of the first rule not reached by the jump table.
	private Hashtable jump = null;	// first terminal -> rule index, for simple rules.

	//  Leading rules starting with a simple terminal are
	// entered in a jump table, so the first input token
	// selects the rule to try directly.

	/** Creates a syntax with the given name, and loads its
	* rules from the given BNF rule strings.
	*/
	protected Syntax (String name, String[] rule) {
		super (name);
		loadSyntax (rule);
	}

	/** Creates a syntax with an empty rule array of the given size,
	* to be filled in by the caller.
	*/
	Syntax (String name, int size) {
		this (name);
		rule = new Rule [size];
	}

	protected Syntax (String name) {
		super (name);
		rule = null;
		immediate = false;		// no immediate action
		complex = 0;			// simple rules first.
		jump = null;			// no first-symbol jump table
	}

	/** Optional subrules, installed lazily into the grammar on first parse.
	*/
	Syntax[] subrule = null;

	protected boolean immediate;	// execute action on parse.

	/** Read the rules from a series of strings, one BNF alternative each.
	*/
	protected void loadSyntax (String[] syntax) {
		rule = null;			// clear out rules, for reload
		BNF bnf = new BNF ();
		Context con = new Context (bnf);
		con.arg = new Object[3];
		con.arg [0] = this;
		con.arg [1] = this;
		for (int i = 0; i < syntax.length; i++) {
			// The alternative number goes to the translation in arg[2]. Codes follow the string
			// order, so rule code i matches case i of action.
			con.arg [2] = new Integer (i);
			bnf.translate (syntax [i], "ProdAlt", con);
			if (! con.accepted)
				throw new Error (
				 	"Invalid BNF rule in " + name + "\n" +
					syntax [i]
				);
			// A null value adds no rule, but i still advances, so later codes keep their string
			// positions.
			if (con.value != null) {
				Rule r = (Rule) con.value;
				r.code = (byte) i;	// record alternative code.
				r.action = this;
				addRule (r);
			}
		}
	}

	/** Preallocated Integers for small rule indices.
	*/
	static Integer[] integers = {
		new Integer (0),
		new Integer (1),
		new Integer (2),
		new Integer (3),
		new Integer (4),
		new Integer (5),
		new Integer (6),
		new Integer (7),
		new Integer (8),
		new Integer (9),
		new Integer (10),
	};

	/** Add a new rule at the end of the rule array.
	* A new array is created, so the old array
	* can be used while the new array is built.
	*/
	void addRule (Rule nrule) {
		// A null array counts as empty, so the first rule added gets index 0.
		int ilen = rule == null ? 0 : rule.length;
		Rule[] nrules = new Rule [ilen + 1];
		for (int i = 0; i < ilen; i++)
			nrules [i] = rule [i];
		nrules [ilen] = nrule;
		rule = nrules;
		//  A rule starting with a simple terminal is entered in the
		// jump table, as long as only such rules precede it.
		Terminal simple = nrule.simpleFirst ();
		if (simple == null)
			return;
		if (jump != null) {
			Integer index = (Integer) jump.get (simple.lex);
			if (index != null) {
				// the terminal already selects an earlier rule, so
				// rules from that one onwards must be tried in order.
				if (index.intValue () < complex)
					complex = index.intValue ();
				if (complex == 0)
					jump = null;
				return;		// jump exists already.
			}
		}
		// a complex rule precedes this one.
		if (complex < ilen)
			return;
		if (jump == null)
			jump = new Hashtable ();
		// Indices 0 to 10 reuse the shared Integers; larger ones allocate a new one.
		if (ilen < integers.length) {
			jump.put (simple.lex, integers [ilen]);
		}
		else
			jump.put (simple.lex, new Integer (ilen));
		// Every earlier rule is simple, with a distinct first terminal, so the ordered search
		// begins after this one. Three such rules leave complex at 3.
		complex = ilen + 1;
	}

	protected void addSubRule (Syntax sub) {
		int size = subrule == null ? 1 : subrule.length + 1;
		Syntax[] srule = new Syntax [size];
		// copy previous rules, if any, to new subrule array.
		for (int i = 0; i < size - 1; i++)
			srule [i] = subrule [i];
		srule [size - 1] = sub;
		subrule = srule;	// represents previous and new rule
	}

	protected void install (Grammar grammar) {
		// install subrules, if any.
		if (subrule != null) {
			for (int i = 0; i < subrule.length; i++)
				grammar.def (subrule [i]);
			// Cleared so that parse installs the subrules only once.
			subrule = null;
		}
		Rule prev = null;
		if (rule != null) {		// sub-class may construct.
			for (int i = 0; i < rule.length; i++) {
				// Rules are chained through next in array order, and parse walks this chain from
				// rule[complex].
				if (prev != null)
					prev.next = rule [i];
				prev = rule [i];
				prev.install (grammar);
			}
		}
	}

	/** Check that the current input satisfies one of the rules.
	* If so, return the parsed ActionItem, executed first if immediate.
	*/
	final ActionItem parse (Context con) {
		ActionItem act = null;
		if (subrule != null)
			install (con.grammar);
		InputToken save = con.mark ();
		if (jump != null) {
			//  Look up the first token, to try the selected simple rule directly.
			Integer jm = (Integer) jump.get (save.text);
			if (jm != null) {
				Rule rule = this.rule [jm.intValue ()];
				act = rule.parse (con);
				if (con.accepted && ! con.recovered) {
					if (immediate)
						return (ActionItem) act.execute (con);
					return act;
				}
				// A failed or recovered attempt frees its partial result, then falls through to
				// the ordered rules.
				RptItem.free (act);	act = null;
			}
			// revert to the normal case; attempt the remaining rules.
		}
		// Only the rule at complex comes from the array; the later ones are reached by next, which
		// install links.
		Rule rule = complex < this.rule.length ? this.rule [complex] : null;
		for (int i = complex; i < this.rule.length; i++) {
			act = rule.parse (con);
			if (con.accepted && ! con.recovered) {
				if (immediate)
					return (ActionItem) act.execute (con);
				return act;
			}
			RptItem.free (act);	act = null;
			rule = rule.next;
		}
		// Null when no rule accepts, or when no rule lies at or past complex.
		return null;
	}

	protected Object action (Object[] item, byte index, Context con) {
		return null;
	}
	
	/** Return the name that scripts will refer to this syntax as.
	*/
	public String getName () {
		return name;		// token name as known to scripts.
	}

	/** List the rules, and any subrules, in BNF form.
	*/
	public String toString () {
		String out = "<" + name + "> ::=";
		if (rule != null)
		for (int i = 0; i < rule.length; i++) {
			if (i > 0)
				out += "    ";
			out += rule [i].toString () + "\n";
		}
		else
			out += "\n";
		if (subrule != null) {
			out += "--- Subrules of <" + name + "> are: ---\n";
			for (int i = 0; i < subrule.length; i++)
				out += subrule [i].toString ();
			out += "--- End of subrules of <" + name + "> ---\n";
		}
		return out;
	}
}
