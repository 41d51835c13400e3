package aos.swing.dnd;

import java.awt.Component;

import javax.swing.JTree;

/**
	Provides a simplified interface to the standard DnD facilities.

	@see DnDMouseHandler
	@see TreeDnDHandler
 */
public class SimpleDnD {

	/**
	 * One shared handler for the whole application, so only one drag is tracked at a time.
	 */
	static DnDMouseHandler handler = new DnDMouseHandler();

	public static void enableDnD(Component src, SimpleDnDListener l) {
		handler.register(src, l);
	}

	/** Not supported anymore - will be ignored:
		ignores its param and prints msg.
	 */
	public static synchronized void setDragData(Data data) {
		System.err.println("setDragData not supported any more");
	}

	/** change action of current drag operation. */
	public synchronized static void setAction(int action) {
		// Ignored when no drag is in progress.
		if( handler.dragData != null )
			handler.dragData.action = action;
	}

	/** The data object of the current dnd operation.
		<b>WARNING:</b>
		The object returned is valid only while the dnd operation is in
		progress.
	 */
	public synchronized static Data getData() {
		return handler.dragData;
	}

	public static void allowDnD(
		JTree tree, SimpleDnDListener defaultListener)
	{
		// Wraps the tree so each row's DnDTreeNode listener is asked, with defaultListener as
		// fallback.
		enableDnD( tree, new TreeDnDHandler(tree, defaultListener) );
	}

	public static void allowDnD(Component comp, SimpleDnDListener listener) {
		enableDnD(comp, listener);
	}

	public static void allowDnD(DnDTreeNode comp, SimpleDnDListener listener) {
		// No component is registered; the node's listener is used only when a TreeDnDHandler
		// reaches this node.
		comp.setDnDListener(listener);
	}


	/**
	 * -1 means no veto time is set.
	 */
	static long vetoDnD = -1;

	static long dragStart = -1;
	/**
	 * In milliseconds.
	 */
	public static long vetoDnDPeriod = 250;

	public static void setVetoDnD(long when) {
		vetoDnD = when;
	}
	public static void setVetoDnDPeriod(long when) {
		vetoDnDPeriod = when;
	}
	public static long getDnDStart() {
		return dragStart;
	}

	public static boolean isDragging() {
		return handler.dragging;
	}
}
