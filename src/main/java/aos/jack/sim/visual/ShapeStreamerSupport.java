/*
 * Streamer for the Shape interface: read and write only log their name to standard error and
 * report success, new_array builds Shape arrays, and new_instance always throws.
 */
package aos.jack.sim.visual;

class ShapeStreamerSupport extends aos.apib.StreamerSupport
{   private static void debug(String s)
    {	System.err.println("Shape."+s);
    }

    public boolean read(aos.apib.InStream str,aos.apib.Base target)
    {	debug("read");
        return true;
    }

    public aos.apib.Base new_instance()
    {	throw new Error("cannot construct interface");
    }

    public aos.apib.Base[] new_array(int size)
    {	debug("new_array");
        return new aos.jack.sim.visual.Shape[size];
    }

    public boolean write(aos.apib.OutStream str,aos.apib.Base val)
    {	debug("write");
        return true;
    }
}
