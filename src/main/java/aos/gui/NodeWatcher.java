/*
 * Receives open and close calls for nodes; Enabled is a marker.
 */
package aos.gui;

public interface NodeWatcher extends ReferenceCounter {
    void openNode(Object node);
    void closeNode(Object node);

    // marker interface
    public static interface Enabled {}
    
}
