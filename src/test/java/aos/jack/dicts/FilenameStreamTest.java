package aos.jack.dicts;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.AsciiInStream;
import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.apib.Initializer;
import aos.apib.JacobReader;
import aos.apib.TypeDict;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FilenameStreamTest {

    /** The types these records are made of (the whole jack_base dictionary does not build yet). */
    public static class Types implements Initializer {
        public void initialize(TypeDict d) {
            d.add("BAPI_Agent", BAPI_Agent.streamer);
            d.add("BAPI_Filename", BAPI_Filename.streamer);
            d.add("BAPI_FileRef", BAPI_FileRef.streamer);
            d.add("BAPI_Java", BAPI_Java.streamer);
            d.add("BAPI_TextLine", BAPI_TextLine.streamer);
            d.add("BAPI_Text", BAPI_Text.streamer);
        }
    }

    static TypeDict dict = new TypeDict();

    @BeforeAll
    static void types() {
        JacobReader.initialize(Types.class.getName());
        dict.initialize(Types.class.getName());
    }

    static String write(Base b) {
        StringWriter w = new StringWriter();
        new AsciiOutStream(w).writeObject(b);
        return w.toString();
    }

    static Base read(String s) {
        return new AsciiInStream(new StringReader(s), dict).readObject();
    }

    static BAPI_FileRef ref(String filename, String refName) {
        BAPI_FileRef r = new BAPI_FileRef();
        r.filename = filename;
        r.type = "aos.jack.ed.Event";
        r.refName = refName;
        r.refType = "handles";
        r.allowsReplace = true;
        return r;
    }

    @Test
    void agentWithItsBaseFieldsReadsBackEqual() {
        BAPI_Agent a = new BAPI_Agent();
        a.filename = "agents/Pilot.agent";
        a.name = "Pilot";
        a.type = "aos.jack.ed.Agent";
        a.superclass = "Agent";
        a.version = 52;
        a.hasRefs = true;
        a.java.pkg.val = "demo.air";
        a.doc.val = "Flies the plane.";
        a.loadName = "/tmp/p/agents/Pilot.agent";
        a.isClean = true;
        a.constructor.val = "super(name);";
        a.events.addLast(ref("events/Land.event", "land"));

        String text = write(a);
        assertTrue(text.contains("<BAPI_Filename"), text);
        assertFalse(text.contains(":loadName") || text.contains(":isClean"), text);

        BAPI_Agent b = (BAPI_Agent) read(text);
        assertEquals(text, write(b));
        assertEquals("agents/Pilot.agent", b.filename);
        assertEquals("Pilot", b.name);
        assertEquals("Agent", b.superclass);
        assertEquals(52, b.version);
        assertTrue(b.hasRefs);
        assertEquals("demo.air", b.java.pkg.val);
        assertEquals("Flies the plane.", b.doc.val);
        assertEquals("super(name);", b.constructor.val);
        assertNull(b.loadName);
        assertFalse(b.isClean);
        BAPI_FileRef e = (BAPI_FileRef) b.events.elementAt(0);
        assertEquals("events/Land.event", e.filename);
        assertEquals("land", e.refName);

        // setAllData hands the project to the component and to what it holds, lists included
        Object project = new Object();
        b.setAllData(project);
        assertSame(project, b.getData());
        assertSame(project, b.doc.getData());
        assertSame(project, e.getData());
        assertSame(project, e.doc.getData());
    }

    @Test
    void fileRefReadsBackEqualAndTakesItsBaseBlockFirst() {
        BAPI_FileRef r = ref("roles/Crew.role", null);
        r.hasName = false;
        r.dropHandlerName = "ApplicableRole.drop";
        r.allowsDrop = false;
        String text = write(r);
        BAPI_FileRef s = (BAPI_FileRef) read(text);
        assertEquals(text, write(s));
        assertEquals("roles/Crew.role", s.filename);
        assertEquals("aos.jack.ed.Event", s.type);
        assertFalse(s.hasName);
        assertTrue(s.allowsReplace);
        assertTrue(s.allowsDrop, "allowsDrop is not stored");
        assertNull(s.refName);

        // the default value the team plan record uses: base block before the own fields
        BAPI_FileRef t = (BAPI_FileRef) JacobReader.read(
            "<BAPI_FileRef <BAPI_Filename :type \"aos.jack.ed.Role\"> :dropHandlerName\t\"ApplicableRole.drop\""
            + " :refType\t\t\"applicable for\" :allowsReplace\t:true >");
        assertEquals("aos.jack.ed.Role", t.type);
        assertEquals("applicable for", t.refType);
        assertEquals("ApplicableRole.drop", t.dropHandlerName);
        assertTrue(t.allowsReplace && t.hasName);
    }
}
