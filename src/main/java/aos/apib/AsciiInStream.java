package aos.apib;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Hashtable;

/**
 * Reads the ASCII (text) format; the syntax is described in AsciiOutStream. Blanks are spaces,
 * tabs, carriage returns and newlines. A field of a base class may be given either inside a nested
 * block of the base type or directly among the object's own fields. Unknown fields are reported
 * and skipped.
 */
public class AsciiInStream extends ValueInStream {
    private final PushbackReader in;

    public AsciiInStream(InputStream is, TypeDict dict) {
        // ISO-8859-1 maps each byte to one character and matches the writer.
        this(new InputStreamReader(is, StandardCharsets.ISO_8859_1), dict);
    }

    public AsciiInStream(Reader r, TypeDict dict) {
        super(dict);
        in = new PushbackReader(r, 1024);
    }

    // ----------------------------------------------------------------- characters

    private int read() {
        try {
            return in.read();
        } catch (IOException e) {
            // Reported, then -1, so the parser treats a read error as end of input.
            error("read error: " + e);
            return -1;
        }
    }

    private void unread(int c) {
        // End of input is never pushed back, so peek() at the end keeps returning -1.
        if (c < 0) return;
        try {
            in.unread(c);
        } catch (IOException e) {
            error("read error: " + e);
        }
    }

    private static boolean blank(int c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f';
    }

    /** The next character after blanks, left in the input. */
    private int peek() {
        int c;
        do {
            c = read();
        } while (blank(c));
        unread(c);
        return c;
    }

    private static boolean wordChar(int c) {
        // Word characters stop at the punctuation that starts or ends tokens, so "12>" gives the
        // word "12".
        return c >= 0 && !blank(c) && "<>[]\":#$".indexOf(c) < 0;
    }

    /** A run of word characters (a type name, tag or number). */
    private String word() {
        StringBuilder b = new StringBuilder();
        int c;
        while (wordChar(c = read()))
            b.append((char) c);
        // The character that ended the word is left for the caller.
        unread(c);
        return b.toString();
    }

    private boolean expect(char e) {
        int c = peek();
        if (c == e) {
            read();
            return true;
        }
        error("expected '" + e + "' but found " + (c < 0 ? "end of input" : "'" + (char) c + "'"));
        return false;
    }

    private String quoted() {
        read(); // the opening quote
        StringBuilder b = new StringBuilder();
        int c;
        // Returns what was read so far when the closing quote is missing.
        while ((c = read()) != '"') {
            if (c < 0) {
                error("unterminated string");
                break;
            }
            if (c == '\\') {
                c = read();
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 'r': c = '\r'; break;
                    case 't': c = '\t'; break;
                    case 'u':
                        char[] h = new char[4];
                        for (int i = 0; i < 4; i++)
                            h[i] = (char) read();
                        try {
                            c = Integer.parseInt(new String(h), 16);
                        } catch (NumberFormatException e) {
                            error("bad escape \\u" + new String(h));
                        }
                        break;
                    // Any other escaped character stands for itself, so \" and \\ give " and \.
                    default:
                        break;
                }
                // After a backslash at end of input nothing is appended; the next read also gives
                // -1 and reports the unterminated string.
                if (c < 0) continue;
            }
            b.append((char) c);
        }
        return b.toString();
    }

    // ----------------------------------------------------------------- values

    /** Reads any value; see AsciiOutStream. Numbers give Integer, Long or Double. */
    protected Object value() {
        int c = peek();
        switch (c) {
            case -1:
                error("value expected at end of input");
                return null;
            case '"':
                return quoted();
            case '<':
                read();
                return objectBody();
            case '[': {
                read();
                BaseList l = new BaseList();
                int e;
                // Stops at '>' and end of input too, so a missing ']' does not run past the
                // enclosing object; expect then reports it.
                while ((e = peek()) != ']' && e != '>' && e >= 0)
                    l.addLast(value());
                expect(']');
                return l;
            }
            case '#': {
                read();
                String id = word();
                // Ids count only within the current top-level object, and an id must be read
                // before it is referred to.
                Object o = ids.get(id);
                if (o == null) error("unknown object id #" + id);
                return o;
            }
            case '$': {
                read();
                if (peek() != '"') {
                    error("data expected after '$'");
                    return null;
                }
                try {
                    return Base64.getDecoder().decode(quoted());
                } catch (IllegalArgumentException e) {
                    error("bad data: " + e.getMessage());
                    return null;
                }
            }
            case ':':
                read();
                String t = word();
                if (t.equals("true")) return Boolean.TRUE;
                if (t.equals("false")) return Boolean.FALSE;
                // Any other :WORD comes back with its colon, e.g. ":RED", as an enum member tag.
                return ":" + t;
            default: {
                String w = word();
                if (w.length() == 0) {
                    // The stray character is consumed so the caller does not loop on it; '>' and
                    // ']' are left to close the enclosing object or list.
                    if (c != '>' && c != ']') read();
                    error("value expected but found '" + (char) c + "'");
                    return null;
                }
                if (w.equals("nil")) return null;
                if (w.equals("true")) return Boolean.TRUE;
                if (w.equals("false")) return Boolean.FALSE;
                try {
                    long l = Long.parseLong(w);
                    // "12" gives Integer 12; "5000000000" does not fit an int and gives Long.
                    if (l == (int) l) return Integer.valueOf((int) l);
                    return Long.valueOf(l);
                } catch (NumberFormatException e) {
                    // not a whole number
                }
                try {
                    // Accepts what Double.toString writes, e.g. "1.5E10", "NaN" and "Infinity".
                    return Double.valueOf(w);
                } catch (NumberFormatException e) {
                    error("bad value " + w);
                    return null;
                }
            }
        }
    }

    /** After '&lt;': the type, optional class and id, the fields and the closing '&gt;'. */
    private Base objectBody() {
        String type = word();
        StreamerSupport s = lookup(type);
        if (s == null) {
            error("unknown type " + type);
            skipRest();
            return null;
        }
        String cls = null;
        int c = read();
        // '#' right after the type is the class, '#' after a blank is the id: "<T#pkg.C #3" has
        // class pkg.C and id 3.
        if (c == '#') {
            StringBuilder b = new StringBuilder();
            // '$' is not a word character but is taken here, so nested class names such as
            // Outer$Inner are read whole.
            while (wordChar(c = read()) || c == '$')
                b.append((char) c);
            unread(c);
            cls = b.toString();
        } else unread(c);
        String id = null;
        if (peek() == '#') {
            read();
            id = word();
        }
        return readFields(s, id, cls);
    }

    protected void endObject(Base o, boolean ok) {
        // notifyRead only for an object whose fields were read and whose '>' was found; otherwise
        // the rest is skipped.
        if (ok && expect('>')) notifyRead(o);
        else skipRest();
    }

    /** Skips to the '&gt;' that closes the current object. */
    private void skipRest() {
        // Depth counts nested '<' and '>'; a string is skipped whole so a '>' inside it does not
        // close the object. Stops at end of input.
        int depth = 1, c;
        while (depth > 0 && (c = read()) >= 0) {
            if (c == '"') {
                unread(c);
                quoted();
            } else if (c == '<') depth++;
            else if (c == '>') depth--;
        }
    }

    /** Skips the value of an unknown field; a :WORD that is a tag of s is left for the next field. */
    private void skipValue(StreamerSupport s) {
        if (peek() == ':') {
            read();
            String w = word();
            // A tag of s means the unknown field had no value; ":WORD " is pushed back in reverse,
            // since pushback is last in first out, and is read as the next tag. It must fit the
            // 1024-character pushback buffer.
            if (s.fieldNumber(w) >= 0) {
                unread(' ');
                for (int i = w.length() - 1; i >= 0; i--)
                    unread(w.charAt(i));
                unread(':');
            }
            return;
        }
        value();
    }

    // ----------------------------------------------------------------- InStream

    /** The next object (a top-level aggregate gives a BaseList); objects of unknown types are reported and skipped. */
    public Base readObject() {
        for (;;) {
            int c = peek();
            if (c < 0) return null;
            // A BaseList is a Base, so a top-level aggregate fits the return type.
            if (c == '[') return (Base) value();
            if (c != '<') {
                error("'<' expected but found '" + (char) c + "'");
                // Skips to the next '<' so reading can go on with the next object.
                while ((c = read()) >= 0 && c != '<')
                    ;
                if (c < 0) return null;
            } else read();
            // Ids start afresh for each top-level object, as the writer numbers them per
            // writeObject().
            ids = new Hashtable();
            Base o = objectBody();
            // A null object (unknown type) was skipped; the loop goes on to the next one.
            if (o != null) return o;
        }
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
            if (c == '>' || c < 0) return -1;
            // fieldCount() is the field number that stands for the base-class block.
            if (c == '<') return s.fieldCount();
            if (c != ':') {
                error("field tag expected in " + s.__type + " but found '" + (char) c + "'");
                return -1;
            }
            read();
            String t = ":" + word();
            int i = s.fieldNumber(t);
            if (i >= 0) {
                curStreamer = s;
                curTag = t;
                return i;
            }
            // The unknown field is reported and its value skipped, then the loop reads the next
            // tag.
            error("unknown field " + t + " in " + s.__type);
            skipValue(s);
        }
    }

    /** A nested block of the base type, or of any type the streamer s is derived from. */
    public void readBaseClasses(Base o, StreamerSupport s, int index) {
        if (!expect('<')) return;
        StreamerSupport b = baseStreamer(s, word());
        // No streamer for the block's type name here: the whole block is skipped.
        if (b == null) {
            skipRest();
            return;
        }
        if (!b.read(this, o) || !expect('>')) skipRest();
    }
}
