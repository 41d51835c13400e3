package aos.jack.sim.time;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import aos.jack.sim.run.Loader;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A simulation loaded with a time console (a time source's :console record) shows it; its buttons
 * hold, step and free the simulation time, and its RT factor sets the rate. The time loop ends
 * the JVM, so main runs the Loader in a child JVM, presses the buttons and prints what it sees.
 */
public class UserTimeConsoleTest {

    /**
     * Runs the Loader in a child JVM because the time loop ends its JVM; the output is checked
     * only after the child has exited.
     */
    @Test
    void theConsoleStopsStepsAndRunsTheSimulationTime(@TempDir Path dir) throws Exception {
        Path def = dir.resolve("sim.def");
        Files.writeString(def, "<TimeDispatcherInit>\n<TimeSourceInit :realtime :true :console <TimeConsoleInit :interval 100>>\n");
        // The child gets this JVM's class path plus the URLs of the test's class loader, which may
        // hold entries that java.class.path lacks.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        if (getClass().getClassLoader() instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) getClass().getClassLoader()).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                cp.toString(), UserTimeConsoleTest.class.getName(), def.toString()).redirectErrorStream(true).start();
        try {
            // The child should exit by itself within 60 s; if it does not, the test fails here and
            // the finally block kills it.
            assertTrue(p.waitFor(60, TimeUnit.SECONDS));
            String out = new String(p.getInputStream().readAllBytes());
            // Closing the console ends the JVM with 0.
            assertEquals(0, p.exitValue(), out);
            assertTrue(out.contains("console Time Console: Stop Next RT Factor: 1.0"), out);
            assertTrue(out.contains("runs true"), out);
            assertTrue(out.contains("stopped Go, holds true"), out);
            // The entity wakes every 100 ms of sim time, so one Next moves sim time by exactly
            // 100. The line separator stops a longer number such as 1000 from matching.
            assertTrue(out.contains("next steps 100" + System.lineSeparator()), out);
            // At RT factor 10, 1000 real ms should give about 10000 sim ms; the bound of 4000
            // leaves room for a slow run.
            assertTrue(out.contains("go Stop, ten times faster true"), out);
        } finally {
            p.destroy();
        }
    }

    /**
     * Set only in the child JVM, by main, once the console window shows.
     */
    static Frame console;

    static long sim() { return Loader.sim_timer.getTime(); }

    /** Presses the button of that label, or enters text in the RT factor box. */
    static void press(String label, String text) throws Exception {
        EventQueue.invokeAndWait(() -> {
            for (Component c : ((Container) console.getComponent(0)).getComponents()) {
                // With label null only the TextField matches, since && binds tighter than ||; the
                // text is set before the action event so the handler reads the new value.
                if (c instanceof Button && ((Button) c).getLabel().equals(label) || c instanceof TextField && label == null) {
                    if (text != null)
                        ((TextField) c).setText(text);
                    c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label));
                }
            }
        });
    }

    /** Sim time advanced in the given real milliseconds. */
    static long advance(long ms) throws Exception {
        long t = sim();
        Thread.sleep(ms);
        return sim() - t;
    }

    /** Waits (10 s at most) until sim time has moved on from t. */
    static void moved(long t) throws Exception {
        // 100 tries of 100 ms give the 10 s limit; it returns quietly when the limit is reached.
        for (int i = 0; sim() == t && i < 100; i++)
            Thread.sleep(100);
    }

    public static void main(String[] args) throws Exception {
        // An entity that sleeps 100 ms of simulation time at a time.
        Loader.sim_timer.schedule(new TimerClient() {
            // Reschedules itself, so there is always a next timer event for Next to step to and
            // for the running clock to pass.
            public void expired(TimerHandle h, Object data) { Loader.sim_timer.schedule(this, 100, null); }
        }, 100, null);
        Loader.main(args);
        // Polls for up to 10 s for a showing Frame; if several show, the last one found is used.
        for (int i = 0; console == null && i < 100; i++, Thread.sleep(100))
            for (Window w : Window.getWindows())
                if (w instanceof Frame && w.isShowing())
                    console = (Frame) w;
        String s = "console " + console.getTitle() + ":";
        for (Component c : ((Container) console.getComponent(0)).getComponents())
            s += " " + (c instanceof Button ? ((Button) c).getLabel() : c instanceof TextField ? ((TextField) c).getText() : ((java.awt.Label) c).getText().trim());
        System.out.println(s);
        // Waits until the simulation has left time 0 before timing it.
        moved(0);
        long a = advance(1000);
        // At RT factor 1, 1000 real ms should give about 1000 sim ms; up to 2000 is allowed for
        // lag.
        System.out.println("runs " + (a > 0 && a <= 2000) + " " + a);
        press("Stop", null);
        Thread.sleep(500);
        // Component 0 is the button that reads Stop while running and Go while held.
        System.out.println("stopped " + ((Button) ((Container) console.getComponent(0)).getComponent(0)).getLabel() + ", holds " + (advance(1000) == 0));
        long t = sim();
        press("Next", null);
        moved(t);
        // Gives a second step time to show, so "steps 100" proves Next moved just one step.
        Thread.sleep(500);
        System.out.println("next steps " + (sim() - t));
        // Enters 10 while the simulation is held, so the new rate applies from Go on.
        press(null, "10");
        t = sim();
        press("Go", null);
        moved(t);
        a = advance(1000);
        System.out.println("go " + ((Button) ((Container) console.getComponent(0)).getComponent(0)).getLabel() + ", ten times faster " + (a >= 4000) + " " + a);
        // Closing the console should end the JVM with 0. If it is still alive after 5 s, main
        // prints "still running" and exits with 1, which the test rejects.
        EventQueue.invokeAndWait(() -> console.dispatchEvent(new WindowEvent(console, WindowEvent.WINDOW_CLOSING)));
        Thread.sleep(5000);
        System.out.println("still running");
        System.exit(1);
    }
}
