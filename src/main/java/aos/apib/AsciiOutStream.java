package aos.apib;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.IdentityHashMap;

/**
 * Writes the ASCII (text) format, which AsciiInStream reads.
 * <pre>
 * file      := ( object | aggregate )*
 * object    := '&lt;' Type [ '#' class ] [ ' #' id ] item* '&gt;'
 * item      := ':' tag value            a field
 *            | object                   the base-class part, a nested block of the base type
 * value     := string | number | ':' WORD | object | aggregate | 'nil' | '#' id | '$' string
 * aggregate := '[' value* ']'
 * </pre>
 * <ul>
 * <li>Strings are in double quotes with the escapes \" \\ \n \r \t and \\uXXXX; the output is
 * plain ASCII. Characters are written as strings of one character.</li>
 * <li>Numbers are written as Java writes them (Integer/Long/Float/Double.toString).</li>
 * <li>Booleans are :true and :false; an enum value is its member's tag (":RED"), or its number
 * when it has no member.</li>
 * <li>Byte data is '$' followed by its Base64 text in quotes.</li>
 * <li>nil is the null object, string or aggregate.</li>
 * <li>An object of another class than its type's streamer makes has the Java class after its
 * type, with no blank between (as in BinaryOutStream: "BAPI_PlanGraphObject#aos.other.StartNode"),
 * and is read back as an object of that class.</li>
 * <li>Object ids: with {@link #output_ids} (the default) every object gets an id after its type
 * name, and an object written again is written as '#' id only, so shared objects and cycles read
 * back as such. The ids count from 1 for each writeObject().</li>
 * <li>The base-class part comes first, as a nested block (left out when it has only default
 * values), then the own fields in their order.</li>
 * <li>A field whose value equals the default instance's is left out, unless
 * {@link #verbose_tags} is set.</li>
 * </ul>
 * Each top-level object is written on a line of its own. Blanks (space, tab, newline) separate
 * tokens and can be left out between a closing quote or bracket and what follows.
 */
public class AsciiOutStream extends OutStream {
    public boolean output_ids = true;
    public boolean verbose_tags = false;

    private final PrintWriter out;
    private IdentityHashMap ids;

    public AsciiOutStream(OutputStream os) {
        // ISO-8859-1 cannot fail here, since writeString escapes everything outside ' '..'~'.
        this(new OutputStreamWriter(os, StandardCharsets.ISO_8859_1));
    }

    public AsciiOutStream(PrintStream ps) {
        // The cast picks the OutputStream constructor.
        this((OutputStream) ps);
    }

    public AsciiOutStream(PrintWriter pw) {
        out = pw;
    }

    public AsciiOutStream(Writer w) {
        out = new PrintWriter(w);
    }

    public boolean writeObject(Base b) {
        // Ids start at 1 for each call, so an object shared between two calls is written in full
        // both times.
        ids = new IdentityHashMap();
        writeValue(b);
        out.print('\n');
        out.flush();
        // PrintWriter does not throw on write errors; checkError() is how a failed write shows.
        return !out.checkError();
    }

    public void close() {
        out.close();
    }

    public int nextField(int previous, StreamerSupport s) {
        int n = s.fieldCount();
        if (previous < 0) {
            // With base classes the first field is the base-class part, numbered n; after it, 573
            // goes on with field 0.
            if (s.baseclasses != null && s.baseclasses.length > 0) return n;
            return n > 0 ? 0 : -1;
        }
        if (previous == n) return n > 0 ? 0 : -1;
        return previous + 1 < n ? previous + 1 : -1;
    }

    public void writeBaseClasses(Base o, StreamerSupport s) {
        for (int i = 0; s.baseclasses != null && i < s.baseclasses.length; i++) {
            StreamerSupport b = s.baseclasses[i];
            // The streamer itself may be in its own base-class list, and a base part with only
            // defaults is left out.
            if (b == s || (!verbose_tags && b.isDefault(o))) continue;
            out.print(" <" + b.__type);
            b.write(this, o);
            out.print('>');
        }
    }

    private void writeObj(Base b) {
        if (output_ids) {
            Object id = ids.get(b);
            if (id != null) {
                out.print("#" + id);
                return;
            }
            // The id is taken before the fields are written, so a cycle back to b writes "#id".
            // The first object gets 1, the next new one 2.
            ids.put(b, Integer.valueOf(ids.size() + 1));
        }
        StreamerSupport s = b.getStreamer();
        s.setup();
        out.print("<" + s.__type);
        // The class is written only when it differs from both the streamed type and the target
        // class.
        if (s.streamedType != null && b.getClass() != s.streamedType && b.getClass() != s.target)
            out.print("#" + b.getClass().getName());
        // The blank before '#' is how the reader tells the id from the class.
        if (output_ids) out.print(" #" + ids.get(b));
        if (!s.write(this, b)) error("writing " + s.__type + " failed");
        out.print('>');
    }

    /** Writes any value: object, aggregate, string, number, boolean, byte data, or nil. */
    private void writeValue(Object v) {
        if (v == null) out.print("nil");
        else if (v instanceof Aggregate) {
            Aggregate a = (Aggregate) v;
            out.print('[');
            for (int i = 0; i < a.getSize(); i++) {
                if (i > 0) out.print(' ');
                writeValue(a.elementAt(i));
            }
            out.print(']');
        } else if (v instanceof Object[]) {
            Object[] a = (Object[]) v;
            out.print('[');
            for (int i = 0; i < a.length; i++) {
                if (i > 0) out.print(' ');
                writeValue(a[i]);
            }
            out.print(']');
        } else if (v instanceof Base) writeObj((Base) v);
        else if (v instanceof String) writeString((String) v);
        else if (v instanceof Boolean) out.print(((Boolean) v).booleanValue() ? ":true" : ":false");
        else if (v instanceof Number) out.print(v);
        else if (v instanceof Character) writeString(v.toString());
        else if (v instanceof byte[]) out.print("$\"" + Base64.getEncoder().encodeToString((byte[]) v) + "\"");
        else {
            error("cannot write object of " + v.getClass().getName());
            out.print("nil");
        }
    }

    private void writeString(String s) {
        out.print('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': out.print("\\\""); break;
                case '\\': out.print("\\\\"); break;
                case '\n': out.print("\\n"); break;
                case '\r': out.print("\\r"); break;
                case '\t': out.print("\\t"); break;
                default:
                    if (c < ' ' || c > '~') {
                        String h = Integer.toHexString(c);
                        out.print("\\u" + "0000".substring(h.length()) + h);
                    } else out.print(c);
            }
        }
        out.print('"');
    }

    private void put(StreamerSupport s, int field, Object v) {
        out.print(' ');
        out.print(s.__field_names[field]);
        out.print(' ');
        writeValue(v);
    }

    private static boolean same(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public void putString(String v, int field, String def, StreamerSupport s) {
        if (verbose_tags || !same(v, def)) put(s, field, v);
    }

    public void putFilename(String v, int field, String def, StreamerSupport s) {
        putString(v, field, def, s);
    }

    public void putChar(char v, int field, char def, StreamerSupport s) {
        if (verbose_tags || v != def) put(s, field, Character.valueOf(v));
    }

    public void putByte(byte v, int field, byte def, StreamerSupport s) {
        if (verbose_tags || v != def) put(s, field, Byte.valueOf(v));
    }

    public void putShort(short v, int field, short def, StreamerSupport s) {
        if (verbose_tags || v != def) put(s, field, Short.valueOf(v));
    }

    public void putInt(int v, int field, int def, StreamerSupport s) {
        if (verbose_tags || v != def) put(s, field, Integer.valueOf(v));
    }

    public void putLong(long v, int field, long def, StreamerSupport s) {
        if (verbose_tags || v != def) put(s, field, Long.valueOf(v));
    }

    public void putBool(boolean v, int field, boolean def, StreamerSupport s) {
        if (verbose_tags || v != def) put(s, field, Boolean.valueOf(v));
    }

    public void putFloat(float v, int field, float def, StreamerSupport s) {
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        if (verbose_tags || Float.compare(v, def) != 0) put(s, field, Float.valueOf(v));
    }

    public void putDouble(double v, int field, double def, StreamerSupport s) {
        if (verbose_tags || Double.compare(v, def) != 0) put(s, field, Double.valueOf(v));
    }

    public void putData(byte[] v, int field, byte[] def, StreamerSupport s) {
        if (verbose_tags || !java.util.Arrays.equals(v, def)) put(s, field, v);
    }

    public void putEnum(int v, int field, int def, StreamerSupport s, EnumInfo info) {
        if (!verbose_tags && v == def) return;
        int i = info == null ? -1 : info.findIndex(v);
        if (i < 0) put(s, field, Integer.valueOf(v));
        else {
            out.print(' ');
            out.print(s.__field_names[field]);
            out.print(' ');
            String t = info.fields[i];
            // Tags may be stored with or without the colon; the output always has one.
            out.print(t.startsWith(":") ? t : ":" + t);
        }
    }

    public void putObject(Base v, int field, Base def, StreamerSupport s) {
        // Identity: an equal but distinct object is still written.
        if (verbose_tags || v != def) put(s, field, v);
    }

    public void putOther(Object v, int field, Object def, StreamerSupport s) {
        if (verbose_tags || v != def) put(s, field, v);
    }

    public void putAggregate(Base[] v, int field, Base[] def, StreamerSupport s) {
        // Two empty aggregates count as default, but a null and an empty one differ.
        if (!verbose_tags && (v == def || (v != null && def != null && v.length == 0 && def.length == 0)))
            return;
        put(s, field, v);
    }

    public void putAggregate(Aggregate v, int field, Aggregate def, StreamerSupport s) {
        if (!verbose_tags && (v == def || (v != null && def != null && v.getSize() == 0 && def.getSize() == 0)))
            return;
        put(s, field, v);
    }
}
