package aos.apib;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * Writes the binary format, which BinaryInStream reads. It has the structure of the ASCII
 * format (see AsciiOutStream) with one-byte markers in place of the punctuation:
 * <pre>
 * stream := MAGIC object*                  MAGIC: the bytes 0x89 'A' 'P' 'B'
 * object := 'O' name item* '&gt;'
 * item   := ':' name value                  a field, by its tag
 *         | '&lt;' name item* '&gt;'              the base-class part, a block of the base type
 * value  := 'N'                             null (object, string, aggregate, data)
 *         | 'S' count UTF-8-bytes           string
 *         | 'Z' byte | 'C' char | 'B' byte | 'H' short | 'I' int | 'J' long | 'F' float | 'D' double
 *         | '$' count bytes                 byte data
 *         | object
 *         | '#' count                       an object written before, by id
 *         | '[' count value*                aggregate
 * name   := count(0) count UTF-8-bytes      a type name or tag the first time; it gets the next number
 *         | count(n)                        the n-th name given so far
 * </pre>
 * Markers are single ASCII characters. A count is an unsigned number written 7 bits a byte, low
 * bits first, the top bit set on every byte but the last. char, short, int, long, float and double
 * are written as java.io.DataOutput writes them (big-endian); a boolean is one byte 0 or 1.
 * Enum values are written as their ints. Tags are written as the streamer has them (":name").
 * <p>
 * Names and object ids count from 1 again for each top-level object. Every object gets the next
 * id when it begins ('O'); a later '#' id stands for the same object (shared objects, cycles).
 * The base-class part comes first and is left out when it has only default values; fields equal
 * to the default instance's are left out. Each writeObject() flushes the output.
 */
public class BinaryOutStream extends ValueOutStream {
    static final int[] MAGIC = { 0x89, 'A', 'P', 'B' };

    private final DataOutputStream out;
    private boolean started;
    private boolean failed;
    private Hashtable names = new Hashtable();

    public BinaryOutStream(OutputStream os) {
        out = new DataOutputStream(os);
    }

    public boolean writeObject(Base b) {
        if (!started) {
            started = true;
            for (int i = 0; i < MAGIC.length; i++)
                mark(MAGIC[i]);
        }
        names = new Hashtable();
        ids = new java.util.IdentityHashMap();
        writeObj(b);
        try {
            out.flush();
        } catch (IOException e) {
            failed(e);
        }
        return !failed;
    }

    public void close() {
        try {
            out.close();
        } catch (IOException e) {
            failed(e);
        }
    }

    private void failed(IOException e) {
        if (!failed) error("write error: " + e);
        failed = true;
    }

    // ----------------------------------------------------------------- bytes

    private void mark(int c) {
        try {
            out.write(c);
        } catch (IOException e) {
            failed(e);
        }
    }

    private void count(int n) {
        while ((n & ~0x7f) != 0) {
            mark((n & 0x7f) | 0x80);
            n >>>= 7;
        }
        mark(n);
    }

    private void bytes(byte[] b) {
        count(b.length);
        try {
            out.write(b);
        } catch (IOException e) {
            failed(e);
        }
    }

    private void name(String s) {
        Integer n = (Integer) names.get(s);
        if (n != null) {
            count(n.intValue());
            return;
        }
        names.put(s, Integer.valueOf(names.size() + 1));
        count(0);
        bytes(s.getBytes(StandardCharsets.UTF_8));
    }

    // ----------------------------------------------------------------- values

    private void writeObj(Base b) {
        Integer id = seen(b);
        if (id != null) {
            mark('#');
            count(id.intValue());
            return;
        }
        StreamerSupport s = b.getStreamer();
        s.setup();
        mark('O');
        name(s.__type);
        if (!s.write(this, b)) error("writing " + s.__type + " failed");
        mark('>');
    }

    private void writeValue(Object v) {
        try {
            if (v == null) mark('N');
            else if (v instanceof Aggregate) {
                Aggregate a = (Aggregate) v;
                mark('[');
                count(a.getSize());
                for (int i = 0; i < a.getSize(); i++)
                    writeValue(a.elementAt(i));
            } else if (v instanceof Object[]) {
                Object[] a = (Object[]) v;
                mark('[');
                count(a.length);
                for (int i = 0; i < a.length; i++)
                    writeValue(a[i]);
            } else if (v instanceof Base) writeObj((Base) v);
            else if (v instanceof String) {
                mark('S');
                bytes(((String) v).getBytes(StandardCharsets.UTF_8));
            } else if (v instanceof Boolean) {
                mark('Z');
                out.writeBoolean(((Boolean) v).booleanValue());
            } else if (v instanceof Character) {
                mark('C');
                out.writeChar(((Character) v).charValue());
            } else if (v instanceof Byte) {
                mark('B');
                out.writeByte(((Byte) v).byteValue());
            } else if (v instanceof Short) {
                mark('H');
                out.writeShort(((Short) v).shortValue());
            } else if (v instanceof Integer) {
                mark('I');
                out.writeInt(((Integer) v).intValue());
            } else if (v instanceof Long) {
                mark('J');
                out.writeLong(((Long) v).longValue());
            } else if (v instanceof Float) {
                mark('F');
                out.writeFloat(((Float) v).floatValue());
            } else if (v instanceof Double) {
                mark('D');
                out.writeDouble(((Double) v).doubleValue());
            } else if (v instanceof byte[]) {
                mark('$');
                bytes((byte[]) v);
            } else {
                error("cannot write object of " + v.getClass().getName());
                mark('N');
            }
        } catch (IOException e) {
            failed(e);
        }
    }

    protected void put(StreamerSupport s, int field, Object v) {
        mark(':');
        name(s.__field_names[field]);
        writeValue(v);
    }

    public void putEnum(int v, int field, int def, StreamerSupport s, EnumInfo info) {
        if (v != def) put(s, field, Integer.valueOf(v));
    }

    public void writeBaseClasses(Base o, StreamerSupport s) {
        for (int i = 0; s.baseclasses != null && i < s.baseclasses.length; i++) {
            StreamerSupport b = s.baseclasses[i];
            if (b == s || b.isDefault(o)) continue;
            mark('<');
            name(b.__type);
            b.write(this, o);
            mark('>');
        }
    }
}
