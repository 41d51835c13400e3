package aos.other;

import java.util.Hashtable;

/**
 * The vendor's data of a licence entry, released when the entry's key is
 * right: the secrets it holds, by id.
 */
class VendorData implements java.io.Serializable
{
	Hashtable secrets = new Hashtable();

	/**
	 * @return the secret held for id, or 0 if there is none.
	 */
	long secret (long id)
	{
		// The keys are boxed Longs; a secret put under another key type is not found.
		Long s = (Long) secrets.get (Long.valueOf (id));
		// A stored 0 cannot be told from a missing secret.
		return s == null ? 0L : s.longValue();
	}
}
