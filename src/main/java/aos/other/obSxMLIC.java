package aos.other;

import aos.gw.BoolEventDispatcher;
import aos.gw.Coord;
import aos.gw.DispatchController;
import aos.gw.EventDispatcher;
import aos.gw.EventHandler;
import aos.gw.EventHolder;
import aos.gw.GEntity;
import aos.gw.GEntityEventHandler;
import aos.gw.GWLine;
import aos.gw.GWLink;
import aos.gw.LinkMoveListener;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

/**
 * An event handler that drags the source or destination end of an
 * existing link of a plan graph onto another node.
 */
public class obSxMLIC
        implements GEntityEventHandler, MouseMotionListener, MouseListener, DispatchController {

    static Cursor moveCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);

    public GWLink currentLink;
    /**
     * The static drag state is shared by all instances, so only one link can be dragged at a time.
     */
    public static GWLink draggedLink;
    /**
     * True when the destination end is moved, false for the source end.
     */
    static boolean movingToEnd = false;
    public static boolean dragging = false;
    /**
     * Set for an event this handler does not take, so that continueDispatch passes it on.
     */
    boolean passThrough = false;
    EventHandler handler;
    GEntity targetEntity = null;
    GWLine dragLine;
    protected PlanGraphEditorHost controller = null;

    /**
     * The pass-through flag is read and cleared in one step, so it only applies to the event that
     * set it.
     */
    public boolean continueDispatch() {
        boolean r = passThrough;
        passThrough = false;
        return r;
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseDragged(MouseEvent e) {
        // Outside a drag, or with no link, the event goes on to other handlers.
        if (!dragging || currentLink == null || currentLink.entity == null) {
            passThrough = true;
            return;
        }
        // Dragging works only in mode 1 or while Shift is held. Returning here without passThrough
        // still consumes the event.
        if (controller == null || controller.getEditingMode() != 1 && !e.isShiftDown()) {
            return;
        }
        Coord pos = currentLink.view.toCoord(e.getX(), e.getY());

        GEntity ent = currentLink.entity;
        // The view is locked while the line is swapped so that it is never drawn in a half-updated
        // state.
        ent.view.lock();
        ent.view.remove(dragLine);
        dragLine.setEnd(pos.x, pos.y);
        ent.view.setCursor(moveCursor);
        ent.view.add(dragLine);
        ent.view.unlock();
    }

    public void mouseMoved(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
        if (currentLink == null || currentLink.entity == null || currentLink.view == null) {
            passThrough = true;
            return;
        }
        if (controller == null || controller.getEditingMode() != 1 && !e.isShiftDown()) {
            return;
        }
        // A second press during a drag cancels it without moving the link.
        if (dragging) {
            currentLink.view.removeHandler(handler);
            currentLink.view.remove(dragLine);
            handler = null;
            dragging = false;
            currentLink.view.setCursor(null);
            return;
        }

        // Cleared on each press, so a source drag never inherits an earlier destination choice.
        movingToEnd = false;

        // The link end points are shifted by the link offset into entity coordinates before being
        // changed to screen points.
        double srcX = currentLink.srcX + currentLink.offset.x;
        double srcY = currentLink.srcY + currentLink.offset.y;
        double dstX = currentLink.dstX + currentLink.offset.x;
        double dstY = currentLink.dstY + currentLink.offset.y;

        // Press within 8 pixels of the destination end moves the destination
        Point dstPos = currentLink.entity.toScreenPoint(dstX, dstY);
        int dx = e.getX() - dstPos.x;
        int dy = e.getY() - dstPos.y;

        // 64 is 8 squared, so a press is treated as a hit when it is 8 pixels or less from the
        // end, for example dx=5, dy=6 gives 61.
        if (dx * dx + dy * dy <= 64) {
            movingToEnd = true;
        }

        // The destination is tested first, so when both ends are within 8 pixels the destination
        // end moves.
        if (!movingToEnd) {
            Point srcPos = currentLink.entity.toScreenPoint(srcX, srcY);
            dx = e.getX() - srcPos.x;
            dy = e.getY() - srcPos.y;

            // A press near neither end is passed on to other handlers.
            if (dx * dx + dy * dy > 64) {
                passThrough = true;
                return;
            }
        }

        if (movingToEnd) {
            // The view may refuse the move through checkEvent, in which case no drag starts.
            if (!currentLink.view.checkEvent("MOVELINKDST", currentLink, true)) {
                return;
            }
        } else {
            if (!currentLink.view.checkEvent("MOVELINKSRC", currentLink, true)) {
                return;
            }
        }

        dragging = true;
        draggedLink = currentLink;
        currentLink.view.setCursor(moveCursor);

        Coord pos = currentLink.view.toCoord(e.getX(), e.getY());

        dragLine = new GWLine("red", currentLink.view.getStroke(1));
        if (movingToEnd) {
            // The rubber-band line starts from the end that stays fixed.
            dragLine.setLine(srcX, srcY, pos.x, pos.y);
        } else {
            dragLine.setLine(dstX, dstY, pos.x, pos.y);
        }
        // A wildcard handler with a very low priority value, so that this controller sees every
        // event while the drag lasts.
        handler = currentLink.view.addHandler("*", this, -2147483640);
    }

    public void mouseReleased(MouseEvent e) {
        if (!dragging) {
            passThrough = true;
            return;
        }

        if (controller == null) {
            return;
        }

        // The drag ends here whatever the listeners decide. The rubber-band line is removed before
        // the move is dispatched.
        currentLink.view.removeHandler(handler);
        currentLink.view.setCursor(null);
        dragging = false;

        Vector listeners = new Vector();
        currentLink.view.remove(dragLine);
        // A move happens only if the listeners under the release point accept it. The first
        // accepting listener's owner becomes the new end.
        if (currentLink.view.dispatchBool(false, listeners,
                LinkMoveListener.class,
                "MOVELINKTO",
                e.getX(), e.getY(),
                new BoolEventDispatcher() {
                    public boolean dispatch(EventHolder e) {
                        return ((LinkMoveListener) e.listener).canMoveLink(currentLink,
                                movingToEnd, e.owner);
                    }
                })) {

            // This is a field because the anonymous dispatcher below reads it. It is cleared so
            // that no earlier target carries over; with no listeners the target stays null.
            targetEntity = null;
            if (listeners.size() > 0) {
                targetEntity = ((EventHolder) listeners.firstElement()).owner;
            }

            currentLink.view.dispatchEvent(false, null,
                    LinkMoveListener.class,
                    "MOVELINK",
                    e.getX(), e.getY(),
                    new EventDispatcher() {
                        public void dispatch(EventHolder e) {
                            ((LinkMoveListener) e.listener).moveLink(currentLink,
                                    movingToEnd, targetEntity);
                        }
                    });
        }
        // Repaints in both cases, since the drag line was removed either way.
        currentLink.view.repaint();
    }

    public void initialize(GEntity ent) {
        // The link is not switched while a drag is in progress, so the dragged link stays current.
        if (!dragging && ent instanceof GWLink && ent.visible) {
            currentLink = (GWLink) ent;
        }
        // The controller is looked up on each initialize. It is kept when no visible root is
        // found.
        GEntity root = ent.findEntity("root");
        if (root != null && root.visible) {
            Object c = root.getProperty("controller");
            // Any other kind of controller leaves this null, and press and drag then do nothing.
            controller = c instanceof PlanGraphEditorHost ? (PlanGraphEditorHost) c : null;
        }
    }


}
