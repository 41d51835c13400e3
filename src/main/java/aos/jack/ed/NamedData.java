package aos.jack.ed;

import aos.apib.InStream;
import aos.gui.BaseAggregate;
import aos.gui.BasicFieldEditor;
import aos.gui.CanAutoEdit;
import aos.gui.CanEditNode;
import aos.gui.DefaultMenuProvider;
import aos.gui.DefaultNode;
import aos.gui.Draggable;
import aos.gui.EditableName;
import aos.gui.HasFrameLabel;
import aos.gui.Importable;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.NeedsExtraInit;
import aos.gui.NodeInfo;
import aos.gui.NullLabel;
import aos.gui.Saveable;
import aos.gui.ShowModified;
import aos.gui.TreeAutoDrop;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_NamedData;
import aos.other.DesignFactory;
import aos.other.DesignFactoryProvider;
import aos.other.DesignEditorPanel;
import aos.util.VetoChangeNotification;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Observable;

/**
 * A named data item shown as a tree node. originalName and prevType hold the last accepted name
 * and type, and update compares against them to detect renames and type changes.
 */
public class NamedData
  extends BAPI_NamedData
  implements NamedType, Draggable, EditableName, CanAutoEdit,
    NodeInfo, HasFrameLabel, NeedsExtraInit, TreeAutoDrop,
    JacobObject, DefaultMenuProvider, CanEditNode, NullLabel, Saveable,
    Importable, DesignFactoryProvider, ReportWriter.Component, ShowModified
{
  /**
   * Both editors share streamer and are bound to the ":doc" and ":user_type" fields.
   */
  static JacobFieldEditor docEditor =
    new BasicFieldEditor (":doc", streamer);
  static JacobFieldEditor typeEditor =
    new BasicFieldEditor (":user_type", streamer);

  static JacobFieldEditor [] fieldEditors =
    new JacobFieldEditor [] { docEditor, typeEditor};

  /**
   * Only the doc editor's visibility is recomputed here; typeEditor keeps whatever visibility it
   * already has.
   */
  static JackEd.JacobFieldUpdater fieldUpdater =
    new JackEd.JacobFieldUpdater (fieldEditors)
    {
      public void update ()
      {
        // Doc-field visibility is recomputed on every resetState rather than fixed at class load.
        docEditor.setVisible (JackEd.showDocumentation ());
      }
    };

  static
  {
    // The registry key equals getClassName's value, so updates looked up by class name find this
    // updater.
    JackEd.sharedTable.put ("aos.jack.ed." + "NamedData", fieldUpdater);
  }

  /** Shown for a named data without a type or without a name. */
  public static final String NO_TYPE_LABEL = "<no type>";
  public static final String NO_NAME_LABEL = "<no name>";

  /**
   * Stays null until resetState runs, so update must not run before the constructor or
   * readObjectNotify has set it.
   */
  protected String originalName = null;

  /*-         constructors         --------------------------------------*/
  

  public NamedData ()
  {
    // Sets the rename baseline from the initial name and applies the current doc-field visibility.
    resetState ();
  }
  
  /*-          methods          --------------------------------------- SIID-*/

  public void readObjectNotify (InStream dstream)
  {
    // The superclass restores the fields first, because the steps below read user_type, doc and
    // name.
    super.readObjectNotify (dstream);
    
    // take the user type's type from the active catalog and set its
    // drop handler.
    
    if (JackEd.instance != null && JackEd.instance.project != null && user_type != null)
    {
      ProjectInfo clCatalog = JackEd.instance.project;
      
      // user_type is assumed to be a FileRef; another type would throw ClassCastException.
      FileRef filer = (FileRef) user_type;
      
      // The drop handler name is set together with the type, so a loaded reference has both or
      // neither.
      filer.type = clCatalog.getFileType (filer.getFullName ());
      filer.dropHandlerName = "DbList.drop";
    }

    // Overwrites whatever type was read from the stream with this class's fixed name.
    type = getClassName ();
    
    watchWatchableFields ();
    
    // An empty string replaces a null doc so later uses of doc.val need no null check.
    if (doc.val == null) doc.val = "";
    
    // After loading, originalName matches the loaded name, so update sees no rename yet.
    resetState ();
    
    // An item loaded as external is taken into the project. It is then flagged modified without
    // notification so needsSaving reports it.
    if (EditorUtils.isExternal (this))
    {
      EditorUtils.setExternal (this, false);
      
      setModifiedQuietly (true);
    }
    
    EditorUtils.fixOldRefs (this, (ProjectInfo) getData ());
  }
        
  /*--------------------------------------------------------- readObjectNotify)*/
  
  /**
   *  remembers the current name and updates the field visibility.
   */
  
  public void resetState ()
  {
    // originalName is the baseline that update compares against to detect a rename.
    originalName = name;
    // docEditor is static, so this visibility change applies to every NamedData editor, not just
    // this instance.
    fieldUpdater.update ();
    ((Text) doc).setRichText (false);
  }

  /*--------------------------------------------------------- resetState)*/
  
  public void extraInit (BaseAggregate baseAgg)
  {
  }
  
  /*------------------------------------------------ extraInit)*/

  public void attemptUpdate (Object input)
  {
    // Passing null observed runs the duplicate and rename checks but skips super.update.
    update (null, input);
  }	

  /*------------------------------------------------- attemptUpdate)*/
  
  public void update (Observable observed, Object input)
  {
    String typeName = getTypeName ();
    // prevType and originalName must be non-null here; syncNameAndType and resetState set them.
    boolean typeChanged = ! prevType.equals (typeName);
    
    // When both name and type are unchanged, nothing is checked, no references are rewritten and
    // nothing is marked modified.
    if (typeChanged
	|| ! originalName.equals (name))
    {
      // This object is excluded from the search, so keeping its own name and type never counts as
      // a duplicate.
      if (EditorUtils.findNamedDataExcept (typeName, name, this) != null)
      {
	// reject this -- named data with that name and type already exists.
	
	EditorUtils.showTitledError
	  (JackEd.mainWindow,
	   "Duplicate Named Data (during update)",
	   new String [] {
	     "Named Data with that name and type already exists.",
	     "Please choose another name or data type."});
	
	// The veto throws before originalName and prevType are updated, so the old values remain the
	// baseline.
	throw new VetoChangeNotification ();
      }
      else if (hasRefs)
      {
	// References are updated with the old type and name only when the data has references.
	EditorUtils.changeNamedTypeRefs (this, "Data", prevType, originalName);
      }
      
      // The baseline advances only after the duplicate check passes and the references have been
      // rewritten under the old name and type.
      originalName = name;
      prevType = typeName;
      
      // Both the item and its owning project are marked modified, so a rename shows up at both
      // levels.
      setModifiedQuietly (true);
      ((ProjectInfo) getData ()).setModified (true);
    }
    
    // The superclass is told only for real observer notifications, not for attemptUpdate.
    if (observed != null) super.update (observed, input);
  }
  
  /*------------------------------------------------ watchable update)*/

  public void syncNameAndType ()
  {
    // Sets originalName and prevType to the current values so the next update reports no change.
    setName (name);
    originalName = name;
    setTypeFilename ((FileRef) user_type);
    prevType = getTypeName ();
  }

  public void setName (String oname)
  {
    // Assigns directly, with no duplicate check or reference rewrite, unlike setValue.
    name = oname;
  }

  public void setOriginalName (String oname)
  {
    originalName = oname;
  }

  public void setPrevType (String type)
  {
    prevType = type;
  }

  public void setDocValue (String value)
  {
    doc.val = value;
  }
  
  public void setTypeFilename (BAPI_Filename filer)
  {
    EditorUtils.pointRefAt ((FileRef) user_type, filer);
  }

  /*-          getters          ----------------------------------- SIIG-*/

  public String getName ()
  {
    return name;
  }

  public FileRef getFileRef ()
  {
    return (FileRef) user_type;
  }
  
  public String getOriginalName ()
  {
    return originalName;
  }

  public String getPrevType ()
  {
    return prevType;
  }

  public Text getDoc ()
  {
    return (Text) doc;
  }

  /*-------------------------------------------------------- getters)*/

  public String getFrameLabel ()
  {
    return name;
  }

  /**
   * Supplies the "<no name>" text shown for an unnamed item.
   */
  public String getNullLabel () { return NO_NAME_LABEL; }
  
  public JacobFieldEditor [] getFieldEditors ()
  {
    return fieldEditors;
  }
  
  public boolean verifyField (int index, Object input)
  {
    // Every field edit is accepted here; the name is validated separately through verifyValue.
    return true;
  }

  /*..................... Draggable interface implementation)*/

  public boolean isDraggable (int eventType, Object source, Component owner, int mouseX, int mouseY, int flavor)
  {		
    // Dragging needs a negative flavor and a name.
    return flavor < 0
      && name != null;
  }
  
  /*.............................Draggable interface implementation)*/

  /*.............................EditableName interface implementation)*/
  
  public int	editorType ()
  {
    return 1;
  }
  
  public boolean	verifyValue (String candidate)
  {
    return EditorUtils.isValidName (candidate);
  }
  
  public String[]	getChoices ()
  {
    return null;
  }
  
  public String	getValue ()
  {
    return name;
  }
  
  /**
   * value must be non-null, because length() is called on it before anything else.
   */
  public boolean	setValue (String value)
  {
    // An empty entry is stored as no name (null), never as "".
    if (value.length () == 0) value = null;

    // The current type and doc are passed unchanged, so only the name changes through this path.
    // The method returns true whatever the update does.
    EditorUtils.updateNamedType (this, getTypeName (), value, doc.val);
    return true;
  }
  
  /*.............................EditableName interface implementation)*/

  public void setValueQuietly (String val)
  {
    // Leaves originalName untouched, so the next update sees this as a rename and runs the
    // duplicate check.
    name = val;
  }

  public boolean isExternal ()
  {
    return EditorUtils.isExternal (this);
  }
  
  /*- class field utilities --------------------- NamedData stuff)*/

  
  public String getTypeName ()
  {
    // Data without a type yields "", which update compares like any other type name.
    if (user_type == null) return "";
    
    // Any user_type that is not a FileRef throws ClassCastException here.
    return EditorUtils.fileRefUserType ((FileRef) user_type);
  }
  
  public int getKind ()
  {
    return 0;
  }
  
  public String getClassName ()
  {
    return "aos.jack.ed.NamedData";
  }

  public String getClassNameForUI ()
  {
    return "Named Data";
  }

  public String getClassKey ()
  {
    return "aos.jack.ed.NamedData";
  }

  public String getCode ()
  {
    return EditorUtils.userTypeName (this);
  }
  
  public String getPackageName ()
  {
    return EditorUtils.userTypePackage (this);
  }
  
  public String getDescription ()
  {
    return EditorUtils.namedTypeFilename (this);
  }
  
  /*--------------------------- NamedData stuff)*/

  /*.............................................. NodeInfo interface)*/

  public String getLabel (boolean opened, boolean detailed, boolean selected)
  {
    return EditorUtils.namedTypeLabel (this, NO_TYPE_LABEL);
  }
  
  public String getValue (boolean opened, boolean detailed, boolean selected)
  {
    return name;
  }

  public String getOpened ()
  {
    return JackEd.openedType (getClassKey ());
  }

  public String getClosed ()
  {
    return JackEd.closedType (getClassKey ());
  }

  public String getStatusIcon ()
  {
    return EditorUtils.statusIcon (this);
  }
  
  public Font getFont (boolean opened, boolean detailed, boolean selected)
  {
    return EditorUtils.nodeFont (this, opened, detailed, selected);
  }
  
  public Color getFG (boolean opened, boolean detailed, boolean selected)
  {
    return EditorUtils.nodeForeground (this, opened, detailed, selected);
  }
  
  public Color getBG (boolean opened, boolean detailed, boolean selected)
  {
    return EditorUtils.nodeBackground (this,  opened, detailed, selected);
  }
  
  public String getTip (boolean opened, boolean detailed, boolean selected)
  {
    return EditorUtils.describeNode (this, "Named Data named ");
  }
  
  /*------------------------- NodeInfo interface)*/

  public void odoSuoSx (MainFrame frame, DefaultNode node)
  {
    EditorUtils.showInfo (frame, "This functionality is not implemented yet.");
  }

  public Object [] loadObject (String code)
  {
    return EditorUtils.chooseFilesToImport (code, getClassName ());
  }

  public Object reloadObject (String filename)
  {
    return EditorUtils.reloadComponent (this, filename, getClassName ());
  }
  
  /*---------------------------------------------- Saveable interface)*/
  
  public boolean needsSaving ()
  {
    return isModified ();
  }

  public String getSavePath (String filename)
  {
    return EditorUtils.savePath (this, filename);
  }	

  public boolean saveFile (String rootPath)
  {
    // The package field is refreshed before saving so the saved code uses the current package.
    java.pkg.val = getPackageName ();
    
    ProjectInfo clCatalog = (ProjectInfo) getData ();
    
    FileRef	ref = getFileRef ();
    
    if (ref != null)
    {		
      BAPI_Filename filer; 
      // If the referenced type is not loaded, filer is null and the external check is skipped.
      if ((filer = (BAPI_Filename) clCatalog.getLoadedBase (ref)) != null)
      {
	if (EditorUtils.isExternal (filer))
	{
	  String realFields = EditorUtils.packageName (ref);
		    
	  // The referenced type is marked only when it is external and has real fields.
	  if (realFields.length () > 0)
	    EditorUtils.setExternal (ref, true);
	}
      }
    }
    
    return EditorUtils.saveFile (this, rootPath);	
  }

  /*--------------------------------------------- Saveable interface)*/

  public void autoEdit (Object root, DefaultNode node)
  {
    // The first call only enables auto-editing, so editing starts from the second call onward.
    if (allowAutoEdit)
    {
      EditorUtils.editNodeName (root, node);
    }
    else
    {
      allowAutoEdit = true;
    }
  }

  public boolean isReadOnly ()
  {
    return read_only;
  }

  public void setReadOnly (boolean tf)
  {
    read_only = tf;
  }

  public boolean allowEditNode (MainFrame mframe, DefaultNode nd)
  {
    return true;
  }

  public void editNode (MainFrame mframe, DefaultNode nd)
  {
    EditorUtils.editNamedType (mframe, this);
  }
  
  /*........................... CanEditNode interface)*/

  public static BAPI_Filename resolveFilename (BAPI_Filename filer, String type,
					       String key, String docstring)
  {
    // Uses the same fixed class name as the instance method, so both produce file info of the same
    // kind.
    return EditorUtils.fillFileInfo (filer, "aos.jack.ed." + "NamedData", type, key, docstring);
  }
  
  /**
   *  resolves the filename using this data's type, name and
   *  documentation.
   */
  
  public BAPI_Filename resolveFilename (BAPI_Filename filer)
  {
    return EditorUtils.fillFileInfo (filer, "aos.jack.ed." + "NamedData", getTypeName (),
			     getName (), getDoc ().val);
  }

  public void fillFileRef (FileRef	filer)
  {
    // The type and reference name are set before copyFrom runs.
    filer.type = "aos.jack.ed." + "NamedData";
    filer.setRefNameQuietly (name);
    filer.copyFrom (this);
  }

  public DesignFactory getDesignFactory ()
  {
    return DesignEditorPanel.NAMED_DATA_ITEM;
  }

    public void write (ReportWriter report, String [][] args)
    {
	String	ntf = "Named Data";
	int	i;

	// Skip to the first row whose first cell starts with "Named Data". Each row needs at least two
	// cells.
	for (	i = 0;
		i < args.length && ! args [i][0].startsWith (ntf);
		i++);

	// When no row matches, no block is written, not even an empty one.
	if (i < args.length)
	{
	    report.beginBlock (ntf);

	    // Only the consecutive run of matching rows is reported. Later matches after a gap are
	    // ignored.
	    for (;
		 i < args.length && args [i][0].startsWith (ntf);
		 i++)
	    {
		// Field names match by prefix, so "Names" matches "Name" and "Documentation" matches
		// "Doc". An unknown field is logged to standard error and skipped, and the block stays
		// open.
		if (args [i][1].startsWith ("Name"))
		    report.writeEntry ("Name", name);
		else
		    if (args [i][1].startsWith ("Type"))
			report.writeFileRef ("Type", (FileRef) user_type);
		    else if (args [i][1].startsWith ("Doc"))
			report.writeEntry ("Documentation", doc.val);
		    else
			System.err.println ("Unknown " + ntf + " report field: " + args [i][1]);
	    }

	    // Reached only after beginBlock, so every block that is opened is also closed.
	    report.endBlock (ntf);
	}
    }
}
