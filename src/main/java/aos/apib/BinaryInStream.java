package aos.apib;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * Reads the binary format; the format is described in BinaryOutStream. Objects of unknown types
 * and unknown fields are reported and skipped; input that breaks the format ends the reading.
 */
public class BinaryInStream extends ValueInStream {
    private final PushbackInputStream pin;
    private final DataInputStream in;
    private boolean started;
    private boolean broken;
    /** The names (types and tags) of the current top-level object, by number - 1. */
    private Vector names = new Vector();
    /** Objects begun so far in the current top-level object: the id of the next is count + 1. */
    private int count;

    public BinaryInStream(InputStream is, TypeDict dict) {
        super(dict);
        pin = new PushbackInputStream(is, 1);
        in = new DataInputStream(pin);
    }

    // ----------------------------------------------------------------- bytes

    private int read() {
        try {
            return in.read();
        } catch (IOException e) {
            throw new Broken("read error: " + e);
        }
    }

    private int peek() {
        try {
            int c = pin.read();
            if (c >= 0) pin.unread(c);
            return c;
        } catch (IOException e) {
            throw new Broken("read error: " + e);
        }
    }

    private int mustRead() {
        int c = read();
        if (c < 0) throw new Broken("unexpected end of input");
        return c;
    }

    private void expect(char e) {
        int c = mustRead();
        if (c != e) throw new Broken("expected '" + e + "' but found byte " + c);
    }

    /** An unsigned number, 7 bits a byte, low bits first; the top bit says that more follow. */
    private int count() {
        int n = 0;
        for (int shift = 0; shift < 32; shift += 7) {
            int c = mustRead();
            n |= (c & 0x7f) << shift;
            if ((c & 0x80) == 0) return n;
        }
        throw new Broken("bad number");
    }

    private byte[] bytes() {
        byte[] b = new byte[count()];
        try {
            in.readFully(b);
        } catch (EOFException e) {
            throw new Broken("unexpected end of input");
        } catch (IOException e) {
            throw new Broken("read error: " + e);
        }
        return b;
    }

    private String string() {
        return new String(bytes(), StandardCharsets.UTF_8);
    }

    /** A type name or field tag: new (0 and the text) or the number of an earlier one. */
    private String name() {
        int n = count();
        if (n == 0) {
            String s = string();
            names.addElement(s);
            return s;
        }
        if (n > names.size()) throw new Broken("unknown name number " + n);
        return (String) names.elementAt(n - 1);
    }

    // ----------------------------------------------------------------- structure

    /** After 'O': the type and the items of an object; null for an unknown type (skipped). */
    private Base object() {
        String type = name();
        Integer id = Integer.valueOf(++count);
        StreamerSupport s = lookup(type);
        if (s == null) {
            error("unknown type " + type);
            skipItems();
            return null;
        }
        return readFields(s, id);
    }

    protected void endObject(Base o, boolean ok) {
        if (!ok) {
            skipItems();
            return;
        }
        expect('>');
        notifyRead(o);
    }

    /** Skips items up to and including the '&gt;' that ends them. */
    private void skipItems() {
        for (;;) {
            int c = mustRead();
            if (c == '>') return;
            if (c == ':') {
                name();
                value();
            } else if (c == '<') {
                name();
                skipItems();
            } else throw new Broken("field expected but found byte " + c);
        }
    }

    protected Object value() {
        int c = mustRead();
        try {
            switch (c) {
                case 'N': return null;
                case 'S': return string();
                case 'Z': return Boolean.valueOf(in.readBoolean());
                case 'C': return Character.valueOf(in.readChar());
                case 'B': return Byte.valueOf(in.readByte());
                case 'H': return Short.valueOf(in.readShort());
                case 'I': return Integer.valueOf(in.readInt());
                case 'J': return Long.valueOf(in.readLong());
                case 'F': return Float.valueOf(in.readFloat());
                case 'D': return Double.valueOf(in.readDouble());
                case '$': return bytes();
                case 'O': return object();
                case '#': {
                    int id = count();
                    Object o = ids.get(Integer.valueOf(id));
                    if (o == null) error("unknown object id #" + id);
                    return o;
                }
                case '[': {
                    int n = count();
                    BaseList l = new BaseList();
                    for (int i = 0; i < n; i++)
                        l.addLast(value());
                    return l;
                }
                default:
                    throw new Broken("value expected but found byte " + c);
            }
        } catch (EOFException e) {
            throw new Broken("unexpected end of input");
        } catch (IOException e) {
            throw new Broken("read error: " + e);
        }
    }

    // ----------------------------------------------------------------- InStream

    /** The next object; null at the end of the input or once the input is found broken. */
    public Base readObject() {
        try {
            if (!started) {
                started = true;
                int c = read();
                if (c < 0) return null;
                if (c != BinaryOutStream.MAGIC[0] || read() != BinaryOutStream.MAGIC[1]
                    || read() != BinaryOutStream.MAGIC[2] || read() != BinaryOutStream.MAGIC[3])
                    throw new Broken("not a binary object stream");
            }
            while (!broken) {
                int c = read();
                if (c < 0) return null;
                if (c != 'O') throw new Broken("object expected but found byte " + c);
                names = new Vector();
                ids = new java.util.Hashtable();
                count = 0;
                Base o = object();
                if (o != null) return o;
            }
        } catch (Broken e) {
            error(e.getMessage());
            broken = true;
        }
        return null;
    }

    public void close() {
        try {
            in.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }

    public int nextField(int previous, StreamerSupport s) {
        for (;;) {
            int c = peek();
            if (c == '>') return -1;
            if (c == '<') return s.fieldCount();
            if (c != ':') throw new Broken("field expected in " + s.__type + " but found byte " + c);
            read();
            String t = name();
            int i = s.fieldNumber(t);
            if (i >= 0) {
                curStreamer = s;
                curTag = t;
                return i;
            }
            error("unknown field " + t + " in " + s.__type);
            value();
        }
    }

    /** A block of the base type, or of any type the streamer s is derived from. */
    public void readBaseClasses(Base o, StreamerSupport s, int index) {
        expect('<');
        StreamerSupport b = baseStreamer(s, name());
        if (b == null || !b.read(this, o)) skipItems();
        else expect('>');
    }
}
