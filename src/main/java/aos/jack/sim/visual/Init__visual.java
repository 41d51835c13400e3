/*
 * Registers the streamers of four visual types under their type names. They go into a class-wide
 * dictionary filled at class load, and also into any dictionary passed to initialize.
 */
package aos.jack.sim.visual;

import aos.apib.Initializer;
import aos.apib.TypeDict;

public final class Init__visual implements Initializer {

    public void initialize(TypeDict d) { init(d); }

    public static TypeDict dict = new TypeDict();
    static {
        init(dict);
    }

    public static void init(TypeDict d) {

        d.add("VisualEntityInit",VisualEntityInit.streamer);
        d.add("VisualFrameInit",VisualFrameInit.streamer);
        d.add("Origin",Origin.streamer);
        d.add("BackgroundElement",BackgroundElement.streamer);
    }
}
