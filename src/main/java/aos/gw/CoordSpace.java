package aos.gw;

import java.awt.Graphics2D;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An entity that holds other entities in a coordinate space of its own: the inner box (innerBounds) is
 * mapped onto the bounds (when it is null, the inner coordinates start at the bounds' corner at
 * the same scale). Children are kept bottom to top in children.
 */
public class CoordSpace extends GEntity
{
  /** Inner coordinate extent, shown over the bounds. */
  public BBox innerBounds;
  /** The children, bottom to top. */
  public Vector children = new Vector();

  public CoordSpace()
  {
  }

  //////////////////////////////////////////////////////////////////////////////
  // Children                                                                 //
  //////////////////////////////////////////////////////////////////////////////

  public void add(GEntity g)
  {
    // An entity is held by at most one space, so it leaves its old one first. That also repaints
    // it and reports it dropped there.
    if (g.entity != null)
      g.entity.remove(g);
    // Appended, so the newest child is painted last and hit first.
    children.addElement(g);
    g.entity = this;
    g.setView(view);
    g.looksChanged();
  }

  public void remove(GEntity g)
  {
    // Not a child: nothing changes and nothing is repainted or reported.
    if (!children.removeElement(g))
      return;
    // Repainted before the view is cleared, while it still knows its workspace.
    g.looksChanged();
    g.entity = null;
    g.setView(null);
    if (view != null)
      view.dropped(g);
  }

  void setView(WorkSpace ws)
  {
    // The whole subtree follows, so descendants always share their space's workspace.
    super.setView(ws);
    for (Enumeration e = children.elements(); e.hasMoreElements(); )
      ((GEntity) e.nextElement()).setView(ws);
  }

  public GEntity findDescendant(String name)
  {
    if (name.equals(entityName))
      return this;
    // Depth first: a child's name, then its subtree, then its later siblings.
    for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
      GEntity g = (GEntity) e.nextElement();
      if (name.equals(g.entityName))
        return g;
      GEntity d = g.findDescendant(name);
      if (d != null)
        return d;
    }
    return null;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Link points                                                              //
  //////////////////////////////////////////////////////////////////////////////

  /** Whether g is a link point held by this space, so that links to it end on this space. */
  public boolean holdsLinkPoint(GEntity g)
  {
    // Only direct children count, not points of nested spaces.
    return g instanceof LinkPoint && g.entity == this;
  }

  /** Shows the link points of this space. */
  public void displayLinkPoints()
  {
    showLinkPoints(true);
  }

  /** Hides the link points of this space. */
  public void hideLinkPoints()
  {
    showLinkPoints(false);
  }

  /**
   * Only direct children change; nested spaces keep their points as they were. One repaint covers
   * all.
   */
  void showLinkPoints(boolean b)
  {
    for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
      GEntity g = (GEntity) e.nextElement();
      if (g instanceof LinkPoint)
        g.visible = b;
    }
    looksChanged();
  }

  /**
   * Takes the highlight frames of the given name off this space and the spaces in it, and hides
   * its link points.
   */
  public void unHighlightLinkPoints(String name)
  {
    // Iterates a copy because remove changes children during the loop.
    Object[] kids = children.toArray();
    for (int i = 0; i < kids.length; i++) {
      GEntity g = (GEntity) kids[i];
      if (name.equals(g.entityName))
        remove(g);
      else if (g instanceof CoordSpace)
        ((CoordSpace) g).unHighlightLinkPoints(name);
    }
    hideLinkPoints();
  }

  //////////////////////////////////////////////////////////////////////////////
  // Coordinates                                                              //
  //////////////////////////////////////////////////////////////////////////////

  double scaleX()
  {
    // A zero inner extent is taken as scale 1, which avoids dividing by zero. For example, bounds
    // width 200 over inner width 50 gives 4.
    return innerBounds == null || innerBounds.width == 0 ? 1 : bounds.width / innerBounds.width;
  }

  double scaleY()
  {
    return innerBounds == null || innerBounds.height == 0 ? 1 : bounds.height / innerBounds.height;
  }

  double innerX()
  {
    return innerBounds == null ? 0 : innerBounds.x;
  }

  double innerY()
  {
    return innerBounds == null ? 0 : innerBounds.y;
  }

  /** The centre of the inner box. */
  public Coord getCentre()
  {
    if (innerBounds == null)
      return new Coord(bounds.width / 2, bounds.height / 2);
    return new Coord(innerBounds.x + innerBounds.width / 2, innerBounds.y + innerBounds.height / 2);
  }

  /** Inner coordinates to workspace coordinates. */
  public Coord toWorkspace(Coord c)
  {
    // Example: bounds.x 10, inner x 100, scale 2 maps inner x 105 to 10 + 5 * 2 = 20. That is then
    // mapped through the holding space.
    Coord p = new Coord(bounds.x + (c.x - innerX()) * scaleX(),
                        bounds.y + (c.y - innerY()) * scaleY());
    return entity != null ? entity.toWorkspace(p) : p;
  }

  /** Workspace coordinates to inner coordinates. */
  Coord fromWorld(Coord w)
  {
    // Inverse of toWorkspace: the enclosing spaces' mapping is undone first.
    Coord p = entity != null ? entity.fromWorld(w) : w;
    return new Coord(innerX() + (p.x - bounds.x) / scaleX(),
                     innerY() + (p.y - bounds.y) / scaleY());
  }

  /** A pixel of the canvas in inner coordinates. */
  public Coord toCoord(int x, int y)
  {
    // Needs a view; the space must be shown in a workspace.
    return fromWorld(view.toWorld(x, y));
  }

  /** The length of n pixels in inner coordinates. */
  public double getStroke(int n)
  {
    // Scales of all enclosing spaces multiply, x only. For example, scales 2 and 3 with pixel
    // scale 1 make 6 pixels one unit.
    double s = scaleX();
    for (CoordSpace c = entity; c != null; c = c.entity)
      s *= c.scaleX();
    return n / (s * view.pixelScale());
  }

  //////////////////////////////////////////////////////////////////////////////
  // Hit-testing and painting                                                 //
  //////////////////////////////////////////////////////////////////////////////

  /**
   * Adds to chain the entities under the point (in inner coordinates), deepest first: the topmost
   * child that is hit, then what is under the point inside it.
   */
  void hitChain(double x, double y, Vector chain)
  {
    // Top to bottom; the topmost hit child ends the search.
    for (int i = children.size() - 1; i >= 0; i--) {
      GEntity g = (GEntity) children.elementAt(i);
      // Hidden entities, decorations (flag 4) and dragged ones are passed over, so what lies
      // beneath is found. Tolerance is 4 pixels in this space's units.
      if (!g.visible || (g.styleFlags & 4) != 0 || MovingEntities.isMoving(g) || !g.hits(x, y, getStroke(4)))
        continue;
      if (g instanceof CoordSpace) {
        CoordSpace c = (CoordSpace) g;
        // The point is taken into the child's inner coordinates, the same way as fromWorld.
        c.hitChain(c.innerX() + (x - c.bounds.x) / c.scaleX(),
                   c.innerY() + (y - c.bounds.y) / c.scaleY(), chain);
      }
      // Added after its descendants, so the chain reads deepest first.
      chain.addElement(g);
      return;
    }
  }

  void paint(Graphics2D g)
  {
    super.paint(g);
    // Transforms go on a copy, so the caller's graphics keep theirs.
    Graphics2D g2 = (Graphics2D) g.create();
    // Transforms apply to children in reverse order. Inner points are shifted by the inner origin,
    // scaled, then moved to the bounds' corner.
    g2.translate(bounds.x, bounds.y);
    g2.scale(scaleX(), scaleY());
    g2.translate(-innerX(), -innerY());
    paintChildren(g2);
    g2.dispose();
  }

  void paintChildren(Graphics2D g)
  {
    // A copy, so changes to children during painting do not upset the loop. Earlier children paint
    // first and lie beneath.
    Object[] kids = children.toArray();
    for (int i = 0; i < kids.length; i++) {
      GEntity e = (GEntity) kids[i];
      if (e.visible)
        e.paint(g);
    }
  }

  /** Lays out the links in this space and the spaces in it. */
  void route()
  {
    // Links of nested spaces are routed too; other entities are skipped.
    Object[] kids = children.toArray();
    for (int i = 0; i < kids.length; i++) {
      if (kids[i] instanceof GWLink)
        ((GWLink) kids[i]).route();
      else if (kids[i] instanceof CoordSpace)
        ((CoordSpace) kids[i]).route();
    }
  }
}
