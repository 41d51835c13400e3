/*
 * Base for terminal scanners. parse records the input mark, reports the attempt under "<name>" and
 * calls the subclass's scanToken. A scanner accepts only by setting context.accepted; its returned
 * value and the start mark are then wrapped in a pooled ActionItem.
 */
package aos.jsdparse;

import aos.other.InputToken;

public abstract class Lexical extends Word {
    protected String error_name;

    protected Lexical(String name) {
	super(name);
	error_name = "<" + name + ">";
    }

    protected abstract Object scanToken(Context context);

    final ActionItem parse(Context context) {
	ActionItem a;
	Object ar = null;
	InputToken mark;
	long begtime = 0;
	if (Grammar.timing)
	    begtime = System.currentTimeMillis();
	mark = context.mark();
	if (error_name != null)
	    context.attempt(error_name);
	ar = scanToken(context);
	if (context.accepted)
	    a = ActionItem.getFree(begtime, this, ar, mark);
	else
	    a = null;
	return a;
    }

    protected Object action(Object[] arg, byte code, Context context) {
	return arg[0];
    }

    public String toString() {
	return error_name + " is lexical (" + getClass().getName() + ")\n";
    }

}
