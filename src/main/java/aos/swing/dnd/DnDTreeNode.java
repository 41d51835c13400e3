/*
 * Gives a tree node its own drag-and-drop listener, consulted by TreeDnDHandler.
 */
package aos.swing.dnd;

public interface DnDTreeNode {
	void setDnDListener(SimpleDnDListener l);
	SimpleDnDListener getDnDListener();
}
