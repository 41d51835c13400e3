package aos.other;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Holds the key stream and the store that licence entries are read from and decrypted with; key
 * changes also fold into the store's offsetB value.
 */
class LicenceState
{
	/**
	 * Stream generator for decryption
	 */
	PseudoRandom keyStream;
	long savedKey;
	LicenceChecker store;
	long today;

	/**
	 * The run of M letters takes full month names, e.g. "5 March 2001".
	 */
	final static SimpleDateFormat DATE_FORMAT =
		new SimpleDateFormat("dd MMMMMMMMM yyyy", Locale.ENGLISH);

	// returns the day number since the epoch; throws if unable to parse
	static int parseDay(String dds)
		throws ParseException
	{
		ParsePosition pp = new ParsePosition(0);
		// Non-lenient parsing rejects out-of-range dates such as "32 January 2000" instead of
		// rolling them over.
		DATE_FORMAT.setLenient(false);
		Date dt = DATE_FORMAT.parse(dds, pp);
		// This form of parse returns null on failure instead of throwing, so the exception is
		// raised here.
		if (dt == null)
			throw new ParseException(dds + "???", 0);
		// There are 86,400,000 ms per day, so the result is whole days since the epoch; times
		// before the epoch truncate toward zero.
		return (int) (dt.getTime() / (24*3600*1000L));
	}

	/**
	 * Checksum.update(int) takes only the low 8 bits, so each char adds one byte. A null string
	 * adds nothing, although hash treats null as "foo".
	 */
	void updateChecksum(Checksum ck, String s)
	{
		if ( s != null)
			for (int i = 0; i < s.length(); i++)
				ck.update(s.charAt(i));
	}

	Licence findEntry(String id)
	{
		return store.findEntry(id);
	}

	static long hash(String sz)
	{
		CRC32 crc32 = new CRC32();
		PseudoRandom cg = new PseudoRandom(614755196287881320L, 16);
		long hash = cg.next();

		// A null string hashes as "foo", so null and "foo" give the same hash.
		if (sz == null)
			sz = "foo";
		for (int i = 0; i < sz.length(); i++)
		{
			crc32.update(sz.charAt(i));
			// One stream value per char. For an empty string the CRC is 0, so the result is the
			// first stream value alone.
			hash *= cg.next();
		}
		// Multiplication binds tighter than XOR, so the CRC is scaled first and then XORed into
		// the product of stream values.
		return hash ^ crc32.getValue() * 614755196287881320L;
	}

	/**
	 * With no password value this falls back to the saved key; otherwise the saved key is derived
	 * from it before the stream is replaced.
	 */
	void refreshKey()
	{
		if ( store.licence.password == null)
			resetKey(savedKey);
		else {
			long myKey = hash(store.licence.password);
			savedKey = keyStream.next() ^ myKey;
			store.offsetB ^= myKey;
			keyStream = new PseudoRandom(myKey);
		}
	}

	/**
	 * Reads one value from the current stream before replacing it, so the new seed depends on the
	 * stream's position as well as on the key.
	 */
	void resetKey(long key)
	{
		long hash1 = keyStream.next() ^ key;

		store.offsetB ^= hash1;
		keyStream = new PseudoRandom(hash1);
	}

	LicenceState()
	{
		today = 0;
	}

	LicenceState(LicenceChecker s)
	{
		store = s;
		today = store.startDay;
	}

	void initKey(Resource s)
	{
		keyStream = new PseudoRandom(s.hashCode());
	}

	protected void register()
	{
		store.updateAll(this);
	}

	VendorData loadEntry(Licence e, long key)
	{
		long hash;
		long myKey = store.offsetA;

		// When password is set, key is rewritten so that a later call without it rebuilds the
		// same hash: key ^ (hash ^ key ^ offsetA) ^ offsetA = hash.
		if ( e.password != null)
		{
			hash = hash(e.password);
			e.key = hash ^ key ^ store.offsetA;
		} else
			hash = key ^ (e.key ^ myKey);

		try {
			return (VendorData) ocICnilL.ob0Pwwvn(e.vendorData, hash);
		} catch (Exception ex) {
			System.err.println("** " + "Problem with "+e.module + " encountered" + " **");
			System.err.println("** " + ex + " **");
			// After the report this returns null, so callers must handle a missing VendorData.
			LicenceChecker.reportExpired();
		}
		return null;
	}

	long computeChecksum(Licence ent)
	{
		// A null entry gives the constant 5 and goes through none of the checks below.
		if ( ent == null)
			return 5;

		// If the date cannot be parsed, the check falls back to today's day number.
		int d = (int) today;
		try {
			d = parseDay(ent.date);
		} catch (Exception ex)
		{
			System.err.println("** " + "problem with date string for "+ent.module + " **");
			LicenceChecker.reportExpired();
		}
		// Expiry day is start day plus period, e.g. day 11000 with period 30 gives 11030.
		int e = d + ent.period;
		Adler32 ck = new Adler32();
		long hash = 1;

		hash *= hash(ent.version);
		// Only the low 8 bits of the version hash reach the Adler-32; the full hash goes into the
		// product.
		ck.update((int) hash(ent.version));

		updateChecksum(ck, ent.module);
		hash *= hash(ent.module);

		updateChecksum(ck, ent.licensor);
		hash *= hash(ent.licensor);

		// As above, only the low byte of period is added.
		ck.update(ent.period);
		// Subtraction binds tighter than the shift, so this is (today - e) >> 24, and it is 0
		// whenever defaultPeriod is set.
		ck.update((int)(ent.defaultPeriod ? 0 : today - e >> 24));
		updateChecksum(ck, ent.date);
		// An expiry day equal to today already counts as outdated.
		if ( !ent.defaultPeriod && e <= today )
		{
			System.err.println("** " + "licence outdated for "+ent.module + " **");
			LicenceChecker.reportExpired();
		}

		if ( ent.users != null)
			for (int i = 0; i < ent.users.length; i++)
			{
				updateChecksum(ck, ent.users[i].user);
				updateChecksum(ck, ent.users[i].ipAddress);

				// The product ignores the order of users, but the Adler-32 value does not.
				hash *= hash(ent.users[i].user) + hash(ent.users[i].ipAddress);
			}

		// Both the product of the hashes and the Adler-32 value must match, and the step order
		// above changes the result.
		return hash * ck.getValue();
	}

	void releaseEntry(Licence ent, long keyRef)
	{
		if ( ent.password == null)
			store.checkUser(ent.module, ent.users);
		// Cleared only after the store update, so the null test sees the value as it was on entry.
		ent.password = null;
		// resetKey also changes offsetB, so it must run once per release.
		resetKey(keyRef);
	}

	String xorString(String sz)
	{
		if (sz == null)
			return null;

		char outs[] = new char[sz.length()];
		sz.getChars(0, sz.length(), outs, 0);
		// Each char uses one stream value, so the stream moves on by the string's length. Only the
		// low byte of each char changes.
		for (int j = 0; j < outs.length; j++)
			outs[j] ^= (int) (keyStream.next() & 255L);
		return new String(outs);
	}

	void xorStrings(String sz[])
	{
		// Null elements stay null and use no stream values.
		if ( sz != null)
			for (int j = 0; j < sz.length; j++)
				sz[j] = xorString(sz[j]);
	}

	void xorBytes(byte blob[])
	{
		if ( blob != null)
			for (int j = 0; j < blob.length; j++)
				blob[j] ^= (byte) (int) keyStream.next();
	}

	/**
	 * Advances the stream by one value per byte without changing the data, keeping later
	 * decryption in step.
	 */
	void skipKeyBytes(byte blob[])
	{
		if ( blob != null)
			for (int i = 0; i < blob.length; i++)
				keyStream.next();
	}
}
