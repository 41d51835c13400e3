package aos.gui;

import aos.apib.AsciiOutStream;
import aos.apib.Base;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Opens a stream to save objects to. 
    A wrapper for AsciiOutStream that keeps a backup copy (".bak")
    of any existing file before it is replaced, and that can ask the user
    whether missing parent directories should be created.
*/
public class SaveBaseStream  {
    
    // Whether the user is asked before missing directories are created.
    // Set to false once the user chooses "Create All".
    private static boolean askCreate = true;
    /**
     * Synchronized, because the flag is changed on the event thread and may be read by other
     * threads.
     */
    synchronized public static void setAskCreate (boolean val) {
	askCreate = val;
    }
    
    private AsciiOutStream out =null;
    

    public SaveBaseStream (String filePath) throws FileNotFoundException
    {
	// Record IDs are written unless the caller turns them off.
	this(filePath, true);
    }
    public SaveBaseStream (String filePath, boolean ids) throws FileNotFoundException
    {
	this(new File(filePath), ids); // use File object
    }      
    
    /** Create a new SaveBaseStream. An existing file is first renamed to a
        backup file with the suffix ".bak".
     */
    public SaveBaseStream (File fileObj) throws FileNotFoundException  {
	this(fileObj, true); // by default output IDs
    }
    public SaveBaseStream (File fileObj, boolean ids) throws FileNotFoundException {
	String filePath = fileObj.getPath();
	File backup = new File(filePath+".bak");
	// Any old backup is removed first so the rename can take its name, leaving exactly one .bak.
	if (fileObj.exists()) {
	    if (backup.exists()) {
		backup.delete();
	    }
	    // The result of renameTo is not checked; if it fails, FileOutputStream overwrites the file
	    // in place.
	    fileObj.renameTo(backup);
	}
	try {
	    out = new AsciiOutStream(new FileOutputStream(filePath));
	    out.output_ids=ids;
	}
	catch (Exception e) {
	    // Every failure comes out as FileNotFoundException, so callers only need to handle that
	    // one type.
	    if (e instanceof FileNotFoundException) {
                throw (FileNotFoundException)e;
            }
	    else {
		throw new FileNotFoundException(""+e);
	    }
	}
    }
 
    /** Creates the given directory (and any others required), asking the
        user first unless asking has been switched off.
        Throws an exception if the user cancels.
     */
    public static boolean possiblyCreateDir (File fileObj) throws FileNotFoundException {
	// The dialog is skipped entirely once "Create All" has been chosen.
	if (askCreate) {
	    final String[]QUESTIONSTR = new String[] {"Create","Create All","Cancel"};
	    int choice= JOptionPane.showOptionDialog(MainFrame.mainFrame,
						     new String[] {fileObj.getPath(),
								   "Directory does not exist!",
								   "",
								   "Do you want to create it?",
								   "(and possibly any others required)"},
						     "Create New Directory?",
						     JOptionPane.DEFAULT_OPTION,
						     JOptionPane.WARNING_MESSAGE,
						     null,QUESTIONSTR,QUESTIONSTR[0]);
	    // Choice indexes follow QUESTIONSTR: 0 Create, 1 Create All, 2 Cancel.
	    if (choice == 2 ) { // cancel
		throw new FileNotFoundException(fileObj.getPath());
	    } else if (choice ==1) { // create all, do not ask next time
		setAskCreate(false);
	    }
	}
	// mkdirs also creates any missing ancestors.
	return fileObj.mkdirs();
    }
    
    /** Check that the enclosing directory exists. If not, possibly create it
        after asking the user (on the event dispatch thread).
        Throws an exception if the directory still does not exist, otherwise
        returns true.
     */
    public static boolean checkParent (File fileObj) throws FileNotFoundException {
	// A bare file name has no parent, and nothing is checked for it.
	File parent = fileObj.getParent() == null ? null : (new File(fileObj.getParent())) ;
	if (parent!=null && !parent.exists()) {
	    // Dialogs must run on the event dispatch thread, so other threads block in invokeAndWait.
	    if (SwingUtilities.isEventDispatchThread()) {
		possiblyCreateDir(parent);
	    } else {
		try {
		    SwingUtilities.invokeAndWait(new Runnable () {
			private final File dir = parent;
			public void run() {
			    try {
				// A cancel from this thread is swallowed; the exists check below reports it
				// instead.
				possiblyCreateDir(dir);
			    } catch (FileNotFoundException ex) {
			    }
			}});
		} catch (Exception x) {
		}
	    }
	    // Catches a cancel, a failed mkdirs, or an interrupted wait.
	    if (!parent.exists()) throw new FileNotFoundException(fileObj.getPath());
	}
	return true;
    }
    
    /** Factory method that does not use exceptions, it provides some user information
        about any errors that occur.
     */
    public static SaveBaseStream create (String filePath) {
	return create(filePath, true);
    }
    public static SaveBaseStream create (String filePath, boolean ids) {
	SaveBaseStream res = null;
	try {
	    // checkParent either throws or returns true, so this branch never returns null in
	    // practice.
	    if (!checkParent(new File(filePath))) {
		return null;
	    }
	    res = new SaveBaseStream(filePath, ids);
	} catch (Exception e) {
	    res = null;
	    // Every failure, cancel included, shows a dialog and yields null.
	    showError("new SaveBaseStream(\""+filePath+"\") --","" + e ,"Failed to create file!");
	    return null;
	}
	return res;
    }
    public static SaveBaseStream create (File fileObj) {
	return create(fileObj, true);
    }
    public static SaveBaseStream create (File fileObj, boolean ids) {
	SaveBaseStream res = null;
	try {
	    if (!checkParent(fileObj)) {
		return null;
	    }
	    res = new SaveBaseStream(fileObj, ids);
	} catch (Exception e) {
	    res = null;
	    showError("new SaveBaseStream(\"" +fileObj.getPath()+ "\") --", "" +e, "Failed to create file!");
	    return null;
	}
	return res;
    }
        
    /** Shows an error dialog with the given lines.
     */
    public static void showError (String pname, String error, String remedy) {
	JOptionPane.showMessageDialog(MainFrame.mainFrame, new String[]{pname,error,remedy},
				      "Exception Occurred", JOptionPane.ERROR_MESSAGE);					  
    }

    public void writeObject (Base obj) {
	// Calling this after close is not guarded here.
	out.writeObject(obj); 
    }
    
    public void close () {
	out.close();
    }
} //SaveBaseStream
