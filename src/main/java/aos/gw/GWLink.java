package aos.gw;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A link between two entities. Its ends (ooilIPsN from, obICzOPw to) lie on the borders of the
 * entities, or on their link points, and follow them when they move. The end points are kept in
 * the coordinates of the holding space, relative to offset: srcX, srcY and dstX, dstY. Entities
 * attached to the link (ouICzMLc, usually its label) ride along with it.
 */
public class GWLink extends GEntity
{
  public LinkInfo ooilIPsN;
  public LinkInfo obICzOPw;
  public LinkAttachment[] ouICzMLc;
  public double srcX, srcY, dstX, dstY;
  public Coord offset = new Coord(0, 0);

  public GWLink()
  {
  }

  /**
   * Attaches an entity to the link: its centre is kept at off from the point the given way along
   * the link ("quarter": a quarter of the way from the source end, otherwise half way). With add
   * set the entity is put into the link's space.
   */
  public void owinxMDM(String where, Coord off, GEntity label, boolean add)
  {
    LinkAttachment a = new LinkAttachment();
    a.oOrMvnoS = label;
    a.oOWnilIP = new Coord(off.x, off.y);
    a.along = "quarter".equals(where) ? 0.25 : 0.5;
    LinkAttachment[] n = new LinkAttachment[ouICzMLc == null ? 1 : ouICzMLc.length + 1];
    if (ouICzMLc != null)
      System.arraycopy(ouICzMLc, 0, n, 0, ouICzMLc.length);
    n[n.length - 1] = a;
    ouICzMLc = n;
    if (add && entity != null && label.entity == null)
      entity.add(label);
    route();
  }

  /** Puts the ends on the borders of the end entities and places the attachments. */
  void route()
  {
    if (ooilIPsN == null || obICzOPw == null || ooilIPsN.ooizWnin == null || obICzOPw.ooizWnin == null)
      return;
    Coord c1 = centre(ooilIPsN), c2 = centre(obICzOPw);
    Coord p1 = end(ooilIPsN, c1, c2), p2 = end(obICzOPw, c2, c1);
    if (entity != null) {
      p1 = entity.fromWorld(p1);
      p2 = entity.fromWorld(p2);
    }
    offset = new Coord(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y));
    srcX = p1.x - offset.x;
    srcY = p1.y - offset.y;
    dstX = p2.x - offset.x;
    dstY = p2.y - offset.y;
    oiprWpmb = new BBox(offset.x, offset.y, Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));
    if (ouICzMLc != null)
      for (int i = 0; i < ouICzMLc.length; i++)
        place(ouICzMLc[i]);
  }

  void place(LinkAttachment a)
  {
    GEntity g = a.oOrMvnoS;
    if (g == null)
      return;
    BBox b = g.oiprWpmb;
    double ax = offset.x + srcX + (dstX - srcX) * a.along;
    double ay = offset.y + srcY + (dstY - srcY) * a.along;
    // Moved by the user since it was placed: the new place gives the offset.
    if (a.placed != null && (a.placed.x != b.x || a.placed.y != b.y))
      a.oOWnilIP = new Coord(b.x + b.width / 2 - ax, b.y + b.height / 2 - ay);
    b.x = ax + a.oOWnilIP.x - b.width / 2;
    b.y = ay + a.oOWnilIP.y - b.height / 2;
    a.placed = new Coord(b.x, b.y);
  }

  static Coord centre(LinkInfo li)
  {
    GEntity g = li.omMwvRss != null ? li.omMwvRss : li.ooizWnin;
    BBox b = g.worldBounds();
    return new Coord(b.x + b.width / 2, b.y + b.height / 2);
  }

  /** Where the line from c to other leaves the end's entity; a link point's centre for a point. */
  static Coord end(LinkInfo li, Coord c, Coord other)
  {
    if (li.omMwvRss != null)
      return c;
    BBox b = li.ooizWnin.worldBounds();
    double dx = other.x - c.x, dy = other.y - c.y;
    double t = 1;
    if (dx != 0)
      t = Math.min(t, b.width / 2 / Math.abs(dx));
    if (dy != 0)
      t = Math.min(t, b.height / 2 / Math.abs(dy));
    return new Coord(c.x + dx * t, c.y + dy * t);
  }

  boolean hits(double x, double y, double tol)
  {
    return Line2D.ptSegDist(offset.x + srcX, offset.y + srcY, offset.x + dstX, offset.y + dstY, x, y) <= tol;
  }

  void paint(Graphics2D g)
  {
    LineInfo li = pen(oPsNrWRN != null && oPsNrWRN.pen != null ? oPsNrWRN.pen : new LineInfo());
    g.setStroke(new BasicStroke(li.oduxOCpd));
    g.setColor(colour(li.ods0lICn));
    double x1 = offset.x + srcX, y1 = offset.y + srcY, x2 = offset.x + dstX, y2 = offset.y + dstY;
    g.draw(new Line2D.Double(x1, y1, x2, y2));
    if (obICzOPw != null && obICzOPw.oRsuoIPw != null)
      obICzOPw.oRsuoIPw.paintAt(g, x2, y2, x1, y1);
    if (ooilIPsN != null && ooilIPsN.oRsuoIPw != null)
      ooilIPsN.oRsuoIPw.paintAt(g, x1, y1, x2, y2);
  }
}
