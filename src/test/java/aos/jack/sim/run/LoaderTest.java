package aos.jack.sim.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs simulations through the Loader's main in a child JVM, as the scenario editor's Run menu
 * does; headless but for the scenario run, whose frame needs a display. A simulation only ends
 * when its process ends, so the test ends the child.
 */
public class LoaderTest {

    static Process loader(Path dir, String def) throws Exception {
        Path file = dir.resolve("sim.def");
        Files.writeString(file, def);
        return loader(file.toString());
    }

    static Process loader(String... files) throws Exception {
        // The test's class path, and the launcher's when it loads the classes itself.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        // When the test's class loader is a URLClassLoader, its URLs are added as well, because
        // java.class.path alone may not hold the classes.
        if (LoaderTest.class.getClassLoader() instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) LoaderTest.class.getClassLoader()).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        // The child uses the java of the running JVM.
        List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
            "-cp", cp.toString(), "aos.jack.sim.run.Loader"));
        cmd.addAll(List.of(files));
        // One merged stream, so steps() reads all output in order and an unread error stream
        // cannot stall the child.
        return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }

    /** The Simulation of the tests: a loop-back adapter steps one model with a Mover heading east at speed 10. */
    static final String SIMULATION = "<Simulation :time_dispatcher \"time dispatcher\" :adapters [<LoopBackAdapter :rate 100 :models ["
        + "<Model :id \"mover\" :state <BaseState :x 0.0 :y 0.0 :speed 10.0 :heading 1.5707963267948966>"
        + " :profile <BaseProfile :max_speed 20.0 :min_speed 0.0 :max_acceleration 1.0 :max_turn_rate 0.5>"
        + " :controllers [<Mover :phases \"1\" :target_speed 10.0 :target_heading 1.5707963267948966>]>]>]>\n";

    /** Reads the Mover's positions until it has made the given number of steps; x grows by 1.0 a step. */
    static String steps(Process p, int n) throws Exception {
        Pattern at = Pattern.compile("mover is at <(.*),(.*)>");
        String out = "";
        int steps = 0;
        BufferedReader r = p.inputReader();
        String line;
        // Stops after n steps without reading to the end; the child keeps running.
        while (steps < n && (line = r.readLine()) != null) {
            out += line + "\n";
            Matcher m = at.matcher(line);
            if (!m.matches())
                continue;
            // Each step is 100 ms of simulation time: x grows by 1.0 a step and y stays.
            steps++;
            assertEquals(steps, Double.parseDouble(m.group(1)), 1e-6, out);
            assertEquals(0.0, Double.parseDouble(m.group(2)), 1e-6, out);
        }
        assertEquals(n, steps, out);
        // The child must still be alive, because a simulation only ends with its process.
        assertTrue(p.isAlive(), out);
        return out;
    }

    @Test
    void stepsTheMoverOfALoopBackSimulation(@TempDir Path dir) throws Exception {
        // A time dispatcher and a simulation engine.
        Process p = loader(dir, "<TimeDispatcherInit>\n" + SIMULATION);
        try {
            // 50 steps, 5 s of simulation time, so x should reach 50.0.
            steps(p, 50);
        } finally {
            // In finally, because the child never ends by itself.
            p.destroy();
        }
    }

    @Test
    void runsAScenarioFolderWithTheExportedGeneralDef(@TempDir Path dir) throws Exception {
        // The scenario folder as the editor saves it: a 640x480 scene with the ruler at (0,0), a
        // visual agent "scout" of the test's class and a non-visual one of the editor's type Agent.
        Path scenario = Files.createDirectories(dir.resolve("scenario"));
        // %1$s is used twice: as the type name and as its default.
        String type = "<AgentType :typeName \"%1$s\" :category \"General\" :fields [<FieldData :name \"typeName\" :type \"String\" :defaultVal \"%1$s\">"
            + " <FieldData :name \"x\" :type \"double\" :defaultVal \"0.0\"> <FieldData :name \"y\" :type \"double\" :defaultVal \"0.0\">"
            + " <FieldData :name \"agentVisualName\" :type \"String\" :defaultVal \"dot\"> <FieldData :name \"rotate\" :type \"double\" :defaultVal \"0.0\">"
            + " <FieldData :name \"scale\" :type \"double\" :defaultVal \"1.0\">]>\n";
        // The second %s adds optional attributes, such as :nonVis for base.
        String instance = "<AgentInstance :name \"%s\" :layer \"Main\"%s :fields [<FieldInstance :name \"typeName\" :type \"String\" :value \"%s\">"
            + " <FieldInstance :name \"x\" :type \"double\" :value \"120.5\"> <FieldInstance :name \"y\" :type \"double\" :value \"80.0\">"
            + " <FieldInstance :name \"agentVisualName\" :type \"String\" :value \"dot\"> <FieldInstance :name \"rotate\" :type \"double\" :value \"90.0\">"
            + " <FieldInstance :name \"scale\" :type \"double\" :value \"2.0\">]>\n";
        Files.writeString(scenario.resolve("agentLibrary.def"), String.format(type, "Agent") + String.format(type, "aos.jack.sim.run.ScenarioAgent"));
        Files.writeString(scenario.resolve("scenario.def"), "<ScenarioData :backgroundImage \"\" :unitMeasurement \"metres\" :onePixelEquals 100"
            + " :sceneWidth 640 :sceneHeight 480 :layer [<NameList :name \"Main\">] :applications []>\n"
            + String.format(instance, "scout", "", "aos.jack.sim.run.ScenarioAgent") + String.format(instance, "base", " :nonVis :true", "Agent"));
        Files.writeString(scenario.resolve("visualisation.def"), "<DefineNamed <Transform :drawable <Ellipse :height 20.0 :width 20.0"
            + " :x -10.0 :y -10.0 :filled :true>> :name \"dot\">\n");
        // The general.def File > Export writes, and the simulation.
        Path general = dir.resolve("general.def");
        // The leading slash makes this an absolute resource path, the same file the editor test
        // reads relative to JackSimEditor.
        Files.writeString(general, new String(LoaderTest.class.getResourceAsStream("/aos/jack/sim/jse/general.def").readAllBytes())
            .replace("FULL_PATH", scenario.toString()));
        Path models = dir.resolve("models.def");
        Files.writeString(models, SIMULATION);
        // The frame opens a window: this needs a display.
        Process p = loader(scenario.toString(), general.toString(), models.toString());
        try {
            String out = steps(p, 20);
            // The scout stands where the editor shows it at 100%: y is measured down from the top
            // of the scene, and rotate is in degrees clockwise.
            assertTrue(out.contains("scout has x 120.5, its visual is at <120.5,400.0> turned " + Math.PI / 2 + " scaled 2.0"), out);
            assertTrue(out.contains("** Cannot create agent base of type Agent"), out);
            // No visual is made for the agent that could not be created.
            assertFalse(out.contains("base_visual"), out);
        } finally {
            p.destroy();
        }
    }

    @Test
    void aTimeSourceKeepsTheProcessUntilItsLoopEnds(@TempDir Path dir) throws Exception {
        // With no simulation, the time source's loop ends and the process exits by itself with
        // status 0.
        Process p = loader(dir, "<TimeDispatcherInit>\n<TimeSourceInit :delay 100>\n");
        try {
            // Up to 30 s for the child to exit.
            assertTrue(p.waitFor(30, TimeUnit.SECONDS));
            String out = new String(p.getInputStream().readAllBytes());
            assertEquals(0, p.exitValue(), out);
            assertTrue(out.contains("NOTHING MORE TO DO - Exiting"), out);
        } finally {
            p.destroy();
        }
    }
}
