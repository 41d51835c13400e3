package aos.apib;

/**
 * Gets one field of an object by number, boxed (Integer for int and enum fields, Double, Boolean,
 * String, Base, Base[], Aggregate ...), by letting its streamer write just that field. Fields
 * without a writer (static, transient, final) give null.
 */
public class GetStream extends OutStream {
    /**
     * A shared instance. get() is synchronized because the field being fetched lives in instance
     * state.
     */
    public static GetStream instance = new GetStream();

    private int wanted;
    private boolean asked;
    private Object value;

    /**
     * Field n (the base-class part) gives null, since writeBaseClasses() writes nothing here.
     */
    public synchronized Object get(StreamerSupport s, Base o, int field) {
        int n = s.fieldCount();
        // Numbers above n belong to the base streamer: field n+1+k is its field k. With n=3, field
        // 5 is base field 1.
        if (field > n) {
            StreamerSupport b = s.getBaseClassStreamer();
            return b == null ? null : get(b, o, field - n - 1);
        }
        // The default instance and the base streamers must exist before write() compares against
        // them.
        s.setup();
        wanted = field;
        asked = false;
        value = null;
        s.write(this, o);
        Object v = value;
        // Cleared so the shared instance does not keep the field value alive.
        value = null;
        return v;
    }

    public boolean writeObject(Base b) {
        return false;
    }

    public int nextField(int previous, StreamerSupport s) {
        // Hands out the wanted number once and then -1, so write() visits exactly one field.
        if (asked) return -1;
        asked = true;
        return wanted;
    }

    public void writeBaseClasses(Base o, StreamerSupport s) {
    }

    public void putString(String v, int field, String def, StreamerSupport s) { value = v; }

    public void putChar(char v, int field, char def, StreamerSupport s) { value = Character.valueOf(v); }

    public void putByte(byte v, int field, byte def, StreamerSupport s) { value = Byte.valueOf(v); }

    public void putShort(short v, int field, short def, StreamerSupport s) { value = Short.valueOf(v); }

    public void putInt(int v, int field, int def, StreamerSupport s) { value = Integer.valueOf(v); }

    public void putLong(long v, int field, long def, StreamerSupport s) { value = Long.valueOf(v); }

    public void putBool(boolean v, int field, boolean def, StreamerSupport s) { value = Boolean.valueOf(v); }

    public void putFloat(float v, int field, float def, StreamerSupport s) { value = Float.valueOf(v); }

    public void putDouble(double v, int field, double def, StreamerSupport s) { value = Double.valueOf(v); }

    public void putData(byte[] v, int field, byte[] def, StreamerSupport s) { value = v; }

    public void putFilename(String v, int field, String def, StreamerSupport s) { value = v; }

    public void putEnum(int v, int field, int def, StreamerSupport s, EnumInfo info) { value = Integer.valueOf(v); }

    public void putObject(Base v, int field, Base def, StreamerSupport s) { value = v; }

    public void putOther(Object v, int field, Object def, StreamerSupport s) { value = v; }

    public void putAggregate(Base[] v, int field, Base[] def, StreamerSupport s) { value = v; }

    public void putAggregate(Aggregate v, int field, Aggregate def, StreamerSupport s) { value = v; }
}
