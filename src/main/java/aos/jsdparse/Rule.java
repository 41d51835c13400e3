/*
 * A sequence of RuleItems with an optional action word, or an actor name resolved later, plus a
 * byte code. install must run before parsing, because it links the items through next and
 * parseItem walks that chain. parseItem collects each item's non-null ActionItem into a pooled
 * array, using sync-marked items as recovery points. parse wraps that array with the action and
 * code into an ActionItem.
 */
package aos.jsdparse;

import aos.other.InputToken;

// Implement sequence of RuleItems, brackets, etc.

class Rule {
    Rule next;
    RuleItem[] item = null;
    byte code = 0;
    Word action = null;
    String actor = null;

    Rule() {
    }

    Rule(Syntax s, int sz, int c) {
	this();
	action = s;
	item = new RuleItem[sz];
	// The cast keeps only the low byte, so codes above 127 become negative.
	code = (byte) c;
    }

    Rule(int sz) {
	this();
	item = new RuleItem[sz];
    }

    Rule(Object[] obj, int sz) {
	this(sz);
	// At most sz entries are copied; if obj is shorter, the remaining items stay null.
	for (int i = 0; i < sz && i < obj.length; i++)
	    item[i] = (RuleItem) obj[i];
    }

    Rule(Object[] obj) {
	this(obj, (obj == null ? 0 : obj.length));
    }

    Rule(RuleItem ri) {
	this(1);
	item[0] = ri;
    }

    /**
     * Returns the first item only when it is a Terminal, otherwise null.
     */
    Terminal simpleFirst() {
	if (item == null || item.length < 1)
	    return null;
	if (item[0] instanceof Terminal)
	    return (Terminal) item[0];
	return null;
    }

    void install(Grammar g) {
	if (item == null)
	    return;
	RuleItem tail = null;
	for (int i = 0; i < item.length; i++) {
	    if (tail != null)
		tail.next = item[i];
	    tail = item[i];
	    tail.install(g);
	}
    }

    void setItems(Object[] obj, int sz) {
	item = new RuleItem[sz];
	for (int i = 0; i < sz && i < obj.length; i++)
	    item[i] = (RuleItem) obj[i];
    }

    Object[] parseItem(Context context) {
	// Sized for every item; shrunk below when some items yield no value.
	Object[] term = RptItem.alloc(item.length);
	ActionItem t;
	RuleItem rb;
	int i, ni = 0;
	boolean changed = false;
	InputToken mark = context.mark();
	context.beginSyncLevel();
	// Sync points are registered from the last item back to the first.
	for (i = item.length - 1; i >= 0; i--) {
	    rb = item[i];
	    if (rb.sync)
		context.addSync(i, rb);
	}
	// Parse each item; on failure try to resynchronise once a sync point was passed
	for (i = 0, rb = item[0]; i < item.length; i++, rb = rb.next) {
	    // Items signal success only by setting accepted, so it is cleared before each one.
	    context.accepted = false;
	    t = rb.parse(context);
	    if (!context.accepted) {
		context.restore(mark);
		// Recovery is tried only after a sync point has been passed. A negative index from
		// syncRecover fails the whole rule.
		i = (changed ? context.syncRecover() : -1);
		if (i < 0) {
		    context.endSyncLevel();
		    RptItem.free(term);
		    return null;
		}
		// The item at the recovered index counts as handled, and the loop continues with the item
		// after it.
		rb = item[i];
	    }
	    if (t != null)
		term[ni++] = t;
	    // Passing a sync item moves the rewind mark forward, so later failures restore only to
	    // here.
	    if (context.dropSync(i)) {
		mark = context.mark();
		changed = true;
	    }
	}
	context.endSyncLevel();
	// Example: three items where one yields null give ni 2, so the two values are copied into a
	// new array of length 2.
	if (ni != term.length) {
	    Object[] ar = RptItem.alloc(ni);
	    System.arraycopy(term, 0, ar, 0, ni);
	    // Copied entries are nulled so freeing term does not release the ActionItems just moved.
	    for (i = 0; i < ni; i++)
		term[i] = null;
	    RptItem.free(term);
	    return ar;
	} else
	    return term;
    }

    ActionItem parse(Context context) {
	ActionItem a;
	Object[] arr;
	long begtime = 0;
	if (Grammar.timing)
	    begtime = System.currentTimeMillis();
	InputToken mark = context.mark();
	arr = parseItem(context);
	if (!context.accepted) {
	    RptItem.free(arr);
	    return null;
	}
	// With neither action nor actor, a successful parse still returns null while accepted stays
	// true.
	if (action == null) {
	    if (actor == null)
		return null;
	    else {
		// The looked-up word is cached in action, so the lookup happens once.
		action = (Word) context.grammar.words.get(actor);
		if (action == null)
		    return null;
	    }
	}
	a = ActionItem.getFree(begtime, action, arr, code, mark);
	return a;
    }

    public String toString() {
	String s = "";
	for (int i = 0; i < item.length; i++)
	    s += " " + item[i].toString();
	if (action != null)
	    s += " # " + action.name + ":" + Integer.toString(code);
	else if (actor != null)
	    s += " # " + actor + ":" + Integer.toString(code);
	return s;
    }
}
