package aos.apib;

import java.io.StringReader;

/**
 * Reads objects from text or files with one global dictionary, which initialize() fills. While
 * reading is disabled (as while dictionaries load), read() gives null.
 */
public class JacobReader {
    /**
     * One dictionary is shared by read() and readFromFile(), and initialize() adds to it.
     */
    static final TypeDict dict = new TypeDict();
    private static boolean enabled = true;

    /** The shared reader, for readFromFile(). */
    public static JacobReader shared = new JacobReader();

    /** Sets whether read() reads; returns the earlier setting. */
    public static synchronized boolean setEnabled(boolean on) {
        boolean old = enabled;
        enabled = on;
        return old;
    }

    /** Adds the types of the named Initializer class to the dictionary. */
    public static void initialize(String initializerClass) {
        dict.initialize(initializerClass);
    }

    /** The object written in text (ASCII format), or null. */
    public static Base read(String text) {
        if (!enabled || text == null) return null;
        // Each call uses a fresh stream and reads only the first object in the text.
        return new AsciiInStream(new StringReader(text), dict).readObject();
    }

    /** The first object in the file, or null if it cannot be read. */
    public Base readFromFile(String file) {
        InStream in = InStream.open(file, dict);
        if (in == null) return null;
        try {
            return in.readObject();
        } finally {
            // Closed even when reading throws.
            in.close();
        }
    }
}
