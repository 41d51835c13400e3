/*
 * Action item wrapping an already-built tree: execute hands the tree back directly, and keep is a
 * no-op.
 */
package aos.jsdparse;

class MergeActionItem extends ActionItem {
    Object tree;

    void keep() {
    }				// Not recyclable

    MergeActionItem(Object t, byte c) {
	super(null, null, c, null);
	tree = t;
    }

    public Object execute(Context context) {
	return tree;
    }

    void report() {
	System.out.println(toString());
    }

    public String toString() {
	return "[MERGE " + Integer.toString(code) + "]";
    }
}
