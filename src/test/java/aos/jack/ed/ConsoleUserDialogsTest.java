package aos.jack.ed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

/**
 * The headless dialogs print each message with its location and details, take messages without
 * details, and remember where the latest message came from.
 */
class ConsoleUserDialogsTest {

    @Test
    void messagesWithAndWithoutDetailsAndTheirLocation() {
        PrintStream saved = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // stderr is captured with autoflush and restored in finally, even if a call throws.
        System.setErr(new PrintStream(buf, true));
        ConsoleUserDialogs d = new ConsoleUserDialogs();
        try {
            d.error("bad plan", "plan 'P'", new String[] {"line 3"});
            assertEquals("plan 'P'", d.getWhere());
            d.warning("no details", (String[]) null);
            // A message without a location clears the one remembered before.
            assertNull(d.getWhere());
            d.info("just text");
        } finally {
            System.setErr(saved);
        }
        // Carriage returns are dropped so the check holds with either line ending.
        String out = buf.toString().replace("\r", "");
        assertEquals("ERROR: bad plan\n-- plan 'P'\n-- line 3\nWARNING: no details\nINFO: just text\n", out);
        assertTrue(d.recordMessages(UserDialogs.WARNING));
    }
}
