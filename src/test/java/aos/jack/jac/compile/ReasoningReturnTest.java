package aos.jack.jac.compile;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A return in a reasoning method ends the method: true passes it, false fails it. */
class ReasoningReturnTest {

    @TempDir
    Path dir;

    @Test
    void aReturnInAReasoningMethodPassesOrFailsTheMethodAndJavacAcceptsIt() throws Exception {
        String out = AgentProgramTest.compile(dir, "aos/jack/jac/plugin/standard.map", "hello/Hello.event", "hello/Verdict.plan");
        assertTrue(out.contains("errors: 0"), out);
        // Whitespace is collapsed to single spaces so the checks below match regardless of how the
        // generator breaks lines.
        String text = Files.readString(dir.resolve("gen/hello/Verdict.java")).replaceAll("\\s+", " ");
        // A true return goes on to state 12, then the method is set to PASSED_STATE.
        assertTrue(text.contains("if (true) __state = 12; else throw planfailed; break; } //* (4) __state = PASSED_STATE;"), text);
        // A false return takes the else branch, which throws planfailed and fails the method.
        assertTrue(text.contains("if (false) __state = 15; else throw planfailed;"), text);
        AgentProgramTest.javac(dir, out);
    }
}
