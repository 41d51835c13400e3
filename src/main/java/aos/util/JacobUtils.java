package aos.util;

import aos.apib.Base;
import aos.apib.BinaryOutStream;
import aos.apib.InStream;
import aos.apib.TypeDict;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

/**
 * Objects kept as text in Java source: gzip-compressed, Base64-encoded streams (as the GCode of
 * plans).
 */
public class JacobUtils {

    /** The object in a Base64 string of gzip-compressed stream data. */
    public static Base decodeFromString(String s, TypeDict dict) throws IOException {
        return InStream.fromGZIP(Base64.decode(s), dict);
    }

    /** The Base64 string of b written in the binary format and gzip-compressed. */
    public static String encodeToString(Base b) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream z = new GZIPOutputStream(bytes);
        new BinaryOutStream(z).writeObject(b);
        // Closing the gzip stream writes its trailer; the byte array is complete only after this.
        z.close();
        return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
    }

    /**
     * Java members holding b for the class of a plan named name: the encoded string __aogj_ and
     * the methods getGCodeString() and getGCode(TypeDict) that give it back, after a comment line
     * with the marker.
     */
    public static String encodeInJava(Base b, String name, String marker) {
        String data;
        try {
            data = encodeToString(b);
        } catch (IOException e) {
            // Unchecked, so encodeInJava needs no throws clause; the cause is kept.
            throw new IllegalStateException("cannot encode " + name + ": " + e, e);
        }
        StringBuilder s = new StringBuilder();
        s.append("\n    // ").append(marker).append(' ').append(name).append('\n');
        s.append("    private final static String __aogj_ = ");
        // The text is cut into literals of 76 characters joined with +; 200 characters give pieces
        // of 76, 76 and 48.
        for (int i = 0; i < data.length(); i += 76) {
            if (i > 0) s.append("\n        + ");
            // Base64 text has no quote or backslash, so each piece can go between quotes as it is.
            s.append('"').append(data, i, Math.min(data.length(), i + 76)).append('"');
        }
        s.append(";\n\n");
        s.append("    public String getGCodeString() { return __aogj_; }\n\n");
        s.append("    public aos.apib.Base getGCode(aos.apib.TypeDict dict) {\n");
        s.append("        try {\n");
        s.append("            return aos.util.JacobUtils.decodeFromString(__aogj_, dict);\n");
        s.append("        } catch (java.io.IOException e) {\n");
        s.append("            e.printStackTrace();\n");
        s.append("            return null;\n");
        s.append("        }\n");
        s.append("    }\n");
        return s.toString();
    }
}
