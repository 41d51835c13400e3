package aos.gw;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

class TemplateDictionaryTest
{
  /**
   * Prefix of the bundled dictionary and blank workspace files.
   */
  static final String RES = "aos/jack/ed/resources/";

  /** Every template of each dictionary makes its entities in a blank workspace, handlers attached. */
  @Test
  void dictionariesMakeEveryKindWithItsHandlers()
  {
    // the kinds the editors' code asks for
    String[][] editors = { { "designTypes.dat", "designBlank.dat", "Agent", "Capability", "Event", "Plan",
                             "NamedData", "Database", "Team", "Role", "NamedRole", "TeamPlan", "Documentation",
                             "SimpleLink", "IndirectLink", "LinkText", "IndirectLinkText", "SimpleArrow" },
                           { "planEditorTypes.dat", "planEditorBlank.dat", "aos.jack.ed.plan.StartNode",
                             "aos.jack.ed.plan.EndNode", "aos.jack.ed.plan.FailNode", "aos.jack.ed.plan.AchieveNode",
                             "aos.jack.ed.plan.CodeNode", "aos.jack.ed.plan.DecisionNode", "aos.jack.ed.plan.EndParallelNode",
                             "aos.jack.ed.plan.MaintainNode", "aos.jack.ed.plan.ParallelTaskNode", "aos.jack.ed.plan.PostNode",
                             "aos.jack.ed.plan.ReplyNode", "aos.jack.ed.plan.TestNode", "aos.jack.ed.plan.SubgraphNode",
                             "aos.jack.ed.plan.WaitNode", "aos.jack.ed.plan.TeamAchieveNode", "aos.jack.ed.plan.NoteNode",
                             "simplePlanLink", "PlanLinkText", "SimpleArrow" } };
    // Each row holds the types file, then the blank workspace file, then every kind the types file
    // must define, from index 2 on.
    for (int i = 0; i < editors.length; i++) {
      WorkSpace.omOlIPwD(RES + editors[i][0]);
      WorkSpace ws = WorkSpace.oNlDdipd(RES + editors[i][1]);
      assertEquals(4000, ws.bounds.width, 1e-9);
      // Each call with the blank file gives a new workspace, never the same one again.
      assertNotSame(ws, WorkSpace.oNlDdipd(RES + editors[i][1]));
      Hashtable kinds = TemplateDictionary.read(RES + editors[i][0]);
      // The first two entries are file names, so the dictionary must hold exactly the remaining
      // kinds and no others.
      assertEquals(editors[i].length - 2, kinds.size());
      for (int k = 2; k < editors[i].length; k++)
        assertTrue(kinds.containsKey(editors[i][k]), editors[i][k]);
      for (Enumeration e = kinds.keys(); e.hasMoreElements(); ) {
        String name = (String) e.nextElement();
        GEntity g = WorkSpace.createEntity(name);
        // A link kind is checked by joining a fresh entity of the row's first kind to that
        // entity's "east" point, with a SimpleArrow head. createLink must hand back the link it
        // was given.
        if (g instanceof GWLink) {
          GEntity a = WorkSpace.createEntity(editors[i][2]);
          ws.addEntity(a);
          LinkInfo from = new LinkInfo(), to = new LinkInfo();
          from.entity = to.entity = a;
          to.linkPoint = (LinkPoint) a.findDescendant("east");
          to.arrowhead = (oRoLSoLc) WorkSpace.createEntity("SimpleArrow");
          assertSame(g, ws.createLink(from, to, null, (GWLink) g));
        }
        else if (!(g instanceof oRoLSoLc))
          ws.addEntity(g);
        // oRoLSoLc entities are never added, so their view stays null. Every other entity's view
        // is the workspace.
        assertSame(g instanceof oRoLSoLc ? null : ws, g.view, name);
        assertHandlers((TemplateDictionary.Template) kinds.get(name), g);
        if (g instanceof CoordSpace) {
          assertSame(g, g.findDescendant("root"), name);            // a link end named "root" is the entity
          assertTrue(g.findDescendant("text.label") instanceof TextArea, name);
        }
      }
      ws.repaint();
      // At least one link was made, so each dictionary must define a link kind.
      assertTrue(ws.getLinks().hasMoreElements());
    }
  }

  /** Each handler statement whose class can be had is attached, for each of its events. */
  static void assertHandlers(TemplateDictionary.Template t, GEntity g)
  {
    // A type without a dot names a class in package aos.gw.
    assertEquals(t.type.indexOf('.') < 0 ? "aos.gw." + t.type : t.type, g.getClass().getName());
    for (int i = 0; i < t.lines.size(); i++) {
      String[] w = (String[]) t.lines.elementAt(i);
      // Only handler lines are checked. Their words are the keyword, the comma-separated events,
      // the listener class and the priority.
      if (!w[0].equals("handler"))
        continue;
      boolean known;
      // A listener class that loads must appear once per event, and one that cannot be loaded must
      // leave no handler. Catching Throwable counts linkage errors as not loadable too.
      try {
        Class.forName(w[2]);
        known = true;
      }
      catch (Throwable x) {
        known = false;
      }
      String[] evts = w[1].split(",");
      for (int j = 0; j < evts.length; j++) {
        boolean found = false;
        for (Enumeration e = g.handlers.elements(); e.hasMoreElements(); ) {
          EventHandler h = (EventHandler) e.nextElement();
          found |= h.event.equals(evts[j]) && h.priority == Integer.parseInt(w[3])
            && h.listener.getClass().getName().equals(w[2]);
        }
        assertEquals(known, found, w[2] + " " + evts[j]);
      }
    }
    // Children are matched by position. A template with children on an entity that is not a
    // CoordSpace leaves c null, so the test fails.
    CoordSpace c = g instanceof CoordSpace ? (CoordSpace) g : null;
    for (int i = 0; i < t.children.size(); i++)
      assertHandlers((TemplateDictionary.Template) t.children.elementAt(i), (GEntity) c.children.elementAt(i));
  }

  /** A dictionary of real handler classes: each entity gets its own, and mouse events reach it. */
  @Test
  void createdHandlersGetTheirEntitysEventsAndLooksFollowData() throws Exception
  {
    // Box has a HIGHLIGHT look, one loadable handler for two events, one unloadable handler, MOVE
    // set to false, and a bordered link point child. Other copies Box through like.
    File f = write("template Box CoordSpace {\n  name root\n  bounds 10 10 50 50\n  shape rect black 1\n"
                   + "  look HIGHLIGHT=true red 3  # hovered\n"
                   + "  handler MOUSEENTERED,MOUSEEXITED aos.gw.HighlightHandler 10\n"
                   + "  handler CREATELINK no.such.Handler 20\n"
                   + "  attr MOVE false\n  child LinkPoint {\n    name p\n    bounds 0 0 4 4\n    border\n  }\n}\n"
                   + "template Other like Box\nworkspace {\n  bounds 0 0 200 200\n}\n");
    WorkSpace.omOlIPwD(f.getPath());
    WorkSpace ws = WorkSpace.oNlDdipd(f.getPath());
    ws.getCanvas().setSize(200, 200);
    ws.setViewBox(new BBox(0, 0, 200, 200));
    GEntity a = WorkSpace.createEntity("Box"), b = WorkSpace.createEntity("Other");
    ws.addEntity(a);
    // Two handlers, one for each event of HighlightHandler; the no.such.Handler line adds none.
    assertEquals(2, a.handlers.size());
    // Each entity gets its own listener object, even one made from a copied template.
    assertNotSame(((EventHandler) a.handlers.get(0)).listener, ((EventHandler) b.handlers.get(0)).listener);
    assertTrue(((LinkPoint) a.findDescendant("p")).endsOnBorder);
    assertFalse(ws.checkEvent("MOVE", a, true));

    // the pointer comes onto the box: its HighlightHandler frames it
    ws.process(new MouseEvent(ws.getCanvas(), MouseEvent.MOUSE_MOVED, 0, 0, 30, 30, 0, false));
    // While the pointer hovers, the workspace holds a second child and the link point shows. Both
    // go once the pointer leaves.
    assertEquals(2, ws.children.size());
    assertTrue(a.findDescendant("p").visible);
    ws.process(new MouseEvent(ws.getCanvas(), MouseEvent.MOUSE_MOVED, 0, 0, 150, 150, 0, false));
    assertEquals(1, ws.children.size());
    assertFalse(a.findDescendant("p").visible);

    // Pixel (10,30) lies on the box's left edge. It is black from the shape, and red from the look
    // only while HIGHLIGHT is "true".
    assertEquals(Color.black.getRGB(), paint(ws).getRGB(10, 30));
    a.setData("HIGHLIGHT", "true");
    assertEquals(Color.red.getRGB(), paint(ws).getRGB(10, 30));
    a.setData("HIGHLIGHT", "false");
    assertEquals(Color.black.getRGB(), paint(ws).getRGB(10, 30));
  }

  static BufferedImage paint(WorkSpace ws)
  {
    // 200 x 200 matches the canvas and view box, so one pixel is one unit.
    BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    ws.paintView(g);
    g.dispose();
    return img;
  }

  static File write(String text) throws Exception
  {
    // The file is removed when the JVM exits, not when the test ends.
    File f = File.createTempFile("types", ".dat");
    f.deleteOnExit();
    FileWriter w = new FileWriter(f);
    w.write(text);
    w.close();
    return f;
  }

  @Test
  void badFilesAndUnknownNamesAreRefused() throws Exception
  {
    // Each pair is file text and a part its error message must contain, such as ":2:" for the
    // line. null means the file loads but creating A fails.
    String[][] bad = { { "template A GEntity {\n  bounds 1 2 3\n}\n", ":2:" },
                       { "template A GEntity {\n  colour red\n}\n", ":2:" },
                       { "template A GEntity {\n", "missing }" },
                       { "}\n", ":1:" },
                       { "template B like Nowhere\n", "no template Nowhere" },
                       { "template A no.such.Entity {\n}\n", null } };
    for (int i = 0; i < bad.length; i++) {
      String path = write(bad[i][0]).getPath();
      if (bad[i][1] == null) {
        WorkSpace.omOlIPwD(path);
        assertThrows(IllegalArgumentException.class, () -> WorkSpace.createEntity("A"));
        continue;
      }
      IllegalArgumentException x = assertThrows(IllegalArgumentException.class, () -> WorkSpace.omOlIPwD(path));
      assertTrue(x.getMessage().contains(bad[i][1]), x.getMessage());
    }
    assertThrows(IllegalArgumentException.class, () -> WorkSpace.createEntity("NoSuchKind"));
    // A types file is refused where a workspace file is expected.
    assertThrows(IllegalArgumentException.class, () -> WorkSpace.oNlDdipd(RES + "designTypes.dat"));
    assertThrows(IllegalArgumentException.class, () -> WorkSpace.omOlIPwD("no/such/types.dat"));
  }
}
