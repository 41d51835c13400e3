package aos.util.logging;

import java.io.PrintStream;

/**
 * Writes log lines to a stream, System.err unless another is given.
 * The static flag logging switches all logging off when false.
 */
public class Logger {

    /** Global switch, checked by callers before they build a log message. */
    public static boolean logging = true;

    private PrintStream out;

    public Logger() {
        this(null);
    }

    /** A null stream means whatever System.err is at the time of each call. */
    public Logger(PrintStream out) {
        this.out = out;
    }

    public void log(String msg) {
        if (!logging) return;
        PrintStream s = (out == null) ? System.err : out;
        s.println(msg);
        s.flush();
    }
}
