/*
 * Builds and runs the Swing form used to create, choose, edit or replace one project component: a
 * name combo box, a package box (a type box for named components) and a documentation area. The
 * constructor takes its mode from the class name and type key, creates or adopts the component
 * being made, fills objectsByName with the project's existing components, and builds the display
 * strings for the choice box. prepare must run before showEditDialog or chooseObject shows the
 * form. While it is open, actionPerformed keeps the fields and the fresh object in step as the
 * user moves between choices. commit then turns the fields into a new or updated object, or
 * returns null on a validation failure so the callers show the form again. buildChoiceText,
 * registerObject, uniqueKey and objectForChoice share one text format, a name then two spaces and
 * an optional parenthesised package or type, so a change to one must be matched in the others.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.gui.BaseAggregate;
import aos.gui.DropDef;
import aos.gui.NodeInfo;
import aos.gui.ValidatingComboBoxEditor;
import aos.gui.Validator;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_NamedData;
import aos.jack.dicts.BAPI_NamedRole;
import aos.other.LicenceChecker;
import aos.swing.util.DialogHandler;
import aos.swing.util.PropertyDialog;
import aos.util.ApibReader;
import aos.util.BaseClass;
import aos.util.StringUtils;
import aos.util.Support;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class BasicComponentDialog implements ActionListener {

  /**
   * Sentinel compared by identity: registerObject stores it under a bare name that several
   * components share, and named mode puts it first in the type list, where it is shown as
   * noTypeText.
   */
  private static final BAPI_Filename placeholder = new BAPI_Filename();
  private static final String noTypeText =
      JackEd.i18n.getStringProperty("dialog.basic.component.noType.text");
  private static final String emptyPackageText =
      JackEd.i18n.getStringProperty("dialog.basic.component.emptyPackage.text");

  protected String newChoiceText;
  protected String existingChoiceText;
  protected String buttonText;
  protected String okCommand;

  protected ProjectInfo project;
  /**
   * Set by the constructor when typeKey starts with "edit."; in that mode no fresh object is
   * created and only existing components are listed.
   */
  protected boolean editMode = false;
  /**
   * Set once the object is a FixedTypeComponent; the package row is then hidden and the package is
   * never written.
   */
  protected boolean typeFixed = false;
  /**
   * True when className starts with "aos.jack.ed.Named"; the second box then lists types instead
   * of packages.
   */
  protected boolean namedMode = false;
  /**
   * Set by prepare from its rv argument; replace mode reduces the choice list to one name.
   */
  protected boolean replacing = false;
  /**
   * className with its 17-character "aos.jack.ed.Named" prefix removed, e.g. "Role" for
   * aos.jack.ed.NamedRole.
   */
  protected String namedType = null;
  protected Vector namedObjects = null; // only used in namedMode
  /**
   * Normal mode keys are a bare name or, for names shared by several components, "pkg.name". Named
   * mode keys are uniqueKey strings, "name  (type)" or "name  " plus NO_TYPE_LABEL.
   */
  protected Hashtable objectsByName = new Hashtable(); // value may be placeholder
  /**
   * In new mode this is the fresh component shown as choice 0. In replace mode prepare swaps in
   * the component being replaced. In edit mode it stays null until prepare.
   */
  protected BAPI_Filename object = null;

  public BAPI_Filename getObject() {
    return object;
  }

  protected String shortName;
  protected String typeKey;
  protected javax.swing.Icon icon;
  protected String className;
  protected String objectName;

  // Swing stuff
  protected JComboBox choiceBox;
  protected ValidatingComboBoxEditor choiceEditor;
  protected JComboBox packageBox;
  protected ValidatingComboBoxEditor packageEditor;
  protected JTextArea docArea;
  protected Object[] components;
  protected String[] choices;

  /**
   * -2 means no action event has been handled yet, which replace mode tests for. -1 means no list
   * entry is selected; prepare sets it in replace mode.
   */
  protected int lastSelectedIndex = -2;

  public BasicComponentDialog(ProjectInfo project, String className,
                              javax.swing.Icon icon, String typeKey) {

    this(project, className, icon, typeKey, null);
  }

  public BasicComponentDialog(ProjectInfo project, String className,
                              javax.swing.Icon icon, String typeKey,
                              BAPI_Filename object) {
    this.project = project;
    this.icon = icon;
    this.typeKey = typeKey;
    this.className = className;

    if (this.className.startsWith("aos.jack.ed.Named")) {
      namedMode = true;
      // Keeps the part after "aos.jack.ed.Named"; resolveName uses it to build default names.
      namedType = this.className.substring(17);
    }

    if (typeKey.startsWith("edit."))
      editMode = true;

    newChoiceText = JackEd.i18n.getStringProperty(
        "dialog." + typeKey + ".choose.new.label");

    existingChoiceText = JackEd.i18n.getStringProperty(
        "dialog." + typeKey + ".choose.existing.label");

    // Only new and replace modes hold their own object; edit mode works on whatever object prepare
    // receives.
    if (!editMode) {
      this.object = object;
      if (this.object == null) {
        // create fresh one
        try {
          // A type that names no loadable class is made as replaceComponent makes the component: by the
          // reader of its container. Failing that, the plain BAPI_Filename below is used.
          if (this.object == null && !namedMode)
            this.object = (BAPI_Filename)LicenceChecker.loadClass(this.className).newInstance();
        } catch (Exception ex) {
          // A class-loading failure lands here, and the component is read from the matching
          // container's child class reader if one exists.
          BaseAggregate a = project.findContainer(className);
          if (a != null && a.getChildClassReader() != null)
            this.object = (BAPI_Filename)ApibReader.read(a.getChildClassReader());
        }
        // Named mode skips class loading entirely, so its fresh object always comes from this
        // line.
        if (this.object == null)
          this.object = new BAPI_Filename(); // namedMode gets this
        if (!typeFixed) {
          if (this.object.java == null)
            this.object.java = new oLNrrrWn();
          // Uses the project's root package, or an empty package when the project has none.
          EditorUtils.setPackage(this.object, project.root_pkg == null ? "" : project.root_pkg.val);
        }
        // name the object, and set empty documentation
        if (namedMode)
          objectName = nameOf(this.object);
        else
          objectName = EditorUtils.uniqueNameWithPrefix(this.object, shortName);
        this.object.name = objectName;
        this.object.doc.val = "";
      }
      objectName = this.object.name;
      this.object.setData(project);
    }

    // Tested after the object exists, so a fixed-type component hides the package row further
    // down.
    if (this.object instanceof FixedTypeComponent)
      typeFixed = true;

    // UI stuff...
    String labelName;
    if (this.object instanceof NodeInfo) {
      labelName = ((NodeInfo)(this.object)).getClassNameForUI();
      shortName = EditorUtils.uiTypeName(this.object);
    }
    else {
      labelName = "Name";
      // Falls back to the simple class name, e.g. "a.b.Plan" becomes "Plan".
      int j = className.lastIndexOf(".");
      shortName = j < 0 ? className : className.substring( j + 1 );
    }
    JLabel nameLabel = new JLabel(labelName);

    JLabel packageLabel = new JLabel(namedMode ? "Type" :
        JackEd.i18n.getStringProperty(
            "dialog.basic.component.package.text"));
    JLabel docLabel = new JLabel(
        JackEd.i18n.getStringProperty(
            "dialog.basic.component.documentation.text"));
    String[] packages = project.getPackageNames();
    BaseClass[] objects = null;
    // The type box lists every visible component that can act as a type, headed by the placeholder
    // that stands for "no type".
    if (namedMode) {
      // collect names that are visible
      namedObjects = new Vector();
      Vector namesVector = new Vector();
      namesVector.addElement(placeholder);
      for (Enumeration e = EditorUtils.topLevelComponentsIn(project.topNodes, null); e.hasMoreElements();) {
        Object obj = e.nextElement();
        if (obj instanceof TopFileRef &&
            ((TopFileRef)obj).type.startsWith("aos.jack.ed.Named"))
          obj = ((TopFileRef)obj).load();  // get actual object
        // For named roles, plain Role components become selectable types and NamedRole entries
        // become choices; other named types take BAPI_NamedData entries as choices.
        if (namedType.equals("Role")) {      // conversion special case
          if (isRole(obj))
            namesVector.addElement(obj);
          else if (obj instanceof BAPI_NamedRole)
            addNamedObject((NamedType)obj);
        }
        else if (obj instanceof BAPI_NamedData)
          addNamedObject((NamedType)obj);
        else if (obj instanceof BAPI_Filename) {
          // only allowed component types, plus OtherFiles that are Java sources
          BAPI_Filename bfn = (BAPI_Filename)obj;
          // OtherFile components count as types only when they are Java sources; other components
          // must pass isAllowedType.
          if (bfn.type != null && bfn.type.equals("aos.jack.ed.OtherFile")) {
            if (bfn.name.endsWith(".java"))
              namesVector.addElement(obj);
          }
          else if (isAllowedType((BAPI_Filename)obj))
            namesVector.addElement(obj);
        }
      }
      // Turns each type into a dotted display name. "x/Y.java" becomes "x.Y" on a system whose
      // separator is '/'. A package "-a.b" with name "C" becomes "a.b.C".
      int j = 0;
      packages = new String[namesVector.size()];
      for (Enumeration e = namesVector.elements(); e.hasMoreElements();) {
        BAPI_Filename obj = (BAPI_Filename)e.nextElement();
        if (obj.name == null || obj.name.length() == 0) {
          packages[j++] = noTypeText;
          continue;
        }
        if (obj.name.endsWith(".java")){
          packages[j++] =
              obj.name.substring(0, obj.name.length() - 5).replace( File.separatorChar, '.' );
          continue;
        }
        String pkg = EditorUtils.packageName(obj);
        if (pkg.startsWith("-"))
          pkg = pkg.substring(1);    // strip off leading extclass command
        if (pkg.length() > 0)
          packages[j++] = pkg + "." + obj.name;
        else
          packages[j++] = obj.name;
      }
    }
    else {
      // Every project class of this kind is registered, so names shared across packages get
      // qualified keys before the display strings are built.
      objects = project.findClasses(this.className);
      for (int i = 0; i < objects.length; i++)
        registerObject((BAPI_Filename)objects[i]);
    }
    if (namedMode) {
      if (editMode) {
        choices = new String[namedObjects.size()];
        int j = 0;
        for (Enumeration e = namedObjects.elements(); e.hasMoreElements();) {
          BAPI_Filename bfn = (BAPI_Filename)e.nextElement();
          choices[j++] = choiceText(bfn);
        }
      }
      else {    // !editMode
        this.object.name = nameOf(this.object);
        objectName = this.object.name;
        // Choice 0 is the fresh object; the rest follow namedObjects' order, which is also the
        // order addNamedObject saw them in.
        choices = new String[1 + namedObjects.size()];
        choices[0] = choiceText(this.object);
        int j = 1;
        for (Enumeration e = namedObjects.elements(); e.hasMoreElements();) {
          BAPI_Filename bfn = (BAPI_Filename)e.nextElement();
          choices[j++] = choiceText(bfn);
        }
      }
    }
    else if (editMode) {
      // Edit mode lists only existing components, so index 0 is an ordinary existing choice here.
      choices = new String[objects.length];
      for (int i = 0; i < objects.length; i++)
        choices[i] = choiceText((BAPI_Filename)objects[i]);
    }
    else {
      // Index 0 is always the fresh object in new mode; actionPerformed and prepare rely on that
      // slot.
      choices = new String[1 + objects.length];
      choices[0] = choiceText(this.object);
      for (int i = 0; i < objects.length; i++)
        choices[i + 1] = choiceText((BAPI_Filename)objects[i]);
    }
    choiceBox = new JComboBox(choices);
    choiceEditor = new ValidatingComboBoxEditor(new Validator() {
      public boolean isValid(String value) {

        // Display strings carry a two-space suffix, so only the text before it is validated; "Foo
        // (a.b)" is checked as "Foo".
        int i = value.indexOf("  ");
        if (i >= 0)
          value = value.substring(0, i);
        return EditorUtils.isValidName(value);
      }
    });
    choiceBox.setEditor(choiceEditor);
    choiceBox.setEditable(true);
    choiceBox.addActionListener(this);

    packageBox = new JComboBox(packages);
    packageEditor = new ValidatingComboBoxEditor(new Validator() {
      public boolean isValid(String value) {

        return PackageNameValue.isValidPackageName(value);
      }
    });
    packageBox.setEditor(packageEditor);
    // A named object's type can only be picked from the list, never typed.
    packageBox.setEditable(!namedMode);     // can't change type of named object
    docArea = new JTextArea("", 5, 41);
    JScrollPane sp = new JScrollPane(docArea);
    sp.getInsets();
    docArea.setLineWrap(true);

    nameLabel.setLabelFor(choiceBox);
    packageLabel.setLabelFor(packageBox);
    docLabel.setLabelFor(sp);

    // Both the label and the box are hidden, but they stay in components, so the form layout keeps
    // its slots.
    if (typeFixed) {
      packageLabel.setVisible(false);
      packageBox.setVisible(false);
    }

    // Label and field pairs in display order, handed as the form body to both PropertyDialog.show
    // calls.
    components =
        new Object[] { nameLabel, choiceBox, packageLabel, packageBox, docLabel, sp };
  }

  public void actionPerformed(ActionEvent ae) {
    int newSelectedIndex = choiceBox.getSelectedIndex();
    String newItem = (String)choiceBox.getSelectedItem();
    String typedName = choiceEditor.getText();
    String chosenPackage = packageEditor.getText();

    // A negative index after a real selection means the user typed text that matches no item. A
    // typed name equal to a trimmed item, e.g. "Foo" against "Foo  ", selects that item. Otherwise
    // the previous selection is restored and the typed text is put back in the editor.
    if (!replacing && newSelectedIndex < 0 && lastSelectedIndex >= 0) {
      // new text entered; undo change by JComboBox, rather than store it into object
      // note that if text typed matches package or doc text but not name or type, it's ignored
      for (int ii = 0; ii < choiceBox.getItemCount(); ii++) {
        if (((String)choiceBox.getItemAt(ii)).trim().equals(typedName)) {
          choiceBox.setSelectedIndex(ii);
          return;
        }
      }
      choiceBox.setSelectedItem(choiceBox.getSelectedItem());
      choiceBox.setSelectedIndex(lastSelectedIndex);
      choiceBox.setSelectedItem(typedName);
      choiceEditor.setText(typedName);
      int sel = lastSelectedIndex;
      // When the fresh object was selected, the typed name, package and documentation are copied
      // into it, and item 0 is replaced so the list shows the new name.
      if (!editMode && sel == 0) {        // keep object in sync with display
        object.name = typedName;
        if (!typeFixed)
          EditorUtils.setPackage(object, chosenPackage);
        object.doc.val = docArea.getText();
        choiceBox.insertItemAt(typedName, 0);
        choiceBox.removeItemAt(1);
      }
      return;
    }

    if (!editMode) {
      // Moving from the fresh object to an existing one saves the fresh object's package and
      // documentation before showObject overwrites the fields.
      if (newSelectedIndex > 0 && lastSelectedIndex == 0) {
        if (!typeFixed)
          EditorUtils.setPackage(object, chosenPackage);
        object.doc.val = docArea.getText();
      }
    }

    // following for the case that text field is too small to show the whole name
    choiceBox.setMinimumSize(choiceBox.getPreferredSize());

    if (replacing) {
      // In replace mode only the first event does anything: it shows the object being replaced
      // under its own name.
      if (lastSelectedIndex == -2) {       // first time through
        choiceEditor.setText(object.name);
        showObject(object);
      }
    }
    else if (!editMode && newSelectedIndex == 0 &&
             !ae.getActionCommand().endsWith("Edited"))
    {
      showObject(object);
      scheduleFocus(true);
    }
    else if (newSelectedIndex >= 0 || lastSelectedIndex >= 0)
      showObject(objectForChoice(newItem, chosenPackage));
    lastSelectedIndex = newSelectedIndex;
  }

  public void showObject(BAPI_Filename object) {
    String selectedItem = (String)choiceBox.getSelectedItem();
    String typedName = choiceEditor.getText();
    // The OK button is found by its current label, so buttonText must hold the label it now shows.
    JButton button = findButton(choiceBox.getTopLevelAncestor(), buttonText);
    if (object == null)
      return;
    // The OK button reads as "choose new" for the fresh object and as "choose existing" for any
    // other.
    if (!editMode && button != null) {
      if (object == this.object)
        button.setText(buttonText = newChoiceText);
      else
        button.setText(buttonText = existingChoiceText);
    }
    // Only the fresh object, or any object in edit mode, can be edited; existing components are
    // shown read-only.
    if (editMode || object == this.object) {
      choiceBox.setEditable(true);
      docArea.setEnabled(true);
      packageBox.setEnabled(true);
      packageEditor.setEnabled(true);
    }
    else {
      choiceBox.setEditable(false);
      docArea.setEnabled(false);
      packageBox.setEnabled(false);
      packageEditor.setEnabled(false);
    }

    // References are loaded before their fields are read; a failed load leaves the fields
    // unchanged.
    if (object instanceof TopFileRef) {
      object = (BAPI_Filename)((TopFileRef)object).load();
      if (object == null)
        return;
    }

    String name = object.name;
    String packageName = EditorUtils.rawPackage(object);

    int i;
    // If the editor holds a display string such as "Foo  (a.b)", the name is cut at the same
    // offset from the selected item, giving "Foo".
    if ((i = typedName.indexOf("  ")) >= 0) {
      int sel = choiceBox.getSelectedIndex();
      name = selectedItem.substring(0, i);  // update displayed name
      choiceBox.setSelectedIndex(sel);
    }

    // set the selected item to the new name
    choiceEditor.setIgnoreEdits(false);
    if (object == this.object) {
      choiceBox.setSelectedItem(name);  // if not this.object, assume caller will do it
    }
    choiceEditor.setText(name);         // do UI update
    choiceEditor.setIgnoreEdits(true);

    if (!typeFixed) {
      // set the selected item to the new package
      if (namedMode && EditorUtils.packageName(object).length() == 0)
        packageBox.setSelectedItem(noTypeText);
      else packageBox.setSelectedItem(EditorUtils.packageName(object));
    }

    packageEditor.setIgnoreEdits(false);
    packageEditor.setText(packageName); // do UI update
    packageEditor.setIgnoreEdits(true);

    // A missing documentation object shows as empty text.
    docArea.setText(object.doc == null ? "" : object.doc.val);
  }

  // following used for Edit or Replace dialog
  public void showEditDialog( Component parent, BAPI_Filename object,
                              boolean rv, DialogHandler dialogHandler )
  {
    // prepare selects the choice and the OK command that this call passes to PropertyDialog.show.
    prepare(parent, object, rv);
    String initialDisplay = EditorUtils.uiClassName( project, object, shortName );
    PropertyDialog.show(
        parent,
        JackEd.i18n,
        typeKey,
        okCommand + " cancel",
        new String[] { initialDisplay },
        components,
        icon,
        new DialogHandler() {

          public void handle(Component dialog, int status, Object arg) {
            // Status 0 is OK; any other status closes the form without committing.
            if (status == 0) {
              BAPI_Filename committed;
              // NoObjectException means the component being replaced has been deleted, so the form
              // just closes.
              try { committed = commit(object); }
              catch (NoObjectException noex) {
                // the object has been removed meanwhile
                return;
              }
              // A validation failure reopens the same form. The components are reused, so the
              // user's entries are still there.
              if (committed == null)
                // something failed to validate, so re-do dialog
                showEditDialog(parent, object, rv, dialogHandler);
              else
                dialogHandler.handle(dialog, status, committed);
            }
          }
        }
    );
  }
 
  // used for New dialog
  public BAPI_Filename chooseObject(Component parent, BAPI_Filename object, boolean rv) {

    prepare(parent, object, rv);
    return promptForObject(parent);
  }
 
  protected BAPI_Filename promptForObject(Component parent) {
    BAPI_Filename chosen = null;
    String message = shortName;
    Base instance = null;
    // A throwaway instance supplies a friendlier label when it is a NodeInfo; on failure the short
    // name is used.
    try {
      instance = (Base)LicenceChecker.loadClass(className).newInstance();
    } catch (Exception ex) {}
    if (instance instanceof NodeInfo)
      message = ((NodeInfo)instance).getClassNameForUI();

    // Shows the form again until commit succeeds or the user cancels; each pass reselects the
    // fresh object and focuses the name field.
    while (chosen == null) {
      choiceBox.setSelectedIndex(0);
      scheduleFocus(false);
      int status = PropertyDialog.show(
          parent,
          JackEd.i18n,
          typeKey,
          okCommand + " cancel",    // items to appear in button panel
          new String[] { message }, // little messages to append
          components,
          icon
      );

      if (status != 0)
        return null;   // user cancelled
      // else user has clicked OK, so take over the entered values
      chosen = commit(null);
    }
    return chosen;
  }

  public void prepare(Component parent, BAPI_Filename object, boolean rv) {
    this.replacing = rv;
    // Replace mode adopts the passed object as the one it edits.
    if (rv && object != null)
      this.object = object;

    // Three cases decide the OK command: no object or the fresh object means "choose new", and any
    // other object selects its display string and means "choose existing".
    if (object == null) {
      if (editMode) {
        System.err.println("ERROR: BasicComponentDialog called without object in edit mode");
        choiceBox.setSelectedItem("ERROR");   // programming error
      }
      else
        choiceBox.setSelectedIndex(0);        // choose edit
      buttonText = newChoiceText;
      okCommand = "ok=choose.new";
    }
    else if (object == this.object) {
      choiceBox.setSelectedIndex(0);
      buttonText = newChoiceText;
      okCommand = "ok=choose.new";
    }
    else {
      choiceBox.setSelectedItem(choiceText(object));
      buttonText = existingChoiceText;
      okCommand = "ok=choose.existing";
    }
    // Replace mode cuts the list to the single bare name, e.g. "Foo  (a.b)" becomes "Foo". Setting
    // lastSelectedIndex to -1 first keeps actionPerformed's typed-text branch from running.
    if (rv) {
      String name = (String)choiceBox.getSelectedItem();
      int ii = name.indexOf("  ");
      if (ii >= 0)
        name = name.substring(0, ii);
      choiceBox.setSelectedIndex(lastSelectedIndex = -1);
      choiceBox.removeAllItems();
      choiceBox.addItem(name);
      if (!typeFixed) {
        if (namedMode && EditorUtils.packageName(this.object).length() == 0)
          packageBox.setSelectedItem(noTypeText);
        else packageBox.setSelectedItem(EditorUtils.packageName(this.object));
      }
    }
    scheduleFocus(true);
  }

  protected void scheduleFocus(boolean select) {

    // The thread waits 350 ms, then focuses the name editor on the event thread, selecting its
    // text when select is true.
    new FocusValueThread(this, select).start();
  }

  protected void focusPackage() {

    // Same delay, but focuses the package editor; used when a package fails to validate.
    new FocusNameThread(this).start();
  }

  /**
   * Commits changes to the named object, if any.  <p>
   * Returns null if validation of the committed data fails.
   * @throws NoObjectException if the underlying object has been removed
   */
  public BAPI_Filename commit(BAPI_Filename obj) {
    String name = choiceEditor.getText();
    String documentation = docArea.getText();

    String rawName = (String)choiceBox.getSelectedItem();

    // Named mode takes the type from the list selection; noTypeText stands for an empty type.
    if (namedMode) {
      // for namedMode, use packageBox entry, not packageEditor
      String chosenPackage = (String)packageBox.getSelectedItem();

      // Edit mode, or an existing choice in new mode, updates that existing named object;
      // otherwise the fresh object is filled in.
      if (editMode || lastSelectedIndex > 0) {
        String pkgName = packageEditor.getText();
        // An object passed in wins; otherwise it is found again from the display text and package.
        obj = (obj != null ? obj : lookupObject(objectForChoice(rawName, pkgName)));
        if (replacing && obj == null)
          obj = object;                   // shouldn't be necessary, but precaution
        if (obj == null) {
          System.err.println("**ERROR: BFN for [" + rawName + "] not found");
          return null;
        }
        NamedType namedObj = (NamedType)EditorUtils.findNamedTypeFor(obj);
        if (namedObj == null) {
          System.err.println("**ERROR: Named Type for name=" + obj.name + " type=" +
                             EditorUtils.packageName(obj) + ": not found");
          return null;
        }

        // updateNamedType carries out the change; a false result refocuses the name field and
        // fails the commit.
        if (!EditorUtils.updateNamedType(namedObj, chosenPackage.equals(noTypeText) ? "" : chosenPackage,
                     name, documentation))
        {
          scheduleFocus(false);
          return null;
        }
        return obj;
      }
      else {
        EditorUtils.fillFileInfo(object, className, chosenPackage.equals(noTypeText) ? "" : chosenPackage,
                      name, documentation);
        // The fresh object is filled first, so the lookup finds any other named component with the
        // same name and type.
        if (EditorUtils.findNamedTypeFor(object) != null) { // name already exists
          EditorUtils.showTitledError(
                JackEd.mainWindow,
                "Duplicate Named Component (for new object)",
                new String[] {"A Named Component with that name and type already exists.",
                              "Please choose another name or component type."});
          scheduleFocus(false);  // user has to fix it, no editing of old is possible
          return null;
        }
        obj = object;
        return obj;
      }
    }

    String chosenPackage = packageEditor.getText();
    // External classes keep their package with a leading "-", e.g. "a.b" becomes "-a.b", matching
    // how packageName is stripped elsewhere.
    if (className.equals("aos.jack.ed.ExtClass") &&
        !chosenPackage.startsWith("-"))
      chosenPackage = "-" + chosenPackage;

    // Existing objects are changed in place through their loaded copy; otherwise the fresh object
    // is committed.
    if (editMode || lastSelectedIndex > 0) {
      obj = (obj != null ? obj : lookupObject(objectForChoice(rawName, chosenPackage)));
      if (replacing && obj == null)
        obj = object;                   // shouldn't be necessary, but precaution
      if (obj == null) {
        System.err.println("**ERROR: obj for [" + rawName + "] not found");
        return null;
      }

      // A null result for an object marked toBeDeleted raises NoObjectException, which
      // showEditDialog catches.
      BAPI_Filename objectF = (BAPI_Filename)project.getLoadedBase(obj);
      if (objectF == null) {
        if (obj.toBeDeleted)
          throw new NoObjectException();  // occurs iff replacing obj has been removed
        System.err.println("BUG: findFileObject=> null for: " + Support.ss(obj));
        Thread.dumpStack();
        return null;
      }
      if (!objectF.name.equals(name)) {
        // checkRename decides whether the rename may go ahead; only result 1 applies it, and any
        // other result aborts the commit.
        switch (RefUpdater.checkRename(objectF, name)) {
        case 1:
          objectF.name = name;
          objectF.setModified(true);
          break;
        default:
          scheduleFocus(false); // clean up at least
          return null;          // abort
        }
      }
      if (!EditorUtils.rawPackage(objectF).equals(chosenPackage)) {
        TextLine pkg = (TextLine)objectF.java.pkg;
        pkg.setValue(chosenPackage);
        // setValue may refuse the package, so the value is read back; a mismatch focuses the
        // package field and fails the commit.
        if (!pkg.getValue().equals(chosenPackage)) { // failed to take
          focusPackage();
          return null;
        }
      }
      // Documentation is written and marked modified only when it actually changed.
      if (objectF != null && objectF.doc != null && !objectF.doc.val.equals(documentation)) {
        objectF.doc.val = documentation;
        objectF.doc.setModified(true);
      }
      obj = objectF; // just assign to one name
    }
    else { // committing newly chosen object
      // The fresh object takes the entered values, then the name is validated, and the package too
      // unless the type is fixed or it is an external class.
      obj = this.object;
      if (!typeFixed)
        ((TextLine)obj.java.pkg).setValueQuietly(chosenPackage);
      obj.name = name;
      obj.doc.val = documentation;
      obj.type = className;
      if (!EditorUtils.checkNewClassName(obj, obj.name)) {
        // doesn't validate, fail now
        scheduleFocus(false); // clean up at least
        return null;
      }
      if (!typeFixed && !className.equals("aos.jack.ed.ExtClass") &&
          !PackageNameValue.validatePackage(project, obj, "", chosenPackage))
      {
        focusPackage();
        return null;
      }
    }

    // Both paths give the result a filename derived from its name and package when it has none.
    if (obj.filename == null) {
      obj.filename = EditorUtils.canonicalFilename(obj);
    }

    return obj;
  }

  // Recursive descent through the components of a Container to find the button with
  // the desired text.
  // This method is used to replace the button's label in the property-dialog case.
  public JButton findButton(Component comp, String text) {

    // Depth-first search that returns the first button whose label equals text, or null if none
    // matches.
    if (comp instanceof JButton) {
      if (((JButton)comp).getText().equals(text))
        return (JButton)comp;
    }
    else if (comp instanceof Container) {
      Component[] comps = ((Container)comp).getComponents();
      for (int i = 0; i < comps.length; i++) {
        JButton matchingChild = findButton(comps[i], text);
        if (matchingChild != null)
          return matchingChild;
      }
    }
    return null;
  }

  // used in namedMode for creating unique keys for objectsByName
  protected String uniqueKey(BAPI_Filename object) {

    // Same format as buildChoiceText in named mode, e.g. "foo  (Bar)", so a display string can be
    // used directly as the key.
    String key = nameOf(object) + "  ";
    if (EditorUtils.packageName(object).length() == 0) // NO_PACKAGE
      key += NamedData.NO_TYPE_LABEL;
    else key += "(" + EditorUtils.packageName(object) + ")";
    return key;
  }

  public void addNamedObject(NamedType entry) {

    // Each named entry is copied into a fresh BAPI_Filename, stored under its unique key and
    // appended to namedObjects, which sets the order of the choices.
    BAPI_Filename fileObj = new BAPI_Filename();
    entry.resolveFilename(fileObj);
    String key = uniqueKey(fileObj);
    objectsByName.put(key, fileObj);
    namedObjects.addElement(fileObj);
  }

  public void registerObject(BAPI_Filename obj) {

    // With "Foo" in packages a and b, the first goes under "Foo". The second goes under "b.Foo",
    // "Foo" becomes the placeholder, and the first moves to "a.Foo". A third in c only adds
    // "c.Foo", because the placeholder is already there.
    if (!objectsByName.containsKey(obj.name))
      objectsByName.put(obj.name, obj);
    else {
      // a repeated name maps to the placeholder, and each object sharing it
      // is stored under its package-qualified name
      objectsByName.put(EditorUtils.packageName(obj) + "." + obj.name, obj);
      BAPI_Filename old = (BAPI_Filename)objectsByName.get(obj.name);
      if (old != placeholder) {
        objectsByName.put(obj.name, placeholder);
        objectsByName.put(EditorUtils.packageName(old) + "." + old.name, old);
      }
    }
  }

  public BAPI_Filename lookupObject(BAPI_Filename obj) {
    if (obj == null)
      return null;
    // Named mode matches on the full unique key. Normal mode uses the bare name, and a
    // package-qualified key only when the name is shared.
    if (namedMode) {
      String key = uniqueKey(obj);
      if (!objectsByName.containsKey(key)) {
        return null;
      }
      return (BAPI_Filename)objectsByName.get(key);
    }
    else if (!objectsByName.containsKey(obj.name))
      return null;
    else {
      BAPI_Filename match = (BAPI_Filename)objectsByName.get(obj.name);
      if (match != placeholder)
        return obj;
      String key = EditorUtils.packageName(obj) + "." + obj.name;
      return (BAPI_Filename)objectsByName.get(key);
    }
  }

  public String nameOf(BAPI_Filename obj) {
    return resolveName(obj.name, EditorUtils.packageName(obj));
  }

  public String resolveName(String name, String pkgname) {

    // Only an unnamed object in named mode gets a generated name: the lowercased type name, then
    // "1", "2" and so on appended until no named type in pkgname uses it. Outside that case a null
    // name becomes "".
    if (namedMode && name == null) {
      // automake a unique name here
      name = StringUtils.toLowerCase(namedType);
      String feffName = name;
      int i = 1;
      while (EditorUtils.findNamedType(pkgname, name, shortName) != null) {
        name = (feffName + i++);
      }
    }
    return (name == null ? "" : name);
  }

  public String choiceText(BAPI_Filename obj) {
    nameOf(obj);
    return buildChoiceText(nameOf(obj), EditorUtils.packageName(obj));
  }

  public String buildChoiceText(String name, String pkgname) {
    int i;
    // Any existing two-space suffix is dropped first, so passing a display string again yields the
    // same display string.
    if (name != null && (i = name.indexOf("  ")) > 0)
      name = name.substring(0, i);       // handles "Name  (xxxx)" like "Name"

    String entryName = resolveName(name, pkgname);
    BAPI_Filename obj = (BAPI_Filename)objectsByName.get(entryName);
    // A fixed type or an empty package shows noTypeText in named mode and emptyPackageText
    // otherwise. The identity test below holds because packageText is assigned from that same
    // constant.
    String packageText = (typeFixed || pkgname == null || pkgname.length() == 0) ?
        (namedMode ? noTypeText : emptyPackageText) : pkgname;
    String choiceText;
    if (namedMode) {
      if (packageText == noTypeText)
        choiceText = entryName + "  " + NamedData.NO_TYPE_LABEL;
      else choiceText = entryName + "  (" + packageText + ")";
    }
    else if (obj != placeholder)
      choiceText = entryName + "  ";
    else choiceText = entryName + "  (" + packageText + ")";
    return choiceText;
  }

  public BAPI_Filename objectForChoice(String text, String packageName) {
    // A trailing double space marks a unique name, whose bare name is the key.
    if (text.endsWith("  ")) {
      // name used as key
      String key = text.substring(0, text.length() - 2);
      return (BAPI_Filename)objectsByName.get(key);
    }
    int i = text.indexOf("  (");
    // Text without a package suffix is typed text: the bare key is used, or the given package's
    // qualified key when the name is shared.
    if (i < 0) {
      BAPI_Filename obj = (BAPI_Filename)objectsByName.get(text);
      if (obj == placeholder) {
        return (BAPI_Filename)
            objectsByName.get(packageName + "." + text);
      }
      else return obj;
    }
    String name = text.substring(0, i);
    // "Foo  (a.b)" gives name "Foo" and pkgname "a.b"; the indices skip the two spaces and both
    // parentheses.
    String pkgname = text.substring(i + 3, text.length() - 1);
    if (namedMode) {
      String newKey = name + "  (" + pkgname + ")";
      return (BAPI_Filename)objectsByName.get(newKey);
    }
    else {
      // normal look-up by package-qualified name
      if (pkgname.equals(emptyPackageText))
        pkgname = "";
      return (BAPI_Filename)objectsByName.get(pkgname + "." + name);
    }
  }

  /**
   * Lazily filled on first use and shared by all dialogs; a class that fails to load stays null
   * and is skipped.
   */
  static Class[] allowedClasses = null;

  /**
   * True when obj's type loads and is the same as, or a subclass of, a class allowed by the
   * "DbList.drop" setting; an unloadable type is rejected.
   */
  public static boolean isAllowedType(BAPI_Filename obj) {
    Class objectClass = null;
    try {
      objectClass = LicenceChecker.loadClass(obj.type);
    } catch (Exception ex) {
      return false;
    }
    if (allowedClasses == null) {
      DropDef dropDef = (DropDef)Support.getDefaultValueFor("DbList.drop");
      allowedClasses = new Class[dropDef.allowed.length];
      for (int i = 0; i < dropDef.allowed.length; i++) {
        try {
          allowedClasses[i] = LicenceChecker.loadClass(dropDef.allowed[i].val);
        } catch (Exception ex) {
          allowedClasses[i] = null;
        }
      }
    }
    for (int i = 0; i < allowedClasses.length; i++) {
      if (allowedClasses[i] != null && allowedClasses[i].isAssignableFrom(objectClass))
        return true;
    }
    return false;
  }

  public static boolean isRole(Object obj) {

    if (!(obj instanceof BAPI_Filename))
      return false;
    BAPI_Filename bapi = (BAPI_Filename)obj;
    if (bapi.type == null)
      return false;
    // Only plain Role components match, not named roles.
    return bapi.type.equals("aos.jack.ed.Role");
  }

  /**
   * Unchecked, so commit can throw it without declaring it; showEditDialog catches it when the
   * replaced object has been deleted.
   */
  static class NoObjectException extends RuntimeException {}
}
