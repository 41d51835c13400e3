package aos.other;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Adler32;
import java.util.zip.CRC32;

/**
 * Reads 2048-byte blocks, XORs each byte with a key stream and reorders the block by a key-driven
 * permutation. Both keys advance with every byte, so bytes must be consumed in order.
 */
class ScrambleInputStream extends FilterInputStream {

	private PseudoRandom dataKey, permKey;

	private byte[] buffer;
	private byte[] rawBuffer;
	private int bufferPos = -1, bufferLimit = -1;
	private int[] permutation;
	private boolean permuteOutput = true; // output permutation on by default
	private boolean endOfStream = false;

	private static final int BLOCK_SIZE = 2048;

	//
	//	Constructor
	//
	// seed determines the keys for data and permutation generations
	ScrambleInputStream(
		InputStream inStream,
		long seed,
		boolean permuteOutput) {

		super(inStream);

		this.permuteOutput = permuteOutput;

		// Before each derived seed, gen.next() % 100 values are skipped, or none if that is zero
		// or negative. Both keys depend on seed alone.
		PseudoRandom gen = new PseudoRandom(seed);
		long t = gen.next() % 100;
		for (; t > 0; t--) {
			gen.next();
		}

		dataKey = new PseudoRandom(gen.next());

		t = gen.next() % 100;
		for (; t > 0; t--) {
			gen.next();
		}

		permKey = new PseudoRandom(gen.next());

	}

	// InputStream methods
	public boolean markSupported() {
		return false;
	}

	public int read() throws IOException {
		int ret = 0;
		// Builds an int from four descrambled bytes, the first in the high bits. At end of stream
		// this throws instead of returning -1.
		for (int i = 3 * 8; i >= 0; i -= 8) {
			int tmp = readByte() << i;
			ret |= tmp;
		}
		return ret;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int offset = 0;
		while (len > 0) {
			if (bufferLimit <= bufferPos) {
				fillBuffer();
			}
			if (bufferLimit > bufferPos) {
				int n = bufferLimit - bufferPos;
				if (n > len)
					n = len;
				len -= n;
				System.arraycopy(buffer, bufferPos, b, off + offset, n);
				offset += n;
				bufferPos += n;
			} else if (offset == 0) {
				// -1 is returned only when nothing was copied in this call. A len of 0 returns 0.
				return -1; // end of file. If this isn't immediate return a partial amount
			} else {
				break;
			}
		}

		return offset;
	}

	public long skip(long k) throws IOException {
		long ret = k;
		// Bytes are consumed one at a time to keep the key streams in step. This throws if the
		// stream ends first.
		while (k > 0) {
			readByte();
			k--;
		}
		return ret;
	}

	//
	// local methods
	//

	// return the next descrambled byte
	private byte readByte() throws IOException {
		if (bufferPos >= bufferLimit) {
			fillBuffer();
		}

		if (bufferPos >= bufferLimit) {
			throw new IOException("EOF Encountered");
		}

		byte b = buffer[bufferPos++];
		return b;
	}

	private void fillBuffer() throws IOException {

		// Once the end is seen, the underlying stream is not read again.
		if (endOfStream)
			return;

		if (bufferPos < bufferLimit) // only refill if buffer is used up
			return;

		bufferPos = 0;

		if (buffer == null) {
			buffer = new byte[BLOCK_SIZE];
			rawBuffer = new byte[BLOCK_SIZE];
			permutation = new int[BLOCK_SIZE];
			for (int i = 0; i < BLOCK_SIZE; i++) {
				permutation[i] = i;
			}
		}

		int k;
		// may need to fill buffer more than one time (e.g. if reading from tcp stream)
		for (k = 0; k < BLOCK_SIZE;) {
			int n;
			try {
				n = super.read(rawBuffer, k, BLOCK_SIZE - k);
			} catch (IOException x) {
				x.printStackTrace();
				throw x;
			}
			if (n <= 0) {
				endOfStream = true;
				break;
			}
			k += n;
		}

		if (k <= 0) {
			// bufferPos and bufferLimit are both 0, so callers detect the end.
			bufferLimit = 0;
			return; // no input to process
		}

		bufferLimit = k; // partial buffer if reached end of stream

		// start with an identity permutation if partial buffer
		if (bufferLimit < BLOCK_SIZE) {
			for (k = 0; k < BLOCK_SIZE; k++) {
				permutation[k] = k;
			}
		}

		// create a random permutation (only over the used portion of the array)
		int j;
		// For full blocks the shuffle continues from the previous block's permutation.
		for (k = 0; k < bufferLimit; k++) {
			// The mask makes the value non-negative, so j stays in 0..bufferLimit-1.
			j = (int) (permKey.next() & 0x7FFFFFFFL) % bufferLimit;
			int t = permutation[j];
			permutation[j] = permutation[k];
			permutation[k] = t;
		}

		bufferPos = 0; // reset used buffer pointers

		for (k = 0; k < bufferLimit; k++) {
			byte b = (byte) (dataKey.next() & 0xFFL);
			if (permuteOutput) {
				// When true, raw byte k is written to position permutation[k]. Otherwise output k
				// is read from raw position permutation[k].
				buffer[permutation[k]] = (byte) (rawBuffer[k] ^ b);
			} else {
				buffer[k] = (byte) (rawBuffer[permutation[k]] ^ b);
			}
		}
	}

	// ---------------------------------------------------------------------

	// create a hash value for a string
	static long hashName(String s) {

		//creates a 32 bit number from s
		Adler32 adler = new Adler32();
		CRC32 crc = new CRC32();

		// Characters are fed last to first, and update(int) uses only the low 8 bits of each char.
		for (int k = s.length() - 1; k >= 0; k--) {
			adler.update((int) s.charAt(k));
			crc.update((int) s.charAt(k));
		}

		return crc.getValue() ^ adler.getValue();

	}

}
