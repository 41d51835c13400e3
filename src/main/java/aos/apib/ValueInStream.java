package aos.apib;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

/**
 * What the ASCII, binary and XML readers share: all read self-describing values (value() gives a
 * String, Character, Boolean, Number, byte[], Base, BaseList for an aggregate, or null), and the
 * get methods convert them to the type the streamer asks for. In the binary and XML readers errors
 * in the input structure end the current top-level object by a Broken exception.
 */
abstract class ValueInStream extends InStream {
    /** Objects read so far in the current top-level object, by id. */
    protected Hashtable ids = new Hashtable();
    /** Streamer and tag of the field being read, for addMap(). */
    protected StreamerSupport curStreamer;
    protected String curTag;

    protected ValueInStream(TypeDict dict) {
        super(dict);
    }

    /** Input that cannot be read on: the top-level object is given up. */
    protected static class Broken extends RuntimeException {
        Broken(String msg) {
            super(msg);
        }
    }

    /** The next value of the input. */
    protected abstract Object value();

    /** Makes an object of streamer s, lets s read its fields and tells it it has been read. */
    protected Base readFields(StreamerSupport s, Object id) {
        return readFields(s, id, null);
    }

    /** As readFields(s, id), but the object is of the named class cls when cls is not null. */
    protected Base readFields(StreamerSupport s, Object id, String cls) {
        s.setup();
        Base o = cls == null ? s.newInstance() : instance(cls, s);
        // Registered before the fields are read, so a reference back to this object from inside
        // its own fields resolves.
        if (id != null) ids.put(id, o);
        // s.read() sets the field context for its own fields; it is restored so the enclosing
        // object's context is back afterwards.
        StreamerSupport ps = curStreamer;
        String pt = curTag;
        boolean ok = s.read(this, o);
        curStreamer = ps;
        curTag = pt;
        // Called even when reading failed, so the rest of the object is skipped.
        endObject(o, ok);
        return o;
    }

    /**
     * Reads the end of an object: if its fields were read (ok), checks the end and notifies o, else
     * skips what is left of the object.
     */
    protected abstract void endObject(Base o, boolean ok);

    /** The base streamer named type of s, or null (reported) if it is not one. */
    protected StreamerSupport baseStreamer(StreamerSupport s, String type) {
        // The reader's dictionary is asked first, then the global registry.
        StreamerSupport b = lookup(type);
        if (b == null) b = StreamerSupport.getStreamer(type);
        if (b == null || b == s || !s.derivedFrom(b)) {
            error(type + " is not a base class of " + s.__type);
            return null;
        }
        return b;
    }

    public String getString(boolean text) {
        Object v = value();
        if (v == null || v instanceof String) return (String) v;
        error("string expected but found " + v);
        return null;
    }

    public String getFilename() {
        return getString(false);
    }

    public char getChar() {
        Object v = value();
        if (v instanceof Character) return ((Character) v).charValue();
        // A string gives its first character; an empty string is an error.
        if (v instanceof String && ((String) v).length() > 0) return ((String) v).charAt(0);
        // A number is taken as a character code and cut to 16 bits.
        if (v instanceof Number) return (char) ((Number) v).intValue();
        error("character expected but found " + v);
        return 0;
    }

    private Number number() {
        Object v = value();
        if (v instanceof Number) return (Number) v;
        if (v instanceof Character) return Integer.valueOf(((Character) v).charValue());
        error("number expected but found " + v);
        // After the error, reading goes on with 0.
        return Integer.valueOf(0);
    }

    public byte getByte() {
        // Narrowing keeps the low bits: 300 read as a byte gives 44.
        return number().byteValue();
    }

    public short getShort() {
        return number().shortValue();
    }

    public int getInt() {
        return number().intValue();
    }

    public long getLong() {
        return number().longValue();
    }

    public float getFloat() {
        return number().floatValue();
    }

    public double getDouble() {
        return number().doubleValue();
    }

    public boolean getBool() {
        Object v = value();
        if (v instanceof Boolean) return ((Boolean) v).booleanValue();
        // Any nonzero number reads as true.
        if (v instanceof Number) return ((Number) v).intValue() != 0;
        error("boolean expected but found " + v);
        return false;
    }

    public byte[] getData() {
        Object v = value();
        if (v == null || v instanceof byte[]) return (byte[]) v;
        // ISO-8859-1 turns each character 0 to 255 into exactly one byte.
        if (v instanceof String) return ((String) v).getBytes(StandardCharsets.ISO_8859_1);
        error("data expected but found " + v);
        return null;
    }

    public int getEnum(EnumInfo info) {
        Object v = value();
        if (v instanceof Number) return ((Number) v).intValue();
        if (v instanceof String && info != null) {
            int i = info.findTag((String) v);
            if (i >= 0) return info.values[i];
        }
        error("unknown member " + v + " of " + (info == null ? "enum" : info.type));
        return 0;
    }

    private Base checked(Object v, StreamerSupport[] allowed) {
        if (v == null) return null;
        if (!(v instanceof Base)) {
            error("object expected but found " + v);
            return null;
        }
        Base b = (Base) v;
        // Aggregates are not checked against the allowed types.
        if (!(b instanceof Aggregate) && !isAllowed(b.getStreamer(), allowed)) {
            error("type " + b.getStreamer().__type + " is not allowed here");
            return null;
        }
        return b;
    }

    public Base getObject(StreamerSupport[] allowed) {
        return checked(value(), allowed);
    }

    public Object getOther(StreamerSupport[] allowed) {
        Object v = value();
        return v instanceof Base ? checked(v, allowed) : v;
    }

    /** The elements of an aggregate value, or null for a null one. */
    private Vector elements(StreamerSupport[] allowed) {
        Object v = value();
        if (v == null) return null;
        if (!(v instanceof BaseList)) {
            error("aggregate expected but found " + v);
            return null;
        }
        BaseList l = (BaseList) v;
        Vector r = new Vector();
        for (int i = 0; i < l.getSize(); i++) {
            Object e = l.elementAt(i);
            // Non-object elements are kept as they are; a disallowed object becomes null.
            r.addElement(e instanceof Base ? checked(e, allowed) : e);
        }
        return r;
    }

    public Base[] getAggregate(StreamerSupport elem, StreamerSupport[] allowed) {
        Vector v = elements(allowed);
        if (v == null) return null;
        // With no element streamer the generic streamer makes the array.
        if (elem == null) elem = StreamerSupport.streamer;
        elem.setup();
        Base[] a = elem.new_array(v.size());
        for (int i = 0; i < a.length; i++) {
            try {
                // An element that does not fit is reported and its slot is left null.
                a[i] = (Base) v.elementAt(i);
            } catch (ClassCastException | ArrayStoreException e) {
                error("element " + v.elementAt(i) + " does not fit in " + a.getClass().getComponentType().getName());
            }
        }
        return a;
    }

    public Aggregate getAggregate(Aggregate target, StreamerSupport[] allowed) {
        // The field context is taken before the elements are read, so it is this aggregate's own.
        StreamerSupport s = curStreamer;
        String t = curTag;
        Vector v = elements(allowed);
        if (v == null) return null;
        // A class the streamer declares for this tag takes precedence over target; if it cannot be
        // made, target or the streamer's default aggregate is used.
        Class impl = s == null ? null : s.aggregateClass(t);
        if (impl != null) {
            try {
                target = (Aggregate) impl.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                error("cannot make " + impl.getName() + ": " + e);
            }
        }
        if (target == null) target = s != null ? s.newAggregate() : new BaseList();
        // Emptied so the read elements replace any old content instead of being appended.
        target.empty();
        for (int i = 0; i < v.size(); i++)
            target.addLast(v.elementAt(i));
        return target;
    }
}
