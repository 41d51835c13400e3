package aos.jack.ed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** java aos.main.Jack on the sample project stops at the licence check. */
class JackStartTest {

    @Test
    void theEnvironmentStopsAtTheLicenceCheck() throws Exception {
        // headless: the licence message is printed, not also shown in a window for a minute
        Process p = new ProcessBuilder(HeadlessGenerationTest.java(), "-Djava.awt.headless=true", "-cp",
                HeadlessGenerationTest.classPath(), "aos.main.Jack", "samples/jde/hello/hello.prj").redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(1, p.waitFor(), out);
        assertTrue(out.contains("The application cannot be started due to an expired or invalid licence."), out);
    }
}
