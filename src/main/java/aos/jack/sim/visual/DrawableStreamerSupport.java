/*
 * Backs the constant streamer that Drawable exposes, through a single static instance. Arrays are
 * created as Drawable[], so any implementing objects fit.
 */
package aos.jack.sim.visual;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

// a dummy streamer to support the Drawable interface;
// it reads and writes nothing.

public class DrawableStreamerSupport extends StreamerSupport {

    public static StreamerSupport instance = new DrawableStreamerSupport();

    private static void debug(String s) {
    }

    public boolean read(InStream p1,Base p2) {
        debug("read");
        return true;
    }

    public Base new_instance() {
        // Throws an Error instead of returning null, so a request to build a bare Drawable fails
        // at once.
        throw new Error("cannot construct interface");
    }

    public Base[] new_array(int size) {
        debug("new_array");
        return new Drawable[size];
    }

    public boolean write(OutStream p1,Base p2) {
        debug("write");
        return true;
    }
}
