package aos.jack.jak.core;

import aos.dci.ArgsHandler;
import aos.util.logging.Logger;
import aos.util.timer.RTClock;
import aos.util.timer.Timer;

/**
 * Settings and reports of the agent runtime.
 */
public class Jak {
    /** Bits of debugging: log beliefset matching, log each plan state. */
    public static final int LOG_DB = 0x40;
    public static final int LOG_PLANS = 0x80;

    /**
     * Holds the LOG_ bits ORed together, for example 0xC0 for both.
     */
    public static int debugging;

    public static Logger log = new Logger();

    /** The default timer of the agents. */
    public static Timer timer;

    /** Reports an error of the runtime or of generated code and stops what it was doing. */
    public static void error(String msg) {
        System.err.println("Jak error: " + msg);
        // Throws an Error rather than an Exception, so callers catching Exception do not swallow
        // it.
        throw new Error(msg);
    }

    public static void warning(String msg) {
        System.err.println("Jak warning: " + msg);
    }

    /** The full start, for programs run with debugging or tracing: with debugging, the portal also answers the debugger. */
    public static String[] initialize(String[] args) {
        args = initLight(args);
        // The timer and portal are set up first. The debugging server starts only when the
        // property is true.
        if (aos.util.Properties.getBooleanProperty("Jak.Debugging.Enabled", false))
            aos.jack.jak.rvt.VisualServer.start();
        return args;
    }

    /** Starts the runtime: sets the default timer, takes the portal settings (-dci.). Returns the arguments left. */
    public static String[] initLight(String[] args) {
        if (timer == null) {
            // A clock is made only when RTClock has no timer, and an existing default timer is
            // kept, so repeated calls reuse one clock.
            if (RTClock.timer == null) new RTClock();
            timer = RTClock.timer;
        }
        // A null argument array gives null back.
        return (args == null) ? null : ArgsHandler.processAndStripFatal(args);
    }
}
