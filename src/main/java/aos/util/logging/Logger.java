package aos.util.logging;

/**
 * Writes log lines to System.err.
 * The static flag logging switches all logging off when false.
 */
public class Logger {

    /** Global switch, checked by callers before they build a log message. */
    public static boolean logging = true;

    public void log(String msg) {
        if (!logging) return;
        System.err.println(msg);
        // Flushed after each line, so lines are not held back in a buffer.
        System.err.flush();
    }
}
