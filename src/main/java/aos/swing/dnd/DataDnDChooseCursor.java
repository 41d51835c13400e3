package aos.swing.dnd;

import java.awt.Cursor;

/** Work out an appropriate cursor to display during drag'n'drop.
 */
public interface DataDnDChooseCursor {
	/** Choose cursor to display as a pending drop passes over. */
	Cursor chooseCursor(
		int action, Data data, boolean isDrop);
}
