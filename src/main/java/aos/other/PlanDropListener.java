package aos.other;

import aos.jack.dicts.BAPI_TeamPlan;
import aos.swing.dnd.Data;
import aos.swing.dnd.DataDnDChooseCursor;
import aos.swing.dnd.SimpleDnDListener;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Drop listener accepting DraggablePlanNode items dropped onto a plan graph.
 */

public class PlanDropListener implements SimpleDnDListener,  DataDnDChooseCursor
{
  // graphic owner
  protected WorkSpacePanel owner;

  public PlanDropListener(WorkSpacePanel owner) {
    this.owner = owner;
  }

  public boolean canDrop(Data data, boolean isSource) {
    Object o = data.data;
    // Only DraggablePlanNode items can be dropped; null data is refused as well.
    if (o == null || !(o instanceof DraggablePlanNode))  return false;
    
    // accept drop on plans
    PlanGraphHost target = owner.application.host; // the destination
    // The plan's own target must be a PlanGraphEditorHost, or nothing is accepted.
    if (!(target instanceof PlanGraphEditorHost))   return false;
    PlanGraphEditorHost cp = (PlanGraphEditorHost) target;
    
    // Team plans take any item; other plans refuse items whose isTeamOnly() is true.
    if (cp.editedPlan instanceof BAPI_TeamPlan ||  !((DraggablePlanNode)o).getItem().isTeamOnly())
    	return true;

	return false;
  }

 
  public void drop(Data data, boolean isSource) {
    // The item is placed at the drop coordinates.
    if (data.data instanceof DraggablePlanNode) {
      ((PlanGraphView) owner.application).createNode((DraggablePlanNode) data.data,data.x, data.y);
    }  
  }
  
  /**
   * Drops come one at a time, and this listener never starts a drag.
   */
  public boolean canHandleMultiDrop(Data data, boolean isSource) { return false; }
  public boolean canDrag(int op, Object source, Component comp, int x, int y) { return false; }
  public Object getData(int op, Object source, Component comp) { return null; }
  
  // -------------- Cursor manipulation --------------------
  public Cursor chooseCursor(int op, Data data, boolean ok) {
    if (ok) { 
      if (data.data instanceof DraggablePlanNode)
        return ( ((DraggablePlanNode)data.data).getItem().getDragCursor());
      else
        return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
    }
    // Null when the drop is not allowed, so the caller picks the cursor.
    return null;
  }
  
  
}
