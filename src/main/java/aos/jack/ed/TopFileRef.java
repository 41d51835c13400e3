/*
 * Stands in the component tree for a top-level file component whose content has not been read,
 * answering label, icon, tooltip and value queries from the filename record it was built from.
 * Anything needing the real content, such as expanding, the edit check, editor queries or the
 * popup menu, goes through load. load asks ProjectInfo to read the file, then has the owning
 * aggregate replace this reference with the loaded base. Later calls get that base from the
 * project and hand off to it when it is an EditableName or MenuProvider.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.gui.AggregateMenu;
import aos.gui.BaseAggregate;
import aos.gui.DefaultNode;
import aos.gui.EditableName;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.MenuProvider;
import aos.gui.NodeInfo;
import aos.gui.NotifyOnExpand;
import aos.jack.dicts.BAPI_FileObj;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_TypeInfo;

import java.awt.Color;
import java.awt.Font;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPopupMenu;

public
class TopFileRef
    extends FileRef
    implements NodeInfo, JacobObject, MenuProvider, TopLevelComponent,
               NotifyOnExpand, Observer
{
    BAPI_TypeInfo typeInfo;
    BaseAggregate aggregate;
    /**
     * Together with the inherited missing flag, this records the result of canEdit's first
     * conclusive check.
     */
    private boolean checkedOk = false;
    private boolean loaded = false;
    /**
     * True while loadFileBase and aggregate.replace run. load is synchronized but reentrant, so a
     * nested call from the same thread in that window returns null instead of starting a second
     * read.
     */
    private boolean loading = false;
    private BAPI_FileObj fileObj;
    // backward compat code
    private static boolean oldFormatNoted = false;
    public JackEd.JacobFieldUpdater fieldUpdater;

    public
    TopFileRef(BAPI_Filename x, BAPI_FileObj file, BaseAggregate aggregate,
           ProjectInfo project)
    {
        java = new oLNrrrWn();
        this.aggregate = aggregate;
        fileObj = file;
        // The icons and the field editors are both looked up by the type string; getOpened,
        // getClosed and getFieldEditors read them back.
        typeInfo = JackEd.typeInfo(x.type);
        fieldUpdater = (JackEd.JacobFieldUpdater) JackEd.sharedTable.get(x.type);
        // copy from filename
        filename = x.filename;
        type     = x.type;
        name     = x.name;
        label    = x.label;
        // If this is not a named base and has no name, the label is the name
        if ((type==null || !type.startsWith("aos.jack.ed.Named"))
            && (name == null || name.length()==0))
        {
            // For example, a type outside the Named prefix with an empty name and label L ends up
            // with name L.
            name = label;
        }

        // load reads this project back through getData and throws an Error if it is null.
        setData(project);

        // copy the package
        TextLine target = (TextLine)project.root_pkg;
        TextLine pkg = (TextLine) java.pkg;
        // a design view has no package (AnalystDesignView.initType)
        if (x.java != null)
            pkg.setValueQuietly(((TextLine)x.java.pkg).getValue());

        // back ward compat code
        if (project.version < 32) {
            // For project versions below 32, the copied package is joined onto the project root
            // package through EditorUtils.joinDotted.
            pkg.setValueQuietly
                (EditorUtils.joinDotted(target.getValue(), pkg.getValue()));
            if (!oldFormatNoted) {
                System.err.println
                    ("Note: old project file format detected");
                oldFormatNoted = true;
            }
        }
        // Clearing missing here lets the first canEdit call run the check.
        missing = false;
    }


// functions
////////////////////////////////////////////////////////////////////////

public
void attemptUpdate(Object x)
{
}


// Observer
public
void update(Observable o, Object x)
{
    System.err.println("TFR: update");
}

// NotifyOnExpand
public
boolean aboutToExpand(DefaultNode x)
{
    // A failed load disables the node and reports false. A later successful expand clears the
    // disabled flag again.
    if (load()==null) {
        x.setDisabled(true);
        return false;
    }
    x.setDisabled(false);
    return true;
}



public synchronized
Base load()
{
    ProjectInfo x      = (ProjectInfo) getData();
    if (x == null) {
        throw new Error("ProjectInfo == null: This should never happen");
    }
    // check for complete load
    if (loaded) {
        // After the first successful load, the project supplies the base it holds for this
        // reference.
        return x.getLoadedBase(this);
    }
    // check for pending load
    if (loading) {
        return null;
    }

    loading = true;
    BAPI_Filename y = (BAPI_Filename) x.loadFileBase(this);
    if (y == null) {
        System.err.println("Warning: TopFileRef: load => null");
        // Here loaded stays false, so the next call does not reach the loaded branch.
        return null;
    }

    boolean inhibit = MainFrame.inhibitSetModified;
    try {
        // The swap runs with inhibitSetModified set. The previous value is restored in finally,
        // even if replace throws.
        MainFrame.inhibitSetModified = true;
        aggregate.replace(this, y);
    } finally {
        MainFrame.inhibitSetModified = inhibit;
    }

    loaded = true;
    // loading is cleared only after the swap, so nested calls during replace keep getting null.
    loading = false;
    deleteObservers();
    return y;
}



public
boolean isExternal()
{
    return EditorUtils.isExternal(this);
}

public
String getQualifiedName()
{
    // Named types report their qualified package path; all other types take their location from
    // EditorUtils.
    if (type.startsWith("aos.jack.ed.Named")) {
        // Named types build their name from the package through qualify; all other types are named
        // by EditorUtils.userType.
        return qualify(((TextLine)java.pkg).getValue());
    }
    return EditorUtils.userType(this);
}



// JacobObject
////////////////////////////////////////////////////////////////////////

public int getFlags()                                     { return 0;    }
public String getClassName()                          { return type; }
public JacobFieldEditor[] getFieldEditors()            { return fieldUpdater.editors; }
public boolean verifyField(int x, Object y)       { return true; }
public int editorType()
{
    // canEdit has already loaded, so this load returns the cached base through getLoadedBase.
    if (!canEdit()) return -1;

    Base x = load();
    if (x != null && x instanceof EditableName) {
        return ((EditableName)x).editorType();
    }
    return -1;
}
public boolean verifyValue(String x)                 { return true; }
public String[] getChoices()
{
    if (!canEdit()) return null;

    Base x = load();
    if (x != null && x instanceof EditableName) {
        return ((EditableName)x).getChoices();
    }
    return null;
}
public
String getValue()
{
    if (type.startsWith("aos.jack.ed.Named"))
        return name==null || name.length()==0 ? NamedData.NO_NAME_LABEL : name;
    return label;
}
public
boolean setValue(String x)
{
    Base b = load();
    if (b!=null && b instanceof EditableName) {
        return ((EditableName)b).setValue(x);
    }
    // Without an editable base, the value is reported as accepted even though nothing changes.
    return true;
}
public
void setValueQuietly(String x)
{
    Base b = load();
    if (b!=null && b instanceof EditableName) {
        ((EditableName)b).setValueQuietly(x);
    }
}

protected
String qualify(String s)
{
    // Only Named types are qualified; any other type gets s back unchanged.
    if (type.startsWith("aos.jack.ed.Named")) {
        if (label==null || label.length()==0) {
            return NamedData.NO_TYPE_LABEL;
        }
        int l = s.length();
        // Worked cases with label X: "a.b" gives "a.b.X", "a.b.\" drops the backslash and gives
        // "a.b.X", and "" gives "X".
        if (s.endsWith(".\\")) {
            s = s.substring(0, l-1);
        } else if (l>0) {
            s = s + ".";
        }
        s = s + label;
    }
    return s;
}


// NodeInfo
////////////////////////////////////////////////////////////////////////

public String getLabel(boolean a, boolean b, boolean c)
{
    return qualify(EditorUtils.packageLabelPrefix(((TextLine)java.pkg).getValue()));
}
public String getValue(boolean a, boolean b, boolean c)
{
    return getValue();
}

public String getOpened()              {  return typeInfo.opened; }
public String getClosed() { return typeInfo.closed; }
public String getStatusIcon()    { return EditorUtils.statusIcon(this); }
public Font  getFont(boolean a, boolean b, boolean c)   { return null; }
public Color getFG(boolean a, boolean b, boolean c)
{
    return EditorUtils.nodeForeground(this, a, b, c);
}
public Color getBG(boolean a, boolean b, boolean c)
{
    return EditorUtils.nodeBackground(this, a, b, c);
}
public String getTip(boolean a, boolean b, boolean c)
{
    // For example, an external reference with value V and qualified name p.V gives "External V,
    // not loaded yet" followed by "(p.V)" on the next line.
    return (EditorUtils.isExternal(this) ? "External " : "")
        + getValue() + ", not loaded yet\n("
        + getQualifiedName() + ")";
}

public boolean allowEditNode(MainFrame a, DefaultNode x)      { return true; }
public void editNode(MainFrame mainFrame, DefaultNode x)
{
    load();
}

public
JPopupMenu getMenu(MainFrame frame, Object userObject, Object topComp, Object comp)
{
    DefaultNode node = (DefaultNode) topComp;

    if (!canEdit()) {
        // A failed edit check still gets an aggregate menu, built with different flags, without
        // another load.
        return new AggregateMenu(frame, node, false, true);
    }

    Base x = load();
    // A loaded base that supplies its own menu replaces the generic aggregate menu.
    if (x != null && x instanceof MenuProvider) {
        return ((MenuProvider)x).getMenu(frame, userObject, topComp, comp);
    }
    return new AggregateMenu(frame, node, true, true);
}




// The outcome of the edit check is cached after the first call
public
boolean canEdit()
{
    // Only a passing check is remembered here; a failing one is remembered in missing, so
    // the component is loaded at most until one outcome is recorded.
    if (checkedOk) return true;
    if (missing) return false;
    // The first failure sets missing, so later calls return false without loading again.
    if (load() == null) {
        missing = true;
        return false;
    }
    checkedOk = true;
    return true;
}

public boolean isReadOnly() { return false; }
public void setReadOnly(boolean state) { }

}
