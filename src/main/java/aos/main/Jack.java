package aos.main;

import aos.jack.ed.JackEd;
import aos.jack.ed.JalCommandLine;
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
		// When JalCommandLine.run returns true, the process exits without reaching JackEd.run.
		if (JalCommandLine.run (args, null))
			System.exit (0);	// handled by the arguments alone.
		JackEd.run (args);
	}
}
