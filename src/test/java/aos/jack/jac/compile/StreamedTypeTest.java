package aos.jack.jac.compile;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.AsciiInStream;
import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.apib.TypeDict;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Beliefset tuples and message events are written with their object-model streamer (StreamableTypeWriter):
 * the Java compiles against the kernel and the objects stream out and back.
 */
class StreamedTypeTest {

    @TempDir
    Path dir;

    /** Writes o as ASCII, reads it back, checks the copy equals o and returns the text. */
    static String roundTrip(Base o) {
        StringWriter w = new StringWriter();
        AsciiOutStream out = new AsciiOutStream(w);
        out.writeObject(o);
        out.close();
        TypeDict d = new TypeDict();
        // The reader can only rebuild types found in the dictionary, so the object's own streamer
        // is registered under its type name.
        d.add(o.getStreamer().__type, o.getStreamer());
        Base back = new AsciiInStream(new StringReader(w.toString()), d).readObject();
        // A distinct but equal object shows that the state travelled through the text rather than
        // as a shared reference.
        assertNotSame(o, back);
        assertEquals(o, back, w.toString());
        return w.toString().trim();
    }

    @Test
    void compilesABeliefsetAndAMessageEventIntoClassesThatStream() throws Exception {
        String log = AgentProgramTest.compile(dir, "aos/other/streamed.map", "p/Colours.bel", "p/Request.event");
        assertTrue(log.contains("errors: 0"), log);
        Path gen = dir.resolve("gen/p");
        String tuple = Files.readString(gen.resolve("Colours__Tuple.java"));
        // Base once in the implements list; the field's initializer moves into __init__.
        assertTrue(tuple.contains("extends aos.jack.jak.beliefset.Tuple implements aos.apib.Base, java.io.Serializable {"), tuple);
        assertTrue(tuple.contains("public java.lang.String part;"), tuple);

        // javac against the object-model runtime and the kernel, which are built with the compiler
        Path classes = dir.resolve("classes");
        // The classpath is wherever Base was loaded from, which holds the object-model runtime and
        // the kernel.
        String main = Path.of(Base.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", main, "-d", classes.toString(),
                     gen.resolve("Colours.java").toString(), gen.resolve("Colours__Tuple.java").toString(),
                     gen.resolve("Request.java").toString()), tuple);
        // The test's own loader is the parent, so the generated classes share Base with the test
        // and the casts below hold.
        ClassLoader l = new URLClassLoader(new URL[] {classes.toUri().toURL()}, getClass().getClassLoader());

        Base fact = (Base) l.loadClass("p.Colours__Tuple").getConstructor().newInstance();
        // A fresh tuple has neither field written.
        assertEquals("<Colours__Tuple #1>", roundTrip(fact));
        fact.getClass().getField("part").set(fact, "door");
        fact.getClass().getField("colour").set(fact, "dark \"red\"");
        // A quote inside a string is escaped with a backslash and still reads back equal.
        assertEquals("<Colours__Tuple #1 :part \"door\" :colour \"dark \\\"red\\\"\">", roundTrip(fact));

        Class<?> c = l.loadClass("p.Request");
        Base request = (Base) c.getConstructor().newInstance();
        // The declared initial value is already set on a newly constructed event.
        assertEquals("none", c.getField("note").get(request));
        // The event returned, not the one it was called on, carries the arguments.
        request = (Base) c.getMethod("request", int.class, String.class).invoke(request, 12, "cash");
        assertEquals("<Request #1 :account 12 :note \"cash\">", roundTrip(request));
    }
}
