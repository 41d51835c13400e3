package aos.util.logging;

/**
 * Entry point for trace messages of the runtime (plan steps, rule
 * matching). The callers test the debugging level themselves; the level
 * and source are passed along for the record.
 */
public class LogMsg {

    /** The logger all messages go to. */
    public static Logger logger = new Logger();

    public static void log(Object src, int level, String msg) {
        // Checked here too, so nothing is logged while logging is off.
        if (!Logger.logging) return;
        logger.log(msg);
    }
}
