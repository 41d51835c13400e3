package aos.apib;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.LinkedList;

/**
 * Walks the objects reachable from a root through its object fields (CLASS and OTHER) and
 * aggregates (whose elements are walked, not the aggregate), each object once. A root that is an
 * Aggregate has its elements as children. Depth first gives
 * an object before its children; otherwise breadth first. A controller, if given, sees every
 * object returned (visit) and says whether to walk into it (traverse).
 */
public class ApibTraverser implements Enumeration {
    private static class Node {
        final Object obj;
        final Object parent;
        final int depth;

        Node(Object obj, Object parent, int depth) {
            this.obj = obj;
            this.parent = parent;
            this.depth = depth;
        }
    }

    private final boolean depthFirst;
    private final TraversalController controller;
    private final LinkedList pending = new LinkedList();
    /**
     * Identity, not equals: each object is walked once even through cycles, and equal but distinct
     * objects are each walked.
     */
    private final IdentityHashMap seen = new IdentityHashMap();
    private Node current;

    public ApibTraverser(Base root, boolean includeRoot, boolean depthFirst, TraversalController c) {
        this.depthFirst = depthFirst;
        this.controller = c;
        if (root == null) return;
        // The root is marked seen first, so a cycle back to it never returns it again, even when
        // includeRoot is false.
        seen.put(root, root);
        Node r = new Node(root, null, 1);
        if (includeRoot) pending.add(r);
        else expand(r);
    }

    public boolean hasMoreElements() {
        return !pending.isEmpty();
    }

    public Object nextElement() {
        if (pending.isEmpty()) throw new java.util.NoSuchElementException();
        current = (Node) pending.removeFirst();
        if (controller != null) controller.visit(current.obj, this);
        // The visit call comes before traverse, and the children are queued when the object is
        // returned, not when it was found.
        if (controller == null || controller.traverse(current.obj, this)) expand(current);
        return current.obj;
    }

    /** The object or aggregate that holds the last one returned (null for the root). */
    public Object getParent() {
        return current == null ? null : current.parent;
    }

    /** The depth of the last object returned; the root is at depth 1. */
    public int getDepth() {
        return current == null ? 0 : current.depth;
    }

    private void expand(Node n) {
        LinkedList kids = new LinkedList();
        if (n.obj instanceof Aggregate) add(kids, n.obj, n);
        else if (n.obj instanceof Base) for (StreamerSupport s = ((Base) n.obj).getStreamer(); s != null; ) {
            s.setup();
            for (int i = 0; i < s.fieldCount(); i++) {
                int t = s.__field_types[i];
                if (t != 9 && t != 10 && t != 14) continue;
                add(kids, GetStream.instance.get(s, (Base) n.obj, i), n);
            }
            StreamerSupport next = s.getBaseClassStreamer();
            // A streamer that is its own base-class streamer ends the chain.
            s = next == s ? null : next;
        }
        // Depth first puts the children ahead of everything pending, in field order, so they come
        // next.
        if (depthFirst) pending.addAll(0, kids);
        else pending.addAll(kids);
    }

    private void add(LinkedList kids, Object v, Node n) {
        if (v instanceof Aggregate) {
            Aggregate a = (Aggregate) v;
            // the elements of an aggregate have the aggregate as their parent
            Node holder = new Node(a, n.obj, n.depth);
            for (int i = 0; i < a.getSize(); i++)
                add(kids, a.elementAt(i), holder);
        } else if (v instanceof Object[]) {
            Object[] a = (Object[]) v;
            for (int i = 0; i < a.length; i++)
                add(kids, a[i], n);
        } else if (v instanceof Base && !seen.containsKey(v)) {
            seen.put(v, v);
            kids.add(new Node(v, n.obj, n.depth + 1));
        }
    }
}
