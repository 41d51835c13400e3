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
 * changes also fold into the store's on0ClSuc value.
 */
class Licence
{
	/**
	 * Stream generator for decryption
	 */
	oDmboLc0 keyStream;
	long savedKey;
	ocucssNd store;
	long today;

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
		if (dt == null)
			throw new ParseException(dds + "???", 0);
		// There are 86,400,000 ms per day, so the result is whole days since the epoch; times
		// before the epoch truncate toward zero.
		return (int) (dt.getTime() / (24*3600*1000L));
	}

	void updateChecksum(Checksum ck, String s)
	{
		if ( s != null)
			for (int i = 0; i < s.length(); i++)
				ck.update(s.charAt(i));
	}

	oPIP0P0C findEntry(String id)
	{
		return store.oPNbNmPv(id);
	}

	static long hash(String sz)
	{
		CRC32 crc32 = new CRC32();
		oDmboLc0 cg = new oDmboLc0(614755196287881320L, 16);
		long hash = cg.ooc0zR0z();

		// A null string hashes as "foo", so null and "foo" give the same hash.
		if (sz == null)
			sz = "foo";
		for (int i = 0; i < sz.length(); i++)
		{
			crc32.update(sz.charAt(i));
			hash *= cg.ooc0zR0z();
		}
		// Multiplication binds tighter than XOR, so the CRC is scaled first and then XORed into
		// the product of stream values.
		return hash ^ crc32.getValue() * 614755196287881320L;
	}

	/**
	 * With no owSNmCpm value this falls back to the saved key; otherwise the saved key is derived
	 * from it before the stream is replaced.
	 */
	void refreshKey()
	{
		if ( store.oiPssNmb.owSNmCpm == null)
			resetKey(savedKey);
		else {
			long myKey = hash(store.oiPssNmb.owSNmCpm);
			savedKey = keyStream.ooc0zR0z() ^ myKey;
			store.on0ClSuc ^= myKey;
			keyStream = new oDmboLc0(myKey);
		}
	}

	/**
	 * Reads one value from the current stream before replacing it, so the new seed depends on the
	 * stream's position as well as on the key.
	 */
	void resetKey(long key)
	{
		long hash1 = keyStream.ooc0zR0z() ^ key;

		store.on0ClSuc ^= hash1;
		keyStream = new oDmboLc0(hash1);
	}

	Licence()
	{
		today = 0;
	}

	Licence(ocucssNd s)
	{
		store = s;
		today = store.oLLSucwL;
	}

	void initKey(omnxWnip s)
	{
		keyStream = new oDmboLc0(s.hashCode());
	}

	protected void register()
	{
		store.odxRNmPv(this);
	}

	VendorData loadEntry(oPIP0P0C e, long key)
	{
		long hash;
		long myKey = store.oDbuizWn;

		// When oRxMLcsN is set, opPvRsNb is rewritten so that a later call without it rebuilds the
		// same hash: key ^ (hash ^ key ^ oDbuizWn) ^ oDbuizWn = hash.
		if ( e.oRxMLcsN != null)
		{
			hash = hash(e.oRxMLcsN);
			e.opPvRsNb = hash ^ key ^ store.oDbuizWn;
		} else
			hash = key ^ (e.opPvRsNb ^ myKey);

		try {
			return (VendorData) ocICnilL.ob0Pwwvn(e.oNdiprdI, hash);
		} catch (Exception ex) {
			System.err.println("** " + "Problem with "+e.opWnipbu + " encountered" + " **");
			System.err.println("** " + ex + " **");
			ocucssNd.ompboDWO();
		}
		return null;
	}

	long computeChecksum(oPIP0P0C ent)
	{
		if ( ent == null)
			return 5;

		// If the date cannot be parsed, the check falls back to today's day number.
		int d = (int) today;
		try {
			d = parseDay(ent.ocLIbxRs);
		} catch (Exception ex)
		{
			System.err.println("** " + "problem with date string for "+ent.opWnipbu + " **");
			ocucssNd.ompboDWO();
		}
		int e = d + ent.oxrdizWp;
		Adler32 ck = new Adler32();
		long hash = 1;

		hash *= hash(ent.onSxOClS);
		ck.update((int) hash(ent.onSxOClS));

		updateChecksum(ck, ent.opWnipbu);
		hash *= hash(ent.opWnipbu);

		updateChecksum(ck, ent.oLSxMLip);
		hash *= hash(ent.oLSxMLip);

		ck.update(ent.oxrdizWp);
		// Subtraction binds tighter than the shift, so this is (today - e) >> 24, and it is 0
		// whenever odoIPwvO is set.
		ck.update((int)(ent.odoIPwvO ? 0 : today - e >> 24));
		updateChecksum(ck, ent.ocLIbxRs);
		// An expiry day equal to today already counts as outdated.
		if ( !ent.odoIPwvO && e <= today )
		{
			System.err.println("** " + "licence outdated for "+ent.opWnipbu + " **");
			ocucssNd.ompboDWO();
		}

		if ( ent.oRImCnil != null)
			for (int i = 0; i < ent.oRImCnil.length; i++)
			{
				updateChecksum(ck, ent.oRImCnil[i].oLwDMwvp);
				updateChecksum(ck, ent.oRImCnil[i].ommmP0Pw);

				hash *= hash(ent.oRImCnil[i].oLwDMwvp) + hash(ent.oRImCnil[i].ommmP0Pw);
			}

		// Both the product of the hashes and the Adler-32 value must match, and the step order
		// above changes the result.
		return hash * ck.getValue();
	}

	void releaseEntry(oPIP0P0C ent, long keyRef)
	{
		if ( ent.oRxMLcsN == null)
			store.owwvpbNm(ent.opWnipbu, ent.oRImCnil);
		// Cleared only after the store update, so the null test sees the value as it was on entry.
		ent.oRxMLcsN = null;
		resetKey(keyRef);
	}

	String xorString(String sz)
	{
		if (sz == null)
			return null;

		char outs[] = new char[sz.length()];
		sz.getChars(0, sz.length(), outs, 0);
		for (int j = 0; j < outs.length; j++)
			outs[j] ^= (int) (keyStream.ooc0zR0z() & 255L);
		return new String(outs);
	}

	void xorStrings(String sz[])
	{
		if ( sz != null)
			for (int j = 0; j < sz.length; j++)
				sz[j] = xorString(sz[j]);
	}

	void xorBytes(byte blob[])
	{
		if ( blob != null)
			for (int j = 0; j < blob.length; j++)
				blob[j] ^= (byte) (int) keyStream.ooc0zR0z();
	}

	/**
	 * Advances the stream by one value per byte without changing the data, keeping later
	 * decryption in step.
	 */
	void skipKeyBytes(byte blob[])
	{
		if ( blob != null)
			for (int i = 0; i < blob.length; i++)
				keyStream.ooc0zR0z();
	}
}
