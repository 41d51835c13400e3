package aos.other;

import aos.swing.dnd.DnDButton;
import aos.swing.util.IconCache;

import java.awt.Cursor;

import javax.swing.ImageIcon;

public class DesignButton extends DnDButton
	implements ooinoDrd
{
	protected int index;
	protected oClDdcwD factory;

	public DesignButton(oClDdcwD fact) {
		this(fact.oOCpmmmb(),fact.omCnxOzW());
		setFactory(fact);
	}

	public DesignButton(String path, int i) {
		this(IconCache.findIcon(path),i);
	}

	public DesignButton(final ImageIcon icon, int i) {
		super(icon);
		index = i;
	}

	public final oClDdcwD getDesignFactory() {
		return factory;
	}

	/**
	 * Index and icon are always re-read from the factory, overriding any values given to the other
	 * constructors.
	 */
	public final void setFactory(final oClDdcwD fact) {
		factory = fact;
		index = fact.omCnxOzW();
		setIcon(fact.oOCpmmmb());
	}

	public Cursor chooseCursor(int targetIndex, int x, int y, boolean copy)	{
		// just return null here
		return null;
	}
}
