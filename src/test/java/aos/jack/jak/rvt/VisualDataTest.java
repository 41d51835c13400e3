package aos.jack.jak.rvt;

import static aos.jack.ed.JackEdWindowTest.click;
import static org.junit.jupiter.api.Assertions.*;

import aos.dci.Portal;
import aos.gui.DefaultNode;
import aos.jack.Kernel;
import aos.jack.ed.JackEd;
import aos.jack.ed.debugger.treeview.DebugTreeNode;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.util.timer.DilatedClock;
import aos.other.TracedRelationTest;

import robot.PaintShop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.function.BooleanSupplier;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The robot example runs with debugging on in a child JVM (portal "robots", connected to the
 * portal of this process as its name server). The environment, behind its licence
 * check and with the debugger's full menu (-rvt), connects to it by Debug -> Connect: its
 * debugger tree lists the agents, stops the program from the portal's menu before it starts,
 * steps it until robot1 runs its plan, shows the plan's variables, stops at a break on robot1 and
 * continues it; Quit Portal ends the monitoring with no exception, and the program runs to its end.
 */
public class VisualDataTest {

    /** The child: the robot example with debugging on, started when "go" arrives. */
    public static void main(String[] args) throws Exception {
        // The timer is replaced before Kernel.init so the example runs on the dilated clock.
        DilatedClock clock = new DilatedClock();
        clock.setDilation(100);
        Kernel.setDefaultTimer(clock);
        // Port 0 lets the system choose a free port. The name server is the parent's portal
        // address and the portal name is args[1].
        Kernel.init(new String[] {"-dci.address=127.0.0.1:0", "-dci.nameserver=" + args[0],
                "-dci.portal=" + args[1]});
        System.out.println("ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Any line but go ends the child with status 1 before the example runs.
        if (!"go".equals(in.readLine()))
            System.exit(1);
        PaintShop.main(new String[] {"red"});
        System.out.println("done");
        // After done the child stays up until its input closes, so its portal still answers the
        // debugger.
        while (System.in.read() >= 0) {}
        System.exit(0);
    }

    /** The robot example in a child JVM whose portal is the one named, with debugging on. */
    public static Process child(Portal portal, String name) throws Exception {
        // The child's class path is this JVM's path plus the loader's URLs and the code sources of
        // these four classes, so the child finds them however the tests were loaded.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        ClassLoader l = VisualDataTest.class.getClassLoader();
        if (l instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) l).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        for (Class<?> k : new Class<?>[] {VisualDataTest.class, Portal.class, Agent.class, PaintShop.class})
            cp.append(File.pathSeparator).append(new File(k.getProtectionDomain().getCodeSource().getLocation().toURI()));
        // The same Java installation runs the child. Its stderr goes to this process, while stdin
        // and stdout carry go, ready and done.
        return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DJak.Debugging.Enabled=true", "-cp", cp.toString(), VisualDataTest.class.getName(),
                (String) portal.getOwnAddress(), name).redirectError(ProcessBuilder.Redirect.INHERIT).start();
    }


    /** Answers the environment's Debug -> Connect prompt with the portal's name. */
    public static void answerConnect(String portal) throws Exception {
        // An array so the lambda can hand the pane out.
        JOptionPane[] pane = new JOptionPane[1];
        await(() -> (pane[0] = optionPane()) != null);
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) find(pane[0], JTextField.class)).setText(portal);
            for (Component b : all(pane[0], JButton.class))
                if (((JButton) b).getText().equals(javax.swing.UIManager.getString("OptionPane.okButtonText")))
                    ((JButton) b).doClick();
        });
    }

    static JOptionPane optionPane() {
        // The first showing dialog with a text field is taken as the prompt; null if none shows
        // yet.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isShowing() && find((Container) w, JTextField.class) != null)
                return (JOptionPane) find((Container) w, JOptionPane.class);
        return null;
    }

    public static Component find(Container c, Class<?> k) {
        java.util.List<Component> l = all(c, k);
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * Depth first, each container before its children, at any depth.
     */
    public static java.util.List<Component> all(Container c, Class<?> k) {
        java.util.List<Component> r = new java.util.ArrayList<>();
        for (Component x : c.getComponents()) {
            if (k.isInstance(x))
                r.add(x);
            if (x instanceof Container)
                r.addAll(all((Container) x, k));
        }
        return r;
    }

    /** The debugger's window is closed as the user closes it, and the environment's windows go. */
    public static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (JackEd.debugger != null)
                JackEd.debugger.getInternalFrame().dispose();
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 200 tries 100 ms apart, about 20 s, then the condition is asserted once more.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
            Thread.sleep(100);
        assertTrue(done.getAsBoolean());
    }

    JTree tree;

    /** The node under the parent whose text starts with the value, expanded as the user does. */
    DefaultNode open(DefaultNode parent, String value) throws Exception {
        DefaultNode[] found = new DefaultNode[1];
        // Up to 100 tries 100 ms apart. The parent is expanded on each try, and if several
        // children match, the last one is kept.
        for (int i = 0; i < 100 && found[0] == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                tree.expandPath(new TreePath(parent.getPath()));
                for (int k = 0; k < parent.getChildCount(); k++) {
                    DefaultNode n = (DefaultNode) parent.getChildAt(k);
                    if (n.getData() instanceof DebugTreeNode
                            && ((DebugTreeNode) n.getData()).getValue(false, false, false).startsWith(value))
                        found[0] = n;
                }
            });
        }
        assertNotNull(found[0], value + " under " + parent);
        SwingUtilities.invokeAndWait(() -> tree.expandPath(new TreePath(found[0].getPath())));
        return found[0];
    }

    /** Clicks the item of the node's menu in the debugger tree. */
    void menu(DefaultNode node, String item) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The menu is built and clicked on the event thread. A failure there reaches the
            // caller wrapped by invokeAndWait.
            JPopupMenu m = node.getMenu(JackEd.instance);
            for (Component c : m.getComponents())
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(item)) {
                    ((JMenuItem) c).doClick();
                    return;
                }
            fail(item + " not in the menu of " + node);
        });
    }

    @Test
    void robotExampleIsStoppedSteppedInspectedContinuedAndQuit() throws Exception {
        Portal portal = Portal.getPortal(null);
        boolean own = portal == null;
        if (own)
            portal = Portal.createPortal("jde", "127.0.0.1:0");
        Process child = child(portal, "robots");
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream()));
            assertEquals("ready", out.readLine());
            // Kept so the wait below is for a new instance, not one left by an earlier test.
            JackEd before = JackEd.instance;
            // A daemon thread, so the environment does not keep the JVM alive.
            Thread jde = new Thread(() -> JackEd.run(new String[] {"-rvt"}));
            jde.setDaemon(true);
            jde.start();
            await(() -> JackEd.instance != before && JackEd.instance.getJMenuBar() != null);
            // behind the licence check: design tracing as its success path sets it up
            JackEd.traceSetup = new aos.other.VisualChangeObserver();
            JackEd.designTracing = true;

            // Debug -> Connect, to the program's portal
            click("mainMenu.debug.connect.label");
            answerConnect("robots");
            await(() -> JackEd.debugger != null && JackEd.debugger.getInternalFrame() != null);
            tree = (JTree) find(JackEd.debugger.getInternalFrame().getContentPane(), JTree.class);
            DefaultNode root = (DefaultNode) tree.getModel().getRoot();
            DefaultNode portalNode = open(root, "robots");

            // stopped from the portal's menu before it starts
            menu(portalNode, "Stop Portal");
            PrintStream in = new PrintStream(child.getOutputStream(), true);
            in.println("go");
            DefaultNode robot1 = open(portalNode, "robot1");
            open(portalNode, "part1");
            // The same portal state each step waits for below.
            await(() -> ((DebugTreeNode) portalNode.getData()).getPortalState() == 2);

            // stepped until robot1 runs its plan, whose variables are shown
            DefaultNode plan = null;
            // At most 100 steps before the plan must have shown up under robot1.
            for (int i = 0; i < 100 && plan == null; i++) {
                menu(portalNode, "Step Portal");
                // the step is taken when the program is stopped again
                Thread.sleep(200);
                // The state is read again after each step, so the children are looked at only once
                // the program is held.
                await(() -> ((DebugTreeNode) portalNode.getData()).getPortalState() == 2);
                for (int k = 0; k < robot1.getChildCount(); k++) {
                    DefaultNode n = (DefaultNode) robot1.getChildAt(k);
                    if (n.getData() instanceof DebugTreeNode
                            && ((DebugTreeNode) n.getData()).getValue(false, false, false).startsWith("robot.ProcessPaintRequest"))
                        plan = n;
                }
                SwingUtilities.invokeAndWait(() -> tree.expandPath(new TreePath(robot1.getPath())));
            }
            assertNotNull(plan, "robot1's plan after steps");
            open(plan, "ev = ");
            open(plan, "mutex = ");
            open(plan, "body");

            // a break on robot1 stops the program again when robot1 is updated (its plan ends)
            menu(robot1, "Set Break");
            menu(portalNode, "Continue Portal");
            await(() -> ((DebugTreeNode) portalNode.getData()).getPortalState() == 2 && robot1.getChildCount() == 0);

            // released and quit: the portal's row leaves the tree, with no exception on the event
            // thread at the polls under way either; Debug -> Connect asks again; the program ends
            menu(robot1, "Release Break");
            menu(portalNode, "Continue Portal");
            Throwable[] thrown = new Throwable[1];
            // The default handler records any exception thrown while quitting, including on the
            // event thread. It is put back below.
            Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown[0] = e);
            // Run from another thread: the click waits on the event thread until the question is
            // answered, which leaves this thread free to answer it.
            Thread quit = new Thread(() -> assertDoesNotThrow(() -> menu(portalNode, "Quit Portal")));
            quit.start();
            JDialog[] question = new JDialog[1];
            await(() -> (question[0] = TracedRelationTest.dialogWith(JOptionPane.class)) != null);
            SwingUtilities.invokeLater(TracedRelationTest.button(question[0], "Quit")::doClick);
            quit.join();
            // Leaves time for polls already under way to end before the checks.
            Thread.sleep(1000);
            click("mainMenu.debug.connect.label");
            await(() -> optionPane() != null);
            Thread.setDefaultUncaughtExceptionHandler(handler);
            assertNull(thrown[0]);
            assertNull(portalNode.getParent());
            String line;
            while ((line = out.readLine()) != null && !line.equals("done")) {}
            assertEquals("done", line);
        } finally {
            try {
                // the debugger's window goes while the program still answers it
                close();
                // Destroyed after the windows go; the debugger is closed while the program can
                // still answer it.
                child.destroy();
            } finally {
                // a process has one portal: the tests that come later make their own
                if (own) {
                    Field f = Portal.class.getDeclaredField("portal");
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }
}
