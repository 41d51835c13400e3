package aos.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LicenceCheckerTest {

    /** Child JVM: checks one outdated entry. */
    public static void main(String[] args) {
        Licence entry = new Licence();
        entry.module = "m";
        entry.date = "1 January 1960";
        entry.period = 30;
        entry.defaultPeriod = false;
        new oOPvpmmP(entry).process(new LicenceState(), false);
        System.out.println("passed");
    }

    /** Runs main headless in a child JVM; returns its exit status and output. */
    static Object[] child() throws Exception {
        // The class path holds the test classes, the classes of LicenceChecker and the current
        // class path, whether each comes from a directory or a jar.
        String cp = new File(LicenceCheckerTest.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            + File.pathSeparator
            + new File(LicenceChecker.class.getProtectionDomain().getCodeSource().getLocation().toURI())
            + File.pathSeparator + System.getProperty("java.class.path");
        Process p = new ProcessBuilder(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-cp", cp, LicenceCheckerTest.class.getName())
            .redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the child. Standard error
        // is merged in, so the message is found wherever it is printed.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Object[] { p.waitFor(), out };
    }

    @Test
    void outdatedEntryIsRejected() throws Exception {
        Object[] r = child();
        String out = (String) r[1];
        // An exit status of 1 means the check ended the JVM itself. A normal return would give 0
        // and print "passed".
        assertEquals(1, r[0], out);
        assertTrue(out.contains("licence outdated for m")
            && out.contains(LicenceChecker.expiredLicenceMessage), out);
    }

    @Test
    void loadClassFallsBackToClassForName() throws Exception {
        assertSame(Crc.class, LicenceChecker.loadClass("aos.other.Crc"));
        assertThrows(ClassNotFoundException.class, () -> LicenceChecker.loadClass("aos.other.NoSuchClass"));
    }
}
