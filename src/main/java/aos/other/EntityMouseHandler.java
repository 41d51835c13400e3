package aos.other;

import aos.gw.DispatchController;
import aos.gw.GEntity;
import aos.gw.GEntityEventHandler;
import aos.gw.GWLink;
import aos.gw.LinkPoint;
import aos.gw.WorkSpace;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

/**
* Handler for mouse events for entities in the design panel.
*/
public class EntityMouseHandler
		extends MouseAdapter
		implements GEntityEventHandler, DispatchController {


	/** Entity that is watched for mouse press. */
	GEntity entity = null;

	/** Plan editor controller for entity.  Set by initialize(). */
	PlanGraphEditorHost controller = null;

	/** Dispatch controller method. */
	public boolean continueDispatch() {
		// Always true, so dispatch continues past this handler.
		return true;
	}


	// -------------------------------------------------------------------------
	// Main methods.
	// -------------------------------------------------------------------------

	/**
	* Save reference to entity and look up its controller.
	*/
	public void initialize(GEntity entity) {
		// Save entity.
		this.entity = entity;

		// Look up the controller on the root entity.
		Object o = this.entity.findEntity(DesignConstants.ROOT).getProperty("controller");
		// controller stays null when the root holds no plan editor controller, and then both mouse
		// handlers ignore every event.
		if (o instanceof PlanGraphEditorHost)
		controller = (PlanGraphEditorHost) o;
	}


	// -------------------------------------------------------------------------
	// Process mouse press on an entity.
	// -------------------------------------------------------------------------

	/** Show the popup menu on release if the event is the popup trigger. */
	public void mouseReleased(MouseEvent event) {

		// If no controller or not enabled for input, do nothing.
		if (entity == null || controller == null || !controller.enabled) {
			return;
		}
		// Check if workspace listeners are not installed (to avoid spurious mouse
		// events caused by loss of workspace listeners while a dialog is opened).
		if (entity.entity == null) return;
		// Both fields must be set, matching the checks in mousePressed.
		if (entity.view == null) return;

		// Swing sets the popup trigger on press on some platforms and on release on others, so
		// both handlers check it.
		if (event.isPopupTrigger())
			showPopup(event);
	}


	/**
	* Select the entity for either a drag or selection, and show popup menu.
	*/
	public void mousePressed(MouseEvent event) {
	
		// If no controller or not enabled for input, do nothing.
		if (entity == null || controller == null || !controller.enabled) {
			return;
		}
		// Check if workspace listeners are not installed (to avoid spurious mouse
		// events caused by loss of workspace listeners while a dialog is opened).
		if (entity.entity == null) return;
		if (entity.view == null) return;

		// If exactly one item is selected, or if the shift key is down, and the
		// entity is neither a link nor a link point, call the selection handler.
		GWLink link = (GWLink) entity.getProperty("link");
		// Links, link points and entities with a "link" value always take the replace path, even
		// with shift held.
		if ((controller.getSelectedCount() == 1 || event.isShiftDown())
				&& !(entity instanceof GWLink) && (link == null) // Exception for link
				&& !(entity instanceof LinkPoint)) { // Exception for vertexes
			// A new SelectionHandler per press, so no state carries over between presses.
			SelectionHandler handler = new SelectionHandler();
			handler.initialize(entity);
			handler.mousePressed(event);
		}
		// Otherwise, replace the selection with the clicked item.
		else {
			// If the object is linked to a GWLink, select the GWLink, not the
			// original object.
			selectEntity(entity, controller);
		}
		// Either branch shows the node's or link's popup on press.
		if (event.isPopupTrigger())
			showPopup(event);
	}


	/**
	* Selects an entity, or the GWLink attached to it.
	* If the entity has no "link" value, then the entity itself is selected.
	* If the entity has a GWLink as its "link" value, then that link object is
	* selected instead.
	*/
	public static void selectEntity(GEntity entity, PlanGraphEditorHost controller) {
		// Get workspace.
		WorkSpace workSpace = entity.view;

		// Get the GWLink linked to this entity.  If there is none, then select the
		// entity itself.
		GEntity linked = (GWLink) entity.getProperty(DesignConstants.LINK);
		// The "link" value is cast to GWLink; any other type throws ClassCastException.
		if (linked != null) {
			entity = linked;
		}
		
		// Order: entity call, clear HIGHLIGHT, then workspace call, all before listeners are told.
		entity.looksChanged();
		entity.setData("HIGHLIGHT", "false");
		workSpace.select(entity);

		// Notify listeners.
		controller.onSelectionChanged();
		// Runs last, after listeners have been notified.
		workSpace.repaint();
	}


	/**
	* Display a popup menu for this class, if applicable.
	*/
	public void showPopup(MouseEvent event) {
		
		// Get workspace.
		WorkSpace workSpace = entity.view;

		// If there is a GWLink attached to the entity, use the GWLink to get
		// the menu.
		GWLink link = (GWLink) entity.getProperty(DesignConstants.LINK);

		// Stays null when no provider or template is found, and then nothing is shown.
		JPopupMenu menu = null;
		
		// This assigns the field, so later events on this handler act on the link, not the
		// original entity.
		if (link != null) {

			// The GWLink has priority for generating menus
			entity = link;
		}

		if (entity instanceof GWLink) {
			PlanNodeLink menuProvider 
				= (PlanNodeLink) entity.getModel(null);
			if (menuProvider != null) {
				menu = menuProvider.createPopupMenu((GWLink) entity);
			}
		}
		// Do generic menu handling with the plan node.
		else {
			PlanGraphNode template = (PlanGraphNode) entity.getModel(null);
			if (template != null) {
				menu = template.createNodeMenu(entity);
			}
		}

		// If a menu was found, display it.
		if (menu!=null) {
			// The event source must be a JComponent for this cast.
			menu.show((JComponent) event.getSource(), event.getX(), event.getY());
		}
	}

}
