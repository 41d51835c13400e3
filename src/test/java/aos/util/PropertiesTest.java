package aos.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PropertiesTest {

    private static final String A = "u1.test.a", B = "u1.test.b";

    @AfterEach
    void clear() {
        // These are JVM-wide system properties, so both are cleared after each test.
        System.clearProperty(A);
        System.clearProperty(B);
    }

    @Test
    void alternativeKeysAreTriedInOrder() {
        String[] keys = { A, B };
        assertEquals(7, Properties.getIntProperty(keys, 7));
        assertNull(Properties.getProperty(keys, null));
        System.setProperty(B, "12");
        assertEquals(12, Properties.getIntProperty(keys, 7));
        System.setProperty(A, "3");
        // When both keys are set, the first one in the array wins.
        assertEquals(3, Properties.getIntProperty(keys, 7));
        assertEquals("3", Properties.getProperty(keys, "x"));
    }

    @Test
    void unusableValuesGiveTheDefault() {
        System.setProperty(A, "many");
        // A value that does not parse gives the default. For booleans the class variant gives null
        // instead.
        assertEquals(5, Properties.getIntProperty(A, 5));
        assertEquals(0.5, Properties.getDoubleProperty(A, 0.5));
        assertTrue(Properties.getBooleanProperty(A, true));
        assertNull(Properties.getBooleanClassProperty(A));
        System.setProperty(A, " FALSE ");
        // B is unset, so A is used, and its value is read after trimming and ignoring case.
        assertFalse(Properties.getBooleanProperty(new String[] { B, A }, true));
        assertEquals(Boolean.FALSE, Properties.getBooleanClassProperty(A));
        assertNull(Properties.getBooleanClassProperty(B));
    }
}
