package aos.other;

/**
 * The partner of a DataLock, unlocked once the licence check succeeds.
 */
public interface Unlock
{
	/**
	 * Called once, when the licence check has passed.
	 */
	void unlockLicence();
}
