/*
 * Keeps its own char array, position, mark and length, and overrides read, readLine, mark, reset
 * and skip to work on them. The superclass is given only a shared two-space StringReader, which
 * these overrides never read. reset(String) reopens the reader and copies the new string into the
 * array, growing it only when it is too small.
 */
package aos.jsdparse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

// BufferedReader over an in-memory string; the buffer is reused by reset(String)

class StringLineBufferedReader extends BufferedReader {
    private char cb[];
    private int pos;
    private int mark = -1;
    private int length;
    private boolean closed = false;

    /**
     * One static reader serves every instance, only to satisfy the superclass constructor.
     */
    private static StringReader reader = new StringReader("  ");

    public StringLineBufferedReader(String s) {
        super(reader, 10);
        reset(s);
    }

    public void reset(String s) {
        closed = false;
        // A new array starts with 1010 chars; otherwise the current capacity is kept.
        int length = 1010;
        if (cb != null)
            length = cb.length;
        // Example: a 2000-char string on a fresh reader needs 2001, so a new array of 2001 is
        // made.
        if ((this.length = s.length()) > length)
            length = this.length + 1;
        pos = 0;
        mark = -1;
        // A large enough array is reused; stale chars past this.length are never read.
        if (cb == null || length > cb.length)
            cb = new char[length];
        s.getChars(0, this.length, cb, 0);
    }

     public void mark(int readAheadLimit) throws IOException {
        if (closed)
            throw new IOException("StringLineBufferedReader closed");
        // readAheadLimit is ignored, since the whole string stays in the array.
        mark = pos;
    }

    public void close() throws IOException {
        closed = true;
    }

    public boolean markSupported() {
        return true;
    }

    public int read() throws IOException {
        if (closed)
            throw new IOException("StringLineBufferedReader closed");
        if (pos >= length)
            return -1;
        return cb[pos++];
    }

    /**
     * Unlike BufferedReader.readLine, the returned line keeps its terminator. Example: "ab\r\ncd"
     * gives "ab\r", skips the '\n', then gives "cd".
     */
    public String readLine() throws IOException {
        if (closed)
            throw new IOException("StringLineBufferedReader closed");
        if (pos >= length)
            return null;
        int i = pos;
        while (i < length && cb[i] != '\n'&& cb[i] != '\r')
            i++;
        // A final line without a terminator is clamped so it ends at the last char.
        if (i >= length)
            i = length - 1;

        String s = new String(cb, pos, i - pos + 1);
        pos = i + 1;
        if (pos < length && cb[pos - 1] == '\r') {
            if (cb[pos] == '\n')
                pos++;
        }
        return s;
    }

    public void reset() throws IOException {
        if (closed || mark < 0)
            throw new IOException("StringLineBufferedReader closed");
        pos = mark;
    }

    public long skip(long n) throws IOException {
        // Skipping past the end stops at length and returns the count actually skipped: pos 8,
        // length 10, n 5 gives pos 10 and returns 2.
        if (pos + n > length) {
            long l = length - pos;
            pos = length;
            return l;
        } else {
            pos += n;
            return n;
        }
    }
}
