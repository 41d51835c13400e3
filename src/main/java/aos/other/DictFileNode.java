package aos.other;

import aos.apib.StreamerSupport;
import aos.apib.TypeDict;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.filechooser.FileFilter;

/** A class to define a node to hold the reference for the
     * main dictionary for a set of objects.
     */

public class DictFileNode extends BaseTreeNode {

    // Class variables:
    private static ImageIcon cleanFolderIcon = loadIcon("clean_folder.gif");
    /**
     * Each icon pair differs only in the modified state; the "new" pair is chosen while the node
     * stands for an unsaved file.
     */
    private static ImageIcon dirtyFolderIcon = loadIcon("dirty_folder.gif");
    private static ImageIcon cleanNewIcon = loadIcon("clean_folder_new.gif");
    private static ImageIcon dirtyNewIcon = loadIcon("dirty_folder_new.gif");

    /** Indicates whether or not the node is for a new (unsaved) file.
     */
    protected boolean isNew;
    /** Indicates whether or not the file has been modified.
     */
    protected boolean modified;
    /** Indicates whether or not contents of the file have been read.
     */
    protected boolean loaded = false;
    /** Holds the path for the directory containing the file.
     */
    protected String parentPath;
    /** Holds the filename.
     */
    protected String fileName;
    /** Holds the path for the file.
     */
    protected String filePath;
    /** The outline master pointer.
     */
    protected FileTreePanel owner;
    /** The dictionary passed to the DictFileNode.
     */
    protected TypeDict dict;
    /** The menu for item insertion.
     */
    protected JMenu dictMenu;

    /** An optional file filter for the node.
     */
    public FileFilter fileFilter = null;

    /** The constructor.
     * @param o The outline master pointer.
     * @param p The path for the file.
     * @param dictDefault A dictionary for object manipulation.
     */
    public DictFileNode (FileTreePanel o, String p, TypeDict dictDefault) {
        // A node built this way is taken to back an existing file, so loading reads it from disk.
        this(o, p, dictDefault, false);
    }

    /** The constructor.
     * @param o The outline master pointer.
     * @param p The path for the file.
     * @param dictDefault A dictionary for object manipulation.
     * @param isNew Creates a node for a non-existent file
     */
    public DictFileNode (FileTreePanel o, String p, TypeDict dictDefault,
                         boolean isNew) {
        // The raw path string becomes the user object, so getUserObjectName returns it as given,
        // before it is made absolute.
        super(p);
        this.isNew         = isNew;
        this.dict          = dictDefault;
        this.owner         = o;
        // Must follow the field assignments so the name and paths are set before the node is
        // shown.
        setPath(p);
    }

    /** Sets the path of the node.  Sets the file path, the parent path,
     * and the file name based on the path passed.
     * @param s The path of the node.
     */
    public void setPath (String s) {
        File f = new File(s);
        // Rebuilding from the absolute path makes getParent non-null even for a bare name such as
        // "notes.x", which gives the current directory as parent.
        f = new File(f.getAbsolutePath());
        this.filePath = f.getPath();
        this.parentPath = f.getParent();
        this.fileName = f.getName();
    }

    /** A toString method so the node can display itself properly.
     * @return Returns the file name.
     */
    public String toString () {
        return fileName;
    }
    /** A getUserObject method to clarify what is the user's object.
     * @return Returns the user object (this node always uses a path).
     */
    public String getUserObjectName () {
        return (String)getUserObject();
    }
    /** Gets the full path.
     * @return the path of the file backing up the node.
     */
    public String getFilePath () {
        return filePath;
    }
    /** Gets the file name (simple name with no directory information).
     * @return the name of the file.
     */
    public String getFileName () {
        return fileName;
    }
    /** Gets the path of the parent directory.
     * @return the path of the directory containing the file.
     */
    public String getParentPath () {
        return parentPath;
    }   
    /** Gets the dictionary for the file.
     * @return the dictionary.
     */
    public TypeDict getDict () {
        return dict;
    }
    /** Gets the master pointer for the outline.
     * @return the outline master.
     */
    public FileTreePanel getOwner () {
        return owner;
    }
    /** Tells whether or not this represents a new file.
     * @return boolean, true if this file was created as new.
     */
    public boolean isNew () {
        return isNew;
    }

    /** Tells whether or not the notesfile has been modified.
     * @return boolean, true if file has been modified.
     */
    public boolean isModified () {
        return modified;
    }
    /** Gets the node's info text (the file path). */
    public String getDescription () {
        return getFilePath();
    }

    /** Gets the icon for displaying the appropriate folder symbol.
     * @return the icon for the node.
     */
    public ImageIcon getIcon () {
        // Four icons cover both flags: new or existing, each clean or modified.
        if (isNew) {
            return isModified() ?
                dirtyNewIcon : cleanNewIcon;
        } else {
            return isModified() ?
                dirtyFolderIcon : cleanFolderIcon;
        }
    }

    /** Sets the modification flag.
     * @param b boolean, true if the notesfile has been modified.
     */
    public void setModified (boolean b) {
        this.modified = b;
    }
    /** Sets the new flag.
     * @param b boolean, true if the notesfile is new.
     */
    public void setNew (boolean b) {
        this.isNew = b;
    }

    /** a DictFileNode is never a leaf
     * @return false (always)
     */
    public boolean isLeaf () {
        // Always false, so the tree shows an expander before any contents are loaded.
        return false;
    }

    /** Called when the node is selected.
     */
    public void loadContents () {
        // For the DictFileNode selected means load
        // the tree contents.

        computeAvailable();
    }

    /** A method to read the contents of the file and to be sure
     * that the node is properly set for the contents.
     * @return boolean for whether or not the load was sucessful.
     */
    protected boolean computeAvailable () {
        // Load runs at most once per node until reopen clears the flag.
        if (loaded) {
            return true;
        }
        // Set before loading so a failing or reentrant load is not repeated.
        loaded = true;

        // If the dict is empty, get or create one:
        if (dict.isEmpty()) {
            // If there's a project dict, then use it
            if (DictionaryManager.getCurrentDict() != null) {
                // The project dictionary replaces the empty one only when one exists; otherwise
                // the empty one is kept.
                dict = DictionaryManager.getCurrentDict();
            }
            // If it still empty, whine a bit:
            if (dict.isEmpty()) {
                // Only a warning is shown; loading goes on with the empty dictionary.
                DictionaryManager.showErrors(owner,
                               "\"" + fileName + "\" has no dictionary.",
                               "Attempting to use reflection.");
            }
        }
        // If the file is new, then leave it empty.
        if (isNew) {
            // A new file has nothing on disk to read, so the node stays empty but counts as
            // loaded.
            return true;
        }
        DictionaryManager.readFile(owner, owner.getTreeModel(), this,
                                 filePath, dict);
        return true;
    }

    /** Reloads the node's contents.
     * @return boolean true if load is successful.
     */
    protected boolean reopen () {
        // Clear children and reload
        removeAllChildren();
        // The model is told before reload so the view drops the removed children.
        owner.getTreeModel().nodeStructureChanged(this);
        // Cleared so the following load is not skipped.
        loaded = false;
        return computeAvailable();
    }

    /** A method to add a dictionary to the node.
     */
    void addDictionary () {
        String startPath = getParentPath();
        JFileChooser chooser = new JFileChooser(startPath);
        chooser.setDialogTitle("Add Dictionary to \"" + 
                               fileName + "\"");
        // Add the dictionary file filter:
        chooser.addChoosableFileFilter(DictionaryManager.apiFilter);
        // Do the "Add" dialog:
        int returnVal = chooser.showOpenDialog(owner.getTree());
        // Cancel or an error leaves the dictionary and menu unchanged.
        if (returnVal != JFileChooser.APPROVE_OPTION)  {  
            return;
        } else {
            // returnVal == JFileChooser.APPROVE_OPTION
            File f = chooser.getSelectedFile();
            String path = f.getPath();
            if (!f.exists()) {
                // A path to a file that does not exist is made relative to the parent directory
                // when it lies under it, e.g. "/a/b" + "/x.d" becomes "/x.d"; existing files keep
                // the full path.
                if (path.startsWith(startPath)) {
                    path = path.substring(startPath.length());
                }
            }

            // Add the dictionary:
            DictionaryManager.initialize(owner, dict, path);
            // Rebuild the menu:
            buildDictMenu(dict);

        }
    }

    /** Builds the menu for the names of types and puts items in alphabetical
     * order for manageable menu use.
     * @param dict the dictionary to be used for building the menu of insertable
     * types.
     */
    void buildDictMenu (TypeDict dict) {
	// A fresh menu each call; with a null dictionary it stays empty.
	dictMenu = new JMenu();
        if (dict != null) {
            Enumeration e = dict.elements();
            Vector sorted = new Vector();

            // Number of names sorted so far:
            int count=0, i;
            // Insertion sort by type name; an equal name goes after the existing one, so
            // duplicates stay in arrival order.
            while(e.hasMoreElements()) {
                // Get the next one:
                String next = ((StreamerSupport)e.nextElement()).__type;
                // Test against the ones sorted so far:
                for (i=0; i<count; i+=1) {
                    if (next.compareTo((String)sorted.elementAt(i)) < 0) {
                        sorted.insertElementAt(next, i);
                        break;
                    }
                }
                // Reached when no larger name was found, so the name is appended at the end.
                if (i>=count) {
                    sorted.addElement(next);
                }
                count +=1;
            }
        
            // Create the items for the menu, nesting a "more" submenu
            // after every 21 items:
            Enumeration s = sorted.elements();        
            int it = 0;
            JMenu currMenu = dictMenu;
            while(s.hasMoreElements()) {
                JMenuItem jmi;
                String item = (String)s.nextElement();
                // The first menu holds 21 items; each "more" submenu then holds the 21 after it,
                // since the counter restarts at 1 once the item is placed.
                if ((it++ > 20)) {
                    JMenu more = new JMenu("   ...more");
                    currMenu.add(more);
                    currMenu = more;
                    it=1;
                }
                jmi = new JMenuItem(item);
                currMenu.add(jmi);
            }
        }
    }

    ActionListener lastListener = null;
    
    /** Gets the dictionary menu.
     * @param title String, the name to be put on the menu.
     * @param listener The item listener for the menu.
     * @return The menu with all current types on it.
     */
    public JMenu getDictMenu (String title, ActionListener listener) {

        // Get the menu (if null, it'll be (re-)built
        if (dictMenu == null) {
            buildDictMenu(dict);
        }
        // Checks the listener
        replaceListeners(dictMenu, lastListener, listener);
        // Kept so the next call can swap this listener for the new one on the shared menu.
        lastListener = listener;

        // And set title and return it.
        dictMenu.setText(title);
        return dictMenu;
    }

    //////////////////////////
    /// Popup menu dialogs ///
    //////////////////////////

    /** A dialog to see if the it's okay to discard changes. */
    public boolean confirmDiscard () {
        String question[] = {
            "Changes have been made to \"" + fileName + "\"!", // @i18n@
            " ", // @i18n@
            "Discard Changes?" }; // @i18n@
        return (JOptionPane.showConfirmDialog(getOwner(),
                                              question,
                                              "Discard Changes?", // @i18n@
                                              JOptionPane.OK_CANCEL_OPTION,
                                              JOptionPane.WARNING_MESSAGE)
                == JOptionPane.OK_OPTION);
    }

    /** Dialog asking about saving a modified file.  */
    public void confirmSave () {

        String question[] = {
            fileName + " has not been saved!", // @i18n@
            "",  // @i18n@
            "Save it now?" }; // @i18n@
        if ((JOptionPane.showConfirmDialog(getOwner(),
                                           question,
                                           "Save Confirmation", // @i18n@
                                           JOptionPane.YES_NO_OPTION,
                                           JOptionPane.WARNING_MESSAGE) 
             == JOptionPane.YES_OPTION)) {
            // Runs only on Yes; No closes without saving.
            owner.writeFile(null, this);
        }
    }

    /** The method that handles a popup menu.
     * @param frame The component to which the popup is referred.
     * @param x the x position for the popup click.
     * @param y the y position for the popup click.
     */
    public void placeComponent (JComponent frame, int x, int y) {

        // Create the main popup menu
        JPopupMenu popup = new JPopupMenu();
        JMenuItem item;

        // Get the "Save" item:

        item = popup.add(new JMenuItem("Save")); // @i18n@
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    owner.setCurrentFilter(fileFilter);
                    owner.writeFile(null, DictFileNode.this);
                }
            });

        // Get the "SaveAs" item:

        item = popup.add(new JMenuItem("Save As")); // @i18n@
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    owner.saveNodeAs(owner, null,
                                             DictFileNode.this);
                }
            });
        
        // Get the "Add" item:

        item = popup.add(new JMenuItem("Add Dictionary")); // @i18n@
        item.addActionListener(new ActionListener( ) {
                public void actionPerformed(ActionEvent e) {
                    addDictionary();
                }
            });

        // Add the reopen and close items:

        popup.addSeparator();
        item = popup.add(new JMenuItem("Re-Open")); // @i18n@
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // A modified file is only reloaded once the user agrees to drop the changes.
                    if (modified && (!confirmDiscard())) {
                        return;
                    }
                    reopen();
                }
            });

        item = popup.add(new JMenuItem("Close")); // @i18n@
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // If this one is modified, give user a chance to save:
                    if (modified) {
                        // The node is removed whatever the user answers here.
                        confirmSave();
                    }
                    // Remove the node from the tree:
                    owner.getTreeModel()
                        .removeNodeFromParent(DictFileNode.this);
                }
            });

        /* Add Item/DnD Item Popups */
        
        popup.addSeparator();

        // Connects to the reference copy item:

        item = popup.add(new JMenuItem
                         ("Add Reference(s) to SELECTED items here"));
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getOwner().addObjects(":CopyRefs", 
                                                   DictFileNode.this, 0);
                }
            });
        // Each selection action is enabled only while the tree has a selection.
        item.setEnabled(getOwner().getTree().getSelectionCount() > 0);

        // Get the "Copy" item:

        item = popup.add(new JMenuItem
                               ("Add Copy(s) of SELECTED items here"));
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getOwner().addObjects(":Copy", DictFileNode.this, 0);
                }});
        item.setEnabled(getOwner().getTree().getSelectionCount() > 0);
        
        // Get the "Move Items" item:

        item = popup.add(new JMenuItem
			 ("Move SELECTED items here"));
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getOwner().addObjects(":Move", DictFileNode.this, 0);
                }});
        item.setEnabled(getOwner().getTree().getSelectionCount() > 0);
        
        // Get the "Delete Items" item:

        item = popup.add(new JMenuItem
                         ("Delete SELECTED items"));
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getOwner().addObjects(":Delete", DictFileNode.this, 0);
                }});
        item.setEnabled(getOwner().getTree().getSelectionCount() > 0);

        // Choosing a type sends its name as the command for a new top-level object.
        popup.add(getDictMenu("Add Top-Level Object here",
			       new ActionListener() {
				public void actionPerformed(ActionEvent e) {
                                    getOwner().addObjects(e.getActionCommand(),
                                                                   DictFileNode.this, 
                                                                   0);
				}}));

        /* Add basic tree popup info. */
        getOwner().showPopup(frame, popup, x, y);
    }


}
