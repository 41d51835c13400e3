package aos.apib;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The streamer of a streamable type. Each type has one (its static streamer) that holds the field
 * tables (parallel arrays indexed by field number), the default instance, and the code that reads
 * and writes the fields through an InStream or OutStream.
 * <p>
 * Field numbers: 0..n-1 are the type's own fields, n stands for the base-class part, and n+1+k is
 * field k of the base-class streamer (recursively for deeper bases).
 * <p>
 * Every streamer registers itself by type name in a global registry. The static flag
 * {@link #initialized} (true unless {@link #delayInitialization} was called) tells constructors
 * whether to run their field initialisers; {@link #initJacob}/{@link #initApib} turn it on again
 * and re-initialise the default instance of every registered streamer.
 * <p>
 * The plain StreamerSupport (as in {@link #streamer}) is a type with no fields of its own.
 */
public class StreamerSupport {
    /** False between delayInitialization() and initJacob()/initApib(). */
    public static boolean initialized = true;
    /**
     * Set by initJacob() and never cleared.
     */
    public static boolean initJacobCalled = false;

    /**
     * registry maps name to streamer, and registered keeps the registration order with one entry
     * per name. byClass maps each class to its streamer through setStreamedType().
     */
    private static final Hashtable registry = new Hashtable();
    private static final Vector registered = new Vector();
    private static final Hashtable byClass = new Hashtable();

    public String __type;
    public String __icon;
    public String __comment;
    public String[] __field_names = new String[0];
    public String[] __display_names = new String[0];
    public String[] __field_subtypes = new String[0];
    public String[] __field_comments = new String[0];
    public int[] __field_types = new int[0];
    public boolean[] __field_static = new boolean[0];
    public boolean[] __field_hidden = new boolean[0];
    public boolean[] __field_transient = new boolean[0];
    public EnumInfo[] __enuminfos = new EnumInfo[0];
    public StreamerSupport[][] __allowed = new StreamerSupport[0][];
    /** Streamers of the base classes, found by setup(); null when there are none. */
    public StreamerSupport[] baseclasses;

    /** The Java class whose objects this streamer streams. */
    protected Class streamedType;
    /** Class built by newInstance() instead of new_instance(), set by retarget(). */
    Class target;
    /** Field tag to the Aggregate class used when reading that field, set by addMap(). */
    private Hashtable aggregateMap;

    /** Streamer of plain Base: no fields, arrays of Base. */
    public static final StreamerSupport streamer = new StreamerSupport();

    static {
        // Runs after streamer is built, so its constructor sees a null __type.
        streamer.__type = "Base";
    }

    // ----------------------------------------------------------------- registry

    public static void register(String name, StreamerSupport s) {
        if (name == null || s == null) return;
        synchronized (registry) {
            // Registering a name again drops the old streamer from the order, and the new one goes
            // to the end.
            Object old = registry.put(name, s);
            if (old != null) registered.removeElement(old);
            registered.addElement(s);
        }
    }

    /** The streamer registered under this type name, or null. */
    public static StreamerSupport getStreamer(String name) {
        return name == null ? null : (StreamerSupport) registry.get(name);
    }

    /** Objects of type src are made as instances of class dstClass from now on. */
    public static void retarget(String src, String dstClass) throws ClassNotFoundException {
        StreamerSupport s = getStreamer(src);
        // An unknown type throws. A class that cannot be loaded throws ClassNotFoundException and
        // leaves target unchanged.
        if (s == null) throw new IllegalArgumentException("retarget: unknown type " + src);
        s.target = Class.forName(dstClass, true, TypeDict.initLoader());
    }

    /** Constructors stop before their field initialisers until initJacob()/initApib(). */
    public static void delayInitialization() {
        initialized = false;
    }

    public static void initJacob() {
        // Set before init() runs, so constructors called during init run their initialisers.
        initialized = true;
        initJacobCalled = true;
        StreamerSupport[] all;
        // Copied under the lock so init() runs without holding it. Streamers registered during
        // init are not visited.
        synchronized (registry) {
            all = new StreamerSupport[registered.size()];
            registered.copyInto(all);
        }
        for (int i = 0; i < all.length; i++)
            all[i].init();
    }

    public static void initApib() {
        initJacob();
    }

    /**
     * The streamers of the nearest superclass of c that has one (its static streamer field, or
     * the streamer that streams it); null if there is none.
     */
    public static StreamerSupport[] findBaseStreamer(Class c) {
        if (c == null) return null;
        // For c itself the registered streamer is preferred; for superclasses the static field is
        // checked first.
        StreamerSupport own = (StreamerSupport) byClass.get(c);
        if (own == null) own = staticStreamer(c);
        for (Class s = c.getSuperclass(); s != null && s != Object.class; s = s.getSuperclass()) {
            StreamerSupport b = staticStreamer(s);
            if (b == null) b = (StreamerSupport) byClass.get(s);
            // A superclass sharing c's own streamer is skipped so c never gets itself as base. The
            // search stops at Object.
            if (b != null && b != own) {
                // Set up before it is handed out as a base.
                b.setup();
                return new StreamerSupport[] { b };
            }
        }
        return null;
    }

    /** The StreamerSupport held in a static field declared by c itself, or null. */
    private static StreamerSupport staticStreamer(Class c) {
        Field[] fs;
        try {
            fs = c.getDeclaredFields();
        } catch (SecurityException e) {
            return null;
        }
        for (int i = 0; i < fs.length; i++) {
            Field f = fs[i];
            // Only static fields of StreamerSupport type count. The first non-null one wins, and
            // getDeclaredFields() gives no fixed order.
            if (!Modifier.isStatic(f.getModifiers()) || !StreamerSupport.class.isAssignableFrom(f.getType()))
                continue;
            try {
                f.setAccessible(true);
                Object v = f.get(null);
                if (v != null) return (StreamerSupport) v;
            } catch (Exception e) {
                // not readable: try the next one
            }
        }
        return null;
    }

    // ----------------------------------------------------------------- protocol (overridden)

    public Base getDefaultInstance() {
        return null;
    }

    /** Makes the default instance and finds the base streamers; runs once. */
    protected void setup() {
    }

    /** setup(), then the field initialisers of the default instance. */
    protected void init() {
        setup();
    }

    /** True for a streamer that stands for a type without a Java class of its own. */
    public boolean isDummy() {
        return true;
    }

    public Base new_instance() {
        // Null when no streamed type is set.
        if (streamedType == null) return null;
        return instantiate(streamedType);
    }

    public Base[] new_array(int n) {
        // The array has the streamed type, so it only accepts that class and its subclasses.
        if (streamedType != null && Base.class.isAssignableFrom(streamedType))
            return (Base[]) Array.newInstance(streamedType, n);
        return new Base[n];
    }

    public boolean read(InStream in, Base o) {
        int i = -1;
        // The stream chooses the order. Reading stops at -1 or at the first field that fails.
        while ((i = in.nextField(i, this)) >= 0)
            if (!readField(in, o, i)) return false;
        return true;
    }

    public boolean readField(InStream in, Base o, int i) {
        int n = fieldCount();
        // Field n+1+k is base field k: with n=2, field 4 is base field 1. Without a base streamer
        // this is an error.
        if (i > n) {
            StreamerSupport b = getBaseClassStreamer();
            if (b == null) {
                in.error("Reader for " + __type + ": illegal field number:" + i);
                return false;
            }
            return b.readField(in, o, i - n - 1);
        }
        // Number n is the base-class part, which the stream reads.
        if (i == n) {
            in.readBaseClasses(o, this, 0);
            return true;
        }
        // The plain streamer has no own fields, so numbers 0..n-1 are accepted without reading.
        if (i >= 0) return true;
        in.error("Reader for " + __type + ": illegal field number:" + i);
        return false;
    }

    public boolean write(OutStream out, Base o) {
        int n = fieldCount();
        int i = -1;
        while ((i = out.nextField(i, this)) >= 0)
            if (i == n) out.writeBaseClasses(o, this);
        return true;
    }

    public boolean isDefault(Base o) {
        // With exactly one base streamer the base decides. With none or several, the object counts
        // as default.
        if (baseclasses != null && baseclasses.length == 1) return baseclasses[0].isDefault(o);
        return true;
    }

    public void findNonApib(OutStream out, Base o) {
        if (baseclasses != null && baseclasses.length == 1) baseclasses[0].findNonApib(out, o);
    }

    // ----------------------------------------------------------------- support

    /** A new object of this type (of the retarget class, if one was set). */
    public Base newInstance() {
        if (target != null) return instantiate(target);
        return new_instance();
    }

    private static Base instantiate(Class c) {
        try {
            // Runtime exceptions pass through unchanged. Checked reflection failures, such as a
            // missing no-arg constructor, are wrapped in IllegalStateException.
            return (Base) c.getDeclaredConstructor().newInstance();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot instantiate " + c.getName() + ": " + e, e);
        }
    }

    public void setStreamedType(Class c) {
        streamedType = c;
        // A later call for the same class replaces its entry.
        if (c != null) byClass.put(c, this);
    }

    public StreamerSupport getBaseClassStreamer() {
        // Only the first base streamer takes part in field numbering.
        return baseclasses != null && baseclasses.length > 0 ? baseclasses[0] : null;
    }

    /** The part of b that base class i describes: b itself, since a Java object holds all of it. */
    public Object getBaseClass(Base b, int i) {
        return b;
    }

    public String getType() {
        return __type;
    }

    int fieldCount() {
        return __field_names == null ? 0 : __field_names.length;
    }

    /** True if this streamer is s or has s among its base streamers. */
    public boolean derivedFrom(StreamerSupport s) {
        if (s == null) return false;
        if (s == this) return true;
        // Needed before baseclasses is read. Class assignability alone also counts as derived.
        setup();
        if (streamedType != null && s.streamedType != null && s.streamedType.isAssignableFrom(streamedType))
            return true;
        for (int i = 0; baseclasses != null && i < baseclasses.length; i++)
            if (baseclasses[i] != this && baseclasses[i].derivedFrom(s)) return true;
        return false;
    }

    static String tag(String name) {
        // "x" gives ":x" and ":x" stays the same.
        return name.startsWith(":") ? name : ":" + name;
    }

    /** The number of the field in the streamer that declares it (see findStreamerForField), or -1. */
    public int findFieldIndex(String name) {
        StreamerSupport s = findStreamerForField(name);
        // The index counts in the declaring streamer. Use fieldNumber() for the numbering
        // readField() takes.
        return s == null ? -1 : s.ownIndex(tag(name));
    }

    /** The streamer (this one or a base) that declares the field, or null. */
    public StreamerSupport findStreamerForField(String name) {
        if (name == null) return null;
        String t = tag(name);
        // Own fields are checked before setup(); only the base search needs it.
        if (ownIndex(t) >= 0) return this;
        setup();
        for (int i = 0; baseclasses != null && i < baseclasses.length; i++) {
            if (baseclasses[i] == this) continue;
            StreamerSupport s = baseclasses[i].findStreamerForField(t);
            if (s != null) return s;
        }
        return null;
    }

    private int ownIndex(String t) {
        for (int i = 0; __field_names != null && i < __field_names.length; i++)
            if (t.equals(__field_names[i])) return i;
        return -1;
    }

    /**
     * The field number of the tag as this streamer's readField() takes it: own fields 0..n-1, base
     * fields n+1+k; -1 if unknown.
     */
    public int fieldNumber(String name) {
        String t = tag(name);
        int i = ownIndex(t);
        if (i >= 0) return i;
        StreamerSupport b = getBaseClassStreamer();
        if (b == null || b == this) return -1;
        int k = b.fieldNumber(t);
        // With 3 own fields, base field 2 becomes 3+1+2 = 6, nesting the same way for deeper
        // bases.
        return k < 0 ? -1 : fieldCount() + 1 + k;
    }

    /** Reads the aggregate field with this tag into objects of class impl. */
    public void addMap(String field, Class impl) {
        if (aggregateMap == null) aggregateMap = new Hashtable();
        // Normalised, so "x" and ":x" are the same key.
        aggregateMap.put(tag(field), impl);
    }

    /** The class set by addMap() for this field, or null. */
    Class aggregateClass(String field) {
        return aggregateMap == null || field == null ? null : (Class) aggregateMap.get(tag(field));
    }

    public Aggregate newAggregate() {
        return new BaseList();
    }

    public void checkNonApibAgg(OutStream out, Base[] v) {
        for (int i = 0; v != null && i < v.length; i++)
            checkNonApibObj(out, v[i]);
    }

    public void checkNonApibAgg(OutStream out, Aggregate v) {
        for (int i = 0; v != null && i < v.getSize(); i++)
            checkNonApibObj(out, v.elementAt(i));
    }

    /** Tells the stream of a value that is not a streamable object. */
    public void checkNonApibObj(OutStream out, Object o) {
        // Null and Base values are not reported.
        if (o != null && !(o instanceof Base)) out.nonApib(o);
    }

    public ApibTraverser depthFirstTraverser(Base o, boolean includeRoot, TraversalController c) {
        return new ApibTraverser(o, includeRoot, true, c);
    }

    /** Walks o depth first, calling the controller's visit() on each object. */
    public void traverseDepthFirst(Base o, boolean includeRoot, TraversalController c) {
        ApibTraverser t = depthFirstTraverser(o, includeRoot, c);
        // The elements are discarded; only the calls made during the walk matter.
        while (t.hasMoreElements())
            t.nextElement();
    }

    // ----------------------------------------------------------------- stringify (toString patterns)

    public String stringify_value(Object v, Base o, String tag) {
        // Object arrays print as "[a, b]", byte arrays as numbers, and null as "null".
        if (v instanceof Object[]) return Arrays.asList((Object[]) v).toString();
        if (v instanceof byte[]) return Arrays.toString((byte[]) v);
        return String.valueOf(v);
    }

    /** An int field: an enum field gives its member's label. */
    public String stringify_value(int v, Base o, String tag) {
        StreamerSupport s = findStreamerForField(tag);
        if (s != null) {
            int i = s.ownIndex(tag(tag));
            // Only fields with type code 12 and an EnumInfo print a label; a value with no member
            // prints as the number. __field_types and __enuminfos must be as long as
            // __field_names.
            if (s.__field_types[i] == 12 && s.__enuminfos != null && s.__enuminfos[i] != null) {
                String l = s.__enuminfos[i].findLabel(v);
                if (l != null) return l;
            }
        }
        return String.valueOf(v);
    }

    public String stringify_value(long v, Base o, String tag) {
        return String.valueOf(v);
    }

    public String stringify_value(double v, Base o, String tag) {
        return String.valueOf(v);
    }

    public String stringify_value(float v, Base o, String tag) {
        return String.valueOf(v);
    }

    public String stringify_value(boolean v, Base o, String tag) {
        return String.valueOf(v);
    }

    public String stringify_value(char v, Base o, String tag) {
        return String.valueOf(v);
    }

    public String toString() {
        return "StreamerSupport[" + __type + "]";
    }
}
