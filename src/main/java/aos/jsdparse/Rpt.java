/*
 * The first repeater parse must succeed or null is returned. After that, results are appended
 * until an attempt fails. Acceptance is then forced back on, because the failed trailing attempt
 * only ends the repetition.
 */
package aos.jsdparse;

// One or more repetitions of the repeater rule

class Rpt extends RptItem {
    Rpt(RuleItem r) {
	super(new Rule(r));
    }

    /**
     * Leaves the repeater null for setRepeater to fill in later.
     */
    Rpt() {
	super(null);
    }

    Object[] parseItem(Context context) {
	Object[] before = null, obj;
	obj = repeater.parseItem(context);
	if (!context.accepted)
	    return null;
	for (;;) {
	    if (context.accepted)
		before = addObjects(before, obj);
	    else
		break;
	    obj = repeater.parseItem(context);
	}
	context.accepted = true;
	return before;
    }

    public String toString() {
	return "[" + repeater.toString() + " ]";
    }
}
