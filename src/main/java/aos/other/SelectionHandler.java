package aos.other;

import aos.gw.BBox;
import aos.gw.Coord;
import aos.gw.DispatchController;
import aos.gw.EventHandler;
import aos.gw.GEntity;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * A press on a plan node that EntityMouseHandler hands over (one item selected, or Shift down):
 * the node is selected, and in select mode, without Shift, it follows the drag of the left button.
 * On release the node's place is written to its position in the plan, which is saved with it.
 * In link mode or with Shift the press is left to the node's LinkCreator.
 */
public class SelectionHandler extends MouseAdapter implements DispatchController {

  /** The pressed node. */
  GEntity entity;

  /** The plan editor controller of the node. */
  PlanGraphEditorHost controller;

  /** The node's box, and the pointer in the node's space, at the press. */
  BBox startBounds;
  Coord start;

  /** This handler on the workspace while the node is dragged. */
  EventHandler moveHandler;

  public void initialize(GEntity entity) {
    this.entity = entity;
    controller = (PlanGraphEditorHost) entity.findEntity(DesignConstants.ROOT).getProperty("controller");
  }

  /** While dragged, the node takes the pointer's events from the other handlers. */
  public boolean continueDispatch() {
    return false;
  }

  public void mousePressed(MouseEvent event) {
    EntityMouseHandler.selectEntity(entity, controller);
    // In link mode, with Shift or with another button the press only selects; no start is taken
    // and no move handler is added, so no drag follows.
    if (controller.getEditingMode() != 0 || event.isShiftDown() || !SwingUtilities.isLeftMouseButton(event))
      return;
    startBounds = new BBox(entity.bounds);
    start = entity.entity.toCoord(event.getX(), event.getY());
    // The handler kept here is the one removed again on release.
    moveHandler = entity.view.addHandler("*", this, Integer.MIN_VALUE);
  }

  public void mouseDragged(MouseEvent event) {
    Coord c = entity.entity.toCoord(event.getX(), event.getY());
    // The node moves by the pointer's travel since the press: box x 100, pressed at 10, now at 25,
    // gives x 115.
    entity.bounds.x = startBounds.x + c.x - start.x;
    entity.bounds.y = startBounds.y + c.y - start.y;
    entity.looksChanged();
  }

  public void mouseReleased(MouseEvent event) {
    entity.view.removeHandler(moveHandler);
    PlanGraphNode node = (PlanGraphNode) entity.getModel(null);
    // A press without a move leaves the plan position alone and reports no graph change.
    if (node.position.x != entity.bounds.x || node.position.y != entity.bounds.y) {
      node.position.x = entity.bounds.x;
      node.position.y = entity.bounds.y;
      controller.graphChanged(controller.graphController);
    }
  }
}
