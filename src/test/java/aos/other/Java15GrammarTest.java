package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.jsdparse.Context;
import java.io.ObjectInputStream;
import org.junit.jupiter.api.Test;

class Java15GrammarTest {

	/** The Java 1.5 grammar with its rules installed as the licensed callback installs them. */
	static class Licensed extends onDrMwDM {
		/**
		 * The table is read from the class path before defineRules. Any failure, including a
		 * missing resource, is rethrown as an Error so the test stops instead of running on a
		 * grammar without its table.
		 */
		protected void language() {
			try (ObjectInputStream in = new ObjectInputStream(
				     getClass().getClassLoader().getResourceAsStream("aos/jack/jac/lang/Java15.data"))) {
				assertTrue(orOlLSux(in.readObject(), true));
			} catch (Exception e) {
				throw new Error(e);
			}
			defineRules();
		}
	}

	static boolean parses(onDrMwDM g, String goal, String text) {
		return g.translate(text, goal).accepted;
	}

	// The table is a bottom-up grammar: name, primary and postfix_expression are left recursive,
	// so only phrases that never try those rules at a token they cannot start with parse here.
	@Test
	void parsesJava15Phrases() {
		onDrMwDM g = new Licensed();
		assertEquals(312 + 6, g.words.size());
		assertTrue(parses(g, "statement", "for (int n : ns) p *= n;"));
		assertTrue(parses(g, "formal_parameter_list", "List<List<String>> xs, T t, int... ns"));
		assertTrue(parses(g, "type_arguments", "<A<B<C>>>"));
		assertEquals("&=", g.translate("&=", "assignment_operator").value);
		// A varargs parameter that is not last, or has no name, must be rejected.
		assertFalse(parses(g, "formal_parameter_list", "int... ns, int..."));
	}
}
