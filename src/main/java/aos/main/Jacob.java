package aos.main;

import aos.other.ocucssNd;
import aos.other.ouSNdIbo;

/** Checks the licence, then runs the gui generator.
 */
public class Jacob {
	private static final String LICENCE_PATH = "aos/apib/gui/licence.txt";
	private static final String JACOB_PATH = "aos/other/jacob.enc";

	public static void main (String[] args) {
		ocucssNd licenceChecker = 
					ocucssNd.ocIPvnxW (LICENCE_PATH, JACOB_PATH, null);
		licenceChecker.start ();
		// Start runs before ods0lLIC is asked; a false result calls ompboDWO before oxnoIPww.
		if (! licenceChecker.ods0lLIC ())
			ocucssNd.ompboDWO ();	// licence check failed.
		ouSNdIbo.oxnoIPww (args);
	}

}
