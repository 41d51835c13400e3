package aos.swing.dnd;

import java.awt.Cursor;

/** Work out an appropriate cursor to display during drag'n'drop.

	The action, x, y refer to the *drop* target.
	A null return means no particular cursor is chosen.

 */
public interface SimpleDnDChooseCursor {
	/** Choose cursor to display for drop listener, as it passes a pending
	 * drop over it. */
	Cursor chooseCursor(int action, int x, int y, boolean isDrop);

}
