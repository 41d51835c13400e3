package aos.other;

import aos.util.BaseClass;

/**
 * One element (chunk) of an agent-language or Java source as JackSourceSplitter cuts it: the text
 * [oLImCpbu, ouDdSuc0) of ooxMDdil, leading comments included. oidilICz splits it into
 * sub-elements (words, '#', quoted strings, bracketed groups and other single characters; ',' and
 * ';' are skipped), which are elements themselves without sub-elements of their own.
 */
public class oirWpboL {
    /** Keyword tokens; oCnc0PwL holds an index into this table. */
    static final String[] TOKENS = {
        "package", "import", "body", "relevant", "context", "data", "event",
        "external", "plan", "capability", "interface", "method", "when", "as",
        "query", "field"
    };
    /** Declaration keywords by block kind (ocNrMvRu). */
    public static final String[] ocIbNrrM = {
        "plan", "event", "agent", "class", "beliefset", "capability", "view",
        "team", "role", "teamplan", "teamdata"
    };
    static final String[] MODIFIERS = {
        "public", "private", "protected", "static", "final", "abstract",
        "synchronized", "native", "transient", "volatile"
    };

    public String ooxMDdil;
    public int oLImCpbu;
    public int ouDdSuc0;
    /** The delimiter type the splitter found (0 end of text, 1 }, 2 ;, 3 { at top, 4 block). */
    public int oNzRNmbo;
    /** The kind of the declaration this element belongs to, -1 for none. */
    public int ocNrMvRu = -1;
    /** The keyword token of this element, -1 for none. */
    public int oCnc0PwL = -1;
    /** End of the heading: start of the first (, { or = sub-element, else end of the last one. */
    public int opdilLIb;
    public oirWpboL[] oDnxOClI;
    /** The model object read from this element. */
    public BaseClass oCnincss;

    public oirWpboL(String source, int start, int end) {
        ooxMDdil = source;
        oLImCpbu = start;
        ouDdSuc0 = end;
        opdilLIb = end;
    }

    public static int oLNrdc0z(String word) {
        for (int i = 0; i < TOKENS.length; i++) {
            if (TOKENS[i].equals(word)) return i;
        }
        return -1;
    }

    /** True for a modifier or a sub-element that is not a word. */
    public static boolean oDrWnxWO(String name) {
        if (name.length() == 0 || !Character.isJavaIdentifierStart(name.charAt(0))) return true;
        for (int i = 0; i < MODIFIERS.length; i++) {
            if (MODIFIERS[i].equals(name)) return true;
        }
        return false;
    }

    public static oirWpboL[] oR0PwDrW(oirWpboL[] list, oirWpboL e) {
        int size = list == null ? 0 : list.length;
        oirWpboL[] out = new oirWpboL[size + 1];
        if (size > 0) System.arraycopy(list, 0, out, 0, size);
        out[size] = e;
        return out;
    }

    /** Splits the text into sub-elements and finds the keyword token and the heading end. */
    public void oidilICz() {
        oirWpboL[] subs = new oirWpboL[0];
        String s = ooxMDdil;
        int p = oLImCpbu;
        while (p < ouDdSuc0) {
            char ch = s.charAt(p);
            int start = p++;
            if (Character.isWhitespace(ch) || ch == ',' || ch == ';') {
                continue;
            }
            if (ch == '/' && p < ouDdSuc0 && (s.charAt(p) == '/' || s.charAt(p) == '*')) {
                p = JackSourceSplitter.skipComment(s, p, ouDdSuc0);
                continue;
            }
            if (ch == '"' || ch == '\'') {
                p = skipQuoted(ch, p);
            } else if (ch == '(' || ch == '[' || ch == '{') {
                p = skipGroup(p);
            } else if (Character.isJavaIdentifierPart(ch) || ch == '.') {
                while (p < ouDdSuc0) {
                    char c = s.charAt(p);
                    if (!(Character.isJavaIdentifierPart(c) || c == '.'
                          || (c == '*' && s.charAt(p - 1) == '.'))) break;
                    p++;
                }
            }
            subs = oR0PwDrW(subs, new oirWpboL(s, start, p));
        }
        oDnxOClI = subs;
        opdilLIb = subs.length > 0 ? subs[subs.length - 1].ouDdSuc0 : ouDdSuc0;
        for (int i = 0; i < subs.length; i++) {
            char c = s.charAt(subs[i].oLImCpbu);
            if (c == '(' || c == '{' || c == '=') {
                opdilLIb = subs[i].oLImCpbu;
                break;
            }
        }
        String key;
        if (oPvRuino(0, "#")) key = oxPvpmmm(2);
        else if (oPvRuino(0, "package") || oPvRuino(0, "import")) key = oxPvpmmm(0);
        else key = odxWRuoL();
        oCnc0PwL = key == null ? -1 : oLNrdc0z(key);
    }

    /** A declaration opening (type 3) takes its kind from the keyword before extends. */
    public void opOzMvRu() {
        if (oNzRNmbo != 3) return;
        for (int i = 0; i < oDnxOClI.length; i++) {
            String w = oDnxOClI[i].toString();
            if (w.equals("extends") || w.equals("implements") || w.startsWith("{")) break;
            for (int k = 0; k < ocIbNrrM.length; k++) {
                if (ocIbNrrM[k].equals(w)) {
                    ocNrMvRu = k;
                    return;
                }
            }
        }
        ocNrMvRu = -1;
    }

    int skipQuoted(char q, int p) {
        while (p < ouDdSuc0) {
            char c = ooxMDdil.charAt(p++);
            if (c == q || c == '\n') return p;
            if (c == '\\') p++;
        }
        return ouDdSuc0;
    }

    /** Skips a bracketed group whose opening bracket is before p, to past its closing bracket. */
    int skipGroup(int p) {
        int depth = 1;
        while (p < ouDdSuc0 && depth > 0) {
            char c = ooxMDdil.charAt(p++);
            if (c == '"' || c == '\'') p = skipQuoted(c, p);
            else if (c == '/') p = JackSourceSplitter.skipComment(ooxMDdil, p, ouDdSuc0);
            else if (c == '(' || c == '[' || c == '{') depth++;
            else if (c == ')' || c == ']' || c == '}') depth--;
        }
        return Math.min(p, ouDdSuc0);
    }

    int count() {
        return oDnxOClI == null ? 0 : oDnxOClI.length;
    }

    /** Text of sub-element i, or null. */
    public String oxPvpmmm(int i) {
        return i >= 0 && i < count() ? oDnxOClI[i].toString() : null;
    }

    /** Whether sub-element i is word. */
    public boolean oPvRuino(int i, String word) {
        return word.equals(oxPvpmmm(i));
    }

    /** Whether any sub-element is word. */
    public boolean ousss0lS(String word) {
        for (int i = 0; i < count(); i++) {
            if (oPvRuino(i, word)) return true;
        }
        return false;
    }

    /** The name that follows word, or null when a non-name follows or word is absent. */
    public String oNPwvRuc(String word) {
        for (int i = 0; i < count() - 1; i++) {
            if (!oPvRuino(i, word)) continue;
            String next = oDnxOClI[i + 1].toString();
            return Character.isJavaIdentifierStart(next.charAt(0)) ? next : null;
        }
        return null;
    }

    /** Source position of the sub-element word, or the element start. */
    public int oprMLizO(String word) {
        for (int i = 0; i < count(); i++) {
            if (oPvRuino(i, word)) return oDnxOClI[i].oLImCpbu;
        }
        return oLImCpbu;
    }

    /**
     * The tag: the word before the first bracketed group, else the last word before a = or
     * { sub-element. For "#indexed query get(int x);" it is get.
     */
    public String odxWRuoL() {
        String tag = "";
        for (int i = 0; i < count(); i++) {
            String w = oDnxOClI[i].toString();
            char c = w.charAt(0);
            if (c == '(') return tag;
            if (c == '{' || c == '=') break;
            if (Character.isJavaIdentifierStart(c)) tag = w;
        }
        return tag;
    }

    /** The heading words up to opdilLIb, joined by single spaces. */
    public String orRuoIbN() {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < count() && oDnxOClI[i].oLImCpbu < opdilLIb; i++) {
            if (i > 0) out.append(' ');
            out.append(oDnxOClI[i].toString());
        }
        return out.toString();
    }

    /** The caption: the words before the tag, such as "# uses plan" or "public void". */
    public String oCCpdSNb() {
        String tag = odxWRuoL();
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < count(); i++) {
            String w = oDnxOClI[i].toString();
            if (w.equals(tag) || oDnxOClI[i].oLImCpbu >= opdilLIb) break;
            if (i > 0) out.append(' ');
            out.append(w);
        }
        return out.toString();
    }

    /** The bracketed group right after the tag, such as ("x.dat"), or "". */
    public String oCprrWRu() {
        String tag = odxWRuoL();
        for (int i = 0; i < count() - 1; i++) {
            if (oPvRuino(i, tag) && oDnxOClI[i + 1].toString().startsWith("("))
                return oDnxOClI[i + 1].toString();
        }
        return "";
    }

    /** The text from sub-element n to the end of the last one, or "". */
    public String oNR0P0zW(int n) {
        if (n >= count()) return "";
        return ooxMDdil.substring(oDnxOClI[n].oLImCpbu, oDnxOClI[count() - 1].ouDdSuc0);
    }

    /** The first line from sub-element n on, trimmed ("" without it). */
    public String oNOlDdIb(int n) {
        if (n >= count()) return "";
        int from = oDnxOClI[n].oLImCpbu;
        int nl = ooxMDdil.indexOf('\n', from);
        if (nl < 0 || nl > ouDdSuc0) nl = ouDdSuc0;
        return ooxMDdil.substring(from, nl).trim();
    }

    int closeBrace() {
        for (int i = 0; i < count(); i++) {
            if (oPvRuino(i, "}")) return oDnxOClI[i].oLImCpbu;
        }
        return ouDdSuc0;
    }

    /** The text before the closing brace. */
    public String oiboLinx() {
        return ooxMDdil.substring(oLImCpbu, closeBrace());
    }

    /** The text from the closing brace on. */
    public String oocvOlIP() {
        return ooxMDdil.substring(closeBrace(), ouDdSuc0);
    }

    public String owxRsNdS() {
        return toString();
    }

    public String toString() {
        return ooxMDdil.substring(oLImCpbu, ouDdSuc0);
    }

    /** A dump of this element and its sub-elements, indented by indent levels. */
    public String oLLilIPw(int indent) {
        StringBuffer pad = new StringBuffer();
        for (int i = 0; i < indent; i++) pad.append("  ");
        StringBuffer out = new StringBuffer();
        out.append(pad).append("type ").append(oNzRNmbo)
            .append(", kind ").append(ocNrMvRu)
            .append(", keyword ").append(oCnc0PwL)
            .append(", tag ").append(odxWRuoL())
            .append(" [").append(oLImCpbu).append(',').append(ouDdSuc0).append(")\n");
        out.append(toString());
        if (!toString().endsWith("\n")) out.append('\n');
        for (int i = 0; i < count(); i++) {
            out.append(pad).append("  <").append(oDnxOClI[i].toString()).append(">\n");
        }
        return out.toString();
    }
}
