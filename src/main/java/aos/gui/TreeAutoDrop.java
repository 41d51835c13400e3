package aos.gui;

/**
 * An Object that implements <code>TreeAutoDrop</code> will be automatically 
 * dropped in a tree when the source of the drag is in a TreePanel.
 */
public interface TreeAutoDrop {
}
