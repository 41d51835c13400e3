package aos.apib;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;

/**
 * Writes the binary format, which BinaryInStream reads (the format of the plan graphs kept in
 * generated plan classes). Each writeObject() writes one block: the object and every object it
 * refers to, numbered in the order they are met (the object itself is 0), and the strings, each
 * kept once. All numbers are big-endian.
 * <pre>
 * block   := MAGIC length tables body objects strings
 *   MAGIC    int 0x35792400
 *   length   int: the size of the block in bytes
 *   tables   int: the offset of the object table from the start of the block
 *   body     the fields of object 0, 1, 2 ... one after the other
 *   objects  int n, then n ints: the string number of each object's type
 *   strings  int m, then m ints: the offset (from the start of the block) where each string ends,
 *            then the strings' UTF-8 bytes, one after the other
 * </pre>
 * The type of an object is its streamer's type name, followed by '#' and the Java class when the
 * object is of another class than the streamer makes (e.g. "BAPI_Text#aos.jack.ed.ReasoningMethod").
 * <p>
 * The fields of an object have no tags: they follow the streamer's order, the base-class part first
 * (the base type's fields, in its order), then the own fields. Static and transient fields are left
 * out, all others are written, also when they have the default value.
 * <pre>
 * INT, ENUM int; LONG long; SHORT short; CHAR char (2 bytes); BYTE byte; BOOL byte 0 or 1;
 * FLOAT float; DOUBLE double (IEEE, as java.io.DataOutput writes them)
 * STRING, TEXT, FILENAME   int: string number, -1 for null
 * CLASS                    int: object number, -1 for null
 * AGGREGATION              int: count, -1 for null; then count object numbers
 * DATA                     int: length, -1 for null; then the bytes
 * OTHER                    byte 0 null | byte 1 and an object number | byte 2 and a string number
 * </pre>
 */
public class BinaryOutStream extends OutStream {
    /**
     * First int of every block; it marks where a block starts.
     */
    static final int MAGIC = 0x35792400;

    private final OutputStream os;
    /**
     * Stays true once any write has failed, so every later writeObject() also returns false.
     */
    private boolean failed;
    /** The block being written: the body, the objects by number and the strings by number. */
    private ByteArrayOutputStream bytes;
    private DataOutputStream body;
    private ArrayList objects;
    private IdentityHashMap objectIds;
    private ArrayList strings;
    private HashMap stringIds;

    public BinaryOutStream(OutputStream os) {
        this.os = os;
    }

    /**
     * Every block gets new tables, so object and string numbers start again at 0. The stream is
     * flushed, not closed, so more blocks can follow.
     */
    public boolean writeObject(Base b) {
        bytes = new ByteArrayOutputStream();
        body = new DataOutputStream(bytes);
        objects = new ArrayList();
        objectIds = new IdentityHashMap();
        strings = new ArrayList();
        stringIds = new HashMap();
        boolean ok = true;
        // Numbered first so that the object passed in is object 0.
        objectNumber(b);
        // The size is read again on every turn because writing an object numbers the objects it
        // refers to and appends them. They are written in the order they were met.
        for (int k = 0; k < objects.size(); k++) {
            Base o = (Base) objects.get(k);
            StreamerSupport s = o.getStreamer();
            s.setup();
            if (!s.write(this, o)) {
                error("writing " + s.__type + " failed");
                ok = false;
            }
        }
        // Type names are numbered only after the bodies, so a type name gets the number of an
        // equal string already met in a field.
        int[] types = new int[objects.size()];
        for (int k = 0; k < types.length; k++)
            types[k] = stringNumber(typeName((Base) objects.get(k)));
        byte[][] text = new byte[strings.size()][];
        int size = 0;
        for (int k = 0; k < text.length; k++)
            size += (text[k] = ((String) strings.get(k)).getBytes(StandardCharsets.UTF_8)).length;
        byte[] data = bytes.toByteArray();
        // 12 is the three header ints (MAGIC, length, tables). For example, a 20-byte body puts
        // the object table at 32.
        int tables = 12 + data.length;
        // Offset where the string bytes begin. With 2 objects, 3 strings and tables = 32: 32 + 4 +
        // 8 + 4 + 12 = 60.
        int end = tables + 4 + 4 * types.length + 4 + 4 * text.length;
        try {
            DataOutputStream out = new DataOutputStream(os);
            out.writeInt(MAGIC);
            out.writeInt(end + size);
            out.writeInt(tables);
            out.write(data);
            out.writeInt(types.length);
            for (int k = 0; k < types.length; k++)
                out.writeInt(types[k]);
            out.writeInt(text.length);
            for (int k = 0; k < text.length; k++)
                out.writeInt(end += text[k].length);
            for (int k = 0; k < text.length; k++)
                out.write(text[k]);
            out.flush();
        } catch (IOException e) {
            failed(e);
        }
        return ok && !failed;
    }

    /** The type of o as the block names it. */
    private static String typeName(Base o) {
        StreamerSupport s = o.getStreamer();
        // The '#' suffix is needed only when the object's class differs from the class the
        // streamer makes.
        if (s.streamedType == null || o.getClass() == s.streamedType) return s.__type;
        return s.__type + "#" + o.getClass().getName();
    }

    public void close() {
        try {
            os.close();
        } catch (IOException e) {
            failed(e);
        }
    }

    private void failed(IOException e) {
        // Only the first I/O error is reported; later ones just keep the flag set.
        if (!failed) error("write error: " + e);
        failed = true;
    }

    // ----------------------------------------------------------------- numbers of objects and strings

    private int objectNumber(Base b) {
        if (b == null) return -1;
        // Keyed by identity: two equal but distinct objects get two numbers and are written twice.
        Integer n = (Integer) objectIds.get(b);
        if (n == null) {
            n = Integer.valueOf(objects.size());
            objectIds.put(b, n);
            objects.add(b);
        }
        return n.intValue();
    }

    private int stringNumber(String s) {
        if (s == null) return -1;
        // Keyed by equals(), so each distinct string is stored once per block.
        Integer n = (Integer) stringIds.get(s);
        if (n == null) {
            n = Integer.valueOf(strings.size());
            stringIds.put(s, n);
            strings.add(s);
        }
        return n.intValue();
    }

    private void putInt(int v) {
        try {
            body.writeInt(v);
        } catch (IOException e) {
            failed(e);
        }
    }

    private void putByte(int v) {
        try {
            body.writeByte(v);
        } catch (IOException e) {
            failed(e);
        }
    }

    /** An element of an aggregate or an object field: the number of a streamable object. */
    private void putElement(Object v) {
        if (v == null || v instanceof Base) putInt(objectNumber((Base) v));
        else {
            error("cannot write object of " + v.getClass().getName());
            // -1 is still written, so the element count already written matches what follows.
            putInt(-1);
        }
    }

    // ----------------------------------------------------------------- OutStream

    /** The fields in the order of the format: the base-class part (n), then the own fields. */
    public int nextField(int previous, StreamerSupport s) {
        // Uses the reader's order so that fields come back in the order they were written.
        return BinaryInStream.next(previous, s);
    }

    public void writeBaseClasses(Base o, StreamerSupport s) {
        for (int i = 0; s.baseclasses != null && i < s.baseclasses.length; i++)
            if (s.baseclasses[i] != s) s.baseclasses[i].write(this, o);
    }

    public void putString(String v, int field, String def, StreamerSupport s) {
        // The default is ignored here and in every put method: each field is written even when it
        // holds the default.
        putInt(stringNumber(v));
    }

    public void putFilename(String v, int field, String def, StreamerSupport s) {
        putInt(stringNumber(v));
    }

    public void putChar(char v, int field, char def, StreamerSupport s) {
        try {
            body.writeChar(v);
        } catch (IOException e) {
            failed(e);
        }
    }

    public void putByte(byte v, int field, byte def, StreamerSupport s) {
        putByte(v);
    }

    public void putShort(short v, int field, short def, StreamerSupport s) {
        try {
            body.writeShort(v);
        } catch (IOException e) {
            failed(e);
        }
    }

    public void putInt(int v, int field, int def, StreamerSupport s) {
        putInt(v);
    }

    public void putLong(long v, int field, long def, StreamerSupport s) {
        try {
            body.writeLong(v);
        } catch (IOException e) {
            failed(e);
        }
    }

    public void putBool(boolean v, int field, boolean def, StreamerSupport s) {
        putByte(v ? 1 : 0);
    }

    public void putFloat(float v, int field, float def, StreamerSupport s) {
        try {
            body.writeFloat(v);
        } catch (IOException e) {
            failed(e);
        }
    }

    public void putDouble(double v, int field, double def, StreamerSupport s) {
        try {
            body.writeDouble(v);
        } catch (IOException e) {
            failed(e);
        }
    }

    public void putData(byte[] v, int field, byte[] def, StreamerSupport s) {
        if (v == null) {
            putInt(-1);
            return;
        }
        putInt(v.length);
        try {
            body.write(v);
        } catch (IOException e) {
            failed(e);
        }
    }

    public void putEnum(int v, int field, int def, StreamerSupport s, EnumInfo info) {
        putInt(v);
    }

    public void putObject(Base v, int field, Base def, StreamerSupport s) {
        putInt(objectNumber(v));
    }

    public void putOther(Object v, int field, Object def, StreamerSupport s) {
        if (v == null) putByte(0);
        else if (v instanceof String) {
            putByte(2);
            putInt(stringNumber((String) v));
        } else {
            putByte(1);
            putElement(v);
        }
    }

    public void putAggregate(Base[] v, int field, Base[] def, StreamerSupport s) {
        if (v == null) {
            putInt(-1);
            return;
        }
        putInt(v.length);
        for (int i = 0; i < v.length; i++)
            putElement(v[i]);
    }

    public void putAggregate(Aggregate v, int field, Aggregate def, StreamerSupport s) {
        if (v == null) {
            putInt(-1);
            return;
        }
        putInt(v.getSize());
        for (int i = 0; i < v.getSize(); i++)
            putElement(v.elementAt(i));
    }
}
