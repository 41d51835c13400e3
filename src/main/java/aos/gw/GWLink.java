package aos.gw;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A link between two entities. Its ends (from, to) lie on the borders of the
 * entities, or on their link points, and follow them when they move. The end points are kept in
 * the coordinates of the holding space, relative to offset: srcX, srcY and dstX, dstY. Entities
 * attached to the link (attachments, usually its label) ride along with it.
 */
public class GWLink extends GEntity
{
  public LinkInfo from;
  public LinkInfo to;
  public LinkAttachment[] attachments;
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
  public void attach(String where, Coord off, GEntity label, boolean add)
  {
    LinkAttachment a = new LinkAttachment();
    a.entity = label;
    a.centreOffset = new Coord(off.x, off.y);
    a.along = "quarter".equals(where) ? 0.25 : 0.5;
    // Grows by one each call; attachments keep the order they were added.
    LinkAttachment[] n = new LinkAttachment[attachments == null ? 1 : attachments.length + 1];
    if (attachments != null)
      System.arraycopy(attachments, 0, n, 0, attachments.length);
    n[n.length - 1] = a;
    attachments = n;
    // Only when the link is in a space and the label in none, so a label held elsewhere stays
    // there.
    if (add && entity != null && label.entity == null)
      entity.add(label);
    route();
  }

  /** Puts the ends on the borders of the end entities and places the attachments. */
  void route()
  {
    // Nothing changes until both ends are on entities.
    if (from == null || to == null || from.entity == null || to.entity == null)
      return;
    Coord c1 = centre(from), c2 = centre(to);
    // Each end is cut where the centre-to-centre line leaves its entity.
    Coord p1 = end(from, c1, c2), p2 = end(to, c2, c1);
    // Ends are found in workspace coordinates, then taken into the link's space.
    if (entity != null) {
      p1 = entity.fromWorld(p1);
      p2 = entity.fromWorld(p2);
    }
    // The top-left of the two ends, so the ends are never negative relative to it. For example,
    // ends (30,10) and (10,40) give offset (10,10), src (20,0), dst (0,30).
    offset = new Coord(Math.min(p1.x, p2.x), Math.min(p1.y, p2.y));
    srcX = p1.x - offset.x;
    srcY = p1.y - offset.y;
    dstX = p2.x - offset.x;
    dstY = p2.y - offset.y;
    bounds = new BBox(offset.x, offset.y, Math.abs(p2.x - p1.x), Math.abs(p2.y - p1.y));
    // Attachments are placed after the ends because their anchors come from them.
    if (attachments != null)
      for (int i = 0; i < attachments.length; i++)
        place(attachments[i]);
  }

  void place(LinkAttachment a)
  {
    GEntity g = a.entity;
    if (g == null)
      return;
    BBox b = g.bounds;
    // Example: along 0.25 with ends (0,0) and (40,80) gives the anchor (10,20).
    double ax = offset.x + srcX + (dstX - srcX) * a.along;
    double ay = offset.y + srcY + (dstY - srcY) * a.along;
    // Moved by the user since it was placed: the new place gives the offset.
    if (a.placed != null && (a.placed.x != b.x || a.placed.y != b.y))
      a.centreOffset = new Coord(b.x + b.width / 2 - ax, b.y + b.height / 2 - ay);
    // The entity's centre goes to the anchor plus centreOffset.
    b.x = ax + a.centreOffset.x - b.width / 2;
    b.y = ay + a.centreOffset.y - b.height / 2;
    // Recorded so the next placing can tell whether the user moved it.
    a.placed = new Coord(b.x, b.y);
  }

  static Coord centre(LinkInfo li)
  {
    // A link point, when set, stands in for its entity.
    GEntity g = li.linkPoint != null ? li.linkPoint : li.entity;
    BBox b = g.worldBounds();
    return new Coord(b.x + b.width / 2, b.y + b.height / 2);
  }

  /** Where the line from c to other leaves the end's entity; a link point's centre for a point. */
  static Coord end(LinkInfo li, Coord c, Coord other)
  {
    if (li.linkPoint != null)
      return c;
    BBox b = li.entity.worldBounds();
    double dx = other.x - c.x, dy = other.y - c.y;
    // t shortens the vector to reach the nearer box side and stays at most 1. For example, a box
    // 20 wide with dx 50, dy 0 gives t 0.2, an end 10 to the right.
    double t = 1;
    if (dx != 0)
      t = Math.min(t, b.width / 2 / Math.abs(dx));
    if (dy != 0)
      t = Math.min(t, b.height / 2 / Math.abs(dy));
    return new Coord(c.x + dx * t, c.y + dy * t);
  }

  boolean hits(double x, double y, double tol)
  {
    // Distance to the segment itself, so only points near the drawn line count.
    return Line2D.ptSegDist(offset.x + srcX, offset.y + srcY, offset.x + dstX, offset.y + dstY, x, y) <= tol;
  }

  void paint(Graphics2D g)
  {
    LineInfo li = pen(graphic != null && graphic.pen != null ? graphic.pen : new LineInfo());
    g.setStroke(new BasicStroke(li.lineWidth));
    g.setColor(colour(li.colour));
    double x1 = offset.x + srcX, y1 = offset.y + srcY, x2 = offset.x + dstX, y2 = offset.y + dstY;
    g.draw(new Line2D.Double(x1, y1, x2, y2));
    if (to != null && to.arrowhead != null)
      to.arrowhead.paintAt(g, x2, y2, x1, y1);
    if (from != null && from.arrowhead != null)
      from.arrowhead.paintAt(g, x1, y1, x2, y2);
  }
}
