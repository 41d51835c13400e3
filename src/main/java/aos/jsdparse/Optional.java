/*
 * Zero-or-one repetition: if the repeater rule fails, acceptance is forced and an empty array is
 * returned, so an absent item adds no values.
 */
package aos.jsdparse;

class Optional extends RptItem {
    Optional(Rule r) {
	super(r);
    }

    /**
     * One shared empty array serves every Optional.
     */
    static Object[] zero = new Object[0];

    Object[] parseItem(Context context) {
	Object[] obj = repeater.parseItem(context);
	if (context.accepted)
	    return obj;
	else {
	    context.accepted = true;
	    return zero;
	}
    }

    public String toString() {
	return "{" + repeater.toString() + " }";
    }
}
