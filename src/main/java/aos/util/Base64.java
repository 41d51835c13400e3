package aos.util;

/**
 * Base64 decoding; line breaks and other white space in the text are skipped.
 */
public class Base64 {

    public static byte[] decode(String s) {
        // The MIME decoder ignores characters outside the Base64 alphabet, such as line breaks.
        return java.util.Base64.getMimeDecoder().decode(s);
    }
}
