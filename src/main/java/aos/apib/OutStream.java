package aos.apib;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * Writes streamable objects. A streamer's write() asks nextField() for the number of the next
 * field to write and calls the put method of its type with the value and the default instance's
 * value; the stream decides the order and may leave out values equal to the default.
 */
public abstract class OutStream {

    /** Opens the file for writing in the ASCII format, or returns null if it cannot be created. */
    public static OutStream open(String file) {
        try {
            // FileOutputStream creates the file or truncates an existing one.
            return new AsciiOutStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            System.err.println("OutStream: cannot open " + file + ": " + e);
            return null;
        }
    }

    /** Writes b in the ASCII format to ps (a dump for debugging). */
    public static void writeObject(PrintStream ps, Base b) {
        // ps is not closed here; it stays open for the caller.
        new AsciiOutStream(ps).writeObject(b);
    }

    /** Writes one object; the output is flushed. */
    public abstract boolean writeObject(Base b);

    public boolean writeMultipleObjects(BaseList l) {
        boolean ok = true;
        // &= rather than && so every object is still written after a failure. A null or empty list
        // gives true.
        for (int i = 0; l != null && i < l.getSize(); i++)
            ok &= writeObject((Base) l.elementAt(i));
        return ok;
    }

    public void close() {
    }

    public void error(String msg) {
        // The default reports to standard error.
        System.err.println("OutStream: " + msg);
    }

    /** Called by findNonApib() for a field value that is not a streamable object. */
    public void nonApib(Object o) {
    }

    /** The number of the next field of an object of streamer s to write, or -1 at the end. */
    public abstract int nextField(int previous, StreamerSupport s);

    /** Writes the base-class part of o, field number n of streamer s. */
    public abstract void writeBaseClasses(Base o, StreamerSupport s);

    public abstract void putString(String v, int field, String def, StreamerSupport s);

    public abstract void putChar(char v, int field, char def, StreamerSupport s);

    public abstract void putByte(byte v, int field, byte def, StreamerSupport s);

    public abstract void putShort(short v, int field, short def, StreamerSupport s);

    public abstract void putInt(int v, int field, int def, StreamerSupport s);

    public abstract void putLong(long v, int field, long def, StreamerSupport s);

    public abstract void putBool(boolean v, int field, boolean def, StreamerSupport s);

    public abstract void putFloat(float v, int field, float def, StreamerSupport s);

    public abstract void putDouble(double v, int field, double def, StreamerSupport s);

    public abstract void putData(byte[] v, int field, byte[] def, StreamerSupport s);

    public abstract void putFilename(String v, int field, String def, StreamerSupport s);

    public abstract void putEnum(int v, int field, int def, StreamerSupport s, EnumInfo info);

    public abstract void putObject(Base v, int field, Base def, StreamerSupport s);

    public abstract void putOther(Object v, int field, Object def, StreamerSupport s);

    public abstract void putAggregate(Base[] v, int field, Base[] def, StreamerSupport s);

    public abstract void putAggregate(Aggregate v, int field, Aggregate def, StreamerSupport s);
}
