package aos.apib;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * Deep equality, hash codes and copies of streamable objects, driven by their streamers' field
 * tables. Static and transient fields do not take part.
 */
public class Util {

    /** A hash of the type and of the values of all fields, base-class fields included. */
    public static int hashCode(Base b) {
        StreamerSupport s = b.getStreamer();
        // The type name seeds the hash, so objects of different types with equal fields tend to
        // hash apart.
        int h = s.__type == null ? 0 : s.__type.hashCode();
        // Walks from the object's streamer up through its base-class streamers.
        for (; s != null; s = next(s)) {
            for (int i = 0; i < s.fieldCount(); i++)
                if (counts(s, i)) h = 31 * h + hashOf(GetStream.instance.get(s, b, i));
        }
        return h;
    }

    /** True if a and b have the same streamer and equal values in all fields. */
    public static boolean equals(Base a, Base b) {
        if (a == b) return true;
        if (a == null || b == null) return false;
        StreamerSupport s = a.getStreamer();
        // Objects are never equal when their streamers differ, even if all field values match.
        if (s != b.getStreamer()) return false;
        for (; s != null; s = next(s)) {
            for (int i = 0; i < s.fieldCount(); i++)
                if (counts(s, i) && !same(GetStream.instance.get(s, a, i), GetStream.instance.get(s, b, i)))
                    return false;
        }
        return true;
    }

    /**
     * A copy of b and of everything it holds, made by writing it out and reading it back with the
     * types of dict (the global registry when dict is null). Objects shared within b stay shared.
     */
    public static Base deepCopy(Base b, TypeDict dict) {
        if (b == null) return null;
        StringWriter w = new StringWriter();
        AsciiOutStream out = new AsciiOutStream(w);
        // With ids, objects shared within b are written once and referenced, so the copy shares
        // them the same way.
        out.output_ids = true;
        out.writeObject(b);
        return new AsciiInStream(new StringReader(w.toString()), dict).readObject();
    }

    private static StreamerSupport next(StreamerSupport s) {
        s.setup();
        StreamerSupport b = s.getBaseClassStreamer();
        // A streamer that is its own base ends the chain.
        return b == s ? null : b;
    }

    private static boolean counts(StreamerSupport s, int i) {
        // Flag arrays shorter than the field table leave the remaining fields counted.
        return !(s.__field_static != null && i < s.__field_static.length && s.__field_static[i])
            && !(s.__field_transient != null && i < s.__field_transient.length && s.__field_transient[i]);
    }

    private static int hashOf(Object v) {
        if (v == null) return 0;
        // Arrays and aggregates hash by their elements, as same() compares them, so equal objects
        // get equal hashes.
        if (v instanceof Object[]) {
            int h = 1;
            Object[] a = (Object[]) v;
            for (int i = 0; i < a.length; i++)
                h = 31 * h + hashOf(a[i]);
            return h;
        }
        if (v instanceof Aggregate) {
            int h = 1;
            Aggregate a = (Aggregate) v;
            for (int i = 0; i < a.getSize(); i++)
                h = 31 * h + hashOf(a.elementAt(i));
            return h;
        }
        if (v instanceof byte[]) return Arrays.hashCode((byte[]) v);
        // Other primitive arrays are wrapped so they hash by content: two separate int[] {1, 2}
        // hash alike.
        if (v.getClass().isArray()) return Arrays.deepHashCode(new Object[] {v});
        return v.hashCode();
    }

    private static boolean same(Object x, Object y) {
        if (x == y) return true;
        if (x == null || y == null) return false;
        if (x instanceof Object[] && y instanceof Object[]) {
            Object[] a = (Object[]) x, b = (Object[]) y;
            if (a.length != b.length) return false;
            for (int i = 0; i < a.length; i++)
                if (!same(a[i], b[i])) return false;
            return true;
        }
        if (x instanceof Aggregate && y instanceof Aggregate) {
            Aggregate a = (Aggregate) x, b = (Aggregate) y;
            if (a.getSize() != b.getSize()) return false;
            for (int i = 0; i < a.getSize(); i++)
                if (!same(a.elementAt(i), b.elementAt(i))) return false;
            return true;
        }
        if (x instanceof byte[] && y instanceof byte[]) return Arrays.equals((byte[]) x, (byte[]) y);
        // Primitive arrays compare by content only when of the same class; an int[] and a long[]
        // fall through to equals().
        if (x.getClass().isArray() && x.getClass() == y.getClass())
            return Arrays.deepEquals(new Object[] {x}, new Object[] {y});
        return x.equals(y);
    }
}
