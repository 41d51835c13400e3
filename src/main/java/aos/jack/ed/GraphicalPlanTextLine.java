package aos.jack.ed;

import aos.apib.Base;
import aos.apib.JacobExtender;
import aos.gui.AggregateMenu;
import aos.gui.CanEditNode;
import aos.gui.CanHandleOpen;
import aos.gui.DefaultNode;
import aos.gui.IsRemovable;
import aos.gui.MainFrame;
import aos.jack.dicts.BAPI_Plan;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

/**
* Dictionary point for a plan text line shown with a graph icon.
* Opening, editing and removing the node are passed on to the owning plan
* when that plan can handle them.
* @see #handleOpen
*/
public class GraphicalPlanTextLine extends TextLine implements JacobExtender,
                                                               CanEditNode, CanHandleOpen, IsRemovable
{
   /**
    * Owning plan, set by ensurePlan or setPlan; stays null until one of them finds it.
    */
   protected BAPI_Plan plan = null;

   public GraphicalPlanTextLine()
   {
   }


   public GraphicalPlanTextLine(String value)
   {
      setValue(value);
   }


   public String getTarget()
   {
      return "aos.jack.ed.GraphicalPlanTextLine";
   }
   
    /**
     * No editor type of its own; editing goes through editNode, which opens the line in the plan.
     */
    public int editorType()
      { return -1; }

    public String getOpened()
       { return "aos/ext/icons/SmallGraph.gif"; }
       
   public JPopupMenu getMenu(MainFrame frame, Object jtree, Object oNode, Object path)
   {
      boolean hasSelection = true;
      int clickPos = 1;
      DefaultNode node = (DefaultNode) oNode;
      ensurePlan(node);
      return new AggregateMenu(frame, node, hasSelection, clickPos == 0);
   }




   /**
    * Only passes the open on when the plan is a PlanWithGraphs; otherwise nothing happens, yet true is
    * still returned.
    */
   public boolean handleOpen(MainFrame frame, DefaultNode node)
   {
      ensurePlan(node);
      if (plan != null && plan instanceof PlanWithGraphs)
      {
         ((PlanWithGraphs)plan).openGraph(node, this.val);
      }
      return true;
   }


   /**
    * Reports success even when no plan was found or it cannot remove lines, so the node is treated
    * as removed either way.
    */
   public boolean remove(Object oNode, Object jtree, boolean rightClick)
   {
      DefaultNode node = (DefaultNode) oNode;
      ensurePlan(node);
      if (plan != null && plan instanceof PlanWithGraphs)
      {
         ((PlanWithGraphs)plan).removeGraph(node, this.val, rightClick);
      }
      return true;
   }


   public boolean allowEditNode(MainFrame frame, DefaultNode node)
   {
      ensurePlan(node);
      return true;
   }


   /**
    * Editing is the same as opening.
    */
   public void editNode(MainFrame frame, DefaultNode node)
   {
      ensurePlan(node);
      this.handleOpen(frame, node);
   }



   public void setPlan(Base dp)
   {
      plan = (EditablePlan) dp;
   }


   /**
   * Looks up the plan that owns the given node, once.
   */
   protected void ensurePlan(DefaultMutableTreeNode node)
   {
      // Only looks up when unset, so a plan set once, here or by setPlan, is kept for every later
      // node.
      if (plan == null)
         plan = (BAPI_Plan) EditorUtils.findOwningBase(node);
   }

}
