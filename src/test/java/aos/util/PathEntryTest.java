package aos.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PathEntryTest {

    @TempDir
    Path dir;

    @Test
    void findsResourceOnClassPath() throws Exception {
        String name = "aos/util/PathEntry.class";
        assertTrue(PathEntry.exists(name));
        byte[] b = PathEntry.loadObject(name);
        // The first four bytes of every class file are the magic number 0xCAFEBABE, read
        // big-endian.
        assertEquals(0xCAFEBABE, ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff));
        // A name with a leading slash is still found on the class path.
        try (InputStream in = PathEntry.open("/" + name)) {
            assertEquals(0xCA, in.read());
        }
    }

    @Test
    void findsFileOnDiskAndReportsMissing() throws Exception {
        File f = dir.resolve("sub/conf.txt").toFile();
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), "abc".getBytes());
        try (InputStream in = PathEntry.open(f.getPath())) {
            assertEquals('a', in.read());
        }
        // findFile resolves a relative name against the entry's directory and gives null when
        // there is no such file.
        assertEquals(f, new PathEntry(dir.toString()).findFile("sub/conf.txt"));
        assertNull(new PathEntry(dir.toString()).findFile("none.txt"));
        String missing = dir.resolve("none.txt").toString();
        assertFalse(PathEntry.exists(missing));
        // With false, a missing file gives null, while the one-argument open throws
        // FileNotFoundException.
        assertNull(PathEntry.open(missing, false));
        assertNull(PathEntry.loadObject(missing));
        assertThrows(FileNotFoundException.class, () -> PathEntry.open(missing));
    }
}
