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
 * coordinates; the view box is the part shown on the canvas, so its size sets the zoom.
 * Updates between lock and unlock are drawn once at unlock. Mouse events on the canvas go to the
 * handlers of the entities under the pointer and of the workspace, in order of priority.
 */
public class WorkSpace extends CoordSpace
{
  /** Graphics used to measure text. */
  public static Graphics2D canvas = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

  /** The visible box, in workspace coordinates. */
  public BBox viewBox = new BBox(0, 0, 1000, 1000);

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
    // The workspace is its own view; checkEvent and paintView treat an entity whose view is not
    // this workspace as outside it.
    view = this;
    bounds = new BBox(0, 0, 1000, 1000);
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
  public static GEntity createEntity(String type)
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
  public JComponent getCanvas()
  {
    return panel;
  }

  /** The auxiliary component shown with the canvas. */
  public JComponent getAuxComponent()
  {
    return aux;
  }

  /** The panel behind the diagram (a WorkSpaceCanvas). */
  public Object getPanel()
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
    // A "DND" handler must be a SimpleDnDListener or the cast throws. It is also kept as an
    // ordinary handler.
    if ("DND".equals(evt))
      SimpleDnD.allowDnD(panel, (SimpleDnDListener) handler);
    return super.addHandler(evt, handler, prio);
  }

  /** Takes the keyboard focus for a press that starts a drag. */
  public void takeFocus(MouseEvent e)
  {
    panel.requestFocusInWindow();
  }

  //////////////////////////////////////////////////////////////////////////////
  // View box and coordinates                                                 //
  //////////////////////////////////////////////////////////////////////////////

  /** Sets the view box. */
  public void setViewBox(BBox b)
  {
    viewBox = new BBox(b);
  }

  /** Shows the diagram through the current view box. */
  public void showViewBox()
  {
    repaint();
  }

  /** Pixels per workspace unit. */
  double pixelScale()
  {
    if (printing)
      return printScale;
    // Falls back to 1 when the view box is empty or the canvas has no width yet, so no division by
    // zero.
    if (viewBox.width <= 0 || panel.getWidth() <= 0)
      return 1;
    // An 800 pixel wide canvas showing a view box 1000 wide gives 0.8 pixels per unit.
    return panel.getWidth() / viewBox.width;
  }

  double pixelScaleY()
  {
    if (printing)
      return printScale;
    // Falls back to the horizontal scale when the height cannot give one.
    if (viewBox.height <= 0 || panel.getHeight() <= 0)
      return pixelScale();
    return panel.getHeight() / viewBox.height;
  }

  Coord toWorld(int x, int y)
  {
    // With viewBox.x 100 and scale 0.8, pixel x 40 is workspace x 100 + 40 / 0.8 = 150.
    return new Coord(viewBox.x + x / pixelScale(), viewBox.y + y / pixelScaleY());
  }

  Point toPixel(Coord c)
  {
    // Inverse of toWorld, rounded to the nearest pixel.
    return new Point((int) Math.round((c.x - viewBox.x) * pixelScale()),
                     (int) Math.round((c.y - viewBox.y) * pixelScaleY()));
  }

  public Coord toWorkspace(Coord c)
  {
    // Workspace coordinates are world coordinates, so these only copy. Scale is 1 and the inner
    // offset 0.
    return new Coord(c.x, c.y);
  }

  Coord fromWorld(Coord w)
  {
    return new Coord(w.x, w.y);
  }

  public Coord getCentre()
  {
    return new Coord(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
  }

  double scaleX() { return 1; }
  double scaleY() { return 1; }
  double innerX() { return 0; }
  double innerY() { return 0; }

  //////////////////////////////////////////////////////////////////////////////
  // Content                                                                  //
  //////////////////////////////////////////////////////////////////////////////

  /** Adds a top-level entity and brings it up to date. */
  public void addEntity(GEntity g)
  {
    add(g);
    // Updated after it is added, so it is brought up to date inside the workspace.
    g.update();
  }

  /** Creates a link (from the template, when given) between the two ends and adds it. */
  public GWLink createLink(LinkInfo from, LinkInfo to, Object model, GWLink template)
  {
    // The template object itself becomes the link; it is not copied.
    GWLink l = template != null ? template : new GWLink();
    l.from = from;
    l.to = to;
    if (model != null)
      l.setModel(model);
    add(l);
    l.route();
    return l;
  }

  /** Removes a link and the entities attached to it. */
  public void removeLink(GWLink l)
  {
    // Attachments are taken off their own parents first. Null entries and attachments no longer in
    // a parent are skipped.
    if (l.attachments != null)
      for (int i = 0; i < l.attachments.length; i++) {
        GEntity a = l.attachments[i].entity;
        if (a != null && a.entity != null)
          a.entity.remove(a);
      }
    if (l.entity != null)
      l.entity.remove(l);
  }

  /** The links in the workspace. */
  public Enumeration getLinks()
  {
    // Links inside nested spaces are found too.
    Vector v = new Vector();
    links(this, v);
    return v.elements();
  }

  static void links(CoordSpace s, Vector v)
  {
    for (Enumeration e = s.children.elements(); e.hasMoreElements(); ) {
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
    // Copied first because remove changes children during the loop.
    Object[] kids = children.toArray();
    for (int i = 0; i < kids.length; i++)
      remove((GEntity) kids[i]);
    // Selection and hover would otherwise keep removed entities.
    selection.removeAllElements();
    hover.removeAllElements();
  }

  //////////////////////////////////////////////////////////////////////////////
  // Selection                                                                //
  //////////////////////////////////////////////////////////////////////////////

  /** Makes the entity the only one selected. */
  public void select(GEntity g)
  {
    selection.removeAllElements();
    selection.addElement(g);
    repaint();
  }

  /** Takes the entity out of the selection. */
  public void deselect(GEntity g)
  {
    // Repaints only when the entity was selected.
    if (selection.removeElement(g))
      repaint();
  }

  /** The selected entities (a copy, so they may be removed while it is read). */
  public Enumeration getSelection()
  {
    return ((Vector) selection.clone()).elements();
  }

  /** The number of selected entities. */
  public int getSelectionCount()
  {
    return selection.size();
  }

  /** An entity has left the workspace. */
  void dropped(GEntity g)
  {
    // Keeps process from sending an exit to an entity that has gone.
    hover.removeElement(g);
  }

  //////////////////////////////////////////////////////////////////////////////
  // Updates                                                                  //
  //////////////////////////////////////////////////////////////////////////////

  /** Holds back drawing until unlock. */
  public void lock()
  {
    // Not counted: one unlock ends any number of locks.
    locked = true;
  }

  /** Draws what has changed since lock. */
  public void unlock()
  {
    locked = false;
    if (dirty)
      repaint();
  }

  /** Repaints, or marks the workspace to be repainted at unlock. */
  public void repaint()
  {
    // Set before the lock test, so a repaint asked for while locked is done at unlock.
    dirty = true;
    if (locked)
      return;
    dirty = false;
    // Links are routed before painting so they follow moved entities.
    route();
    panel.repaint();
  }

  /** Ends any batch of updates, lays out the links again and repaints. */
  public void unlockAndRepaint()
  {
    locked = false;
    // Repaints even when nothing changed while locked.
    repaint();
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
    // These refusals hold whatever dflt is.
    if (g == null || g.view != this || !g.visible)
      return false;
    // Only the exact value "false" refuses. Any other value, or none, gives dflt.
    if ("false".equals(g.getAttribute(evt)))
      return false;
    return dflt;
  }

  /** The entities under the pixel, deepest first, ending with the workspace. */
  Vector hitChain(int x, int y)
  {
    // Links are routed first so hit tests use their current shape.
    route();
    Coord c = toWorld(x, y);
    Vector chain = new Vector();
    hitChain(c.x, c.y, chain);
    // The workspace is always last, so its handlers are reached after the entities'.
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
    // Children are taken from last to first. A nested space is listed after its own contents.
    for (int i = s.children.size() - 1; i >= 0; i--) {
      GEntity g = (GEntity) s.children.elementAt(i);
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
    // Lowest priority number first. The sort is stable, so equal priorities keep entity order,
    // deepest first.
    v.sort((a, b) -> Integer.compare(((EventHandler) a).priority, ((EventHandler) b).priority));
    return v;
  }

  static boolean stop(Object listener)
  {
    // Only a DispatchController can end a dispatch. Other listeners never stop it.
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
      // Checked after the call, so the stopping listener still gets the event, whatever it
      // answered.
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
    // Any other id is treated as an exit.
    default: return "MOUSEEXITED";
    }
  }

  /** Gives a mouse event of the canvas to the handlers. */
  void process(MouseEvent e)
  {
    int id = e.getID();
    // On exit the chain is empty, so every entity under the pointer gets an exit.
    Vector chain = id == MouseEvent.MOUSE_EXITED ? new Vector() : hitChain(e.getX(), e.getY());
    // entities the pointer has left, and then those it has come into
    Object[] old = hover.toArray();
    // Exits go out before enters. Exits go deepest first; enters go from the workspace inward.
    for (int i = 0; i < old.length; i++)
      if (!chain.contains(old[i]))
        deliver((GEntity) old[i], MouseEvent.MOUSE_EXITED, e);
    for (int i = chain.size() - 1; i >= 0; i--)
      if (!hover.contains(chain.elementAt(i)))
        deliver((GEntity) chain.elementAt(i), MouseEvent.MOUSE_ENTERED, e);
    // Hover is replaced on every event, including enter and exit.
    hover = chain;
    // Enter and exit reach only the per-entity notices above, not the priority dispatch.
    if (id == MouseEvent.MOUSE_ENTERED || id == MouseEvent.MOUSE_EXITED)
      return;

    Vector done = new Vector();
    Vector hs = handlers(chain, eventName(id), null);
    for (Enumeration en = hs.elements(); en.hasMoreElements(); ) {
      EventHandler h = (EventHandler) en.nextElement();
      // A listener held by several handlers or entities is called once, at its first place in
      // priority order.
      if (done.contains(h.listener))
        continue;
      done.addElement(h.listener);
      call(h, id, e);
      // Consuming the event also ends the dispatch.
      if (e.isConsumed() || stop(h.listener))
        break;
    }
  }

  /** Tells the handlers of one entity that the pointer has come in or gone out. */
  void deliver(GEntity g, int id, MouseEvent e)
  {
    Vector v = new Vector();
    v.addElement(g);
    // Every handler of the entity is called. Consume and stop are not checked here.
    for (Enumeration en = handlers(v, eventName(id), null).elements(); en.hasMoreElements(); )
      call((EventHandler) en.nextElement(), id, e);
  }

  static void call(EventHandler h, int id, MouseEvent e)
  {
    Object l = h.listener;
    if (l instanceof GEntityEventHandler)
      ((GEntityEventHandler) l).initialize(h.owner);
    // Button and crossing events return here. Move and drag fall through to the motion listener.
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
    // A copy, so the scale and translation do not stay on the canvas graphics.
    Graphics2D g2 = (Graphics2D) g.create();
    g2.scale(pixelScale(), pixelScaleY());
    // Scaled before translating, so the shift is in workspace units: pixel = (x - viewBox.x) *
    // scale, as in toPixel.
    g2.translate(-viewBox.x, -viewBox.y);
    route();
    paintChildren(g2);
    g2.setColor(Color.blue);
    g2.setStroke(new BasicStroke((float) getStroke(1)));
    for (Enumeration e = selection.elements(); e.hasMoreElements(); ) {
      GEntity s = (GEntity) e.nextElement();
      // Selected entities that are hidden or have left the workspace get no box.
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
   * unit is drawn as one unit of g (or as set by setPrintScale).
   */
  public void startPrint(Graphics2D g, Dimension d)
  {
    printing = true;
    // Reset to 1 for each print.
    printScale = 1;
  }

  /** Sets how many units of the print device a workspace unit takes. */
  public void setPrintScale(double scale)
  {
    printScale = scale;
  }

  /** The box the visible entities take up. */
  public BBox getContentBounds(Graphics2D g)
  {
    route();
    BBox r = null;
    for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
      GEntity c = (GEntity) e.nextElement();
      if (!c.visible)
        continue;
      if (r == null)
        r = new BBox(c.extent());
      else
        r.union(c.extent());
    }
    // Gives 0, 0, 1, 1 when nothing is visible, so the print scale never divides by a zero size.
    return r != null ? r : new BBox(0, 0, 1, 1);
  }

  /** Paints the view box onto g, at the print scale when printing, and ends the print. */
  public void printView(Graphics2D g)
  {
    // Outside a print this is an ordinary canvas paint.
    if (!printing) {
      paintView(g);
      return;
    }
    Graphics2D g2 = (Graphics2D) g.create();
    g2.scale(printScale, printScale);
    g2.translate(-viewBox.x, -viewBox.y);
    route();
    paintChildren(g2);
    g2.dispose();
    // Cleared so later canvas paints use the canvas scale again.
    printing = false;
  }

  /** The diagram as a one page printable, fitted to the imageable area of the page. */
  public Printable getPrintable()
  {
    return new Printable() {
      public int print(Graphics g, PageFormat pf, int page)
      {
        // One page only: any page after 0 does not exist.
        if (page > 0)
          return NO_SUCH_PAGE;
        Graphics2D g2 = (Graphics2D) g.create();
        // The view box is kept and put back after the print, so the canvas view is unchanged.
        BBox keep = viewBox;
        // Moved to the imageable origin before printView scales.
        g2.translate(pf.getImageableX(), pf.getImageableY());
        startPrint(g2, new Dimension((int) pf.getImageableWidth(), (int) pf.getImageableHeight()));
        BBox b = getContentBounds(g2);
        setViewBox(b);
        // An area of 468 by 648 with content 1000 by 500 gives min(0.468, 1.296) = 0.468. The same
        // scale both ways keeps the shape, and all content fits.
        setPrintScale(Math.min(pf.getImageableWidth() / b.width, pf.getImageableHeight() / b.height));
        printView(g2);
        viewBox = keep;
        g2.dispose();
        return PAGE_EXISTS;
      }
    };
  }
}
