/*
 * Interactive tool that draws a link between two graphical entities. initialize records the entity
 * under the pointer; a press checks CREATELINK, starts a red temporary line and installs a
 * catch-all handler; drags move the line's end; release asks LinkCreateListeners via ENDLINKON
 * whether the link may end there and, if so, dispatches CREATELINK with the target. Link drawing
 * runs only in panel mode 1 or with shift held. linking and linkSource are static, so all
 * instances share one link in progress.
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

public class LinkTool implements GEntityEventHandler,
MouseMotionListener, MouseListener,
DispatchController
{
  static Cursor crosshairCursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
  static Cursor waitCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);

  public GEntity current;
  /**
   * Static, so the source and linking flag are seen by every LinkTool instance.
   */
  public static GEntity linkSource;
  public static boolean linking = false;
  
  // A temporary line used for interaction
  protected GWLine tempLine;
  protected EventHandler moveHandler;
  protected GEntity targetEntity = null;
  protected DesignViewBase designPanel = null;
  
  /**
   * Set when a press or drag arrives without a usable entity.
   */
  protected boolean missed = false;
  protected AnalystDesignView designView = null;


	/**
	 * Returns false only when current exists and is visible, stopping later handlers; otherwise
	 * dispatch continues.
	 */
	public boolean continueDispatch() {
		// We have handled a press if defined, so do not
		// execute any other handlers
		if (current!=null) {
			if (current.visible) {
				return false;
			}
		}
		return true;
	}

  /**
   * Without an active link and entity the drag is ignored; with one, the line end follows the
   * pointer converted to view coordinates.
   */
  public void mouseDragged(MouseEvent e) {
    if (!linking || current == null || current.entity == null) {
      missed = true;
      return;
    }
    // Mode 1 draws links; shift forces linking in any mode
    if (!(designView != null && (designPanel.getMode() == 1 || e.isShiftDown()))) {
      return;
    }
	Coord loc = current.view.toCoord(e.getX(), e.getY());
    GEntity tgt = current.entity;
    if (tgt == null) {
      return;
    }
    // The view is locked while the line is taken out, moved and put back, and the cursor stays a
    // crosshair.
    tgt.view.lock();
    tgt.view.remove(tempLine);
    tempLine.setEnd(loc.x, loc.y);
    tgt.view.setCursor(crosshairCursor);
    tgt.view.add(tempLine);
    tgt.view.unlock();
  }

  /**
   * A press toggles: without a link in progress it starts one from current, and a second press
   * while linking cancels it by removing the temporary line and handler.
   */
  public void mousePressed(MouseEvent e) {
    if (current == null || current.entity == null || current.view == null) {

      missed = true;
      return;
    }
    if (!(designView != null && (designPanel.getMode() == 1 || e.isShiftDown()))) {
		return;
    }

	// targetEntity is the entity last given to initialize, so the press acts on the entity under
	// the pointer.
	if (targetEntity != null) {
	  current = targetEntity;
	}
    if (linking) {
      if (tempLine == null) {
	  	return;
      }
      current.view.removeHandler(moveHandler);
      current.entity.remove(tempLine);
      moveHandler = null;
      linking = false;
      current.view.setCursor(null);
    }
    else {
      // A new link starts only if checkEvent accepts CREATELINK for this entity.
      if (! current.view.checkEvent("CREATELINK",current,true)) {
	  	return;
      }
      Coord from = null;
      // A LinkPoint starts the line at the pointer; other entities start it at the point given by
      // toWorkspace.
      if (!(current instanceof LinkPoint)) {
		from = current.toWorkspace(current.getCentre());
      }
      else {
		from = current.view.toCoord(e.getX(), e.getY());
      }
      linking = true;
      linkSource = current;
      current.view.setCursor(crosshairCursor);
      tempLine = new GWLine("red",current.view.getStroke(1));
      tempLine.setLine(from.x, from.y, from.x, from.y);
      // Registers this tool for all events ("*") and keeps the handle so release or cancel can
      // remove it.
      moveHandler = current.view.addHandler("*",this,-2147483640);
    }
  } 

  /**
   * Linking ends whatever the outcome; v collects the holders whose canLinkEnd accepted current at
   * the release point.
   */
  public void mouseReleased(MouseEvent e) {
    if (linking == false) {
      return;
    }
    current.view.removeHandler(moveHandler);
    current.view.setCursor(null);
    linking = false;
    Vector v = new Vector();
    current.view.remove(tempLine);
    // Is there a target at that co-ordinate for the link end?
    if (current.view.dispatchBool(
		  false,
		  v,
		  LinkCreateListener.class,
		  "ENDLINKON",
		  e.getX(),
		  e.getY(),
		  new BoolEventDispatcher() {
		   public boolean dispatch(EventHolder ehr) {
			return ((LinkCreateListener)ehr.listener).canLinkEnd(current,ehr.owner);
		   }
		}
	)){
      // targetEntity becomes the owner of the first accepting holder, or null when none was
      // collected, and createLink receives that value.
      targetEntity = null;
      if (v.size() > 0) {
        targetEntity = ((EventHolder) v.firstElement()).owner;
      }
      current.view.dispatchEvent(
		  false,
		  null,
		  LinkCreateListener.class,
		  "CREATELINK",
		  e.getX(),
		  e.getY(),
		    new EventDispatcher() {
				public void dispatch(EventHolder ehr) {
					((LinkCreateListener)ehr.listener).createLink(current,targetEntity);
				}
			}
		);

      // When this property is true the panel returns to mode 0 after each link, which then
      // triggers the unhighlight below.
      if (Properties.getBooleanProperty("JDE.DesignTools.SelectModeAfterLink", false)) {
	  		designPanel.setMode(0);
      }
      // Highlights are cleared only after leaving mode 1, so consecutive links drawn in mode 1
      // keep them.
      if (designPanel.getMode() != 1) {
	  		Enumeration e1 = current.view.children.elements();
	  		// Unhilight everything

	  		while (e1.hasMoreElements()) {
	       		GEntity e2 = (GEntity)e1.nextElement();
	       		e2.setData("HIGHLIGHT",null);
              
	       		if (e2 instanceof CoordSpace) {
	         		((CoordSpace) e2).unHighlightLinkPoints("EntityBox");
	      		}
	  		}
	  		current.view.repaint();
      }
    }
    else {
      // A rejected end only repaints, since the temporary line was already removed.
      current.view.repaint();
    }

  }
  public void mouseClicked(MouseEvent e) 
  {
  }

  public void mouseMoved(MouseEvent e) {
  }

  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  /**
   * Workspaces are ignored. current changes only while not linking, so the source stays fixed
   * during a drag while targetEntity follows the hovered entity.
   */
  public void initialize(GEntity current) {
    
    if (current instanceof WorkSpace) {
      return;
    }
    this.targetEntity = current;
    
    if (!linking) {
      this.current = current;
    }
    GEntity root = current.findEntity("root");
    if (root != null && root.visible) {
      // designView changes only when a visible root exists; otherwise the earlier value stays.
      designView = (AnalystDesignView)root.getProperty("designView");
    }
    // Read from this.current, which during a link is still the source entity rather than the
    // argument.
    designPanel = (DesignViewBase)this.current.view.getProperty("designPanel");
  }
  static Class linkCreateListenerClass;
  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    }
    catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

}
