/*
 * Base for repetition items, holding the repeated Rule and a static pool of Object arrays. Each
 * free list is threaded through element 0 of its arrays, so alloc pops and free pushes under a
 * lock on pool. Freeing an array also frees every ActionItem it holds, which releases their
 * argument arrays recursively. addObjects concatenates result arrays through this pool.
 */
package aos.jsdparse;

// Basic item for repeats

abstract class RptItem extends RuleItem {
    Rule repeater;

    // Arrays shorter than POOLSIZE are recycled through per-length free lists

    static final int POOLSIZE = 100;

    static Object[][] pool = new Object[POOLSIZE][];
    static int allocs = 0, frees = 0;

    static final Object[] alloc(int size) {
	Object[] addr;
	synchronized (pool) {
	    // Empty arrays are never pooled, and neither are arrays of POOLSIZE or more.
	    if (size == 0)
		addr = new Object[0];
	    else if (size >= POOLSIZE)
		addr = new Object[size];
	    else if (pool[size - 1] == null)
		addr = new Object[size];
	    else {
		addr = pool[size - 1];
		// Element 0 of a free array links to the next free array of the same length and is cleared
		// before the array is handed out.
		pool[size - 1] = (Object[]) addr[0];
		addr[0] = null;
	    }
	    return addr;
	}
    }

    static final void free(ActionItem a) {
	if (a != null) {
	    // arg is detached before its array is recycled, so the item no longer points at it.
	    Object[] obj = a.arg;
	    a.arg = null;
	    free(obj);
	    a.keep();
	}
    }

    static final void free(Object[] obj) {
	synchronized (pool) {
	    if (obj != null) {
		int size = obj.length;
		if (size > 0 && size < POOLSIZE) {
		    // The old element 0 is saved first, because the push overwrites it with the list link.
		    Object addr = obj[0];
		    obj[0] = pool[size - 1];
		    pool[size - 1] = obj;
		    if (addr instanceof ActionItem)
			free((ActionItem) addr);
		    for (int i = 1; i < size; i++) {
			if (obj[i] instanceof ActionItem) {
			    ActionItem x = (ActionItem) obj[i];
			    obj[i] = null;
			    free(x);
			} else
			    obj[i] = null;
		    }
		}
	    }
	}
    }

    void install(Grammar g) {
	repeater.install(g);
    }

    /**
     * Example: before of length 2 and obj of length 3 give a pooled array of 5. Sources are nulled
     * before being freed so the moved ActionItems are not released. When either side is null, the
     * other is returned as is.
     */
    Object[] addObjects(Object[] before, Object[] obj) {
	Object[] current;
	int i, j;
	if (obj == null)
	    return before;
	if (before == null)
	    return obj;
	current = alloc(before.length + obj.length);
	for (i = 0; i < before.length; i++) {
	    current[i] = before[i];
	    before[i] = null;
	}
	for (j = 0; j < obj.length; j++) {
	    current[i++] = obj[j];
	    obj[j] = null;
	}
	free(before);
	free(obj);
	return current;
    }

    RptItem(Rule r) {
	repeater = r;
    }

    void setRepeater(Object[] obj) {
	// The last element is left out, so a 4-element array becomes a Rule of 3 items.
	repeater = new Rule(obj, obj.length - 1);
    }

    public String toString() {
	return "RptItem";
    }
}
