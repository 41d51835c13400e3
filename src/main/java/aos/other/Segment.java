/*
 * Represents a span [start, end) of a shared source string. parse splits the span into word
 * sub-segments, stopping at the first '(', '{' or ';'. The first occurrence of each word is
 * recorded with its position. classify then combines lexType and context, both set by the caller,
 * with those words to choose a classification: an index into one of the keyword tables, or a
 * negative code. describe renders the result for inspection. The text helpers cut the string at
 * the boundaries of sub-segments or at start, tail and end. parse must run before the keyword
 * queries and classify.
 */
package aos.other;

import aos.util.BaseClass;

import java.util.Hashtable;

public class Segment
{
  public BaseClass owner = null;
  public int lexType;
  public String text;
  /**
   * Bounds within text; toString, equals and hashCode all use only the characters between them.
   */
  public int start, end;
  /**
   * For lexType 2 or 4 inside a JACK type, classification holds a combined keyword index, or -1,
   * -2 or -3. Otherwise it holds an index into TOP_KEYWORDS or JACK_TYPE_KEYWORDS. context is an
   * index into JACK_TYPE_KEYWORDS, or negative outside any JACK type.
   */
  public int classification, context;
  /**
   * Holds the words in order of appearance; null until parse adds the first one.
   */
  Segment[] segments;
  /**
   * Maps each word's text to the Integer position of its first occurrence in segments.
   */
  Hashtable keywords;
  /**
   * Starts equal to end; parse moves it to the start of each token as it goes.
   */
  int tail;

  public Segment(String text, int start, int tail)
  {
    this.text = text;
    this.start = start;
    this.tail = tail;
    this.end = tail;
    lexType = -1;
  }
  
  int skipComment(int p)
  {
    return SourceChunker.skipComment(text, p, end);
  }

  int skipWhitespace(int p)
  {
    // Every '/' is passed to skipComment at the position just after it. The method returns the
    // first character that is neither whitespace nor part of a comment, or end.
    while (p < end)
    {
      char ch = text.charAt(p++);
      if (ch == '/')
      {
        p = skipComment(p);
      }
      else if (!Character.isWhitespace(ch))
      {
        return p - 1;
      }
    }
    return end;
  }

  /**
   * Note, scanWord also matches on '*' and '.'.
   */
  int scanWord(int p)
  {
    while (p < end)
    {
      char ch = text.charAt(p++);
      // Dots and stars are part of a word, so "java.util.*" scans as one word.
      if (Character.isJavaIdentifierPart(ch) || ch == '.' || ch == '*')
      {
      }
      else
      {
        return p - 1;
      }
    }
    return end;
  }

  void addSegment(int start, int end)
  {
    Segment segment = new Segment(text, start, end);
    segments = append(segments, segment);

    String key = text.substring(start, end);
    if (keywords == null)
    {
      keywords = new Hashtable();
    }
    if (keywords.get(key) != null)
    {
      // keywords is taken to mean the first occurrence of a keyword
      return;
    }
    // The value is the new word's position, so in "a b a" the key "a" keeps 0.
    keywords.put(key, new Integer(segments.length - 1)); 
  }

  void parse()
  {
    int p = start;
    // Resetting tail means a span of only whitespace ends with tail equal to start.
    tail = start;
    while (p < end)
    {
      int q = skipWhitespace(p);
      if (q >= end)
      {
        return;
      }
      // When parsing stops at '(', '{' or ';', tail is left on that character. headText then
      // covers the words before it, and tailText starts with it.
      tail = q;
      char ch = text.charAt(q);
      p = q + 1;
      if (Character.isJavaIdentifierStart(ch))
      {
        p = scanWord(p);
        addSegment(tail, p);
      }
      else
      {
        switch (ch)
        {
          case '#': // start a message
            // A '#' is stored as its own one-character word, which classify detects with
            // hasKeyword("#").
            addSegment(tail, p);
            break;

          case '(':
          case '{':
          case ';':
            // ..stop parsing as soon as we see any of these
            return;

          case '/':
            p = skipComment(p);
            break;
        }
      }
    }
  }

  String indent(int level)
  {
    StringBuffer sb = new StringBuffer();
    while (level-- > 0)
    {
      sb.append(' ');
    }
    return sb.toString();
  }

  public boolean hasKeyword(String keyword) 
  { 
    return (keywords != null && keywords.get(keyword) != null);
  }

  public int indexOfKeyword(String[] keywords)
  {
    // Returns the position in the given list, not in segments. The list order decides when several
    // words are present; a segment holding both "import" and "class" gives 1 for TOP_KEYWORDS.
    for (int i = 0; i < keywords.length; i++)
    {
      if (hasKeyword(keywords[i]))
      {
        return i;
      }
    }
    return -1;
  }

  static String[] TOP_KEYWORDS =
  {
    "package",
    "import",
    "class",
    "interface"
  };

  static String[] JACK_TYPE_KEYWORDS =
  {
    "plan",
    "event",
    "agent",
    "#message",
    "beliefset",
    "capability",
    "view",
    "team",
    "role",
    "teamplan",
    "teamdata"
  };

  /**
   * These match the positions of "plan" and "teamplan" in JACK_TYPE_KEYWORDS, the table that
   * context indexes.
   */
  static int PLAN_CONTEXT = 0;
  static int TEAMPLAN_CONTEXT = 9;

  /**
   * Each row lists spellings of one statement, and the first spelling in a row is the name
   * describe prints.
   */
  private static String[][] JACK_STATEMENT_KEYWORDS =
  {
    { "agent" },

    { "as" },

    { "behavior", "behaviour" },

    { "capability" },

    { "database", "data" },

    { "event" },

    { "external" },

    { "field" },

    { "for" },

    { "interface" },

    { "method" },

    { "plan" },

    { "query" },

    { "taskManager", "taskmanager" },

    { "when", },

    { "changes" },

    { "role" },

    { "teamdata" },

  };

  static String[] PLAN_SPECIAL_KEYWORDS =
  {
    "body", "relevant", "context"

  };

  /**
   * Combined numbering: 0 to 2 are the plan specials, and statement row r is numbered r + 3. For
   * example, "behaviour" is in row 2 and so gives 5.
   */
  static int PLAN_SPECIAL_COUNT = PLAN_SPECIAL_KEYWORDS.length;

  static String[] MODIFIERS =
  {
    "abstract", "const", "final", "native", "private", "protected", "public",
    "static", "synchronized", "transient", "volatile",
    "logical"
  };

  static Hashtable MODIFIER_SET = new Hashtable();

  static
  {
    for (int i = 0; i < MODIFIERS.length; i++)
    {
      MODIFIER_SET.put(MODIFIERS[i], MODIFIERS[i]);
    }
  }

  public static boolean isModifier(String s)
  {
    return (s != null && MODIFIER_SET.get(s) != null);
  }

  /**
   * @return index of the keyword in the third segment, or -1.
   */
  public int classifyThirdSegment()
  {
    // For "#handles event Foo" the words are "#", "handles" and "event". The third word is
    // "event", in row 5, so the result is 8.
    if (segments == null || segments.length < 3)
    {
      return -1;      // third segment doesn't exist
    }
    String key = segments[2].toString();
    return classifyKeyword(key);
  }

  private String keywordName(int subscript)
  {
    if (subscript < PLAN_SPECIAL_COUNT)
    {
      return PLAN_SPECIAL_KEYWORDS[subscript];
    }
    return JACK_STATEMENT_KEYWORDS[subscript - PLAN_SPECIAL_COUNT][0];
  }

  public static int classifyKeyword(String s)
  {
    for (int i = 0; i < PLAN_SPECIAL_KEYWORDS.length; i++)
    {
      if (s.equals(PLAN_SPECIAL_KEYWORDS[i]))
      {
        return i;
      }
    }
    for (int i = 0; i < JACK_STATEMENT_KEYWORDS.length; i++)
    {
      String[] keywords = JACK_STATEMENT_KEYWORDS[i];
      for (int j = 0; j < keywords.length; j++)
      {
        if (s.equals(keywords[j]))
        {
          return i + PLAN_SPECIAL_COUNT;
        }
      }
    }
    return -1;
  }
  
  void classify()
  {
    // context must be set before this call, and the field defaults to 0, which is PLAN_CONTEXT.
    classification = -1;
    switch (lexType)
    {
      case -1:                // uninitialized
        break;

      case 0:                 // trailing whitespace
        break;

      case 1:                 // '}'
        break;

      case 2:                 // '{' ==  overall context
      case 4:                 // declaration outside a type context
        {
          if (context >= 0)
          {
            if (context == PLAN_CONTEXT || context == TEAMPLAN_CONTEXT)
            {
              // Inside a plan or team plan, body, relevant and context take precedence over the
              // other checks.
              classification = indexOfKeyword(PLAN_SPECIAL_KEYWORDS);
              if (classification >= 0)
              {
                break;
              }
            }
            if (hasKeyword("#"))
            {
              classification = classifyThirdSegment();
            }
            else if (hasKeyword("logical"))
            {
              // -2 marks a declaration using the logical modifier, and -3 marks any other
              // declaration inside a JACK type.
              classification = -2;  // special case for 'logical' modifier
            }
            else
            {
              classification = -3;
            }
          }
          else
          {
            // Outside a JACK type, the code is the position in TOP_KEYWORDS, or -1.
            classification = indexOfKeyword(TOP_KEYWORDS);
          }
          break;
        }

      case 3:                 // ';'
        {
          classification = indexOfKeyword(JACK_TYPE_KEYWORDS);
          if (classification < 0)
          {
            // Try for a Java header
            classification = indexOfKeyword(TOP_KEYWORDS);
          }
          else
          {
            // A JACK type header makes this segment's context the index of its type word; for
            // example, "agent" sets it to 2.
            context = classification;
          }
          break;
        }
    }
  }

  public String describe(int indent)
  {
    String prefix = indent(indent);
    StringBuffer sb = new StringBuffer();

    sb.append(prefix + "[start=" + start
      + ", tail=" + tail
      + ", end=" + end
      + ", lex_type=" + lexType + "]\n");
    if (context >= 0)
    {
      sb.append(prefix);
      sb.append("[Jack context: ");
      sb.append(JACK_TYPE_KEYWORDS[context]);
      sb.append("]\n");
      sb.append(prefix);
      sb.append("[");
      switch (lexType)
      {
        case 1:                     // after '}'
          sb.append("end of type definition");
          break;

        case 3:                     // after ';'
          sb.append("Jack type header: ");
          sb.append(JACK_TYPE_KEYWORDS[classification]);
          break;

        case 2:                     // after '{'
        case 4:                     // declaration outside a type context
          if (classification < 0)
          {
             // All negative codes print as a Java statement, and only -2 adds the logical note.
             sb.append("Java statement");
             if (classification == -2)
             {
               sb.append(" (logical)");
             }
          }
          else if (classification < PLAN_SPECIAL_COUNT)
          {
            sb.append("Plan special: ");
            sb.append(PLAN_SPECIAL_KEYWORDS[classification]);
          }
          else
          {
            sb.append("JACK statement: ");
            sb.append(JACK_STATEMENT_KEYWORDS[classification - PLAN_SPECIAL_COUNT][0]);
          }
          break;
      }
      sb.append("]\n");
    }
    else
    {
      sb.append(prefix);
      sb.append("[Java statement]\n");
      sb.append(prefix);
      sb.append("[");
      switch (lexType)
      {
        case 1:                     // after '}'
          sb.append("end of type definition");
          break;

        case 3:                     // after ';'
          sb.append("Java type header: ");
          if (classification >= 0)
          {
            sb.append(TOP_KEYWORDS[classification]);
          }
          break;

        case 2:                     // after '{'
        case 4:                     // declaration outside a type context
          sb.append("Java statement: ");
          if (classification < 0)
          {
            sb.append("not classified");
          }
          else
          {
            sb.append(TOP_KEYWORDS[classification]);
          }
          break;
      }
      sb.append("]\n");
    }
    sb.append(text.substring(start, end));
    return sb.toString();
  }

  public String segmentsText(int first)
  {
    if (segments == null)
    {
      return "";
    }
    return textBetween(first, segments.length);
  }

  public String textBetween(int first, int last)
  {
    int p = segments[first].start;
    // Sub-segments never run parse, so their tail equals their end. The text therefore runs from
    // the start of word first to the end of word last - 1, including the gaps between them.
    int q = segments[last - 1].tail;
    return text.substring(p, q);
  }

  public String lastText()
  {
    if (segments == null)
    {
      return "";
    }
    // Returns only the last word, for example "Foo" for "agent Foo".
    return segmentsText(segments.length - 1);
  }

  public int indexOf(String key)
  {
    Integer value = (Integer) keywords.get(key);
    return (value == null ? -1 : value.intValue());
  }

  public int startOf(String key)
  {
    int index = indexOf(key);
    if (index < 0)
    {
      return -1;
    }
    return segments[index].start;
  }

  public int endOf(String key)
  {
    int index = indexOf(key);
    if (index < 0)
    {
      return -1;
    }
    return segments[index].end;
  }

  public boolean segmentEquals(int i, String s)
  {
    if (i < 0 || i >= segments.length)
    {
      return false;
    }
    return segments[i].toString().equals(s);
  }

  /**
   * @return the word in text immediately after a given keyword.
   */
  public String segmentAfter(String keyword)
  {
    int i = indexOf(keyword);
    // A missing keyword gives index -1, so this asks for position 0, which segmentTextAt refuses,
    // and the result is null.
    return segmentTextAt(i + 1);
  }

  public String segmentTextAt(int i)
  {
    // Position 0 is refused as well, so the first word is never returned by this method.
    if (i <= 0 || i >= segments.length)
    {
      return null;
    }
    return segments[i].toString();
  }

  public String remainingText()
  {
    return remainder(segments.length);
  }

  public String remainder(int i)
  {
    // Cuts back to the last ';' before end - 1. If there is none, q reaches p and the result is
    // empty.
    int q = end - 1;
    if (segments.length > i)
    {
      int p = segments[i].start;
      while (p < q)
      {
        if (text.charAt(q) == ';') break;
        q--;
      }
      // When word i exists, the text from its start is returned with a leading space.
      return " " + text.substring(p, q);
    }
    else
    {
      // Otherwise the text starts after the last word, and an empty argument list is dropped. For
      // "method foo();" the remainder after "foo" is "()", which becomes "".
      int p = segments[segments.length - 1].tail;
      while (p < q)
      {
        if (text.charAt(q) == ';') break;
        q--;
      }
      String r = text.substring(p, q);
      return (r.equals("()") ? "" : r);
    }
  }

  public boolean equals(Object o)
  {
    // Equality and hashCode both use the spanned text, so segments with the same text at different
    // positions are equal.
    return (o instanceof Segment && toString().equals(o.toString()));
  }

  public boolean hasText()         // doesn't test for comments
  {
    return (toString().trim().length() > 0);
  }

  public int hashCode() { return toString().hashCode(); }

  // other useful methods...

  public String firstText()
  {
    return segmentsText(0);
  }

  public String tailText()  // from the last token to '}' or '{' or '('
  {
    return text.substring(tail, end);
  }

  public String headText()  // from the first token to '{' or '('
  {
    return text.substring(start, tail);
  }

  /**
   * Gives the same span as tailText.
   */
  public String tailToEnd() // just get text to end
  {
    return text.substring(tail, end);
  }

  public String fromStart() // just get text to end
  {
    return text.substring(start, text.length());
  }

  public String fromTail() // just get text to end
  {
    return text.substring(tail, text.length());
  }

  public String afterEnd() // just get text to end
  {
    return text.substring(end, text.length());
  }

  public String toString()
  {
    return text.substring(start, end);
  }

  public static Segment[] append(Segment[] segments, Segment segment)
  {
    // Copies into an array one element longer on each call.
    int depth = (segments == null ? 0 : segments.length);
    Segment[] longer = new Segment[depth + 1];
    for (int i = 0; i < depth; i++)
    {
      longer[i] = segments[i];
    }
    longer[depth] = segment;
    return longer;
  }

}
