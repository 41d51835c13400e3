package robot;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.Kernel;
import aos.jack.jak.core.Jak;
import aos.jack.jak.util.timer.DilatedClock;
import aos.util.timer.Timer;

import part.Part;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

/** Robots paint parts; the plans' 5 s waits run on a clock 100 times faster than real time. */
class PaintShopTest {
    static Timer timer;

    @BeforeAll
    static void fastClock() {
        // The default timer is static and shared by other tests, so it is saved here and restored
        // after all.
        timer = Jak.timer;
        DilatedClock clock = new DilatedClock();
        // At a dilation of 100, a plan's 5 s wait takes about 50 ms of real time.
        clock.setDilation(100);
        Kernel.setDefaultTimer(clock);
    }

    @AfterAll
    static void restore() {
        Kernel.setDefaultTimer(timer);
    }

    /** What the agents print while run runs, which must end within 20 s. */
    static String printed(Executable run) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush is on because the agents print from their own threads while the run is going.
        System.setOut(new PrintStream(buf, true));
        try {
            // If the time runs out, the run's thread is abandoned and the test fails, and
            // System.out is still restored.
            assertTimeoutPreemptively(Duration.ofSeconds(20), run);
        } finally {
            System.setOut(out);
        }
        // The captured text is echoed to the real output so it shows in the test log.
        System.out.print(buf);
        return buf.toString();
    }

    @Test
    void twoRobotsPaintThreePartsTheirColours() {
        // robot1 gets part1 and part3, robot2 gets part2
        String s = printed(() -> PaintShop.main(new String[] { "red", "green", "red" }));
        assertTrue(s.contains("part1 has been painted red"), s);
        assertTrue(s.contains("part2 has been painted green"), s);
        assertTrue(s.contains("part3 has been painted red"), s);
        assertTrue(s.contains("Painting part the current colour: red"), "robot1 is red already for part3: " + s);
    }

    @Test
    void noColourGetsTheRobotsColour() {
        String s = printed(() -> {
            new Robot("robot9");
            new Part("part9").submitPaintRequest("robot9", "");
        });
        assertTrue(s.contains("part9 has been painted black"), s);
    }
}
