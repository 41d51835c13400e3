package aos.apib;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.apic.boot.ClassDef;
import aos.apib.apic.boot.FieldDef;
import aos.apib.apic.boot.TypeEnum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The binary and XML formats against the ASCII one, the run-time definition loader and Convert. */
class FormatsTest {
    /**
     * Colour members are RED 0, GREEN 1, BLUE 10 from its :value, and PINK 11 as the next after
     * it. Employee extends Record. tags is an Aggregate, while friends is an array.
     */
    static final String API = "<Enum :name \"Colour\" :members [ <Member :name \"RED\"> <Member :name \"GREEN\">"
        + " <Member :name \"BLUE\" :value 10> <Member :name \"PINK\"> ]>\n"
        + "<Class :name \"Record\" :tostring \"%T %(name) %(colour)\" :fields [ <Field :name \"name\" :type :STRING> <Field :name \"age\" :type :INT>"
        + " <Field :name \"colour\" :type :ENUM :subtype \"Colour\" :value \"GREEN\">"
        + " <Field :name \"friends\" :type :AGGREGATION :subtype \"Record\">"
        + " <Field :name \"spouse\" :type :CLASS :subtype \"Record\"> ]>\n"
        + "<Class :name \"Employee\" :extends \"Record\" :fields [ <Field :name \"salary\" :type :DOUBLE :value \"1000.0\">"
        + " <Field :name \"initial\" :type :CHAR> <Field :name \"level\" :type :BYTE> <Field :name \"room\" :type :SHORT>"
        + " <Field :name \"id\" :type :LONG> <Field :name \"rate\" :type :FLOAT> <Field :name \"active\" :type :BOOL>"
        + " <Field :name \"notes\" :type :TEXT> <Field :name \"photo\" :type :DATA> <Field :name \"home\" :type :FILENAME>"
        + " <Field :name \"extra\" :type :OTHER> <Field :name \"tags\" :type :AGGREGATION :implemented_by \"Aggregate\"> ]>\n";

    @TempDir
    File dir;
    final List<String> errors = new ArrayList<>();

    /** A dictionary of the boot types and the types of API, loaded at run time. */
    TypeDict dict(String api) throws Exception {
        File f = new File(dir, "types.api");
        Files.write(f.toPath(), api.getBytes(StandardCharsets.ISO_8859_1));
        TypeDict d = new TypeDict();
        d.initialize("aos.apib.apic.boot.Init__boot");
        DefinitionLoader loader = new DefinitionLoader();
        loader.readFile(f.getPath());
        loader.build();
        // The boot types are registered first, and the loaded types are added beside them.
        loader.addStreamersTo(d);
        return d;
    }

    static void set(Base o, String field, Object v) {
        StreamerSupport s = o.getStreamer();
        // fieldNumber takes a field name, base class fields included, and gives the number
        // SetStream and GetStream use.
        SetStream.instance.set(s, o, s.fieldNumber(field), v);
    }

    static Object get(Base o, String field) {
        StreamerSupport s = o.getStreamer();
        return GetStream.instance.get(s, o, s.fieldNumber(field));
    }

    static byte[] write(OutStream out, ByteArrayOutputStream bytes, Base... objects) {
        for (Base b : objects)
            assertTrue(out.writeObject(b));
        // Closed before toByteArray, so the bytes hold all the writer produced.
        out.close();
        return bytes.toByteArray();
    }

    List<Base> readAll(InputStream data, TypeDict d, Class<?> format) {
        InStream in = InStream.open(data, d);
        // The format is detected from the content; this checks the expected reader was chosen.
        assertEquals(format, in.getClass());
        in.registerErrorHandler(errors::add);
        List<Base> l = new ArrayList<>();
        // readObject returns null at the end of input.
        for (Base b; (b = in.readObject()) != null;)
            l.add(b);
        return l;
    }

    @Test
    void sameObjectsReadBackEqualInEachFormat() throws Exception {
        TypeDict d = dict(API);
        Base bob = d.find("Record").newInstance(), ann = d.find("Employee").newInstance();
        set(bob, "name", "Bob");
        set(ann, "name", "Ann <&> \"q\"\r\n\u00fc\u20ac");
        set(ann, "colour", ":BLUE");
        set(ann, "friends", new Base[] { bob });
        set(ann, "spouse", bob);
        set(ann, "salary", -2.5);
        set(ann, "initial", 'A');
        set(ann, "level", (byte) -3);
        set(ann, "room", (short) 301);
        set(ann, "id", 1L << 40);
        set(ann, "rate", 0.1f);
        set(ann, "active", true);
        set(ann, "notes", "line 1\nline 2");
        set(ann, "photo", new byte[] { 0, -1, 60 });
        set(ann, "home", "/home/ann");
        set(ann, "extra", "other");
        ((Aggregate) get(ann, "tags")).addLast(bob);
        ClassDef c = new ClassDef();
        c.name = "Point";
        FieldDef x = new FieldDef();
        x.name = "x";
        x.type = TypeEnum.FLOAT;
        c.fields = new FieldDef[] { x };

        Class<?>[] formats = { AsciiInStream.class, BinaryInStream.class, XMLInStream.class };
        for (Class<?> format : formats) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            OutStream out = format == AsciiInStream.class ? new AsciiOutStream(bytes)
                : format == BinaryInStream.class ? new BinaryOutStream(bytes) : new XMLOutStream(bytes);
            // Two objects share one stream; bob is referenced three times through ann.
            List<Base> l = readAll(new ByteArrayInputStream(write(out, bytes, ann, c)), d, format);
            assertEquals(List.of(ann, c), l, format.getName());
            // ids: the shared object stays shared
            assertSame(get(l.get(0), "spouse"), ((Base[]) get(l.get(0), "friends"))[0]);
        }
        assertEquals(List.of(), errors);
    }

    @Test
    void apiLoadedAtRunTimeReadsDataWithoutGeneratedClasses() throws Exception {
        TypeDict d = dict(API);
        File data = new File(dir, "staff.dat");
        Files.write(data.toPath(), ("<Employee <Record :name \"Ann\" :colour :BLUE :friends [<Record :name \"Bob\">]> :salary 5>"
            + "<Employee :name \"Cy\" :colour :PINK>").getBytes(StandardCharsets.ISO_8859_1));
        InStream in = InStream.open(data.getPath(), d);
        Base ann = in.readObject(), cy = in.readObject();
        assertNull(in.readObject());
        // No generated class exists for these types, so the streamer is a dummy built from the
        // definitions.
        assertTrue(ann.getStreamer().isDummy());
        assertTrue(ann.getStreamer().derivedFrom(d.find("Record")));
        assertEquals("Ann", get(ann, "name"));
        assertEquals(10, get(ann, "colour")); // C numbering: BLUE has its :value, PINK the next one
        assertEquals(11, get(cy, "colour")); // a base field given flat among the own fields
        assertEquals(5.0, get(ann, "salary"));
        assertEquals(1000.0, get(cy, "salary")); // the :value default
        Base bob = ((Base[]) get(ann, "friends"))[0];
        assertEquals("Bob", get(bob, "name"));
        // GREEN, the :value default of colour, is 1.
        assertEquals(1, get(bob, "colour"));
        // Labels as generated classes give them: the base class's :tostring, an enum by its member.
        assertEquals("Employee Ann BLUE", ann.toString());
    }

    @Test
    void convertTurnsAsciiIntoXmlAndBinaryAndBack() throws Exception {
        dict(API);
        String api = new File(dir, "types.api").getPath();
        // Written back, each top-level object restarts its ids at #1, and the data field is Base64
        // text in $"...".
        String ascii = "<Employee #1 <Record :name \"Ann\" :colour :BLUE :friends [<Record #2 :name \"Bob\">]> :salary 5.0 :photo $\"AAE=\">\n"
            + "<Record #1 :name \"Cy\">\n";
        File dat = new File(dir, "in.dat"), xml = new File(dir, "out.xml"), bin = new File(dir, "out.bin"), back = new File(dir, "back.dat");
        Files.write(dat.toPath(), ascii.getBytes(StandardCharsets.ISO_8859_1));
        Convert.main(new String[] { "-t", api, "-xml", dat.getPath(), xml.getPath() });
        Convert.main(new String[] { "-t", api, "-binary", xml.getPath(), bin.getPath() });
        // With no format flag the output is ASCII, and three conversions give back the exact text.
        Convert.main(new String[] { "-t", api, bin.getPath(), back.getPath() });
        assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).startsWith("<?xml"));
        assertEquals(0x35, Files.readAllBytes(bin.toPath())[0] & 0xff);
        assertEquals(ascii, new String(Files.readAllBytes(back.toPath()), StandardCharsets.ISO_8859_1));
    }

    /**
     * Unknown types and fields are reported and skipped: in XML the object or field, in the binary
     * format (fields without tags) each block that names an unknown type.
     */
    @Test
    void unknownTypesAndFieldsAreSkipped() throws Exception {
        TypeDict full = dict(API);
        TypeDict part = new TypeDict();
        // part knows only Record, so Employee is unknown when reading.
        part.add("Record", full.find("Record"));
        Base ann = full.find("Record").newInstance(), emp = full.find("Employee").newInstance(), bob = full.find("Record").newInstance();
        set(bob, "name", "Bob");
        set(ann, "friends", new Base[] { emp, bob });
        set(ann, "spouse", bob);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        List<Base> l = readAll(new ByteArrayInputStream(write(new BinaryOutStream(bytes), bytes, emp, ann, bob)), part, BinaryInStream.class);
        assertEquals(List.of(bob), l);
        assertEquals(2, errors.size(), errors.toString());

        errors.clear();
        bytes = new ByteArrayOutputStream();
        // In XML only emp's object is skipped. Its slot in friends reads as null, while bob stays
        // shared by friends[1] and spouse.
        l = readAll(new ByteArrayInputStream(write(new XMLOutStream(bytes), bytes, emp, ann)), part, XMLInStream.class);
        assertEquals(1, l.size());
        Base[] friends = (Base[]) get(l.get(0), "friends");
        assertNull(friends[0]);
        assertSame(friends[1], get(l.get(0), "spouse"));
        assertEquals("Bob", get(friends[1], "name"));
        assertEquals(2, errors.size(), errors.toString());

        errors.clear();
        // The unknown field and the unknown element are each reported, making 2 errors, and age is
        // still read.
        String xml = "<?xml version=\"1.0\"?><apib><object type=\"Record\"><field name=\"bogus\"><int>1</int></field>"
            + "<junk/><field name=\"age\"><int>7</int></field></object></apib>";
        l = readAll(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), full, XMLInStream.class);
        assertEquals(7, get(l.get(0), "age"));
        assertEquals(2, errors.size(), errors.toString());
    }

    /** Input that breaks off ends the reading with an error, not an exception. */
    @Test
    void brokenInputIsReported() throws Exception {
        TypeDict d = dict(API);
        Base bob = d.find("Record").newInstance();
        set(bob, "name", "Bob");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] b = write(new BinaryOutStream(bytes), bytes, bob);
        byte[] x = write(new XMLOutStream(bytes = new ByteArrayOutputStream()), bytes, bob);
        // Cutting 2 bytes from the binary data and 30 from the XML leaves each object incomplete.
        // Neither gives an object, and each adds one error.
        assertEquals(List.of(), readAll(new ByteArrayInputStream(b, 0, b.length - 2), d, BinaryInStream.class));
        assertEquals(List.of(), readAll(new ByteArrayInputStream(x, 0, x.length - 30), d, XMLInStream.class));
        assertEquals(2, errors.size(), errors.toString());
    }
}
