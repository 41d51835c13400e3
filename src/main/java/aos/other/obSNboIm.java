package aos.other;

/**
 * A user object of a browser tree node that is told when it is edited and when its node is
 * selected or deselected.
 */
public interface obSNboIm {

    /** The object was changed through its node. */
    void oxMwvR0l();

    /** The object's node was selected (true) or deselected (false). */
    void ocilLIPw(boolean selected);
}
