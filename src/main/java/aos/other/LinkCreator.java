/*
 * Mouse and event handler that draws a rubber-band line from a graph entity and, on release, asks
 * listeners to create a link to the entity under the pointer. initialize records the hovered
 * entity and looks up the editor host on the root entity; mousePressed starts the line,
 * mouseDragged moves its end, and mouseReleased ends it and dispatches ENDLINKON, then CREATELINK.
 * creatingLink and linkSource are static, so the in-progress state is shared by every instance.
 * Outside editing mode 1 the shift key must be held to draw.
 */
package aos.other;

import aos.gw.BoolEventDispatcher;
import aos.gw.Coord;
import aos.gw.CoordSpace;
import aos.gw.DispatchController;
import aos.gw.EventDispatcher;
import aos.gw.EventHandler;
import aos.gw.EventHolder;
import aos.gw.GEntity;
import aos.gw.GEntityEventHandler;
import aos.gw.GWLine;
import aos.gw.LinkCreateListener;
import aos.gw.LinkPoint;
import aos.gw.WorkSpace;
import aos.util.Properties;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

public class LinkCreator implements GEntityEventHandler, MouseMotionListener,
                                    MouseListener, DispatchController {
  /**
   * While an entity is current, this handler stops further dispatch; with none, other handlers
   * still get the event.
   */
  public boolean continueDispatch() {
    if (currentEntity == null) {
      return true;
    } else {
      return false;
    }
  }

  static Cursor crosshairCursor = Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR);
  static Cursor waitCursor = Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR);


  public GEntity currentEntity;
  // the entity that started the current link
  public static GEntity linkSource;
  public static boolean creatingLink = false;
  protected GWLine line;
  protected EventHandler handler;
  protected GEntity hoverEntity = null;
  protected boolean clickedEmpty = false;
  protected PlanGraphEditorHost controller = null;

  public void mouseDragged(MouseEvent ev) {
    // A drag with no link in progress, or with no site entity, only marks an empty click.
    if (!creatingLink || currentEntity==null || currentEntity.entity == null) {
      clickedEmpty = true;
      return;
    }
    // Whether Link is supported in the select mode. if not shift key should
    // be pressed to create the link.
    if (controller == null) return;
    if (controller.getEditingMode() != 1 && !ev.isShiftDown())
      return;
    Coord workSpaceCoord = null;
    workSpaceCoord = currentEntity.view.toCoord( ev.getX(), ev.getY());
		 GEntity siteEntity = currentEntity.entity;
		 if (siteEntity == null) return;
		 // The line is taken out, given its new end at the pointer and put back while the view is
		 // locked, so the view holds it with its current end.
		 siteEntity.view.lock();
		 siteEntity.view.remove( line);
     line.setEnd( workSpaceCoord.x,workSpaceCoord.y );
		 siteEntity.view.setCursor( crosshairCursor);
		 siteEntity.view.add( line);
		 siteEntity.view.unlock();
   }

  public void mousePressed(MouseEvent ev) {
    if (currentEntity==null || currentEntity.entity == null ||
		    currentEntity.view == null ) {
      clickedEmpty = true;
      return;
    }

    // Check whether Link is supported in the select mode. If not, shift key should
    // be pressed to create the link.
    if (controller == null) return;
    if (controller.getEditingMode() != 1 && !ev.isShiftDown())
      return;

    // The root node may refuse the link creation.
    PlanGraphNode root = (PlanGraphNode)currentEntity.findEntity( "root").getModel( null);
    if (root != null) {
      if (!root.acceptsLinkTo( null)) return;
    }

    // The hovered entity recorded by initialize becomes the one the press acts on, so the press
    // works on the entity under the pointer.
    if (hoverEntity != null) {
      currentEntity = hoverEntity;
    }

    // A second press while a link is in progress drops the handler and the line and resets the
    // cursor, without creating any link.
    if (creatingLink) {
      // finishing a link
      if (line == null)
        return;
      currentEntity.view.removeHandler( handler);
      currentEntity.entity.remove( line);
      handler = null;
      creatingLink = false;
      currentEntity.view.setCursor( null);
    } else {
		if (!currentEntity.view.checkEvent(
                                       "CREATELINK",currentEntity,true))
			return;
      Coord workSpaceCoord = null;
      // Ordinary entities start the line at their centre in workspace coordinates; a LinkPoint
      // starts it where the mouse was pressed.
      if (!(currentEntity instanceof LinkPoint)) {
        workSpaceCoord = currentEntity.toWorkspace(
                               currentEntity.getCentre() );
      } else {
        workSpaceCoord = currentEntity.view.toCoord( ev.getX(),ev.getY());
      }
		creatingLink = true;
		linkSource = currentEntity;
		currentEntity.view.setCursor( crosshairCursor);
      line = new GWLine("red",currentEntity.view.getStroke( 1));
      line.setLine( workSpaceCoord.x,workSpaceCoord.y,
                    workSpaceCoord.x,workSpaceCoord.y
                    );
      // Registering for all events routes the following drag and release here; the returned handle
      // is kept so it can be removed later.
      handler = currentEntity.view.addHandler( "*", this,
                                                  -2147483640 );
    }
  }

  public void mouseReleased(MouseEvent ev) {
	  // Link creation ends on every release while a link is in progress, whether or not a link is
	  // made.
	  if (!creatingLink) return;
	  currentEntity.view.removeHandler( handler);
	  currentEntity.view.setCursor( null);
	  creatingLink = false;
	  Vector endlinkons = new Vector();
	  currentEntity.view.remove( line);
	  // A true result from the ENDLINKON dispatch, whose listeners answer canLinkEnd for the
	  // source entity and their owner, leads on to link creation; otherwise the view is only
	  // repainted.
	  if (currentEntity.view.dispatchBool(false, endlinkons,
                                      LinkCreateListener.class,
							"ENDLINKON",ev.getX(), ev.getY(), new BoolEventDispatcher() {
								public boolean dispatch(EventHolder holder) {
									return ( (LinkCreateListener)holder.
									    listener).canLinkEnd(
									    currentEntity, holder.owner);
								}
							})) {
		  hoverEntity = null;
		  // The target is the owner of the first collected holder, or null when none was
		  // collected.
		  if ( endlinkons.size() > 0) {
			    hoverEntity = ( (EventHolder) endlinkons.firstElement()).owner;
      }
      currentEntity.view.dispatchEvent(false, null,
                                      LinkCreateListener.class, "CREATELINK",
                                      ev.getX(), ev.getY(),
                                      new EventDispatcher() {
        // Each CREATELINK listener gets the source entity and the chosen target.
        public void dispatch(EventHolder holder) {
          ( (LinkCreateListener) holder.listener).createLink(
                                                    currentEntity, hoverEntity);
        }
      });

      // For the plan editor, check the global property before setting back to
      // the select mode.
      if (Properties.getBooleanProperty( "JDE.PlanEditor.SelectModeAfterLink", false)) {
        // With the property set, the editor goes back to mode 0 after each link; the property
        // defaults to false.
        controller.setEditingMode( 0);
      }

      // If the plan editor is in the select mode, then reset the LINK.
      // If it still in the link mode unhighlight must be skipped to create
      // consecutive links.
      if (controller.getEditingMode() != 1) {
        GEntity entity;
        // Every child of the view loses its HIGHLIGHT data, and coordinate spaces also unhighlight
        // their EntityBox link points.
        for ( Enumeration e = currentEntity.view.children.elements();
             e.hasMoreElements(); ) {
          entity = (GEntity) e.nextElement();
          entity.setData("HIGHLIGHT", null);
          if (entity instanceof CoordSpace) {
            ( (CoordSpace) entity).unHighlightLinkPoints( "EntityBox");
          }

        }
        currentEntity.view.repaint();
      }
    }
    else
    {
	    currentEntity.view.repaint();
    }
  }

  public void initialize( GEntity entity) {
    if ( (entity instanceof WorkSpace)==true) return;

    hoverEntity = entity;
    // While a link is in progress only hoverEntity follows the pointer, so currentEntity stays the
    // source.
    if ( !creatingLink) {
      currentEntity = entity;
    }

    GEntity rootEntity = entity.findEntity( "root");
    if (rootEntity != null) {
      Object ctrlObj = rootEntity.getProperty( "controller");
      // The controller is replaced only when the root's property is a PlanGraphEditorHost;
      // otherwise the previous one is kept.
      if (ctrlObj instanceof PlanGraphEditorHost) {
        controller = (PlanGraphEditorHost)rootEntity.getProperty( "controller");
      }
    }
  }

  /**
   * Moves, enters, exits and clicks play no part in drawing links.
   */
  public void mouseMoved(MouseEvent ev) {
  }

  public void mouseEntered(MouseEvent ev) {
  }

  public void mouseExited(MouseEvent ev) {
  }

  public void mouseClicked(MouseEvent ev) {
  }

}
