package aos.jack.ed;

import aos.apib.Base;
import aos.gui.DefaultMenuProvider;
import aos.gui.DefaultNode;
import aos.gui.Draggable;
import aos.gui.DropDef;
import aos.gui.DropTarget;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.NodeInfo;
import aos.jack.dicts.BAPI_InternalRef;
import aos.swing.dnd.Data;
import aos.util.ChangeNotification;
import aos.util.Support;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Observable;
import java.util.Observer;

/**
 * Encapsulate an in-memory reference.
 */
public class InternalRef extends BAPI_InternalRef
	implements
		Draggable, DropTarget, NodeInfo, JacobObject, DefaultMenuProvider,
		Observer {

	///////// BEGIN GUI CODE //////////

	// This class has no field editors.
	static JacobFieldEditor[] fieldEditors = new JacobFieldEditor[0];

	// Fields should be updated as soon as they change.
	static JackEd.JacobFieldUpdater fieldUpdater =
		new JackEd.JacobFieldUpdater(fieldEditors)
		{
		public void update() {} // Always up to date
		};

	static
	{
		// Register this class with JackEd.
		JackEd.sharedTable.put(
			"aos.jack.ed.InternalRef",
			fieldUpdater);

		// An instance is created during this class's own static initialization only to obtain its
		// Class object for the default icon.
		DefaultNode.setDefaultIcon(
			new InternalRef().getClass(),
			"aos/ext/icons/null_PTR.gif");

	}

	public JacobFieldEditor[] getFieldEditors() { return fieldEditors; }

	// (From JacobObject.)
	// Every proposed field value is accepted.
	public boolean verifyField(int which_field, Object new_proposed_value)
	{
		return true;
	}

	public String getClassNameForUI() { return "Internal Reference"; }
	public String getClassName() { return "aos.jack.ed.InternalRef"; }

	public String getLabel(boolean treeview, boolean expanded, boolean selected)
	{
		// With no referent the label is null; a referent that is not a NodeInfo gets an empty
		// label.
		if (ref == null) return null;
		else
		if (ref instanceof NodeInfo)
		{
			return ((NodeInfo)ref).getLabel(treeview,expanded,selected);
		}
		else
		return "";
	}

	public String getValue(boolean treeview, boolean expanded, boolean selected)
	{
		if (ref instanceof NodeInfo)
		{
			return
				((NodeInfo)ref).getValue(treeview,expanded,selected);
		}

		return "";
	}

	public String getOpened()
	{
		// With a referent, the icon name comes from the referent; without one, from the opened
		// icon registered for this class name.
		if (ref != null)
			return FileRef.iconPathFor(ref);
		else
			return FileRef.iconPathFor(
				JackEd.openedType(getClassName()));
	}
	public String getClosed() {
		if (ref != null)
			return FileRef.iconPathFor(ref);
		else
			return FileRef.iconPathFor(
				JackEd.closedType(getClassName()));
	}

	public String getStatusIcon()
	{
		return EditorUtils.statusIcon(this);
	}

	public Font getFont(boolean treeview, boolean expanded, boolean selected)
	{
		return null; // Return default
	}

	public Color getFG(boolean treeview, boolean expanded, boolean selected)
	{
		return null; // Return default
	}

	public Color getBG(boolean treeview, boolean expanded, boolean selected)
	{
		return null; // Return default
	}

	public String getTip(boolean treeview, boolean expanded, boolean selected)
	{
		return null; // No ToolTips
	}

	///////// END GUI CODE //////////

	// In-memory reference
	public void setReference(Base ref)
	{
		// Setting the same referent again returns here, so there is no observer churn and no
		// modification notice.
		if (this.ref == ref) return;
		// The old referent must be detached before the field is overwritten, or it would keep
		// notifying this object after being replaced.
		if (this.ref instanceof Observable)
			((Observable)this.ref).deleteObserver(this);
		this.ref = ref;
		if (this.ref instanceof Observable)
			((Observable)this.ref).addObserver(this);
		// Marks this object modified with a rebuild notification.
		setModified(true, ChangeNotification.rebuild(this));
	}

	/////// Draggable interface //////

	public boolean isDraggable(
		int action,
		Object drop_context,
		Component root,
		int x, int y,
        int event_type)
	{
		return false;
	}

	/////// DropTarget interface //////

	// If non null, restrict acceptable drops to these types,
	// otherwise use the DropDef named by dropHandlerName
	private Class[] allowedClasses;
	public void setAllowedClasses(Class[] allowedClasses)
	{
		this.allowedClasses = allowedClasses;
	}

	public boolean canBeDroppedHere(
		Data data, boolean on_target, int child_number)
	{
		// Drops are accepted only directly on this node, never at a child position, and never once
		// allowsDrop has been cleared.
		if (child_number >= 0
		|| ! on_target
		|| ! allowsDrop)
			return false;

		// An explicit class list takes precedence over the DropDef lookup.
		if (allowedClasses != null)
			return InternalRefDropHandler.isInstanceOfAny(allowedClasses, data.data);
		else if (dropHandlerName == null)
		{
			// Clearing allowsDrop makes later calls fail at the first test without repeating the
			// lookup.
			allowsDrop = false;
			return false;
		}

		//----- Get the DropDef -----//

		Object mai =
			Support.getDefaultValueFor(
				dropHandlerName,
				null,
				null);
	
		if (mai == null)
		{
			allowsDrop = false;
			return false;
		}

		if (!(mai instanceof DropDef))
		{
			// Developer Error
			System.err.println(
				"The dropHandlerName must refer to a DropDef");
			System.err.println(
				Support.toString(mai)
				+ " is not a DropDef");
			allowsDrop = false;
			return false;
		}

		DropDef dropDef = (DropDef) mai;

		//----- Check there is an allowable class -----//

		allowsDrop = dropDef.allowsDrop;
		// Caches the DropDef's classes, so later calls take the allowedClasses branch without
		// another lookup.
		allowedClasses = InternalRefDropHandler.toClasses(dropDef.allowed);

		// Is there an allowed value?
	
		if (allowedClasses == null) return allowsDrop;
	
		// Is the data an allowable value?
	
		return InternalRefDropHandler.isInstanceOfAny(allowedClasses, data.data);
	}

	public void handleDrop(
		Data data,
		boolean on_target,
		int child_number)
	{
		// Change what it points to
		if (data.data instanceof BAPI_InternalRef)
			setReference(((BAPI_InternalRef) data.data).ref);
		else
			setReference((Base) data.data);
		// setReference marks the object modified only when the target changes; this marks it even
		// when the target is the same.
		setModified(true);
	}

	//////// DefaultMenuProvider interface ////////

	public void notImplemented(MainFrame mf, DefaultNode node)
	{
		EditorUtils.showInfo(
			mf, "This functionality is not implemented yet.");
	}
}
