package aos.other;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The chunker SourceReader reads components from: an agent's text cut into its elements, and
 * FileDump's listing of them.
 */
class JackSourceSplitterTest {

    /**
     * The agent text holds a comment and a string that contain ; { and }, so the element count
     * below holds only if the splitter skips them.
     */
    static final String AGENT =
        "package bank;\n"
        + "import java.util.*;\n"
        + "\n"
        + "/** Keeps the accounts. */\n"
        + "public agent BankAgent extends Agent implements Audited, Logged {\n"
        + "    #private data Accounts accounts(\"accounts.dat\");\n"
        + "    #handles event WithdrawRequest;\n"
        + "    #uses plan ProcessWithdraw;\n"
        + "    #requires role Teller tellers(1,2);\n"
        + "    public BankAgent(String name)\n"
        + "    {\n"
        + "        super(name); // a ; { in a comment\n"
        + "        String s = \"; } {\";\n"
        + "    }\n"
        + "}\n";

    @Test
    void agentTextSplitsIntoTheElementsTheReaderReads() {
        SourceChunker src = new SourceChunker(AGENT);
        Segment[] e = src.chunks;

        // Joining every element's text must give back the input exactly: no character, blank line
        // or comment may be dropped or duplicated.
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < e.length; i++) joined.append(e[i].toString());
        assertEquals(AGENT, joined.toString());
        // There are nine elements: package, import, declaration header, four # lines, constructor
        // and closing brace.
        assertEquals(9, e.length);

        // A context of -1 marks an element outside any type declaration.
        assertEquals(-1, e[0].context);
        assertEquals(0, e[0].classification);
        assertEquals("bank", e[0].segmentAfter("package"));
        assertEquals(1, e[1].classification);
        assertEquals("java.util.*", e[1].segmentAfter("import"));

        Segment decl = e[2];
        assertEquals(3, decl.lexType);
        // The declaration's context indexes JACK_TYPE_KEYWORDS, and every element inside it
        // carries the same context.
        assertEquals("agent", Segment.JACK_TYPE_KEYWORDS[decl.context]);
        assertEquals("BankAgent", decl.segmentAfter("agent"));
        assertEquals("Agent", decl.segmentAfter("extends"));
        assertEquals("Audited", decl.segmentAfter("implements"));
        // segmentAfter steps through the header's names in order and gives null after the last.
        assertEquals("Logged", decl.segmentAfter("Audited"));
        assertNull(decl.segmentAfter("Logged"));
        // The blank line and doc comment before the header belong to the declaration's element.
        assertTrue(decl.toString().startsWith("\n/** Keeps the accounts. */\n"));

        Segment data = e[3];
        assertEquals(2, data.lexType);
        assertEquals(decl.context, data.context);
        assertEquals(Segment.classifyKeyword("data"), data.classification);
        // The segments count from 0: "#", "private", "data", the type, then the name. Everything
        // after the name is remainingText.
        assertTrue(data.segmentEquals(0, "#") && data.segmentEquals(1, "private"));
        assertEquals("Accounts", data.segmentTextAt(3));
        assertEquals("accounts", data.segmentTextAt(4));
        assertEquals("(\"accounts.dat\")", data.remainingText());

        assertEquals(Segment.classifyKeyword("event"), e[4].classification);
        // The four segments are "#", "handles", "event" and "WithdrawRequest".
        assertEquals(4, e[4].segments.length);
        assertEquals(Segment.classifyKeyword("plan"), e[5].classification);
        // remainder(5) skips "#", "requires", "role", "Teller" and "tellers".
        assertEquals("(1,2)", e[6].remainder(5));

        Segment ctor = e[7];
        assertEquals(4, ctor.lexType);
        assertEquals("BankAgent", ctor.lastText());
        // The constructor stays one element, because the ; } { in its comment and string end
        // nothing.
        assertEquals("public BankAgent", ctor.firstText());

        assertEquals(1, e[8].lexType);
        assertEquals(decl.context, e[8].context);
        assertEquals("}", e[8].fromStart().trim());
    }

    @Test
    void textAfterTheClosingBraceStaysWithIt() {
        Segment[] e = new SourceChunker("public plan P extends Plan {\n"
            + "    body() { x; }\n"
            + "    // last\n"
            + "} // end\n"
            + "\n").chunks;
        // The comment line before the brace is the element's head. Its tail runs from the brace
        // through the trailing comment and blank line.
        Segment close = e[2];
        assertEquals(1, close.lexType);
        assertEquals("    // last\n", close.headText());
        assertEquals("} // end\n\n", close.fromTail());
        // the blank tail is an element of its own, outside the declaration
        assertEquals(0, e[3].lexType);
        assertEquals(-1, e[3].context);
        // Empty text gives a null array, not an empty one.
        assertNull(new SourceChunker("").chunks);
    }

    @Test
    void fileDumpPrintsTheChunks(@TempDir File dir) throws Exception {
        // This sample splits into four elements, #0 to #3.
        File sample = new File(dir, "Say.plan");
        Files.write(sample.toPath(),
            "package hello;\npublic plan Say extends Plan {\n    body() { }\n}\n".getBytes());
        File empty = new File(dir, "Empty.plan");
        Files.write(empty.toPath(), new byte[0]);

        String out = dump(sample.getPath());
        assertTrue(out.startsWith("---------- JackElement #0\n"), out);
        assertTrue(out.contains("---------- JackElement #3\n"), out);
        assertTrue(out.contains("[Jack type header: plan]"), out);
        assertTrue(out.endsWith("---------- end of JackElements\n\n"), out);
        // An empty file prints nothing but the end marker.
        assertEquals("---------- end of JackElements\n\n", dump(empty.getPath()));
    }

    static String dump(String path) throws Exception {
        // System.out is put back in finally so a failing main cannot leave later output captured.
        // Line ends are normalised so the checks hold on any platform.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try {
            FileDump.main(new String[] { path });
        } finally {
            System.setOut(old);
        }
        return buf.toString().replace("\r\n", "\n");
    }
}
