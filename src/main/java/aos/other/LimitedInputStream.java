package aos.other;

import java.io.IOException;
import java.io.InputStream;

/**
* An InputStream that passes reads through to an underlying stream, but
* reports a fixed length from available().  Closing it leaves the
* underlying stream open.
**/
public class LimitedInputStream extends InputStream {

	InputStream in;
	long length;

	/**
	* Construct a new LimitedInputStream to read from `in', reporting
	* `length' bytes as available.
	**/
	public LimitedInputStream(InputStream in, long length) {
		this.in = in;
		this.length = length;
	}

	/**
	 * Reads are not capped at length; they go straight to the underlying stream.
	 */
	public int read() throws IOException { return in.read(); }

	public int read(byte[] buffer) throws IOException { return in.read(buffer); }

	public int read(byte[] buffer, int offset, int len) throws IOException { return in.read(buffer, offset, len); }

	public long skip(long n) throws IOException { return in.skip(n); }

	/**
	 * Always reports the same length however much has been read; values past Integer.MAX_VALUE
	 * wrap in the cast.
	 */
	public int available() throws IOException { return (int) length; }

	/**
	 * Leaves the underlying stream open; whoever supplied it must close it.
	 */
	public void close() {}

	public synchronized void mark(int readLimit) { in.mark(readLimit); }

	public synchronized void reset() throws IOException { in.reset(); }

	public boolean markSupported() { return in.markSupported(); }

}
