package aos.util;

/**
 * Thrown by a change handler to refuse a change.
 */
public class VetoChangeNotification extends Exception {

    /** Marks objects whose changes may be vetoed. */
    public interface Enabled {
    }
}
