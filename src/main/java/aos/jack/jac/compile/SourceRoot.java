package aos.jack.jac.compile;

import java.io.File;

//A SourceRoot maintains a directory which acts as a source root. 
class SourceRoot {
String dir;

SourceRoot(String dir) {
	this.dir = dir;
}

//Find a file under this root, given the relative path file.
public File findFile(String file) {
	// Joins the root and relative path with the platform separator; returns null rather than a
	// File that does not exist.
	File v = new File(dir + File.separator + file);
	return v.exists() ? v : null;
}

/**
 * Compares the directory string with o itself, so it is true only when o equals dir, such as a
 * String, and never for another SourceRoot.
 */
public boolean equals(Object o) {
	return dir.equals(o);
}

}
