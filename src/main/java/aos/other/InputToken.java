/*
 * Represents one lexical token with its type, text, numeric value and source position. A token is
 * either an EOF placeholder or is filled by asking a TokenStream to scan the next token and
 * copying that stream's position fields. Tokens can be chained through next and ordered by source
 * position with isAfter. printToken reports a token to standard error with a caret under the
 * column where it starts.
 */
package aos.other;

import java.io.IOException;

public class InputToken {

  public int index = -1;
  public InputToken next;

  public String line;  // source line in which token appears
  public int lineCount;   // line number
  public int linePos;  // position within line

  public int type;
  public String text;
  public double value = 0.0;
  public String lastComment; // last unclaimed comment
  
  // lexical token types
  public static final int ILLEGAL = 0;
  /**
   * These values match positions in typeName, so adding a new type needs a matching name at the
   * same index there.
   */
  public static final int EOF = 1;
  public static final int NUMBER = 2;
  public static final int STRING = 3;
  public static final int CHARACTER = 4;
  public static final int LITERAL = 5;
  public static final int SYMBOL = 6;
  public static final int MERGE = 7;
  public static final int MLSTRING = 8;
  public static final int TOKEN = 9;

  public static final String[] typeName = {
                                   "ILLEGAL",
                                   "EOF",
                                   "NUMBER",
                                   "STRING",
                                   "CHARACTER",
                                   "LITERAL",
                                   "SYMBOL",
                                   "MERGE",
                                   "MLSTRING",
                                   "TOKEN" };

  /**
   * The type must lie in 0..9, because it indexes typeName.
   */
  public String toString() {
    String t = typeName[type];
    return
      "{" + Integer.toString(lineCount) + "," + Integer.toString(linePos) +
      ": " + t + " " + text + " (" + Integer.toString(index) + ") }";
  }

  public InputToken() {
  type = EOF;
  line = "";
  lineCount = 0;
  linePos = 0;
  text = "";
  index = -1;
  }
  
  // construct from TokenStream position
  public InputToken(TokenStream s) throws IOException {
  // scanToken must run first, because the tokenLine, tokenLineNumber, tokenPosition, tokenText and
  // tokenIndex fields read next describe the token it has just scanned.
  type = s.scanToken();
  line = s.tokenLine;
  lineCount = s.tokenLineNumber;
  linePos = s.tokenPosition;
  text = s.tokenText;
  index = s.tokenIndex;
  // Comments collected before this token are attached to it and then cleared on the stream, so
  // each pending comment is claimed by one token only.
  if (s.pendingComments != null) {
    lastComment = s.pendingComments.toString();
    s.pendingComments = null;
  }
  }

  // simple predicate comparing two tokens
  public boolean isAfter(InputToken b) {
  // A null token counts as earlier than any token, so comparing against null always gives true.
  if (b == null)
    return true;
  if (b.lineCount < lineCount)
    return true;
  if (b.lineCount > lineCount)
    return false;
  // On the same line only a strictly larger column wins, so equal positions give false: a token at
  // 4,7 is after one at 4,3 but not after itself.
  if (b.linePos < linePos)
    return true;
  return false;
  }

  public void printToken() {
  printToken(true);
  }

  public void printToken(boolean showLine) {
  String lnum = Integer.toString(lineCount);
  // A null line leaves no source text to echo, but an ILLEGAL token that still holds a comment is
  // reported as an unterminated comment.
  if (line == null) {
    if (type == ILLEGAL && lastComment != null) {
      System.err.println(lnum+": non-terminated comment on this line ...");
    }
    return;
    }
  if (showLine) {
    System.err.println(lnum+ ": " + line);
    // The padding is the width of the line number plus two for ": ", so the caret row lines up
    // with the echoed source text.
    for (int i = 0; i < lnum.length(); i++)
    System.err.print(" ");
    System.err.print("  ");
    }
  // Whitespace such as tabs is copied rather than replaced by a space, so the caret lands under
  // the same visible column; linePos must not exceed the line length.
  for (int j = 0; j < linePos; j++) {
    if (!Character.isWhitespace(line.charAt(j)))
    System.err.print(" ");
    else
    System.err.print(line.charAt(j));
    }
  System.err.println("^");
  }
  
}
