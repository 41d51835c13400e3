/*
 * Highlights a graphic entity while the mouse is over it and clears the highlight when the mouse
 * leaves. initialize must run first to bind the entity and look up the design view and design
 * panel; until then, and for a WorkSpace, both handlers return at once. A link point gets a red
 * outline entity added to its parent, sized around its bounds. Any other entity is removed and
 * re-added under a workspace lock with a HIGHLIGHT data flag, and its link label or owning link is
 * flagged the same way. Coordinate spaces also show their link points.
 */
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

public class EntityHighlighter extends MouseAdapter implements GEntityEventHandler, DispatchController {

	protected GEntity entity;
	protected AnalystDesignView designView = null;
	protected DesignViewBase designPanel = null;

	// Used to "highlight" a link point
	private final GEntity highlightEntity = createHighlightEntity();

	public static final String ENTITY_BOX_NAME = "EntityBox";


	@Override
	public boolean continueDispatch() { return true; }


	/**
	 * Create the entity to be used for "highlighting"
	 */
	private GEntity createHighlightEntity() {
		GEntity e = new GEntity();
		e.entityName = ENTITY_BOX_NAME;
		e.bounds = new BBox(0,0,0,0);
		return e;
	}


	public void initialize(GEntity entity) {

		// A workspace is never bound, so entity stays null and every mouse event returns early.
		if ( entity instanceof WorkSpace ) return;

		this.entity = entity;
		// Requires a "root" ancestor carrying the designView property and a view carrying
		// designPanel.
		designView = (AnalystDesignView)entity.findEntity("root").getProperty("designView");
		designPanel = (DesignViewBase)entity.view.getProperty("designPanel");
	}


	@Override
	public void mouseEntered(MouseEvent e) {

		//setup guards
		if ( entity == null ) return;
		if ( entity.entity == null ) return;
		if ( entity.view == null ) return;
		// When a design view exists, highlighting happens only in panel mode 1 or while Shift is
		// held; without a design view this check is skipped and designPanel is not read.
		if ( designView!=null && designPanel.getMode()!=1 && !e.isShiftDown() ) return;

		if ( entity instanceof LinkPoint ) {
			if ( designView!=null && designPanel.getMode()!=1 && !e.isShiftDown() ) return;
		}


		// While a link is being drawn, only entities that LinkFactory.canLink accepts from the
		// link source light up.
		if ( LinkTool.linking ) {

			if ( !LinkFactory.canLink(LinkTool.linkSource, entity) ) return;
		}

		// While a link end is being dragged, only entities it may be moved onto light up.
		if ( LinkMoveController.dragging ) {
			if ( ! DesignLinkMoveHandler.isLinkMovable(LinkMoveController.draggedLink, LinkMoveController.movingDest, entity) ) return;
		}

		//if link point
		if ( entity instanceof LinkPoint ) {

			entity.looksChanged();

			//only set data in the work space
			if ( ! entity.view.checkEvent("HIGHLIGHT", entity, true) ) return;

			//set some properties on my highlighting entity

			double width = entity.entity.getStroke(3);
			highlightEntity.styleFlags = 4;

			highlightEntity.bounds.x = entity.bounds.x - width;		//x
			highlightEntity.bounds.y = entity.bounds.y - width;		//y
			highlightEntity.bounds.width = entity.bounds.width + 2 * width;	//width
			highlightEntity.bounds.height = entity.bounds.height + 2 * width;	//height

			GraphicDescriptor ls = new GraphicDescriptor();
			highlightEntity.graphic = ls;
			ls.shape =  new OutlineShape();

			LineInfo li = new LineInfo();
			ls.pen = li;
			li.lineWidth = (float)((2 * width)/3.0);

			li.colour = "red";
			highlightEntity.graphic = ls;

			//draw my entity
			entity.entity.add(highlightEntity);
		}
		else {

			// Entities carrying a NoHighlight attribute are never highlighted.
			if ( entity.getAttribute("NoHighlight") != null ) return;

			entity.looksChanged();
			WorkSpace workSpace = entity.view;

			//only set data in the work space
			if ( ! workSpace.checkEvent("HIGHLIGHT", entity, true) ) return;


			GEntity parent = entity.entity;

			//take out and put back in, to refresh properly
			workSpace.lock();
			parent.remove(entity);

			entity.setData("HIGHLIGHT", "true");

			parent.add(entity);


			// For a link, its first attachment (the label) is flagged too; for any other entity,
			// the link stored under "link" (as LinkFactory.buildLink does for labels) is flagged,
			// so a link and its label light up together.
			if ( entity instanceof GWLink ) {
				LinkAttachment[] la = ((GWLink)entity).attachments;
				if ( la != null && la.length >= 1 ) {
					GEntity entity2 = la[0].entity;
 					entity2.looksChanged();
					parent = entity2.entity;

					//take out and put back in, to refresh properly
					parent.remove(entity2);

					entity2.setData("HIGHLIGHT", "true");

					parent.add(entity2);
				}
			}
			else {
				GWLink l = (GWLink)entity.getProperty("link");
				if ( l != null ) {
					l.looksChanged();
					parent = l.entity;
					parent.remove(l);
					l.setData("HIGHLIGHT", "true");
					parent.add(l);
				}
			}

			if ( entity instanceof CoordSpace ) {
				if ( ! workSpace.checkEvent("HIGHLIGHTPOINTS", entity, true) ) { workSpace.unlock(); return; }
				CoordSpace s = (CoordSpace)entity;
				// Link points appear only under the same mode-1-or-Shift rule as the guard at the
				// top.
				if ( designView!=null && (designPanel.getMode()==1 || e.isShiftDown()) ) s.displayLinkPoints(); //make the link points appear
			}

			workSpace.unlock();

		}
	}


	@Override
	public void mouseExited(MouseEvent e) {

		// Exit has no linking or dragging guards, so it clears whatever enter may have set.
		if ( entity == null ) return;
		if ( entity.entity == null ) return;
		if ( designView!=null && designPanel.getMode()!=1 && !e.isShiftDown() ) return;


		//if link point
		GEntity parent;
		WorkSpace workSpace = entity.view;

		if ( entity instanceof LinkPoint ) {
			// The shared outline is removed even if enter returned before adding it.
			entity.entity.remove(highlightEntity);
		}
		else {

			parent = entity.entity;

			//take out and put back in, to refresh properly
			workSpace.lock();
			parent.remove(entity);

			// Setting HIGHLIGHT to null undoes the flag set on enter, using the same remove and
			// re-add refresh.
			entity.setData("HIGHLIGHT", null);

			parent.add(entity);

			if ( entity instanceof GWLink ) {
				LinkAttachment[] la = ((GWLink)entity).attachments;
				if ( la != null && la.length >= 1 ) {
					GEntity entity2 = la[0].entity;
 					entity2.looksChanged();
					parent = entity2.entity;

					//take out and put back in, to refresh properly
					parent.remove(entity2);

					entity2.setData("HIGHLIGHT", null);

					parent.add(entity2);
				}
			}
			else {
				GWLink l = (GWLink)entity.getProperty("link");
				if ( l != null ) {
					l.looksChanged();
					parent = l.entity;
					parent.remove(l);
					l.setData("HIGHLIGHT", null);
					parent.add(l);
				}
			}

			if ( entity instanceof CoordSpace ) {
				CoordSpace s = (CoordSpace)entity;
				// Link points are hidden whether or not enter displayed them.
				s.hideLinkPoints(); //make the link points disappear
			}
			workSpace.unlock();
		}
	}


	/**
	 * Press, release and click are deliberately empty; only enter and exit matter.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

}
