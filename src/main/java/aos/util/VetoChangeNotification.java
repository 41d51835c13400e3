package aos.util;

/**
 * Thrown by a change handler to refuse a change; unchecked, since Observer.update and
 * attemptUpdate pass it on without declaring it.
 */
public class VetoChangeNotification extends RuntimeException {

    /** Marks objects whose changes may be vetoed. */
    public interface Enabled {
    }
}
