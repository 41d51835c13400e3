package aos.util.timer;

/**
 * Names one scheduled entry of a Timer, so that it can be cancelled or
 * scheduled again. A handle stands for at most one entry at a time.
 */
public class TimerHandle {

    /**
     * Null while the handle has no waiting entry; expiry and cancel clear it.
     */
    Timer timer;
    TimerClient client;
    Object data;
    long when;
    long seq;
}
