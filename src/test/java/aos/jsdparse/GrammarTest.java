package aos.jsdparse;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import org.junit.jupiter.api.Test;

class GrammarTest {

	/** A block of assignments; the value is the table of assigned sums. */
	static class Block extends Syntax {
		Block() {
			// Action codes follow rule order: Block 0, Stmt 1, Sum 2, and "# 3" gives both Term
			// alternatives code 3, which the default returns as a[0].
			super("Block", new String[] {
				"!{ [ <Stmt> ] !}",
				"<Stmt> ::= <Ident> = <Sum> ;",
				"<Sum> ::= <Term> { [ + <Term> ] }",
				"<Term> ::= <Int> # 3",
				"( <Sum> ) # 3",
			});
		}

		protected Object action(Object[] a, byte code, Context con) {
			switch (code) {
			case 0:
				Hashtable t = new Hashtable();
				for (Object s : (Object[]) a[0])
					t.put(((Object[]) s)[0], ((Object[]) s)[1]);
				return t;
			case 1:
				return a;
			case 2:
				int sum = (Integer) a[0];
				Object[] more = (Object[]) a[1];	// { [...] } wraps the list
				// With no "+ <Term>" the array is empty; otherwise its one element holds the list
				// of terms.
				for (Object o : more.length == 0 ? more : (Object[]) more[0])
					sum += (Integer) o;
				return sum;
			default:
				return a[0];
			}
		}
	}

	static class Calc extends Grammar {
		protected void language() {
			def(new Ident());
			def(new Int());
			def(new Block());
		}
	}

	/**
	 * Captures System.err while r runs and restores it even if r throws.
	 */
	static String stderr(Runnable r) {
		PrintStream old = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setErr(new PrintStream(out, true));
		try { r.run(); } finally { System.setErr(old); }
		return out.toString();
	}

	@Test
	void parsesTextWithRulesLoadedFromBnf() {
		Calc g = new Calc();
		Syntax stmt = (Syntax) g.words.get("Stmt");
		// Literal tokens print with a leading quote, and the rule is tagged with its syntax and
		// code.
		assertEquals("<Stmt> ::= <Ident> '= <Sum> '; # Block:1\n", stmt.toString());
		// Both comment styles are skipped; b is 3 + 4 + 5 = 12.
		Context c = g.translate("{ a = 1 + 2 ; // note\n /* two\n lines */ b = (3) + 4 + 5; }", "Block");
		assertTrue(c.accepted);
		assertEquals(3, ((Hashtable) c.value).get("a"));
		assertEquals(12, ((Hashtable) c.value).get("b"));
	}

	@Test
	void mergeTokenTakesReadyTreeOfItsGoal() {
		Calc g = new Calc();
		// #0# stands for the tree 40 with goal Term, so x is 40 + 2 = 42; #1# stands for 7 as a
		// whole Sum.
		Context c = g.mergeTranslate("{ x = #0# + 2 ; y = #1# ; }", "Block",
					     new Object[] { 40, 7 }, new String[] { "Term", "Sum" });
		assertTrue(c.accepted);
		assertEquals(42, ((Hashtable) c.value).get("x"));
		assertEquals(7, ((Hashtable) c.value).get("y"));
		// a tree offered for another goal does not fit here
		String err = stderr(() -> assertFalse(g.mergeTranslate("{ x = #0# ; }", "Block",
					     new Object[] { 40 }, new String[] { "Block" }).accepted));
		assertTrue(err.contains("Syntax error at '#0#'"), err);
	}

	@Test
	void syntaxErrorIsReportedThenParseResumesAtSyncToken() {
		Calc g = new Calc();
		Context[] c = new Context[1];
		String err = stderr(() -> c[0] = g.translate("{ a = 1 ;\n b = = 2 ;\n c = 3 ; }", "Block"));
		assertFalse(c[0].accepted);
		assertNull(c[0].value);
		assertTrue(c[0].recovered);
		assertTrue(err.startsWith("2: Syntax error at '=', expected "), err);
		assertTrue(err.contains("3: Skipped from line 1 to !}"), err);
		// no sync token after the error
		err = stderr(() -> c[0] = g.translate("{ a = 1 ; b = = 2 ;", "Block"));
		assertFalse(c[0].accepted);
		assertTrue(err.contains("Could not recover"), err);
		// text left over after the goal
		err = stderr(() -> assertFalse(g.translate("{ a = 1 ; } }", "Block").accepted));
		assertTrue(err.contains("Syntax error at '}'"), err);
	}
}
