package aos.apib;

/** Steers an ApibTraverser: whether to walk into an object, and what to do with each one met. */
public interface TraversalController {
    /**
     * Returns whether the traverser should walk into o.
     */
    boolean traverse(Object o, ApibTraverser traverser);

    /**
     * Called for each object the traverser meets.
     */
    void visit(Object o, ApibTraverser traverser);
}
