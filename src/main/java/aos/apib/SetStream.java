package aos.apib;

/**
 * Sets one field of an object by number, by letting its streamer read just that field from the
 * given value. Numbers, booleans and strings are converted to the field's type as far as they go
 * (a string is parsed for a number field, an enum field takes an int or a member's tag).
 */
public class SetStream extends InStream {
    /**
     * A shared instance. set() is synchronized because the value is kept in instance state.
     */
    public static SetStream instance = new SetStream();

    private Object value;

    /**
     * No dictionary is needed, since values are given rather than parsed from input.
     */
    public SetStream() {
        super(null);
    }

    /**
     * Field numbers follow readField(): above n goes to the base streamer, and n calls
     * readBaseClasses(), which does nothing here.
     */
    public synchronized void set(StreamerSupport s, Base o, int field, Object v) {
        value = v;
        s.setup();
        s.readField(this, o, field);
        // Cleared so the shared instance does not keep the value alive.
        value = null;
    }

    public void set(StreamerSupport s, Base o, int field, String v) { set(s, o, field, (Object) v); }

    public void set(StreamerSupport s, Base o, int field, boolean v) { set(s, o, field, Boolean.valueOf(v)); }

    public void set(StreamerSupport s, Base o, int field, byte v) { set(s, o, field, Byte.valueOf(v)); }

    public void set(StreamerSupport s, Base o, int field, char v) { set(s, o, field, Character.valueOf(v)); }

    public void set(StreamerSupport s, Base o, int field, short v) { set(s, o, field, Short.valueOf(v)); }

    public void set(StreamerSupport s, Base o, int field, int v) { set(s, o, field, Integer.valueOf(v)); }

    public void set(StreamerSupport s, Base o, int field, long v) { set(s, o, field, Long.valueOf(v)); }

    public void set(StreamerSupport s, Base o, int field, float v) { set(s, o, field, Float.valueOf(v)); }

    public void set(StreamerSupport s, Base o, int field, double v) { set(s, o, field, Double.valueOf(v)); }

    public Base readObject() {
        return null;
    }

    public int nextField(int previous, StreamerSupport s) {
        // Any read() that reaches this stream reads no fields.
        return -1;
    }

    public void readBaseClasses(Base o, StreamerSupport s, int index) {
    }

    /**
     * A Character gives its code and a Boolean gives 1 or 0. A String is tried as a long and then
     * as a double ("12" gives 12, "1.5" gives 1.5). Anything else, including null, reports an
     * error and gives 0.
     */
    private Number number() {
        Object v = value;
        if (v instanceof Number) return (Number) v;
        if (v instanceof Character) return Integer.valueOf(((Character) v).charValue());
        if (v instanceof Boolean) return Integer.valueOf(((Boolean) v).booleanValue() ? 1 : 0);
        if (v instanceof String) {
            try {
                // Trimmed so " 7 " parses.
                return Long.valueOf(((String) v).trim());
            } catch (NumberFormatException e) {
                try {
                    return Double.valueOf(((String) v).trim());
                } catch (NumberFormatException e2) {
                    error("not a number: " + v);
                }
            }
        } else error("not a number: " + v);
        return Integer.valueOf(0);
    }

    public String getString(boolean text) {
        return value == null ? null : value.toString();
    }

    public String getFilename() {
        return getString(false);
    }

    public char getChar() {
        if (value instanceof Character) return ((Character) value).charValue();
        if (value instanceof String && ((String) value).length() > 0) return ((String) value).charAt(0);
        // An empty string falls through to number(), which reports an error and gives char 0.
        return (char) number().intValue();
    }

    /**
     * Narrowing truncates: 300 gives byte 44.
     */
    public byte getByte() { return number().byteValue(); }

    public short getShort() { return number().shortValue(); }

    public int getInt() { return number().intValue(); }

    public long getLong() { return number().longValue(); }

    public float getFloat() { return number().floatValue(); }

    public double getDouble() { return number().doubleValue(); }

    public boolean getBool() {
        if (value instanceof Boolean) return ((Boolean) value).booleanValue();
        // Only "true" in any case is true; "1" is false and is not read as a number.
        if (value instanceof String) return Boolean.valueOf(((String) value).trim()).booleanValue();
        return number().intValue() != 0;
    }

    public byte[] getData() {
        if (value == null || value instanceof byte[]) return (byte[]) value;
        // A non-byte value is converted through its string with the platform default charset.
        return value.toString().getBytes();
    }

    public int getEnum(EnumInfo info) {
        // A string is tried as a member tag first ("RED" or ":RED"), then as a number such as "3".
        if (value instanceof String && info != null) {
            int i = info.findTag((String) value);
            if (i >= 0) return info.values[i];
        }
        return number().intValue();
    }

    public Base getObject(StreamerSupport[] allowed) {
        // A value that is not a Base throws ClassCastException.
        return (Base) value;
    }

    public Object getOther(StreamerSupport[] allowed) {
        return value;
    }

    public Base[] getAggregate(StreamerSupport elem, StreamerSupport[] allowed) {
        // A Base[] or null is passed through. An Aggregate is copied into an array made by elem,
        // or into a plain Base[] when elem is null.
        if (!(value instanceof Aggregate)) return (Base[]) value;
        Aggregate a = (Aggregate) value;
        Base[] r = (elem == null ? StreamerSupport.streamer : elem).new_array(a.getSize());
        for (int i = 0; i < r.length; i++)
            r[i] = (Base) a.elementAt(i);
        return r;
    }

    public Aggregate getAggregate(Aggregate target, StreamerSupport[] allowed) {
        // An Aggregate or null is returned as is and target is left untouched. A Base[] refills
        // target, or a new BaseList when target is null.
        if (!(value instanceof Base[])) return (Aggregate) value;
        Base[] a = (Base[]) value;
        if (target == null) target = new BaseList();
        target.empty();
        for (int i = 0; i < a.length; i++)
            target.addLast(a[i]);
        return target;
    }
}
