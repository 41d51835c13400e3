package aos.main;

import aos.jack.ed.orrrdICl;
import aos.jack.ed.ouucssuo;
import aos.other.LicenceChecker;

/** Checks the licence, then runs the jack tool.
*/
public class Jack {
	private static final String LICENCE_PATH = "aos/jack/ed/licence.txt";
	private static final String JACKED_PATH = "aos/other/jacked.enc";

	public static void main (String[] args) {
		LicenceChecker licenceChecker = 
					LicenceChecker.create (LICENCE_PATH, JACKED_PATH, null);
		licenceChecker.start ();
		// Start runs before isLicensed is asked. On a false result, reportExpired is called before the
		// tool code.
		if (! licenceChecker.isLicensed ())
			LicenceChecker.reportExpired ();	// licence check failed.
		// When oLIPs0lS returns true, the process exits without reaching oNWnxMww.
		if (ouucssuo.oLIPs0lS (args, null))
			System.exit (0);	// handled by the arguments alone.
		orrrdICl.oNWnxMww (args);
	}
}
