package aos.util;

/**
 * Something that runs code later on the event thread.
 */
public interface EventThreadRunnable {

    /**
     * The runnable runs later on the event thread, not during this call.
     */
    void runLater(Runnable runnable);
}
