package aos.jsdparse;

import aos.other.InputToken;

import java.io.BufferedReader;
import java.util.Hashtable;

/**
 * A language: its named words (syntax rules and lexical scanners) and the keywords and symbols
 * their terminals install for the lexer. A subclass defines its words in language(), which the
 * constructor calls. translate parses a text from a goal word and executes the actions of the
 * parse, leaving the result in the Context.
 */
public abstract class Grammar {

	/** Keywords and symbols of the terminals, indexed by Terminal.index. */
	public String[] literals = null;
	public String[] symbols = null;

	/** 'text is one quoted token (the BNF notation uses this). */
	public boolean symbolQuote = false;
	/** Matched terminals give their text as a value; otherwise null. */
	public boolean terminal_value = false;
	public boolean case_sensitive = false;

	/** The defined words by name. */
	public Hashtable words = new Hashtable();

	/** Above 0, the parse is traced on System.err. */
	public static int debugging = 0;
	/** Time the parse of each phrase, and report the times per line. */
	public static boolean timing = false;

	private int traceLevel = 0;

	protected Grammar() {
		language();
	}

	/** Defines the words of the language with def. */
	protected abstract void language();

	/** Adds a word to the language, and installs its terminals and subrules. */
	protected void def(Word word) {
		words.put(word.name, word);
		word.install(this);
	}

	/**
	 * Parses the text of the reader from the goal word. When the goal takes the whole text,
	 * the actions are executed and the context holds the value, with accepted set; otherwise
	 * the syntax error is reported and accepted is false.
	 */
	public Context translate(BufferedReader rd, String goal, Context con) {
		// Bind the reader first, because the parse and mark() below read their tokens from the
		// context.
		con.bind(rd, "//");
		Word word = (Word) words.get(goal);
		if (word == null)
			throw new Error("The definition for <" + goal + "> is missing");
		long begtime = System.currentTimeMillis();
		ActionItem act = word.parse(con);
		// Test recovery first, so an error already reported during the parse is not reported a
		// second time.
		if (con.recovered) {
			// the error was reported when the parse recovered
			con.accepted = false;
		}
		else if (!con.accepted || con.mark().type != InputToken.EOF) {
			// A parse that matched only a prefix of the text fails here too, because a token other
			// than EOF is still left.
			con.accepted = false;
			parseError(con);
		}
		// Any failure leaves value null and runs no actions, so actions never see a partial parse.
		if (!con.accepted) {
			con.value = null;
			return con;
		}
		// Timing is reported only for an accepted parse, before execution, so the time shown
		// covers parsing alone.
		if (timing && act != null) {
			act.report();
			System.err.println((System.currentTimeMillis() - begtime) + " ms parsing <" + goal + ">");
		}
		// A goal without an action gives a null value even when the text is accepted.
		con.value = (act == null ? null : act.execute(con));
		return con;
	}

	public Context translate(String text, String goal, Context con) {
		return translate(new StringLineBufferedReader(text), goal, con);
	}

	public Context translate(String text, String goal) {
		return translate(text, goal, new Context(this));
	}

	/**
	 * Translates a text in which each merge token #n# stands for trees[n], a ready value of
	 * the rule goals[n].
	 */
	public Context mergeTranslate(String text, String goal, Object[] trees, String[] goals) {
		Context con = new Context(this);
		con.setupMerge(trees, goals);
		return translate(text, goal, con);
	}

	/** Reports a syntax error at the furthest token reached, with what was expected there. */
	protected void parseError(Context con) {
		// tail is the furthest token reached; the current mark is used only when no token got that
		// far.
		InputToken at = (con.tail != null ? con.tail : con.mark());
		String expected = con.errorOptions();
		System.err.println((con.fileName == null ? "" : con.fileName + ":")
				   + at.lineCount + ": Syntax error "
				   + (at.type == InputToken.EOF ? "at end of input" : "at '" + at.text + "'")
				   + (expected.length() == 0 ? "" : ", expected " + expected));
		at.printToken();
	}

	/** Reports that the parse skipped from token it to the sync item and goes on there. */
	protected void recoverMessage(InputToken it, SyncItem item, Context con) {
		InputToken at = con.mark();
		System.err.println((con.fileName == null ? "" : con.fileName + ":")
				   + at.lineCount + ": Skipped from line " + it.lineCount
				   + " to " + item.token + ", parsing goes on here");
	}

	/** Reports that no sync item was found after token it. */
	protected void recoverFailMessage(InputToken it, Context con) {
		System.err.println((con.fileName == null ? "" : con.fileName + ":")
				   + it.lineCount + ": Could not recover from the syntax error");
	}

	/** Prints a trace line; l > 0 opens a nested level, l < 0 closes one. */
	protected void parseTrace(String s, int l, Context con) {
		// Step out before printing, so a closing line lines up with its opening line; the level
		// never drops below 0.
		if (l < 0 && traceLevel > 0)
			traceLevel--;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < traceLevel; i++)
			sb.append("  ");
		sb.append(s);
		// The token text is added only while a source is bound.
		if (con.source != null)
			sb.append(" at ").append(con.mark().text);
		System.err.println(sb.toString());
		// Step in after printing, so the lines nested under this one are indented two spaces
		// further.
		if (l > 0)
			traceLevel++;
	}
}
