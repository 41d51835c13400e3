package aos.swing.dnd;

import aos.util.timer.RTClock;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**

	On single drags:
		ask the row under the mouse (via jtree.getRowForLocation())
		whether the drag is OK.
	On multiple drags (mouse over one of several selected rows):
		individually ask each of the selected rows.
	On drops:
		ask the DnDTreeNode under the mouse, or the default listener
		if there is no node there.
	While dragging, the tree auto-scrolls near the viewport edges and
	toggles expansion of a row when hovering left of it.
 */

class TreeDnDHandler
	implements
		SimpleDnDListener, TimerClient, Runnable, SimpleDnDChooseCursor,
		DragOverClient {

	/**
	 * A drag within 50 pixels of a viewport edge starts auto-scrolling, provided there is room to
	 * scroll that way.
	 */
	private final static int SCROLL_MARGIN_Y = 50;
	private final static int SCROLL_MARGIN_X = 50;

	/**
	 * Milliseconds before the first scroll step once the mouse enters an edge margin.
	 */
	public final static int SCROLL_DELAY = 100;
	/**
	 * Milliseconds the mouse must hover left of a row before it toggles; also the gap between
	 * later scroll steps.
	 */
	public final static int EXPAND_DELAY = 650;

	SimpleDnDListener defaultListener = null;
	JTree tree	= null;

	static Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
	/**
	 * Indexed by scrollDirection - 1: up, down, right-arrow cursor for left, left-arrow cursor for
	 * right.
	 */
	static Cursor[] scrollCursors = new Cursor[4];

	public boolean canHandleMultiDrop(Data data, boolean draw) {
		return false;
	}


	/**
		Access via jtree.getRowForLocation(), not Selection.

		Determine the DnDTreeNode under current loc and pass on the drop.

		If no node found, the default listener gets the drop with the tree
		as destination; if no listener found, don't do anything.

	@see #canDrop(Data, boolean)
	 */
	public void drop( Data data, boolean draw ) {
		SimpleDnDListener listener = null;
		Object node = null;

		Component comp = data.dstComponent;
		int x = data.x;
		int y = data.y;

		// No target component means nothing to drop on.
		if( comp == null ) return;
		if( comp instanceof JTree ) {
			JTree tree = (JTree) comp;
			int row = tree.getRowForLocation(x, y);
			TreePath tp = tree.getPathForLocation(x,y);
			// Only a node with a DnDTreeNode listener is used; any other node gives a null
			// listener and no drop.
			if( row >= 0 && tp != null ) {
				node = tp.getLastPathComponent();
				if( node != null && node instanceof DnDTreeNode )
					listener = ((DnDTreeNode) node).getDnDListener();
			}
			// Only empty space in the tree falls back to the default listener, with the tree
			// itself as dst.
			if( node == null ) {
				listener = defaultListener;
				node = tree;
			}

			if( listener == null ) return;
			data.dst = node;
			listener.drop(data, draw);
		}
	}


	/** Determine the DnDTreeNode under current loc and see if it will accept
		the drag.

		If no node found, the default listener is asked with the tree as
		destination. If no listener found, or if listener doesn't
		want to receive at that point, don't allow drop.
 */
	public boolean canDrop(Data data, boolean draw) {
		SimpleDnDListener listener = null;
		Object node = null;

		Component comp = data.dstComponent;
		int x = data.x;
		int y = data.y;

		if( comp == null ) return false;

		if( comp instanceof JTree ) {
			JTree tree =	(JTree) comp;

			int row = tree.getRowForLocation(x, y);
			TreePath tp = tree.getPathForLocation(x,y);
			if( row >= 0 && tp != null ) {
				node = tp.getLastPathComponent();
				if( node != null && node instanceof DnDTreeNode )
					listener = ((DnDTreeNode) node).getDnDListener();
			}
			if( node == null  ) {
				listener = defaultListener;
				node = tree;
			}

			if( listener == null ) return false;
			data.dst = node;
			// x and y are written back unchanged so the listener reads the same point this method
			// used.
			data.x = x;
			data.y = y;
			if( listener.canDrop(data, draw) )
				return true;
		}
		return false;
	}



	SimpleDnDListener dragListener  = null;

	/** Pass directly to the drag listener, if there is one. */
	public Object getData(int action, Object row, Component srcComponent) {
		if( dragListener == null ) return null;
		return dragListener.getData(action, row, srcComponent);
	}

	/** Ask the source of the drag whether it may start.

		If the mouse is over one of several selected rows, each selected
		row is asked in turn and the sources and their listeners are
		stored in the current Data; otherwise only the row under the
		mouse is asked.

		@return true to allow the drag
	 */
	public boolean canDrag(
		int action, Object target, Component srcComponent, int x, int y)
	{
		Object node = null;
		boolean doWhole = false;

		// filter out if row == current selection
		int[] rows = null;
		// Cleared on each drag attempt, so getData returns null until something sets it again.
		dragListener = null;

		if( srcComponent == null ||! (srcComponent instanceof JTree) )
			return false;

		JTree tree = (JTree) srcComponent;
		int row = tree.getRowForLocation(x, y);

		if( row >= 0 ) {
			rows = tree.getSelectionRows();

			// Multi-drag only when the mouse row is one of two or more selected rows; otherwise
			// only the mouse row is asked.
			if( rows != null && rows.length > 1 ) {
				int i;
				for(i = 0; i < rows.length; i++ )
					if( rows[i] == row ) {
						doWhole = true;
					}
			}
		}
		
		if(	!doWhole ) {
			return canDragRow(tree, row, action, node, srcComponent, x, y);
		} else {
			// ask the row for each selection row in turn until first one says
			// no, or till all are asked
			Object[] reps = new Object[rows.length]; // replies on method
			SimpleDnDListener[] listreps = new SimpleDnDListener[rows.length];

			// canDragRow overwrites src and srcListener on this shared Data, so each reply is
			// copied before the next row is asked.
			Data data = SimpleDnD.getData();
			int i;
			for(i = 0; i < rows.length; i++ ) {

				if( canDragRow(
						tree, rows[i], action, node, srcComponent, x, y) == false )
				{
					// One refusal stops the whole drag, and sources and listenersForSources are
					// left untouched.
					return false;
				}

				reps[i] = data.src;
				listreps[i] = data.srcListener;
			}
			data.sources = reps;
			data.listenersForSources = listreps;
			return true;
		}
	}

	boolean canDragRow(
		JTree tree, int row, int action, Object node, Component srcComponent,
		int x, int y)
	{

		SimpleDnDListener listener =	null;
		// Throws away the node argument; the node is always found again from the row.
		node = null;

		if( row >= 0) {
			TreePath tp = tree.getPathForRow(row);
			if( tp != null )
				node = tp.getLastPathComponent();
			if( node != null && node instanceof DnDTreeNode )
				listener = ((DnDTreeNode) node).getDnDListener();
		}

		if( node == null ) {
			listener = defaultListener;
			node = tree;
		}

		if(listener == null) return false;

		// Expects a drag in progress; a null Data here would throw.
		Data data = SimpleDnD.getData();
		data.srcListener = listener;
		data.src = node;
		data.x = x;
		data.y = y;
		boolean repl = listener.canDrag(action, node, srcComponent, x, y);

return repl;
	}


	private Rectangle viewRect;
	private Rectangle bounds;

	TreeDnDHandler(JTree tree, SimpleDnDListener defaultListener) {
		this.tree = tree;
		scrollstepY = this.tree.getRowHeight();
		// getRowHeight() is zero or less when rows have varying heights, so 10 pixels is used
		// instead.
		if( scrollstepY <= 0 ) scrollstepY = 10;
		this.defaultListener = defaultListener;
	}


	// drag notifications: highlight the row, auto-scroll and auto-expand

	public void dragOver(MouseEvent me) {
		// Finds the viewport on the first notification only, not in the constructor.
		findViewport();
		Point p = new Point(me.getX(), me.getY());
		// Converts to tree coordinates, since the event may come from another component.
		Point p2 = SwingUtilities.convertPoint(me.getComponent(), p, tree);
		handleDragAt(p2.x,  p2.y);
	}
	public void dragEnter(MouseEvent me) {
		findViewport();
		Point p = new Point(me.getX(), me.getY());
		Point p2 = SwingUtilities.convertPoint(me.getComponent(), p, tree);
		handleDragAt(p2.x,  p2.y);
	}
	public void dragExit(MouseEvent me) {
		findViewport();
		// Erases the XOR highlight and drops any pending scroll or expand, so a late timer run
		// does nothing.
		setHighlightedRow(-1);
		scrollDirection = -1;
		expandCandidateRow = -1;
	}


	private int highlightedRow = -1;
	private int scrollDirection = -1;
	private int lastX = -1;
	private int lastY = -1;
	private int expandCandidateRow = -1;
	private int lastToggledRow = -1;
	JViewport viewport = null;

	public void expired(TimerHandle timer, Object data) {
		// The timer fires off the event thread, so the Swing work is moved onto it.
		SwingUtilities.invokeLater(this);
	}
	public void run() {
		if( scrollDirection >= 0 ) {
			scrollView();
		}
		if(expandCandidateRow >= 0) {
			toggleExpandRow();
		}
	}

	/** Draws the highlight rectangle in XOR mode, erasing the previous one. */
	private void setHighlightedRow(int checkrow) {
		// Drawing the same XOR rectangle twice would erase it, so unchanged rows are skipped.
		if( checkrow == highlightedRow ) return;
		Graphics g = tree.getGraphics();
		g.setXORMode(Color.red);
		if( highlightedRow >= 0 ) {
			bounds = tree.getRowBounds(highlightedRow);
			// Drawing the old rectangle again in XOR mode erases it; the same -1/+1 geometry must
			// be used both times.
			g.drawRect(bounds.x - 1 , bounds.y - 1,
				bounds.width +1, bounds.height + 1);
		}
		highlightedRow = checkrow;
		if( highlightedRow < 0 ) return;
		bounds = tree.getRowBounds(highlightedRow);
		g.drawRect(bounds.x - 1 , bounds.y - 1,
			bounds.width + 1, bounds.height + 1);
	}

	int scrollstepY = 10;
	int scrollstepX = 10;


	private void scrollView() {
		if( viewport == null ) {
			return;
		}

		int x;
		int y;

		bounds = tree.getBounds();
		viewRect = viewport.getViewRect();

		x = viewRect.x;
		y = viewRect.y;

		// 1 up, 2 down, 3 left, 4 right. Each step clamps to the tree size: y=5, step 10 gives
		// y=0.
		switch( scrollDirection ) {

			case 1: // up
				if( y > 0 ) {
					y -= scrollstepY;
					if( y < 0 ) y = 0;
				}
				break;

			case 2: // down
				if( y + viewRect.height < bounds.height ) {
					y += scrollstepY;
					if( y + viewRect.height > bounds.height )
						y = bounds.height - viewRect.height;
				}
				break;

			case 3: // left
				if( x > 0 ) {
					x -= scrollstepX;
					if( x < 0 ) x = 0;
				}
				break;

			case 4: // right
				if( x + viewRect.width < bounds.width ) {
					x += scrollstepX;
					if( x + viewRect.width > bounds.width )
						x = bounds.width - viewRect.width;
				}
				break;
			default:
		}

		// Nothing moved, so scrolling ends and no further timer is scheduled.
		if( x == viewRect.x && y == viewRect.y ) {
			// stop scrolling if already at the position
			scrollDirection = -1;
			// leave expandCandidateRow
			return;
		}

		Cursor cur = tree.getCursor();
		// store cursor so can put it back afterwards
		tree.setCursor(crosshairCursor);
		viewport.setViewPosition(new Point(x, y));
		tree.setCursor(cur); // put cursor back

		// Keeps scrolling while scrollDirection stays set, one step every EXPAND_DELAY ms.
		scheduleTimer(EXPAND_DELAY);
	}

	private void toggleExpandRow() {
		Cursor cur = tree.getCursor();
		// store cursor so can put it back afterwards
		tree.setCursor(crosshairCursor);
		if( tree.isExpanded(expandCandidateRow) )
			tree.collapseRow(expandCandidateRow);
		else
			tree.expandRow(expandCandidateRow);
		tree.setCursor(cur); // put cursor back
		// Remembered so hovering on does not toggle the same row straight back.
		lastToggledRow = expandCandidateRow;
		expandCandidateRow = -1;
	}



	// the viewport is looked up only once, on the first drag notification
	private boolean viewportChecked = false;
	static {
		scrollCursors[0] = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
		scrollCursors[1] = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
		scrollCursors[2] = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
		scrollCursors[3] = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
	}

	private void findViewport() {
		if(!viewportChecked) {
			viewportChecked = true;
			// Only a tree directly inside a JViewport, as in a JScrollPane, can auto-scroll.
			Container c = tree.getParent();
			if(c instanceof JViewport) {
				viewport = (JViewport) c;
			}
		}
	}



	/**
	 * Schedules expired() to be called after the given delay; it then
	 * runs this handler on the Swing event queue.
	 */

	private void scheduleTimer(long time) {
		if (RTClock.timer == null) new RTClock();
		RTClock.timer.schedule(this, time, null);
	}


	private int scrollEdgeSize() {
		return 20;
	}

	private void handleDragAt(int x, int y) {
		int row;

		row = tree.getRowForLocation(x, y);
		if( row != highlightedRow )
			setHighlightedRow(row);

		int pnldirection = -1;

		if( viewport != null ) {

		bounds = tree.getBounds();
		viewRect = viewport.getViewRect();

		// Checks run in order up, down, left, right; only the first match is used, so vertical
		// scrolling wins in corners.
		if( y < viewRect.y + SCROLL_MARGIN_Y && viewRect.y > 0 ) {
			pnldirection = 1;
		} else if ( y > viewRect.y + viewRect.height - SCROLL_MARGIN_Y
				&& viewRect.y + viewRect.height < bounds.height ) {
			pnldirection = 2;
		} else if ( x < viewRect.x + SCROLL_MARGIN_X && viewRect.x > 0 ) {
			pnldirection = 3;
		} else if ( x > viewRect.x + viewRect.width - SCROLL_MARGIN_X
				&& viewRect.x + viewRect.width < bounds.width ) {
			pnldirection = 4;
		}
		// An edge margin with nothing left to scroll gives -1, which stops scrolling on the next
		// timer run.
		if( pnldirection < 0 ) {
			scrollDirection = -1;
		} else if( pnldirection != scrollDirection ) {
			scrollDirection = pnldirection;
			lastX = x; lastY = y;
			scheduleTimer(SCROLL_DELAY);
			// Starting a new scroll skips the expand check for this event.
			return;
		}

	}

		// now see if should automatically expand the row under the mouse
		
		int row2 = tree.getRowForLocation(x, y);
		TreePath tp = tree.getPathForLocation(x,y);

		// Any point on a row, or any path found, cancels a pending expand but keeps
		// lastToggledRow.
		if( (row2 > 0) /* don't want root node */
				|| tp != null  )
		{ // within tree

			expandCandidateRow = -1;

		} else { // outside tree rows

			row2 = tree.getClosestRowForLocation(x, y);
			tp = tree.getClosestPathForLocation(x, y);

			if( row2 < 0 || tp == null  )
			{ // way outside tree, window
				expandCandidateRow = -1;
			} else { // maybe vertically in a tree row, horizontally to the left
				bounds = tree.getRowBounds(row2);

				if( bounds.y <= y && y <= bounds.y + bounds.height ) {
					// vertically in a row

					if( bounds.x >= x && x >= bounds.x - scrollEdgeSize() )
					{
						// horizontally on expand box etc of tree
						Object last = tp.getLastPathComponent();
						if( last instanceof TreeNode && last != null ) {
							TreeNode node = (TreeNode) last;
							if( node.isLeaf() ) {
								// don't initiate to expand if leaf
								expandCandidateRow = -1;
								lastToggledRow = -1;
								return;
							}
							// Does not reschedule, so the first timer decides, and a just-toggled
							// row is not toggled again until the mouse leaves.
							if( expandCandidateRow == row2
									|| row2 == lastToggledRow ) { // already pending or just toggled

							} else {
								// fresh start
								expandCandidateRow = row2;
								scheduleTimer(EXPAND_DELAY);
							}
						} else { // not a TreeNode
							expandCandidateRow = -1;
							lastToggledRow = -1;
						}
					} else { // not within X margin
						expandCandidateRow = -1;
						lastToggledRow = -1;
					}
				} else { // not centred on a row
					expandCandidateRow = -1;
					lastToggledRow = -1;
				}
			}
		}
	}


	/** Select a cursor to display while a drop is pending over the tree.

		@return a scroll cursor while auto-scrolling, the crosshair cursor
			when not over a row, otherwise null

		@see Cursor
	 */
	public Cursor chooseCursor(
		int action, int x, int y, boolean isDrop)
	{
		// While scrolling the scroll cursor wins; null lets the caller choose the cursor.
		if( scrollDirection > 0 && scrollDirection <= 4 )
			return scrollCursors[scrollDirection - 1];

		int row = tree.getRowForLocation(x, y);
		if( row < 0 ) {
			// not over a row
			return crosshairCursor;
		}
		return null;
	}



}
