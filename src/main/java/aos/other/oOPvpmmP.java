package aos.other;

/**
 * Checks one entry of the licence file: on the first pass its date and
 * period, its checksum against the key (which releases the vendor data)
 * and its users.
 */
class oOPvpmmP implements oOWOzMDr
{
	Licence entry;
	VendorData vendor;

	oOPvpmmP (Licence entry)
	{
		this.entry = entry;
	}

	public void process (LicenceState state, boolean last)
	{
		// The vendor data is loaded once, while the checker still holds the
		// key taken from the encoded callback.
		if (vendor != null) {
			// Later passes skip the entry. A null from loadEntry leaves vendor null, so the next
			// pass tries again.
			return;
		}
		// The same sum goes to loadEntry and releaseEntry.
		long sum = state.computeChecksum (entry);
		vendor = state.loadEntry (entry, sum);
		state.releaseEntry (entry, sum);
	}
}
