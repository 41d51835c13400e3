package aos.other;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the resources of the licence check.
 */
class ocICnilL
{
	/**
	 * Opens a resource on the class path or, failing that, the file of that
	 * name; a missing file throws FileNotFoundException.
	 */
	static InputStream oLoLImCp (String path)
		throws IOException
	{
		// The class path is tried first, so a resource there hides a file of the same name.
		InputStream in = ocICnilL.class.getClassLoader().getResourceAsStream (path);
		if (in != null) {
			return in;
		}
		return new FileInputStream (path);
	}

	/**
	 * Loads a scrambled object, as LicenceChecker.loadObject does.
	 */
	static Object ob0Pwwvn (String path, long key)
		throws Exception
	{
		return LicenceChecker.loadObject (path, key);
	}
}
