/*
 * Represents an external class as a node in the editor tree. It supplies field editors, tree
 * display values, rename and save hooks and a report block, and most of these hand off to
 * EditorUtils, RefUpdater or JackEd. A static block stores one shared field updater in
 * JackEd.sharedTable, and that updater shows or hides the documentation and Java editors according
 * to JackEd settings. The constructor and readObjectNotify both end in initAttributes, which sets
 * up the package value and the documentation text. Renames go through RefUpdater.checkRename,
 * whose result code decides whether the name changes, the object is marked modified and the tree
 * refreshes.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.apib.InStream;
import aos.gui.BasicFieldEditor;
import aos.gui.CanAutoEdit;
import aos.gui.CanEditNode;
import aos.gui.Copyable;
import aos.gui.DefaultMenuProvider;
import aos.gui.DefaultNode;
import aos.gui.Draggable;
import aos.gui.EditableName;
import aos.gui.HasFrameLabel;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.NodeInfo;
import aos.gui.Saveable;
import aos.gui.ShowModified;
import aos.gui.TreeAutoDrop;
import aos.jack.dicts.BAPI_ExtClass;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Observable;

/**
 * This is representative of a JACK external class.
 */
public class ExtClass extends BAPI_ExtClass
                      implements TopLevelComponent, Copyable, JacobObject,
                                 Draggable, EditableName,
                                 CanAutoEdit, NodeInfo, TreeAutoDrop,
                                 DefaultMenuProvider, HasFrameLabel,
                                 ShowModified, CanEditNode,
                                 oPssNdin, Saveable,
                                 ReportWriter.Component
{
    //----------------------------------------
    // Field editors
    //----------------------------------------
    static JacobFieldEditor docEditor
	= new BasicFieldEditor(":doc", streamer);

    /**
     * Kept in its own field, like docEditor, so the updater below can toggle its visibility; the
     * same instance is also listed in fieldEditors.
     */
    static JacobFieldEditor javaEditor
	= new BasicFieldEditor(":java", streamer);

    /**
     * One array shared by every instance; getFieldEditors hands out this same array rather than a
     * per-object one.
     */
    static JacobFieldEditor[] fieldEditors = {
        docEditor,
        javaEditor,
    };

    static JackEd.JacobFieldUpdater fieldUpdater
               = new JackEd.JacobFieldUpdater(fieldEditors) {
        // Reads the current JackEd settings on each call, so calling it again after a setting
        // changes updates the shared editors for all external classes at once.
        public void update() {
            docEditor.setVisible(JackEd.showDocumentation());
            javaEditor.setVisible(JackEd.showJava());
        }
    };

    static { // Class initialization
        // Applies the settings once when the class loads, then stores the updater in
        // JackEd.sharedTable under the same string that getClassName returns.
        fieldUpdater.update();
        JackEd.sharedTable.put("aos.jack.ed.ExtClass", fieldUpdater);
    }

    /**
     * A new object starts with no superclass and gets the same attribute setup that
     * readObjectNotify applies after loading.
     */
    public ExtClass() {
        superclass = null;
        initAttributes();
    }

    /**
     * After the base class has read the stream, fields left null are given defaults: type falls
     * back to the class name and name to a generated unique name.
     */
    @Override
    public void readObjectNotify(InStream in) {
        super.readObjectNotify(in);

        watchWatchableFields();
        if (this.type == null) this.type = getClassName();
        if (this.name == null) this.name = EditorUtils.uniqueName(this);

        // The cast requires java.pkg to be a TextLine; a null or empty package value is replaced
        // through setValueQuietly rather than a normal setter.
        TextLine p = (TextLine) this.java.pkg;
        if (this.java.pkg.val == null
            || this.java.pkg.val.length()==0)
            p.setValueQuietly("-java.util");

        // Runs last, after the package default is in place, so syncPackageEditor sees the final
        // package value.
        initAttributes();
    }

    /**
     * Gives the package value a "-" prefix through its PackageNameValue delegate, syncs the
     * package editor of the java section and makes the documentation plain text. It runs both from
     * the constructor and after every load, so each step has to be safe to repeat.
     */
    public void initAttributes() {
        ((PackageNameValue) ((TextLine)java.pkg).getDelegate())
            .setPrefix("-");
        ((oLNrrrWn) java).syncPackageEditor();

        ((Text) doc).setRichText(false);
    }

    /**
     * Hands the change to RefUpdater.onChange together with this object.
     */
    public void attemptUpdate(Object arg) {
        RefUpdater.onChange(this, arg);
    }

    /**
     * Passes the update on to the superclass unless it was
     * already handled.
     */
    @Override
    public void update(Observable o, Object arg) {
        // RefUpdater gets the first chance at the notification; only a false result lets the base
        // class pass it on.
        if (!RefUpdater.handleNotification(this, arg)) {
            // notify other observers
            super.update(o, arg);
        }
    }

    //----------------------------------------
    // Methods
    //----------------------------------------
    /**
     * Returns the label for the window of this object.
     */
    public String getFrameLabel() {
        return name;
    }

    /**
     * Returns new copy of this object.
     */
    public Base copy() {
	return EditorUtils.copyNode(this);
    }

    public JacobFieldEditor [] getFieldEditors() {
	return fieldEditors;
    }

    /**
     * Accepts any value for any field.
     */
    public boolean verifyField(int fld, Object obj) {
	return true;		// no verification
    }

    /**
     * Only the sign of mod decides: dragging is allowed just for negative values, and the field,
     * object, component and position are ignored.
     */
    public boolean isDraggable(int fld, Object obj, Component comp,
			       int x, int y, int mod) {
	return mod<0;
    }

    /**
     * Fixed editor type of 1 for every instance.
     */
    public int editorType() {
        return 1;
    }

    /**
     * Verifies candidate name.
     */
    public boolean verifyValue(String candidate) {
        // Name rules come entirely from EditorUtils.isValidName.
        return EditorUtils.isValidName(candidate);
    }

    /**
     * Returns the possible choices for editing.
     *
     * @return the choices; always null here
     */
    public String [] getChoices() {
        return null;
    }

    /**
     * Returns the value to edit.
     *
     * @return the value to edit
     */
    public String getValue() {
        return name;
    }

    /**
     * Sets the value to given name.
     *
     * @param name the new name
     * @return true if the tree should update
     */
    public boolean setValue(String name) {
        // Result codes from checkRename: 1 stores the name and marks the object modified; 2 keeps
        // the old name and reports no tree update; 3 keeps the old name but still asks for a tree
        // update. Any other code is logged to stderr and handled like 2.
        switch (RefUpdater.checkRename(this, name)) {
        case 1: // OK
            this.name = name;
            setModified(true);  // for star
            return true;    // update tree
        case 2:
            return false;   // cancel
        case 3:
            return true;
        default:
            System.err.println
                ("ExtClass: bad return " +
                 "from confirmFileRename()");
            return false;
        }
    }

    /**
     * Sets the value to given name without marking it modified.
     */
    public void setValueQuietly(String name) {
        // Leaves the modified flag alone, unlike the path in setValue that accepts a name.
        this.name = name;
    }

    /**
     * Returns whether this field is an external aos.jack file
     */
    public boolean isExternal() {
        return EditorUtils.isExternal(this);
    }

    public String getQualifiedName() {
        return EditorUtils.userType(this);
    }

    /**
     * Returns the editable field number.
     *
     * @return the field number
     */
    public int oP0zOzOP() {
        // Fixed value of 8, the same for every instance.
        return 8;
    }

    public String oLvnoDWO() {
        return "aos.jack.ed.NamedData";
    }


    public boolean omnxRsNd() {
	return true;
    }

    public String getClassNameForUI() {
        return "External Class";
    }

    public String getClassName() {
        return "aos.jack.ed.ExtClass";
    }

    /**
     * Called in Tree display.
     *
     * @return one-line represenation of this object
     */
    public String getLabel(boolean selected, boolean focused, boolean expanded) {
	// The tree label is built from the package value, not from the name; getValue below supplies
	// the name.
	return EditorUtils.packageLabelPrefix(((TextLine)java.pkg).getValue());
    }

    public String getValue(boolean selected, boolean focused, boolean expanded) {
        return this.name;
    }

    /**
     * Both icon lookups are keyed by getClassName, so every external class uses the same opened
     * and closed icons.
     */
    public String getOpened() {
        return JackEd.openedType(getClassName());
    }

    public String getClosed() {
        return JackEd.closedType(getClassName());
    }

    public String getStatusIcon() {
        return EditorUtils.statusIcon(this);
    }

    public Font getFont(boolean selected, boolean focused, boolean expanded) {
        return EditorUtils.nodeFont(this, selected, focused, expanded);
    }

    public Color getFG(boolean selected, boolean focused, boolean expanded) {
        return EditorUtils.nodeForeground(this, selected, focused, expanded);
    }

    public Color getBG(boolean selected, boolean focused, boolean expanded) {
        return EditorUtils.nodeBackground(this, selected, focused, expanded);
    }

    public String getTip(boolean selected, boolean focused, boolean expanded) {
        // The tooltip uses the prefix "Type named ".
        return EditorUtils.describeNode(this, "Type named ");
    }

    /**
     * Hands the path and this type's class name to EditorUtils.chooseFilesToImport.
     */
    public Object oDPvOlLi(String path) {
        return EditorUtils.chooseFilesToImport
			     (path, getClassName());
    }

    public Object oninxOlD(String path) {
        return EditorUtils.reloadComponent
		     (this, path, this.getClassName());
    }

    /**
     * Tracks the modified flag, which an accepted rename in setValue sets.
     */
    public boolean needsSaving() {
       return isModified();
    }

    public String getSavePath(String path) {
        return EditorUtils.savePath(this, path);
    }

    public boolean saveFile(String path) {
        return EditorUtils.saveFile(this, path);
    }

    // NOT IMPLEMENTED
    public void onSxOPvO(MainFrame mf, DefaultNode node) {
        // Shows only an information message; no other action is taken.
        EditorUtils.showInfo(mf, "This functionality is not implemented yet.");
    }

    public void autoEdit(Object ed, DefaultNode node) {
        EditorUtils.editNodeName(ed, node);
    }

    /**
     * Always returns true, so the default edit action is never blocked.
     */
    public boolean allowEditNode(MainFrame mf, DefaultNode node) {
	// default - allow default action
	return true;
    }

    public void editNode(MainFrame mf, DefaultNode node) {
        EditorUtils.editComponent(mf, this);
    }

    public boolean isReadOnly() {
        return read_only;
    }

    public void setReadOnly(boolean readOnly) {
        read_only = readOnly;
    }

    /**
     * fields holds rows of at least two strings, a section and a field name. The method skips to
     * the first row whose section starts with "External Class" and then handles each row after it
     * that also matches, stopping at the first row that does not. For example, the rows
     * {"View","Name"}, {"External Class","Name"}, {"External Class","Doc"} give one block with
     * Name and Documentation. When no row matches, no block is written at all.
     */
    public void write(ReportWriter info, String [][] fields) {
        String className = "External Class";
        int start=0;

        // advance to beginning of my fields
        while (start<fields.length
               && !fields[start][0].startsWith(className))
            start++;

        // if no fields for me, return
        if (start>=fields.length)
            return;

        info.beginBlock(className);

        // add fields for me
        while (start<fields.length
               && fields[start][0].startsWith(className)) {
            // Matching is by prefix, so a field name such as "Documentation" also hits the "Doc"
            // branch; unknown names are logged and skipped.
            if (fields[start][1].startsWith("Name")) {
                info.writeEntry("Name", name);
            } else if (fields[start][1].startsWith("Doc")) {
                info.writeEntry("Documentation", doc.val);
            } else {
                System.err.println
                    ("Unknown "
                     + className
                     + " report field: "
                     + fields[start][1]);
            }
            start++;
        }

        info.endBlock(className);
    }

}
