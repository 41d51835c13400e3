/*
 * Extends File for entries in a project tree. Names can be shown relative to a project root or
 * overridden by a custom display name. Child listings may drop hidden, version-control and backup
 * entries, and they are sorted with directories first. The root is handed down to each child
 * created by a listing or by getParentEntry, so a whole tree formats its names against the same
 * root.
 */
package aos.other;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

class ProjectFile extends File {
  /**
   * Captured at construction and never refreshed, so it goes stale if the path is later created or
   * deleted.
   */
  boolean directory = false;
  File root = null;
  String displayName = null;

  /**
   * Version-control folder names that filtered listings and isAvailable treat as absent.
   */
  static HashSet IGNORED_NAMES = new HashSet();

  static {
	IGNORED_NAMES.add("CVS");
	IGNORED_NAMES.add("RCS");
  }

  ProjectFile(File parent, String name) {
	super(parent, name);
	directory = isDirectory();
  }

  ProjectFile(String name) {
	super(name);
	directory = isDirectory();
  }

  ProjectFile(String parent, String name) {
	super(parent, name);
	directory = isDirectory();
  }

  ProjectFile(File parent, String name, File root) {
	this(parent, name);
	this.root = root;
	// The delegated constructor has already set directory; recomputing it after root is assigned
	// changes nothing.
	directory = isDirectory();
  }

  ProjectFile(String name, File root) {
	this(name);
	this.root = root;
	directory = isDirectory();
  }

  ProjectFile(String parent, String name, File root) {
	this(parent, name);
	this.root = root;
	directory = isDirectory();
  }

  public String toString() {
	return getDisplayName(true);
  }

  public String getDisplayName(boolean useDefault) {
	return buildName(useDefault, true);
  }

  /**
   * For root "/p" and path "/p/src/a.jack", the base length is 2 and the character at 2 is the
   * separator, so 3 characters are skipped and the result is "src/a.jack"; a directory would get a
   * trailing separator as well.
   */
  public String buildName(boolean useDefault, boolean appendDirectoryDiamond) {
	try {
	  if (useDefault && (displayName != null)) {
		return displayName;
	  }
	  StringBuffer buf = new StringBuffer();
	  if (root == null) {
		buf.append(getName());
	  } else if (equals(root)) {
		buf.append(".");
	  } else if (getPath().startsWith(root.getPath())) {
		// construct relative path
		String file = getPath();
		String base = root.getPath();
		int size = base.length();

		if (file.charAt(base.length()) == separatorChar) {
		  size++;
		} 
		buf.append(file.substring(size));
	  } else {
		// use absolute
		buf.append(getAbsolutePath());
	  }

	  // add trailing separator for directories
	  if (appendDirectoryDiamond && directory) {
		buf.append(File.separatorChar);
	  }
	  
	  return buf.toString();
	} catch (StringIndexOutOfBoundsException e) {
	  System.err.println("This: " + super.getPath() + ". Relative: " + root.getPath());
	  throw e;
	}
  }

  /**
   * Always lists unfiltered entries, and the ProjectFile[] it returns is also a File[].
   */
  public File[] listFiles() {
	return listChildren(true, root);
  }

  public ProjectFile[] listEntries(boolean all) {
	return listChildren(all, root);
  }

  public ProjectFile[] listChildren(boolean all, File root) {
	// A null result, meaning this is not a directory or could not be read, is passed back to the
	// caller unchanged.
	String[] entries = super.list();
	if (entries == null) {
	  return null;
	} else if (all) {
	  ProjectFile[] files = new ProjectFile[entries.length];
	  for (int i = 0; i < files.length; i++) {
		files[i] = new ProjectFile(this, entries[i], root);
	  }
	  Arrays.sort(files);
	  return files;
	} else {
	  Vector visibleFiles = new Vector();
	  for (int i = 0; i < entries.length; i++) {
		ProjectFile file = new ProjectFile(this, entries[i], root);
		// Backup names ending in "~" or ".bak" are skipped only here; isAvailable does not check
		// for them.
		if (!file.isHidden() &&
			!IGNORED_NAMES.contains(entries[i]) &&
			!file.getName().endsWith("~") &&
			!file.getName().endsWith(".bak")) {
		  visibleFiles.addElement(file);
		}
	  }
	  ProjectFile[] files = new ProjectFile[visibleFiles.size()];
	  visibleFiles.copyInto(files);
	  // Sorting goes through compareTo(File) below, so directories come before files.
	  Arrays.sort(files);
	  return files;
	}
  }

  /**
   *  Order so that directories appear before files.
   */
  public int compareWith(ProjectFile file) {
	// Entries of the same kind fall back to File path order, which for siblings is name order.
	if (file.directory) {
	  if (directory) {
		// compare names
		return super.compareTo(file);
	  } else {
		return 1;
	  }
	} else {
	  if (directory) {
		// directories first
		return -1;
	  } else {
		return super.compareTo(file);
	  }
	}
  }

  public int compareTo(File file) {
	if (file instanceof ProjectFile) {
	  return compareWith((ProjectFile) file);
	} else {
	  return super.compareTo(file);
	}
  }

  public File getRoot() {
	return root;
  }

  public void setRoot(File root) {
	this.root = root;
  }

  public File getParentFile() {
	return getParentEntry();
  }

  public ProjectFile getParentEntry() {
	try {
	  // At the top of the tree getParent returns null and File(String) throws
	  // NullPointerException, which is turned into a null result here.
	  return new ProjectFile(getParent(), root);
	} catch (NullPointerException e) {
	  return null;
	}
  }

  public void setDisplayName(String name) {
	displayName = name;
  }

  public boolean isAvailable(boolean directoryOnly) {
	// When directoryOnly is true the hidden and ignored-name checks are skipped and only existence
	// is tested.
	if (directoryOnly) {
	  return exists();
	} else if (isHidden() || IGNORED_NAMES.contains(getName())) {
	  return false;
	} else {
	  return exists();
	}
  }
}
