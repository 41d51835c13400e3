package aos.jack.sim.run;

/**
 * Formats simulation times, which are counted in milliseconds.
 */
public class TimeInit {

    /**
     * The time as hours:minutes:seconds.millis, e.g. 3723004 gives "1:02:03.004".
     */
    public static String toString(long time)
    {
        // Hours are not wrapped, so 90000000 gives "25:00:00.000".
        return String.format("%d:%02d:%02d.%03d", time / 3600000, time / 60000 % 60,
                             time / 1000 % 60, time % 1000);
    }
}
