package aos.jack.sim.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs simulations headless through the Loader's main in a child JVM, as the scenario editor's
 * Run menu does. A simulation only ends when its process ends, so the test ends the child.
 */
public class LoaderTest {

    static Process loader(Path dir, String def) throws Exception {
        Path file = dir.resolve("sim.def");
        Files.writeString(file, def);
        // The test's class path, and the launcher's when it loads the classes itself.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        if (LoaderTest.class.getClassLoader() instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) LoaderTest.class.getClassLoader()).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                cp.toString(), "aos.jack.sim.run.Loader", file.toString())
            .redirectErrorStream(true).start();
    }

    @Test
    void stepsTheMoverOfALoopBackSimulation(@TempDir Path dir) throws Exception {
        // A time dispatcher and a simulation engine whose loop-back adapter steps one model with
        // a Mover heading east at speed 10.
        Process p = loader(dir, "<TimeDispatcherInit>\n"
            + "<Simulation :time_dispatcher \"time dispatcher\" :adapters [<LoopBackAdapter :rate 100 :models ["
            + "<Model :id \"mover\" :state <BaseState :x 0.0 :y 0.0 :speed 10.0 :heading 1.5707963267948966>"
            + " :profile <BaseProfile :max_speed 20.0 :min_speed 0.0 :max_acceleration 1.0 :max_turn_rate 0.5>"
            + " :controllers [<Mover :phases \"1\" :target_speed 10.0 :target_heading 1.5707963267948966>]>]>]>\n");
        Pattern at = Pattern.compile("mover is at <(.*),(.*)>");
        String out = "";
        int steps = 0;
        try (BufferedReader r = p.inputReader()) {
            String line;
            while (steps < 50 && (line = r.readLine()) != null) {
                out += line + "\n";
                Matcher m = at.matcher(line);
                if (!m.matches())
                    continue;
                // Each step is 100 ms of simulation time: x grows by 1.0 a step and y stays.
                steps++;
                assertEquals(steps, Double.parseDouble(m.group(1)), 1e-6, out);
                assertEquals(0.0, Double.parseDouble(m.group(2)), 1e-6, out);
            }
            assertEquals(50, steps, out);
            assertTrue(p.isAlive(), out);
        } finally {
            p.destroy();
        }
    }

    @Test
    void aTimeSourceKeepsTheProcessUntilItsLoopEnds(@TempDir Path dir) throws Exception {
        Process p = loader(dir, "<TimeDispatcherInit>\n<TimeSourceInit :delay 100>\n");
        try {
            assertTrue(p.waitFor(30, TimeUnit.SECONDS));
            String out = new String(p.getInputStream().readAllBytes());
            assertEquals(0, p.exitValue(), out);
            assertTrue(out.contains("NOTHING MORE TO DO - Exiting"), out);
        } finally {
            p.destroy();
        }
    }
}
