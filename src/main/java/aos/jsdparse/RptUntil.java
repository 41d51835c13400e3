/*
 * Repeats the repeater rule until the ending rule matches. Each round the repeater must succeed or
 * the whole item fails with null; its values are appended and then the ending is tried. The
 * ending's values are appended once it matches, so they come last in the result.
 */
package aos.jsdparse;

class RptUntil extends RptItem {
    Rule ending;

    RptUntil(Rule r, Rule e) {
	super(r);
	ending = e;
    }

    RptUntil(Rule e) {
	this(null, e);
    }

    Object[] parseItem(Context context) {
	Object[] before = null, obj;
	do {
	    obj = repeater.parseItem(context);
	    if (!context.accepted)
		return null;
	    before = addObjects(before, obj);
	    obj = ending.parseItem(context);
	} while (!context.accepted);
	obj = addObjects(before, obj);
	context.accepted = true;
	return obj;
    }

    void install(Grammar g) {
	repeater.install(g);
	ending.install(g);
    }

    public String toString() {
	return "[" + repeater.toString() + " until" + ending.toString() + " ]";
    }
}
