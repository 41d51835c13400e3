package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.Kernel;
import aos.jack.jak.core.Jak;
import aos.jack.jak.util.timer.DilatedClock;
import aos.util.timer.Timer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import robot.PaintShop;

/** Plan tracing in the agent process, with the robot example (run under a display). */
class TraceTextualTest {

    /** The log of the first trace window of the agent that shows the step, or "". */
    static String logOf(TraceManager m, String agent, String step) {
        for (int i = 0; i < m.odxOzOlS.size(); i++) {
            TraceWindow w = (TraceWindow) m.odxOzOlS.elementAt(i);
            if (w.agentName.equals(agent) && w.log.getText().contains(step))
                return w.log.getText();
        }
        return "";
    }

    /**
     * The robot's event and its plans are traced: the plans' steps are read from the plan data
     * their generated classes carry.
     */
    @Test
    void robotEventAndPlansAreTracedStepByStep() throws Exception {
        File config = File.createTempFile("trace", ".txt");
        config.deleteOnExit();
        Files.write(config.toPath(), ("# traced\nrobot.Paint robot.Robot robot1\nrobot.StartPainting * *\n"
                + "robot.ProcessPaintRequest robot.Robot robot1\nrobot.PaintSpecifiedNewColour * *\n").getBytes());
        System.setProperty("jack.tracing.enabled", "true");
        System.setProperty("jack.plan.tracing.enabled", "true");
        System.setProperty("jack.plan.tracing.config", config.getPath());
        Timer timer = Jak.timer;
        DilatedClock clock = new DilatedClock();
        clock.setDilation(100);
        Kernel.setDefaultTimer(clock);
        Kernel.getDefaultTimer(); // makes the real clock, which times the trace steps
        TraceManager m = TraceManager.oLuoDrMw();
        // new agents run on without waiting for the step button
        m.oizR0P0C.executeModeBox.setSelected(true);
        // each step waits for its window (at most 5 s)
        m.oizR0P0C.delayField.setText("5");
        try {
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
                PaintShop.main(new String[] { "red" });
                String done = "robot.Paint 2 PASSED";
                String log;
                while ((log = logOf(m, "robot1", done)).length() == 0)
                    Thread.sleep(50);
                String[] steps = { "event robot.Paint", "robot.Paint 1 CURRENT", "applicable robot.ProcessPaintRequest",
                        "chose robot.ProcessPaintRequest", "enter ProcessPaintRequest.body",
                        "enter PaintSpecifiedNewColour.body", "PaintSpecifiedNewColour.body 1 PASSED",
                        "ProcessPaintRequest.body 1 PASSED", "robot.Paint L1 PASSED", done };
                for (int k = 0, at = -1; k < steps.length; k++) {
                    int n = log.indexOf(steps[k]);
                    assertTrue(n > at, steps[k] + " in order in\n" + log);
                    at = n;
                }
            });
        } finally {
            System.clearProperty("jack.tracing.enabled");
            System.clearProperty("jack.plan.tracing.enabled");
            System.clearProperty("jack.plan.tracing.config");
            Kernel.setDefaultTimer(timer);
        }
    }
}
