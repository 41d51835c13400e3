package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.ed.JackEd;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.swing.DefaultListModel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The compiler utility as the environment's Tools -> Compiler Utility makes it (behind the licence
 * check) on a copy of the sample project: the Compile tab builds the project through the build tool
 * (its compilers named as in JackBuildTest, behind their licence checks) and the Run tab runs the
 * project's Java main. Window test: it needs a display (run under Xvfb).
 */
class CompilerUtilityTest {

    @TempDir
    Path dir;

    /** Runs the call on the event thread and returns its result. */
    static <T> T edt(Callable<T> call) throws Exception {
        // Run through a FutureTask so that anything the call throws on the event thread, an
        // assertion error included, comes back from get wrapped in an ExecutionException and fails
        // the test.
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeLater(task);
        // Waits at most 30 seconds, so a blocked event thread ends in a TimeoutException instead
        // of a hung test.
        return task.get(30, TimeUnit.SECONDS);
    }

    /** Waits until the utility's action has finished. */
    static void waitForAction(JackCompilerUtility u) throws Exception {
        // join returns after two minutes even if the worker is still alive, and the assertion then
        // reports it. Call this only after an action has started, so that workerThread is set.
        u.workerThread.join(120000);
        assertFalse(u.isActionRunning(), "action still running");
    }

    @Test
    void compileTabBuildsTheSampleProjectAndRunTabRunsIt() throws Exception {
        Path sample = Paths.get("samples/jde/hello");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path f : (Iterable<Path>) files::iterator)
                if (!f.equals(sample))
                    Files.copy(f, dir.resolve(sample.relativize(f).toString()));
        }
        // the user acknowledges the notes the environment shows
        Thread user = TracedRelationTest.answerNotices();
        Thread environment = new Thread(() -> JackEd.run(new String[] {dir.resolve("hello.prj").toString()}));
        // Daemon, so a run that never returns does not keep the test JVM alive.
        environment.setDaemon(true);
        environment.start();
        // run sleeps once the project is open (a later run in the same JVM ends instead)
        for (int i = 0; i < 600 && environment.isAlive() && environment.getState() != Thread.State.TIMED_WAITING; i++)
            Thread.sleep(100);
        // The wait above gives up after 600 × 100 ms = 60 s or when the thread ends. The steps
        // below go on either way.
        try {
            // the utility as Tools -> Compiler Utility makes it (DialogOpenListener), on the project
            JackCompilerUtility u = edt(() -> new JackCompilerUtility(JackEd.parentFrame(), JackEd.instance.project, JackEd.instance.dialogs));
            edt(() -> {
                u.setWindowVisible(true);
                // the Options tab: the build's class path, with the project's classes for the run,
                // and the compilers' settings (on this Java no -extdirs)
                DefaultListModel cp = u.getOptionsPanel().classpathModel;
                // Cleared first, so the build sees exactly the test's class path followed by the
                // project's classes folder.
                cp.clear();
                for (StringTokenizer t = new StringTokenizer(JackBuildTest.classPath(), File.pathSeparator); t.hasMoreTokens(); )
                    cp.addElement(new File(t.nextToken()));
                cp.addElement(dir.resolve("classes").toFile());
                DefaultListModel props = u.getOptionsPanel().propertiesModel;
                props.addElement("APIC=" + JackBuildTest.Jacob.class.getName());
                props.addElement("JAC=" + JackBuildTest.Jac.class.getName());
                props.addElement("JAVAC=" + new File(System.getProperty("java.home"), "bin/javac"));
                // The click only starts the action. waitForAction below blocks until the worker
                // has finished.
                u.getCompilePanel().compileButton.doClick();
                return null;
            });
            waitForAction(u);
            // Both areas are joined, so the marker is found whichever stream the build wrote it
            // to, and all the output shows on failure.
            String out = edt(() -> u.getOutputPanel().outputArea.getText() + u.getOutputPanel().errorArea.getText());
            assertTrue(out.contains("[JackBuild Done]"), out);

            // The Run tab runs the main: the greeter's plans, its capability's too, bind and it greets.
            edt(() -> {
                u.tabbedPane.setSelectedComponent(u.getRunPanel());
                u.getRunPanel().fileField.setText("hello.Main");
                u.getRunPanel().runButton.doClick();
                return null;
            });
            waitForAction(u);
            out = edt(() -> u.getOutputPanel().outputArea.getText());
            String err = edt(() -> u.getOutputPanel().errorArea.getText());
            assertTrue(out.contains("Hello world"), out + err);
            // A run that printed any warning fails, even if it greeted.
            assertFalse(err.contains("warning"), err);
            assertEquals("Run", edt(() -> u.getRunPanel().runButton.getText()));
        } finally {
            user.interrupt();
            // invokeAndWait, so every window is gone before the next test starts its own
            // environment.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows())
                    w.dispose();
            });
        }
    }

    @Test
    void buildsItsOptionsAndArgumentsByItsRules() throws Exception {
        // Built with plan tracing off, the Run tab has no trace controls to load settings into.
        boolean tracing = aos.jack.ed.JackEd.planTracing;
        // This is a static flag. It must be off while the constructor runs, and it is put back in
        // finally so a failing constructor does not leave it off for later tests.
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
            // The convert panel's field started empty, so it holds the option followed by the
            // space that separates it from further arguments.
            assertEquals("-map=team ", u.getConvertPanel().extraArgsField.getText());
            u.removeOption("-map=team");
            assertEquals("-x a", u.getCompilePanel().extraArgsField.getText());
            // Removing the option also takes its trailing space, which leaves the field empty.
            assertEquals("", u.getConvertPanel().extraArgsField.getText());
            u.getFrame().dispose();
            return null;
        });
        // Java arguments go in front in their order; quotes group and a backslash escapes.
        java.util.Vector args = new java.util.Vector();
        args.addElement("X");
        // With false the parsed words go in front of the existing "X": first -Xa, then d\e as de,
        // then "b c" as one word.
        u.parseArgs("-Xa d\\e \"b c\"", args, false);
        assertEquals(java.util.List.of("-Xa", "de", "b c", "X"), args);
        // With true the word is appended after everything already there.
        u.parseArgs("-y", args, true);
        assertEquals("-y", args.lastElement());
    }
}
