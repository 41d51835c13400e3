package aos.util;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * A synchronized table whose keys are compared by identity, not equals().
 */
public class IdentityHashtable {

    /**
     * IdentityHashMap compares keys with ==, so two equal but distinct keys get separate entries.
     */
    private final IdentityHashMap map = new IdentityHashMap();

    public synchronized Object get(Object key) {
        return map.get(key);
    }

    /** Returns the value the key had before, or null. */
    public synchronized Object put(Object key, Object value) {
        return map.put(key, value);
    }

    public synchronized Object remove(Object key) {
        return map.remove(key);
    }

    /** The values, as they are now. */
    public synchronized Enumeration elements() {
        // Copied into a Vector under the lock, so the enumeration does not change when the table
        // changes later.
        return new Vector(map.values()).elements();
    }

    public synchronized void clear() {
        map.clear();
    }
}
