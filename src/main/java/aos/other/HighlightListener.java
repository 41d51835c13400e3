package aos.other;

import aos.gw.BBox;
import aos.gw.CoordSpace;
import aos.gw.DispatchController;
import aos.gw.GEntity;
import aos.gw.GEntityEventHandler;
import aos.gw.GWLink;
import aos.gw.LineInfo;
import aos.gw.LinkAttachment;
import aos.gw.LinkPoint;
import aos.gw.WorkSpace;
import aos.gw.OutlineShape;
import aos.gw.GraphicDescriptor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Graphic entity mouse handler which highlights any entity that
 * supports highlighting, and if it is a LinkPoint, draws a rectangle
 * around it.
 */
public class HighlightListener extends MouseAdapter implements GEntityEventHandler, DispatchController {
	/**
	 * Entity currently managed/listening to.
	 */
	protected aos.gw.GEntity entity;
	/**
	 * Controller of the graph (used to check whether highlighting
	 * is enabled or not).
	 */
	protected PlanGraphEditorHost controller = null;

	/**
	 * Highlight entity drawn as a rectangle (only used when the
	 * entity is a LinkPoint).
	 */
	private final aos.gw.GEntity	highlightEntity = createHighlightEntity();

	public static final String ENTITY_BOX = "EntityBox";
	/**
	 * Returning true always lets the event go on to other handlers after this one runs.
	 */
	public boolean continueDispatch() {
		return true;
	}

	/**
	 * Creates the dummy entity used for drawing the rectangular highlight
	 * when the mouse is over a LinkPoint.
	 * @return new dummy highlight entity
	 */
	private GEntity createHighlightEntity() {
		// One instance per listener, reused on every enter, with its box rewritten each time
		// before it is added.
		GEntity	entity = new GEntity();
		entity.entityName = ENTITY_BOX;
		entity.bounds = new BBox(0, 0, 0, 0);
		return entity;
	}

	/**
	 * {@inheritDoc}
	 */
	public void initialize(aos.gw.GEntity entity) {
		// don't hookup to ws
		if (entity instanceof WorkSpace) return;

		// Stays null for a WorkSpace, so both mouse handlers return at once for it.
		this.entity = entity;
		// retrieve controller if any
		Object	consumer = entity.findEntity("root").getProperty("controller");
		// When "root" carries no controller of this type, controller stays null and the mouse
		// handlers do nothing.
		if (consumer instanceof PlanGraphEditorHost) controller = (PlanGraphEditorHost)consumer;

	}

	/**
	 * Mouse entered this entity: highlights it together with its
	 * attached link, or for links the first attached entity.
	 * @param event mouse event
	 */
	public void mouseEntered(MouseEvent event) {
		// must be the hookup-ed entity
		if ((entity == null) || (controller == null)) return;

		// entity must have a parent and a workspace
		if ((entity.entity == null) || (entity.view == null)) return;

		// only highlight if option is enabled
		if ((controller != null) && (controller.getEditingMode() != 1)  &&
		     !event.isShiftDown()) return;

		// same check for LinkPoints
		if (entity instanceof LinkPoint) {
			if ((controller != null) &&
			    (controller.getEditingMode() != 1) && !event.isShiftDown()) return;
		}

		// skip entities rejected while the filter is active
		if (LinkCreator.creatingLink) {
			// While the filter flag is set, entities the filter rejects get no highlight.
			if (!PlanLinkCreateListener.canLink(LinkCreator.linkSource, entity)) {
				return;
			}
		}

		// don't highlight if link move is not allowed
		if (obSxMLIC.dragging) {
			// During a link drag, only entities the link end may be dropped on are highlighted,
			// using the same rule as the drop.
			if (!LinkMoveHandler.isLinkMoveAllowed(obSxMLIC.draggedLink, obSxMLIC.movingToEnd, entity)) {
				return;
			}
		}

		// link points get a red rectangle drawn around them instead
		if (entity instanceof LinkPoint) {
			entity.looksChanged();

			// if link point cannot be highlighted, just return
			if (!entity.view.checkEvent("HIGHLIGHT", entity, true)) return;

			// update highlight rectangle parameters
			double	delta = entity.entity.getStroke(3);
			highlightEntity.styleFlags = 4;
			// The box grows by delta on each side: with delta 3 on a 10 by 10 point it starts 3
			// further up and left and is 16 by 16.
			highlightEntity.bounds.x = entity.bounds.x - delta;
			highlightEntity.bounds.y = entity.bounds.y - delta;
			// Doubled because width and height must cover both sides; the line width then comes
			// out as delta / 3 of the doubled value.
			delta *= 2;
			highlightEntity.bounds.width = entity.bounds.width + delta;
			highlightEntity.bounds.height = entity.bounds.height + delta;
			GraphicDescriptor gt = new GraphicDescriptor();
			highlightEntity.graphic = gt;

			gt.shape = new OutlineShape();
			LineInfo li = new LineInfo();
			gt.pen = li;

			// A doubled delta of 6 gives a line width of 2.
			li.lineWidth = (float) (delta / 3.0);
			li.colour = "red";
			highlightEntity.graphic = gt;

			// highlight
			entity.entity.add(highlightEntity);
			return;
		}

		// skip entities marked as not highlightable
		else if (entity.getAttribute("NoHighlight") != null) return;

		// Runs before the workspace check, so it happens even when highlighting is then refused.
		entity.looksChanged();

		WorkSpace	ws = entity.view;
		// ask the workspace whether highlighting is allowed
		if (!ws.checkEvent("HIGHLIGHT", entity, true)) return;

		aos.gw.GEntity instance = entity.entity;

		// remove from parent and re-add with the highlight flag set
		ws.lock();
		instance.remove(entity);
		entity.setData("HIGHLIGHT", "true");
		instance.add(entity);

		// A link highlights the entity on its first attachment; any other entity highlights the
		// link stored under "link".
		if (entity instanceof GWLink) {
			// highlighting should include links end attachment
			LinkAttachment r[] = ((GWLink)entity).attachments;
			if ((r != null) && (r.length >= 1)) {
				aos.gw.GEntity e = r[0].entity;
				e.looksChanged();

				instance = e.entity;
				instance.remove(e);
				e.setData("HIGHLIGHT", "true");
				instance.add(e);
			}
		}
		else {
			// highlight entity links
			GWLink		link = (GWLink)entity.getProperty("link");

			if (link != null) {
				link.looksChanged();

				instance = link.entity;
				instance.remove(link);
				link.setData("HIGHLIGHT", "true");
				instance.add(link);
			}
		}
		
		if (entity instanceof CoordSpace) {

			// Returning here still flushes first for a CoordSpace whose points may not be
			// highlighted.
			if (!ws.checkEvent("HIGHLIGHTPOINTS", entity, true)) { ws.unlock(); return; }
			CoordSpace cs = (CoordSpace)entity;

			if ((controller != null) && ((controller.getEditingMode() == 1) ||
			    event.isShiftDown())) {
				cs.displayLinkPoints();
			}
		}

		// Sends all of the removes and re-adds made above in one go.
		ws.unlock();						// flush updates
	}

	/**
	 * Mouse has exited this entity: removes highlight.
	 * @param event mouse event
	 */
	public void mouseExited(MouseEvent event) {
		// must be the hookup-ed entity
		if (entity == null || (controller == null)) 
			return;

		// entity must have a parent
		if ((entity.entity == null)) return;

		// only highlight if option is enabled
		if ((controller != null) && (controller.getEditingMode() != 1)  &&
		     !event.isShiftDown()) return;

		WorkSpace	ws = entity.view;

		// special handling for link points
		if (entity instanceof LinkPoint) {
			// For a link point only the shared box is removed; its own data was never changed on
			// enter.
			entity.entity.remove(highlightEntity);
		}
		else {
			aos.gw.GEntity	instance = entity.entity;
	
			ws.lock();
			instance.remove(entity);
			// Setting null clears the flag set on enter; every branch mirrors mouseEntered.
			entity.setData("HIGHLIGHT", null);
			instance.add(entity);
	
			if (entity instanceof GWLink) {
				// highlighting should include links end attachment
				LinkAttachment r[] = ((GWLink)entity).attachments;
				if ((r != null) && (r.length >= 1)) {
					aos.gw.GEntity e = r[0].entity;
					e.looksChanged();
					instance = e.entity;
					instance.remove(e);
					e.setData("HIGHLIGHT", null);
					instance.add(e);
				}
			}
			else {
				// unhighlight entity links
				GWLink		link = (GWLink)entity.getProperty("link");
				if (link != null) {
					link.looksChanged();
		
					instance = link.entity;
					instance.remove(link);
					link.setData("HIGHLIGHT", null);
					instance.add(link);
				}
			}
	
			if (entity instanceof CoordSpace) {
				CoordSpace cs = (CoordSpace)entity;
				cs.hideLinkPoints();
			}

			ws.unlock();						// flush updates
		}

		// Runs on every exit, after either branch.
		entity.view.repaint();
	}

	/**
	 * Ignored.
	 * @param event mouse event
	 */
	public void mousePressed(MouseEvent event) {
	}

	/**
	 * Ignored.
	 * @param event mouse event
	 */
	public void mouseReleased(MouseEvent event) {
	}

	/**
	 * Ignored.
	 * @param event mouse event
	 */
	public void mouseClicked(MouseEvent event) {
	}
}
