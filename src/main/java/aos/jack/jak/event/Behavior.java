package aos.jack.jak.event;

import java.util.Hashtable;

/**
 * Settings of how an event is handled, as attribute and value ("Recover" "repost"). The
 * generated initBehavior of an event type sets them; an attribute or value the behavior does
 * not know is refused.
 */
public class Behavior {
    Hashtable<String, String> attributes = new Hashtable<String, String>();

    public boolean setAttribute(String name, String value) {
        // A refused setting leaves the attribute as it was and is reported by false.
        if (!accepts(name, value)) return false;
        attributes.put(name, value);
        return true;
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    /** True if the behavior takes that value for that attribute. */
    protected boolean accepts(String name, String value) {
        // The base behavior accepts nothing, so it keeps only what its constructor put in.
        return false;
    }
}
