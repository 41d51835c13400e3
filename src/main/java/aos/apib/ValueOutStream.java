package aos.apib;

import java.util.IdentityHashMap;

/**
 * What the binary and XML writers share: the order of the fields (the base-class part first,
 * then the own fields), leaving out values equal to the default, and object ids. Every object
 * written in one writeObject() gets the next id (from 1); an object written again is written as
 * a reference to its id, so shared objects and cycles read back as such.
 */
abstract class ValueOutStream extends OutStream {
    /** Objects written in the current writeObject(), to their ids. */
    protected IdentityHashMap ids = new IdentityHashMap();

    /** Writes field number field of streamer s with the value v (boxed; Base[] for an array aggregate). */
    protected abstract void put(StreamerSupport s, int field, Object v);

    /** The id of b if it was written before in this writeObject(), else null (b gets the next id). */
    protected Integer seen(Base b) {
        Integer id = (Integer) ids.get(b);
        // The id is the count before insertion plus one: the first object gets 1, the second 2.
        if (id == null) ids.put(b, Integer.valueOf(ids.size() + 1));
        return id;
    }

    /**
     * Order is the base-class part (returned as n) when there are base classes, then fields 0 to
     * n-1, then -1. With n = 2 and base classes: -1 gives 2, 2 gives 0, 0 gives 1, 1 gives -1.
     */
    public int nextField(int previous, StreamerSupport s) {
        int n = s.fieldCount();
        if (previous < 0) {
            if (s.baseclasses != null && s.baseclasses.length > 0) return n;
            return n > 0 ? 0 : -1;
        }
        if (previous == n) return n > 0 ? 0 : -1;
        return previous + 1 < n ? previous + 1 : -1;
    }

    private static boolean same(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public void putString(String v, int field, String def, StreamerSupport s) {
        if (!same(v, def)) put(s, field, v);
    }

    public void putFilename(String v, int field, String def, StreamerSupport s) {
        putString(v, field, def, s);
    }

    public void putChar(char v, int field, char def, StreamerSupport s) {
        if (v != def) put(s, field, Character.valueOf(v));
    }

    public void putByte(byte v, int field, byte def, StreamerSupport s) {
        if (v != def) put(s, field, Byte.valueOf(v));
    }

    public void putShort(short v, int field, short def, StreamerSupport s) {
        if (v != def) put(s, field, Short.valueOf(v));
    }

    public void putInt(int v, int field, int def, StreamerSupport s) {
        if (v != def) put(s, field, Integer.valueOf(v));
    }

    public void putLong(long v, int field, long def, StreamerSupport s) {
        if (v != def) put(s, field, Long.valueOf(v));
    }

    public void putBool(boolean v, int field, boolean def, StreamerSupport s) {
        if (v != def) put(s, field, Boolean.valueOf(v));
    }

    public void putFloat(float v, int field, float def, StreamerSupport s) {
        // Float.compare makes a NaN equal to a NaN default, so it is left out, and makes -0.0
        // differ from 0.0, so it is written.
        if (Float.compare(v, def) != 0) put(s, field, Float.valueOf(v));
    }

    public void putDouble(double v, int field, double def, StreamerSupport s) {
        if (Double.compare(v, def) != 0) put(s, field, Double.valueOf(v));
    }

    public void putData(byte[] v, int field, byte[] def, StreamerSupport s) {
        if (!java.util.Arrays.equals(v, def)) put(s, field, v);
    }

    public void putObject(Base v, int field, Base def, StreamerSupport s) {
        // Objects compare by identity, so only the default's own instance is left out.
        if (v != def) put(s, field, v);
    }

    public void putOther(Object v, int field, Object def, StreamerSupport s) {
        if (v != def) put(s, field, v);
    }

    public void putAggregate(Base[] v, int field, Base[] def, StreamerSupport s) {
        // Null and empty differ; two empty arrays count as the default.
        if (v == def || (v != null && def != null && v.length == 0 && def.length == 0)) return;
        put(s, field, v);
    }

    public void putAggregate(Aggregate v, int field, Aggregate def, StreamerSupport s) {
        if (v == def || (v != null && def != null && v.getSize() == 0 && def.getSize() == 0)) return;
        put(s, field, v);
    }
}
