package aos.util;

import aos.apib.Aggregate;
import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.apib.BaseList;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Shared services: the table of named default values (DefValue objects read from configuration
 * files), new aggregates (made by the installed supporter, which an application replaces with
 * setSupporter), unique names, process start and short descriptions of objects for messages.
 */
public class Support {
    /**
     * Replaced by setSupporter; newAggregate always asks the current one.
     */
    private static Support supporter = new Support();
    private static final Hashtable defaults = new Hashtable();
    private static final Vector defaultOrder = new Vector();
    private static int nameCounter = 1;

    public static void setSupporter(Support s) {
        supporter = s;
    }

    /** The aggregate a new list field gets; a plain BaseList unless a subclass says otherwise. */
    public Aggregate getNewAggregate() {
        return new BaseList();
    }

    public static Aggregate newAggregate() {
        return supporter.getNewAggregate();
    }

    // ----------------------------------------------------------------- default values

    /** Adds (or replaces) the default value of dv's name. */
    public static synchronized void add(DefValue dv) {
        // A DefValue without a name is ignored.
        if (dv == null || dv.name == null) return;
        // One entry per name: a replaced value leaves the order and the new one goes to the end.
        Object old = defaults.put(dv.name, dv);
        if (old != null) defaultOrder.removeElement(old);
        defaultOrder.addElement(dv);
    }

    /** The default values in the order they were added. */
    public static synchronized Enumeration<DefValue> getDefaultValues() {
        // A copy, so adding while a caller enumerates does not disturb it.
        return ((Vector<DefValue>) defaultOrder.clone()).elements();
    }

    /** The DefValue of that name, or null. */
    public static DefValue getDefaultValue(String name) {
        // Not synchronized here; Hashtable synchronizes its own get.
        return name == null ? null : (DefValue) defaults.get(name);
    }

    /** The data of the default value of that name, or null. */
    public static Object getDefaultValueData(String name) {
        DefValue dv = getDefaultValue(name);
        return dv == null ? null : dv.data;
    }

    public static Object getDefaultValueFor(String name) {
        return getDefaultValueFor(name, null, null);
    }

    /**
     * The value the default value of that name stands for, made for b by handler h, else by the
     * handler class the DefValue names, else its data. Null when there is no such default value.
     */
    public static Object getDefaultValueFor(String name, Base b, DefValueHandler h) {
        DefValue dv = getDefaultValue(name);
        if (dv == null) return null;
        // A given handler takes precedence over the one the DefValue names.
        if (h == null) h = dv.getHandler();
        return h == null ? dv.data : h.process(dv, b);
    }

    /** A new aggregate for the list field of b described by the default value of that name. */
    public static Aggregate getDefaultAggregate(String name, Base b) {
        Object v = getDefaultValueFor(name, b, null);
        // Anything but an Aggregate, null included, gives a fresh aggregate from the supporter.
        return v instanceof Aggregate ? (Aggregate) v : newAggregate();
    }

    // ----------------------------------------------------------------- misc

    public static synchronized void setNewNameCounter(int n) {
        nameCounter = n;
    }

    /** prefix followed by the next number of a counter shared by the whole program. */
    public static synchronized String genUniqueName(String prefix) {
        // With the counter at 1, genUniqueName("agent") gives "agent1" and the next call "agent2".
        return prefix + (nameCounter++);
    }

    public static boolean isWindows() {
        // Case-sensitive, unlike PlatformPropertyResources.platform().
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    public static Process exec(String[] args) throws IOException {
        // The arguments go as an array, so no shell splits or quotes them.
        return Runtime.getRuntime().exec(args);
    }

    /** Short description: type (the streamed type of a Base) and identity, e.g. "Agent@1f2a". */
    public static String s(Object o) {
        if (o == null) return "null";
        String t = o instanceof Base && ((Base) o).getStreamer() != null ? ((Base) o).getStreamer().__type
            : o.getClass().getName();
        // The identity hash is used, so an overridden hashCode does not change the description.
        return t + "@" + Integer.toHexString(System.identityHashCode(o));
    }

    /** The short description followed by the object's own text. */
    public static String ss(Object o) {
        return o == null ? "null" : s(o) + " " + o;
    }

    /** The short description followed by the object's content (a Base in the ASCII format). */
    public static String toString(Object o) {
        if (!(o instanceof Base)) return ss(o);
        StringWriter w = new StringWriter();
        new AsciiOutStream(w).writeObject((Base) o);
        return s(o) + " " + w.toString().trim();
    }
}
