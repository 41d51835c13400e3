package aos.jack.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class JackConfigTest {
    /** The user's settings become properties, except those set already; store() writes them back. */
    @Test
    void settingsBecomePropertiesUnlessSetAndAreStored() throws Exception {
        String home = System.getProperty("user.home");
        File dir = Files.createTempDirectory("home").toFile();
        // The config is read from .aos/jde.properties under user.home, which is pointed at this
        // directory below.
        File f = new File(new File(dir, ".aos"), "jde.properties");
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) {
            w.write("sample.a=from file\nsample.b=from file\n");
        }
        // Set before the config is read, so the file's value for sample.b must not replace it.
        System.setProperty("sample.b", "given");
        System.setProperty("user.home", dir.getPath());
        JackConfig.instance = null; // read again from this home, whatever an earlier start read
        try {
            JackConfig.getInstance().setProperty("sample.c", "saved");
            JackConfig.getInstance().store();
            assertEquals("from file", System.getProperty("sample.a"));
            assertEquals("given", System.getProperty("sample.b"));
            assertTrue(new String(Files.readAllBytes(f.toPath())).contains("sample.c=saved"));
        } finally {
            // user.home is restored even when an assertion fails; the sample.* properties stay
            // set.
            System.setProperty("user.home", home);
        }
    }
}
