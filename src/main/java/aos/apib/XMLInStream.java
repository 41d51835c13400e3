package aos.apib;

import java.io.InputStream;
import java.util.Base64;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads the XML format; the format is described in XMLOutStream. Objects are read one by one as
 * the input goes (the root element need not be closed before the last object is used). Objects of
 * unknown types, unknown fields and unknown elements are reported and skipped; input that is not
 * well-formed ends the reading.
 */
public class XMLInStream extends ValueInStream implements XMLStreamConstants {
    private XMLStreamReader in;
    /** Elements open at the current event. */
    private int depth;
    /** The current event is to be returned again by the next call of next(). */
    private boolean held;

    public XMLInStream(InputStream is, TypeDict dict) {
        super(dict);
        try {
            XMLInputFactory f = XMLInputFactory.newInstance();
            f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            in = f.createXMLStreamReader(is);
        } catch (XMLStreamException e) {
            error("cannot read XML: " + e.getMessage());
        }
    }

    // ----------------------------------------------------------------- events

    /** The next start or end of an element, or the end of the document; text between is skipped. */
    private int next() {
        if (held) {
            held = false;
            return in.getEventType();
        }
        try {
            for (;;) {
                int e = in.next();
                if (e == START_ELEMENT) depth++;
                else if (e == END_ELEMENT) depth--;
                if (e == START_ELEMENT || e == END_ELEMENT || e == END_DOCUMENT) return e;
            }
        } catch (XMLStreamException e) {
            throw new Broken(e.getMessage());
        }
    }

    /** Skips to the end of the element open at level d (the one just begun when d == depth). */
    private void skipTo(int d) {
        while (depth >= d)
            if (next() == END_DOCUMENT) throw new Broken("unexpected end of input");
    }

    /** The text of the element just begun, up to its end. */
    private String text() {
        try {
            String t = in.getElementText();
            depth--;
            return t;
        } catch (XMLStreamException e) {
            throw new Broken(e.getMessage());
        }
    }

    private String attr(String name) {
        return in.getAttributeValue(null, name);
    }

    // ----------------------------------------------------------------- structure

    /** At &lt;object&gt;: the object; null for an unknown type (skipped). */
    private Base object() {
        String type = attr("type");
        StreamerSupport s = lookup(type);
        if (s == null) {
            error("unknown type " + type);
            skipTo(depth);
            return null;
        }
        String id = attr("id");
        int d = depth;
        Base o = readFields(s, id);
        if (depth >= d) skipTo(d);
        return o;
    }

    /** After the fields: nextField() has read the end of the object. */
    protected void endObject(Base o, boolean ok) {
        if (ok) notifyRead(o);
    }

    protected Object value() {
        int e = next();
        if (e != START_ELEMENT) {
            held = true;
            error("value expected");
            return null;
        }
        String n = in.getLocalName();
        try {
            switch (n) {
                case "null": skipTo(depth); return null;
                case "string": return text();
                case "char": {
                    String t = text();
                    if (t.length() == 1) return Character.valueOf(t.charAt(0));
                    error("character expected but found \"" + t + "\"");
                    return null;
                }
                case "bool": return Boolean.valueOf(text().trim());
                case "byte": return Byte.valueOf(text().trim());
                case "short": return Short.valueOf(text().trim());
                case "int": return Integer.valueOf(text().trim());
                case "long": return Long.valueOf(text().trim());
                case "float": return Float.valueOf(text().trim());
                case "double": return Double.valueOf(text().trim());
                case "enum": {
                    String t = text().trim();
                    try {
                        return Integer.valueOf(t);
                    } catch (NumberFormatException x) {
                        return t;
                    }
                }
                case "data": return Base64.getDecoder().decode(text().trim());
                case "ref": {
                    String id = attr("id");
                    skipTo(depth);
                    Object o = ids.get(id);
                    if (o == null) error("unknown object id " + id);
                    return o;
                }
                case "list": {
                    BaseList l = new BaseList();
                    while (next() == START_ELEMENT) {
                        held = true;
                        l.addLast(value());
                    }
                    return l;
                }
                case "object": return object();
                default:
                    error("unknown value <" + n + ">");
                    skipTo(depth);
                    return null;
            }
        } catch (IllegalArgumentException x) { // bad numbers and Base64 text
            error("bad <" + n + "> value: " + x.getMessage());
            return null;
        }
    }

    // ----------------------------------------------------------------- InStream

    /** The next object; null at the end of the input or once the input is found broken. */
    public Base readObject() {
        try {
            while (in != null) {
                int e = next();
                if (e == END_DOCUMENT) in = null;
                if (e != START_ELEMENT) return null;
                String n = in.getLocalName();
                if (n.equals("apib") && depth == 1) continue;
                if (!n.equals("object")) {
                    error("object expected but found <" + n + ">");
                    skipTo(depth);
                    continue;
                }
                ids = new java.util.Hashtable();
                Base o = object();
                if (o != null) return o;
            }
        } catch (Broken x) {
            error(x.getMessage());
            in = null;
        }
        return null;
    }

    public void close() {
        try {
            if (in != null) in.close();
        } catch (XMLStreamException e) {
            // nothing left to do
        }
    }

    public int nextField(int previous, StreamerSupport s) {
        for (;;) {
            int e = next();
            if (e == END_DOCUMENT) throw new Broken("unexpected end of input");
            String n = in.getLocalName();
            if (e == END_ELEMENT) {
                if (n.equals("field")) continue;
                return -1;
            }
            if (n.equals("base")) return s.fieldCount();
            if (n.equals("field")) {
                String t = attr("name");
                int i = t == null ? -1 : s.fieldNumber(t);
                if (i >= 0) {
                    curStreamer = s;
                    curTag = t;
                    return i;
                }
                error("unknown field " + t + " in " + s.__type);
            } else error("unexpected <" + n + "> in " + s.__type);
            skipTo(depth);
        }
    }

    /** At &lt;base&gt;: the part of o that the base type, or any type s is derived from, describes. */
    public void readBaseClasses(Base o, StreamerSupport s, int index) {
        if (in.getEventType() != START_ELEMENT || !in.getLocalName().equals("base")) {
            error("base-class block expected in " + s.__type);
            return;
        }
        int d = depth;
        StreamerSupport b = baseStreamer(s, attr("type"));
        if (b != null) b.read(this, o);
        if (depth >= d) skipTo(d);
    }
}
