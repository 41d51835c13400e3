package aos.apib;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/** A dictionary of streamable types: type name to streamer. Filled by Initializer classes. */
public class TypeDict {
    private Hashtable table = new Hashtable();
    private Vector order = new Vector();

    public TypeDict() {
    }

    public void add(String name, StreamerSupport s) {
        // A null streamer is ignored, so any existing entry for name stays.
        if (s == null) return;
        Object old = table.put(name, s);
        // Re-adding a name replaces its streamer and moves it to the end of the order, so
        // elements() never lists a replaced streamer.
        if (old != null) order.removeElement(old);
        order.addElement(s);
    }

    public StreamerSupport find(String name) {
        return name == null ? null : (StreamerSupport) table.get(name);
    }

    /** The streamers, in the order they were added. */
    public Enumeration elements() {
        // The enumeration runs over a copy, so adding types while enumerating does not disturb it.
        return ((Vector) order.clone()).elements();
    }

    public boolean isEmpty() {
        return table.isEmpty();
    }

    /** Loads the named Initializer class and lets it fill this dictionary. */
    public void initialize(String initializerClass) {
        Object init;
        try {
            init = Class.forName(initializerClass, true, initLoader()).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot load initializer " + initializerClass + ": " + e, e);
        }
        if (!(init instanceof Initializer))
            throw new IllegalArgumentException(initializerClass + " is not an aos.apib.Initializer");
        ((Initializer) init).initialize(this);
    }

    static ClassLoader initLoader() {
        // The thread's context loader is preferred; the loader of this class is used when the
        // thread has none.
        ClassLoader l = Thread.currentThread().getContextClassLoader();
        return l != null ? l : TypeDict.class.getClassLoader();
    }
}
