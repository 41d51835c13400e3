/*
 * Filename filter for a build scan that accepts source files with the given extension when they
 * still need processing, and records state in JackBuild's static fields as a side effect. Rejected
 * names may be queued as subdirectories; for accepted sources, sibling files derived from the base
 * name are found through GenFile. In clean mode those siblings are listed as generated files,
 * while otherwise a sibling newer than the source causes rejection.
 */
package aos.other;

import java.io.File;
import java.io.FilenameFilter;

class SourceFileFilter implements FilenameFilter {
    String extension;
    /**
     * Must be true, together with JackBuild.recursive, before rejected names are checked as
     * directories.
     */
    boolean collectDirs;



    class GenFile implements FilenameFilter {
	String baseName;
	GenFile(String filename, String extension) {
	    // Strips the extension: "Foo.ext" with extension ".ext" gives base "Foo".
	    baseName = filename.substring(0, filename.length() - extension.length());
	}
	public boolean accept(File dir, String name) {
	    return matches(baseName, dir, name);
	}
    }

    /**
     * For base "Foo" this accepts Foo.java, Foo.class and nested class files such as Foo$1.class.
     */
    boolean matches(String baseName, File dir, String name) {
	if (name.equals(baseName+".java")) {
	    return true;
	}
	else if (name.startsWith(baseName + "$") &&
	    name.endsWith(".class")) {
	    // Nested classes
	    return true;
	    
	}
	else if (name.equals(baseName+".class")) {
	    return true;
	}
	return false;
    }
    
    SourceFileFilter(String ext) {

	extension = ext;
    }
    void addDirectory(File dir,String name) {
	// Non-directories are ignored. Names starting with "." are skipped unless includeHidden is set.
	// Paths are made relative by removing baseDir and one separator.
	if(new File(dir,name).isDirectory()) {
	String dirPath = dir.getPath();
	    
	String fullName = name;
	if(dirPath != null && ! dirPath.equals(".")) {		
	    fullName = dirPath + File.separator + name;
	}
	
	if(JackBuild.includeHidden || ! name.startsWith(".")) {
	    if(!JackBuild.baseDir.equals(".")) {
		// Drops baseDir plus one separator: with baseDir "src", "src/a/b" becomes "a/b".
		fullName = fullName.substring(JackBuild.baseDir.length() + 1);
	    }
	    JackBuild.pendingDirs = JackBuild.appendString(
		JackBuild.pendingDirs,
		fullName);
	    
	}
	}
	
    }
    public boolean accept(File dir, String name) {
	if (!name.endsWith(extension)) {

	    if(collectDirs && JackBuild.recursive) {
		addDirectory(dir,name);
	    }
	    return false;
	}
	
	
	if(JackBuild.cleanMode && JackBuild.isExcludedFile(dir,name)){
	    return false;
	}
	
	// In list-only mode every matching, non-excluded source is accepted without looking at
	// generated files.
	if(JackBuild.listOnly) {
	    return true;
	}
	// null, which File.list returns when the directory can't be read, leads to accepting the
	// source.
	String [] files = dir.list(new GenFile(name, extension));
	if (files == null) {
	    return true;
	}
	File thisFile = new File(dir, name);
	long lm = thisFile.lastModified();
	for (int i = 0; i < files.length; i++) {
	    if (files[i].endsWith(".java")) {
		// Generated .java siblings go into excludedFiles.
		JackBuild.excludedFiles = JackBuild.addRelativeFile(JackBuild.excludedFiles,dir, files[i]);
	    }
	    File check = new File(dir, files[i]);
	    if(JackBuild.cleanMode) {
		// Files in the current directory are recorded by bare name, others by path.
		if (check.getParent().equals(".")) {
		    JackBuild.generatedFiles.addLast(check.getName());
		}
		else {
		    JackBuild.generatedFiles.addLast(check.getPath());
		}
	    }
	    else if(!JackBuild.editorMode){
		// A sibling newer than the source rejects it immediately, so siblings later in the list
		// are not recorded; older siblings are queued only when compiling is enabled.
		if (check.lastModified() > lm) {
		    return false;
		}
		else if(JackBuild.compileEnabled) {
		    if (check.getParent().equals(".")) {
			JackBuild.generatedFiles.addLast(check.getName());
		    }
		    else {
			JackBuild.generatedFiles.addLast(check.getPath());
		    }
		}
	    }
	}
	return true;
    }
}
