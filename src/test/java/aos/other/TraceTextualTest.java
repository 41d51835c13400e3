package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.Kernel;
import aos.jack.jak.core.Jak;
import aos.jack.jak.util.timer.DilatedClock;
import aos.util.timer.Timer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import robot.PaintShop;

/** Plan tracing in the agent process, with the robot example (run under a display). */
class TraceTextualTest {

    /** The log of the first trace window of the agent that shows the step, or "". */
    static String logOf(TraceManager m, String agent, String step) {
        // Windows are searched in order and the first match wins.
        for (int i = 0; i < m.traceWindows.size(); i++) {
            TraceWindow w = (TraceWindow) m.traceWindows.elementAt(i);
            if (w.agentName.equals(agent) && w.log.getText().contains(step))
                return w.log.getText();
        }
        return "";
    }

    /**
     * The robot's event and its plans are traced: the plans' steps are read from the plan data
     * their generated classes carry. robot1 halts at its first step; Run, with robot1 chosen in
     * the window's Agent box, releases it and lets it run on.
     */
    @Test
    void robotEventAndPlansAreTracedStepByStep() throws Exception {
        File config = File.createTempFile("trace", ".txt");
        config.deleteOnExit();
        Files.write(config.toPath(), ("# traced\nrobot.Paint robot.Robot robot1\nrobot.StartPainting * *\n"
                + "robot.ProcessPaintRequest robot.Robot robot1\nrobot.PaintSpecifiedNewColour * *\n").getBytes());
        // These are set before the trace manager and the example start. The finally block clears
        // them so later tests run without tracing.
        System.setProperty("jack.tracing.enabled", "true");
        System.setProperty("jack.plan.tracing.enabled", "true");
        System.setProperty("jack.plan.tracing.config", config.getPath());
        // Kept so that the finally block can put it back.
        Timer timer = Jak.timer;
        DilatedClock clock = new DilatedClock();
        // The example runs on the dilated clock; the timer it replaces is restored at the end.
        clock.setDilation(100);
        Kernel.setDefaultTimer(clock);
        Kernel.getDefaultTimer(); // makes the real clock, which times the trace steps
        TraceManager m = TraceManager.getInstance();
        // a running agent's step waits for its window (at most 5 s)
        m.executionPanel.delayField.setText("5");
        try {
            // The body runs on another thread and is abandoned after 30 s, so a robot that never
            // finishes cannot hang the build.
            assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
                // the user: once robot1 halts at its first step, chooses it in the Agent box and
                // presses Run
                String first = "robot.Paint 1 CURRENT";
                // An array so that the user thread can write the result and the test thread can
                // read it after the example returns.
                boolean[] halted = new boolean[1];
                Thread user = new Thread(() -> {
                    try {
                        while (logOf(m, "robot1", first).length() == 0)
                            Thread.sleep(50);
                        // If robot1 had not halted, more steps would follow in this pause. The
                        // first step must still be the last line of the log.
                        Thread.sleep(500);
                        halted[0] = logOf(m, "robot1", first).trim().endsWith(first);
                        SwingUtilities.invokeAndWait(() -> {
                            // Item 0 is passed over; only the entries after it are compared by
                            // agent name.
                            for (int i = 1; i < m.executionPanel.agentCombo.getItemCount(); i++)
                                if (((TraceManager.AgentInfo) m.executionPanel.agentCombo.getItemAt(i)).name.equals("robot1"))
                                    m.executionPanel.agentCombo.setSelectedIndex(i);
                            m.executionPanel.runButton.doClick();
                        });
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                });
                // A daemon, so a user thread that is still waiting does not keep the JVM alive.
                user.setDaemon(true);
                user.start();
                // the example's start returns when its part is painted
                PaintShop.main(new String[] { "red" });
                // The flag is written before Run is pressed, and the example finishes only after
                // robot1 is released.
                assertTrue(halted[0], "robot1 halts at its first step");
                String done = "robot.Paint 2 PASSED";
                String log;
                // The last step may reach the window after the example returns, so the log is
                // polled for it.
                while ((log = logOf(m, "robot1", done)).length() == 0)
                    Thread.sleep(50);
                String[] steps = { "event robot.Paint", "robot.Paint 1 CURRENT", "applicable robot.ProcessPaintRequest",
                        "chose robot.ProcessPaintRequest", "enter ProcessPaintRequest.body",
                        "enter PaintSpecifiedNewColour.body", "PaintSpecifiedNewColour.body 1 PASSED",
                        "ProcessPaintRequest.body 1 PASSED", "robot.Paint L1 PASSED", done };
                // Each step must be found after the one before it. indexOf takes the first
                // occurrence.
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
            // Put back even when the run fails or times out.
            Kernel.setDefaultTimer(timer);
        }
    }
}
