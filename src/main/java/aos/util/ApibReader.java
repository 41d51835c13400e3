package aos.util;

import aos.apib.Base;
import aos.apib.JacobReader;

/** The global object reader of aos.apib.JacobReader, under the name the GUI code uses. */
public class ApibReader {
    /**
     * Returns whatever JacobReader.setEnabled returns. All three methods only forward their calls.
     */
    public static boolean setEnabled(boolean on) {
        return JacobReader.setEnabled(on);
    }

    public static void initialize(String initializerClass) {
        JacobReader.initialize(initializerClass);
    }

    public static Base read(String text) {
        return JacobReader.read(text);
    }
}
