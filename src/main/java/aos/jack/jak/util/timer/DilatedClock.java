package aos.jack.jak.util.timer;

import aos.util.timer.Timer;

/**
 * A clock that runs at a multiple (the dilation) of real time and can be stopped and started.
 * While stopped its time stands still.
 */
public class DilatedClock extends Timer {
    double dilation = 1.0;
    boolean running = true;
    long base;
    long realStart;

    public DilatedClock() {
        base = realStart = System.currentTimeMillis();
        startThread("DilatedClock");
    }

    public synchronized long getTime() {
        if (!running) return base;
        // Example: dilation 2, 500 real ms after realStart: base + 1000.
        return base + (long) ((System.currentTimeMillis() - realStart) * dilation);
    }

    /** Sets the clock to t; it goes on from there at the same rate. */
    public void setTime(long t) {
        synchronized (this) {
            base = t;
            realStart = System.currentTimeMillis();
            // Wakes threads waiting on the clock, so waits are measured against the new time.
            notifyAll();
        }
        runDue();
    }

    public synchronized double getDilation() {
        return dilation;
    }

    public synchronized void setDilation(double d) {
        // The current time becomes the new base before the rate changes, so the clock does not
        // jump.
        base = getTime();
        realStart = System.currentTimeMillis();
        dilation = d;
        notifyAll();
    }

    public synchronized void go() {
        if (running) return;
        // On restart the time goes on from base, where stop left it.
        realStart = System.currentTimeMillis();
        running = true;
        notifyAll();
    }

    public synchronized void stop() {
        base = getTime();
        running = false;
        notifyAll();
    }

    /** Real milliseconds until the clock has advanced by ahead; a stopped clock is looked at again later. */
    protected synchronized long waitMillis(long ahead) {
        if (!running || dilation <= 0) return 1000;
        // Example: 1000 ahead at dilation 4: 250 real ms.
        return (long) Math.ceil(ahead / dilation);
    }
}
