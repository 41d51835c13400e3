/*
 * Callbacks registered with SimpleDnD decide whether a drag may start and what it carries, and
 * whether and how a drop is taken.
 */
package aos.swing.dnd;

import java.awt.Component;

public interface SimpleDnDListener {
	boolean canDrop(Data d, boolean draw);
	boolean canDrag(
		int action, Object path, Component srcComponent, int x, int y);
	void drop(Data d, boolean draw);
	boolean canHandleMultiDrop(Data d, boolean draw);
	Object getData(int action, Object path, Component srcComponent);

}
