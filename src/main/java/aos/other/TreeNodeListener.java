package aos.other;

/**
 * A user object of a browser tree node that is told when it is edited and when its node is
 * selected or deselected.
 */
public interface TreeNodeListener {

    /** The object was changed through its node. */
    void nodeEdited();

    /** The object's node was selected (true) or deselected (false). */
    void nodeSelected(boolean selected);
}
