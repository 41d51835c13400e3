package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.InStream;
import aos.gui.Desktop;
import aos.gui.InternalFrame;
import aos.gui.MainFrame;
import aos.gui.SaveBaseStream;
import aos.gui.ValidatingComboBoxEditor;
import aos.gw.Coord;
import aos.gw.GEntity;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_Point;
import aos.jack.ed.GCodeEnv;
import aos.jack.ed.Options;
import aos.jack.ed.EditorUtils;
import aos.jack.jak.rvt.VisualDataTest;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicInternalFrameUI;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Window test (Xvfb): the plan editor opens on the sample plan; nodes dropped on a graph and linked
 * are saved with the plan, and the saved plan opens in the editor again; the Graphs panel's New and
 * Rename ask for a name; a node dragged with the mouse keeps its new place in the saved plan.
 */
class PlanEditorWindowTest {

    /**
     * Each test gets its own directory.
     */
    @TempDir
    Path dir;

    /** The editor's windows go, for the tests that follow. */
    @AfterEach
    void close() throws Exception {
        // All windows are disposed because each test builds a new MainFrame. answerName searches
        // every window, so a dialog left over from an earlier test could be found in its place.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    /** The entity that shows a node on the graph's canvas. */
    static GEntity entityOf(PlanGraphEditorHost controller, PlanGraphNode node) {
        // Entities are matched by model identity, not equality.
        for (Enumeration e = controller.graphController.view.workSpace.children.elements(); e.hasMoreElements(); ) {
            GEntity g = (GEntity) e.nextElement();
            if (g.getModel(null) == node)
                return g;
        }
        throw new AssertionError(node.type + " not on the canvas");
    }

    GCodeEnv env;

    BAPI_Plan plan;

    @BeforeEach
    void samplePlan() throws Exception {
        env = new GCodeEnv();
        // GCodeEnv switches the GUI off, as the batch tools want; the window's components register their editors
        aos.gui.Options.noGUI = false;
        new MainFrame("Test", GCodeEnv.editorsConfig);
        Options.init();
        env.load(GCodeEnv.editorsConfig, item -> { });
        // The sample path is relative, so the tests must run from the project root.
        plan = (BAPI_Plan) InStream.open("samples/jde/hello/hello/SayHello.gplan", env.getDict()).readObject();
    }

    /** The user types the name in the name prompt that shows and presses its OK. */
    static void answerName(String name) throws Exception {
        JDialog prompt = null;
        // This polls up to 100 times at 100 ms, about 10 s.
        for (int i = 0; i < 100 && prompt == null; i++) {
            Thread.sleep(100);
            prompt = TracedRelationTest.dialogWith(ValidatingComboBoxEditor.class);
        }
        assertNotNull(prompt, "no name prompt");
        JDialog d = prompt;
        SwingUtilities.invokeAndWait(() -> {
            ((ValidatingComboBoxEditor) VisualDataTest.find(d, ValidatingComboBoxEditor.class)).setText(name);
            TracedRelationTest.button(d, "OK").doClick();
        });
        // The empty call returns only after the events queued by the OK click have run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void newAndRenameInTheGraphsPanelNameAGraph() throws Exception {
        PlanEditorController editor = new PlanEditorController(plan, null);
        editor.open(MainFrame.getDesktop());
        GraphsPanel graphs = editor.view.ooLIPwvn;
        // invokeLater, because the name prompt is modal and doClick would not return until it is
        // answered.
        SwingUtilities.invokeLater(graphs.createButton::doClick);
        answerName("farewell");
        assertNotNull(editor.controller.findGraph("farewell"));
        assertEquals("farewell", graphs.getSelectedName());

        SwingUtilities.invokeLater(graphs.renameButton::doClick);
        answerName("bye");
        assertNull(editor.controller.findGraph("farewell"));
        assertNotNull(editor.controller.findGraph("bye"));

        // a graph after the first opens on itself, not on the first of the plan's graphs
        editor.getGraph("greet");
        editor.openGraph("greet");
        assertEquals("greet", editor.controller.graphController.graph.name);
    }

    @Test
    void nodesAndALinkAddedInTheGraphWindowAreSavedAndReopen() throws Exception {
        PlanEditorController editor = new PlanEditorController(plan, null);
        editor.open(MainFrame.getDesktop());
        BAPI_PlanGraph g = editor.getGraph("greet");
        editor.openGraph("greet");
        PlanGraphEditorHost controller = editor.controller;
        assertNotNull(controller.graphFrame);

        // A new node opens its property editor (modal); each is closed unchanged.
        Thread closer = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing())
                        SwingUtilities.invokeLater(w::dispose);
                try { Thread.sleep(50); } catch (InterruptedException e) { return; }
            }
        });
        closer.setDaemon(true);
        closer.start();
        // The flag is cleared so the check below proves that adding nodes marked the plan
        // modified.
        plan.setModified(false);
        PlanGraphView view = (PlanGraphView) controller.graphController;
        view.createNode(new ItemButton(PlanGraphEditorHost.startNode), 40, 40);
        view.createNode(new ItemButton(PlanGraphEditorHost.endNode), 40, 160);
        closer.interrupt();
        // Nodes are stored in the order they were created.
        PlanGraphNode start = (PlanGraphNode) g.objects.elementAt(0);
        PlanGraphNode end = (PlanGraphNode) g.objects.elementAt(1);
        assertTrue(start instanceof StartNode);
        assertTrue(plan.isModified());
        // The link is made between canvas entities, as a mouse drag makes it.
        PlanLinkCreateListener.createPlanLink(entityOf(controller, start), entityOf(controller, end));
        assertEquals(1, g.links.getSize());

        // Saved as the environment saves a component (ids on, so the linked nodes are written once).
        String file = dir.resolve("SayHello.gplan").toString();
        SaveBaseStream out = EditorUtils.saveToStream(plan, file, true, true);
        assertNotNull(out);
        out.close();
        String saved = Files.readString(dir.resolve("SayHello.gplan"));
        // The "#" after the type is the written id.
        assertTrue(saved.contains(":graphs [<BAPI_PlanGraph #"), saved);
        assertTrue(saved.contains(":type \"aos.jack.ed.plan.StartNode\""), saved);

        BAPI_Plan back = (BAPI_Plan) InStream.open(file, env.getDict()).readObject();
        PlanEditorController reopened = new PlanEditorController(back, null);
        reopened.open(MainFrame.getDesktop());
        BAPI_PlanGraph read = reopened.getGraph("greet");
        reopened.openGraph("greet");
        assertTrue(read.objects.elementAt(0) instanceof StartNode);
        assertTrue(read.objects.elementAt(1) instanceof EndNode);
        PlanNodeLink link = (PlanNodeLink) read.links.elementAt(0);
        assertSame(read.objects.elementAt(0), link.fromObject);
        assertSame(read.objects.elementAt(1), link.toObject);
        // The reopened canvas shows the very node the link points to, not a copy.
        assertSame(link.toObject, entityOf(reopened.controller, (PlanGraphNode) link.toObject).getModel(null));
    }

    /** The mouse's event at the canvas pixel p, with the left button down (or let go). */
    static void mouse(Component canvas, int id, Point p) {
        // The button mask is set on press and drag and clear on release, as a real mouse reports
        // it.
        int down = id == MouseEvent.MOUSE_RELEASED ? 0 : InputEvent.BUTTON1_DOWN_MASK;
        canvas.dispatchEvent(new MouseEvent(canvas, id, 0, down, p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }

    @Test
    void aPlanNodeDraggedWithTheMouseKeepsItsNewPlaceAfterSaveAndReopening() throws Exception {
        PlanEditorController editor = new PlanEditorController(plan, null);
        editor.open(MainFrame.getDesktop());
        BAPI_PlanGraph g = editor.getGraph("greet");
        PlanGraphNode start = PlanGraphEditorHost.startNode.newNode();
        start.position = new BAPI_Point();
        // The node is added before openGraph so the canvas builds an entity for it. The checks
        // below treat the fresh point as where the move starts.
        g.objects.addLast(start);
        editor.openGraph("greet");
        PlanGraphEditorHost controller = editor.controller;
        Component canvas = controller.graphController.view.workSpace.getCanvas();
        GEntity node = entityOf(controller, start);
        Coord centre = node.getCentre();
        Point at = node.toScreenPoint(centre.x, centre.y);
        // The target is in screen pixels: 40 right and 100 down of the node's centre.
        Point to = new Point(at.x + 40, at.y + 100);
        // a click selects the node; pressed again, it is dragged 40 right and 100 down and let go
        SwingUtilities.invokeAndWait(() -> {
            mouse(canvas, MouseEvent.MOUSE_PRESSED, at);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, at);
            mouse(canvas, MouseEvent.MOUSE_PRESSED, at);
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, new Point(at.x + 20, at.y + 50));
            mouse(canvas, MouseEvent.MOUSE_DRAGGED, to);
            mouse(canvas, MouseEvent.MOUSE_RELEASED, to);
        });
        // Both pixels are converted to model coordinates, since the expected move is in model
        // units.
        Coord from = node.entity.toCoord(at.x, at.y);
        Coord moved = node.entity.toCoord(to.x, to.y);
        assertEquals(moved.x - from.x, start.position.x, 0.01);
        assertEquals(moved.y - from.y, start.position.y, 0.01);
        // This rules out a drag that did not move the node down.
        assertTrue(start.position.y > 0);

        String file = dir.resolve("SayHello.gplan").toString();
        EditorUtils.saveToStream(plan, file, true, true).close();
        BAPI_Plan back = (BAPI_Plan) InStream.open(file, env.getDict()).readObject();
        PlanEditorController reopened = new PlanEditorController(back, null);
        reopened.open(MainFrame.getDesktop());
        reopened.openGraph("greet");
        PlanGraphNode read = (PlanGraphNode) reopened.getGraph("greet").objects.elementAt(0);
        assertEquals(start.position.y, read.position.y, 0.01);
        // On reopening, the canvas places the entity at the saved position.
        assertEquals(start.position.y, entityOf(reopened.controller, read).bounds.y, 0.01);
    }

    @Test
    void theConditionsToggleShowsFourAreasWhoseTypingIsSavedWithThePlan() throws Exception {
        // The main frame is shown so components are laid out and have real sizes.
        SwingUtilities.invokeAndWait(() -> MainFrame.mainFrame.setVisible(true));
        PlanEditorController editor = new PlanEditorController(plan, null);
        editor.open(MainFrame.getDesktop());
        PlanEditorPanel view = editor.view;
        assertFalse(view.oOlSNrrW.isVisible() || view.oduizMLc.isVisible());
        SwingUtilities.invokeAndWait(view.ocvpbNdc::doClick);
        // Laying out again gives the newly shown areas their sizes before they are measured.
        SwingUtilities.invokeAndWait(view::validate);
        // The four texts map in order to relevantDocumentation, relevant.val, contextDocumentation
        // and context.val.
        String[] typed = {"when greeted", "ev.text != null", "always", "true"};
        JTextArea[] areas = view.oduizMLc.getTextAreas();
        for (int i = 0; i < 4; i++) {
            assertTrue(areas[i].getVisibleRect().height > 40, "area " + i + " has no room");
            // replaceSelection inserts text through the document, as typing does.
            areas[i].replaceSelection(typed[i]);
        }
        String file = dir.resolve("SayHello.gplan").toString();
        EditorUtils.saveToStream(plan, file, true, true).close();
        BAPI_Plan back = (BAPI_Plan) InStream.open(file, env.getDict()).readObject();
        assertArrayEquals(typed, new String[] {back.relevantDocumentation, back.relevant.val, back.contextDocumentation, back.context.val});
    }

    @Test
    void theGraphWindowsCheckBoxesHideAndShowTheirPanels() throws Exception {
        SwingUtilities.invokeAndWait(() -> MainFrame.mainFrame.setVisible(true));
        PlanEditorController editor = new PlanEditorController(plan, null);
        editor.open(MainFrame.getDesktop());
        editor.getGraph("greet");
        editor.openGraph("greet");
        PlanGraphEditorView view = editor.controller.graphView;
        JCheckBox[] boxes = {view.documentationCheckBox, view.variablesCheckBox, view.parametersCheckBox, view.exceptionsCheckBox, view.graphCheckBox};
        JComponent[] panels = {view.documentationPanel, view.variablesPanel, view.parametersPanel, view.exceptionsPanel, view.graphPanel};
        int height = editor.controller.graphFrame.getHeight();
        for (int i = 0; i < boxes.length; i++) {
            // Each check box must hide its panel and shrink the frame by exactly that panel's
            // height. Clicking it again restores both.
            int panel = panels[i].getHeight();
            SwingUtilities.invokeAndWait(boxes[i]::doClick);
            assertFalse(panels[i].isVisible());
            assertEquals(height - panel, editor.controller.graphFrame.getHeight());
            SwingUtilities.invokeAndWait(boxes[i]::doClick);
            assertTrue(panels[i].isVisible());
            assertEquals(height, editor.controller.graphFrame.getHeight());
        }
    }

    @Test
    void theGraphWindowComesInFrontOfThePlanEditorWhenItsTitleIsClicked() throws Exception {
        SwingUtilities.invokeAndWait(() -> MainFrame.mainFrame.setVisible(true));
        PlanEditorController editor = new PlanEditorController(plan, null);
        editor.open(MainFrame.getDesktop());
        editor.getGraph("greet");
        editor.openGraph("greet");
        InternalFrame graph = editor.controller.graphFrame;
        // Opening the editor again brings its frame in front. A lower z-order index means further
        // in front.
        SwingUtilities.invokeAndWait(() -> editor.open(MainFrame.getDesktop()));
        Desktop desktop = MainFrame.getDesktop();
        assertTrue(desktop.getComponentZOrder(editor.frame) < desktop.getComponentZOrder(graph));
        JComponent title = ((BasicInternalFrameUI) graph.getUI()).getNorthPane();
        // The press lands on the graph window's title pane, at 40, 5.
        SwingUtilities.invokeAndWait(() -> title.dispatchEvent(
            new MouseEvent(title, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 40, 5, 1, false, MouseEvent.BUTTON1)));
        assertTrue(desktop.getComponentZOrder(graph) < desktop.getComponentZOrder(editor.frame));
    }
}
