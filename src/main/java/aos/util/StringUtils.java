package aos.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

/**
 * String helpers: splitting, replacing, case, comment stripping and
 * command line splitting.
 */
public class StringUtils {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator", "\n");

    /** Turns the platform line separator (and any CR LF or lone CR) into "\n". */
    public static String convertCurrentToUnixLineSeparator(String s) {
        if (s == null) return null;
        // A separator that is neither "\n" nor CR LF is replaced first; CR LF and lone CR are
        // handled below on every platform.
        if (!LINE_SEPARATOR.equals("\n") && !LINE_SEPARATOR.equals("\r\n"))
            s = replace(LINE_SEPARATOR, "\n", s);
        // CR LF must go before lone CR, or each CR LF would become two newlines.
        return replace("\r", "\n", replace("\r\n", "\n", s));
    }

    /** Turns "\n" into the platform line separator. */
    public static String convertUnixToCurrentLineSeparator(String s) {
        if (s == null || LINE_SEPARATOR.equals("\n")) return s;
        return replace("\n", LINE_SEPARATOR, s);
    }

    public static boolean startsWithIgnoreCase(String s, String prefix) {
        // regionMatches gives false when prefix is longer than s, so no length check is needed.
        return s.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWithIgnoreCase(String s, String suffix) {
        int start = s.length() - suffix.length();
        // start >= 0 rules out a suffix longer than s.
        return start >= 0 && s.regionMatches(true, start, suffix, 0, suffix.length());
    }

    /**
     * The text up to and including the first full stop that ends the text
     * or is followed by white space; the whole text when there is none.
     */
    public static String getFirstSentence(String s) {
        if (s == null) return null;
        for (int i = 0; i < s.length(); i++) {
            // A stop inside "3.5" does not end the sentence; "Done. Next" gives "Done.".
            if (s.charAt(i) == '.'
                && (i + 1 == s.length() || Character.isWhitespace(s.charAt(i + 1))))
                return s.substring(0, i + 1);
        }
        return s;
    }

    public static boolean hasLetters(String s) {
        if (s == null) return false;
        for (int i = 0; i < s.length(); i++)
            if (Character.isLetter(s.charAt(i))) return true;
        return false;
    }

    /** Sorts the array in place in ascending order (nulls first). */
    public static void heapSort(String[] a) {
        if (a == null) return;
        int n = a.length;
        // Builds a max-heap from the last parent down; each later pass moves the largest to the
        // end, giving ascending order.
        for (int i = n / 2 - 1; i >= 0; i--) siftDown(a, i, n);
        for (int end = n - 1; end > 0; end--) {
            String t = a[0]; a[0] = a[end]; a[end] = t;
            siftDown(a, 0, end);
        }
    }

    private static void siftDown(String[] a, int i, int n) {
        while (true) {
            int c = 2 * i + 1;
            if (c >= n) return;
            // The larger child is taken, so the parent stays the maximum of the three.
            if (c + 1 < n && compare(a[c + 1], a[c]) > 0) c++;
            if (compare(a[c], a[i]) <= 0) return;
            String t = a[i]; a[i] = a[c]; a[c] = t;
            i = c;
        }
    }

    private static int compare(String x, String y) {
        // Null sorts below every string.
        if (x == null) return y == null ? 0 : -1;
        if (y == null) return 1;
        return x.compareTo(y);
    }

    /** Cuts the text to at most max characters, ending a cut text with "...". */
    public static String limitTextSize(String s, int max) {
        if (s == null || s.length() <= max) return s;
        // Too short for the dots: ("abcdef", 2) gives "ab", and a negative max gives "".
        if (max <= 3) return s.substring(0, Math.max(max, 0));
        // ("abcdefgh", 6) gives "abc...": three characters and three dots.
        return s.substring(0, max - 3) + "...";
    }

    /**
     * Splits a command line into arguments as a shell does: white space
     * separates arguments, double or single quotes group text (the quotes
     * are dropped, "" gives an empty argument) and a backslash before a
     * quote or another backslash takes that character literally. Any other
     * backslash is kept, so Windows paths pass unchanged.
     */
    public static String[] parseARGV(String s) {
        Vector args = new Vector();
        StringBuffer cur = new StringBuffer();
        boolean inArg = false;
        char quote = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash at the very end has no next character and is kept as it is.
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(i + 1);
                if (n == '"' || n == '\'' || n == '\\') {
                    // Inside quotes only the same quote or a backslash is escaped; a backslash
                    // before a double quote inside single quotes is kept with it.
                    if (quote == 0 || n == quote || n == '\\') {
                        cur.append(n);
                        inArg = true;
                        i++;
                        continue;
                    }
                }
            }
            if (quote != 0) {
                if (c == quote) quote = 0;
                else cur.append(c);
            } else if (c == '"' || c == '\'') {
                quote = c;
                // Set here, so a pair of quotes with nothing between gives an empty argument.
                inArg = true;
            } else if (Character.isWhitespace(c)) {
                if (inArg) {
                    args.addElement(cur.toString());
                    cur.setLength(0);
                    inArg = false;
                }
            } else {
                cur.append(c);
                inArg = true;
            }
        }
        // An unclosed quote still ends the last argument at the end of the text.
        if (inArg) args.addElement(cur.toString());
        String[] ret = new String[args.size()];
        args.copyInto(ret);
        return ret;
    }

    /** The text as a Java string literal, quotes included. */
    public static String quoteJavaString(String s) {
        StringBuffer b = new StringBuffer("\"");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '\\': b.append("\\\\"); break;
            case '"': b.append("\\\""); break;
            case '\n': b.append("\\n"); break;
            case '\r': b.append("\\r"); break;
            case '\t': b.append("\\t"); break;
            default:
                // Control and non-ASCII characters become a backslash, u and four hex digits; 0xe9
                // gives u00e9 after the backslash.
                if (c < 0x20 || c > 0x7e) {
                    String h = Integer.toHexString(c);
                    b.append("\\u");
                    for (int k = h.length(); k < 4; k++) b.append('0');
                    b.append(h);
                } else {
                    b.append(c);
                }
            }
        }
        return b.append('"').toString();
    }

    /** Replaces every occurrence of from in s by to. */
    public static String replace(String from, String to, String s) {
        return replace(from, to, s, -1);
    }

    /** Replaces the first max occurrences of from in s by to (all if max is negative). */
    public static String replace(String from, String to, String s, int max) {
        // An empty from would match everywhere, so the text is returned unchanged.
        if (s == null || from == null || from.length() == 0) return s;
        int i = s.indexOf(from);
        // max == 0 means no replacement at all.
        if (i < 0 || max == 0) return s;
        StringBuffer b = new StringBuffer();
        int last = 0, n = 0;
        while (i >= 0 && (max < 0 || n < max)) {
            b.append(s, last, i).append(to);
            // The search resumes after the match, so matches never overlap: "aa" in "aaa" is
            // replaced once.
            last = i + from.length();
            n++;
            i = s.indexOf(from, last);
        }
        return b.append(s.substring(last)).toString();
    }

    /**
     * Replaces the occurrences of from in s that stand as whole words, that
     * is, are not part of a longer Java identifier.
     */
    public static String replaceWords(String from, String to, String s) {
        if (s == null || from == null || from.length() == 0) return s;
        StringBuffer b = new StringBuffer();
        int last = 0;
        int i = s.indexOf(from);
        while (i >= 0) {
            int end = i + from.length();
            // Identifier parts include letters, digits, '_' and '$', so "a" inside "a_b" or "$a"
            // is not replaced.
            boolean before = i == 0 || !Character.isJavaIdentifierPart(s.charAt(i - 1));
            boolean after = end == s.length() || !Character.isJavaIdentifierPart(s.charAt(end));
            if (before && after) {
                b.append(s, last, i).append(to);
                last = end;
                i = s.indexOf(from, end);
            } else {
                // A match that is not a whole word moves on by one character, so a whole word
                // starting inside it is still found.
                i = s.indexOf(from, i + 1);
            }
        }
        return b.append(s.substring(last)).toString();
    }

    /**
     * Splits s at each occurrence of the separator; empty pieces are
     * dropped. A null text gives an empty array.
     */
    public static String[] splitString(String s, String sep) {
        Vector v = new Vector();
        if (s != null) {
            int last = 0;
            // An empty separator does not split; the whole text is one piece.
            int i = sep.length() == 0 ? -1 : s.indexOf(sep);
            while (i >= 0) {
                // Empty pieces are skipped: "a,,b" split at "," gives "a" and "b".
                if (i > last) v.addElement(s.substring(last, i));
                last = i + sep.length();
                i = s.indexOf(sep, last);
            }
            if (last < s.length()) v.addElement(s.substring(last));
        }
        String[] ret = new String[v.size()];
        v.copyInto(ret);
        return ret;
    }

    /** Same as stripJavaCommentChars(s, true). */
    public static String stripJavaCommentChars(String s) {
        return stripJavaCommentChars(s, true);
    }

    /**
     * Removes the comment marks of a Java comment ("/**", "/*", "*&#47;",
     * "//" and the leading "*" of each line) and trims each line. With
     * keepLines the lines stay apart, otherwise they are joined by single
     * spaces; blank lines at either end are dropped.
     */
    public static String stripJavaCommentChars(String s, boolean keepLines) {
        if (s == null) return null;
        String[] lines = splitLines(convertCurrentToUnixLineSeparator(s));
        Vector kept = new Vector();
        for (int i = 0; i < lines.length; i++) {
            String l = lines[i].trim();
            // Only one opening mark is removed per line; the three-character form is tested before
            // the two-character one so its extra star goes too.
            if (l.startsWith("//")) l = l.substring(2);
            else if (l.startsWith("/**")) l = l.substring(3);
            else if (l.startsWith("/*")) l = l.substring(2);
            // The closing mark goes before the leading stars, so a line holding only the closing
            // mark becomes empty.
            if (l.endsWith("*/")) l = l.substring(0, l.length() - 2);
            l = l.trim();
            while (l.startsWith("*") && !l.startsWith("*/")) l = l.substring(1);
            // Blank lines inside stay as empty lines with keepLines and are skipped otherwise;
            // only blank lines at the ends are removed.
            kept.addElement(l.trim());
        }
        while (kept.size() > 0 && ((String) kept.firstElement()).length() == 0) kept.removeElementAt(0);
        while (kept.size() > 0 && ((String) kept.lastElement()).length() == 0) kept.removeElementAt(kept.size() - 1);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < kept.size(); i++) {
            String l = (String) kept.elementAt(i);
            if (keepLines) {
                if (i > 0) b.append('\n');
                b.append(l);
            } else if (l.length() > 0) {
                if (b.length() > 0) b.append(' ');
                b.append(l);
            }
        }
        return b.toString();
    }

    private static String[] splitLines(String s) {
        Vector v = new Vector();
        int last = 0, i;
        // A text ending in a newline gives a final empty line; n newlines always give n + 1 lines.
        while ((i = s.indexOf('\n', last)) >= 0) {
            v.addElement(s.substring(last, i));
            last = i + 1;
        }
        v.addElement(s.substring(last));
        String[] ret = new String[v.size()];
        v.copyInto(ret);
        return ret;
    }

    public static String toLowerCase(String s) {
        // Locale.ENGLISH keeps the result independent of the default locale, as with the Turkish
        // dotless i.
        return s == null ? null : s.toLowerCase(Locale.ENGLISH);
    }

    public static String toUpperCase(String s) {
        return s == null ? null : s.toUpperCase(Locale.ENGLISH);
    }

    /** The keys of the table as strings, sorted. */
    public static String[] toSortedArray(Hashtable h) {
        String[] ret = new String[h.size()];
        int i = 0;
        // Stops at the size read above, even if the enumeration gives more keys.
        for (Enumeration e = h.keys(); e.hasMoreElements() && i < ret.length; )
            ret[i++] = String.valueOf(e.nextElement());
        heapSort(ret);
        return ret;
    }
}
