package aos.apib;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads the binary format; the format is described in BinaryOutStream. Each readObject() reads one
 * block and gives its object 0. The fields have no tags, so a block is read with the streamers of
 * the types it names: a block that names an unknown type, or whose fields do not fit the
 * streamers, is reported and skipped.
 */
public class BinaryInStream extends InStream {
    private final DataInputStream in;
    /**
     * Once set, readObject() returns null without reading any further.
     */
    private boolean broken;
    /** The block being read, its objects and strings by number. */
    private ByteBuffer block;
    private Base[] objects;
    private String[] strings;
    /** Streamer and tag of the field being read, for addMap(). */
    private StreamerSupport curStreamer;
    private String curTag;

    public BinaryInStream(InputStream is, TypeDict dict) {
        super(dict);
        in = new DataInputStream(is);
    }

    /** Input that does not fit the format: the block is given up. */
    private static class Broken extends RuntimeException {
        Broken(String msg) {
            super(msg);
        }
    }

    /**
     * The field after previous of streamer s in the order of the format: the base-class part (field
     * number n) first, then the own fields 0..n-1, leaving out static and transient ones; -1 at the end.
     */
    static int next(int previous, StreamerSupport s) {
        int n = s.fieldCount();
        if (previous < 0 && s.baseclasses != null && s.baseclasses.length > 0) return n;
        // previous at n (after the base-class part) or negative starts again at field 0.
        for (int i = previous < 0 || previous >= n ? 0 : previous + 1; i < n; i++)
            if (!flag(s.__field_static, i) && !flag(s.__field_transient, i)) return i;
        return -1;
    }

    private static boolean flag(boolean[] flags, int i) {
        // A missing or short flag array means the flag is not set.
        return flags != null && i < flags.length && flags[i];
    }

    // ----------------------------------------------------------------- blocks

    /** The next object; null at the end of the input or once the input is found broken. */
    public Base readObject() {
        while (!broken) {
            byte[] data;
            try {
                int magic;
                try {
                    magic = in.readInt();
                } catch (EOFException e) {
                    // End of input before a magic number is the normal end.
                    return null;
                }
                if (magic != BinaryOutStream.MAGIC) throw new Broken("not a binary object stream");
                int length = in.readInt();
                // The length counts the whole block with its 8-byte magic and length; 12 leaves
                // room for the tables offset.
                if (length < 12) throw new Broken("bad block length " + length);
                data = new byte[length];
                // The first 8 bytes stay zero so offsets count from the block start, e.g. a length
                // of 40 reads 32 more bytes.
                in.readFully(data, 8, length - 8);
            } catch (EOFException e) {
                error("unexpected end of input");
                broken = true;
                return null;
            } catch (IOException e) {
                error("read error: " + e);
                broken = true;
                return null;
            } catch (Broken e) {
                error(e.getMessage());
                broken = true;
                return null;
            }
            // The whole block has been read, so an error here skips only this block and the loop
            // reads the next one.
            try {
                return readBlock(ByteBuffer.wrap(data));
            } catch (Broken e) {
                error(e.getMessage());
            } catch (BufferUnderflowException | IndexOutOfBoundsException e) {
                error("block does not fit the types: " + e);
            } catch (ClassCastException | ArrayStoreException e) {
                error("object of the wrong type: " + e);
            }
        }
        return null;
    }

    private Base readBlock(ByteBuffer b) {
        block = b;
        // The int at 8 is where the tables begin; the fields run from 12 up to there.
        int tables = b.getInt(8);
        b.position(tables);
        String[] types = new String[b.getInt()];
        int[] typeIds = new int[types.length];
        for (int k = 0; k < types.length; k++)
            typeIds[k] = b.getInt();
        strings = new String[b.getInt()];
        // After the count come the strings' end offsets, then their UTF-8 bytes; the first string
        // begins right after the offsets.
        int start = b.position() + 4 * strings.length;
        for (int k = 0; k < strings.length; k++) {
            int end = b.getInt();
            strings[k] = new String(b.array(), start, end - start, StandardCharsets.UTF_8);
            start = end;
        }
        objects = new Base[types.length];
        StreamerSupport[] streamers = new StreamerSupport[types.length];
        for (int k = 0; k < types.length; k++) {
            String type = string(typeIds[k]);
            // "Type#Class" names the Java class to make.
            int hash = type == null ? -1 : type.indexOf('#');
            streamers[k] = lookup(hash < 0 ? type : type.substring(0, hash));
            if (streamers[k] == null) throw new Broken("unknown type " + type);
            streamers[k].setup();
            // Every object is made before any field is read, so object numbers may point forward
            // or form cycles.
            objects[k] = hash < 0 ? streamers[k].newInstance() : instance(type.substring(hash + 1), streamers[k]);
        }
        b.position(12);
        for (int k = 0; k < objects.length; k++)
            if (!streamers[k].read(this, objects[k])) throw new Broken("reading " + streamers[k].__type + " failed");
        // The fields must end exactly where the tables begin, or the block does not fit its types.
        if (b.position() != tables) throw new Broken("block does not fit the types: the fields end at " + b.position()
            + ", the tables begin at " + tables);
        // Notified in reverse, so object 0 comes last.
        for (int k = objects.length - 1; k >= 0; k--)
            notifyRead(objects[k]);
        return objects.length > 0 ? objects[0] : null;
    }

    private String string(int k) {
        // -1 is null; any other number outside the table gives up the block.
        if (k == -1) return null;
        if (k < 0 || k >= strings.length) throw new Broken("bad string number " + k);
        return strings[k];
    }

    private Base object(int k) {
        if (k == -1) return null;
        if (k < 0 || k >= objects.length) throw new Broken("bad object number " + k);
        return objects[k];
    }

    public void close() {
        try {
            in.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }

    // ----------------------------------------------------------------- InStream

    public int nextField(int previous, StreamerSupport s) {
        int i = next(previous, s);
        // The base-class part (number n) has no tag, so the previous one is kept.
        if (i >= 0 && i < s.fieldCount()) {
            curStreamer = s;
            curTag = s.__field_names[i];
        }
        return i;
    }

    public void readBaseClasses(Base o, StreamerSupport s, int index) {
        for (int i = 0; s.baseclasses != null && i < s.baseclasses.length; i++)
            if (s.baseclasses[i] != s && !s.baseclasses[i].read(this, o))
                throw new Broken("reading " + s.baseclasses[i].__type + " failed");
    }

    public String getString(boolean text) {
        // The text flag makes no difference in this format.
        return string(block.getInt());
    }

    public String getFilename() {
        return string(block.getInt());
    }

    public char getChar() {
        return block.getChar();
    }

    public byte getByte() {
        return block.get();
    }

    public short getShort() {
        return block.getShort();
    }

    public int getInt() {
        return block.getInt();
    }

    public long getLong() {
        return block.getLong();
    }

    public boolean getBool() {
        return block.get() != 0;
    }

    public float getFloat() {
        return block.getFloat();
    }

    public double getDouble() {
        return block.getDouble();
    }

    public byte[] getData() {
        int n = block.getInt();
        if (n == -1) return null;
        byte[] v = new byte[n];
        block.get(v);
        return v;
    }

    public int getEnum(EnumInfo info) {
        return block.getInt();
    }

    private Base checked(Base b, StreamerSupport[] allowed) {
        // Aggregates are not checked against the allowed types.
        if (b != null && !(b instanceof Aggregate) && !isAllowed(b.getStreamer(), allowed)) {
            error("type " + b.getStreamer().__type + " is not allowed here");
            // A disallowed object is reported and the field gets null; the block goes on.
            return null;
        }
        return b;
    }

    public Base getObject(StreamerSupport[] allowed) {
        return checked(object(block.getInt()), allowed);
    }

    public Object getOther(StreamerSupport[] allowed) {
        // One kind byte: 0 null, 1 an object number, 2 a string number.
        int kind = block.get();
        if (kind == 0) return null;
        if (kind == 1) return getObject(allowed);
        if (kind == 2) return string(block.getInt());
        throw new Broken("bad value kind " + kind);
    }

    /** The elements of an aggregate, or null for a null one. */
    private Base[] elements(StreamerSupport[] allowed) {
        int n = block.getInt();
        // -1 is a null aggregate, unlike 0, an empty one.
        if (n == -1) return null;
        if (n < 0) throw new Broken("bad count " + n);
        Base[] v = new Base[n];
        for (int i = 0; i < n; i++)
            v[i] = checked(object(block.getInt()), allowed);
        return v;
    }

    public Base[] getAggregate(StreamerSupport elem, StreamerSupport[] allowed) {
        Base[] v = elements(allowed);
        if (v == null) return null;
        if (elem == null) elem = StreamerSupport.streamer;
        elem.setup();
        Base[] a = elem.new_array(v.length);
        for (int i = 0; i < a.length; i++) {
            try {
                a[i] = v[i];
            } catch (ArrayStoreException e) {
                // The element that does not fit stays null in the array.
                error("element " + v[i] + " does not fit in " + a.getClass().getComponentType().getName());
            }
        }
        return a;
    }

    public Aggregate getAggregate(Aggregate target, StreamerSupport[] allowed) {
        // Tag and streamer are those nextField() set for this field.
        StreamerSupport s = curStreamer;
        String t = curTag;
        Base[] v = elements(allowed);
        if (v == null) return null;
        // A class given for the tag replaces target; if it cannot be made, target or a new
        // aggregate is used.
        Class impl = s == null ? null : s.aggregateClass(t);
        if (impl != null) {
            try {
                target = (Aggregate) impl.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                error("cannot make " + impl.getName() + ": " + e);
            }
        }
        if (target == null) target = s != null ? s.newAggregate() : new BaseList();
        // Emptied and refilled, so a target passed in is reused and its observers are told of each
        // removal and add.
        target.empty();
        for (int i = 0; i < v.length; i++)
            target.addLast(v[i]);
        return target;
    }
}
