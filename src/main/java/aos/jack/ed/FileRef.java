/*
 * Keeps a reference from one editor tree node to another file-backed component in the project,
 * shown with a label, tip, icon, menu and optional inline editor. Reading from a stream, setAttrs
 * and setDropHandlerName all end in initFieldEditors, which loads MemberAttrs and rebuilds the
 * label through updateLabel. refreshMissing, canExpand and getBaseForEdit look the target up
 * through the ProjectInfo held by getData and keep the missing flag in step with the result. A
 * drop, through canBeDroppedHere and then handleDrop, copies the dropped component's type, name
 * and filename into this object with copyFrom or copyFromNamed. refName holds a base name plus
 * optional arguments, split by separatorIndex, getBaseName and getArgs.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.ListChanged;
import aos.gui.AggregateMenu;
import aos.gui.BaseAggregate;
import aos.gui.CanAutoEdit;
import aos.gui.CanEditNode;
import aos.gui.DefaultNode;
import aos.gui.Desktop;
import aos.gui.Draggable;
import aos.gui.DraggableToDesktop;
import aos.gui.DropTarget;
import aos.gui.EditableName;
import aos.gui.FileRefDrop;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.MemberAttrs;
import aos.gui.MenuProvider;
import aos.gui.NodeInfo;
import aos.gui.NotifyOnExpand;
import aos.gui.NullLabel;
import aos.gui.ShowModified;
import aos.gui.StringFieldEditor;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_NamedType;
import aos.other.DesignFactory;
import aos.other.DesignFactoryProvider;
import aos.swing.dnd.Data;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

public class FileRef extends BAPI_FileRef
	implements EditableName.Configurable, CanAutoEdit, Draggable, DraggableToDesktop,
		DropTarget, NodeInfo, NullLabel, JacobObject, MenuProvider,
		NotifyOnExpand, CanEditNode, ShowModified, DesignFactoryProvider,
		Observer
{
	/**
	 * Icon shown when the referenced component is not loaded, and registered below as the class's
	 * default tree icon.
	 */
	public static final String NULL_ICON = "aos/ext/icons/null_PTR.gif";
	public static final String NONE_LABEL = "<none>";

	static {
		// Creating a throwaway instance runs the constructor, and so initFieldEditors, during
		// class initialization just to obtain the class object.
		DefaultNode.setDefaultIcon(new FileRef().getClass(), NULL_ICON);
	}

	/**
	 * A single "Type:" string editor with no choice list and mode 1, built once for the class;
	 * instances build their own array in initFieldEditors.
	 */
	protected static JacobFieldEditor[] DEFAULT_FIELD_EDITORS = null;
	protected static JacobFieldEditor[] NO_FIELD_EDITORS;
	static {
		DEFAULT_FIELD_EDITORS = new JacobFieldEditor[] {
			new StringFieldEditor(":refType", BAPI_FileRef.streamer,
						"Type:", null, 1),
		};
	}

	/**
	 * Builds the editor array at once, so fieldEditors never keeps its initial NO_FIELD_EDITORS
	 * value, which is never assigned and so stays null.
	 */
	public FileRef()
	{
		initFieldEditors();
	}

	/**
	 * hasName decides whether updateLabel appends the name, and whether
	 * getValue(boolean,boolean,boolean) shows refName or the component name.
	 */
	public FileRef(boolean hasName)
	{	
		this.hasName = hasName;
		initFieldEditors();
	}

	public String toString()
	{
		return "FileRef(TYPE=" + getFullName() + ",ARG=" + refName + ")";
	}

	/**
	 * @see BAPI_FileRef#readObjectNotify
	 */
	public void readObjectNotify(InStream is)
	{
		super.readObjectNotify(is);

		if (JackEd.instance == null) {
			// running without ProjectInfo?
		}else if (JackEd.instance.project == null) {
			// running without ProjectInfo?
		}else if (filename == null) {
			// no filename to look up
		}else if (type != null && type.startsWith("aos.jack.ed.Named")) {
			// named components are not looked up by filename
		}else{
			ProjectInfo pi = JackEd.instance.project;

			// Attaches the project so later calls that read getData, such as refreshMissing,
			// canExpand and getOpened, can reach it.
			setData(pi);

			// A null lookup result keeps the type that was read from the stream.
			String newType = pi.getFileType(getFullName());
			if (newType != null) {
				type = newType;
			}
		}

		// Runs on every path so editors and label reflect any attrs value just read.
		initFieldEditors();
	}

	/**
	 * Produces zero or one editor. memberAttrs is replaced only when attrs is set, so a null attrs
	 * keeps whatever MemberAttrs was loaded earlier.
	 */
	public void initFieldEditors()
	{
		doc = null;
		int cnt = 0;
		boolean allowTypes = false;
		if (attrs != null) {
			memberAttrs = (MemberAttrs )aos.util.Support.getDefaultValueFor(attrs);
			if (memberAttrs == null) {
				System.err.println("Warning: can't find <MemberAttrs>: " + attrs + " in configuration file");
			}else{
				allowTypes = memberAttrs.allowMembersWithType;
			}
		}
		if (allowTypes) {
			cnt += 1;
		}
		fieldEditors = new JacobFieldEditor[ cnt ];
		int off = 0;
		if (allowTypes) {
			String[] choices = null;
			if (memberAttrs.memberTypeValues != null) {
				choices = new String[ memberAttrs.memberTypeValues.length ];
				int i;
				for (i = 0; i < memberAttrs.memberTypeValues.length; i++) {
					choices[i] = memberAttrs.memberTypeValues[i].val;
				}
			}
			// The mode number is 1 without a choice list, 2 with choices and allowEditableType,
			// and 3 with choices otherwise.
			fieldEditors[off++] =
					new StringFieldEditor(":refType",
						BAPI_FileRef.streamer, 
						memberAttrs.memberTypeLabel != null ? memberAttrs.memberTypeLabel : "Type:",
						choices,
						(choices == null)
						? 1
						: memberAttrs.allowEditableType ? 2 : 3);
			// Defaults an unset type to the first choice: with choices {"goal","plan"} and refType
			// null, refType becomes "goal".
			if (	(refType == null)
				&& (choices != null)
			   ) {
				refType = choices[0];
			}
		}
		// Without type editing, refType takes the configured type label (possibly null), which
		// then leads the display label.
		if (	(!allowTypes)
			&& (memberAttrs != null)
		   ) {
			refType = memberAttrs.memberTypeLabel;
		}
                // Update label and tip.
                updateLabel();

		// Named references are marked not opaque; other types leave isOpaque as it was.
		if (	(type != null)
			&& (type.startsWith("aos.jack.ed.Named"))
		   ) {
			isOpaque = false;
		}
	}


	/**
	 * Reconciles the missing flag with whether the project has a loaded component for this
	 * reference, changing it only on a transition. An empty filename is normalized to null and
	 * counts as not found.
	 */
	public void refreshMissing()
	{
		ProjectInfo pi = (ProjectInfo )getData();
		if (pi == null) {
			return;
		}
		Base base = null;

		if ((filename == null) || (filename.length() == 0)) {
			// Nothing
			setFilename(null);
		}else{
			// File recorded
			base = pi.getLoadedBase(this);
		}

		// copyFrom and the flag change may mark the object modified; restoring the earlier state
		// keeps this refresh from counting as a user edit.
		boolean wasModified = isModified();
		if (missing) {
			if (base != null) {
				missing = false;
				copyFrom((BAPI_Filename )base);
				setModified(wasModified);
			}
		}else if (base == null) {
			missing = true;
			setModified(wasModified);
		}
	}

	/**
	 * Returns true on every path except when no ProjectInfo is attached. As a side effect it sets
	 * missing when the project has no loaded component.
	 */
	public boolean canExpand()
	{
		if (isOpaque) {
			return true;
		}
		if (missing) {
			return true;
		}
		if (filename == null) {
			return true;
		}
		ProjectInfo pi = (ProjectInfo )getData();
		if (pi == null) {
			System.err.println("FileRef does not have a ProjectInfo");
			return false;
		}else if (pi.getLoadedBase(this) == null) {
			missing = true;
			return true;
		}
		return true;
	}

	/**
	 * Named references never match. Otherwise base must be a FileRef and filename must be
	 * non-null, and the result is an exact filename comparison.
	 */
	public boolean matchesBase(Base base)
	{
		if (hasName) {
			return false;
		}
		FileRef that = (FileRef )base;
		return filename.equals(that.filename);
	}

	/**
	 * getDropHandlerName: allowability of drops to this component..
	 */
	public String getDropHandlerName()
	{
		return dropHandlerName;
	}
	/**
	 * Looks up a configured default by name. Only a FileRefDrop result copies drop settings; a
	 * failed lookup only warns and leaves any earlier handler and settings in place.
	 */
	public void setDropHandlerName(String dhn)
	{
		dropHandlerName = dhn;
		Object dv = aos.util.Support.getDefaultValueFor(dropHandlerName, null, null);
		if (dv == null) {
			System.err.println("warning: setDropHandlerName: " + dhn
						+ ": not found");
		}
		if (dv instanceof FileRefDrop) {
			dropHandler = (FileRefDrop )dv;
			// canBeDroppedHere compares this defname to dropHandlerName by reference and reloads
			// the handler when they differ.
			dropHandler.defname = dropHandlerName;
			allowsDrop = dropHandler.allowsDrop;
			// A null allowed list leaves allowedClasses null, which canBeDroppedHere treats as no
			// class restriction.
			allowedClasses = FileRefDropHandler.toClasses(dropHandler.allowed);
			baseName = dropHandler.baseName;
		}
		if (	(dropHandler != null)
			&& (dropHandler.attrs != null)
		   ) {
			// Goes through setAttrs so the handler's attrs rebuild editors and label at once.
			setAttrs(dropHandler.attrs);
		}
	}

	/**
	 * Rebuilds editors immediately, so memberAttrs, refType and the label follow the new attrs
	 * name.
	 */
	public void setAttrs(String v)
	{
		attrs = v;
		initFieldEditors();
	}

	public void setEmptyLabel(String emptyLabel)
	{
		this.emptyLabel = emptyLabel;
	}

	public void setNoneLabel(String noneLabel)
	{
		this.noneLabel = noneLabel;
	}

	/**
	 * allowArgs is either "*" or a slash-delimited type list; with allowArgs "/goal/plan/" and
	 * refType "plan", "/plan/" is found and the result is true. A null refType searches for
	 * "/null/".
	 */
	public boolean argsAllowed()
	{
		if (	(memberAttrs == null)
			|| (memberAttrs.allowArgs == null)
		   ) {
			return false;
		}else if (memberAttrs.allowArgs.equals("*")) {
			return true;
		}
		String typStr = ("/" + refType + "/");
		return memberAttrs.allowArgs.indexOf(typStr) >= 0;
	}

	public String refTypeOrEmpty()
	{
		return (refType != null) ? refType : "";
	}

	/**
	 * overrideHasName flips hasName per type. A value starting with "NONE" gives val false: with
	 * "NONE/event/", refType "event" gives hasName false and refType "plan" gives true. The label
	 * is then refType, a space, and the name or noneLabel.
	 */
	public void updateLabel() 
	{
		if (	(memberAttrs != null)
			&& (memberAttrs.overrideHasName != null)
		   ) {
			boolean val =
 				!memberAttrs.overrideHasName.startsWith("NONE");
			String typStr = ("/" + refType + "/");
			boolean affected =
 				(memberAttrs.overrideHasName.indexOf(typStr) >= 0);
			if (affected) {
				hasName = val;
			}else{
				hasName = !val;
			}
		}
		label = refTypeOrEmpty();
		if (hasName) {
			if (label.length() > 0) {
				label += " ";
			}
			label += (name == null) ? noneLabel : name;
		}

		// fixName may shorten a Named name and stores the result, which the tip and later labels
		// use.
		name = fixName();
		String packageName = "";
		// Without a project the tip is null, or a debug note in debug mode. Otherwise it lists
		// name, full type, package (shown as "empty" when blank, left out when null), filename
		// and, in debug mode, the raw type.
		if (getData() == null) {
			tip = JackEd.debugMode ? "debugMode: getData => null" : null;
		}else{
			packageName = getPackageName();
			tip = (refName == null
					? ""
					: ("name = " + refName + "\n"))
				+ "type = " + getFullName()
				+ (packageName == null
					? ""
					: ("\npackage = " + ((packageName.length() > 0) ? packageName : "empty")))
				+ "\nfilename = " + (filename == null ? "empty" : filename)
				+ (JackEd.debugMode
					? ("\n(" + type + ")")
					: "")
				;
		}
	}

	/**
	 * Does the same lookup as readObjectNotify but only returns it, leaving type unchanged; null
	 * without an editor instance or project.
	 */
	public String lookupType()
	{
		if (	(JackEd.instance == null)
			|| (JackEd.instance.project == null)
		   ) {
			return null;
		}

		return JackEd.instance.project.getFileType(getFullName());
	}

	/**
	 * For other files it returns only the simple name after converting '/' to the local separator,
	 * without storing it. For Named types it cuts the stored name at "_-", so "foo_-2" becomes
	 * "foo", and marks the object modified quietly.
	 */
	public String fixName()
	{
		if (type == null) {
			// Can occur
		}else if (type.equals("aos.jack.ed.OtherFile")) {
			if (name != null) {
				// ..always convert '/' to local separator
				return RefUpdater.simpleName(name.replace('/', File.separatorChar));
			}
		}else if (	(name != null)
			&&	(type != null)
			&&	(type.startsWith("aos.jack.ed.Named"))
		   ) {
            		int ub = name.indexOf("_-");
			if (ub >= 0) {
				// Fix bad name
				System.err.println("warning: fixed bad named-data fileref name=" + name + " (now " + name.substring(0, ub) + ")");
				name = name.substring(0, ub);
				setModifiedQuietly(true);
			}
		}
		return name;
	}

	/**
	 * An absolute filename is first replaced by its canonical form, and the package then comes
	 * from the Java info, or "" when that is absent. A relative filename yields the package
	 * EditorUtils derives from it.
	 */
	public String getPackageName()
	{
		if (	(filename != null)
			&& (new File(filename).isAbsolute())
		   ) {
			setFilename( EditorUtils.canonicalFilename(this) );
			return (java == null || java.pkg == null)
					? ""
					: ((java.pkg.val == null)
						? ""
						: java.pkg.val);
		}
		return EditorUtils.packageFromFilename(filename);
	}

	/**
	 * Joins package and name with a dot: package "a.b" with name "C" gives "a.b.C", an empty
	 * package gives "C", and a null name gives "a.b.".
	 */
	public String getFullName()
	{
		String prefix = getPackageName();
		String nam = fixName();
		if (prefix == null) {
			prefix = "";
		}else if (prefix.length() > 0) {
			prefix += ".";
		}
		return prefix + ((nam == null) ? "" : nam);
	}
	/**
	 * This corresponds to {@link getBaseName} and {@link getArgs}
	 */
	public static int separatorIndex(BAPI_FileRef naRe)
	{
		if (naRe.refName == null) {
			return -1;
		}
		int spaceIdx = naRe.refName.indexOf(' ');
		int parenIdx = naRe.refName.indexOf('(');
		if (spaceIdx < 0) {
			return (parenIdx < 0) ? -1 : parenIdx;
		}else if (parenIdx < 0) {
			return spaceIdx;
		}
		return (spaceIdx < parenIdx) ? spaceIdx : parenIdx;
	}
	/**
	 * This corresponds to {@link separatorIndex} and {@link getArgs}
	 */
	public static String getBaseName(BAPI_FileRef naRe)
	{
		if (naRe.refName == null) {
			return null;
		}
		int idx = separatorIndex(naRe);
		return (idx < 0)
			? naRe.refName
			: naRe.refName.substring(0, idx);
	}
	/**
	 * This corresponds to {@link separatorIndex} and {@link getBaseName}
	 */
	public static String getArgs(BAPI_FileRef naRe)
	{
		if (naRe.refName == null) {
			return "";
		}
		int idx = separatorIndex(naRe);
		return (idx < 0)
			? ""
			: naRe.refName.substring(idx);
	}
	/**
	 * This corresponds to {@link getBaseName} and {@link getArgs}
	 */
	public int separatorIndex()
	{
		return separatorIndex(this);
	}
	/**
	 * This corresponds to {@link separatorIndex} and {@link getArgs}
	 */
	public String getBaseName()
	{
		return getBaseName(this);
	}
	/**
	 * This corresponds to {@link separatorIndex} and {@link getBaseName}
	 */
	public String getArgs()
	{
		return getArgs(this);
	}

	/**
	 * Drops the last four characters of the icon path and appends "_PTR.gif", so "icons/plan.gif"
	 * becomes "icons/plan_PTR.gif". An argument that is neither NodeInfo nor String, or a null
	 * path, gives NULL_ICON.
	 */
	public static String iconPathFor(Object ni)
	{
		String path = null;
		if (ni instanceof NodeInfo) {
			path = ((NodeInfo )ni).getOpened();
		}else if (ni instanceof String) {
			path = (String )ni; 
		}
		if (path == null) {
			return NULL_ICON;
		}
		StringBuffer sb = new StringBuffer(path);
		sb.setLength(sb.length() - 4);
		sb.append("_PTR.gif");
		return sb.toString();
	}

	/**
	 * isExternal: decide whether this reference names an external component.
	 */
	public boolean isExternal()
	{
		if (type.equals("aos.jack.ed.ExtClass")) {
			return true;
		}else if (filename.startsWith("-")) {
			// A leading '-' marks an import
			return true;
		}else if (	(java == null)
			|| (java.pkg == null)
		   ) {
			// No java-file-info: package name unknown
		}else if ((java.pkg.val != null) && java.pkg.val.startsWith("-")) {
			// A leading '-' marks an import
			return true;
		}
		return false;
	}


	public FileRefDrop	dropHandler = null;
	public MemberAttrs	memberAttrs = null;
	/**
	 * Set when the project has no loaded component for this reference, and cleared by
	 * refreshMissing, copyFrom and reset.
	 */
	protected boolean	missing = false;
	/**
	 * Rebuilt by updateLabel and returned unchanged by getTip.
	 */
	protected String	tip = null;
	protected String	noneLabel = NONE_LABEL;
	protected String	emptyLabel = JackEd.i18n.getStringProperty("fileref.empty.label");
	private JacobFieldEditor[]	fieldEditors = NO_FIELD_EDITORS;
	private Class[]		allowedClasses;
	/**
	 * Set by update when the filename is rewritten, and cleared by getLabel after it rebuilds the
	 * label.
	 */
	private boolean		filenameChanged = false;
	/**
	 * Compared to refType by reference in getLabel to spot a type change.
	 */
	private String		lastRefType = null;


	/**
	 * update: if the filename derived for this reference differs from
	 * the stored filename, push the stored one through and mark the
	 * label for refresh.
	 */
	public void update(Observable whom, Object howUpdated)
	{
		String safeFilename = EditorUtils.canonicalFilename(this);
		if ( (filename != null) && (safeFilename != null) ) {
			if (!safeFilename.equals(filename)) {
				EditorUtils.setFilenameAndPackage(this, filename);
				filenameChanged = true;
			}
		}
		
		super.update(whom, howUpdated);
	}

// EditableName.Configurable implementation

	public boolean aboutToExpand(DefaultNode node)
	{
		refreshMissing();
		return canExpand();
	}

	/**
	 * This method is part of the {@link EditableName.Configurable} interface.
	 */
	public JacobFieldEditor[] getFieldEditors()
	{
		return fieldEditors;
	}

	/**
	 * This method is part of the {@link EditableName.Configurable} interface.
	 * It presently does not restrict the user's selection.
	 */
	public boolean verifyField(int fnum, Object val)
	{
		// Every field value is accepted.
		return true;
	}

	/**
	 * NamedData offers "Edit Parameters" when refName has '(' and "Add Parameters" otherwise.
	 * NamedRole offers "Add Specification" when refName has neither a space nor '(', and this
	 * branch needs refName to be non-null. Other types choose between Edit and Add Name by whether
	 * refName is empty.
	 */
	public String getMenuLabel()
	{
		if (	(type != null)
			&& (type.startsWith("aos.jack.ed.Named"))
		   ) {
			if (type.equals("aos.jack.ed.NamedData")) {
				return ((refName != null) && (refName.indexOf('(') >= 0)
						? "Edit"
						: "Add") + " Parameters";
			}else if (type.equals("aos.jack.ed.NamedRole")) {
				return (	(refName.indexOf(' ') < 0)
					&& (refName.indexOf('(') < 0)
				   ? "Add"
				   : "Edit") + " Specification";
			}
		}
		return ((refName != null) && (refName.length() != 0)
			? "Edit"
			: "Add") + " Name";
	}


	/**
	 * Returns 1 when inline editing is allowed and -1 otherwise. Named types follow argsAllowed;
	 * other types need hasName and either no MemberAttrs or allowEditableValue.
	 */
	public int editorType()
	{
		refreshMissing();
		if (	(type != null)
			&& (type.startsWith("aos.jack.ed.Named"))
		   ) {
			return argsAllowed() ? 1 : -1;
		}else if (	hasName
			&& (	(memberAttrs == null)
				|| (memberAttrs.allowEditableValue)
			   )
		   ) {
			return 1;
		}
		return -1;
	}

	/**
	 * Named types expose only the arguments, with one enclosing pair of parentheses removed:
	 * "d(a,b)" gives "a,b" and "r x" gives "x". Others return refName, or "".
	 */
	public String getValue()
	{
		if (	(type != null)
			&& (type.startsWith("aos.jack.ed.Named"))
		   ) {
			String rval = getArgs().trim();
			if (	rval.startsWith("(")
				&& rval.endsWith(")")
			   ) {
				return rval.substring(1, rval.length() - 1);
			}
			return rval;
		}
		return getRefName();
	}

	public String getRefName()
	{
		return (refName == null) ? "" : refName;
	}

	/**
	 * Rebuilds refName from the edited text for Named types. NamedData wraps the text in
	 * parentheses unless it is empty or "()", and replaces everything from the first '(': "d(x)"
	 * edited to "a,b" becomes "d(a,b)", and an empty edit gives "d".
	 */
	public boolean setValue(String newValue)
	{
		if (type == null) {
			refName = newValue;
		}else if (type.equals("aos.jack.ed.NamedData")) {
			String argStr = newValue.trim();
			if (	(argStr.length() > 0)
				&& !(argStr.equals("()"))
			   ) {
				if (!argStr.startsWith("(")) {
					argStr = "(" + argStr;
				}
				if (!argStr.endsWith(")")) {
					argStr += ")";
				}
			}
			int ub = getRefName().indexOf('(');
			if (ub < 0) {
				refName = getRefName() + argStr;
			}else{
				refName = refName.substring(0, ub) + argStr;
			}
		}else if (type.equals("aos.jack.ed.NamedRole")) {
			// NamedRole wraps comma lists: base "r" with "a,b" gives "r(a,b)", while text starting
			// with a letter or digit is joined with a space, so "x" gives "r x".
			String argStr = newValue.trim();
			// Wrap comma-separated lists in parentheses
			if (argStr.indexOf(',') >= 0) {
				if (!argStr.startsWith("(")) {
					argStr = "(" + argStr;
				}
				if (!argStr.endsWith(")")) {
					argStr += ")";
				}
			}
			if (	(argStr.length() > 0)
				&& Character.isLetterOrDigit(argStr.charAt(0))
			   ) {
				refName = getBaseName() + " " + argStr;
			}else{
				refName = getBaseName() + argStr;
			}
		}else{
			refName = newValue;
		}
		// An empty result is stored as null, so callers can test for no name with a null check
		// alone. The method always marks the object modified and returns true.
		if ( (refName != null) && (refName.length() == 0) ) {
			refName = null;
		}
		setModified(true);
		return true;
	}

	/**
	 * setValueQuietly: set the name without change notification
	 */
	public void setValueQuietly(String newValue)
	{
		setRefNameQuietly(newValue);
	}

	/**
	 * setRefNameQuietly
	 *
	 * Avoid generating change or modification notification to listeners.
	 */
	public void setRefNameQuietly(String newValue)
	{
		if ( (newValue != null) && (newValue.length() == 0) ) {
			newValue = null;
		}
		refName = newValue;
	}

	public String[] getChoices()
	{
		return null;
	}

	/**
	 * verifyValue: check whether a string is acceptable as a new name.
	 */
	public boolean verifyValue(String val)
	{
		if (hasName) {
			return true;
		}
		return EditorUtils.isValidName(val);
	}

	public String getClassName()
	{
		return "aos.jack.ed.FileRef";
	}

	public String getClassNameForUI()
	{
		return "Reference";
	}
	
// NullLabel implementation
	public String getNullLabel()
	{
		return emptyLabel;
	}

	/**
	 * Because refType is compared by reference, a new String with the same text also triggers a
	 * rebuild. After a type change, arguments not allowed for the new type are stripped, so "d(a)"
	 * becomes "d".
	 */
	public String getLabel(boolean sel, boolean exp, boolean lgf)
	{
		if ( (refType != null) && (refType != lastRefType) ) {
			updateLabel();
			lastRefType = refType;
			if (!argsAllowed()) {
				refName = getBaseName();
			}
		}else if (filenameChanged) {
			updateLabel();
			filenameChanged = false;
		}
		if (label != null) {
			return label;
		}
		if (refType != null) {
			return refType;
		}
		return "";
	}

	/**
	 * With hasName this may return null; otherwise it shows the component name or noneLabel.
	 */
	public String getValue(boolean sel, boolean exp, boolean lgf)
	{
		if (hasName) {
			return refName;
		}
		return (name == null) ? noneLabel : name;
	}

// MenuProvider implementation
	public JPopupMenu getMenu(MainFrame frame, Object self, Object target,
				Object hgt)
	{
		FileRef fref = (FileRef )self;
		DefaultNode fnode = (DefaultNode )target;
		DefaultNode pnode = (DefaultNode )fnode.getParent();
		ProjectInfo pi = (ProjectInfo )fref.getData();

		AggregateMenu menu = new AggregateMenu(frame, fnode, false, true);

		if (!(pnode.getData() instanceof BaseAggregate)) {
			JMenuItem reset = new JMenuItem("Reset");
			int ox = menu.getComponentCount() - 2;
			// The anonymous listener keeps the reference in a final field set by its instance
			// initializer and resets that object when chosen.
			reset.addActionListener(new ActionListener() {
				private final FileRef target;
				public void actionPerformed(ActionEvent e) {
					target.reset();
				}
				{ target = fref; }
			});
			menu.insert(reset, (ox >= 0) ? ox : 0);
		}

		// Checks the lookup on this object but binds the action to fref; the item is appended only
		// when the project has nothing loaded for it.
		if (	(pi != null)
			&& (pi.getLoadedBase(this) == null)
		   ) {
			JMenuItem find = new JMenuItem(
					"Locate Missing Component");
			int ox = menu.getComponentCount();
			find.addActionListener(new ActionListener() {
				private final FileRef target;
				public void actionPerformed(ActionEvent e) {
					EditorUtils.resolveMissingRef(target, target);
				}
				{ target = fref; }
			});
			menu.insert(find, ox);
		}

		return menu;
	}

// DraggableToDesktop implementation
	public boolean canDropOnDesktop(Data data, boolean dropEvent,
					Desktop desktop)
	{
		if (!dropEvent) {
			return false;
		}

		return filename != null;
	}

	/**
	 * Always draggable; refreshing first makes the drag carry the current missing state.
	 */
	public boolean isDraggable(int action, Object obj, Component comp,
				int x, int y, int mods)
	{
		refreshMissing();
		return true;
	}

	public void setAllowedClasses(Class[] allowedClasses)
	{
		this.allowedClasses = allowedClasses;
	}

	/** Set once a drop handler without class restriction has allowed drops. */
	protected boolean dropAny = false;

// DropTarget implementation
	public boolean canBeDroppedHere(
				Data data,
				boolean dropEvent,
				int idx)
	{
		if (dropHandler == null) {
			if (dropHandlerName != null) {
				setDropHandlerName(dropHandlerName);
			}
		}else if (dropHandler.defname != dropHandlerName) {
			setDropHandlerName(dropHandlerName);
		}
		if (	(idx >= 0)
			|| (!dropEvent)
			|| (!this.allowsReplace)
			|| (!this.allowsDrop)
			|| (data.data == null)
		   ) {
			return false;
		}else if (dropAny) {
			return true;
		}else if (dropHandler == null) {
			// Having no handler also clears allowsDrop, so later calls are rejected by the first
			// test.
			return (allowsDrop = false);
		}else if (allowedClasses == null) {
			return (dropAny = allowsDrop);
		}
		ProjectInfo pi = (ProjectInfo )getData();
		Base drop;
		// A dropped reference to a non-opaque target is resolved to its loaded component, so the
		// class test runs against the real object.
		if (isOpaque || !(data.data instanceof BAPI_FileRef)) {
			drop = (Base )data.data;
		}else{
			drop = pi.getLoadedBase((BAPI_FileRef )data.data);
		}
		if (drop == null) {
			return false;
		}
		return FileRefDropHandler.isInstanceOfAny(allowedClasses, drop);
	}


	/**
	 * Resolves a dropped reference through the project before copying, and needs a non-null drop
	 * handler.
	 */
	public void handleDrop(
				Data data,
				boolean dropEvent,
				int idx)
	{
		ProjectInfo pi = (ProjectInfo )getData();
		Base drop;
		if (data.data instanceof BAPI_FileRef) {
			drop = pi.getLoadedBase((BAPI_FileRef )data.data);
		}else{
			drop = (Base )data.data;
		}
		// A named reference without a name takes the handler's base name, then starts inline
		// editing later on the Swing event thread so the user can rename it once the drop has
		// finished.
		if (	hasName
			&& (refName == null)
		   ) {
			DefaultNode node = (DefaultNode )data.dst;
			setRefNameQuietly(this.baseName);
			SwingUtilities.invokeLater(new Runnable() {
				private final DefaultNode dstNode;
				public void run() {
					TreePath tpath = new TreePath(dstNode.getPath());
					dstNode.getTree().startEditingAtPath(tpath);
				}
				{
					dstNode = node;
				}
			});
		}
		// attrs is set directly rather than through setAttrs, so editors are rebuilt only when
		// copyFrom reports a change.
		if (dropHandler.attrs != null) {
			attrs = dropHandler.attrs;
		}
		copyFrom(drop);
	}

// JacobObject implementation
	public void copyFrom(Base base)
	{	
		// missing is taken from a FileRef source and cleared for any other component.
		if (base instanceof FileRef) {
			missing = ((FileRef )base).missing;
		}else{
			missing = false;
		}
		if (base instanceof NamedType) {
			copyFromNamed((NamedType )base);
			return;
		}
		boolean modified = false;
		BAPI_Filename that = (BAPI_Filename )base;

		boolean oldHasRefs = that.hasRefs;
		String oldType = type;
		String oldName = name;
		String oldFilename = filename;

		that.hasRefs = true;

		if (differs(type, that.type)) {
			modified = true;
		}
		type = that.type;

		if (differs(name, that.name)) {
			modified = true;
		}
		name = that.name;

		if (differs(filename, that.filename)) {
			modified = true;
		}
		setFilename( that.filename );
		EditorUtils.setPackage(
			this,
			EditorUtils.packageFromFilename(filename) );

		if (modified) {
			if (setModified(true)) {
				setModified(true,
					new ListChanged(4,
									0, this));
				initFieldEditors();
			}else{
				that.hasRefs = oldHasRefs;
				type = oldType;
				name = oldName;
				setFilename( oldFilename );
				notifyChanged(null);
			}
		}
	}

	/**
	 * Treats the target as an import when its own file reference is external, or when the file
	 * that reference loads is. Import filenames get a leading '-', the mark isExternal checks for.
	 */
	public void copyFromNamed(NamedType base)
	{
		BAPI_NamedType that = (BAPI_NamedType )base;
		ProjectInfo pi = (ProjectInfo )that.getData();

		BAPI_FileRef baseFR = base.getFileRef();
		boolean baseIsImport = false;
		if (baseFR == null) {
			baseIsImport = false;
		}else if (EditorUtils.isExternal(baseFR)) {
			baseIsImport = true;
		}else if (	(baseFR.name == null)
			|| (baseFR.name.length() <= 0)
			|| (baseFR.filename == null)
			|| (baseFR.filename.length() <= 0)
		   ) {
			baseIsImport = false;
		}else{
			BAPI_Filename bf = (BAPI_Filename )pi.getLoadedBase(baseFR);
			if (bf == null) {
				baseIsImport = false;
			}else{
				baseIsImport = EditorUtils.isExternal(bf);
			}
		}

		boolean modified = false;

		boolean oldHasRefs = that.hasRefs;
		String oldName = name;
		String oldRefName = refName;
		String oldFilename = filename;

		that.hasRefs = true;

		// Highlight this entry as an import if whatever it names is
		// an import
		String bFilename = base.getDescription();
		String bName = base.getCode();
		// Keeps this reference's arguments: old refName "d(a)" with base name "e" gives "e(a)".
		String bRefName = base.getName() + getArgs();

		if (bName == null) {
			bName = "";
		}
		if (bRefName == null) {
			bRefName = "";
		}

		if (baseIsImport) {
			if (!bFilename.startsWith("-")) {
				bFilename = "-" + bFilename;
			}
		}

		if (differs(filename, bFilename)) {
			modified = true;
			setFilename(bFilename);
		}

		if (differs(name, bName)) {
			modified = true;
			name = bName;
		}
		if (differs(refName, bRefName)) {
			modified = true;
			refName = bRefName;
		}
		// Uses the same commit-or-rollback rule as copyFrom, restoring name, refName, filename and
		// the source's hasRefs when the change is refused.
		if (modified) {
			if (setModified(true)) {
				setModified(true,
					new ListChanged(4,
									0, this));
				initFieldEditors();
			}else{
				that.hasRefs = oldHasRefs;
				name = oldName;
				refName = oldRefName;
				setFilename( oldFilename );
				notifyChanged(null);
			}
		}
	}

// NodeInfo implementation

	public String getOpened()
	{
		String imgSrc = JackEd.openedType(type);
		if (isOpaque) {
		}else{
			ProjectInfo pi = (ProjectInfo )getData();
			if (	(pi != null)
				&& (pi.getLoadedBase(this) == null)
			   ) {
				return NULL_ICON;
			}
		}
		return iconPathFor(imgSrc);
	}

	/**
	 * Same rule as getOpened, using the closed-state icon for the type.
	 */
	public String getClosed()
	{
		String imgSrc = JackEd.closedType(type);
		if (isOpaque) {
		}else{
			ProjectInfo pi = (ProjectInfo )getData();
			if (	(pi != null)
				&& (pi.getLoadedBase(this) == null)
			   ) {
				return NULL_ICON;
			}
		}
		return iconPathFor(imgSrc);
	}
	public String getStatusIcon()
	{
		return EditorUtils.statusIcon(this);
	}
	public Font getFont(boolean sel, boolean exp, boolean lgf)
	{
		return null;
	}

	public Color getFG(boolean sel, boolean exp, boolean lgf)
	{
		return null;
	}

	public Color getBG(boolean sel, boolean exp, boolean lgf)
	{
		return null;
	}
	public String getTip(boolean sel, boolean exp, boolean lgf)
	{
		return tip;
	}
	/**
	 * Null-safe comparison: two nulls are equal, one null differs.
	 */
	private boolean differs(String str1, String str2)
	{
		if (str1 == str2) {
			return false;
		}else if ( (str1 == null) || (str2 == null) ) {
			return true;
		}
		return !(str1.equals(str2));
	}

	/**
	 * Returns "" instead of null.
	 */
	public String getFilename()
	{
		return filename == null ? "" : filename;
	}

	public void setFilename(String fn)
	{
		filename = fn;
	}

	/**
	 * Default for fileref edit: get the base (dereferenced object)
	 * and edit that.
	 */
	protected Base getBaseForEdit(MainFrame frame)
	{
		if (isOpaque) {
			EditorUtils.showTitledError(
				frame,
				"Edit Reference",
				new String[] {
	"Editing a reference to an imported object", 
	"is not permitted. Import the object and",
	"edit it directly.",
				});
			return null;
		}

		ProjectInfo pi = (ProjectInfo )getData();
		if ( (name == null) || missing || (pi == null)) {
			EditorUtils.showError(
				frame,
				"This reference has nothing in it!");
			return null;
		}
		refreshMissing();
		Base base = pi.loadFileBase(this);
		return base;
	}

	/**
	 * dropOnDesktop: create a new frame containing the component,
	 * if that component is available.
	 *
	 */
	public void dropOnDesktop(Data data,
				boolean dropEvent,
				Desktop desktop)
	{			
		Base base;

		if ((base = getBaseForEdit(desktop.frame)) == null) {
			// Nothing to edit; a message has been shown
			return;
		}
		if (base != null) {
			desktop.newInternalFrameForNode( data.x, data.y, base,
							(DefaultNode )data.src);
		}
	}

// CanEditNode implementation

	/**
	 * allowEditNode: is node editable (highly object dependent)
	 * @param frame -- convenience: frame of invocation
	 * @param node -- the node that now has focus (may be null)
	 */
	public boolean allowEditNode(MainFrame frame, DefaultNode node)
	{
		// Opaque references cannot be edited.
		if (isOpaque) {
			return false;
		}
		return true;
	}

	/**
	 * editNode: edits the node (highly object dependent)
	 * @param frame -- convenience: frame of invocation
	 * @param node -- the node that now has focus (may be null)
	 */
	public void editNode(MainFrame frame, DefaultNode node)
	{
		Base base;
		if ((base = getBaseForEdit(frame)) == null) {
			return;
		}
		if (base != null) {
			MainFrame.getDesktop().newInternalFrameForNode(
				base, node);
		}
	}

	/**
	 * notImplemented: generic replacement for editNode
	 */
	public void notImplemented(MainFrame frame, DefaultNode node)
	{
		EditorUtils.showInfo(
			frame,
			"This functionality is not implemented yet.");
	}


// ShowModified implementation

	public void reset()
	{
		if ( (name != null) || (refName != null) ) {
			EditorUtils.setPackage(this, "");
			name = null;
			setFilename( null );
			refName = null;
			updateLabel();
			setModified(true);
		}
		missing = false;
	}


// CanAutoEdit implementation
	public void autoEdit(Object component, DefaultNode node)
	{
		FileRef fr = (FileRef )component;
		if (	(fr.type == null)
			|| (!fr.type.startsWith("aos.jack.ed.Named"))
		   ) {
			EditorUtils.editNodeName(component, node);
		}
	}

// DesignFactoryProvider implementation

	/**
	 * @see DesignFactoryProvider#getDesignFactory
	 */
	public DesignFactory getDesignFactory()
	{
		return DesignFactory.getDesignFactory(this);
	}
}
