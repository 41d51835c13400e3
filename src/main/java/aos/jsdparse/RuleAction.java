/*
 * Action item that is either a terminal holding a token string or a node over child ActionItems.
 * execute returns the token, or replaces each child in arg with its executed result and returns
 * that same array. keep is a no-op.
 */
package aos.jsdparse;

class RuleAction extends ActionItem {
    String token;
    boolean is_terminal;

    RuleAction(Object[] arg) {
	super(null, arg, (byte) 0, null);
	evalarg = false;
	is_terminal = false;
    }

    RuleAction(String s) {
	super(null, null, (byte) 0, null);
	evalarg = false;
	token = s;
	is_terminal = true;
    }

    public Object execute(Context context) {
	if (is_terminal)
	    return token;
	if (arg == null)
	    return null;
	for (int i = 0; i < arg.length; i++)
	    arg[i] = ((ActionItem) arg[i]).execute(context);
	return arg;
    }

    void report() {
	if (is_terminal)
	    return;
	if (arg != null) {
	    for (int i = 0; i < arg.length; i++)
		if (arg[i] != null)
		    ((ActionItem) arg[i]).report();
	}
    }

    void keep() {
    }

    public String toString() {
	if (is_terminal)
	    return token;
	String s = "[RuleAction";
	if (arg != null) {
	    for (int i = 0; i < arg.length; i++) {
		if (i > 0)
		    s += "\n   ";
		s += arg[i].toString();
	    }
	}
	s += "]";
	return s;
    }
}
