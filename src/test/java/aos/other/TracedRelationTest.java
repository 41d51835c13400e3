package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.dci.Portal;
import aos.gw.GWLink;
import aos.jack.ed.JackEd;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.rvt.VisualData;

import robot.PaintShop;

import java.awt.Dialog;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JRootPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The environment runs (behind its licence check, with design tracing as its success path sets
 * it up) on a project of the robot example whose design holds the agents Part and Robot and the
 * event Paint; the design is loaded for tracing as the setup dialog's Apply does. The robot
 * example then runs with debugging on in a child JVM (VisualDataTest.main), and the polls of its
 * VisualData, connected as the debugger connects, mark the design link Part sends Paint when
 * part1 sends robot.Paint to robot1.
 */
class TracedRelationTest {

    @TempDir
    Path dir;

    static final String PROJECT = "<BAPI_ProjectInfo :name \"robot\" :type \"aos.jack.ed.ProjectInfo\" :version 52\n"
        + "  :root_pkg <BAPI_TextLine :val \"\"> :jack_sub \"jack\" :java_sub \"java\" :class_sub \"classes\"\n"
        + "  :topNodes [\n"
        + "    <TaggedList :label \"Agent Types\" :tag \"ContainerDesc.top.agents\" :list [\n"
        + "      <BAPI_Filename :filename \"Part.gagent\" :name \"Part\" :type \"aos.jack.ed.Agent\">\n"
        + "      <BAPI_Filename :filename \"Robot.gagent\" :name \"Robot\" :type \"aos.jack.ed.Agent\">]>\n"
        + "    <TaggedList :label \"Event Types\" :tag \"ContainerDesc.top.events\" :list [\n"
        + "      <BAPI_Filename :filename \"Paint.gevent\" :name \"Paint\" :type \"aos.jack.ed.Event\">]>\n"
        + "    <TaggedList :label \"Named Data\" :tag \"ContainerDesc.top.nmdata\" :list [ ]>\n"
        + "  ]>\n";

    static String agent(String name, String refType) {
        return "<BAPI_Agent :filename \"" + name + ".gagent\" :name \"" + name + "\" :type \"aos.jack.ed.Agent\" :version 52\n"
            + "  :doc <BAPI_Text :lab \"Documentation\" :val \"\"> :superclass \"Agent\"\n"
            + "  :events [<BAPI_FileRef :filename \"Paint.gevent\" :name \"Paint\" :type \"aos.jack.ed.Event\""
            + " :refType \"" + refType + "\">]>\n";
    }

    static final String EVENT = "<BAPI_Event :filename \"Paint.gevent\" :name \"Paint\" :type \"aos.jack.ed.Event\" :version 52\n"
        + "  :doc <BAPI_Text :lab \"Documentation\" :val \"\"> :superclass \"MessageEvent\">\n";

    static String object(int id, String name, String type, int x, String out, String in) {
        return "<BAPI_DesignObject #" + id + " :object <BAPI_FileRef :filename \"" + name + "\" :name \""
            + name.substring(0, name.indexOf('.')) + "\" :type \"" + type + "\">\n"
            + "  :position <BAPI_Point :x " + x + " :y 20> :size <BAPI_Dimension :width 120 :height 40>\n"
            + "  :outLinks [" + out + "] :inLinks [" + in + "]>\n";
    }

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

    /** Answers the environment's notices (project changed ...) as the user would: OK. */
    static Thread answerNotices() {
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException x) {
                    return;
                }
                SwingUtilities.invokeLater(() -> {
                    for (Window w : Window.getWindows())
                        if (w instanceof Dialog && w.isVisible() && ((Dialog) w).isModal()) {
                            JRootPane r = ((RootPaneContainer) w).getRootPane();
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

    @Test
    void messageOneAgentSendsAnotherMarksItsDesignLink() throws Exception {
        Files.writeString(dir.resolve("robot.prj"), PROJECT);
        Files.writeString(dir.resolve("Part.gagent"), agent("Part", "sends"));
        Files.writeString(dir.resolve("Robot.gagent"), agent("Robot", "handles"));
        Files.writeString(dir.resolve("Paint.gevent"), EVENT);
        Files.writeString(dir.resolve("Tracing.gdesign"), DESIGN);
        PrintStream out0 = System.out, err0 = System.err;
        Thread user = answerNotices();
        Thread jde = new Thread(() -> JackEd.run(new String[] {dir.resolve("robot.prj").toString()}));
        jde.setDaemon(true);
        jde.start();
        for (int i = 0; i < 300 && (JackEd.instance == null || JackEd.instance.project == null); i++)
            Thread.sleep(100);
        System.setOut(out0);
        System.setErr(err0);
        assertNotNull(JackEd.instance.project, "the project is open");
        // the components are loaded as expanding them in the project tree does
        for (Object f : Collections.list(JackEd.instance.project.allLoadedFiles())) {
            Object c = ((aos.jack.dicts.BAPI_FileObj) f).obj;
            java.lang.reflect.Method load = c.getClass().getMethod("load");
            load.setAccessible(true);
            load.invoke(c);
        }
        // behind the licence check: design tracing as its success path sets it up
        JackEd.traceSetup = new VisualChangeObserver();
        JackEd.designTracing = true;

        // Apply in the setup dialog: design, agent type, agent name and group
        Vector row = new Vector();
        Collections.addAll(row, dir.resolve("Tracing.gdesign").toString(), "*", "*", "robots");
        Vector rows = new Vector();
        rows.add(row);
        DesignLinks.loadDiagrams(rows);
        TraceEntry diagram = (TraceEntry) DesignLinks.diagrams.elementAt(0);
        assertEquals(2, diagram.children.size(), "a traced relation for each link of the design");
        diagram.open();
        TraceDesignPanel panel = (TraceDesignPanel) TraceDesignPanel.openPanels.get(diagram.getQualifiedName());
        assertEquals(2, panel.linkMap.size(), "both links are drawn");

        Portal portal = Portal.omWRucvR(null);
        boolean own = portal == null;
        if (own)
            portal = Portal.ouiprrrr("jde", "127.0.0.1:0");
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        ClassLoader l = getClass().getClassLoader();
        if (l instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) l).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        for (Class<?> k : new Class<?>[] {TracedRelationTest.class, Portal.class, Agent.class, PaintShop.class})
            cp.append(File.pathSeparator).append(new File(k.getProtectionDomain().getCodeSource().getLocation().toURI()));
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DJak.Debugging.Enabled=true", "-cp", cp.toString(), "aos.jack.jak.rvt.VisualDataTest",
                (String) portal.oLLIPvRs()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream()));
            assertEquals("ready", out.readLine());
            // connected as the debugger connects: it polls, and hands each change on
            VisualData vd = new VisualData("robots");
            vd.addObserver((o, arg) -> {
                if (vd.getChanged() != null)
                    JackEd.traceSetup.handleChange(vd, vd.getChanged());
            });
            vd.poll();
            DesignLinks.addVisualData(vd);
            // Run in the controller: every change is shown
            DesignTracingController.getInstance().panel.runButton.doClick();
            PrintStream in = new PrintStream(child.getOutputStream(), true);
            in.println("go");
            String line;
            while ((line = out.readLine()) != null && !line.equals("done")) {}
            assertEquals("done", line);

            String tasks = "";
            for (int i = 0; i < 100 && !tasks.contains("[Part sent Paint]"); i++) {
                Thread.sleep(100);
                tasks = String.valueOf(panel.tasksModel);
            }
            assertTrue(tasks.contains("[Part sent Paint] part1 (part.Part)"), tasks);
            for (Object k : panel.linkMap.keySet()) {
                GWLink link = (GWLink) panel.linkMap.get(k);
                String refType = ((aos.jack.dicts.BAPI_DesignLink) link.getProperty("designLink")).linkRefType;
                if (refType.equals("sends"))
                    assertEquals("true", link.getProperty(TraceDesignPanel.TRACED), "Part sends Paint is traced");
            }
            assertTrue(panel.agentsModel.contains("part1 (part.Part)"), String.valueOf(panel.agentsModel));
            in.close();
        } finally {
            child.destroy();
            // the user stops answering and the environment's windows go, for the tests that follow
            user.interrupt();
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    w.dispose();
            });
            // a process has one portal: the tests that come later make their own
            if (own) {
                java.lang.reflect.Field f = Portal.class.getDeclaredField("portal");
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }
}
