package aos.apib;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.apic.boot.ClassDef;
import aos.apib.apic.boot.FieldDef;
import aos.apib.apic.boot.TypeEnum;
import aos.gui.AggDesc;
import aos.gui.TaggedList;
import aos.jack.dicts.BAPI_Text;
import aos.jack.sim.models.JACKSimCommand;
import aos.jack.sim.models.JACKSimSetAltitude;
import aos.util.DVString;
import aos.util.DefValue;
import aos.util.JacobUtils;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The ASCII format: the exact text written, reading of hand-written text, recovery from bad input,
 * field numbering, copies and list events.
 */
class AsciiStreamTest {

    static TypeDict dict() {
        TypeDict d = new TypeDict();
        // Every type read in these tests must be registered here; an unknown type name is reported
        // and skipped.
        d.initialize("Init__classes");
        d.initialize("aos.apib.apic.boot.Init__boot");
        d.initialize("aos.util.Init__defvalue");
        d.initialize("aos.jack.sim.models.Init__commands");
        d.add("TaggedList", TaggedList.streamer);
        d.add("AggDesc", AggDesc.streamer);
        d.add("BAPI_Text", BAPI_Text.streamer);
        return d;
    }

    static String write(Base b) {
        StringWriter w = new StringWriter();
        new AsciiOutStream(w).writeObject(b);
        return w.toString();
    }

    static Base read(String s, TypeDict d) {
        return new AsciiInStream(new StringReader(s), d).readObject();
    }

    static FieldDef field(String name, int type) {
        FieldDef f = new FieldDef();
        f.name = name;
        f.type = type;
        return f;
    }

    @Test
    void objectsWrittenReadBackEqual() {
        TypeDict d = dict();
        // Record, reached through its dictionary and set through its streamer
        StreamerSupport rs = d.find("Record");
        Base rec = rs.newInstance();
        // The value goes in through the streamer. Its quotes and newline come out escaped, as the
        // expected text shows.
        SetStream.instance.set(rs, rec, rs.findFieldIndex("name"), "Ann \"A\"\n");
        // The field is found with or without its leading colon.
        SetStream.instance.set(rs, rec, rs.findFieldIndex(":age"), "42");
        String rt = write(rec);
        assertEquals("<Record #1 :name \"Ann \\\"A\\\"\\n\" :age 42>\n", rt);
        assertEquals(rec, read(rt, d));

        // aggregate of nested objects, enum, a non-default boolean and defaults left out
        ClassDef c = new ClassDef();
        c.name = "Employee";
        c.useDeepEquals = false;
        FieldDef salary = field("salary", TypeEnum.DOUBLE);
        salary.isPublic = false;
        c.fields = new FieldDef[] { field("id", TypeEnum.INT), salary };
        String ct = write(c);
        assertTrue(ct.contains(":useDeepEquals :false"), ct);
        // The ClassDef is #1 and the id field #2, so salary is #3; ids count in writing order.
        assertTrue(ct.contains("<Field #3 :name \"salary\" :type :DOUBLE :isPublic :false>"), ct);
        assertFalse(ct.contains(":comment") || ct.contains(":isHidden") || ct.contains(":directives"), ct);
        ClassDef c2 = (ClassDef) read(ct, d);
        assertEquals(c, c2);
        // isPublic, left out for id, reads back as its default true.
        assertTrue(c2.fields[0].isPublic);

        // base class part as a nested block
        JACKSimSetAltitude alt = new JACKSimSetAltitude();
        alt.dummy = "cmd";
        alt.altitude = 1.5;
        String at = write(alt);
        // The base class JACKSimCommand's fields form a nested block before the own fields, and
        // only the outer object has an id.
        assertEquals("<JACKSimSetAltitude #1 <JACKSimCommand :dummy \"cmd\"> :altitude 1.5>\n", at);
        assertEquals(alt, read(at, d));

        // a nested object field and an Aggregate field
        TaggedList tl = new TaggedList();
        tl.tag = "top";
        // One element, so the list is written and read back non-empty.
        tl.list.addLast(new DVString());
        DefValue dv = new DefValue();
        dv.name = "n";
        dv.data = tl;
        String dt = write(dv);
        DefValue dv2 = (DefValue) read(dt, d);
        assertEquals(dv, dv2, dt);
        assertInstanceOf(BaseList.class, ((TaggedList) dv2.data).list);
        assertEquals(1, ((TaggedList) dv2.data).list.getSize());
    }

    @Test
    void readsTheTextFormsOfTheCode() {
        TypeDict d = dict();
        // Tabs, and no space before the next field's colon, are accepted. Fields absent from the
        // text keep their defaults, so isTextEditable is true.
        BAPI_Text t = (BAPI_Text) read("<BAPI_Text :lab\t\t\"Constructor\":isLabelEditable\t:false >", d);
        assertEquals("Constructor", t.lab);
        assertFalse(t.isLabelEditable);
        assertTrue(t.isTextEditable);

        // The base part may be a nested NodeAttributes block or lie flat among the own fields;
        // both give equal objects.
        AggDesc nested = (AggDesc) read("<AggDesc <NodeAttributes :label \"L\" :draggable :true> :proxy \"P\">", d);
        AggDesc flat = (AggDesc) read("<AggDesc :label \"L\" :draggable :true :proxy \"P\">", d);
        assertEquals("L", nested.label);
        assertTrue(nested.draggable);
        assertEquals("P", nested.proxy);
        assertEquals(nested, flat);

        FieldDef f = (FieldDef) read("<Field :name \"x\" :type :ENUM :subtype \"Colour\">", d);
        assertEquals(TypeEnum.ENUM, f.type);
        assertEquals("Colour", f.subtype);
    }

    @Test
    void badInputIsReportedAndSkipped() {
        List<String> errors = new ArrayList<>();
        // Each readObject skips what it cannot use and reports it. The error counts are
        // cumulative: 2 after the first Field, 4 once the altitude is read, 6 after the second
        // Field.
        AsciiInStream in = new AsciiInStream(new StringReader(
            "<Field :bogus :true :name \"x\" :type :NOSUCH> <Nothing :a <Record>> <JACKSimSetAltitude <Record :name \"r\"> :altitude 2>"
            + " <Field :name \"y\" :bogus> [<Field> ]"),
            dict());
        in.registerErrorHandler(errors::add);
        FieldDef f = (FieldDef) in.readObject();
        assertEquals("x", f.name);
        assertEquals(2, errors.size(), errors.toString());
        JACKSimSetAltitude a = (JACKSimSetAltitude) in.readObject();
        assertEquals(2.0, a.altitude);
        assertEquals(4, errors.size(), errors.toString());
        assertEquals("y", ((FieldDef) in.readObject()).name);
        assertEquals(6, errors.size(), errors.toString());
        assertEquals(1, ((BaseList) in.readObject()).getSize());
        // null marks the end of input.
        assertNull(in.readObject());
    }

    @Test
    void fieldsByNumberAndByBaseClass() {
        JACKSimSetAltitude a = new JACKSimSetAltitude();
        StreamerSupport s = a.getStreamer();
        // own field 0, then n = 1 for the base block, base field 0 is number 2
        assertEquals(2, s.fieldNumber(":dummy"));
        assertSame(JACKSimCommand.streamer, s.findStreamerForField("dummy"));
        // Number 2 reaches the base field dummy. Number 0 is the own field altitude, set from an
        // int and read back as 3.0.
        SetStream.instance.set(s, a, 2, "via base");
        SetStream.instance.set(s, a, 0, 3);
        assertEquals("via base", GetStream.instance.get(s, a, 2));
        assertEquals(3.0, GetStream.instance.get(s, a, 0));
        assertTrue(s.derivedFrom(JACKSimCommand.streamer));
        assertFalse(((StreamerSupport) JACKSimCommand.streamer).derivedFrom(s));

        JACKSimSetAltitude b = new JACKSimSetAltitude();
        b.altitude = 3;
        // equals and hashCode include the base part, so an equal altitude alone is not enough.
        assertNotEquals(a, b);
        b.dummy = "via base";
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
    }

    @Test
    void copiesKeepSharingAndEncodedStringsDecode() throws Exception {
        ClassDef c = new ClassDef();
        FieldDef f = field("f", TypeEnum.STRING);
        c.fields = new FieldDef[] { f, f };
        // deepCopy makes one copy per object, so both references to f point to one new FieldDef.
        ClassDef copy = (ClassDef) Util.deepCopy(c, dict());
        assertEquals(c, copy);
        assertNotSame(f, copy.fields[0]);
        assertSame(copy.fields[0], copy.fields[1]);

        String java = JacobUtils.encodeInJava(c, "P", "@@>GR)Plan)<@@");
        // The literal follows "__aogj_ = ", which is 10 characters long, and ends at the first
        // ';'. The replaceAll drops the quotes and the + between joined pieces.
        String data = java.substring(java.indexOf("__aogj_ = ") + 10, java.indexOf(';'))
            .replaceAll("\"\\s*\\+?\\s*\"?", "");
        assertEquals(c, JacobUtils.decodeFromString(data, dict()));

        // open picks the format from the content; white space before the first '<' is allowed.
        InStream in = InStream.open(new ByteArrayInputStream("  \n<Field :name \"g\">".getBytes()), dict());
        assertInstanceOf(AsciiInStream.class, in);
        assertEquals("g", ((FieldDef) in.readObject()).name);
        // A missing file gives null, not an exception.
        assertNull(InStream.open("/no/such/file", dict()));
    }

    @Test
    void traversalAndListChanges() {
        ClassDef c = new ClassDef();
        FieldDef a = field("a", TypeEnum.INT), b = field("b", TypeEnum.INT);
        c.fields = new FieldDef[] { a, b };
        ApibTraverser t = c.getStreamer().depthFirstTraverser(c, true, null);
        List<Object> seen = new ArrayList<>();
        // The ClassDef comes first, then its fields in order, and getParent after the second
        // element is the ClassDef.
        while (t.hasMoreElements()) {
            seen.add(t.nextElement());
            if (seen.size() == 2) assertSame(c, t.getParent());
        }
        assertEquals(List.of(c, a, b), seen);

        BaseList l = new BaseList();
        List<String> events = new ArrayList<>();
        l.addObserver((o, arg) -> {
            ListChanged lc = (ListChanged) arg;
            assertSame(l, lc.list);
            events.add(lc.changeKind + "@" + lc.elementIndex);
        });
        // Change kinds as recorded: 1 add, 4 replace, 2 remove, each with its index. addBefore(a,
        // b) puts b at 0, so a is at 1 when replaced.
        l.addLast(a);
        l.addBefore(a, b);
        l.replace(a, c);
        assertSame(b, l.rm(b));
        // Removing an element not in the list returns null and sends no event.
        assertNull(l.rm(b));
        assertEquals(List.of("1@0", "1@0", "4@1", "2@0"), events);
        assertSame(c, l.elementAt(0));
    }
}
