package aos.jack.sim.visual;

import static org.junit.jupiter.api.Assertions.assertEquals;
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

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs a simulation with a visual frame in a child JVM (its window and time loop end only with
 * the process) and checks from the frame's drawn pixels that a model's visual is drawn where the
 * model is and follows it. Needs a display.
 */
public class VisualFrameTest {

    @Test
    void drawsTheVisualOfAModelAndMovesItWithTheModel(@TempDir Path dir) throws Exception {
        // A visual "box", a red square area of 20x20 units; a 200x150 frame at twice the size on
        // the white background; an updater moving the visuals every 0.1 s; and a model at
        // (50,100) that a Mover takes slowly east and a Visualizer shows as the box.
        Path def = dir.resolve("sim.def");
        // The heading 1.5707963267948966 is Math.PI / 2 radians, used both as the start heading
        // and as the Mover's target.
        Files.writeString(def, "<DefineNamed :name \"box\" :drawable <Colored :color \"#ff0000\""
            + " :drawable <Area :shape <Rectangle :x -10.0 :y -10.0 :width 20.0 :height 20.0> :filled true>>>\n"
            + "<VisualFrameInit :title \"visual\" :width 200 :height 150 :scale 2.0>\n<TimeDispatcherInit>\n<ScreenUpdaterInit :rate 0.1>\n"
            + "<Simulation :time_dispatcher \"time dispatcher\" :adapters [<LoopBackAdapter :rate 100 :models ["
            + "<Model :id \"mover\" :state <BaseState :x 50.0 :y 100.0 :speed 0.01 :heading 1.5707963267948966>"
            + " :profile <BaseProfile :max_speed 1.0 :min_speed 0.0 :max_acceleration 1.0 :max_turn_rate 0.5>"
            + " :controllers [<Mover :phases \"1\" :target_speed 0.01 :target_heading 1.5707963267948966>"
            + " <Visualizer :phases \"1\" :visual \"box\">]>]>]>\n");
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        if (VisualFrameTest.class.getClassLoader() instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) VisualFrameTest.class.getClassLoader()).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        // The child runs VisualFrameLooks on the definition file; its stderr is merged into the
        // stream read below.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                cp.toString(), "aos.jack.sim.visual.VisualFrameLooks", def.toString())
            .redirectErrorStream(true).start();
        String out = "";
        List<int[]> boxes = new ArrayList<>();
        // Reads until the child closes its output, so the waitFor below mostly confirms that it
        // has exited.
        try (BufferedReader r = p.inputReader()) {
            // The Mover tells each step; the rest is kept for the messages.
            for (String line; (line = r.readLine()) != null; )
                if (line.startsWith("drawn ")) {
                    out += line + "\n";
                    int[] b = new int[5];
                    String[] f = line.split(" ");
                    for (int i = 0; i < 5; i++)
                        b[i] = Integer.parseInt(f[i + 1]);
                    // A look taken while the frame was being redrawn may show part of the box.
                    if (b[2] == 40 && b[3] == 40 && b[4] == 40 * 40)
                        boxes.add(b);
                } else if (!line.startsWith("mover is at"))
                    out += line + "\n";
            assertTrue(p.waitFor(30, TimeUnit.SECONDS), out);
        } finally {
            p.destroy();
        }
        // The box is drawn filled, at twice the size, centred on the model at x 50 or a little
        // east and at y 100 ...
        assertTrue(boxes.size() >= 2, out);
        int[] first = boxes.get(0), last = boxes.get(boxes.size() - 1);
        // The model's x of 50 is pixel 100 at scale 2, so the box's left edge starts at 80 and may
        // only grow.
        assertTrue(first[0] >= 80 && first[0] < last[0], out);
        // ... and later drawn further east only.
        assertEquals(180, first[1], out);
        assertEquals(180, last[1], out);
    }
}
