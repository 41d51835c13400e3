/*
 * Lets the user pick a project (.prj) or saved item (.g*) file and then one or more items inside
 * it, listed in a side panel. When the selected file changes, the accessory reads it through
 * InStream. A project yields a list of its BAPI_Filename entries, filtered by describe against the
 * requested type's class; a single saved item is described on its own. The static chooseFiles and
 * chooseName show the dialog modally and read the result back. chooseFiles also runs each chosen
 * item through processFile, which may swap it for a stub, resolve or reload it, and mark it
 * external. The two checkboxes and lastDirectory are static, so their state carries from one
 * dialog to the next.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.apib.InStream;
import aos.gui.AggDesc;
import aos.gui.MainFrame;
import aos.jack.dicts.BAPI_DesignView;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.jack.dicts.BAPI_TypeInfo;
import aos.other.LicenceChecker;
import aos.swing.util.Utils;
import aos.util.ApibReader;
import aos.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

/**
* ProjectFileChooser is a file chooser for project and save files. The items
* held in the chosen file are listed in an accessory panel, from which they
* can be selected.
*
* @see Base
* @see BAPI_Filename
* @see BAPI_ProjectInfo
*/

public class ProjectFileChooser extends JFileChooser {
    /**
     * Shared by every chooser, so its checked state persists between dialogs; processFile reads it
     * after the dialog has closed.
     */
    static JCheckBox createStubsBox = new JCheckBox("Create Stubs Only", false);
    /**
     * Starts checked; an accessory built with showExternal false unchecks it, so later dialogs
     * start unchecked until the user checks it again.
     */
    static JCheckBox markExternalBox = new JCheckBox("Mark as External", true);
    /**
     * Stored in selectedName when the clicked item has no filename, so a selection still counts as
     * made.
     */
    static final String UNKNOWN_NAME = "<unknown>";

    /**
     * Set by loadFile only when the file read is a project; chooseFiles uses null here to tell a
     * single save file from a project.
     */
    protected BAPI_ProjectInfo projectInfo = null;  // The project that contains the selected file

    protected String type;                          // The type selected, null if none
    protected String typeName;                      // "Cap" rather than "aos.jack.ed.analyst.Cap"
    /**
     * Left null when classOf fails, in which case describe accepts items of any class.
     */
    protected Class typeClass;                      // Class of type which listed items must be
    protected String verb;                          // Directive, eg, "Load", "Import"
    /**
     * Kept parallel to the rows of accessory.list: row i describes element i. Stays null for a
     * single saved item or a non-project file.
     */
    protected Vector fileList = null;               // BAPI_Filename items listed for the chosen project
    protected String selectedName = null;           // Filename of the selected item
    protected ProjectAccessory accessory;           // Text list of the things you're allowed to click on
    /**
     * Static; every property change in any accessory overwrites it with the selected file's path,
     * and defaultDirectory prefers it.
     */
    protected static String lastDirectory = null;   // Last selected path, if known

    public ProjectFileChooser (String type) {
        this (type, true,true);
    }
 
    public ProjectFileChooser (String type, boolean showStubs, boolean showExternal) {
        this ("Import", ".", type, showStubs, showExternal );
    }
    
    public ProjectFileChooser (String  verb, String dir, String type) {
        this (verb, dir,type, true,true);
    }

    public ProjectFileChooser (String  verb, String dir, String type, boolean showStubs, boolean showExternal) {
        this (verb, dir,type,showStubs, showExternal, true);
    }

    public ProjectFileChooser (String  verb, String dir, String type, boolean showStubs, boolean showExternal, boolean multiSelect) {
        this (verb, dir,type,showStubs, showExternal, multiSelect, null);
    }
    
    public ProjectFileChooser (String  verb, String dir, String type, boolean showStubs, boolean showExternal, boolean multiSelect, String title) {
        // A null directory falls back to the process's working directory.
        this (verb, new File (dir != null ? dir : System.getProperty("user.dir")), type, showStubs, showExternal, multiSelect, title);
    }
 

    public ProjectFileChooser (String  verb, File dir, String type) {
        this (verb, dir,type, true,true);
    }
    public ProjectFileChooser (String  verb, File dir, String type, boolean showStubs, boolean showExternal) {
        this (verb, dir,type,showStubs, showExternal, true);
    }
    public ProjectFileChooser (String  verb, File dir, String type, boolean showStubs, boolean showExternal, boolean multiSelect) {
        this (verb, dir,type,showStubs, showExternal, multiSelect, null);
    }
    
    public ProjectFileChooser (String verb, File dir, String type, boolean showStubs, boolean showExternal, boolean multiSelect,String title) {
        // The superclass must be built before init, which calls getSelectedFile, setAccessory and
        // the other chooser setters.
        super (dir);
        init (verb, type,showStubs, showExternal, multiSelect,title);
    }
    
    protected void init (String verb, String type) {
          init (verb,type,true,true);
    }
    protected void init (String verb, String type, boolean showStubs, boolean showExternal) {
          init (verb,type,showStubs,showExternal,true);
    }
    
    protected void init (String verb, String type, boolean showStubs, boolean showExternal, boolean multiSelect) {
          init (verb,type,showStubs,showExternal,multiSelect,null);
    }
    
    protected void init (String verb, String type, boolean showStubs, boolean showExternal, boolean multiSelect, String title) {
        this.type = type;
        // Defaults to the full type name, which is kept only when no short name is registered and
        // the name has no dot.
        typeName = type;

        if (type != null) {
            // Use the registered short name of the type, or else the last part of the class name
 
            BAPI_TypeInfo tip = JackEd.typeInfo (type);
 
            if (tip != null && tip.shortName != null) {
                typeName = tip.shortName;
            }
            else {
                // Takes the text after the last dot, e.g. "aos.jack.ed.analyst.Cap" gives "Cap".
                int offset = type.lastIndexOf(".");
                if (offset >= 0) {
                    typeName = type.substring (offset+1);
                }
            }
 
            try {
                // A failure here only shows a popup and leaves typeClass null, which turns off
                // type filtering in describe.
                typeClass = classOf (this.type);
            }
            catch (Exception exc) {
                Utils.errorPopup (JackEd.mainWindow,"LicenceManager.forName Failure",
                    new String[] {"forName failed for "+this.type}
                );
                exc.printStackTrace();
            }
        }

        this.verb = verb;
        // The accessory loads whatever file is selected now; with none it shows a disabled "No
        // selection" row.
        accessory = new  ProjectAccessory (getSelectedFile(),showStubs,showExternal,multiSelect);

        // The box is static, so without this check every new chooser would add one more listener
        // to it.
        if (markExternalBox.getActionListeners().length == 0)
        markExternalBox.addActionListener ( new ActionListener() { public void actionPerformed(ActionEvent ev) {
            if (((JCheckBox) ev.getSource()).isSelected()) {
                // Red flags that chosen items will be marked external; unchecking copies the stub
                // box's colour back as the normal colour.
                markExternalBox.setForeground (Color.red);
            }
            else {
                markExternalBox.setForeground (createStubsBox.getForeground());
            }
        }});

        setAccessory (accessory);
        // The accessory reloads its list whenever the directory or the selected file changes.
        addPropertyChangeListener (accessory);
        setFileHidingEnabled(false);
        setFileFilter(new GCodeFilter());
        if (title != null){
            setDialogTitle (title); 
        }
        else {
            // With no title given, the verb and short type name form it, e.g. "Import Cap".
            setDialogTitle (verb+" "+typeName);
        }
 
        setPreferredSize (new Dimension (650, 440));
    }
 
    /**
     * The class of a type's items. A type that names no loadable class is made, as
     * BasicComponentDialog makes a component, by the reader of the container that holds the type.
     */
    public static Class classOf (String type) throws ClassNotFoundException {
        try {
            // On ClassNotFoundException the container lookup below is tried instead.
            return LicenceChecker.loadClass (type);
        }
        catch (ClassNotFoundException exc) {
            AggDesc desc = MainFrame.getDescForContainerClass (type);
            if (desc == null || desc.childClassReader == null) throw exc;
            // An item is read through the container's reader only so that its runtime class can be
            // returned.
            return ApibReader.read (desc.childClassReader).getClass();
        }
    }

    public static BAPI_Filename processFile (
        ProjectFileChooser chooser, String verb, String type, BAPI_Filename bfn, boolean keepExisting
    ) {
        TextLine packageObject = null;
        BAPI_Filename optionalStub = null;

        // Stub mode replaces the item with a fresh, empty object of the requested class that
        // copies only its name, type, filename and package. Named types are never stubbed.
        if (createStubsBox.isSelected() && !type.startsWith("aos.jack.ed.Named")) {
            try {
                optionalStub = (BAPI_Filename) classOf (type).newInstance();
                optionalStub.version = 52;
                optionalStub.name = bfn.name;
                // A missing name falls back to the label.
                if (optionalStub.name == null) optionalStub.name = bfn.label;
                optionalStub.type = type;
                optionalStub.filename = bfn.filename;
                // A design view has no Java part (AnalystDesignView.initType), so nor has its stub
                if (bfn.java != null) ((TextLine)optionalStub.java.pkg).setValueQuietly(bfn.java.pkg.val);
                bfn = optionalStub;
            }
            catch (Exception exc) {
                // No stub could be made; the item is left as it was
            }
        }
        else if (bfn == null) {
            // With stubs off, a null item goes no further.
            return null;
        }
        else {

            if (bfn.java != null) {
                packageObject = (TextLine) bfn.java.pkg;
            }

            // A Named item with no file of its own is set up in place through
            // EditorUtils.setUpNamedType.
            if (bfn.filename == null && bfn.type != null && bfn.type.startsWith("aos.jack.ed.Named")) {
                EditorUtils.setUpNamedType (bfn);
            }
            else if ((bfn.filename != null && bfn.filename.startsWith("-")) || (bfn.java != null && bfn.java.pkg.val.startsWith("-"))) {
                // Items marked with a leading '-' are external. Use the external object when there
                // is one, stripping the '-' marks from it.
                if (bfn.external == null) {
                    // With no external object to use, the item is reloaded from its file instead.
                    keepExisting = true;
                }
                else {
                    // The external object replaces the item and is flagged modified. One leading
                    // "-" is stripped from it, e.g. "-Plan1.gplan" becomes "Plan1.gplan", and no
                    // reload is done.
                    bfn = (BAPI_Filename) bfn.external;
                    bfn.setModifiedQuietly (true);
                    if (bfn.java != null && bfn.java.pkg.val.startsWith("-")) {
                        ((TextLine) bfn.java.pkg).setValueQuietly (bfn.java.pkg.val.substring(1));
                    }
                    if (bfn.filename.startsWith("-")) {
                        bfn.filename = bfn.filename.substring(1);
                    }
                    keepExisting = false;
                }
            }

            if (keepExisting) {
                // The path is resolved against the project chosen in this dialog, so this path
                // needs chooser.projectInfo to describe that project.
                bfn = (BAPI_Filename) EditorUtils.loadObjectFile (
                    verb, EditorUtils.resolveProjectPath (chooser.projectInfo,bfn.filename),type
                );
            }
        }

        // Mark the item as external when asked to

        if (bfn != null && markExternalBox.isSelected()) {
            // Adds one "-" in front of the package and the filename unless one is already there.
            // "Plan1.gplan" becomes "-Plan1.gplan", and a second call leaves it as it is.
            if (bfn.java != null) {
                packageObject = (TextLine) bfn.java.pkg;
                if (!packageObject.getValue().startsWith("-")) {
                    packageObject.setValueQuietly ("-"+bfn.java.pkg.val);
                }
            }
            if (bfn.filename != null && !bfn.filename.startsWith("-")) {
                bfn.filename = "-"+bfn.filename;
            }
        }
 
        return bfn;
    }

    public static BAPI_Filename [] chooseFiles (
        String verb, String dir, String type, BAPI_ProjectInfo pi
    ) {
        return chooseFiles (verb,dir,type,pi,true,true);
    }
    
    public static BAPI_Filename [] chooseFiles (
            String verb, String dir, String type, BAPI_ProjectInfo pi, boolean showStubs, boolean showExternal
        ) {
            return chooseFiles (JackEd.mainWindow,verb,dir, type, pi,showStubs,showExternal) ;
    
        }

    public static BAPI_Filename [] chooseFiles (
        Component parent, String verb, String dir, String type, BAPI_ProjectInfo pi, boolean showStubs, boolean showExternal
    ) {
        // Passes multiSelect true and no title.
        return chooseFiles(JackEd.mainWindow,verb,dir,type, pi, showStubs, showExternal, true);
    }

    public static BAPI_Filename [] chooseFiles (
            Component parent, String verb, String dir, String type, BAPI_ProjectInfo pi, boolean showStubs, boolean showExternal, boolean multiSelect
        ) {
        return chooseFiles(parent,verb,dir,type, pi, showStubs, showExternal, multiSelect,null);
    }
    


    public static BAPI_Filename [] chooseFiles (
        Component parent, String verb, String dir, String type, BAPI_ProjectInfo pi, boolean showStubs, boolean showExternal, boolean multiselect, String title
    ) {
        BAPI_Filename[] result = null;

        if (dir == null) {
            // With no directory given, starts where the last dialog left off.
            dir = defaultDirectory();
        }

        ProjectFileChooser chooser = new ProjectFileChooser(verb,dir,type, showStubs,showExternal,multiselect,title);
 
        // Blocks until the dialog closes; the verb is also the approve button's text.
        int rc = chooser.showDialog(parent,verb);

        // Copy the chosen project's details to the caller's object

        if (pi != null && chooser.projectInfo != null) {
            // The copy runs before the return code is checked, so even after a cancel the caller's
            // object gets the last project the user browsed.
            pi.projdir    = chooser.projectInfo.projdir;
            pi.name       = chooser.projectInfo.name;
            pi.version    = chooser.projectInfo.version;
            pi.root_pkg   = chooser.projectInfo.root_pkg;
            pi.proj_sub   = chooser.projectInfo.proj_sub;
            pi.save_sub   = chooser.projectInfo.save_sub;
            pi.jack_sub   = chooser.projectInfo.jack_sub;
            pi.java_sub   = chooser.projectInfo.java_sub;
            pi.class_sub  = chooser.projectInfo.class_sub;
            pi.files      = chooser.projectInfo.files;
            pi.topNodes   = chooser.projectInfo.topNodes;
        }

        if (rc == JFileChooser.APPROVE_OPTION) {
            if (chooser.projectInfo != null) {
                // selectedName is set only by a list click or auto-selection, so null means no
                // item was picked and nothing is returned.
                if (chooser.selectedName == null) {
                    return null;
                }

                // Row indices map straight into fileList because loadFile fills both in step.
                int [] chosen = chooser.accessory.list.getSelectedIndices();
                result = new BAPI_Filename [chosen.length];

                for (int i = 0; i < chosen.length; i++) {
                    result[i] = (BAPI_Filename) chooser.fileList.get (chosen[i]);
                    // Project entries are only descriptions, so keepExisting is true to load each
                    // item's full object from its file.
                    result[i] = processFile (chooser,verb,type,result[i],true);
                }
            }
            else {  // A single save file rather than a project
                // With no project loaded, the file itself is loaded and processed without a
                // reload, since it is already fresh.
                if (chooser.getSelectedFile() == null) {
                    return null;
                }

                chooser.selectedName = chooser.getSelectedFile().getPath();
                result = new BAPI_Filename[1];
                result[0] = (BAPI_Filename) EditorUtils.loadObjectFile (verb,chooser.selectedName,type);
                result[0] = processFile (chooser,verb,type,result[0],false);
            }
        }
        return result;
    }

    public static String chooseName (
        Component parent, String verb, String dir, String type,
        boolean withDirectory, boolean withExtension, String title
    ) {
        String result = null;

        if (dir == null) {
            dir = defaultDirectory();
        }

        // Stubs and external marking are hidden and single selection is forced. Hiding the
        // external box also unchecks it.
        ProjectFileChooser chooser = new ProjectFileChooser(verb,dir,type,false,false,false,title);
        int rc = chooser.showDialog(parent,verb);

        if (rc == JFileChooser.APPROVE_OPTION) {
            int chosen = chooser.accessory.list.getSelectedIndex();

            if (chosen >= 0) {
                String prefix = "";
                // String concatenation gives the file's path, or "null" when no file is selected.
                result = ""+chooser.getSelectedFile();
                if (chooser.fileList == null) {
                    // For a single save file there is no item list, so the file's path is the
                    // whole result.
                    return result;
                }
 
                // The item's file name becomes the name, as its callers take it (a design is found
                // by its file, an agent type is its path made a class name). For example, with file
                // "/p/a.prj", item file "Plan1.gplan", no extension and withDirectory set, the
                // result is "/p/a.prj:Plan1".
                String name = ((BAPI_Filename) chooser.fileList.get (chosen)).filename;
 
                if (!withExtension) {
                    int dotAt = name.lastIndexOf('.');
                    // Requiring dotAt above zero keeps names that start with a dot, e.g. ".plan"
                    // stays ".plan".
                    if (dotAt > 0) {
                        name = name.substring (0,dotAt);
                    }
                }
                if (withDirectory) {
                    prefix = result+":";
                }
                result = prefix+name;
            }
        }
        return result;
    }

    public void approveSelection() {
        // The approve button has no effect until a list row is selected, so a project or folder
        // alone can't be approved.
        if (accessory.list.getSelectedIndex() >= 0) {
            super.approveSelection();
        }
    }

    /**
    * <b>ProjectAccessory</b> lists the items of the chosen project or save file,
    * with a one-line text description for each of them. Also provided are
    * checkboxes for creating stubs only and for marking items as external.
    */

    class ProjectAccessory extends JPanel implements PropertyChangeListener, ListSelectionListener {
        JList list = new JList();
 
        public ProjectAccessory (File file) {
            this(file, true,true);
        }
        
        public ProjectAccessory (File file, boolean showStubs, boolean showExternal) {
                this(file, showStubs, showExternal,true);
        }
        
        public ProjectAccessory (File file, boolean showStubs, boolean showExternal, boolean multiSelect) {

            setPreferredSize (new Dimension(270,250));
            setLayout (new BoxLayout(this,BoxLayout.Y_AXIS));
 
            // Single selection makes getSelectedIndices in chooseFiles return at most one item.
            if (multiSelect)
                list.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            else 
                // for things that can select only one item
                list.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
            
                
            JScrollPane sp = new JScrollPane (list);
            list.addListSelectionListener (this);

            list.addMouseListener( new MouseAdapter() {
                public void mouseClicked (MouseEvent event) {
                    // locationToIndex gives -1 on an empty list, so the check below ignores
                    // double-clicks there.
                    int at = list.locationToIndex (event.getPoint());
                    if (event.getClickCount() == 2 && at >= 0) {
                        ProjectFileChooser.this.approveSelection();
                    }
                }
            });

            add (sp);
            // Loads before the checkboxes are added, so the list sits at the top of the panel.
            loadFile (file);
            if (showStubs) {
                add (createStubsBox);
            }
            if (showExternal) {
                // The box's listener fires only on user actions, so the colour is set here to
                // match a box that is already checked.
                if (markExternalBox.isSelected()) markExternalBox.setForeground (Color.red);
                add (markExternalBox);
            }
            else {
                // An external box that is not shown is also unchecked, so processFile will not
                // mark items external from an earlier dialog's choice.
                markExternalBox.setSelected (false);
            }
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if (getSelectedFile() != null) {
                // Records the selected file's full path, not its folder; defaultDirectory later
                // hands it back as the start directory.
                lastDirectory =  getSelectedFile().getPath();
            }
            
            if (evt.getPropertyName().equals(DIRECTORY_CHANGED_PROPERTY)) {
                // Moving to another directory drops the old file's items.
                loadFile (null);
            }
            else if (evt.getPropertyName().equals(SELECTED_FILE_CHANGED_PROPERTY)) {

                // Loading a file can take a while, so show the wait cursor and
                // load it later on the event thread.

                final File newValue = (File) evt.getNewValue();
                // Taken now, so the same root pane gets its cursor reset after the deferred load.
                final JRootPane rootPane = getRootPane();
                
                JackEd.setWaitCursor(true);

                if (rootPane != null) {
                    Utils.setWaitCursor (rootPane,true);
                }

                // Deferring the load lets the wait cursor show before the file is read.
                SwingUtilities.invokeLater (new Runnable() {
                    public void run() {
                        loadFile (newValue);
                        if (rootPane != null) {
                            Utils.setWaitCursor (rootPane,false);
                        }
                        JackEd.setWaitCursor(false);
                    }
                });
            }
        }

        public void valueChanged(ListSelectionEvent e) {
            if (fileList == null) {
                return;  
            }

            // getSelectedIndex gives the lowest selected row, so with several rows selected
            // selectedName follows the first.
            int index = list.getSelectedIndex();
            if (index >= 0 && list.isSelectedIndex(index)) {
                BAPI_Filename selname = (BAPI_Filename) fileList.get(index);
                // Only records that a row was picked; the rows themselves are read back in
                // chooseFiles.
                selectedName = (selname.filename != null) ? selname.filename : UNKNOWN_NAME;
            }
        }

        /**
         * Builds the row text for an item, or returns null to leave it out when typeClass rejects
         * it.
         */
        private String describe (BAPI_Filename item) {
            if (item == null) {
                return null;
            }

            String rv = item.label;

            // A Named item with no label takes its label from the filename. With
            // "types/Foo_-1.gnd" and name "bar", start is 5 and end is 9 (the "_-"), so the label
            // is "Foo" and the row reads "Foo-bar".
            if (item.type != null && item.type.startsWith("aos.jack.ed.Named")) {
                if (rv == null || rv.length() == 0) {
                    if (item.filename != null && item.filename.length() > 0) {
                        // Looks for a forward slash first and falls back to a backslash.
                        int start = item.filename.lastIndexOf('/');
                        if (start < 0) {
                            start = item.filename.lastIndexOf('\\');
                        }
                        int end = item.filename.lastIndexOf ("_-");
                        // With no "_-", the text stops at the last dot, or at the end of the name
                        // when there is no dot.
                        if (end < 0) end = item.filename.lastIndexOf('.');
                        if (end < 0) end = item.filename.length();

                        rv = item.filename.substring (start+1,end);
                    }

                    if (rv ==  null || rv.length() == 0) {
                        rv = "_Unspecified_._Type_";
                    }
                }

                if (item.name != null) {
                    rv += "-"+item.name;
                }
            }
            else {
                // Other types show their name, which loadFile fills from the entry's label.
                rv = item.name;
            }

            if (rv == null || rv.length() == 0) {
                rv = "<no name>";
            }

            if (item.java != null && item.java.pkg != null && item.java.pkg.val.length() > 0) {
                // A non-empty package is appended in brackets, e.g. "Plan1 (a.b)".
                rv += " ("+item.java.pkg.val+")";
            }

            // Only a requested type with a loaded class filters; the item's own class must be that
            // class or a subclass of it.
            if (type == null || typeClass == null || typeClass.isInstance (item)) {
                return rv;
            }

            return null;
        }

        public void loadFile (final File file) {
            // Clears all state from the previous file first, so every early return leaves a
            // disabled list, no project and no items.
            selectedName = null;
            projectInfo = null;
            fileList = null;
            list.clearSelection();
            list.removeAll();
            list.setListData (new String[] {"No selection"});
            list.setEnabled(false);

            if (file != null && !file.isDirectory()) {
                String name = file.getName();
                // Besides ".prj" in any case, accepts ".g" followed by at least one character:
                // "a.gplan" passes (7-1 is 6), "a.g" fails (3-1 is 2).
                int ogcpos = name.lastIndexOf (".g");

                if (!StringUtils.endsWithIgnoreCase(name, ".prj") &&
                    !(ogcpos >= 0 && name.length()-ogcpos >= 3)) {
                    list.setListData (new String[] {"Unrecognised file type"});
                    return;
                }

                Vector v = new Vector();
                String f = file.getPath();
                InStream is = InStream.open (f,MainFrame.frame_dict);
                if (is == null) {
                    // An unreadable file leaves the list at "No selection".
                    return;
                }

                // The file holds either a project (a BAPI_ProjectInfo), whose items are listed,
                // or a single saved item.

                Object obj = null;

                if ((obj = is.readObject()) != null) {
                    if (obj instanceof BAPI_ProjectInfo) {
                        projectInfo = (BAPI_ProjectInfo) obj;
                        // The stored directory and name are overwritten with where the file was
                        // actually found.
                        projectInfo.projdir = file.getParent();
                        projectInfo.name = file.getName();
                        fileList = new Vector();
                        Enumeration objects = null;   // For each recognised item
                        BAPI_Filename next = null;
 
                        // Project files that carry a flat files list use it; otherwise the items
                        // are gathered from the project's top nodes.
                        if (projectInfo.files != null && projectInfo.files.getSize() > 0) {
                            if (JackEd.debugMode) {
                                System.err.println ("debugMode: looking at old project file: "+projectInfo.name);
                            }
                            objects = projectInfo.files.elements();
                        }
                        else {
                            // Otherwise collect the items from the project's top nodes

                            objects = EditorUtils.topLevelComponentsIn (projectInfo.topNodes,null);
                        }
 
                        while (objects.hasMoreElements()) {
                            next = (BAPI_Filename) (Base) objects.nextElement();

                            if (next.type != null) {
                                String description = null;

                                try {
                                    // A temporary object of the entry's own class is built so that
                                    // describe can test that class; the entry itself is what gets
                                    // listed.
                                    BAPI_Filename tmp = (BAPI_Filename) classOf(next.type).newInstance();
                                    tmp.type = next.type;                 // Class, eg, aos.jack.ed.analyst.Message
                                    tmp.name = next.name;                 // Name for Named children
                                    tmp.label = next.label;
                                    tmp.filename = next.filename;
                                    if (tmp.type == null || !tmp.type.startsWith("aos.jack.ed.Named")) {
                                        tmp.name = next.label;    // yes, tmp.name = next.label
                                    }
                                    tmp.java = next.java;                 // Java class/package info

                                    description = describe (tmp);
                                }
                                catch (Exception e) {
                                    // An entry whose class can't be loaded or built is printed and
                                    // left out of the list.
                                    e.printStackTrace();
                                }

                                // add the item to appropriate list(s)

                                if (description != null) {
                                    // The row and the entry are added together, keeping list rows
                                    // and fileList indices aligned.
                                    v.addElement (description);
                                    fileList.addElement (next);
                                }
                            }
                        }
                    }
                    else if (obj instanceof BAPI_Filename) {
                        // A single saved item gets a row but fileList stays null, so chooseFiles
                        // treats it as a plain save file.
                        String description = describe ((BAPI_Filename)obj);

                        if (description != null) {
                            v.addElement (description);
                        }
                    }
                }  // if an obj != null

                is.close();
 
                if (v.size() == 0) {
                    // Names the short type in the message, e.g. "No Cap found".
                    list.setListData (new String [] {"No "+typeName+" found"});
                }
                else {
                    list.setEnabled(true);
                    list.setListData (v);
                }

                if (v.size() == 1) {
                    // A lone row is selected at once, which sets selectedName and lets the dialog
                    // be approved without a click.
                    list.setSelectedIndex (0);
                }
            } // file != null and not a dir
        }  // end of loadFile
    }  // end of Accessory
 
    /**
    * Internal FileFilter class to ensure only Project and Jack files are
    * shown in a JFileChooser, or ProjectFileChooser. The filetypes are hardwired.
    */

    class GCodeFilter extends FileFilter {
        private String description = null;
        private String lastExtension = null;
 
        GCodeFilter() {
            description = "Project/Save File (.prj, .g*)";
        }

        public boolean accept(File f) {
            if (f != null) {
                if (f.isDirectory()) {
                    // Version-control folders are hidden; every other folder is shown so the user
                    // can browse into it.
                    if (f.getName().equals("CVS") || f.getName().equals("RCS")) return false;

                    return true;
                }
 
                String extension = getExtension(f);

                if (extension == null) return false;

                // getExtension has already lowercased the extension, so exact and ignore-case
                // comparisons act alike here.
                if (extension.equalsIgnoreCase("prj")
                    || extension.equals("gtd")
                    || extension.equalsIgnoreCase("gplan")
                    || extension.equalsIgnoreCase("grole")
                    || extension.equalsIgnoreCase("gteam")
                    || extension.equalsIgnoreCase("gdesign")
                    || extension.equalsIgnoreCase("glass")
                    || extension.equalsIgnoreCase("gnr")
                    || extension.equalsIgnoreCase("gnd")
                    || extension.equalsIgnoreCase("gcap")
                    || extension.equalsIgnoreCase("gplan")
                    || extension.equalsIgnoreCase("gview")
                    || extension.equalsIgnoreCase("gdb")
                    || extension.equalsIgnoreCase("gevent")
                    || extension.equalsIgnoreCase("gagent")) {
                    return true;
                }
            }
            return false;
        }

        public String getExtension(File f) {
            if (f != null) {
                String filename = f.getName();
                int i = filename.lastIndexOf('.');
                // Needs a dot that is neither first nor last: "a.PRJ" gives "prj", while ".prj"
                // and "a." give null.
                if (i>0 && i<filename.length()-1) {
                    return filename.substring(i+1).toLowerCase();
                }
                else {
                    return null;
                }
            }
            else {
                return null;
            }
        }

        public String getDescription () {
            return description;
        }
    }  // GCodeFilter

    /**
     * Accepts either a design file's path or "project:design", the form chooseName returns when
     * withDirectory is set.
     */
    public static BAPI_DesignView findDesignView (String spec) {
        int sep = 0;

        // A spec with no colon is read as a design view file directly; anything else it holds is
        // rejected.
        if ( (sep = spec.lastIndexOf (":")) < 0) {
            InStream is = InStream.open (spec,MainFrame.frame_dict);
            Base obj = null;

            if (is != null) {
                obj = is.readObject();
                is.close();
            }

            if (obj != null && obj instanceof BAPI_DesignView) {
                return (BAPI_DesignView) obj;
            }
            else {
                System.err.println ("Invalid diagram specification: need project:design");
                return null;
            }
        }
        // Splits at the last colon, so "C:\p\a.prj:D1" gives the project "C:\p\a.prj" and the
        // design "D1".
        return findDesign (spec.substring(0,sep), spec.substring(sep+1));  // "proj:design"
    }

    public static BAPI_DesignView  findDesign (String pname, String dname) {
        // The design may be named without its extension, e.g. "D1" becomes "D1.gdesign".
        if (!dname.endsWith(".gdesign"))  dname = dname+".gdesign";
        ProjectInfo pi = ProjectInfo.openProject (pname);
        Vector files = new Vector();

        if (pi == null) return null;

        // Only design view entries are collected from the project's top nodes.
        EditorUtils.collectTopLevelComponents (pi.topNodes,"aos.jack.ed.analyst.DesignView",files);

        Enumeration fl = files.elements();
        BAPI_Filename next = null;

        while (fl.hasMoreElements()) {
            Object element = fl.nextElement();
            if (!(element instanceof BAPI_Filename)) {
                continue;
            }
            next = (BAPI_Filename) element;
            // Filenames must match exactly; the first match that loads as a design view is
            // returned, otherwise the search goes on.
            if (next.filename != null && next.filename.equals(dname)) {
                String fbreakDown = EditorUtils.resolveProjectPath (pi,dname);
                BAPI_Filename dv = (BAPI_Filename) pi.loadBase (fbreakDown);
                if (dv != null && dv instanceof BAPI_DesignView) {
                    return (BAPI_DesignView) dv;
                }
            }
        }

        return null;
    }

    public static String defaultDirectory () {
        String rv = "";
      
        if (lastDirectory == null) {
            // Before any dialog has recorded a path, the open project's directory is used, or else
            // the working directory.
            rv = (JackEd.instance != null && JackEd.instance.project != null) ? JackEd.instance.project.getProjectDir() : System.getProperty("user.dir");
        }
        else {
            rv = lastDirectory;
        }
        return rv;
    }

    /**
    * Sets the directory the chooser starts in by default.
    */
    
    public static void setLastDirectory (String last) {
        lastDirectory = last;
    }

    /**
    * Provide it with a directory, if none is already set.
    */
    
    public static void initLastDirectory (String last) {
        // Fills in a start directory only when none is known, so a path chosen by the user is
        // never overwritten.
        if (lastDirectory == null) {
            lastDirectory = last;
        }
    }
}
