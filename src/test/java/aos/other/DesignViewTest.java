package aos.other;

import static aos.jack.ed.JackEdWindowTest.click;
import static org.junit.jupiter.api.Assertions.*;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.gui.DefaultNode;
import aos.gui.MainFrame;
import aos.gw.Coord;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_Capability;
import aos.jack.dicts.BAPI_DesignLink;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_DesignView;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.EditablePlan;
import aos.jack.ed.FileRef;
import aos.jack.ed.JackEd;
import aos.jack.ed.JackEdWindowTest;
import aos.jack.ed.ProjectInfo;
import aos.jack.ed.TopFileRef;
import aos.jack.ed.EditorUtils;
import aos.swing.dnd.SimpleDnD;
import aos.swing.util.Exporter;
import aos.util.IdentityHashtable;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Design views and the plan editor of the sample project, edited as in the development environment
 * (run under xvfb-run): an agent and an event are placed and linked, the view is saved and read
 * back, and the diagram is exported as a PNG image; palette buttons dragged onto a view or a plan
 * graph place what they stand for; each link the link tool drags is one link, and a link deleted
 * alone leaves the view, one refused (its component locked) leaves it unmodified; a saved view
 * opens again with the project, whose components' nodes then expand; a drawn plan graph is
 * generated as the plan's reasoning method and compiles,
 * and the project saves after the generation; the plan palette's send button makes a send node; a
 * deleted object takes its links off the view.
 */
class DesignViewTest {

    /**
     * Static and shared: the environment starts once for the class, and all tests build on one
     * project copy, so what one test saves, later tests see.
     */
    @TempDir
    static Path dir;

    static ProjectInfo project;

    /** The environment as the licence check's success path starts it, on a copy of the sample project. */
    static Thread user;

    /** The user stops answering and the environment's windows go, for the tests that follow. */
    @AfterAll
    static void close() throws Exception {
        // The interrupt ends the answering thread's sleep, and the thread returns.
        user.interrupt();
        // invokeAndWait, so the windows are gone before the next test class starts.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    @BeforeAll
    static void environment() throws Exception {
        Path sample = Paths.get("samples/jde/hello");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path f : (Iterable<Path>) files::iterator) {
                if (!f.equals(sample)) {
                    // Files.walk gives a directory before its entries, so each directory is made
                    // before files are copied into it.
                    Files.copy(f, dir.resolve(sample.relativize(f).toString()));
                }
            }
        }
        // run keeps its thread alive once the environment is up
        Thread environment = new Thread(() -> JackEd.run(new String[] {dir.resolve("hello.prj").toString()}));
        // Daemon, because run keeps the thread alive and it must not keep the JVM running.
        environment.setDaemon(true);
        environment.start();
        // a component dialog gets the name it offers, a node's editor the arguments given for its
        // title, and the notes the environment shows (on opening the project ...) their default button
        user = new Thread(() -> {
            // Polls every 100 ms until interrupted. Each pass handles every dialog that is
            // showing.
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (!(w instanceof JDialog) || !w.isShowing()) {
                        continue;
                    }
                    Component name = find((JDialog) w, c -> c instanceof JComboBox && ((JComboBox) c).isEditable());
                    Component text = find((JDialog) w, c -> c instanceof JTextArea);
                    // Removed once used, so each argument is typed only once. The plan graph test
                    // then checks that the map is empty, which shows every node's editor opened.
                    if (text != null && arguments.containsKey(((JDialog) w).getTitle())) {
                        ((JTextArea) text).setText(arguments.remove(((JDialog) w).getTitle()));
                    }
                    if (name != null) {
                        // The editable combo box lies inside a JOptionPane. Choosing the pane's
                        // first option accepts the offered name.
                        JOptionPane pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, name);
                        // Posted to the event thread, since this is not that thread.
                        SwingUtilities.invokeLater(() -> pane.setValue(pane.getOptions()[0]));
                    } else if (((JDialog) w).getRootPane().getDefaultButton() != null) {
                        // A dialog without a name field is closed through its default button.
                        SwingUtilities.invokeLater(((JDialog) w).getRootPane().getDefaultButton()::doClick);
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        user.setDaemon(true);
        user.start();
        // up once run sleeps, after opening the project
        for (int i = 0; i < 600 && environment.getState() != Thread.State.TIMED_WAITING; i++) {
            Thread.sleep(100);
        }
        // the design module, which a licence's class map gives, is on as the project opens, so that
        // the tree shows its Design Views folder
        JackEd.designEnabled = true;
        // The wait above gives up after 600 × 100 ms = 60 s. The project is opened either way.
        open(dir.resolve("hello.prj"));
        assertNotNull(project);
    }

    /** The arguments the user types into the editor of a new plan node, by the node's name. */
    static Map<String, String> arguments = new ConcurrentHashMap<>();

    /** The first component in the container (depth first) that passes the test, or null. */
    static Component find(Container c, Predicate<Component> test) {
        for (Component k : c.getComponents()) {
            // A component that passes is returned before its children are searched. A
            // non-container that fails gives null.
            Component f = test.test(k) ? k : k instanceof Container ? find((Container) k, test) : null;
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /**
     * The project opened as File -> Open does (later than the first environment of a JVM, opening
     * ends in a NullPointerException at JackEd.updateTeamButtons: the toolbar is made once a JVM;
     * the project is open by then).
     */
    static void open(Path prj) throws Exception {
        // A one-element array, because the lambda cannot assign a local variable.
        boolean[] opened = new boolean[1];
        SwingUtilities.invokeLater(() -> {
            try {
                JackEd.instance.openProject(prj.toString());
            } finally {
                // Set in finally, so an exception from openProject still ends the wait. The
                // project is read afterwards in either case.
                opened[0] = true;
            }
        });
        await(() -> opened[0]);
        project = JackEd.instance.project;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 300 × 100 ms = 30 s, then fails if the condition still does not hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The mouse drags the palette button and lets it go at (x, y) on the workspace's canvas; the
     * workspace point under (x, y) then.
     */
    static Coord drop(Component button, WorkSpace space, int x, int y) throws Exception {
        Coord[] at = new Coord[1];
        SwingUtilities.invokeAndWait(() -> {
            // Read before the drag, so it is the workspace point the drop aims at.
            at[0] = space.toCoord(x, y);
            // The press is at (5, 5) inside the button. The canvas point is converted into the
            // button's coordinates, because the button receives every event of the drag.
            drag(button, new Point(5, 5), SwingUtilities.convertPoint(space.getCanvas(), x, y, button));
        });
        return at[0];
    }

    /**
     * The mouse presses on the component at the first point, drags through the others and lets go
     * at the last (all in the component's coordinates, as it holds the mouse while dragging).
     */
    static void drag(Component c, Point... path) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, path[0].x, path[0].y, 1, false, MouseEvent.BUTTON1));
        for (int p = 1; p < path.length; p++) {
            for (int i = 1; i <= 5; i++) {
                // Five drag events per segment, at integer fifths. From (10, 10) to (60, 30) they
                // fall at (20, 14), (30, 18), (40, 22), (50, 26) and (60, 30).
                c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, path[p - 1].x + (path[p].x - path[p - 1].x) * i / 5,
                                               path[p - 1].y + (path[p].y - path[p - 1].y) * i / 5, 0, false, MouseEvent.BUTTON1));
            }
        }
        Point to = path[path.length - 1];
        // No button mask on the release, since the button is up by then.
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, to.x, to.y, 1, false, MouseEvent.BUTTON1));
    }

    /** The component as its node in the project tree has it once opened. */
    static BAPI_Filename component(String type, String name) {
        for (Enumeration e = project.findContainer(type).elements(); e.hasMoreElements(); ) {
            BAPI_Filename f = (BAPI_Filename) e.nextElement();
            if (name.equals(f.name)) {
                // A TopFileRef is loaded, so the component itself is returned.
                return f instanceof TopFileRef ? (BAPI_Filename) ((TopFileRef) f).load() : f;
            }
        }
        throw new AssertionError(type + " " + name + " not in the project");
    }

    static GEntity entityOf(AnalystDesignView view, String name) {
        for (Enumeration e = view.objectEntities.elements(); e.hasMoreElements(); ) {
            GEntity g = (GEntity) e.nextElement();
            // Each placed entity carries its design object under the property "designObject".
            BAPI_DesignObject o = (BAPI_DesignObject) g.getProperty("designObject");
            if (name.equals(((BAPI_Filename) o.object).name)) {
                return g;
            }
        }
        throw new AssertionError(name + " not placed");
    }

    /** The link of the given reference type that starts at one of the objects. */
    static BAPI_DesignLink linkOf(Aggregate objects, String refType) {
        // Returns the first match in enumeration order, or null when no object has such an
        // outgoing link.
        for (Enumeration e = objects.elements(); e.hasMoreElements(); ) {
            BAPI_DesignObject o = (BAPI_DesignObject) e.nextElement();
            for (Enumeration f = o.outLinks.elements(); f.hasMoreElements(); ) {
                BAPI_DesignLink l = (BAPI_DesignLink) f.nextElement();
                if (refType.equals(l.linkRefType)) {
                    return l;
                }
            }
        }
        return null;
    }

    static int count(IdentityHashtable t) {
        int n = 0;
        // The table is counted by walking its elements.
        for (Enumeration e = t.elements(); e.hasMoreElements(); e.nextElement()) {
            n++;
        }
        return n;
    }

    /** Element -> Add -> DesignView of the name, past its name dialog, opened, with Greeter (and Hello) dropped
     *  from the project tree onto its canvas. */
    static AnalystDesignView newView(String viewName, boolean hello) throws Exception {
        BAPI_Filename name = new BAPI_Filename();
        name.name = viewName;
        name.type = "aos.jack.ed.analyst.DesignView";
        // The view goes into package hello, the sample project's package.
        name.java.pkg.val = "hello";
        AnalystDesignView[] view = new AnalystDesignView[1];
        SwingUtilities.invokeAndWait(() -> {
            view[0] = (AnalystDesignView) EditorUtils.replaceComponent(project, "aos.jack.ed.analyst.DesignView", name);
            view[0].openFrame(MainFrame.getDesktop(), null);
            // Placed at x 80 and 320 so the two objects do not overlap.
            view[0].designPanel.createDesignObject((DesignFactoryProvider) component("aos.jack.ed.Agent", "Greeter"), 80, 80);
            if (hello)
                view[0].designPanel.createDesignObject((DesignFactoryProvider) component("aos.jack.ed.Event", "Hello"), 320, 80);
        });
        return view[0];
    }

    @Test
    void placedAgentAndEventStayLinkedAfterSaveAndReopen() throws Exception {
        // Behind the design module's licence gate, as its success path sets it.
        JackEd.designEnabled = true;

        AnalystDesignView view = newView("Overview", true);
        assertEquals(2, view.objects.getSize());
        // the agent already handles and posts the event
        assertEquals(2, count(view.linkEntities));
        // Adds a third link, of kind "sends", chosen among the link kinds between the agent and
        // the event.
        SwingUtilities.invokeAndWait(() ->
            LinkFactory.linkWithChoice(entityOf(view, "Greeter"), entityOf(view, "Hello"), "events", "sends"));
        assertNotNull(linkOf(view.objects, "sends"));

        // File -> Save of the view: to its file in the project
        assertTrue(view.saveFile(null));
        String file = view.getSavePath(view.filename);

        // Read from the saved file through the project reader, so the check does not rely on the
        // view in memory.
        Base reopened = JackEd.instance.readProject(file);
        assertTrue(reopened instanceof BAPI_DesignView);
        BAPI_DesignView read = (BAPI_DesignView) reopened;
        BAPI_DesignLink sends = linkOf(read.objects, "sends");
        assertNotNull(sends);
        assertEquals("Greeter", ((BAPI_Filename) sends.fromObject.object).name);
        assertEquals("Hello", ((BAPI_Filename) sends.toObject.object).name);

        // the links are drawn again when the read view is shown
        IdentityHashtable links = new IdentityHashtable();
        WorkSpace space = AnalystDesignView.createWorkSpace();
        // populateView puts one entry per drawn link into links, and that count is compared with
        // the links read.
        AnalystDesignView.populateView(space, read, view, null, links);
        assertEquals(read.links.getSize(), count(links));
    }

    @Test
    void exportWritesThePngImageOfTheDiagram() throws Exception {
        AnalystDesignView view = newView("Pictured", false);
        // saved to its file in the project, which the project then lists (the environment does not
        // yet give a new component its file name and entry itself)
        view.filename = "hello/Pictured.gdesign";
        assertTrue(view.saveFile(null));
        project.addFile(view);
        // the toolbar's export dialog: it lists the project's designs, and exports this one as
        // its export button does, to the PNG driver
        DesignExportDialog export = new DesignExportDialog(view);
        assertTrue(Arrays.asList(export.getDesignNames()).contains("Pictured"));
        export.setPrintOptions(new String[] {"Pictured"}, false, true, true, true, true, true, true, true);
        Paper paper = new Paper();
        // A 400 × 300 page whose whole area is imageable. The PNG written for it must be 400
        // pixels wide.
        paper.setSize(400, 300);
        paper.setImageableArea(0, 0, 400, 300);
        PageFormat page = new PageFormat();
        page.setPaper(paper);
        File png = dir.resolve("Pictured.png").toFile();
        try (OutputStream out = new FileOutputStream(png)) {
            assertTrue(Exporter.export(export, page, "PNG", out));
        }
        assertEquals(400, ImageIO.read(png).getWidth());
    }

    static String read(Path p) {
        try {
            // A missing or unreadable file reads as an empty string, so await keeps polling until
            // the file is written.
            return Files.readString(p);
        } catch (java.io.IOException e) {
            return "";
        }
    }

    static Object last(Aggregate list) {
        // Gives the last element, or null for an empty list. A view just added is the last of the
        // views.
        Object o = null;
        for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
            o = e.nextElement();
        }
        return o;
    }

    static String nameOf(Object designObject) {
        return ((BAPI_Filename) ((BAPI_DesignObject) designObject).object).name;
    }

    @Test
    void paletteDropsAreSavedAndTheViewOpensAgainWithTheProject() throws Exception {
        JackEd.designEnabled = true;
        Aggregate views = project.findContainer("aos.jack.ed.analyst.DesignView");
        // Counted before the menu click, so the wait below sees the added view.
        int n = views.getSize();
        // Element -> Add Design View, the view opened, and the palette as Tools -> Design shows it
        // (the menu is built before the gate is set here)
        click("mainMenu.element.addDesignView.label");
        await(() -> views.getSize() == n + 1);
        AnalystDesignView view = (AnalystDesignView) last(views);
        SwingUtilities.invokeAndWait(() -> {
            view.openFrame(MainFrame.getDesktop(), null);
            DesignEditorPanel.showPalette(true);
        });
        WorkSpace space = view.designPanel.workSpace;
        // a new agent and a new event dragged from the palette, under the names their dialogs offer
        drop(find(DesignEditorPanel.paletteFrame, c -> c instanceof DesignButton
                  && ((DesignButton) c).getDesignFactory() == DesignEditorPanel.AGENT_ITEM), space, 250, 200);
        drop(find(DesignEditorPanel.paletteFrame, c -> c instanceof DesignButton
                  && ((DesignButton) c).getDesignFactory() == DesignEditorPanel.EVENT_ITEM), space, 450, 200);
        assertEquals(2, view.objects.getSize());
        // The objects are in drop order: the agent first, then the event.
        String agent = nameOf(view.objects.elementAt(0));
        String event = nameOf(view.objects.elementAt(1));
        SwingUtilities.invokeAndWait(() ->
            LinkFactory.linkWithChoice(entityOf(view, agent), entityOf(view, event), "events", "sends"));

        // File -> Save Project, then the project opened again (its components not loaded by hand)
        click("mainMenu.file.save.label");
        Path prj = dir.resolve("hello.prj");
        // Waits until the saved project file names the view's file.
        await(() -> Files.exists(prj) && read(prj).contains(view.filename));
        ProjectInfo before = project;
        open(prj);
        // Opening again gives a new ProjectInfo, so nothing below reuses objects from the earlier
        // one.
        assertNotSame(before, project);
        // each component's node expands, as a click on its handle does, and shows its parts
        SwingUtilities.invokeAndWait(() -> {
            DefaultNode root = (DefaultNode) project.tree.getModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++) {
                DefaultNode list = (DefaultNode) root.getChildAt(i);
                project.tree.expandPath(new TreePath(list.getPath()));
                for (int j = 0; j < list.getChildCount(); j++) {
                    DefaultNode node = (DefaultNode) list.getChildAt(j);
                    // Only rows holding a TopFileRef are components. List rows and other rows are
                    // skipped.
                    if (!(node.getData() instanceof TopFileRef)) {
                        continue;
                    }
                    project.tree.expandPath(new TreePath(node.getPath()));
                    assertTrue(node.getChildCount() > 0, node.toString());
                }
            }
        });
        // the window's project is the one found by its path, as Debug -> Designs finds a design
        assertSame(project, ProjectInfo.openProject(prj.toString()));
        AnalystDesignView again = (AnalystDesignView) component("aos.jack.ed.analyst.DesignView", view.name);
        SwingUtilities.invokeAndWait(() -> again.openFrame(MainFrame.getDesktop(), null));
        assertEquals(2, count(again.objectEntities));
        BAPI_DesignLink sends = linkOf(again.objects, "sends");
        assertEquals(agent, nameOf(sends.fromObject));
        assertEquals(event, nameOf(sends.toObject));
        // The read link is drawn again when the view opens.
        assertNotNull(again.linkEntities.get(sends));
    }

    @Test
    void projectTreeRowsDragOntoAReferenceListAndOntoADesignViewsCanvas() throws Exception {
        JackEd.designEnabled = true;
        Aggregate views = project.findContainer("aos.jack.ed.analyst.DesignView");
        int n = views.getSize();
        click("mainMenu.element.addDesignView.label");
        await(() -> views.getSize() == n + 1);
        AnalystDesignView view = (AnalystDesignView) last(views);
        JTree tree = project.tree;
        DefaultNode root = (DefaultNode) tree.getModel().getRoot();
        BAPI_Capability greeting = (BAPI_Capability) component("aos.jack.ed.Capability", "Greeting");
        // rows[0] is Greeter, rows[1] is Greeting's Events list, and rows[2] is the event Hello.
        TreePath[] rows = new TreePath[3];
        // the project's window in front, Greeter and Greeting expanded, and Greeting's own Events
        // list shown with the event Hello below it
        SwingUtilities.invokeAndWait(() -> {
            ((JInternalFrame) SwingUtilities.getAncestorOfClass(JInternalFrame.class, tree)).moveToFront();
            DefaultNode cap = JackEdWindowTest.nodeOf(root, "Greeting");
            rows[0] = new TreePath(JackEdWindowTest.nodeOf(root, "Greeter").getPath());
            tree.expandPath(rows[0]);
            tree.expandPath(new TreePath(cap.getPath()));
            for (int i = 0; i < cap.getChildCount(); i++)
                if (((DefaultNode) cap.getChildAt(i)).getData() == greeting.events) rows[1] = new TreePath(((DefaultNode) cap.getChildAt(i)).getPath());
            rows[2] = new TreePath(JackEdWindowTest.nodeOf(root, "Hello").getPath());
            tree.scrollPathToVisible(rows[1]);
            tree.scrollPathToVisible(rows[2]);
        });
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // Anything the drags print to the error stream fails the check below. The stream is put
        // back in finally.
        System.setErr(new PrintStream(err, true));
        try {
            // Hello's row dragged up past the tree's top edge, where the tree scrolls, and let go on the Events row
            SwingUtilities.invokeAndWait(() -> {
                Rectangle from = tree.getPathBounds(rows[2]), to = tree.getPathBounds(rows[1]), shown = tree.getVisibleRect();
                // The tree must be scrolled (shown.y > 0) with the Events row visible, so that the
                // drag past the top edge makes it scroll.
                assertTrue(shown.y > 0 && shown.contains(to.getLocation()));
                // Press on Hello, drag to 3 pixels below the visible top, then let go on the
                // Events row.
                drag(tree, new Point(from.x + 10, from.y + 5), new Point(from.x + 10, shown.y + 3), new Point(to.x + 10, to.y + 5));
            });
            FileRef handles = (FileRef) greeting.events.elementAt(0);
            // The dropped event becomes Greeting's first event reference, of type handles.
            assertEquals("handles Hello", handles.refType + " " + handles.name);

            // Greeter's row dragged onto the view's canvas, right of the project's window (which comes
            // to the front as the row is pressed), later than the tree's pause after a release
            SwingUtilities.invokeAndWait(() -> {
                view.openFrame(MainFrame.getDesktop(), null);
                tree.scrollPathToVisible(rows[0]);
            });
            // Waits two vetoDnDPeriods, so the second drag is not refused for coming too soon
            // after the first release.
            Thread.sleep(2 * SimpleDnD.vetoDnDPeriod);
            SwingUtilities.invokeAndWait(() -> {
                Rectangle from = tree.getPathBounds(rows[0]);
                // The target is canvas point (400, 200) in the tree's coordinates, because the
                // tree holds the mouse during the drag.
                drag(tree, new Point(from.x + 10, from.y + 5), SwingUtilities.convertPoint(view.designPanel.workSpace.getCanvas(), 400, 200, tree));
            });
            assertEquals("", err.toString());
        } finally {
            System.setErr(stderr);
        }
        assertEquals("Greeter", nameOf(view.objects.elementAt(0)));
        assertTrue(view.saveFile(null));
        // The saved view names Greeter.
        assertTrue(read(Paths.get(view.getSavePath(view.filename))).contains(":name \"Greeter\""));
    }

    @Test
    void theDrawnPlanGraphIsGeneratedAsThePlansReasoningMethodAndCompiles() throws Exception {
        EditablePlan plan = (EditablePlan) component("aos.jack.ed.Plan", "SayHello");
        // the plan posts Hello, as the event dropped on its posted events gives
        SwingUtilities.invokeAndWait(() -> {
            FileRef posts = new FileRef();
            posts.setData(project);
            posts.copyFrom(component("aos.jack.ed.Event", "Hello"));
            posts.refType = "posts";
            // "hev" is the name the post node's argument below uses to reach the event.
            posts.refName = "hev";
            plan.posted_events.addLast(posts);
        });
        // "Edit Graphically", a new graph named body, opened; Tools -> Plan Editor Palette
        PlanEditorController editor = new PlanEditorController(plan, null);
        SwingUtilities.invokeAndWait(() -> {
            editor.open(MainFrame.getDesktop());
            editor.getGraph("body");
            editor.openGraph("body");
        });
        click("mainMenu.tools.planEditor.label");
        await(() -> PlanGraphEditorHost.paletteFrame != null);
        PlanGraphEditorHost controller = editor.controller;
        WorkSpace space = controller.graphController.view.workSpace;
        // Where each of the six nodes is dropped, by index.
        Coord[] at = new Coord[6];
        // each node dropped from the palette, its arguments typed into the editor that opens on it
        arguments.put("post", "hev.hello(\"again\")");
        arguments.put("decision", "ev.text.length() > 3");
        arguments.put("wait", "elapsedMillis(10)");
        // This order fixes the indexes that links uses below: start 0, post 1, decision 2, wait 3,
        // fail 4, end 5.
        PlanGraphNode[] kinds = {PlanGraphEditorHost.startNode, PlanGraphEditorHost.postNode, PlanGraphEditorHost.decisionNode, PlanGraphEditorHost.waitNode, PlanGraphEditorHost.failNode, PlanGraphEditorHost.endNode};
        for (int i = 0; i < kinds.length; i++) {
            PlanGraphNode kind = kinds[i];
            at[i] = drop(find(PlanGraphEditorHost.paletteFrame, c -> c instanceof ItemButton && ((ItemButton) c).getItem() == kind),
                         space, 60 + 150 * (i % 3), 40 + 120 * (i / 3));
        }
        BAPI_PlanGraph g = editor.getGraph("body");
        assertEquals(6, g.objects.getSize());
        assertTrue(arguments.isEmpty());
        PlanGraphNode[] node = new PlanGraphNode[6];
        for (int i = 0; i < 6; i++) {
            // The graph's objects are in drop order.
            node[i] = (PlanGraphNode) g.objects.elementAt(i);
            // placed where it was let go
            assertEquals(at[i].y, node[i].position.y, 0.01);
        }
        // start -> post -> decision, yes -> wait -> end, no -> fail
        int[][] links = {{0, 1}, {1, 2}, {2, 3}, {2, 4}, {3, 5}};
        SwingUtilities.invokeAndWait(() -> {
            for (int[] l : links)
                PlanLinkCreateListener.createPlanLink(PlanEditorWindowTest.entityOf(controller, node[l[0]]),
                                                      PlanEditorWindowTest.entityOf(controller, node[l[1]]));
        });

        // File -> Save Project, File -> Generate All Agent-Language Files
        click("mainMenu.file.save.label");
        Path gplan = dir.resolve("hello/SayHello.gplan");
        // Waits until the saved graph file contains the wait node.
        await(() -> read(gplan).contains("aos.jack.ed.plan.WaitNode"));
        Path generated = dir.resolve("jack/SayHello.plan");
        click("mainMenu.file.generate.label");
        // Waits until the generated plan holds its reasoning method.
        await(() -> read(generated).contains("#reasoning method"));
        String text = Files.readString(generated);
        // The generated text must have the post with its typed argument, the decision's condition
        // and the wait condition, and no println.
        assertFalse(text.contains("System.out.println"), text);
        assertTrue(text.contains("@post(hev.hello(\"again\"));"), text);
        assertTrue(text.contains("if(ev.text.length() > 3"), text);
        assertTrue(text.contains("if(@wait_for(elapsedMillis(10)))"), text);
        // File -> Save Project after the generation, which changed nothing: nothing is left
        // modified and no other named data is written
        click("mainMenu.file.save.label");
        // Waits until the project reports nothing left to save.
        await(() -> !project.needsSaveAll());
        List<Path> named = null;
        while (named == null)
            try (Stream<Path> all = Files.walk(dir)) {
                named = all.filter(f -> f.toString().endsWith(".gnd")).toList();
            } catch (UncheckedIOException e) {
                // an editor's lock file went while the folder was walked: walked again
            }
        // This is the only .gnd file expected after both saves. Any other one fails the test.
        assertEquals(List.of(dir.resolve("hello/Friends_-friends.gnd")), named);

        // the agent-language compiler in a child JVM, as PlanGraphCodeTest runs it, then javac
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        if (getClass().getClassLoader() instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) getClass().getClassLoader()).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djack.compiler.plugin.map=aos/jack/jac/plugin/standard.map", "-cp", cp.toString(),
                "aos.jack.jac.compile.AgentProgramTest", dir.resolve("gen").toString(), "Hello.event", "Friends.bel", "SayHello.plan")
                .directory(dir.resolve("jack").toFile()).redirectErrorStream(true).start();
        // Read in full before waitFor, so the child cannot stall on a full pipe.
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), log);
        // An exit code of 0 is not enough: the log must also report no errors.
        assertTrue(log.contains("errors: 0"), log);
        Path java = dir.resolve("gen/hello/SayHello.java");
        try (Stream<Path> sources = Files.list(java.getParent())) {
            // Every source in gen/hello is compiled together with warnings off. On failure, the
            // generated SayHello.java is shown.
            List<String> args = new ArrayList<>(List.of("-nowarn", "-cp", cp.toString(), "-d", dir.resolve("classes").toString()));
            sources.forEach(f -> args.add(f.toString()));
            assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])),
                         Files.readString(java));
        }
    }

    @Test
    void thePlanPalettesSendButtonMakesASendNode() throws Exception {
        PlanEditorController editor = new PlanEditorController((EditablePlan) component("aos.jack.ed.Plan", "SayHello"), null);
        SwingUtilities.invokeAndWait(() -> {
            editor.open(MainFrame.getDesktop());
            editor.getGraph("body");
            editor.openGraph("body");
        });
        click("mainMenu.tools.planEditor.label");
        await(() -> PlanGraphEditorHost.paletteFrame != null);
        BAPI_PlanGraph g = editor.getGraph("body");
        // Counted before the drop, so the new node is at index n.
        int n = g.objects.getSize();
        // the palette's second Post button, the send prototype's, dragged onto the graph
        drop(find(PlanGraphEditorHost.paletteFrame, c -> c instanceof ItemButton && ((ItemButton) c).getItem() == PlanGraphEditorHost.sendNode),
             editor.controller.graphController.view.workSpace, 600, 280);
        PlanGraphNode node = (PlanGraphNode) g.objects.elementAt(n);
        assertEquals(PlanPostNode.SUBTYPE_SEND, node.subtype);
        // the node goes again, for the graph the other tests draw
        SwingUtilities.invokeAndWait(() ->
            editor.controller.graphController.removeEntity(PlanEditorWindowTest.entityOf(editor.controller, node)));
    }

    @Test
    void aDeletedObjectTakesItsLinksOffTheView() throws Exception {
        JackEd.designEnabled = true;
        AnalystDesignView view = newView("Pruned", true);
        WorkSpace space = view.designPanel.workSpace;
        assertTrue(space.getLinks().hasMoreElements());
        // the event is selected by a click on it, and the toolbar's Delete pressed
        GEntity event = entityOf(view, "Hello");
        Coord centre = event.getCentre();
        // The centre in canvas coordinates, where the click goes.
        Point at = event.toScreenPoint(centre.x, centre.y);
        Component canvas = space.getCanvas();
        SwingUtilities.invokeAndWait(() -> {
            PlanEditorWindowTest.mouse(canvas, MouseEvent.MOUSE_PRESSED, at);
            PlanEditorWindowTest.mouse(canvas, MouseEvent.MOUSE_RELEASED, at);
            view.designPanel.deleteButton.doClick();
        });
        assertEquals(1, view.objects.getSize());
        // No link remains on the canvas.
        assertFalse(space.getLinks().hasMoreElements());
    }

    /** The link tool dragged from the view's first object to each of the others given. */
    static void dragLinks(AnalystDesignView view, int... to) throws Exception {
        // at[i] is the canvas point at the centre of object i. Every link starts from at[0].
        Point[] at = new Point[view.objects.getSize()];
        for (int i = 0; i < at.length; i++) {
            GEntity g = entityOf(view, nameOf(view.objects.elementAt(i)));
            at[i] = g.toScreenPoint(g.getCentre().x, g.getCentre().y);
        }
        SwingUtilities.invokeAndWait(() -> {
            // The link tool is chosen once and used for every drag.
            view.designPanel.linkButton.doClick();
            for (int i : to)
                drag(view.designPanel.workSpace.getCanvas(), at[0], at[i]);
        });
    }

    @Test
    void eachDraggedLinkIsOneLinkAndALinkDeletedAloneLeavesTheView() throws Exception {
        JackEd.designEnabled = true;
        AnalystDesignView view = newView("Ordering", false);
        WorkSpace space = view.designPanel.workSpace;
        SwingUtilities.invokeAndWait(() -> DesignEditorPanel.showPalette(true));
        // Two new events at x 400, one at y 80 and one at y 280.
        for (int y : new int[] {80, 280})
            drop(find(DesignEditorPanel.paletteFrame, c -> c instanceof DesignButton
                      && ((DesignButton) c).getDesignFactory() == DesignEditorPanel.EVENT_ITEM), space, 400, y);
        // File -> Save Project leaves no component modified; the link tool drags Greeter -> each event
        click("mainMenu.file.save.label");
        await(() -> !project.needsSaveAll());
        dragLinks(view, 1, 2);
        // one link to each event, in the view and on the canvas
        assertEquals(2, view.links.getSize());
        for (int i = 1; i < 3; i++)
            assertEquals(1, ((BAPI_DesignObject) view.objects.elementAt(i)).inLinks.getSize());
        assertEquals(2, count(view.linkEntities));
        // the first link clicked in select mode, and the toolbar's Delete
        GWLink gone = (GWLink) view.linkEntities.get(view.links.elementAt(0));
        // A point a third of the way from the link's source end to its destination, away from both
        // ends. Source (0, 0) and destination (90, 30) give (30, 10), plus the offset.
        Point on = gone.toScreenPoint(gone.offset.x + gone.srcX + (gone.dstX - gone.srcX) / 3,
                                      gone.offset.y + gone.srcY + (gone.dstY - gone.srcY) / 3);
        SwingUtilities.invokeAndWait(() -> {
            view.designPanel.selectionButton.doClick();
            PlanEditorWindowTest.mouse(space.getCanvas(), MouseEvent.MOUSE_PRESSED, on);
            PlanEditorWindowTest.mouse(space.getCanvas(), MouseEvent.MOUSE_RELEASED, on);
            view.designPanel.deleteButton.doClick();
        });
        // gone from the view's links and from the canvas
        assertEquals(1, view.links.getSize());
        assertEquals(1, count(view.linkEntities));
        // The removed link no longer has an entity.
        assertNull(gone.entity);
    }

    /** The item of Greeter's node menu in the project tree that toggles its lock, clicked. */
    static void clickLock(String label) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            DefaultNode node = JackEdWindowTest.nodeOf((DefaultNode) project.tree.getModel().getRoot(), "Greeter");
            for (Component item : node.getMenu(JackEd.instance).getComponents())
                if (item instanceof JMenuItem && label.equals(((JMenuItem) item).getText())) ((JMenuItem) item).doClick();
        });
    }

    @Test
    void aLinkDraggedFromALockedComponentLeavesTheSavedViewUnmodified() throws Exception {
        AnalystDesignView view = newView("Refused", true);
        click("mainMenu.file.save.label");
        await(() -> !view.isModified());
        int links = view.links.getSize();
        // Greeter locked from its node's menu; the link tool drags Greeter -> Hello and the note
        // that Greeter is locked is dismissed
        clickLock("Not Locked");
        dragLinks(view, 1);
        // Read while Greeter is still locked, so only the refused drag can have changed it.
        boolean modified = view.isModified();
        // Unlocked again, so later tests can change Greeter.
        clickLock("Locked");
        assertEquals(links, view.links.getSize());
        assertFalse(modified);
    }

    @Test
    void aPlanPlacedOnAViewIsLinkedToItsAgent() throws Exception {
        JackEd.designEnabled = true;
        AnalystDesignView view = newView("Plans", false);
        // the plan's type names no class of its own: its design factory comes from the class its
        // container's reader makes
        SwingUtilities.invokeAndWait(() -> view.designPanel.createDesignObject(
            (DesignFactoryProvider) component("aos.jack.ed.Plan", "SayHello"), 320, 80));
        assertEquals(2, count(view.objectEntities));
        // The plan brings exactly one link, to its agent.
        assertEquals(1, count(view.linkEntities));
    }

    @Test
    void aLinkEndDraggedWithShiftIsDroppedWhenShiftIsLetGoFirst() throws Exception {
        JackEd.designEnabled = true;
        AnalystDesignView view = newView("Shifted", true);
        Component canvas = view.designPanel.workSpace.getCanvas();
        // in select mode, Shift and a press on the link 5 pixels short of its end at Hello
        GWLink link = (GWLink) view.linkEntities.get(view.links.elementAt(0));
        Point src = link.entity.toScreenPoint(link.srcX + link.offset.x, link.srcY + link.offset.y);
        Point dst = link.entity.toScreenPoint(link.dstX + link.offset.x, link.dstY + link.offset.y);
        double d = src.distance(dst);
        // The point 5 pixels from the destination end toward the source. For src (0, 0) and dst
        // (100, 0), d = 100 and near is (95, 0).
        Point near = new Point((int) Math.round(dst.x + (src.x - dst.x) * 5 / d), (int) Math.round(dst.y + (src.y - dst.y) * 5 / d));
        int shift = InputEvent.SHIFT_DOWN_MASK | InputEvent.BUTTON1_DOWN_MASK;
        SwingUtilities.invokeAndWait(() -> {
            view.designPanel.selectionButton.doClick();
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, shift, near.x, near.y, 1, false, MouseEvent.BUTTON1));
            // One drag of (10, 10) with Shift still down starts moving the link end.
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, shift, near.x + 10, near.y + 10, 0, false, MouseEvent.BUTTON1));
        });
        assertTrue(LinkMoveController.dragging);
        // Shift is let go before the mouse button
        SwingUtilities.invokeAndWait(() -> PlanEditorWindowTest.mouse(canvas, MouseEvent.MOUSE_RELEASED, near));
        assertFalse(LinkMoveController.dragging);
    }
}
