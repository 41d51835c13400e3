package aos.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and file name helpers. Internal file names always use '/', external
 * ones the separator of the platform.
 */
public class FileUtils {

    /** True when marker occurs within the first lines lines of text. */
    public static boolean containsText(String text, String marker, int lines) {
        if (text == null || marker == null) return false;
        int end = 0;
        // Each pass moves end past the next '\n'. With fewer lines than asked, end becomes -1 and
        // the whole text is searched. For "a\nb\nc" and 2 lines, the head is "a\nb\n".
        for (int n = 0; n < lines && end >= 0; n++) {
            end = text.indexOf('\n', end);
            if (end >= 0) end++;
        }
        String head = end < 0 ? text : text.substring(0, end);
        return head.indexOf(marker) >= 0;
    }

    /** The name with '/' turned into the platform separator. */
    public static String externalFilename(String name) {
        if (name == null) return null;
        return name.replace('/', File.separatorChar);
    }

    /** The name with the platform separator (and '\') turned into '/'. */
    public static String internalFilename(String name) {
        if (name == null) return null;
        // '\' is replaced as well, so names written with backslashes become internal on any
        // platform.
        return name.replace(File.separatorChar, '/').replace('\\', '/');
    }

    /** Hidden by the file system, or named with a leading dot. */
    public static boolean isHidden(File f) {
        return f.isHidden() || f.getName().startsWith(".");
    }

    /** True when the file exists and was changed after the time stamp file (or that does not exist). */
    public static boolean isNewer(String filename, String timestampFilename) {
        File f = new File(filename);
        if (!f.exists()) return false;
        File t = new File(timestampFilename);
        // Equal time stamps count as not newer.
        return !t.exists() || f.lastModified() > t.lastModified();
    }

    /** True when the file exists and was changed after the given time (ms). */
    public static boolean isNewer(String filename, long time) {
        File f = new File(filename);
        return f.exists() && f.lastModified() > time;
    }

    /** Joins two paths with the platform separator. */
    public static String joinPaths(String a, String b) {
        return joinPaths(a, b, File.separator);
    }

    /** Joins two paths with the given separator; an empty part gives the other one. */
    public static String joinPaths(String a, String b, String sep) {
        if (a == null || a.length() == 0) return b;
        if (b == null || b.length() == 0) return a;
        // Adds no separator when one side already has it. When both have it, the result keeps two:
        // "a/" and "/b" give "a//b".
        if (a.endsWith(sep) || b.startsWith(sep)) return a + b;
        return a + sep + b;
    }

    public static String readFileAsString(File f) throws IOException {
        // Decodes with the platform's default charset.
        return new String(readBytes(f));
    }

    /** Reads a text file; CR LF and lone CR line ends become "\n". */
    public static String readTextFileAsString(File f) throws IOException {
        return StringUtils.convertCurrentToUnixLineSeparator(readFileAsString(f));
    }

    public static void writeFileFromString(File f, String s) throws IOException {
        OutputStream out = new FileOutputStream(f);
        try {
            // Encodes with the platform's default charset, the same one readFileAsString decodes
            // with.
            out.write(s.getBytes());
        } finally {
            out.close();
        }
    }

    static byte[] readBytes(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            return readAll(in);
        } finally {
            in.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * s without the trailing end, and without a separator ('/' or '\') left
     * at its end; null when s does not end with end.
     */
    public static String removeEnd(String end, String s) {
        if (s == null || end == null || !s.endsWith(end)) return null;
        String r = s.substring(0, s.length() - end.length());
        // Only one trailing separator is removed: "a//x" without "x" gives "a/".
        if (r.endsWith("/") || r.endsWith("\\")) r = r.substring(0, r.length() - 1);
        return r;
    }

    /**
     * What follows prefix and sep at the start of s ("a.b", "a.b.c", "."
     * gives "c"); null when s does not start so. An empty prefix gives s.
     */
    public static String removeStart(String prefix, String s, String sep) {
        if (s == null || prefix == null) return null;
        if (prefix.length() == 0) return s;
        String start = prefix + sep;
        // The prefix must be followed by sep. For prefix "a.b" and sep ".", "a.b.c" gives "c",
        // while "a.bc" gives null.
        if (!s.startsWith(start)) return null;
        return s.substring(start.length());
    }
}
