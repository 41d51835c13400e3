/*
 * A drag-and-drop button that shows a design factory's icon and keeps the factory's type in index.
 * The factory constructor and setFactory keep icon, index and factory in step; the path and icon
 * constructors leave factory null.
 */
package aos.other;

import aos.swing.dnd.DnDButton;
import aos.swing.util.IconCache;

import java.awt.Cursor;

import javax.swing.ImageIcon;

public class DesignButton extends DnDButton
	implements DesignFactoryProvider
{
	protected int index;
	protected DesignFactory factory;

	/**
	 * The icon and type go to the icon constructor first because this() must come first, so
	 * setFactory then sets the same icon again and stores the factory.
	 */
	public DesignButton(DesignFactory fact) {
		this(fact.getIcon(),fact.getType());
		setFactory(fact);
	}

	public DesignButton(String path, int i) {
		this(IconCache.findIcon(path),i);
	}

	public DesignButton(final ImageIcon icon, int i) {
		super(icon);
		index = i;
	}

	public final DesignFactory getDesignFactory() {
		return factory;
	}

	public final void setFactory(final DesignFactory fact) {
		factory = fact;
		index = fact.getType();
		setIcon(fact.getIcon());
	}

	/**
	 * Always null, whatever the target index, position or copy flag.
	 */
	public Cursor chooseCursor(int targetIndex, int x, int y, boolean copy)	{
		// just return null here
		return null;
	}
}
