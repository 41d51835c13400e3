package aos.other;

/**
 * An observer of the licence check. Each pass hands every registered
 * observer the shared state; the last flag marks the final pass.
 */
interface oOWOzMDr
{
	/**
	 * Called once per pass; last is true only on the final pass.
	 */
	void process (LicenceState state, boolean last);
}
