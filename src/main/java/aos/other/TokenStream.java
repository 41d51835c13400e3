package aos.other;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Splits the text of a reader into the tokens the parser reads. Tokens are scanned on demand
 * and kept in a chain (InputToken.next), so the parser can take a mark, read on, and restore
 * the mark to read the same tokens again.
 */
public class TokenStream
{
	/** Starts a comment that runs to the end of the line; null for none. */
	public String lineComment = null;
	/** A quote followed by text up to the next blank is one token (type 9). */
	public boolean symbolQuote = false;
	/** Print each token as it is scanned. */
	public boolean tracing = false;
	/** #n# is a merge token (type 7) with index n. */
	public boolean merge = false;

	// The token just scanned, taken over by the InputToken constructor.
	String tokenLine;		// source line of the token
	int tokenLineNumber;			// its line number
	int tokenPosition;			// its position in the line
	String tokenText;		// its text
	int tokenIndex;			// index in literals or symbols, or merge number
	StringBuffer pendingComments;		// comments not yet claimed by a token

	private BufferedReader reader;
	private Hashtable literalIndex = new Hashtable();
	private PrefixTable symbolTable;

	private String line = "";	// current line, without its end; null at the end
	private int lineNo = 0;
	private int pos = 0;
	private boolean atEnd = false;

	private InputToken current;	// next token to be read by the parser

	public TokenStream(BufferedReader rd, String[] literals, String[] symbols) {
		reader = rd;
		// Filled from the last literal to the first, so a duplicate keeps its lowest index.
		if (literals != null)
			for (int i = literals.length - 1; i >= 0; i--)
				literalIndex.put(literals[i], new Integer(i));
		// With no symbols every symbol is a single character.
		symbolTable = new PrefixTable(symbols == null ? new String[0] : symbols);
	}

	/** The token at the current position. */
	public InputToken mark() {
		// The first token is read here, once the flags above are set.
		if (current == null) {
			try {
				// Reads the first line; if reading fails, the current token is a default
				// InputToken.
				nextLine();
				current = scan();
			}
			catch (IOException e) {
				current = new InputToken();
			}
		}
		return current;
	}

	/** Go back to a position taken by mark. */
	public void restore(InputToken t) {
		current = t;
	}

	/** Move past the current token; the end of input is never passed. */
	public void getNext() throws IOException {
		mark();
		// Stays on the end token, however often it is called.
		if (current.type == InputToken.EOF)
			return;
		// A token already scanned is reused, so reading on after restore gives the same token
		// objects and never rescans.
		if (current.next == null)
			current.next = scan();
		current = current.next;
	}

	private InputToken scan() throws IOException {
		InputToken t = new InputToken(this);
		if (tracing)
			System.err.println("[Token " + t + "]");
		return t;
	}

	private void nextLine() throws IOException {
		// Once the end is reached the reader is not read again.
		String s = atEnd ? null : reader.readLine();
		pos = 0;
		if (s == null) {
			atEnd = true;
			line = null;
			return;
		}
		lineNo++;
		int e = s.length();
		while (e > 0 && (s.charAt(e - 1) == '\n' || s.charAt(e - 1) == '\r'))
			e--;
		line = s.substring(0, e);
	}

	private void addComment(String text) {
		// Comments gathered before a token are joined with newlines.
		if (pendingComments == null)
			pendingComments = new StringBuffer();
		else
			pendingComments.append('\n');
		pendingComments.append(text);
	}

	private void token(int type, int start, String text, int index) {
		tokenLine = line;
		tokenPosition = start;
		tokenText = text;
		tokenIndex = index;
		tokenType = type;
	}

	private int tokenType;

	/**
	 * Scans the next token into the fields above and returns its type: 0 illegal (a comment or
	 * string not ended), 1 end of input, 2 number, 3 string, 4 character, 5 word, 6 symbol,
	 * 7 merge, 8 string over several lines, 9 quoted token.
	 */
	int scanToken() throws IOException {
		// skip blanks and comments
		for (;;) {
			if (line == null) {
				tokenLineNumber = lineNo;
				token(InputToken.EOF, 0, "", -1);
				// Set after token(), which copied the null line.
				tokenLine = "";
				return tokenType;
			}
			while (pos < line.length() && Character.isWhitespace(line.charAt(pos)))
				pos++;
			if (pos >= line.length()) {
				nextLine();
				continue;
			}
			// An empty lineComment is treated as none.
			if (lineComment != null && lineComment.length() > 0 && line.startsWith(lineComment, pos)) {
				addComment(line.substring(pos));
				pos = line.length();
				continue;
			}
			if (line.startsWith("/*", pos)) {
				int startLine = lineNo;
				StringBuffer sb = new StringBuffer();
				int end = line.indexOf("*/", pos + 2);
				while (end < 0) {
					sb.append(line.substring(pos)).append('\n');
					nextLine();
					if (line == null) {
						// comment not ended: an illegal token with no line
						addComment(sb.toString());
						tokenLineNumber = startLine;
						// An unended comment gives an illegal token holding the text so far, with
						// its first line number and no line.
						token(InputToken.ILLEGAL, 0, sb.toString(), -1);
						tokenLine = null;
						return tokenType;
					}
					// On continuation lines pos is 0, so the search starts at the beginning of the
					// line.
					end = line.indexOf("*/");
				}
				sb.append(line.substring(pos, end + 2));
				pos = end + 2;
				addComment(sb.toString());
				continue;
			}
			break;
		}
		tokenLineNumber = lineNo;
		int start = pos;
		char c = line.charAt(pos);

		// merge token #n#
		if (merge && c == '#') {
			int e = pos + 1;
			while (e < line.length() && Character.isDigit(line.charAt(e)))
				e++;
			// Needs digits and a closing '#': "#12#" is merge 12; a lone "#" or "#12" falls
			// through to the other rules.
			if (e > pos + 1 && e < line.length() && line.charAt(e) == '#') {
				pos = e + 1;
				token(InputToken.MERGE, start, line.substring(start, pos),
				      Integer.parseInt(line.substring(start + 1, e)));
				return tokenType;
			}
		}

		// quoted token: 'text up to the next blank
		if (symbolQuote && c == '\'' && pos + 1 < line.length()
		    && !Character.isWhitespace(line.charAt(pos + 1))) {
			int e = pos + 1;
			while (e < line.length() && !Character.isWhitespace(line.charAt(e)))
				e++;
			pos = e;
			// The text leaves out the quote.
			token(InputToken.TOKEN, start, line.substring(start + 1, e), -1);
			return tokenType;
		}

		if (Character.isJavaIdentifierStart(c)) {
			int e = pos + 1;
			while (e < line.length() && Character.isJavaIdentifierPart(line.charAt(e)))
				e++;
			pos = e;
			String word = line.substring(start, e);
			Integer index = (Integer) literalIndex.get(word);
			// Every word is a literal token; a word not in the literals list has index -1.
			token(InputToken.LITERAL, start, word, index == null ? -1 : index.intValue());
			return tokenType;
		}

		// A dot counts as a number start only when a digit follows it, as in ".5".
		if (Character.isDigit(c) || (c == '.' && pos + 1 < line.length()
					      && Character.isDigit(line.charAt(pos + 1)))) {
			pos = numberEnd(pos);
			token(InputToken.NUMBER, start, line.substring(start, pos), -1);
			return tokenType;
		}

		if (c == '"')
			return string(start);

		if (c == '\'' && !symbolQuote) {
			int e = pos + 1;
			while (e < line.length() && line.charAt(e) != '\'') {
				// A backslash skips the character after it, so an escaped quote does not end the
				// literal.
				if (line.charAt(e) == '\\')
					e++;
				e++;
			}
			// No closing quote on the line: the rest of the line becomes one illegal token.
			if (e >= line.length()) {
				pos = line.length();
				token(InputToken.ILLEGAL, start, line.substring(start), -1);
				return tokenType;
			}
			pos = e + 1;
			// the text between the quotes, escapes as written
			token(InputToken.CHARACTER, start, line.substring(start + 1, e), -1);
			return tokenType;
		}

		// symbol: the longest one in the table, else the single character
		for (NamedIndex n = symbolTable.buckets[c & 0xFF]; n != null; n = n.next) {
			if (line.startsWith(n.name, pos)) {
				pos += n.name.length();
				token(InputToken.SYMBOL, start, n.name, n.index);
				return tokenType;
			}
		}
		pos++;
		token(InputToken.SYMBOL, start, String.valueOf(c), -1);
		return tokenType;
	}

	// End of a number starting at p: hex, or digits with fraction, exponent and type suffix.
	private int numberEnd(int p) {
		int len = line.length();
		if (line.charAt(p) == '0' && p + 1 < len && (line.charAt(p + 1) == 'x' || line.charAt(p + 1) == 'X')) {
			p += 2;
			while (p < len && Character.digit(line.charAt(p), 16) >= 0)
				p++;
		}
		else {
			while (p < len && Character.isDigit(line.charAt(p)))
				p++;
			// A second dot stops the fraction: "1..5" scans "1", leaving ".." for the next token.
			if (p < len && line.charAt(p) == '.' && !(p + 1 < len && line.charAt(p + 1) == '.')) {
				p++;
				while (p < len && Character.isDigit(line.charAt(p)))
					p++;
			}
			if (p < len && (line.charAt(p) == 'e' || line.charAt(p) == 'E')) {
				int q = p + 1;
				if (q < len && (line.charAt(q) == '+' || line.charAt(q) == '-'))
					q++;
				// The exponent is taken only when digits follow it: "1e" scans "1", then the word
				// "e".
				if (q < len && Character.isDigit(line.charAt(q))) {
					p = q;
					while (p < len && Character.isDigit(line.charAt(p)))
						p++;
				}
			}
		}
		// At most one type suffix is taken.
		if (p < len && "lLfFdD".indexOf(line.charAt(p)) >= 0)
			p++;
		return p;
	}

	// A string literal; its text is the value with escapes decoded. One that runs over the end
	// of a line goes on to the next line and is a multi-line string.
	private int string(int start) throws IOException {
		// The first line is kept so the token reports the line the string began on.
		String first = line;
		int type = InputToken.STRING;
		StringBuffer sb = new StringBuffer();
		int p = pos + 1;
		for (;;) {
			if (p >= line.length()) {
				nextLine();
				if (line == null) {
					// token() takes the line of the opening quote; line is then set back to null,
					// which marks the end of input.
					line = first;
					token(InputToken.ILLEGAL, start, sb.toString(), -1);
					line = null;
					return tokenType;
				}
				sb.append('\n');
				// Any line break inside makes the token a multi-line string, with a newline in its
				// text.
				type = InputToken.MLSTRING;
				p = 0;
				continue;
			}
			char c = line.charAt(p++);
			if (c == '"')
				break;
			// A backslash that ends a line is kept as a plain character.
			if (c != '\\' || p >= line.length()) {
				sb.append(c);
				continue;
			}
			c = line.charAt(p++);
			switch (c) {
			case 'n': sb.append('\n'); break;
			case 't': sb.append('\t'); break;
			case 'b': sb.append('\b'); break;
			case 'r': sb.append('\r'); break;
			case 'f': sb.append('\f'); break;
			case 'u':
				// Extra u's are allowed as in Java; with fewer than four characters left the
				// escape adds nothing.
				while (p < line.length() && line.charAt(p) == 'u')
					p++;
				if (p + 4 <= line.length()) {
					sb.append((char) Integer.parseInt(line.substring(p, p + 4), 16));
					p += 4;
				}
				break;
			default:
				if (c >= '0' && c <= '7') {
					int v = c - '0';
					// Three octal digits are allowed only after 0 to 3, so the value stays within
					// 0377: "\101" gives 65, while "\477" is "\47" followed by '7'.
					int max = c <= '3' ? 2 : 1;
					for (int k = 0; k < max && p < line.length()
						     && line.charAt(p) >= '0' && line.charAt(p) <= '7'; k++)
						v = v * 8 + line.charAt(p++) - '0';
					sb.append((char) v);
				}
				else
					sb.append(c);
			}
		}
		pos = p;
		String l = line;
		// As for the unended string, the line of the opening quote is lent to token() and the
		// current line is then restored.
		line = first;
		token(type, start, sb.toString(), -1);
		line = l;
		return tokenType;
	}
}
