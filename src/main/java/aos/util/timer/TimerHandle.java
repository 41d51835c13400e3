package aos.util.timer;

/**
 * Names one scheduled entry of a Timer, so that it can be cancelled or
 * scheduled again. A handle stands for at most one entry at a time.
 */
public class TimerHandle {

    Timer timer;
    TimerClient client;
    Object data;
    long when;
    long seq;

    /** True while the handle's entry waits in a timer. */
    public synchronized boolean isScheduled() {
        return timer != null;
    }

    public long getWhen() {
        return when;
    }
}
