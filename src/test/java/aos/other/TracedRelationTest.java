package aos.other;

import static aos.jack.ed.JackEdWindowTest.click;
import static org.junit.jupiter.api.Assertions.*;

import aos.dci.Portal;
import aos.gw.GWLink;
import aos.jack.ed.JackEd;
import aos.jack.ed.ProjectFileChooser;
import aos.jack.jak.rvt.VisualDataTest;
import aos.swing.util.TextButtonCellEditor;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The environment runs (behind its licence check, with design tracing as its success path sets
 * it up) on a project of the robot example whose design holds the agents Part and Robot and the
 * event Paint. The robot example runs with debugging on in a child JVM (VisualDataTest.main,
 * portal "paintshop"); the user connects to it by Debug -> Connect, chooses the design by name with
 * the Choose button of Debug -> Designs (the project lists it by its label, as the environment saves
 * it), applies it and presses Run in the Design Trace Controller. The design link Part sends Paint
 * is marked when part1 sends robot.Paint to robot1.
 */
public class TracedRelationTest {

    @TempDir
    Path dir;

    /**
     * The design is listed by its label, Tracing, with no name. The chooser is expected to show
     * that label.
     */
    static final String PROJECT = "<BAPI_ProjectInfo :name \"robot\" :type \"aos.jack.ed.ProjectInfo\" :version 52\n"
        + "  :root_pkg <BAPI_TextLine :val \"\"> :jack_sub \"jack\" :java_sub \"java\" :class_sub \"classes\"\n"
        + "  :topNodes [\n"
        + "    <TaggedList :label \"Agent Types\" :tag \"ContainerDesc.top.agents\" :list [\n"
        + "      <BAPI_Filename :filename \"Part.gagent\" :name \"Part\" :type \"aos.jack.ed.Agent\">\n"
        + "      <BAPI_Filename :filename \"Robot.gagent\" :name \"Robot\" :type \"aos.jack.ed.Agent\">]>\n"
        + "    <TaggedList :label \"Event Types\" :tag \"ContainerDesc.top.events\" :list [\n"
        + "      <BAPI_Filename :filename \"Paint.gevent\" :name \"Paint\" :type \"aos.jack.ed.Event\">]>\n"
        + "    <TaggedList :label \"Named Data\" :tag \"ContainerDesc.top.nmdata\" :list [ ]>\n"
        + "    <TaggedList :label \"Design Views\" :tag \"ContainerDesc.designs\" :list [\n"
        + "      <BAPI_Filename :filename \"Tracing.gdesign\" :label \"Tracing\" :type \"aos.jack.ed.analyst.DesignView\">]>\n"
        + "  ]>\n";

    /**
     * refType is sends or handles; it matches the linkRefType of the design link that joins the
     * agent to Paint.
     */
    static String agent(String name, String refType) {
        return "<BAPI_Agent :filename \"" + name + ".gagent\" :name \"" + name + "\" :type \"aos.jack.ed.Agent\" :version 52\n"
            + "  :doc <BAPI_Text :lab \"Documentation\" :val \"\"> :superclass \"Agent\"\n"
            + "  :events [<BAPI_FileRef :filename \"Paint.gevent\" :name \"Paint\" :type \"aos.jack.ed.Event\""
            + " :refType \"" + refType + "\">]>\n";
    }

    static final String EVENT = "<BAPI_Event :filename \"Paint.gevent\" :name \"Paint\" :type \"aos.jack.ed.Event\" :version 52\n"
        + "  :doc <BAPI_Text :lab \"Documentation\" :val \"\"> :superclass \"MessageEvent\">\n";

    /**
     * The FileRef name is the file name cut at its first dot, so the name must contain a dot.
     */
    static String object(int id, String name, String type, int x, String out, String in) {
        return "<BAPI_DesignObject #" + id + " :object <BAPI_FileRef :filename \"" + name + "\" :name \""
            + name.substring(0, name.indexOf('.')) + "\" :type \"" + type + "\">\n"
            + "  :position <BAPI_Point :x " + x + " :y 20> :size <BAPI_Dimension :width 120 :height 40>\n"
            + "  :outLinks [" + out + "] :inLinks [" + in + "]>\n";
    }

    /**
     * Every link goes to #2, Paint. The source object's full text is written inline where it is
     * first referenced.
     */
    static String link(int id, String refType, String from) {
        return "<BAPI_DesignLink #" + id + " :fromLink \"east\" :toLink \"west\" :linkField \"events\""
            + " :linkRefType \"" + refType + "\" :fromObject " + from + " :toObject #2>\n";
    }

    /** Paint (#2) is written first; its in links hold Part (#1) and Robot (#3). */
    static final String DESIGN = "<BAPI_DesignView :filename \"Tracing.gdesign\" :name \"Tracing\""
        + " :type \"aos.jack.ed.analyst.DesignView\" :version 52 :zoomValue 100 :allowedTypes 1535\n"
        + "  :objects [\n"
        + object(2, "Paint.gevent", "aos.jack.ed.Event", 200, "",
            link(4, "sends", object(1, "Part.gagent", "aos.jack.ed.Agent", 20, "#4", ""))
            + link(5, "handles", object(3, "Robot.gagent", "aos.jack.ed.Agent", 380, "#5", "")))
        + "  #1 #3]\n"
        + "  :links [#4 #5]>\n";

    /**
     * Answers the environment's notices (project changed ...) as the user would: OK. The dialogs
     * with text or a table to fill in are left to the test.
     */
    static Thread answerNotices() {
        // Checks every 200 ms; an interrupt ends the thread.
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException x) {
                    return;
                }
                // The windows are read and clicked on the event thread.
                SwingUtilities.invokeLater(() -> {
                    // Dialogs with a text field or a table are skipped, because the test fills
                    // those in itself.
                    for (Window w : Window.getWindows())
                        if (w instanceof Dialog && w.isVisible() && ((Dialog) w).isModal()
                                && VisualDataTest.find((Dialog) w, javax.swing.text.JTextComponent.class) == null
                                && VisualDataTest.find((Dialog) w, JTable.class) == null) {
                            JRootPane r = ((RootPaneContainer) w).getRootPane();
                            // A dialog with no default button is left alone.
                            if (r.getDefaultButton() != null)
                                r.getDefaultButton().doClick();
                        }
                });
            }
        });
        t.setDaemon(true);
        t.start();
        return t;
    }

    /** The showing dialog that holds a component of the class, or null. */
    public static JDialog dialogWith(Class<?> k) {
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && VisualDataTest.find((JDialog) w, k) != null)
                return (JDialog) w;
        return null;
    }

    public static JButton button(Container c, String label) {
        for (java.awt.Component b : VisualDataTest.all(c, JButton.class))
            if (label.equals(((JButton) b).getText()))
                return (JButton) b;
        // A missing button fails the test and names the label.
        throw new AssertionError(label);
    }

    @Test
    void messageOneAgentSendsAnotherMarksItsDesignLink() throws Exception {
        // The files are written before the environment opens the project.
        Files.writeString(dir.resolve("robot.prj"), PROJECT);
        Files.writeString(dir.resolve("Part.gagent"), agent("Part", "sends"));
        Files.writeString(dir.resolve("Robot.gagent"), agent("Robot", "handles"));
        Files.writeString(dir.resolve("Paint.gevent"), EVENT);
        Files.writeString(dir.resolve("Tracing.gdesign"), DESIGN);
        // The environment's startup may swap the standard streams; they are put back once the
        // project is up.
        PrintStream out0 = System.out, err0 = System.err;
        Thread user = answerNotices();
        // An earlier test may have left an instance, so the wait below is for a new one.
        JackEd before = JackEd.instance;
        // Runs on its own thread so this thread can go on and wait for the project.
        Thread jde = new Thread(() -> JackEd.run(new String[] {dir.resolve("robot.prj").toString()}));
        jde.setDaemon(true);
        jde.start();
        VisualDataTest.await(() -> JackEd.instance != before && JackEd.instance.project != null);
        System.setOut(out0);
        System.setErr(err0);
        // behind the licence check: design tracing and its menu items as its success path sets
        // them up
        JackEd.traceSetup = new VisualChangeObserver();
        JackEd.designTracing = true;
        // The menus are rebuilt after the flags are set, so the design tracing items exist.
        SwingUtilities.invokeAndWait(() -> JackEd.instance.createMenus(JackEd.instance));

        Portal portal = Portal.getPortal(null);
        // Only a portal this test created is cleared at the end.
        boolean own = portal == null;
        if (own)
            portal = Portal.createPortal("jde", "127.0.0.1:0");
        Process child = VisualDataTest.child(portal, "paintshop");
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream()));
            // The child prints ready before it can be connected to.
            assertEquals("ready", out.readLine());
            click("mainMenu.debug.connect.label");
            VisualDataTest.answerConnect("paintshop");

            // Debug -> Designs: a row whose Choose button lists the project's design (only it: the
            // type was made, no forName failure) by the name the tree shows; chosen, it names the
            // row, which is applied
            click("mainMenu.debug.designs.label");
            JDialog[] setup = new JDialog[1];
            VisualDataTest.await(() -> (setup[0] = dialogWith(JTable.class)) != null);
            JTable table = (JTable) VisualDataTest.find(setup[0], JTable.class);
            SwingUtilities.invokeAndWait(() -> {
                // Add makes row 0. Editing its first cell shows the editor whose button opens the
                // chooser.
                button(setup[0], DesignTracingSetupDialog.resources.getStringProperty("dialog.setup.add.button.label")).doClick();
                table.editCellAt(0, 0);
            });
            // invokeLater, not invokeAndWait: the button opens a modal chooser that would block
            // the event thread until it closes.
            SwingUtilities.invokeLater(((TextButtonCellEditor) table.getCellEditor()).button::doClick);
            JDialog[] chooser = new JDialog[1];
            VisualDataTest.await(() -> (chooser[0] = dialogWith(ProjectFileChooser.class)) != null);
            ProjectFileChooser files = (ProjectFileChooser) VisualDataTest.find(chooser[0], ProjectFileChooser.class);
            JList<?> designs = (JList<?>) VisualDataTest.find(files.getAccessory(), JList.class);
            // Choosing the project file fills the accessory's list, which is enabled once loaded.
            SwingUtilities.invokeAndWait(() -> files.setSelectedFile(dir.resolve("robot.prj").toFile()));
            VisualDataTest.await(designs::isEnabled);
            assertEquals("Tracing", designs.getModel().getElementAt(0));
            assertEquals(1, designs.getModel().getSize());
            SwingUtilities.invokeAndWait(() -> {
                designs.setSelectedValue("Tracing", false);
                files.approveSelection();
            });
            // Approving the chooser ends the edit. The cell then holds the project path, a colon
            // and the design's label.
            VisualDataTest.await(() -> !table.isEditing());
            assertEquals(dir.resolve("robot.prj") + ":Tracing", table.getValueAt(0, 0));
            SwingUtilities.invokeAndWait(() ->
                button(setup[0], DesignTracingSetupDialog.resources.getStringProperty("dialog.apply.button.label")).doClick());
            VisualDataTest.await(() -> !setup[0].isShowing());
            // Apply adds the diagram, with one traced relation for each link.
            TraceEntry diagram = (TraceEntry) DesignLinks.diagrams.elementAt(0);
            assertEquals(2, diagram.children.size(), "a traced relation for each link of the design");

            // Debug -> Design Trace Controller: Run shows every change
            click("mainMenu.debug.designTraceController.label");
            // Run is pressed before the child is told to go, so every change in its run is shown.
            SwingUtilities.invokeAndWait(DesignTracingController.getInstance().panel.runButton::doClick);
            PrintStream in = new PrintStream(child.getOutputStream(), true);
            // The child waits for go. readLine gives null if the child ends early, and then the
            // assertion fails.
            in.println("go");
            String line;
            while ((line = out.readLine()) != null && !line.equals("done")) {}
            assertEquals("done", line);

            TraceDesignPanel[] traced = new TraceDesignPanel[1];
            // The panel is found under the diagram's qualified name; the wait lasts until the task
            // appears.
            VisualDataTest.await(() -> (traced[0] = (TraceDesignPanel) TraceDesignPanel.openPanels.get(diagram.getQualifiedName())) != null
                    && String.valueOf(traced[0].tasksModel).contains("[Part sent Paint]"));
            // the update that added the task (on the event thread) ends: it then names the agent
            SwingUtilities.invokeAndWait(() -> {});
            TraceDesignPanel panel = traced[0];
            assertEquals(2, panel.linkMap.size(), "both links are drawn");
            String tasks = String.valueOf(panel.tasksModel);
            assertTrue(tasks.contains("[Part sent Paint] part1 (part.Part)"), tasks);
            // Only the sends link is checked for the traced mark; the handles link is not
            // asserted.
            for (Object k : panel.linkMap.keySet()) {
                GWLink link = (GWLink) panel.linkMap.get(k);
                String refType = ((aos.jack.dicts.BAPI_DesignLink) link.getProperty("designLink")).linkRefType;
                if (refType.equals("sends"))
                    assertEquals("true", link.getProperty(TraceDesignPanel.TRACED), "Part sends Paint is traced");
            }
            assertTrue(panel.agentsModel.contains("part1 (part.Part)"), String.valueOf(panel.agentsModel));
        } finally {
            try {
                // the debugger's window goes while the program still answers it
                SwingUtilities.invokeAndWait(() -> {
                    if (JackEd.debugger != null) JackEd.debugger.getInternalFrame().dispose();
                });
                // The child is destroyed only after the debugger's window has gone.
                child.destroy();
                // the user closes the project (File -> Close), stops answering and the environment's
                // windows go, for the tests that follow
                click("mainMenu.file.close.label");
                // The notice thread keeps running while the project closes, so it answers any
                // notice the close raises.
                VisualDataTest.await(() -> JackEd.instance.project == null);
                user.interrupt();
                VisualDataTest.close();
            } finally {
                // a process has one portal: the tests that come later make their own
                if (own) {
                    // The static field is cleared by reflection, because a process holds only one
                    // portal.
                    java.lang.reflect.Field f = Portal.class.getDeclaredField("portal");
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @Test
    void aSetupSavedWithARowJustAddedLoadsAgain() throws Exception {
        // the line Save writes for a row that Add made, its design not chosen yet
        Path setup = dir.resolve("tracing.txt");
        // Tab-separated, with the first column empty because no design has been chosen yet.
        Files.writeString(setup, "# design tracing setup\n\t*\t*\tdefault1\n");
        DesignTracingSetupDialog[] d = new DesignTracingSetupDialog[1];
        SwingUtilities.invokeAndWait(() -> d[0] = DesignTracingSetupDialog.getInstance());
        // a format error would stop Load in a modal notice
        Thread load = new Thread(() -> d[0].loadFromFile(setup.toFile()));
        load.setDaemon(true);
        load.start();
        // A thread still alive after 10 s is taken to be stuck in a notice.
        load.join(10000);
        try {
            assertFalse(load.isAlive(), "the setup loads without a format error");
            assertEquals(1, d[0].tableModel.getRowCount());
            assertEquals("", d[0].tableModel.getValueAt(0, 0));
            assertEquals("default1", d[0].tableModel.getValueAt(0, 3));
        } finally {
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && VisualDataTest.find((JDialog) w, javax.swing.JOptionPane.class) != null) w.dispose();
                d[0].tableModel.setRowCount(0);
            });
        }
    }
}
