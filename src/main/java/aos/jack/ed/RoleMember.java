/*
 * Represents one typed, named member of a role as an editor tree node. Its type is edited through
 * a single field editor that offers the fixed typeNames. That editor is wrapped in an updater with
 * an empty update and registered in JackEd.sharedTable under the class name when the class loads.
 * The tree shows the type as the label and the name as the value. Renaming goes through the
 * EditableName methods, which write the name field directly.
 */
package aos.jack.ed;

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
import aos.jack.dicts.BAPI_RoleMember;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

public class RoleMember extends BAPI_RoleMember implements Draggable, EditableName, CanAutoEdit, NodeInfo, TreeAutoDrop, DefaultMenuProvider, JacobObject{

    /**
     * These are the choices offered by the ":type" field editor.
     */
    public static final String[] typeNames = {"String","Object","long","double","boolean","int","float","short","char","byte"};

    static JacobFieldEditor[] fieldEditors = new JacobFieldEditor[]{
        new StringFieldEditor(":type",		streamer, null, typeNames,2)
    };

    static JackEd.JacobFieldUpdater fieldUpdater = new JackEd.JacobFieldUpdater(fieldEditors) {
        public void update() {
        }
    };
    static {
        // Runs once at class load, so the updater is registered before any instance exists.
        JackEd.sharedTable.put("aos.jack.ed.RoleMember", fieldUpdater);
    }

    public String getNodeName() {
        return name;
    }











    public JacobFieldEditor[] getFieldEditors()
    {
        return fieldEditors;
    }

    public boolean verifyField(int index, Object newval)
    {
        // Every new field value is accepted without checks.
        return true;
    }

    public boolean isDraggable(int col, Object nodeObject, Component renderer, int x, int y, int clickCount){
        return true;
    }





//////////////////////////////////////////////////////////////////
// EditableName methods
//
    public int editorType(){
        return 1;
    }

    public boolean verifyValue(String value){
        // Any name, including an empty one, is accepted.
        return true;
    }

    public String[] getChoices(){
        return null;
    }

    public String getValue(){
        return this.name;
    }


    public boolean setValue(String value){
        this.name = value;
        // Unlike setValueQuietly, this marks the member modified.
        setModified(true);
        return true;
    }

    public void setValueQuietly(String value){
        this.name = value;
    }



    public String getClassNameForUI() {
        return "Member";
    }

    public String getClassName() {
        return "aos.jack.ed.RoleMember";
    }

    public String getLabel(boolean expanded,boolean hasFocus,boolean leaf) {
        // The type followed by a colon is shown before the name, for example "int:".
        return type+":";
    }

    // display string of the tree node
    public String getValue(boolean expanded, boolean hasFocus, boolean isLeaf){
        return name;
    }

    // return filename for open and closed images
    public String getOpened(){
        return "aos/ext/icons/RoleMember.gif";
    }

    public String getClosed(){
        // The same icon is used whether the node is open or closed.
        return getOpened();
    }

    // return null or filename for status icon on right side
    public String getStatusIcon(){
        // EditorUtils decides the status icon.
        return EditorUtils.statusIcon(this);
    }

    // return special font for node
    public Font getFont(boolean expanded, boolean leaf, boolean hasfocus){
        return null;
    }

    // return color for font
    public Color getFG(boolean expanded, boolean leaf, boolean hasfocus){
        return null;
    }

    public Color getBG(boolean expanded, boolean leaf, boolean hasfocus){
        return null;
    }

    // return tooltip text
    public String getTip(boolean expanded, boolean hasFocus, boolean leaf){
        return null;
    }




    public void autoEdit(Object cellRendererComponent, DefaultNode defaultNode){
        EditorUtils.editNodeName(cellRendererComponent, defaultNode);
    }


//////////////////////////////////////////////////////////////////
// DefaultMenuProvider methods
//

    public void showNotImplemented(MainFrame mainFrame, DefaultNode defaultNode){
        EditorUtils.showInfo(mainFrame, "This functionality is not implemented yet.");
    }
		

}
