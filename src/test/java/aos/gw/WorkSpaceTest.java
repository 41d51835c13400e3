package aos.gw;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class WorkSpaceTest
{
  /** A workspace with a 500 x 400 canvas showing a 250 x 200 box: 2 pixels per unit. */
  static WorkSpace space()
  {
    WorkSpace ws = new WorkSpace();
    ws.getCanvas().setSize(500, 400);
    ws.setViewBox(new BBox(0, 0, 250, 200));
    ws.showViewBox();
    return ws;
  }

  static GEntity box(CoordSpace in, double x, double y, double w, double h)
  {
    GEntity g = new GEntity();
    g.bounds = new BBox(x, y, w, h);
    // Later boxes lie above earlier ones in hit tests, so the order of these calls matters.
    in.add(g);
    return g;
  }

  static CoordSpace space(CoordSpace in, BBox bounds, BBox inner)
  {
    CoordSpace c = new CoordSpace();
    c.bounds = bounds;
    c.innerBounds = inner;
    in.add(c);
    return c;
  }

  @Test
  void pointMapsThroughNestedSpacesAndZoomAndBack()
  {
    WorkSpace ws = space();
    CoordSpace outer = space(ws, new BBox(10, 20, 200, 100), new BBox(0, 0, 100, 50));
    CoordSpace inner = space(outer, new BBox(5, 5, 20, 20), new BBox(0, 0, 10, 10));
    // (3,4) -> (11,13) in outer -> (32,46) in the workspace -> 2 pixels per unit
    assertEquals(new Point(64, 92), inner.toScreenPoint(3, 4));
    Coord back = inner.toCoord(64, 92);
    assertEquals(3, back.x, 1e-9);
    assertEquals(4, back.y, 1e-9);
    // Inner units are 2 outer units, outer units are 2 workspace units, and each of those is 2
    // pixels. That makes 8 pixels per inner unit, so a 4 pixel stroke is 0.5 units.
    assertEquals(0.5, inner.getStroke(4), 1e-9);

    // zooming in to 125 x 100 doubles the pixels
    ws.setViewBox(new BBox(0, 0, 125, 100));
    // Now 4 pixels per workspace unit: (32,46) gives (128,184).
    assertEquals(new Point(128, 184), inner.toScreenPoint(3, 4));
    assertEquals(3, inner.toCoord(128, 184).x, 1e-9);
  }

  @Test
  void hitTestingFindsTopmostEntityAndNearLink()
  {
    WorkSpace ws = space();
    GEntity a = box(ws, 0, 0, 50, 50);
    GEntity b = box(ws, 30, 30, 50, 50);
    CoordSpace c = space(ws, new BBox(100, 0, 50, 50), null);
    GEntity inC = box(c, 10, 10, 10, 10);

    // Screen (80,80) is (40,40) in units, where a and b overlap.
    assertSame(b, ws.hitChain(80, 80).firstElement());    // overlap at (40,40): the later one
    assertSame(a, ws.hitChain(20, 20).firstElement());
    Vector chain = ws.hitChain(230, 30);                  // (115,15): inside c's child
    assertEquals(3, chain.size());
    assertSame(inC, chain.elementAt(0));
    assertSame(c, chain.elementAt(1));
    assertSame(ws, chain.elementAt(2));
    GEntity frame = box(ws, 0, 0, 100, 100);              // a highlight frame is never hit
    // Flag value 4 marks the frame that covers both a and b.
    frame.styleFlags = 4;
    assertSame(b, ws.hitChain(80, 80).firstElement());
    b.setVisible(false);
    assertSame(a, ws.hitChain(80, 80).firstElement());
    MovingEntities.startMoving(a);                                 // a dragged entity is looked through
    assertSame(ws, ws.hitChain(20, 20).firstElement());
    MovingEntities.stopMoving(a);

    GEntity d = box(ws, 0, 150, 20, 20);
    GEntity e = box(ws, 200, 150, 20, 20);
    // No label and no given link, so createLink makes a new one.
    GWLink l = ws.createLink(end(d), end(e), null, null);
    // the line runs along y = 160 from x 20 to 200; 4 pixels are 2 units
    assertSame(l, ws.hitChain(200, 323).firstElement());
    // 323 pixels is y 161.5, 1.5 units off the line, and is a hit. 326 is y 163, 3 units off, and
    // misses.
    assertSame(ws, ws.hitChain(200, 326).firstElement());
  }

  static LinkInfo end(GEntity g)
  {
    LinkInfo li = new LinkInfo();
    li.entity = g;
    return li;
  }

  @Test
  void linkEndsOnBordersAndFollowsMovedEntity()
  {
    WorkSpace ws = space();
    GEntity a = box(ws, 0, 0, 100, 100);
    GEntity b = box(ws, 300, 0, 100, 100);
    GWLink l = ws.createLink(end(a), end(b), null, null);
    // The ends sit on the facing borders, a's right edge at x 100 and b's left at 300, at the
    // centres' height 50.
    assertEnds(l, 100, 50, 300, 50);

    TextArea label = new TextArea();
    label.bounds = new BBox(0, 0, 20, 10);
    // The quarter point of the 100 to 300 run is x 150. The offset lifts it to y 40.
    l.attach("quarter", new Coord(0, -10), label, true);
    assertSame(ws, label.entity);
    assertEquals(140, label.bounds.x, 1e-9);            // centre at (150, 40)
    assertEquals(35, label.bounds.y, 1e-9);

    b.bounds.y = 200;                                   // centres (50,50) and (350,250)
    ws.unlockAndRepaint();
    // The line between centres (50,50) and (350,250) rises 200 over 300. Each end is where it
    // crosses a border, 50 units from its centre.
    assertEnds(l, 100, 50 + 50 * 200 / 300.0, 300, 250 - 50 * 200 / 300.0);
    assertEquals(-10, l.attachments[0].centreOffset.y, 1e-9);    // the label keeps its offset

    label.bounds.x += 7;                                // the user moves the label
    ws.unlockAndRepaint();
    // A label moved by hand has the move taken into its offset on the next repaint.
    assertEquals(7, l.attachments[0].centreOffset.x, 1e-9);

    LinkPoint p = new LinkPoint();                        // a link point end is the point itself
    p.bounds = new BBox(298, 98, 4, 4);
    CoordSpace s = space(ws, new BBox(0, 0, 400, 400), null);
    s.add(p);
    assertTrue(s.holdsLinkPoint(p));
    LinkInfo to = end(s);
    to.linkPoint = p;
    GWLink m = ws.createLink(end(a), to, null, null);
    // The end is p's centre, (300,100), from its 298,98 corner and 4 x 4 size.
    assertEquals(300, m.offset.x + m.dstX, 1e-9);
    assertEquals(100, m.offset.y + m.dstY, 1e-9);

    ws.removeLink(l);
    // Removing a link detaches both the link and its label.
    assertNull(l.entity);
    assertNull(label.entity);
  }

  static void assertEnds(GWLink l, double x1, double y1, double x2, double y2)
  {
    // Link ends are stored relative to offset, so both are added.
    assertEquals(x1, l.offset.x + l.srcX, 1e-9);
    assertEquals(y1, l.offset.y + l.srcY, 1e-9);
    assertEquals(x2, l.offset.x + l.dstX, 1e-9);
    assertEquals(y2, l.offset.y + l.dstY, 1e-9);
  }

  /** Records the events it gets and may stop the dispatch. */
  static class Rec extends MouseAdapter implements GEntityEventHandler, DispatchController
  {
    String name;
    Vector log;
    boolean pass = true;
    GEntity owner;

    Rec(String name, Vector log) { this.name = name; this.log = log; }
    public void initialize(GEntity g) { owner = g; }
    /**
     * Returning false stops the dispatch after this handler.
     */
    public boolean continueDispatch() { return pass; }
    public void mousePressed(MouseEvent e) { log.addElement(name + ":pressed"); }
    public void mouseEntered(MouseEvent e) { log.addElement(name + ":entered"); }
    public void mouseExited(MouseEvent e) { log.addElement(name + ":exited"); }
  }

  static MouseEvent mouse(WorkSpace ws, int id, int x, int y)
  {
    // A click count of 1.
    return new MouseEvent(ws.getCanvas(), id, 0, 0, x, y, 1, false);
  }

  @Test
  void handlerOfHigherPriorityGetsEventFirstAndCanConsumeIt()
  {
    WorkSpace ws = space();
    GEntity a = box(ws, 0, 0, 50, 50);
    Vector log = new Vector();
    Rec onEntity = new Rec("entity", log);
    Rec wide = new Rec("wide", log);
    Rec clicks = new Rec("clicks", log);
    a.addHandler("*", onEntity, 0);
    // At this priority the workspace handlers get events before the entity's handler at 0. h is
    // kept for removal later.
    EventHandler h = ws.addHandler("*", wide, -2147483640);
    ws.addHandler("MOUSECLICKED", clicks, -2147483640);
    WorkSpaceCanvas canvas = (WorkSpaceCanvas) ws.getPanel();

    canvas.mouseMoved(mouse(ws, MouseEvent.MOUSE_MOVED, 20, 20));
    assertEquals("[wide:entered, entity:entered]", log.toString());  // outer first
    log.clear();
    canvas.mousePressed(mouse(ws, MouseEvent.MOUSE_PRESSED, 20, 20));
    assertEquals("[wide:pressed, entity:pressed]", log.toString());
    assertSame(a, onEntity.owner);
    assertSame(ws, wide.owner);

    log.clear();
    wide.pass = false;                                    // the first one consumes the press
    canvas.mousePressed(mouse(ws, MouseEvent.MOUSE_PRESSED, 20, 20));
    assertEquals("[wide:pressed]", log.toString());

    log.clear();
    ws.removeHandler(h);
    canvas.mouseMoved(mouse(ws, MouseEvent.MOUSE_MOVED, 200, 200));
    canvas.mousePressed(mouse(ws, MouseEvent.MOUSE_PRESSED, 200, 200));
    // After wide is removed, only the exit is logged. The press at (200,200) reaches no logging
    // handler, and clicks only takes MOUSECLICKED.
    assertEquals("[entity:exited]", log.toString());
  }

  @Test
  void typedDispatchAsksListenersUnderThePoint()
  {
    WorkSpace ws = space();
    GEntity a = box(ws, 0, 0, 50, 50);
    GEntity b = box(ws, 100, 0, 50, 50);
    Vector made = new Vector();
    LinkCreateListener l = new LinkCreateListener() {
      public void createLink(GEntity from, GEntity to) { made.addElement(to); }
      // a is never accepted as a link end.
      public boolean canLinkEnd(GEntity from, GEntity to) { return to != a; }
    };
    a.addHandler("*", l, 0);
    b.addHandler("ENDLINKON", l, 0);
    Vector hits = new Vector();
    // (250,50) is (125,25) in units, inside b. b's ENDLINKON listener accepts and is reported in
    // hits.
    assertTrue(ws.dispatchBool(false, hits, LinkCreateListener.class, "ENDLINKON", 250, 50,
      eh -> ((LinkCreateListener) eh.listener).canLinkEnd(a, eh.owner)));
    assertSame(b, ((EventHolder) hits.firstElement()).owner);
    // (25,25) lies inside a, whose listener refuses a.
    assertFalse(ws.dispatchBool(false, null, LinkCreateListener.class, "ENDLINKON", 50, 50,
      eh -> ((LinkCreateListener) eh.listener).canLinkEnd(a, eh.owner)));
    // No MovedListener is registered, so nothing can answer true.
    assertFalse(ws.dispatchBool(false, null, MovedListener.class, "ENDLINKON", 250, 50, eh -> true));

    // with all set, every entity's listener is told, wherever the point is
    ws.dispatchEvent(true, null, LinkCreateListener.class, "CREATELINK", 0, 0,
      eh -> ((LinkCreateListener) eh.listener).createLink(null, eh.owner));
    assertEquals(1, made.size());                         // b's listener is only for ENDLINKON
    assertSame(a, made.firstElement());
  }

  @Test
  void checkEventRefusesHiddenOrForeignEntities()
  {
    WorkSpace ws = space();
    GEntity a = box(ws, 0, 0, 10, 10);
    assertTrue(ws.checkEvent("MOVE", a, true));
    a.attributes.put("MOVE", "false");
    assertFalse(ws.checkEvent("MOVE", a, true));
    assertTrue(ws.checkEvent("HIGHLIGHT", a, true));
    a.visible = false;
    assertFalse(ws.checkEvent("HIGHLIGHT", a, true));
    assertFalse(ws.checkEvent("HIGHLIGHT", new GEntity(), true));
  }
}
