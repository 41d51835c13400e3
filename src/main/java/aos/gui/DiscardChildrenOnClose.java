package aos.gui;

/**
 * Data whose tree node drops its child nodes when it is collapsed and builds them again on the next
 * expansion. countChildren tells how many children there are without building the nodes.
 */
public interface DiscardChildrenOnClose {
    /**
     * Must answer without building the child nodes.
     */
    int countChildren();
}
