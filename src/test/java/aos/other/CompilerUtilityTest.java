package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The compiler utility as its main starts it: the Compile tab builds a sample agent program through
 * the build tool (its compilers named as in JackBuildTest, behind their licence checks) and the Run
 * tab starts the built program. Window test: it needs a display (run under Xvfb).
 */
class CompilerUtilityTest {

    @TempDir
    Path dir;

    /** Runs the call on the event thread and returns its result. */
    static <T> T edt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    /** Waits until the utility's action has finished. */
    static void waitForAction(JackCompilerUtility u) throws Exception {
        u.workerThread.join(120000);
        assertFalse(u.isActionRunning(), "action still running");
    }

    @Test
    void compileTabBuildsTheSampleProgramAndRunTabRunsIt() throws Exception {
        Path shop = Files.createDirectories(dir.resolve("shop"));
        for (String s : new String[] {"Item.api", "Sale.event", "Sell.plan", "Stock.bel", "Shop.agent", "Main.java"})
            Files.copy(getClass().getClassLoader().getResourceAsStream("buildtool/shop/" + s), shop.resolve(s));

        JackCompilerUtility u = edt(() -> new JackCompilerUtility());
        edt(() -> {
            u.setWindowVisible(true);
            u.setWorkingDir(new ProjectFile(dir.toString(), dir.toFile()));
            // the Options tab: the build's class path and the compilers' settings
            DefaultListModel cp = u.getOptionsPanel().classpathModel;
            cp.clear();
            for (StringTokenizer t = new StringTokenizer(JackBuildTest.classPath(), File.pathSeparator); t.hasMoreTokens(); )
                cp.addElement(new File(t.nextToken()));
            // the compilers' settings follow the ones the options load (on this Java no -extdirs)
            DefaultListModel props = u.getOptionsPanel().propertiesModel;
            props.addElement("APIC=" + JackBuildTest.Jacob.class.getName());
            props.addElement("JAC=" + JackBuildTest.Jac.class.getName());
            props.addElement("JAVAC=" + new File(System.getProperty("java.home"), "bin/javac"));
            u.getCompilePanel().compileButton.doClick();
            return null;
        });
        waitForAction(u);
        String out = edt(() -> u.getOutputPanel().outputArea.getText() + u.getOutputPanel().errorArea.getText());
        assertTrue(out.contains("[JackBuild Done]"), out);
        for (String c : new String[] {"Item", "Sale", "Sell", "Stock", "Shop", "Main"})
            assertTrue(Files.exists(shop.resolve(c + ".class")), c + "\n" + out);
        assertEquals("Compile", u.getCompilePanel().compileButton.getText());

        // The Run tab starts the program; its output shows in the Output tab while it runs.
        edt(() -> {
            u.tabbedPane.setSelectedComponent(u.getRunPanel());
            u.getRunPanel().fileField.setText("shop.Main");
            u.getRunPanel().runButton.doClick();
            return null;
        });
        long end = System.currentTimeMillis() + 60000;
        String text = "";
        while (!text.contains("Sold 2 apple, 3 left") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            text = edt(() -> u.getOutputPanel().outputArea.getText());
        }
        assertTrue(text.contains("Sold 2 apple, 3 left"), text + edt(() -> u.getOutputPanel().errorArea.getText()));
        // The agent program keeps running until it is stopped: Run has become Stop.
        edt(() -> {
            if (u.isActionRunning())
                u.getRunPanel().runButton.doClick();
            return null;
        });
        waitForAction(u);
        assertEquals("Run", edt(() -> u.getRunPanel().runButton.getText()));
        edt(() -> { u.getFrame().dispose(); return null; });
    }

    @Test
    void buildsItsOptionsAndArgumentsByItsRules() throws Exception {
        // Built with plan tracing off, the Run tab has no trace controls to load settings into.
        boolean tracing = aos.jack.ed.JackEd.planTracing;
        aos.jack.ed.JackEd.planTracing = false;
        JackCompilerUtility u;
        try {
            u = edt(() -> new JackCompilerUtility());
        } finally {
            aos.jack.ed.JackEd.planTracing = tracing;
        }
        assertNull(u.getRunPanel().tracePlansBox);
        edt(() -> {
            // an option is added once, in front, and removed with its space
            u.getCompilePanel().extraArgsField.setText("-x a");
            u.ensureOption("-map=", "-map=team");
            u.ensureOption("-map=", "-map=team");
            assertEquals("-map=team -x a", u.getCompilePanel().extraArgsField.getText());
            assertEquals("-map=team ", u.getConvertPanel().extraArgsField.getText());
            u.removeOption("-map=team");
            assertEquals("-x a", u.getCompilePanel().extraArgsField.getText());
            assertEquals("", u.getConvertPanel().extraArgsField.getText());
            u.getFrame().dispose();
            return null;
        });
        // Java arguments go in front in their order; quotes group and a backslash escapes.
        java.util.Vector args = new java.util.Vector();
        args.addElement("X");
        u.parseArgs("-Xa d\\e \"b c\"", args, false);
        assertEquals(java.util.List.of("-Xa", "de", "b c", "X"), args);
        u.parseArgs("-y", args, true);
        assertEquals("-y", args.lastElement());
    }
}
