/*
 * Parses repeater values separated by the ending rule: item, then while the ending matches,
 * another item. If the ending matches but no item follows, the whole repetition fails with null.
 * Repeater and ending values are appended in input order, and acceptance is forced true once the
 * ending stops matching.
 */
package aos.jsdparse;

class RptWhile extends RptItem {
    Rule ending;

    RptWhile(Rule r, Rule e) {
	super(r);
	ending = e;
    }

    RptWhile(Rule e) {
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
	    if (context.accepted)
		before = addObjects(before, obj);
	} while (context.accepted);
	context.accepted = true;
	return before;
    }

    void install(Grammar g) {
	repeater.install(g);
	ending.install(g);
    }

    public String toString() {
	return "[" + repeater.toString() + " while" + ending.toString()
	    + " ]";
    }
}
