package aos.swing.dnd;

import java.awt.Component;

/** Contains info about the DnD operation.
  This is what gets passed between Drag and Drop handlers.
  The action field has to be interpreted -
	see the particular DnD handler.
 */
public class Data {

	/**
	 * Meaning depends on the handler; SimpleDnD.setAction may change it while a drag is in
	 * progress.
	 */
	public int action;

	/** Listener for Drag operation. */
	public SimpleDnDListener srcListener;
	/** Source of Drag operation. */
	public Object src;
	/** Component from which Drag happened. */
	public Component srcComponent;

	/** Listener for Drop operation. */
	public SimpleDnDListener dstListener;
	/** Target of Drop operation. */
	public Object dst;
	/** Component onto which Drop happened. */
	public Component dstComponent;

	/** Coords of the mouse in the component (to get more info, eg.
		which item in a list with header was dragged) */
	public int x, y;

	/** Info about the operation itself */
	public Object data;
	/**
	 * Not cleared by init(), unlike the other object fields.
	 */
	public Object[] alldata;
	/** All the sources, not just the first!. */
	public Object[] sources;
	/** same as above but listeners rather than sources. */
	public SimpleDnDListener[] listenersForSources;


	/**
	 * Clears listeners, endpoints, data and the multi-drag arrays; action, x, y and alldata keep
	 * their old values.
	 */
	public void init() {
		srcListener = null;	src = null; srcComponent = null;
		dstListener = null;	dst = null; dstComponent = null;
		data = null;
		sources = listenersForSources = null;
	}

	public String toString() {
		return "Data:"
			+ "\t" + action
			+ "\n\t" + srcListener
			+ "\n\t" + src
			+ "\n\t" + srcComponent
			+ "\n\t" + dstListener
			+ "\n\t" + dst
			+ "\n\t" + dstComponent
			+ "\n\t" + x + "\n\t" + y
			+ "\n\t" + data;
	}

	/**
	 * Package-private, so Data objects are only made inside this package; destination fields start
	 * null.
	 */
	Data(
		SimpleDnDListener srcListener, int action, Object src,
		Component comp) {
		this.srcListener = srcListener;
		this.action = action;
		this.src = src;
		srcComponent = comp;
	}

}
