package aos.gw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An entity of a diagram. Its bounds are given in the coordinates of the space that holds
 * it (entity); view is the workspace it is shown in. It carries key/value data, the attributes of
 * the template it was made from, a model object, and the event handlers attached to it.
 */
public class GEntity
{
  /** The workspace this entity is shown in, null while it is in none. */
  public WorkSpace view;
  /** The space that holds this entity, null while it is in none. */
  public CoordSpace entity;
  /** Bounds in the coordinates of the holding space. */
  public BBox bounds = new BBox();
  /**
   * Hidden entities are neither painted nor hit by the pointer.
   */
  public boolean visible = true;
  /** Name of the entity, as found by findEntity and findDescendant. */
  public String entityName;
  /** Style flags; 4 marks a decoration (such as a highlight frame) that the pointer never hits. */
  public int styleFlags;
  /** Graphic descriptor drawn over the bounds, if any. */
  public GraphicDescriptor graphic;

  /**
   * Values are never null, because setData removes the key instead.
   */
  Hashtable data = new Hashtable();
  /** Attributes of the template the entity was made from. */
  Hashtable attributes = new Hashtable();
  Object model;
  /**
   * Handlers from addHandler, in the order they were added.
   */
  Vector handlers = new Vector();
  /** {data key, value, LineInfo} of the template: pens used while a data value is set (see pen). */
  Vector looks;

  public GEntity()
  {
  }

  //////////////////////////////////////////////////////////////////////////////
  // Data                                                                     //
  //////////////////////////////////////////////////////////////////////////////

  public Object getProperty(String key)
  {
    return data.get(key);
  }

  /** Sets a data value; null clears it. */
  public void setData(String key, Object value)
  {
    // Hashtable takes no null values, so null means removal.
    if (value == null)
      data.remove(key);
    else
      data.put(key, value);
    // Repaints because a look may depend on the data (see pen).
    looksChanged();
  }

  /** Attribute of the entity's template, null if it has none. */
  public Object getAttribute(String name)
  {
    return attributes.get(name);
  }

  /** The model object, or dflt when none is set. */
  public Object getModel(Object dflt)
  {
    return model != null ? model : dflt;
  }

  /** Sets the model object shown by this entity. */
  public void setModel(Object o)
  {
    model = o;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Tree                                                                     //
  //////////////////////////////////////////////////////////////////////////////

  /** This entity or the nearest ancestor with the given name. */
  public GEntity findEntity(String name)
  {
    // Starts with this entity itself, then walks up the holding spaces.
    for (GEntity g = this; g != null; g = g.entity)
      if (name.equals(g.entityName))
        return g;
    return null;
  }

  /** This entity if it has the given name, else the first descendant (depth first) that has. */
  public GEntity findDescendant(String name)
  {
    // A plain entity has no children; CoordSpace also searches its own.
    return name.equals(entityName) ? this : null;
  }

  /** Adds a child; a plain entity holds none. */
  public void add(GEntity g)
  {
  }

  /** Removes a child; a plain entity holds none. */
  public void remove(GEntity g)
  {
  }

  public void setVisible(boolean b)
  {
    visible = b;
    looksChanged();
  }

  /** The entity's looks have changed: its workspace is to be repainted. */
  public void looksChanged()
  {
    // Nothing to repaint while in no workspace.
    if (view != null)
      view.repaint();
  }

  /** Brings the entity up to date after it has been set up or added to a view. */
  public void update()
  {
    looksChanged();
  }

  void setView(WorkSpace ws)
  {
    view = ws;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Coordinates                                                              //
  //////////////////////////////////////////////////////////////////////////////

  /** The centre of the entity, in its local coordinates (those of its space). */
  public Coord getCentre()
  {
    return new Coord(bounds.x + bounds.width / 2, bounds.y + bounds.height / 2);
  }

  /** Local coordinates to workspace coordinates. */
  public Coord toWorkspace(Coord c)
  {
    // At the top a copy is returned, so callers may change the result.
    return entity != null ? entity.toWorkspace(c) : new Coord(c.x, c.y);
  }

  /** Local coordinates to the pixel on the workspace's canvas. */
  public Point toScreenPoint(double x, double y)
  {
    Coord w = toWorkspace(new Coord(x, y));
    // Needs view; the entity must be in a workspace.
    return view.toPixel(w);
  }

  /** Bounds in workspace coordinates. */
  BBox worldBounds()
  {
    // Both corners go through every holding space; only translation and scaling apply, so the box
    // stays axis aligned.
    Coord a = entity != null ? entity.toWorkspace(new Coord(bounds.x, bounds.y))
      : new Coord(bounds.x, bounds.y);
    Coord b = entity != null ? entity.toWorkspace(new Coord(bounds.x + bounds.width,
      bounds.y + bounds.height)) : new Coord(bounds.x + bounds.width,
      bounds.y + bounds.height);
    // Example: corners (10,20) and (30,50) give a box at 10,20 of 20 by 30.
    return new BBox(a.x, a.y, b.x - a.x, b.y - a.y);
  }

  /** Whether the point (in the holding space's coordinates) hits this entity. */
  boolean hits(double x, double y, double tol)
  {
    // tol is unused here, so a plain entity is hit only inside its bounds. Links use it; plain
    // lines refuse hits.
    return bounds.contains(x, y, 0);
  }

  /** The box this entity takes up in the holding space. */
  BBox extent()
  {
    return bounds;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Events                                                                   //
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Attaches a handler for the named events ("*" for all) on this entity. A smaller priority value
   * is served first.
   */
  public EventHandler addHandler(String evt, Object handler, int prio)
  {
    // Kept in order of addition; the priority travels with the handler.
    EventHandler h = new EventHandler(evt, handler, prio, this);
    handlers.addElement(h);
    return h;
  }

  public void removeHandler(EventHandler h)
  {
    // Removed from the entity it was added to, whatever this is; null does nothing.
    if (h != null)
      h.owner.handlers.removeElement(h);
  }

  //////////////////////////////////////////////////////////////////////////////
  // Painting                                                                 //
  //////////////////////////////////////////////////////////////////////////////

  /** Paints the entity; g is in the coordinates of the holding space. */
  void paint(Graphics2D g)
  {
    // Nothing is drawn without a shape, even with a pen.
    if (graphic != null && graphic.shape != null) {
      // A matching look overrides the template pen; with neither, a black pen one unit wide is
      // used.
      LineInfo li = pen(graphic.pen != null ? graphic.pen : new LineInfo());
      g.setStroke(new BasicStroke(li.lineWidth));
      g.setColor(colour(li.colour));
      g.draw(graphic.shape.shape(bounds));
    }
  }

  /**
   * The pen of the first look of the template whose data key holds its value (such as HIGHLIGHT
   * "true" or TRACED "true"), else dflt.
   */
  LineInfo pen(LineInfo dflt)
  {
    if (looks != null)
      for (int i = 0; i < looks.size(); i++) {
        Object[] k = (Object[]) looks.elementAt(i);
        // First match wins, so the order of looks sets precedence. The value is compared as text,
        // so data must hold the String "true", not Boolean.TRUE.
        if (k[1].equals(data.get(k[0])))
          return (LineInfo) k[2];
      }
    return dflt;
  }

  /** A colour by name ("red", "lightgray", ...) or by "#rrggbb"; black if unknown. */
  static Color colour(String name)
  {
    if (name == null)
      return Color.black;
    // Color.decode takes "#rrggbb"; malformed text throws NumberFormatException.
    if (name.startsWith("#"))
      return Color.decode(name);
    // Matches Color's static fields, case ignored, so "lightGray" and "LIGHT_GRAY" both work.
    Field[] f = Color.class.getFields();
    for (int i = 0; i < f.length; i++)
      if (f[i].getType() == Color.class && f[i].getName().equalsIgnoreCase(name)) {
        try {
          return (Color) f[i].get(null);
        }
        catch (IllegalAccessException e) {
          // Gives up the search and falls back to black.
          break;
        }
      }
    return Color.black;
  }
}
