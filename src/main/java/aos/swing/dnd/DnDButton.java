/*
 * A button that registers itself with SimpleDnD as both its own drag listener and its own cursor
 * chooser. It refuses every drop, allows a drag only while enabled, and hands itself over as the
 * dragged data.
 */
package aos.swing.dnd;

import aos.swing.util.IconCache;

import java.awt.Component;
import java.awt.Cursor;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/** Draggable button; it accepts no drops. */

public class DnDButton extends JButton
	implements SimpleDnDListener, SimpleDnDChooseCursor {


	public DnDButton(String name) {
		this(IconCache.findIcon(name));
	}

	public DnDButton(ImageIcon icon) {
		super(icon);
		setBorderPainted(false);
		setFocusPainted(false);
		// Registers with the shared handler so that mouse drags on this button reach its own
		// listener methods.
		SimpleDnD.enableDnD(this, this);
	}

	public boolean canDrop(Data data, boolean copy) { return false; }
	public boolean canHandleMultiDrop(Data data, boolean copy) {
		return false;
	}
	public void drop(Data data, boolean copy) { }


	public boolean canDrag(
		int action, Object data, Component srcComponent, int x, int y)
	{
		return isEnabled();
	}

	public Object getData(int action, Object data, Component srcComponent) {
		// The button itself is the payload, whatever action or data is passed in.
		return this;
	}

	public Cursor chooseCursor(int action, int x, int y, boolean isDrop) {
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}

	public void setBottomText(String text) {
		setText(text);
		setVerticalTextPosition(BOTTOM);
		setHorizontalTextPosition(CENTER);
	}
}
