/*
 * Makes a view query usable as a node in the editor's tree and writes it out to a JAL file.
 * Loading the class registers its field updater in JackEd.sharedTable under the class name. The
 * tree label comes from the query type, and the editable value and tip come from the name. writeTo
 * emits a directive chosen by type, followed by the definition text.
 */
package aos.jack.ed;

import aos.gui.BasicFieldEditor;
import aos.gui.CanAutoEdit;
import aos.gui.DefaultMenuProvider;
import aos.gui.DefaultNode;
import aos.gui.Draggable;
import aos.gui.EditableName;
import aos.gui.EnumFieldEditor;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.NodeInfo;
import aos.gui.TreeAutoDrop;
import aos.jack.dicts.BAPI_ViewQuery;
import aos.jack.dicts.BAPI_ViewQueryType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

/**
 * Encapsulate a view query.
 */
public class ViewQuery extends BAPI_ViewQuery
	implements
		Draggable, EditableName, CanAutoEdit, NodeInfo, TreeAutoDrop,
		DefaultMenuProvider, JacobObject
{
	// Names of the query types, used as labels
	static BAPI_ViewQueryType queryTypes = new BAPI_ViewQueryType();

	////////// BEGIN GUI CODE //////////

	// Field editor array for this class
	static JacobFieldEditor[] fieldEditors =
		new JacobFieldEditor[]
	{
		new BasicFieldEditor(":definition", streamer),
		new EnumFieldEditor(":type",
			streamer,"Query Type:",null,null,-1)
	};

	// Fields should be updated as soon as they change.
	static JackEd.JacobFieldUpdater fieldUpdater =
		new JackEd.JacobFieldUpdater(fieldEditors)
		{
		public void update() {} // Always up to date
		};

	/**
	 * Static initializers run in textual order, so fieldEditors and fieldUpdater are already built
	 * when the updater is registered here.
	 */
	static
	{
		// Register this class for dynamic field updates
		JackEd.sharedTable.put(
			"aos.jack.ed.ViewQuery",
			fieldUpdater);
	}

	public String getName() { return name; }
	public JacobFieldEditor[] getFieldEditors() { return fieldEditors; }

	// (From JacobObject.)
	// Every proposed field value is accepted.
	public boolean verifyField(int which_field, Object new_proposed_value)
	{
		return true;
	}

	public boolean isDraggable(
		int action,
		Object drop_context,
		Component root,
		int x, int y,
        int event_type)
	{
		return true;
	}

	public int editorType()
	{
		return 1;
	}

	public boolean verifyValue(String new_value) // Always verify
	{
		return true;
	}

	public String[] getChoices()
	{
		return null;
	}

	public String getValue()
	{
		return name;
	}

	public boolean setValue(String new_value)
	{
		name = new_value;
		// Unlike setValueQuietly below, this flags the object as modified after changing the name.
		setModified(true);
		return true; // It is ok.
	}

	public void setValueQuietly(String new_value)
	{
		// Changes the name without calling setModified, so the change is not flagged.
		name = new_value;
	}

	public String getClassNameForUI() { return "Complex Query"; }
	public String getClassName() { return "aos.jack.ed.ViewQuery"; }

	public String getLabel(boolean treeview, boolean expanded, boolean selected)
	{
		// The type is used directly as an index into the type names. A type outside that array's
		// range throws ArrayIndexOutOfBoundsException.
		return queryTypes.names[type];
	}

	public String getValue(boolean treeview, boolean expanded, boolean selected)
	{ return name; }

	public String getOpened()
	{ return JackEd.openedType(getClassName()); }
	public String getClosed()
	{ return JackEd.closedType(getClassName()); }

	public String getStatusIcon()
	{
		return EditorUtils.statusIcon(this);
	}

	public Font getFont(boolean treeview, boolean expanded, boolean selected)
	{ return null; } // No
	public Color getFG(boolean treeview, boolean expanded, boolean selected)
	{ return null; } // No
	public Color getBG(boolean treeview, boolean expanded, boolean selected)
	{ return null; } // No
	public String getTip(boolean treeview, boolean expanded, boolean selected)
	{ return "A view query of type " + name; }

	public void autoEdit(Object editorTag, DefaultNode node)
	{
		EditorUtils.editNodeName(editorTag, node);
	}

	//////// DefaultMenuProvider interface ///////

	public void notImplemented(MainFrame mf, DefaultNode node)
	{
		EditorUtils.showInfo(
			mf, "This functionality is not implemented yet.");
	}

	// Write this object to the specified JAL file
	public void writeTo(JALFile jf)
	{
		int indentLevel = 4;
		StringBuffer buf = new StringBuffer(1024);
		buf.append("\n");
		// Type 0 selects "#function query " and any other value selects "#complex query ". For
		// example, type 1 with definition text q gives "#complex query q", after a leading
		// newline, written at indent level 4.
		if (type == 0)
			buf.append("#function query ");
		else
			buf.append("#complex query ");
		// A null definition throws NullPointerException here, before anything is written to the
		// file.
		buf.append(definition.val);
		jf.writeIndented(buf.toString(), indentLevel);
		return;
	}


}
