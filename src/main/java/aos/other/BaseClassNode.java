/*
 * Tree node for a superclass: it is labelled with the streamer's type and describes itself by
 * naming its parent node.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.StreamerSupport;

import javax.swing.ImageIcon;

public class BaseClassNode extends BaseObjectNode {
	/**
	 * Loaded once when the class initializes and shared by every node.
	 */
	private static ImageIcon icon = loadIcon("blue_arrow_down.gif");
	private int level;

	protected StreamerSupport streamer;

	public String toString() {
		getUserObject();

		return "BaseClass: " + streamer.__type;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public String getDescription() {
		return "Superclass of " + getParent();
	}

	public BaseClassNode(Base base, int l, StreamerSupport sup) {
		super(base, null);
		level = l;
		streamer = sup;
	}

}
