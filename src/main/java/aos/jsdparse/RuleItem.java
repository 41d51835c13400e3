package aos.jsdparse;

// Super class for all RuleItems -- job is to parse and
// return the tree.

abstract class RuleItem {
    RuleItem next;
    boolean sync = false;

    /**
     * The default wraps parse() in a one-element array. The element may be null even when
     * accepted.
     */
    Object[] parseItem(Context context) {
	Object[] obj = new Object[1];
	obj[0] = parse(context);
	return obj;
    }

    ActionItem parse(Context context) {
	Object[] arr;
	arr = parseItem(context);
	if (arr == null || !context.accepted)
	    return null;
	return new RuleAction(arr);
    }

    void install(Grammar g) {
    }
}
