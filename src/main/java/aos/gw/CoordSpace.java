package aos.gw;

import java.awt.Graphics2D;
import java.util.Enumeration;
import java.util.Vector;

/**
 * An entity that holds other entities in a coordinate space of its own: the inner box ods0CzOC is
 * mapped onto the bounds (when it is null, the inner coordinates start at the bounds' corner at
 * the same scale). Children are kept bottom to top in ooNdc0Cl.
 */
public class CoordSpace extends GEntity
{
  /** Inner coordinate extent, shown over the bounds. */
  public BBox ods0CzOC;
  /** The children, bottom to top. */
  public Vector ooNdc0Cl = new Vector();

  public CoordSpace()
  {
  }

  //////////////////////////////////////////////////////////////////////////////
  // Children                                                                 //
  //////////////////////////////////////////////////////////////////////////////

  public void add(GEntity g)
  {
    if (g.entity != null)
      g.entity.remove(g);
    ooNdc0Cl.addElement(g);
    g.entity = this;
    g.setView(view);
    g.oxRsNbxR();
  }

  public void remove(GEntity g)
  {
    if (!ooNdc0Cl.removeElement(g))
      return;
    g.oxRsNbxR();
    g.entity = null;
    g.setView(null);
    if (view != null)
      view.dropped(g);
  }

  void setView(WorkSpace ws)
  {
    super.setView(ws);
    for (Enumeration e = ooNdc0Cl.elements(); e.hasMoreElements(); )
      ((GEntity) e.nextElement()).setView(ws);
  }

  public GEntity obDWOlDd(String name)
  {
    if (name.equals(obucvOPs))
      return this;
    for (Enumeration e = ooNdc0Cl.elements(); e.hasMoreElements(); ) {
      GEntity g = (GEntity) e.nextElement();
      if (name.equals(g.obucvOPs))
        return g;
      GEntity d = g.obDWOlDd(name);
      if (d != null)
        return d;
    }
    return null;
  }

  //////////////////////////////////////////////////////////////////////////////
  // Link points                                                              //
  //////////////////////////////////////////////////////////////////////////////

  /** Whether g is a link point held by this space, so that links to it end on this space. */
  public boolean oDprWOzO(GEntity g)
  {
    return g instanceof LinkPoint && g.entity == this;
  }

  /** Shows the link points of this space. */
  public void oDOCzWRs()
  {
    showLinkPoints(true);
  }

  /** Hides the link points of this space. */
  public void ocuoLcww()
  {
    showLinkPoints(false);
  }

  void showLinkPoints(boolean b)
  {
    for (Enumeration e = ooNdc0Cl.elements(); e.hasMoreElements(); ) {
      GEntity g = (GEntity) e.nextElement();
      if (g instanceof LinkPoint)
        g.visible = b;
    }
    oxRsNbxR();
  }

  /**
   * Takes the highlight frames of the given name off this space and the spaces in it, and hides
   * its link points.
   */
  public void unHighlightLinkPoints(String name)
  {
    Object[] kids = ooNdc0Cl.toArray();
    for (int i = 0; i < kids.length; i++) {
      GEntity g = (GEntity) kids[i];
      if (name.equals(g.obucvOPs))
        remove(g);
      else if (g instanceof CoordSpace)
        ((CoordSpace) g).unHighlightLinkPoints(name);
    }
    ocuoLcww();
  }

  //////////////////////////////////////////////////////////////////////////////
  // Coordinates                                                              //
  //////////////////////////////////////////////////////////////////////////////

  double scaleX()
  {
    return ods0CzOC == null || ods0CzOC.width == 0 ? 1 : oiprWpmb.width / ods0CzOC.width;
  }

  double scaleY()
  {
    return ods0CzOC == null || ods0CzOC.height == 0 ? 1 : oiprWpmb.height / ods0CzOC.height;
  }

  double innerX()
  {
    return ods0CzOC == null ? 0 : ods0CzOC.x;
  }

  double innerY()
  {
    return ods0CzOC == null ? 0 : ods0CzOC.y;
  }

  /** The centre of the inner box. */
  public Coord oLvncss0()
  {
    if (ods0CzOC == null)
      return new Coord(oiprWpmb.width / 2, oiprWpmb.height / 2);
    return new Coord(ods0CzOC.x + ods0CzOC.width / 2, ods0CzOC.y + ods0CzOC.height / 2);
  }

  /** Inner coordinates to workspace coordinates. */
  public Coord orzRNdIm(Coord c)
  {
    Coord p = new Coord(oiprWpmb.x + (c.x - innerX()) * scaleX(),
                        oiprWpmb.y + (c.y - innerY()) * scaleY());
    return entity != null ? entity.orzRNdIm(p) : p;
  }

  /** Workspace coordinates to inner coordinates. */
  Coord fromWorld(Coord w)
  {
    Coord p = entity != null ? entity.fromWorld(w) : w;
    return new Coord(innerX() + (p.x - oiprWpmb.x) / scaleX(),
                     innerY() + (p.y - oiprWpmb.y) / scaleY());
  }

  /** A pixel of the canvas in inner coordinates. */
  public Coord toCoord(int x, int y)
  {
    return fromWorld(view.toWorld(x, y));
  }

  /** The length of n pixels in inner coordinates. */
  public double getStroke(int n)
  {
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
    for (int i = ooNdc0Cl.size() - 1; i >= 0; i--) {
      GEntity g = (GEntity) ooNdc0Cl.elementAt(i);
      if (!g.visible || (g.oPNrdcsN & 4) != 0 || MovingEntities.isMoving(g) || !g.hits(x, y, getStroke(4)))
        continue;
      if (g instanceof CoordSpace) {
        CoordSpace c = (CoordSpace) g;
        c.hitChain(c.innerX() + (x - c.oiprWpmb.x) / c.scaleX(),
                   c.innerY() + (y - c.oiprWpmb.y) / c.scaleY(), chain);
      }
      chain.addElement(g);
      return;
    }
  }

  void paint(Graphics2D g)
  {
    super.paint(g);
    Graphics2D g2 = (Graphics2D) g.create();
    g2.translate(oiprWpmb.x, oiprWpmb.y);
    g2.scale(scaleX(), scaleY());
    g2.translate(-innerX(), -innerY());
    paintChildren(g2);
    g2.dispose();
  }

  void paintChildren(Graphics2D g)
  {
    Object[] kids = ooNdc0Cl.toArray();
    for (int i = 0; i < kids.length; i++) {
      GEntity e = (GEntity) kids[i];
      if (e.visible)
        e.paint(g);
    }
  }

  /** Lays out the links in this space and the spaces in it. */
  void route()
  {
    Object[] kids = ooNdc0Cl.toArray();
    for (int i = 0; i < kids.length; i++) {
      if (kids[i] instanceof GWLink)
        ((GWLink) kids[i]).route();
      else if (kids[i] instanceof CoordSpace)
        ((CoordSpace) kids[i]).route();
    }
  }
}
