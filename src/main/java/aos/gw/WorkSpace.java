package aos.gw;

import aos.swing.dnd.SimpleDnD;
import aos.swing.dnd.SimpleDnDListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The root space of a diagram, shown on a Swing canvas. Its inner coordinates are the workspace
 * coordinates; the view box oOCpmmmP is the part shown on the canvas, so its size sets the zoom.
 * Updates between lock and unlock are drawn once at unlock. Mouse events on the canvas go to the
 * handlers of the entities under the pointer and of the workspace, in order of priority.
 */
public class WorkSpace extends CoordSpace
{
  /** Graphics used to measure text. */
  public static Graphics2D canvas = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

  /** The visible box, in workspace coordinates. */
  public BBox oOCpmmmP = new BBox(0, 0, 1000, 1000);

  WorkSpaceCanvas panel = new WorkSpaceCanvas(this);
  JPanel aux = new JPanel();
  Vector selection = new Vector();
  boolean locked;
  boolean dirty;
  /** Entities under the pointer, deepest first. */
  Vector hover = new Vector();
  /** Set while printing: pixels per workspace unit. */
  double printScale;
  boolean printing;

  public WorkSpace()
  {
    view = this;
    oiprWpmb = new BBox(0, 0, 1000, 1000);
  }

  //////////////////////////////////////////////////////////////////////////////
  // Templates                                                                //
  //////////////////////////////////////////////////////////////////////////////

  /** Loads a type dictionary (a file or class path resource) into the entity templates. */
  public static void omOlIPwD(String dictPath)
  {
    TemplateDictionary.load(dictPath);
  }

  /** A new entity, with its children and handlers, made from the named template. */
  public static GEntity oxOCpbNr(String type)
  {
    return TemplateDictionary.create(type);
  }

  /** A new workspace made from a blank workspace file (a file or class path resource). */
  public static WorkSpace oNlDdipd(String resPath)
  {
    return TemplateDictionary.blank(resPath);
  }

  //////////////////////////////////////////////////////////////////////////////
  // Swing                                                                    //
  //////////////////////////////////////////////////////////////////////////////

  /** The canvas. */
  public JComponent oxpdcvnc()
  {
    return panel;
  }

  /** The auxiliary component shown with the canvas. */
  public JComponent omOlDrrM()
  {
    return aux;
  }

  /** The panel behind the diagram (an WorkSpaceCanvas). */
  public Object ociprWpm()
  {
    return panel;
  }

  public void setCursor(Cursor c)
  {
    panel.setCursor(c);
  }

  /** A "DND" handler of the workspace takes what is dragged onto the canvas (aos.swing.dnd). */
  public EventHandler addHandler(String evt, Object handler, int prio)
  {
    if ("DND".equals(evt))
      SimpleDnD.allowDnD(panel, (SimpleDnDListener) handler);
    return super.addHandler(evt, handler, prio);
  }

  /** Takes the keyboard focus for a press that starts a drag. */
  public void oRDWpmbN(MouseEvent e)
  {
    panel.requestFocusInWindow();
  }

  //////////////////////////////////////////////////////////////////////////////
  // View box and coordinates                                                 //
  //////////////////////////////////////////////////////////////////////////////

  /** Sets the view box. */
  public void onNbxOPw(BBox b)
  {
    oOCpmmmP = new BBox(b);
  }

  /** Shows the diagram through the current view box. */
  public void oRoSoDWp()
  {
    oCR0zRss();
  }

  /** Pixels per workspace unit. */
  double pixelScale()
  {
    if (printing)
      return printScale;
    if (oOCpmmmP.width <= 0 || panel.getWidth() <= 0)
      return 1;
    return panel.getWidth() / oOCpmmmP.width;
  }

  double pixelScaleY()
  {
    if (printing)
      return printScale;
    if (oOCpmmmP.height <= 0 || panel.getHeight() <= 0)
      return pixelScale();
    return panel.getHeight() / oOCpmmmP.height;
  }

  Coord toWorld(int x, int y)
  {
    return new Coord(oOCpmmmP.x + x / pixelScale(), oOCpmmmP.y + y / pixelScaleY());
  }

  Point toPixel(Coord c)
  {
    return new Point((int) Math.round((c.x - oOCpmmmP.x) * pixelScale()),
                     (int) Math.round((c.y - oOCpmmmP.y) * pixelScaleY()));
  }

  public Coord orzRNdIm(Coord c)
  {
    return new Coord(c.x, c.y);
  }

  Coord fromWorld(Coord w)
  {
    return new Coord(w.x, w.y);
  }

  public Coord oLvncss0()
  {
    return new Coord(oiprWpmb.x + oiprWpmb.width / 2, oiprWpmb.y + oiprWpmb.height / 2);
  }

  double scaleX() { return 1; }
  double scaleY() { return 1; }
  double innerX() { return 0; }
  double innerY() { return 0; }

  //////////////////////////////////////////////////////////////////////////////
  // Content                                                                  //
  //////////////////////////////////////////////////////////////////////////////

  /** Adds a top-level entity and brings it up to date. */
  public void oinizWOz(GEntity g)
  {
    add(g);
    g.occvnc0z();
  }

  /** Creates a link (from the template, when given) between the two ends and adds it. */
  public GWLink oLDdizRu(LinkInfo from, LinkInfo to, Object model, GWLink template)
  {
    GWLink l = template != null ? template : new GWLink();
    l.ooilIPsN = from;
    l.obICzOPw = to;
    if (model != null)
      l.odxWncwL(model);
    add(l);
    l.route();
    return l;
  }

  /** Removes a link and the entities attached to it. */
  public void oprWRssN(GWLink l)
  {
    if (l.ouICzMLc != null)
      for (int i = 0; i < l.ouICzMLc.length; i++) {
        GEntity a = l.ouICzMLc[i].oOrMvnoS;
        if (a != null && a.entity != null)
          a.entity.remove(a);
      }
    if (l.entity != null)
      l.entity.remove(l);
  }

  /** The links in the workspace. */
  public Enumeration oDMLcsss()
  {
    Vector v = new Vector();
    links(this, v);
    return v.elements();
  }

  static void links(CoordSpace s, Vector v)
  {
    for (Enumeration e = s.ooNdc0Cl.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (o instanceof GWLink)
        v.addElement(o);
      else if (o instanceof CoordSpace)
        links((CoordSpace) o, v);
    }
  }

  /** Removes every entity. */
  public void clear()
  {
    Object[] kids = ooNdc0Cl.toArray();
    for (int i = 0; i < kids.length; i++)
      remove((GEntity) kids[i]);
    selection.removeAllElements();
    hover.removeAllElements();
  }

  //////////////////////////////////////////////////////////////////////////////
  // Selection                                                                //
  //////////////////////////////////////////////////////////////////////////////

  /** Makes the entity the only one selected. */
  public void ovWncwDW(GEntity g)
  {
    selection.removeAllElements();
    selection.addElement(g);
    oCR0zRss();
  }

  /** Takes the entity out of the selection. */
  public void oxCnoLcw(GEntity g)
  {
    if (selection.removeElement(g))
      oCR0zRss();
  }

  /** The selected entities (a copy, so they may be removed while it is read). */
  public Enumeration oPLSxMLi()
  {
    return ((Vector) selection.clone()).elements();
  }

  /** The number of selected entities. */
  public int ocLIP0Cz()
  {
    return selection.size();
  }

  /** An entity has left the workspace. */
  void dropped(GEntity g)
  {
    hover.removeElement(g);
  }

  //////////////////////////////////////////////////////////////////////////////
  // Updates                                                                  //
  //////////////////////////////////////////////////////////////////////////////

  /** Holds back drawing until unlock. */
  public void lock()
  {
    locked = true;
  }

  /** Draws what has changed since lock. */
  public void unlock()
  {
    locked = false;
    if (dirty)
      oCR0zRss();
  }

  /** Repaints, or marks the workspace to be repainted at unlock. */
  public void oCR0zRss()
  {
    dirty = true;
    if (locked)
      return;
    dirty = false;
    route();
    panel.repaint();
  }

  /** Ends any batch of updates, lays out the links again and repaints. */
  public void oizRsucv()
  {
    locked = false;
    oCR0zRss();
  }

  //////////////////////////////////////////////////////////////////////////////
  // Events                                                                   //
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Whether the workspace lets evt ("MOVE", "HIGHLIGHT", "CREATELINK", ...) happen to the entity:
   * never for an entity that is hidden or not in this workspace, nor when the entity's template
   * sets the event's attribute to "false"; otherwise dflt.
   */
  public boolean checkEvent(String evt, GEntity g, boolean dflt)
  {
    if (g == null || g.view != this || !g.visible)
      return false;
    if ("false".equals(g.oc0lSxOz(evt)))
      return false;
    return dflt;
  }

  /** The entities under the pixel, deepest first, ending with the workspace. */
  Vector hitChain(int x, int y)
  {
    route();
    Coord c = toWorld(x, y);
    Vector chain = new Vector();
    hitChain(c.x, c.y, chain);
    chain.addElement(this);
    return chain;
  }

  /** Every entity of the workspace, topmost first, ending with the workspace. */
  Vector allEntities()
  {
    Vector v = new Vector();
    all(this, v);
    return v;
  }

  static void all(CoordSpace s, Vector v)
  {
    for (int i = s.ooNdc0Cl.size() - 1; i >= 0; i--) {
      GEntity g = (GEntity) s.ooNdc0Cl.elementAt(i);
      if (g instanceof CoordSpace)
        all((CoordSpace) g, v);
      else
        v.addElement(g);
    }
    v.addElement(s);
  }

  /** The handlers of the entities for evt, by priority; entities' order breaks ties. */
  static Vector handlers(Vector entities, String evt, Class type)
  {
    Vector v = new Vector();
    for (Enumeration e = entities.elements(); e.hasMoreElements(); ) {
      GEntity g = (GEntity) e.nextElement();
      for (Enumeration h = g.handlers.elements(); h.hasMoreElements(); ) {
        EventHandler eh = (EventHandler) h.nextElement();
        if (eh.matches(evt) && (type == null || type.isInstance(eh.listener)))
          v.addElement(eh);
      }
    }
    v.sort((a, b) -> Integer.compare(((EventHandler) a).priority, ((EventHandler) b).priority));
    return v;
  }

  static boolean stop(Object listener)
  {
    return listener instanceof DispatchController && !((DispatchController) listener).continueDispatch();
  }

  /**
   * Asks the listeners of the given type for evt, of the entities under the pixel (or of every
   * entity when all is set), until one stops the dispatch. The holders of those that answer true
   * are added to hits (when given). True if any answers true.
   */
  public boolean dispatchBool(boolean all, Vector hits, Class type, String evt, int x, int y,
                              BoolEventDispatcher d)
  {
    boolean r = false;
    Vector hs = handlers(all ? allEntities() : hitChain(x, y), evt, type);
    for (Enumeration e = hs.elements(); e.hasMoreElements(); ) {
      EventHandler h = (EventHandler) e.nextElement();
      EventHolder eh = new EventHolder(h.listener, h.owner);
      if (d.dispatch(eh)) {
        r = true;
        if (hits != null)
          hits.addElement(eh);
      }
      if (stop(h.listener))
        break;
    }
    return r;
  }

  /**
   * Gives evt to the listeners of the given type, of the entities under the pixel (or of every
   * entity when all is set), until one stops the dispatch. Their holders are added to hits (when
   * given).
   */
  public void dispatchEvent(boolean all, Vector hits, Class type, String evt, int x, int y,
                            EventDispatcher d)
  {
    Vector hs = handlers(all ? allEntities() : hitChain(x, y), evt, type);
    for (Enumeration e = hs.elements(); e.hasMoreElements(); ) {
      EventHandler h = (EventHandler) e.nextElement();
      EventHolder eh = new EventHolder(h.listener, h.owner);
      d.dispatch(eh);
      if (hits != null)
        hits.addElement(eh);
      if (stop(h.listener))
        break;
    }
  }

  static String eventName(int id)
  {
    switch (id) {
    case MouseEvent.MOUSE_PRESSED: return "MOUSEPRESSED";
    case MouseEvent.MOUSE_RELEASED: return "MOUSERELEASED";
    case MouseEvent.MOUSE_CLICKED: return "MOUSECLICKED";
    case MouseEvent.MOUSE_MOVED: return "MOUSEMOVED";
    case MouseEvent.MOUSE_DRAGGED: return "MOUSEDRAGGED";
    case MouseEvent.MOUSE_ENTERED: return "MOUSEENTERED";
    default: return "MOUSEEXITED";
    }
  }

  /** Gives a mouse event of the canvas to the handlers. */
  void process(MouseEvent e)
  {
    int id = e.getID();
    Vector chain = id == MouseEvent.MOUSE_EXITED ? new Vector() : hitChain(e.getX(), e.getY());
    // entities the pointer has left, and then those it has come into
    Object[] old = hover.toArray();
    for (int i = 0; i < old.length; i++)
      if (!chain.contains(old[i]))
        deliver((GEntity) old[i], MouseEvent.MOUSE_EXITED, e);
    for (int i = chain.size() - 1; i >= 0; i--)
      if (!hover.contains(chain.elementAt(i)))
        deliver((GEntity) chain.elementAt(i), MouseEvent.MOUSE_ENTERED, e);
    hover = chain;
    if (id == MouseEvent.MOUSE_ENTERED || id == MouseEvent.MOUSE_EXITED)
      return;

    Vector done = new Vector();
    Vector hs = handlers(chain, eventName(id), null);
    for (Enumeration en = hs.elements(); en.hasMoreElements(); ) {
      EventHandler h = (EventHandler) en.nextElement();
      if (done.contains(h.listener))
        continue;
      done.addElement(h.listener);
      call(h, id, e);
      if (e.isConsumed() || stop(h.listener))
        break;
    }
  }

  /** Tells the handlers of one entity that the pointer has come in or gone out. */
  void deliver(GEntity g, int id, MouseEvent e)
  {
    Vector v = new Vector();
    v.addElement(g);
    for (Enumeration en = handlers(v, eventName(id), null).elements(); en.hasMoreElements(); )
      call((EventHandler) en.nextElement(), id, e);
  }

  static void call(EventHandler h, int id, MouseEvent e)
  {
    Object l = h.listener;
    if (l instanceof GEntityEventHandler)
      ((GEntityEventHandler) l).initialize(h.owner);
    if (l instanceof MouseListener) {
      MouseListener m = (MouseListener) l;
      switch (id) {
      case MouseEvent.MOUSE_PRESSED: m.mousePressed(e); return;
      case MouseEvent.MOUSE_RELEASED: m.mouseReleased(e); return;
      case MouseEvent.MOUSE_CLICKED: m.mouseClicked(e); return;
      case MouseEvent.MOUSE_ENTERED: m.mouseEntered(e); return;
      case MouseEvent.MOUSE_EXITED: m.mouseExited(e); return;
      }
    }
    if (l instanceof MouseMotionListener) {
      MouseMotionListener m = (MouseMotionListener) l;
      if (id == MouseEvent.MOUSE_MOVED)
        m.mouseMoved(e);
      else if (id == MouseEvent.MOUSE_DRAGGED)
        m.mouseDragged(e);
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  // Painting and printing                                                    //
  //////////////////////////////////////////////////////////////////////////////

  /** Draws the view box on the canvas. */
  void paintView(Graphics2D g)
  {
    Graphics2D g2 = (Graphics2D) g.create();
    g2.scale(pixelScale(), pixelScaleY());
    g2.translate(-oOCpmmmP.x, -oOCpmmmP.y);
    route();
    paintChildren(g2);
    g2.setColor(Color.blue);
    g2.setStroke(new BasicStroke((float) getStroke(1)));
    for (Enumeration e = selection.elements(); e.hasMoreElements(); ) {
      GEntity s = (GEntity) e.nextElement();
      if (s.view == this && s.visible)
        g2.draw(box(s.worldBounds()));
    }
    g2.dispose();
  }

  static Rectangle2D box(BBox b)
  {
    return new Rectangle2D.Double(b.x, b.y, b.width, b.height);
  }

  /**
   * Starts printing onto g, a device of the given size: until the print is painted one workspace
   * unit is drawn as one unit of g (or as set by ooNboIPs).
   */
  public void ow0ClSux(Graphics2D g, Dimension d)
  {
    printing = true;
    printScale = 1;
  }

  /** Sets how many units of the print device a workspace unit takes. */
  public void ooNboIPs(double scale)
  {
    printScale = scale;
  }

  /** The box the visible entities take up. */
  public BBox ocSNrdSN(Graphics2D g)
  {
    route();
    BBox r = null;
    for (Enumeration e = ooNdc0Cl.elements(); e.hasMoreElements(); ) {
      GEntity c = (GEntity) e.nextElement();
      if (!c.visible)
        continue;
      if (r == null)
        r = new BBox(c.extent());
      else
        r.union(c.extent());
    }
    return r != null ? r : new BBox(0, 0, 1, 1);
  }

  /** Paints the view box onto g, at the print scale when printing, and ends the print. */
  public void oRNrWOzM(Graphics2D g)
  {
    if (!printing) {
      paintView(g);
      return;
    }
    Graphics2D g2 = (Graphics2D) g.create();
    g2.scale(printScale, printScale);
    g2.translate(-oOCpmmmP.x, -oOCpmmmP.y);
    route();
    paintChildren(g2);
    g2.dispose();
    printing = false;
  }

  /** The diagram as a one page printable, fitted to the imageable area of the page. */
  public Printable oxncvnxO()
  {
    return new Printable() {
      public int print(Graphics g, PageFormat pf, int page)
      {
        if (page > 0)
          return NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D) g.create();
        BBox keep = oOCpmmmP;
        g2.translate(pf.getImageableX(), pf.getImageableY());
        ow0ClSux(g2, new Dimension((int) pf.getImageableWidth(), (int) pf.getImageableHeight()));
        BBox b = ocSNrdSN(g2);
        onNbxOPw(b);
        ooNboIPs(Math.min(pf.getImageableWidth() / b.width, pf.getImageableHeight() / b.height));
        oRNrWOzM(g2);
        oOCpmmmP = keep;
        g2.dispose();
        return PAGE_EXISTS;
      }
    };
  }
}
