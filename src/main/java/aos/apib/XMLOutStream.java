package aos.apib;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Base64;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes the XML format, which XMLInStream reads. It has the structure of the ASCII format (see
 * AsciiOutStream):
 * <pre>
 * &lt;?xml version="1.0" encoding="UTF-8"?&gt;
 * &lt;apib&gt;
 *   &lt;object type="Employee" id="1"&gt;            an object; ids count from 1 in each top-level object
 *     &lt;base type="Record"&gt;                     the base-class part (left out when it has only defaults)
 *       &lt;field name="name"&gt;&lt;string&gt;Ann&lt;/string&gt;&lt;/field&gt;
 *     &lt;/base&gt;
 *     &lt;field name="salary"&gt;&lt;double&gt;5.0&lt;/double&gt;&lt;/field&gt;
 *   &lt;/object&gt;
 * &lt;/apib&gt;
 * </pre>
 * A field (named by its tag without the ':') holds one value: &lt;string&gt;, &lt;char&gt;, &lt;bool&gt;
 * (true/false), &lt;byte&gt;, &lt;short&gt;, &lt;int&gt;, &lt;long&gt;, &lt;float&gt;, &lt;double&gt; with the text
 * Java writes; &lt;enum&gt; with the member's tag without ':' (or the number when it has no member);
 * &lt;data&gt; with Base64 text; &lt;null/&gt;; an &lt;object&gt;; &lt;ref id="n"/&gt; for an object written
 * before (shared objects, cycles); &lt;list&gt; holding the values of an aggregate.
 * Fields equal to the default instance's are left out. The &lt;apib&gt; element is closed by close();
 * each writeObject() flushes the output.
 */
public class XMLOutStream extends ValueOutStream {
    private final OutputStream os;
    private XMLStreamWriter out;
    private boolean started;
    private int depth;

    public XMLOutStream(OutputStream os) {
        this.os = os;
        try {
            // On failure out stays null: writeObject() returns false and close() does nothing.
            out = XMLOutputFactory.newInstance().createXMLStreamWriter(os, "UTF-8");
        } catch (XMLStreamException e) {
            error("cannot write XML: " + e);
        }
    }

    private void start() throws XMLStreamException {
        // The header and <apib> are written once, on first use.
        if (started) return;
        started = true;
        out.writeStartDocument("UTF-8", "1.0");
        out.writeCharacters("\n");
        out.writeStartElement("apib");
    }

    public boolean writeObject(Base b) {
        if (out == null) return false;
        // A fresh id map per top-level object, so ids restart at 1 and no ref points into an
        // earlier object.
        ids = new java.util.IdentityHashMap();
        try {
            start();
            // Objects directly under <apib> are indented one level.
            depth = 1;
            writeObj(b);
            out.flush();
            return true;
        } catch (XMLStreamException e) {
            error("write error: " + e);
            return false;
        }
    }

    public void close() {
        if (out == null) return;
        try {
            // Writes the header if nothing was written yet, so even an unused stream ends as a
            // complete document.
            start();
            out.writeCharacters("\n");
            out.writeEndElement();
            out.writeEndDocument();
            out.writeCharacters("\n");
            out.close();
            // Closing an XMLStreamWriter does not close its underlying output, so os is closed
            // here.
            os.close();
        } catch (XMLStreamException | IOException e) {
            error("write error: " + e);
        }
    }

    private void indent() throws XMLStreamException {
        out.writeCharacters("\n");
        for (int i = 0; i < depth; i++)
            out.writeCharacters("  ");
    }

    private void writeObj(Base b) throws XMLStreamException {
        Integer id = seen(b);
        if (id != null) {
            out.writeEmptyElement("ref");
            out.writeAttribute("id", id.toString());
            return;
        }
        StreamerSupport s = b.getStreamer();
        s.setup();
        indent();
        out.writeStartElement("object");
        out.writeAttribute("type", s.__type);
        out.writeAttribute("id", ids.get(b).toString());
        depth++;
        if (!s.write(this, b)) error("writing " + s.__type + " failed");
        depth--;
        indent();
        out.writeEndElement();
    }

    private void element(String name, String text) throws XMLStreamException {
        out.writeStartElement(name);
        // "a\rb" is written as "a", &#13;, "b".
        for (int i = 0, j; i < text.length(); i = j + 1) {
            // a carriage return would be read back as a newline unless written as a reference
            j = text.indexOf('\r', i);
            if (j < 0) j = text.length();
            out.writeCharacters(text.substring(i, j));
            if (j < text.length()) out.writeEntityRef("#13");
        }
        out.writeEndElement();
    }

    private void writeValue(Object v) throws XMLStreamException {
        if (v == null) out.writeEmptyElement("null");
        else if (v instanceof Aggregate || v instanceof Object[]) {
            out.writeStartElement("list");
            depth++;
            if (v instanceof Aggregate) {
                Aggregate a = (Aggregate) v;
                for (int i = 0; i < a.getSize(); i++)
                    writeValue(a.elementAt(i));
            } else {
                Object[] a = (Object[]) v;
                for (int i = 0; i < a.length; i++)
                    writeValue(a[i]);
            }
            depth--;
            out.writeEndElement();
        } else if (v instanceof Base) writeObj((Base) v);
        else if (v instanceof String) element("string", (String) v);
        else if (v instanceof Boolean) element("bool", v.toString());
        else if (v instanceof Character) element("char", v.toString());
        else if (v instanceof Byte) element("byte", v.toString());
        else if (v instanceof Short) element("short", v.toString());
        else if (v instanceof Integer) element("int", v.toString());
        else if (v instanceof Long) element("long", v.toString());
        else if (v instanceof Float) element("float", v.toString());
        else if (v instanceof Double) element("double", v.toString());
        else if (v instanceof byte[]) element("data", Base64.getEncoder().encodeToString((byte[]) v));
        else {
            error("cannot write object of " + v.getClass().getName());
            // A value that cannot be written becomes <null/>, so the document stays well formed.
            out.writeEmptyElement("null");
        }
    }

    private void startField(StreamerSupport s, int field) throws XMLStreamException {
        indent();
        out.writeStartElement("field");
        String t = s.__field_names[field];
        // The leading ':' of a tag is stripped from the name.
        out.writeAttribute("name", t.startsWith(":") ? t.substring(1) : t);
    }

    protected void put(StreamerSupport s, int field, Object v) {
        try {
            startField(s, field);
            writeValue(v);
            out.writeEndElement();
        } catch (XMLStreamException e) {
            error("write error: " + e);
        }
    }

    public void putEnum(int v, int field, int def, StreamerSupport s, EnumInfo info) {
        if (v == def) return;
        int i = info == null ? -1 : info.findIndex(v);
        try {
            startField(s, field);
            // A value with no enum member is written as its number.
            String t = i < 0 ? Integer.toString(v) : info.fields[i];
            element("enum", t.startsWith(":") ? t.substring(1) : t);
            out.writeEndElement();
        } catch (XMLStreamException e) {
            error("write error: " + e);
        }
    }

    public void writeBaseClasses(Base o, StreamerSupport s) {
        for (int i = 0; s.baseclasses != null && i < s.baseclasses.length; i++) {
            StreamerSupport b = s.baseclasses[i];
            // The base part is skipped when it is s itself or holds only default values.
            if (b == s || b.isDefault(o)) continue;
            try {
                indent();
                out.writeStartElement("base");
                out.writeAttribute("type", b.__type);
                depth++;
                b.write(this, o);
                depth--;
                indent();
                out.writeEndElement();
            } catch (XMLStreamException e) {
                error("write error: " + e);
            }
        }
    }
}
