/*
 * Adds nodes to a plan graph when an item is dropped on the editor. createNode refuses a second
 * start node. Otherwise it asks the item's root bean info to create an entity at the drop point
 * and appends that bean info to the graph's objects. It then notifies the host, repaints, and may
 * open the new node's editor.
 */
package aos.other;

import aos.gw.GEntity;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphObject;
import aos.jack.ed.JackEd;
import aos.swing.util.PropertyDialog;

import java.awt.Component;
import java.util.Enumeration;

public class PlanGraphView extends PlanGraphController
		{public PlanGraphView(Component exec
				      , PlanGraphHost context
				      , BAPI_PlanGraph ppg
				      )
		 { super(exec, context, ppg);
		 }

		 public void createNode(DraggablePlanNode nt, int x, int y)
		 // Creates a node of the given type at (x, y).
		 { if(nt.getItem() instanceof StartNode)
		   { boolean mtpc = false;

		     // A StartNode is refused as soon as any existing graph object is a StartNode; an
		     // error dialog is shown and nothing is added.
		     Enumeration novisites =
    			graph.objects.elements();
		     for(;novisites.hasMoreElements();)
		     { if((BAPI_PlanGraphObject)novisites.nextElement() instanceof StartNode)
		       { mtpc = true; // more than one StartNode
			 break;
		       }
		     }
		     if(mtpc)
		     { PropertyDialog.show(JackEd.parentFrame()
					   , resources
					   , "error:startNode.tooMany"
					   , "*ok=dismiss.button");
		       return;
		     }
		   }

		   PlanGraphNode beanInfo = nt.getRootItem(); // unspecified bean info


		   { String[][] beanStrings = null; // unspecified bean strings

		     // host is cast to PlanGraphEditorHost here and below, so this path requires an editor
		     // host.
		     if(beanInfo.oNRuinxR())
		       ((PlanGraphEditorHost)host).prepareForNewNode();

		     String name = null;
		     String icon = "";
		     String [] extras = new String[0];
		     GEntity newRecord;

		     newRecord = beanInfo.createEntityAt(
		       view.workSpace,
		       host,
		       this /* owner of the new record */,
		       x, y,
		       name, icon, extras);

		     // The bean info object, not the created GEntity, is what goes into graph.objects.
		     graph.objects.addLast(beanInfo);

		     ((PlanGraphEditorHost)host).graphChanged(this);

		     view.workSpace.repaint();

		     host.refresh();
		     // The property editor opens only after the graph, the view and the host have been
		     // updated.
		     if(beanInfo.opensEditorOnCreate())
		     { PlanGraphPropertyEditors.editNode
			(newRecord);
		     }
		   }
		 }
		}
