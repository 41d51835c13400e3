package aos.util.timer;

/**
 * Told by a Timer when something it scheduled falls due.
 */
public interface TimerClient {

    /** handle is the one the entry was scheduled with; data is the data given then. */
    void expired(TimerHandle handle, Object data);
}
