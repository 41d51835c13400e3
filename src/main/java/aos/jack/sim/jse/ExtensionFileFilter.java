package aos.jack.sim.jse;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets directories through so the user can navigate; other files must have one of the given
 * extensions.
 */
class ExtensionFileFilter extends FileFilter {
	private String[] extensions;

	private String description;

	/**
	 * Constructor
	 * 
	 * @extensions the extensions to accept Ignores case, do not include period
	 */
	public ExtensionFileFilter(String[] extensions, String description) {
		this.extensions = extensions;
		this.description = description;
	}

	/**
	 * Overriden method. Accepts only files with the accepted extension.
	 * 
	 * @param file
	 *            the File object to check
	 * @return true if the file is accepted
	 */
	public boolean accept(File file) {
		boolean bAccept = false;
		if (file.isDirectory())
			bAccept = true;
		else {
			String ext = getExtension(file);

			if (ext != null) {
				int i = 0;

				// process each extension in the collection
				while (!bAccept && i < extensions.length) {
					// if the current file extension matches what defined in the
					// object
					if (ext.equals(extensions[i]))
						// set value to true and exit the loop
						bAccept = true;
					i++;
				}
			}
		}
		return bAccept;
	}

	/**
	 * Overriden method, returns the description
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Gets the extension of a file
	 * 
	 * @param file
	 *            the File object to check
	 * @return the extension without the period, lower-cased
	 */
	public static String getExtension(File file) {
		String result = null;
		String fileName = file.getName();
		// A leading dot, as in ".profile", or a trailing dot, as in "file.", gives no extension;
		// for "a.b.TXT" the result is "txt".
		int i = fileName.lastIndexOf('.');
		// if the file contains period and neither the first character nor the
		// last character
		if (i > 0 && i < fileName.length() - 1)
			// get the substring after the period
			result = fileName.substring(i + 1).toLowerCase();
		return result;
	}
}
