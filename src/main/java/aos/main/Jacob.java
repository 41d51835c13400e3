package aos.main;

import aos.other.LicenceChecker;
import aos.other.ObjectBrowser;

/** Checks the licence, then runs the gui generator.
 */
public class Jacob {
	private static final String LICENCE_PATH = "aos/apib/gui/licence.txt";
	private static final String JACOB_PATH = "aos/other/jacob.enc";

	public static void main (String[] args) {
		LicenceChecker licenceChecker = 
					LicenceChecker.create (LICENCE_PATH, JACOB_PATH, null);
		licenceChecker.start ();
		// Start runs before isLicensed is asked; a false result calls reportExpired before start.
		if (! licenceChecker.isLicensed ())
			LicenceChecker.reportExpired ();	// licence check failed.
		ObjectBrowser.start (args);
	}

}
