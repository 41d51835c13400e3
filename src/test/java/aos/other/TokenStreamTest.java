package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class TokenStreamTest {

	static List<InputToken> scan(TokenStream ts) throws Exception {
		List<InputToken> all = new ArrayList<>();
		// mark returns the current token without consuming it; getNext moves past it. The loop
		// stops at EOF.
		for (InputToken t = ts.mark(); t.type != InputToken.EOF; t = ts.mark()) {
			all.add(t);
			ts.getNext();
		}
		return all;
	}

	static String show(List<InputToken> ts) {
		StringBuilder sb = new StringBuilder();
		for (InputToken t : ts)
			sb.append(t.type).append(':').append(t.text).append(':').append(t.index).append(' ');
		return sb.toString().trim();
	}

	static TokenStream stream(String text, String[] literals, String[] symbols) {
		TokenStream ts = new TokenStream(new BufferedReader(new StringReader(text)), literals, symbols);
		// Line comments are only recognised once this is set.
		ts.lineComment = "//";
		return ts;
	}

	@Test
	void splitsSourceIntoTypedTokens() throws Exception {
		TokenStream ts = stream("/** doc */ if (x >>= 0x1F) // c\n s = \"a\\tb\" + 'q' + 1.5e-3f;",
					new String[] { "if" }, new String[] { ">", ">>", ">>=", "(", ")", "+", "=", ";" });
		List<InputToken> t = scan(ts);
		// The index is the token's position in the literal or symbol array, or -1 for any other
		// token. For example, >>= is symbols[2] and is taken whole, not as > or >>.
		assertEquals("5:if:0 6:(:3 5:x:-1 6:>>=:2 2:0x1F:-1 6:):4 5:s:-1 6:=:6 3:a\tb:-1 6:+:5 4:q:-1 6:+:5 "
			     + "2:1.5e-3f:-1 6:;:7", show(t));
		assertEquals("/** doc */", t.get(0).lastComment);
		assertEquals("// c", t.get(6).lastComment);
		assertEquals(2, t.get(6).lineCount);
		// a mark taken earlier reads the same tokens again
		ts.restore(t.get(3));
		assertSame(t.get(3), ts.mark());
		ts.getNext();
		assertSame(t.get(4), ts.mark());
	}

	@Test
	void quotedMergeAndOddTokens() throws Exception {
		TokenStream ts = stream("'<< #1# §x \"two\nlines\" /* open", null, new String[] { "<", "§" });
		ts.symbolQuote = true;
		ts.merge = true;
		List<InputToken> t = scan(ts);
		assertEquals("9:<<:-1 7:#1#:1 6:§:1 5:x:-1 8:two\nlines:-1 0:/* open\n:-1", show(t));
		// An unterminated block comment runs to the end of input and comes back as a token instead
		// of failing.
		assertNull(t.get(5).line);
	}
}
