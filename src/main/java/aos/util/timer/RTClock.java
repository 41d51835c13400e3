package aos.util.timer;

/**
 * The real time clock (milliseconds since 1970); its entries are run by a
 * thread of their own when they fall due. The last one made is the shared
 * RTClock.timer.
 */
public class RTClock extends Timer {

    public static Timer timer;

    public RTClock() {
        // Each RTClock made replaces the shared timer, set before its thread starts.
        timer = this;
        startThread("RTClock");
    }

    public long getTime() {
        return System.currentTimeMillis();
    }
}
