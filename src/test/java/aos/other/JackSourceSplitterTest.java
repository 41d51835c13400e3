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
        onwDWprM src = new onwDWprM(AGENT);
        oirWpboL[] e = src.oRsuoSoL;

        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < e.length; i++) joined.append(e[i].toString());
        assertEquals(AGENT, joined.toString());
        assertEquals(9, e.length);

        assertEquals(-1, e[0].ocNrMvRu);
        assertEquals(0, e[0].oCnc0PwL);
        assertEquals("bank", e[0].oNPwvRuc("package"));
        assertEquals(1, e[1].oCnc0PwL);
        assertEquals("java.util.*", e[1].oNPwvRuc("import"));

        oirWpboL decl = e[2];
        assertEquals(3, decl.oNzRNmbo);
        assertEquals("agent", oirWpboL.ocIbNrrM[decl.ocNrMvRu]);
        assertEquals("BankAgent", decl.oNPwvRuc("agent"));
        assertEquals("Agent", decl.oNPwvRuc("extends"));
        assertEquals("Audited", decl.oNPwvRuc("implements"));
        assertEquals("Logged", decl.oNPwvRuc("Audited"));
        assertNull(decl.oNPwvRuc("Logged"));
        assertTrue(decl.toString().startsWith("\n/** Keeps the accounts. */\n"));

        oirWpboL data = e[3];
        assertEquals(2, data.oNzRNmbo);
        assertEquals(decl.ocNrMvRu, data.ocNrMvRu);
        assertEquals(oirWpboL.oLNrdc0z("data"), data.oCnc0PwL);
        assertTrue(data.oPvRuino(0, "#") && data.oPvRuino(1, "private"));
        assertEquals("Accounts", data.oxPvpmmm(3));
        assertEquals("accounts", data.oxPvpmmm(4));
        assertEquals("(\"accounts.dat\")", data.oCprrWRu());

        assertEquals(oirWpboL.oLNrdc0z("event"), e[4].oCnc0PwL);
        assertEquals(4, e[4].oDnxOClI.length);
        assertEquals(oirWpboL.oLNrdc0z("plan"), e[5].oCnc0PwL);
        assertEquals("(1,2)", e[6].oNR0P0zW(5));

        oirWpboL ctor = e[7];
        assertEquals(4, ctor.oNzRNmbo);
        assertEquals("BankAgent", ctor.odxWRuoL());
        assertEquals("public BankAgent", ctor.orRuoIbN());

        assertEquals(1, e[8].oNzRNmbo);
        assertEquals(decl.ocNrMvRu, e[8].ocNrMvRu);
        assertEquals("}", e[8].owxRsNdS().trim());
    }

    @Test
    void textAfterTheClosingBraceStaysWithIt() {
        oirWpboL[] e = new onwDWprM("public plan P extends Plan {\n"
            + "    body() { x; }\n"
            + "    // last\n"
            + "} // end\n"
            + "\n").oRsuoSoL;
        oirWpboL close = e[2];
        assertEquals(1, close.oNzRNmbo);
        assertEquals("    // last\n", close.oiboLinx());
        assertEquals("} // end\n", close.oocvOlIP());
        // the blank tail is an element of its own, outside the declaration
        assertEquals(0, e[3].oNzRNmbo);
        assertEquals(-1, e[3].ocNrMvRu);
        assertNull(new onwDWprM("").oRsuoSoL);
    }

    @Test
    void fileDumpPrintsTheChunks(@TempDir File dir) throws Exception {
        File sample = new File(dir, "Say.plan");
        Files.write(sample.toPath(),
            "package hello;\npublic plan Say extends Plan {\n    body() { }\n}\n".getBytes());
        File empty = new File(dir, "Empty.plan");
        Files.write(empty.toPath(), new byte[0]);

        String out = dump(sample.getPath());
        assertTrue(out.startsWith("---------- JackElement #0\n"), out);
        assertTrue(out.contains("---------- JackElement #3\n"), out);
        assertTrue(out.contains("<Say>"), out);
        assertTrue(out.endsWith("---------- end of JackElements\n\n"), out);
        assertEquals("---------- end of JackElements\n\n", dump(empty.getPath()));
    }

    static String dump(String path) throws Exception {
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
