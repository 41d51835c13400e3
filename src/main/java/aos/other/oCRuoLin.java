package aos.other;

/**
 * Receives the data of a LicensedItem once the licence check releases it.
 */
public interface oCRuoLin
{
	/**
	 * @return false if the data cannot be used, which is reported as an invalid licence.
	 */
	boolean orOlLSux (Object data, boolean ok);
}
