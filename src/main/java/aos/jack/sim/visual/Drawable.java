package aos.jack.sim.visual;

import aos.apib.Base;
import aos.apib.StreamerSupport;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

public interface Drawable extends Base {

    /**
     * An interface cannot be constructed, so this streamer builds arrays only and never instances.
     */
    public final static StreamerSupport streamer = DrawableStreamerSupport.instance;

    public void paint(Graphics2D g);

    public Rectangle2D getBounds2D();

    public Drawable instantiate(Hashtable env);

    // if this drawable is a composite
    // of other drawables, return them;
    public Drawable[] children();
}
