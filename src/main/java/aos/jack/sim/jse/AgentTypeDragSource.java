package aos.jack.sim.jse;

import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;

/**
 * Starts dragging an agent type; the drop target reads the type name from the transferred string.
 */
public class AgentTypeDragSource implements DragGestureListener {
	private String typeName;

	public AgentTypeDragSource(String typeName) {
		this.typeName = typeName;
	}

	public void dragGestureRecognized(DragGestureEvent event) {
		// The type name goes as plain text, so any drop target that takes strings can read it.
		event.startDrag(DragSource.DefaultCopyDrop, new StringSelection(typeName));
	}
}
