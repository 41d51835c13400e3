/*
 * Holds one database field's name, type and key flag and presents it to the editor GUI as a tree
 * node, an editable name and a pair of field editors. The type and key editors are static and
 * shared by all instances. A static block registers the shared updater in JackEd.sharedTable under
 * the same string that getClassName returns. Name edits go through setValue, which flags the
 * object modified, or setValueQuietly, which does not.
 */
package aos.jack.ed;

import aos.gui.BoolFieldEditor;
import aos.gui.CanAutoEdit;
import aos.gui.DefaultMenuProvider;
import aos.gui.DefaultNode;
import aos.gui.Draggable;
import aos.gui.EditableName;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.NodeInfo;
import aos.gui.StringFieldEditor;
import aos.gui.TreeAutoDrop;
import aos.jack.dicts.BAPI_DBField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

/** contain data for a DB field */
public class DbField extends BAPI_DBField implements Draggable, EditableName,
			CanAutoEdit, NodeInfo, TreeAutoDrop, DefaultMenuProvider,
			JacobObject
{
    /**
     * Choices offered by the type editor, in this order.
     */
    public static final String[] TYPES = {
	"String", "Object", "long", "double", "boolean",
	"int", "float", "short", "char", "byte" };

    public String getName() { return name; }

    public JacobFieldEditor[] getFieldEditors() { return FIELD_EDITORS; }

    /**
     * The editors are static, so every DbField shares them; ":type" picks from TYPES and ":isKey"
     * is a boolean.
     */
    static JacobFieldEditor[] FIELD_EDITORS = {
    	new StringFieldEditor(":type", streamer, null, TYPES, 2),
	new BoolFieldEditor(":isKey", streamer, null)
    };
    /**
     * The update method is empty, so this updater only carries FIELD_EDITORS into the shared
     * table.
     */
    static JackEd.JacobFieldUpdater FIELD_UPDATER =
    			new JackEd.JacobFieldUpdater(FIELD_EDITORS) {
							         public void
							      update() {} };
    static { JackEd.sharedTable.put("aos.jack.ed.DbField", FIELD_UPDATER); }

    /**
     * Every value is accepted for every column.
     */
    public boolean verifyField(int cn, Object val) { return true; }

    public boolean isDraggable(int button, Object src, Component com,
						       int x, int y, int act)
    {return true; }
    public int editorType() { return 1; }
    public boolean verifyValue(String val) { return true; }
    public String[] getChoices() { return null; }
    public String getValue() { return name; }
    /**
     * Always returns true, because no name is rejected.
     */
    public boolean setValue(String valStr) { name = valStr; 
    					     setModified(true); return true; }
    /**
     * Unlike setValue, this leaves the modified flag alone.
     */
    public void setValueQuietly(String val) { name = val; }
    public String getClassNameForUI() { return "Field"; }
    public String getClassName() { return "aos.jack.ed.DbField"; }
    
    public String getLabel(boolean sel, boolean leaf, boolean expanded) {
        // With isKey true and type "int" this gives "key int:"; the name itself comes from
        // getValue below.
        return (isKey ? "key " : "") + type + ":";
    }

    public String getValue(boolean sel, boolean leaf, boolean expanded) 
    	{ return name; }
 
    /**
     * Icons are looked up by class name, so they match what getClassName returns.
     */
    public String getOpened() { return JackEd.openedType(getClassName()); }
    public String getClosed() { return JackEd.closedType(getClassName()); }
    public String getStatusIcon() { return EditorUtils.statusIcon(this); }
    /**
     * Returns null for the font and both colours, whatever the selection, leaf or expansion state.
     */
    public Font getFont(boolean sel, boolean leaf, boolean expanded)
    { return null; }
    public Color getFG(boolean sel, boolean leaf, boolean expanded)
    { return null; }
    public Color getBG(boolean sel, boolean leaf, boolean expanded)
    { return null; }
    
    public String getTip(boolean sel, boolean leaf, boolean expanded) {
	return "An database of type " + name;
    }
    
    public void orMLSxWO(MainFrame frame, DefaultNode parent) {
    	 EditorUtils.showInfo(frame,
                       "This functionality is not implemented yet.");
    }
    
    /**
     * Automatic editing is just in-place editing of the node's name.
     */
    public void autoEdit(final Object usr, final DefaultNode node) {
    	 EditorUtils.editNodeName(usr, node);
    }    
} /* DbField */
