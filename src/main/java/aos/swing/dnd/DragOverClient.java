package aos.swing.dnd;

import java.awt.event.MouseEvent;

/**
	Clients of SimpleDnD which want to be informed when drags enter,
	move over or leave them can implement this.
 */

public interface DragOverClient {
	/**
	 * Coordinates in the event are relative to its own component and may need converting.
	 */
	void dragOver(MouseEvent me);
	void dragEnter(MouseEvent me);
	void dragExit(MouseEvent me);
}
