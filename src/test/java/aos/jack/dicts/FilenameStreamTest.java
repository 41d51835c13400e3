package aos.jack.dicts;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.AsciiInStream;
import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.apib.JacobReader;
import aos.apib.TypeDict;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class FilenameStreamTest {

    static TypeDict dict = new TypeDict();

    @BeforeAll
    static void types() {
        JacobReader.initialize(Init__jack_base.class.getName());
        dict.initialize(Init__jack_base.class.getName());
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
        assertFalse(text.contains(":loadName") || text.contains(":isClean") || text.contains(":hasRefs"), text);

        BAPI_Agent b = (BAPI_Agent) read(text);
        assertEquals(text, write(b));
        assertEquals("agents/Pilot.agent", b.filename);
        assertEquals("Pilot", b.name);
        assertEquals("Agent", b.superclass);
        assertEquals(52, b.version);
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

    @Test
    void planWithHandledEventAndReasoningMethodReadsBackEqual() {
        BAPI_Plan p = new BAPI_Plan();
        p.filename = "plans/Land.plan";
        p.name = "Land";
        p.handled_event = ref("events/Landing.event", "ev");
        p.relevant.val = "static boolean relevant(Landing ev)\n{\n    return ev.ok;\n}\n";
        p.relevantDocumentation = "only when cleared";
        BAPI_Text body = new BAPI_Text();
        body.lab = "body";
        body.val = "body()\n{\n    @post(lower());\n}\n";
        p.reasoning_methods.addLast(body);

        String text = write(p);
        BAPI_Plan q = (BAPI_Plan) read(text);
        assertEquals(text, write(q));
        assertEquals("Land", q.name);
        assertEquals("plans/Land.plan", q.filename);
        BAPI_FileRef h = (BAPI_FileRef) q.handled_event;
        assertEquals("events/Landing.event", h.filename);
        assertEquals("ev", h.refName);
        assertEquals(p.relevant.val, q.relevant.val);
        assertEquals("only when cleared", q.relevantDocumentation);
        assertEquals(1, q.reasoning_methods.getSize());
        assertEquals(body.val, ((BAPI_Text) q.reasoning_methods.elementAt(0)).val);
        assertEquals("context", q.context.lab);

        // a new plan's handled event is the empty reference the editor fills by a drop
        BAPI_FileRef d = (BAPI_FileRef) new BAPI_Plan().handled_event;
        assertEquals("aos.jack.ed.Event", d.type);
        assertEquals("NamedEvent.drop", d.dropHandlerName);
        assertTrue(d.allowsReplace);
    }
}
