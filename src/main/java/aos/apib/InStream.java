package aos.apib;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/**
 * Reads streamable objects. A streamer's read() asks nextField() for the number of the next field
 * in the input and calls the get method of that field's type; the stream decides the order.
 * Subclasses give the format (AsciiInStream; binary and XML streams are opened by class name).
 */
public abstract class InStream {
    /** Dictionary of the types built at run time from definition files. */
    public static TypeDict reflected = new TypeDict();

    protected TypeDict dict;
    private ErrorHandler handler;

    protected InStream(TypeDict dict) {
        this.dict = dict;
    }

    /** Opens the file, or returns null if it cannot be read. */
    public static InStream open(String file, TypeDict dict) {
        File f = new File(file);
        // A missing or unreadable file gives null rather than an exception.
        if (!f.isFile() || !f.canRead()) return null;
        try {
            return open(new FileInputStream(f), dict);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Opens a stream in the format its first bytes show: "&lt;?xml" is XML, other text starting
     * with '&lt;' is ASCII, anything else binary.
     */
    public static InStream open(InputStream is, TypeDict dict) {
        BufferedInputStream in = new BufferedInputStream(is);
        String kind = "Binary";
        try {
            // The first bytes are only peeked at. If more than 64 bytes are read, the mark may be
            // lost; reset() then throws and open() returns null.
            in.mark(64);
            int c;
            do {
                c = in.read();
            } while (c == ' ' || c == '\t' || c == '\r' || c == '\n');
            // "<?" is taken as XML, and '<' followed by anything else as ASCII.
            if (c == '<') kind = in.read() == '?' ? "XML" : "Ascii";
            else if (c < 0) kind = "Ascii";
            in.reset();
        } catch (IOException e) {
            return null;
        }
        if (kind.equals("Ascii")) return new AsciiInStream(in, dict);
        // The binary and XML readers are found by name. If the class cannot be loaded, the result
        // is null with a message.
        return openByName("aos.apib." + kind + "InStream", in, dict);
    }

    /** Opens a stream of another format through its (InputStream, TypeDict) constructor. */
    private static InStream openByName(String cls, InputStream in, TypeDict dict) {
        try {
            // The class needs a public constructor taking (InputStream, TypeDict).
            return (InStream) Class.forName(cls).getConstructor(InputStream.class, TypeDict.class)
                .newInstance(in, dict);
        } catch (Exception e) {
            System.err.println("InStream: cannot open " + cls + ": " + e);
            return null;
        }
    }

    /** Reads one object from gzip-compressed data. */
    public static Base fromGZIP(byte[] data, TypeDict dict) throws IOException {
        // GZIPInputStream reads the gzip header here, so data that is not gzip throws IOException.
        InStream in = open(new GZIPInputStream(new ByteArrayInputStream(data)), dict);
        if (in == null) throw new IOException("unknown data format");
        try {
            return in.readObject();
        } finally {
            // Closed even when readObject() throws.
            in.close();
        }
    }

    /** The streamer for a type name: from the dictionary, or the global registry when there is none. */
    protected StreamerSupport lookup(String type) {
        // A stream with no dictionary resolves names through the global registry.
        return dict != null ? dict.find(type) : StreamerSupport.getStreamer(type);
    }

    /** A new object of the named class, or of the streamer's class if that one cannot be made. */
    protected Base instance(String cls, StreamerSupport s) {
        try {
            // Loaded through TypeDict.initLoader(). Load, link and constructor failures all fall
            // back to the streamer's own class.
            Object o = Class.forName(cls, true, TypeDict.initLoader()).getDeclaredConstructor().newInstance();
            if (o instanceof Base) return (Base) o;
        } catch (Exception | LinkageError e) {
            // made by the streamer below
        }
        // Also reached when the class exists but is not a Base.
        error("cannot make " + cls + ", made " + s.__type);
        return s.newInstance();
    }

    /** Tells o, if it wants to know, that it has been read. */
    protected void notifyRead(Base o) {
        if (o instanceof ReadObjectNotifier) ((ReadObjectNotifier) o).readObjectNotify(this);
    }

    public void registerErrorHandler(ErrorHandler h) {
        handler = h;
    }

    public void error(String msg) {
        // A handler, once set, replaces the standard-error output.
        if (handler != null) handler.error(msg);
        else System.err.println("InStream: " + msg);
    }

    /** The next object, or null at the end of the input. */
    public abstract Base readObject();

    /** All the objects up to the end of the input. */
    public BaseList readMultipleObjects() {
        BaseList l = new BaseList();
        Base b;
        // Stops at the first null; objects keep their input order.
        while ((b = readObject()) != null)
            l.addLast(b);
        return l;
    }

    public void close() {
    }

    /** The number of the next field of an object of streamer s, or -1 at its end. */
    public abstract int nextField(int previous, StreamerSupport s);

    /** Reads the base-class part of o, for field number n of streamer s. */
    public abstract void readBaseClasses(Base o, StreamerSupport s, int index);

    public abstract String getString(boolean text);

    public abstract char getChar();

    public abstract byte getByte();

    public abstract short getShort();

    public abstract int getInt();

    public abstract long getLong();

    public abstract boolean getBool();

    public abstract float getFloat();

    public abstract double getDouble();

    public abstract byte[] getData();

    public abstract String getFilename();

    public abstract int getEnum(EnumInfo info);

    public abstract Base getObject(StreamerSupport[] allowed);

    public abstract Object getOther(StreamerSupport[] allowed);

    /** An array aggregate; elem makes the array. */
    public abstract Base[] getAggregate(StreamerSupport elem, StreamerSupport[] allowed);

    /** An Aggregate; target (if not null) is emptied and filled. */
    public abstract Aggregate getAggregate(Aggregate target, StreamerSupport[] allowed);

    /** True if the streamer s is one of the allowed ones (or derived from one); null allows all. */
    protected boolean isAllowed(StreamerSupport s, StreamerSupport[] allowed) {
        // A null or empty list allows every streamer, and so does a null entry within it.
        if (allowed == null || allowed.length == 0) return true;
        for (int i = 0; i < allowed.length; i++)
            if (allowed[i] == null || s.derivedFrom(allowed[i])) return true;
        return false;
    }
}
