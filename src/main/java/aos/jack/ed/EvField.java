/*
 * Adapts an event field to the editor tree: it supplies its label, icons and name editing, and
 * drag permission. The name is edited through the EditableName methods, and setValue marks the
 * field modified. The type is edited through one StringFieldEditor on ":type" that offers the
 * TYPES list. That editor is shared by every instance and registered in JackEd.sharedTable under
 * this class's name when the class loads.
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
import aos.jack.dicts.BAPI_EventField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

public class EvField extends BAPI_EventField implements Draggable, EditableName, CanAutoEdit, NodeInfo, TreeAutoDrop, DefaultMenuProvider, JacobObject {

	/**
	 * Choice list for the ":type" editor; a field's label shows the chosen entry.
	 */
	public static final String[] TYPES = { "String", "Object", "long",
			"double", "boolean", "int", "float", "short", "char", "byte" };

	static JacobFieldEditor[] fieldEditors;
	static {
		// Runs once, when the class loads, so all fields share the same editor array and updater.
		// The updater's update does nothing.
		fieldEditors = new JacobFieldEditor[] { new StringFieldEditor(":type",
				streamer, null, TYPES, 2) };
		JackEd.sharedTable.put(
				"aos.jack.ed.EvField",
				fieldUpdater = new JackEd.JacobFieldUpdater(fieldEditors) {
					public void update() {
					}
				});
	}
	/**
	 * This declaration has no initializer, so the value assigned in the static block above is
	 * kept.
	 */
	static JackEd.JacobFieldUpdater fieldUpdater;

	public String getName() {
		return name;
	}

	public JacobFieldEditor[] getFieldEditors() {
		return fieldEditors;
	}

	// from JacobObject
	public boolean verifyField(int index, Object value) {
		// Every value passes for every field index, so the type editor never rejects an entry.
		return true;
	}

	// these are from Draggable

	public boolean isDraggable(int action, Object object, Component component,
			int a, int b, int c) {
		return true;
	}

	// these are from EditableName

	public int editorType() {
		return 1;
	}

	public boolean verifyValue(String str) {
		return true;
	}

	public String[] getChoices() {
		return null;
	}

	public String getValue() {
		return name;
	}

	/**
	 * Marks the field modified so the change is picked up; setValueQuietly below changes the name
	 * without doing so.
	 */
	public boolean setValue(String val) {
		name = val;
		setModified(true);
		return true;
	}

	public void setValueQuietly(String val) {
		name = val;
	}

	// these are from NodeInfo

	public String getClassNameForUI() {
		return "Field";
	}

	public String getClassName() {
		return "aos.jack.ed.EvField";
	}

	public String getLabel(boolean x, boolean y, boolean z) {
		// A field of type "int" shows the label "int:", and its name is shown as the value.
		return type + ":";
	}

	public String getValue(boolean x, boolean y, boolean z) {
		return name;
	}

	public String getOpened() {
		return "aos/ext/icons/EvField.gif";
	}

	public String getClosed() {
		// Open and closed nodes use the same icon.
		return getOpened();
	}

	public java.awt.Font getFont(boolean x, boolean y, boolean z) {
		return null;
	}

	public java.awt.Color getFG(boolean x, boolean y, boolean z) {
		return null;
	}

	public java.awt.Color getBG(boolean x, boolean y, boolean z) {
		return null;
	}

	public String getTip(boolean x, boolean y, boolean z) {
		return null;
	}

	public String getStatusIcon() {
		return EditorUtils.statusIcon(this);
	}

	public void autoEdit(Object x, DefaultNode node) {
		EditorUtils.editNodeName(x, node);
	}

	public void ocxOzOCp(MainFrame x, DefaultNode node) {
		EditorUtils.showInfo(x, "This functionality is not implemented yet.");
	}

}
