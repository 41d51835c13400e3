/*
 * Wraps an array of Base objects as a tree node with a fixed icon and a label. Its children come
 * from computeAvailable, one per element, in array order.
 */
package aos.other;

import aos.apib.Base;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public
class ArrayNode extends BaseTreeNode
{
	public static ImageIcon icon = loadIcon ("nine_squares.gif");

	private Base[] items;
	private String label;

	public ArrayNode (Base[] items, String name)
	{
		super (items);
		this.items = items;
		// A null name falls back to the array's own toString text, the JVM type-and-hash form.
		this.label = name == null ? items.toString() : name;
	}

	public String toString()
	{
		return label != null ? label : new StringBuffer().append (items).append ("").toString();
	}

	public ImageIcon getIcon()
	{
		return icon;
	}

	public String getDescription()
	{
		return "An \"Array\" Node";
	}

	public boolean isLeaf()
	{
		// A null or empty array counts as a leaf.
		return items == null || items.length == 0;
	}

	public void placeComponent (JComponent o, int x, int y)
	{
		System.err.println ("POPUP MENU: not implemented for ArrayNode yet");
	}

	protected
	boolean computeAvailable()
	{
		// A null array adds no children but still reports available.
		if (items == null) {
			return true;
		}

		for (int i = 0; i < items.length; i += 1) {
			Base el  = items[i];
			// Each element gets an unnamed node from the shared factory and is inserted at its own
			// index.
			BaseTreeNode kid = ObjectFactory.instance.createNamed (el, null);
			kid.setAllowsChildren (true);
			insert (kid, i);
		}

		return true;
	}
}
