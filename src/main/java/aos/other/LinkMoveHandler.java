package aos.other;

import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.LinkMoveListener;
import aos.gw.LinkPoint;
import aos.jack.dicts.BAPI_PlanGraphLink;

/**
 * Manipulates domain object links when link move is allowed (precondition
 * has passed) via the UI.
 */
public class LinkMoveHandler implements LinkMoveListener {
	/**
	 * Updates the domain object to reflect change in link endpoints depending
	 * were the mouse was released.
	 * {@inheritDoc}
	 */
	public void moveLink(GWLink link, boolean isToEnd, GEntity entity) {
		// get link from and to
		BAPI_PlanGraphLink	gpln = (BAPI_PlanGraphLink)link.getModel(null);
		// Throws ClassCastException if the link's "controller" data holds another type.
		PlanGraphEditorHost	controller = (PlanGraphEditorHost)link.getProperty("controller");
		GEntity			from, to;
		from = to = null;
		if (isToEnd) {
			// The fixed end is the point it was attached to, or else the root entity.
			from = link.from.linkPoint;
			if (from == null) from = link.from.entity;
			to = entity;
			// check if the root entity was part of the widgets root
			if (link.to.entity == to.findEntity("root")) {
				if (to instanceof LinkPoint) {
					link.to.linkPoint = (LinkPoint)to;
				}
				else link.to.linkPoint = null;
				// Throws NullPointerException if toLink is null; the controller is notified only
				// when the name changes.
				if (!gpln.toLink.equals(to.entityName)) {
					gpln.toLink = to.entityName;
					controller.linkChanged(from);
				}

				return;	
			}
		}
		else {
			from = entity;
			// check if the root entity was part of the widgets root
			if (link.from.entity == from.findEntity("root")) {
				if (from instanceof LinkPoint) {
					link.from.linkPoint = (LinkPoint)from;
				}
				else link.from.linkPoint = null;
				if (!gpln.fromLink.equals(from.entityName)) {
					gpln.fromLink = from.entityName;
					// The from entity is passed in both branches.
					controller.linkChanged(from);
				}
				return;
			}
			to = link.to.linkPoint;
			if (to == null) to = link.to.entity;
		}

		// end moved to another widget: replace the link
		controller.graphController.removeLink(link);
		PlanLinkCreateListener.createPlanLink(from, to);
		controller.linkChanged(from); // notify controller
	}

	/**
	 * Checks if a link move is allowed based on its entities capabilities, and attachment
	 * requirements.
	 * {@inheritDoc}
	 */
	public boolean canMoveLink(GWLink link, boolean isToEnd, GEntity entity) {
		return isLinkMoveAllowed(link, isToEnd, entity);
	}

	/**
	 * Also used by HighlightListener while a link is being moved.
	 * @param link original link
	 * @param isToEnd which end
	 * @param entity entity at which mouse is
	 * @return true if enabled
	 */
	public static boolean isLinkMoveAllowed(GWLink link, boolean isToEnd, GEntity entity) {
		GEntity	draggedRoot, leadingRoot, trailingRoot;
		draggedRoot = leadingRoot = trailingRoot = null;
		if (isToEnd) {
			// The widget the dragged end started on comes from the link being dragged, not from
			// the link argument.
			draggedRoot = obSxMLIC.draggedLink.to.entity;
			leadingRoot = link.from.entity;
			trailingRoot = entity;
		}
		else {
			draggedRoot = obSxMLIC.draggedLink.from.entity;
			leadingRoot = entity;
			trailingRoot = link.to.entity;
		}

		// get GEntities behind root widgets
		GEntity		le = leadingRoot.findEntity("root");
		GEntity		te = trailingRoot.findEntity("root");

		// both ends must be valid
		if ((le == null) || (te == null)) return false;
		// must not be connected to same widget
		if (le == te) return false;

		
	    
		// both adapters must be PlanGraphNode adapters
		Object leadAdapter = le.getModel(null);
		Object trailAdapter = te.getModel(null);
		if (!(leadAdapter instanceof PlanGraphNode) ||
		    !(trailAdapter instanceof PlanGraphNode)) return false;

		// get controller adapters
		PlanGraphNode con1 = (PlanGraphNode)leadAdapter;
		PlanGraphNode con2 = (PlanGraphNode)trailAdapter;

		// both adapters must be present
		if ((con2 == null) || (con1 == null)) return false;

		// always allow reattaching to the widget the end was dragged from
		if (draggedRoot == entity.findEntity("root")) return true;

		// otherwise the adapters decide whether the link is valid
		if ((isToEnd && con2.acceptsLinkFrom(con1)) ||
		    (!isToEnd && con1.acceptsLinkTo(con2))) return true;
		else return false;
	}
}
