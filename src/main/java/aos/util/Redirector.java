package aos.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Sends System.out and System.err to the files named by the properties
 * debug.setOutput and debug.setError.
 */
public class Redirector {

    /**
     * Taken when the class loads, so a reset always returns to these streams, however many
     * redirections came before.
     */
    private static final PrintStream originalOut = System.out;
    private static final PrintStream originalErr = System.err;

    /**
     * Puts both streams back to where they went at start, then redirects each
     * one whose property names a file (appending to it). A file that cannot
     * be opened leaves its stream as it was.
     */
    public static synchronized void doRedirectionWithReset() {
        PrintStream out = System.out, err = System.err;
        System.setOut(originalOut);
        System.setErr(originalErr);
        // The replaced streams are closed only after System.out and System.err point back, so
        // neither refers to a closed stream.
        if (out != originalOut) out.close();
        // When both went to the same stream, it is closed once.
        if (err != originalErr && err != out) err.close();
        PrintStream o = open(System.getProperty("debug.setOutput"));
        if (o != null) System.setOut(o);
        PrintStream e = open(System.getProperty("debug.setError"));
        if (e != null) System.setErr(e);
    }

    private static PrintStream open(String name) {
        if (name == null || name.trim().length() == 0) return null;
        try {
            // Appends to the file; autoflush makes each println reach it at once.
            return new PrintStream(new FileOutputStream(name.trim(), true), true);
        } catch (IOException e) {
            // Reported on the stderr of start, as System.err may be about to change.
            originalErr.println("Unable to redirect to " + name + ": " + e);
            return null;
        }
    }
}
