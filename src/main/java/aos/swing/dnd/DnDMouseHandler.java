/*
 * Runs a mouse-driven drag-and-drop among registered Swing components, with one shared handler per
 * drag. A press records the source, and later drags past a small threshold ask the source listener
 * whether it can drag. Once the source agrees, each drag event finds the registered component
 * under the pointer, asks its listener whether the data can be dropped, and shows a cursor for the
 * answer. A release drops the data through the target listener and restores the cursors. One Data
 * object, the cursor fields and the dragging flag are shared across these events, so press, drag
 * and release must arrive in that order.
 */
package aos.swing.dnd;

import aos.swing.util.IconCache;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

class DnDMouseHandler implements MouseListener, MouseMotionListener {
    /**
     * The static block picks the icon set by the platform's best cursor size; for example, a 32x32
     * result selects the names ending in 32.gif, and any size other than 16, 32 or 64 leaves all
     * three names null.
     */
    static String iconPath = "aos/ext/icons/";
    static String yesIconName, multiIconName, noIconName;

    static Cursor dragCursor = null, multiDragCursor = null, noDropCursor = null;

    boolean dragging = false;

    Vector roots = new Vector();

    Hashtable listeners = new Hashtable();

    Data dragData = new Data(null, 0, null, null);

    Component dropTarget = null;
    DragOverClient dragOverClient = null;

    private Cursor saveCursor = null;

    static {
        yesIconName = null;
        multiIconName = null;
        noIconName = null;
        Dimension d = null;
        try {
            // Wrapped because the toolkit can throw, as in a headless environment; a failure or a
            // zero size leaves d null, so no custom cursors are tried.
            d = Toolkit.getDefaultToolkit().getBestCursorSize(16, 16);
        } catch (Throwable e) {
        }
        if (d == null || d.width == 0 || d.height == 0) d = null;
        if (d != null) {
            if (d.width == 16) {
                yesIconName = "DragYesDrop.gif";
                multiIconName = "DragYesDropMulti.gif";
                noIconName = "DragNoDrop.gif";
            } else if (d.width == 32) {
                yesIconName = "DragYesDrop32.gif";
                multiIconName = "DragYesDropMulti32.gif";
                noIconName = "DragNoDrop32.gif";
            } else if (d.width == 64) {
                yesIconName = "DragYesDrop64.gif";
                multiIconName = "DragYesDropMulti64.gif";
                noIconName = "DragNoDrop64.gif";
            } else {
                System.err
                        .println("SimpleDnD: Warning: unsupported cursor size: "
                                + d.width + "x" + d.height);
                yesIconName = multiIconName = noIconName = null;
            }
        }
        // Each cursor uses hotspot (1,1); if one creation throws, the cursors made before it are
        // kept and the rest stay null.
        try {
            if (yesIconName != null)
                dragCursor = Toolkit.getDefaultToolkit()
                        .createCustomCursor(
                                IconCache.findIcon(iconPath + yesIconName)
                                        .getImage(), new Point(1, 1),
                                "DragCursor");
            if (multiIconName != null)
                multiDragCursor = Toolkit.getDefaultToolkit()
                        .createCustomCursor(
                                IconCache.findIcon(iconPath + multiIconName)
                                        .getImage(), new Point(1, 1),
                                "DragMultCursor");
            if (noIconName != null)
                noDropCursor = Toolkit.getDefaultToolkit()
                        .createCustomCursor(
                                IconCache.findIcon(iconPath + noIconName)
                                        .getImage(), new Point(1, 1),
                                "DragNoDropCursor");
        } catch (Exception e) {
            System.err
                    .println("SimpleDnD: Failed to create cursor(s) (images missing?)");
        }

        // Fallbacks make sure all three cursors are non-null: hand for a drag, the same cursor for
        // a multi-source drag, and crosshair for no drop.
        if (dragCursor == null) dragCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        if (multiDragCursor == null) multiDragCursor = dragCursor;
        if (noDropCursor == null) noDropCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }

    int getDragModifiers(MouseEvent e) {
        return 0;
    }

    /**
     * The listener is stored under the source's identity hash code as a decimal string, so
     * registering the same component again replaces its listener. Removing before adding keeps the
     * handler attached only once per component, and the root is appended only if the same object
     * is not already in roots, which lists the windows searched for drop targets.
     */
    public void register(Component source, SimpleDnDListener listener) {
        Component root = rootOf(source);

        if (root == null) {
            System.err.println("Unable to determine root for " + source);
            return;
        }

        source.removeMouseListener(this);
        source.addMouseListener(this);

        source.removeMouseMotionListener(this);
        source.addMouseMotionListener(this);

        listeners.put(System.identityHashCode(source) + "", listener);

        Enumeration e = roots.elements();
        while (e.hasMoreElements()) {
            if (e.nextElement() == root) return;
        }
        roots.addElement(root);
    }

    /**
     * SwingUtilities.getRoot returns null for a component with no window or applet above it; the
     * fallback then walks the parent chain and returns the topmost container, or c itself if it
     * has no parent.
     */
    public static Component rootOf(Component c) {
        Component root = SwingUtilities.getRoot(c);
        if (root != null) return root;
        Component r = c, parent;
        while ((parent = r.getParent()) != null) {
            r = parent;
        }
        return r;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseMoved(MouseEvent e) {
    }

    Component sourceComponent = null, cursorComponent = null;
    Cursor sourceCursor = null, currentCursor = null;

    /**
     * With no target under the pointer the cursors stay as they were. A repeat call for the same
     * component and cursor returns early, so the drag cursor is never saved as that component's
     * own cursor. The previous component gets its saved cursor back before the new one is saved,
     * and the source also gets the cursor because drag events keep going to the component that was
     * pressed.
     */
    private void okToDrop(Cursor c, Component dstComp) {
        if (dstComp == null) return;
        if (dstComp == cursorComponent && c == currentCursor) return;
        if (cursorComponent != null && saveCursor != null) {
            cursorComponent.setCursor(saveCursor);
        }
        saveCursor = dstComp.getCursor();
        currentCursor = c;
        cursorComponent = dstComp;
        cursorComponent.setCursor(currentCursor);
        sourceComponent.setCursor(currentCursor);
    }

    private void restoreCursors() {
        if (sourceComponent != null && sourceCursor != null) {
            sourceComponent.setCursor(sourceCursor);
        }
        // The source is skipped here because sourceCursor, set above, already holds its cursor
        // from before the drag.
        if (cursorComponent != null && cursorComponent != sourceComponent
                && saveCursor != null) {
            cursorComponent.setCursor(saveCursor);
        }
        currentCursor = null;
        cursorComponent = null;
        saveCursor = null;
    }

    int pressX = -1, pressY = -1;

    public void mousePressed(MouseEvent e) {
        Component component = e.getComponent();
        // A press within vetoDnDPeriod milliseconds of SimpleDnD.vetoDnD is ignored; for example,
        // with a period of 500, a press 100 ms after the veto time gives now = 100 and leaves
        // sourceComponent null, so no drag can start.
        long now = System.currentTimeMillis() - SimpleDnD.vetoDnD;

        dragging = false;
        sourceComponent = null;
        if (now < SimpleDnD.vetoDnDPeriod) {
            return;
        }

        // Right-button presses leave sourceComponent null, so dragging with that button never
        // starts a drag.
        if (SwingUtilities.isRightMouseButton(e)) return;

        sourceComponent = component;
        pressX = e.getX();
        pressY = e.getY();
    }

    // Number of drag events already skipped before a drag is started.
    private int dragCounter = 0;

    public void mouseDragged(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();
        Cursor overrideCursor = null;

        if (!dragging) {
            Component component = e.getComponent();
            Object lo;
            SimpleDnDListener listener;

            if (sourceComponent == null) {
                return;
            }

            // Drag events from a different component than the pressed one cancel the pending drag.
            if (component != sourceComponent) {
                sourceComponent = null;
                dragging = false;
                return;
            }

            int dx = x - pressX, dy = y - pressY;

            // The pointer must move at least 3 pixels from the press point: dx=2, dy=2 gives 8 and
            // is ignored, while dx=3, dy=0 gives 9 and passes.
            if (dx * dx + dy * dy < 9) {
                return;
            }

            lo = listeners.get(System.identityHashCode(component) + "");
            if (lo == null) {
                sourceComponent = null;
                return;
            }

            // Past the distance check, the first two events return here as the counter goes 0 and
            // 1; the third sees 2 and goes on to start the drag.
            if (dragCounter++ < 2) {
                return;
            }

            dragCounter = 0;

            listener = (SimpleDnDListener) lo;
            dragData.srcListener = listener;
            dragData.src = component;
            dragData.srcComponent = component;
            dragData.dstListener = null;
            dragData.dst = null;
            dragData.dstComponent = null;
            dragData.x = x;
            dragData.y = y;
            dragData.data = null;

            // The press point rather than the current point is passed to canDrag, so the listener
            // judges where the drag began.
            if (!listener.canDrag(getDragModifiers(e), component, component,
                    pressX, pressY)) {
                sourceComponent = null;
                return;
            }

            // The veto time is checked again because it can change between the press and the
            // moment the drag would start.
            if (System.currentTimeMillis() - SimpleDnD.vetoDnD < SimpleDnD.vetoDnDPeriod) {
                sourceComponent = null;
                return;
            }

            SimpleDnD.dragStart = System.currentTimeMillis();
            restoreCursors();
            // The source's cursor is saved only after restoreCursors, so restoreCursors later puts
            // back the cursor from before this drag.
            sourceCursor = sourceComponent.getCursor();
            dragging = true;
        }

        Component target = findDropComponent(e);

        // The old target gets its exit notice before the new one is entered; moving over no target
        // also ends up here with a null target.
        if (dropTarget != null && dropTarget != target) dragExitTarget(e);
        boolean dropOkay = false;
        SimpleDnDListener listener = null;
        if (target != null) {
            Object lo = listeners.get(System.identityHashCode(target) + "");
            if (lo != null) {
                Point point = new Point(x, y);
                // Event coordinates are relative to the pressed source component, so they are
                // converted into the target's space before the listener sees them.
                Point transformed = SwingUtilities.convertPoint(
                        sourceComponent, point, target);
                listener = (SimpleDnDListener) lo;
                dragOverTarget(target, listener, e);
                dragData.dstListener = listener;
                dragData.dst = target;
                dragData.dstComponent = target;
                dragData.x = transformed.x;
                dragData.y = transformed.y;

                dropOkay = canDropData(listener, dragData, target, true);

            }
        }

        overrideCursor = null;
        // A listener that implements one of the cursor-choosing interfaces may pick the cursor; a
        // null answer falls through to the defaults below.
        if (listener instanceof SimpleDnDChooseCursor) {
            overrideCursor = ((SimpleDnDChooseCursor) listener).chooseCursor(0,
                    dragData.x, dragData.y, dropOkay);
        } else if (listener instanceof DataDnDChooseCursor) {
            overrideCursor = ((DataDnDChooseCursor) listener).chooseCursor(0,
                    dragData, dropOkay);
        }

        if (overrideCursor == null) {
            if (dropOkay) {
                if (dragData.sources != null) {
                    overrideCursor = multiDragCursor;
                } else {
                    overrideCursor = dragCursor;
                }
            } else {
                overrideCursor = noDropCursor;
            }
        }

        okToDrop(overrideCursor, target);
    }

    /**
     * Checks the single source, or every one of multiple sources, against the
     * target listener. Returns true if drop is allowed, else false.
     */

    boolean canDropData(SimpleDnDListener listener, Data dragData,
            Component target, boolean testOnly) {

        // With one source, its listener supplies the data and the target answers once. With
        // several, each source and its listener are loaded into dragData in turn, and any null
        // entry or refusal gives false at once. An empty sources array gives false, because
        // dropOkay is only set after an accepted source. dragData is left holding the last source
        // checked.
        if (dragData.sources == null) {
            dragData.data = dragData.srcListener.getData(dragData.action,
                    target, target);
            return (listener.canDrop(dragData, testOnly));
        }

        boolean dropOkay = false;

        for (int i = 0; i < dragData.sources.length; i++) {
            if (dragData.sources[i] == null) return false;
            if (dragData.listenersForSources[i] == null) return false;

            dragData.src = dragData.sources[i];
            dragData.srcListener = dragData.listenersForSources[i];
            dragData.data = dragData.listenersForSources[i].getData(
                    dragData.action, target, target);

            if (!listener.canDrop(dragData, testOnly)) {
                return (false);
            }

            dropOkay = true;
        }

        return (dropOkay);
    }

    public void mouseReleased(MouseEvent e) {
        int x = e.getX();
        int y = e.getY();

        // A release without a started drag only undoes cursor changes and clears the pending
        // source.
        if (!dragging) {
            restoreCursors();
            sourceComponent = null;
            return;
        }

        Component target = findDropComponent(e);
        boolean dropOkay = false;
        SimpleDnDListener listener = null;

        // Any target currently being dragged over is told the pointer has left before the drop
        // happens.
        dragExitTarget(e);

        if (target != null) {
            Object lo = listeners.get(System.identityHashCode(target) + "");
            if (lo != null) {
                Point point = new Point(x, y);
                Point transformed = SwingUtilities.convertPoint(
                        sourceComponent, point, target);
                SimpleDnDListener dstListener = (SimpleDnDListener) lo;
                dragData.dstListener = dstListener;
                dragData.dst = target;
                dragData.dstComponent = target;
                dragData.x = transformed.x;
                dragData.y = transformed.y;
                dragData.data = dragData.srcListener.getData(dragData.action,
                        target, target);

                listener = (SimpleDnDListener) lo;
                dropOkay = canDropData(listener, dragData, target, true);
            }
        }

        // Cursors and drag state are reset before dropData, so they are already back to normal
        // while the drop listener runs.
        restoreCursors();
        dragging = false;
        sourceComponent = null;

        if (dropOkay && listener != null) {
            dropData(listener, dragData, target, true);
        }
        // init runs only after dropData, so the drop listener sees the destination and coordinates
        // filled in above.
        dragData.init();
    }

    /**
     * If dropping on a target that supports multi-drops and there are multiple
     * sources, then call SimpleDnDListener.drop only once and let it deal with
     * the complexity of multiple sources and multiple 'data' instances.
     */

    public void dropData(SimpleDnDListener listener, Data dragData,
            Component target, boolean testOnly) {

        // A single source gets one drop call with its freshly fetched data. A target that accepts
        // multi-drops also gets one call, with dragData as canDropData left it. Otherwise each
        // source with both an entry and a listener is loaded into dragData and dropped separately,
        // and entries that are null are skipped.
        if (dragData.sources == null) {
            dragData.data = dragData.srcListener.getData(dragData.action,
                    target, target);
            listener.drop(dragData, testOnly);
            return;
        }

        if (listener.canHandleMultiDrop(dragData, testOnly)) {
            listener.drop(dragData, testOnly);
            return;
        }

        for (int i = 0; i < dragData.sources.length; i++) {
            if (dragData.sources[i] == null) continue;
            if (dragData.listenersForSources[i] == null) continue;

            dragData.src = dragData.sources[i];
            dragData.srcListener = dragData.listenersForSources[i];
            dragData.data = dragData.listenersForSources[i].getData(
                    dragData.action, target, target);

            listener.drop(dragData, testOnly);
        }
    }

    /**
     * Roots are searched in registration order, and the first showing root with a component at the
     * point wins. The point is converted from the source component into each root's space before
     * the deepest component there is taken.
     */
    private Component findDropComponent(MouseEvent e) {
        if (!dragging) return null;
        Point point = new Point(e.getX(), e.getY());
        Enumeration enumeration = roots.elements();
        Component component = null;

        while (component == null && enumeration.hasMoreElements()) {
            Component r = (Component) enumeration.nextElement();
            // a closed window keeps its components where they were, under the windows shown now
            if (!r.isShowing()) continue;
            Point transformed = SwingUtilities.convertPoint(sourceComponent,
                    point, r);
            component = SwingUtilities.getDeepestComponentAt(r,
                    transformed.x, transformed.y);

            // When the hit is the glass pane of its parent, the pane is hidden, and it stays
            // hidden after the drag. The whole search is then repeated from the first root, so the
            // component beneath the pane is returned instead.
            if (component != null && component instanceof JPanel) {
                // component might be the glass pane
                Container parent = component.getParent();
                Component glass = null;
                if (parent != null) {
                    if (parent instanceof JRootPane) {
                        JRootPane rootPane = (JRootPane) parent;
                        if (rootPane.getGlassPane() == component)
                            glass = component;
                    } else if (parent instanceof RootPaneContainer) {
                        RootPaneContainer container = (RootPaneContainer) parent;
                        if (container.getGlassPane() == component)
                            glass = component;
                    } else if (parent instanceof JFrame) {
                        JFrame frame = (JFrame) parent;
                        if (frame.getGlassPane() == component)
                            glass = component;
                    } else if (parent instanceof JInternalFrame) {
                        JInternalFrame iframe = (JInternalFrame) parent;
                        if (iframe.getGlassPane() == component)
                            glass = component;
                    }
                    if (glass != null) {
                        glass.setVisible(false);
                        component = findDropComponent(e);
                    }
                }
            }
        }

        return component;
    }

    /**
     * Clearing dropTarget means the next dragOverTarget call counts as a fresh entry, even for the
     * same component.
     */
    void dragExitTarget(MouseEvent e) {
        if (dragOverClient != null) dragOverClient.dragExit(e);
        dragOverClient = null;
        dropTarget = null;
    }

    void dragOverTarget(Component target, SimpleDnDListener listener,
            MouseEvent e) {
        // Entering a new target sends dragEnter then dragOver, while staying on the same target
        // sends only dragOver. A target whose listener is not a DragOverClient is still recorded,
        // so it is not treated as newly entered on every event.
        if (target == dropTarget) {
            if (dragOverClient == null) return;
            dragOverClient.dragOver(e);
        } else {
            dropTarget = target;
            dragOverClient = null;
            if (listener instanceof DragOverClient) {
                dragOverClient = (DragOverClient) listener;
                dragOverClient.dragEnter(e);
                dragOverClient.dragOver(e);
            }
        }
    }
}
