/*
 * A file chooser filter that accepts directories and any file whose lowercased extension is in its
 * set. When no description is given, it builds one from the extensions. Extensions are kept as
 * lowercase Hashtable keys, and the stored value is only a marker. The built description is cached
 * and dropped whenever an extension or the description changes.
 */
package aos.swing.util;

import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.filechooser.FileFilter;

public class FileChooserFilter extends FileFilter {

    private Hashtable extensions  = null;  // table of extensions
    private String description = null;
    private String fullDescription  = null;

    public FileChooserFilter() {
        this.extensions = new Hashtable();
    }

    public FileChooserFilter(String extension) {
        this(extension, null);
    }

    public FileChooserFilter(String extension, String description) {
        this();
        if(extension != null)
            addExtension(extension);
        if(description != null) {
            setDescription(description);
        }
    }

    public FileChooserFilter(String[] filters) {
        this(filters, null);
    }

    public FileChooserFilter(String[] filters, String description) {
        this();
        for (int i = 0; i < filters.length; i++) {
            addExtension(filters[i]);
        }
        if (description != null)
            setDescription(description);
    }

    /**
     * Directories always pass so the user can navigate; a null file is rejected.
     */
    public boolean accept(File f) {
        if(f != null) {
            if(f.isDirectory()) {
                return true;
            }
            String extension = getExtension(f);
            // if extension is in our list, return true
            if (extension!=null && extensions.get(extension)!=null)
                return true;
            else
                return false;
        }
        return false;
    }

    /**
     * Return the extension portion of the file's name .
     */
    public String getExtension(File f) {
        // Takes the text after the last dot, lowercased, so Photo.JPG gives jpg; a name whose only
        // dot comes first, such as .profile, or one ending in a dot gives null.
        String ext = null;
        if (f!=null) {
            String s = f.getName();
            int i = s.lastIndexOf('.');

            if (i > 0 &&  i < s.length() - 1) {
                ext = s.substring(i+1).toLowerCase();
            }
        }
        return ext;
    }

    /**
     * Keys are compared with getExtension's dotless result, so extensions are added without a
     * leading dot, such as jpg.
     */
    public void addExtension(String extension) {
        if(extensions == null) {
            extensions = new Hashtable(5);
        }
        // add the extension to the hash table
        extensions.put(extension.toLowerCase(),this);
        fullDescription = null;
    }

    /**
     * With no description the text lists each extension with a dot, in Hashtable order, such as
     * (.jpg, .png); otherwise the description alone is used.
     */
    public String getDescription() {
	    if(fullDescription == null) {
	        if(description == null) {
	           fullDescription = (description==null) ? "(" : description + " (";
                // build the description from the extension list
                Enumeration extensionList = extensions.keys();
                if (extensionList.hasMoreElements()) {
                    fullDescription += "." + (String) extensionList.nextElement();
					while (extensionList.hasMoreElements())
                        fullDescription += ", " + (String) extensionList.nextElement();
                }
                fullDescription += ")";
            } else {
                fullDescription = description;
            }
	    }
	    return fullDescription;
    }

    public void setDescription(String description) {
        this.description = description;
        fullDescription = null;
        }
    }
