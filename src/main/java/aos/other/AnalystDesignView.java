/*
 * Holds one analyst design diagram: a stored list of design objects and the links between them,
 * plus the editor frame that draws them as workspace entities. populateView turns the stored
 * objects and links into entities. It drops entries whose references no longer resolve, adds links
 * that the references now imply, hides entities the view's type mask excludes, and draws indirect
 * links through hidden entities. objectEntities and linkEntities map stored objects and links to
 * their drawn entities. The add, connect and delete methods share these maps and keep the stored
 * aggregates, the maps and the workspace in step. Deleting a non-documentation link removes the
 * underlying reference, then connectObjectsStatic reconciles that pair of objects.
 */
package aos.other;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.InStream;
import aos.gui.BasicFieldEditor;
import aos.gui.CanEditNode;
import aos.gui.CanHandleOpen;
import aos.gui.CanHaveNoRefs;
import aos.gui.Copyable;
import aos.gui.DefaultMenuProvider;
import aos.gui.DefaultNode;
import aos.gui.Desktop;
import aos.gui.Draggable;
import aos.gui.DraggableToDesktop;
import aos.gui.EditableName;
import aos.gui.Importable;
import aos.gui.InternalFrame;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.NodeInfo;
import aos.gui.Saveable;
import aos.gui.ShowModified;
import aos.gw.Coord;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_DesignLink;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_DesignView;
import aos.jack.dicts.BAPI_Dimension;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Point;
import aos.jack.ed.FileRef;
import aos.jack.ed.ReportWriter;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.RefUpdater;
import aos.jack.ed.NamedData;
import aos.jack.ed.LinkUtils;
import aos.jack.ed.DocumentationItems;
import aos.jack.ed.FixedTypeComponent;
import aos.jack.ed.TopLevelComponent;
import aos.jack.ed.ProjectInfo;
import aos.jack.ed.JackEd;
import aos.swing.dnd.Data;
import aos.swing.util.DefaultWorkerDialog;
import aos.swing.util.DefaultWorkerRunnable;
import aos.swing.util.PropertyDialog;
import aos.swing.util.Utils;
import aos.util.BaseClass;
import aos.util.IdentityHashtable;
import aos.util.Properties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class AnalystDesignView extends BAPI_DesignView implements TopLevelComponent, Copyable, Draggable, DraggableToDesktop, EditableName, NodeInfo, JacobObject, CanHandleOpen, CanEditNode, DefaultMenuProvider, ShowModified, CanHaveNoRefs,  FixedTypeComponent, Importable, Saveable, ReportWriter.Component
{
    /**
     * Edits the ":doc" field through the shared streamer; one instance serves every design view,
     * so toggling its visibility affects them all.
     */
    static JacobFieldEditor docEditor = new BasicFieldEditor(":doc", streamer);

    /**
     * Returned by getFieldEditors, so its order is the editor order the UI shows.
     */
    static JacobFieldEditor[] fieldEditors =
    {
        docEditor
    };

    /**
     * Registered in JackEd.sharedTable by the static block below, so code outside this class can
     * call update when the documentation setting changes.
     */
    static JackEd.JacobFieldUpdater fieldUpdater = new JackEd.JacobFieldUpdater(fieldEditors)
                {
                    // Shows the documentation editor only while JackEd.showDocumentation() is
                    // true.
                    public void update() {docEditor.setVisible(JackEd.showDocumentation());}
                };

    static {fieldUpdater.update(); JackEd.sharedTable.put("aos.jack.ed.analyst.DesignView", fieldUpdater);}

    /**
     * Null until openFrameAt builds a frame and again after clearPanel; openFrameAt treats a
     * non-null value as an already open frame and reuses it.
     */
    protected InternalFrame frame = null;

    /**
     * Created by openFrameAt and released by clearPanel; attachEntity and refreshPanel check for
     * null, but isDescriptiveMode, setDescriptiveMode and the key actions use it directly.
     */
    public DesignEditorPanel designPanel;
    /**
     * Keys are compared by identity, so two equal but distinct design objects get separate
     * entries; filled by populateSpace and addObject, emptied by removeObject and clearAll.
     */
    public IdentityHashtable objectEntities = new IdentityHashtable();  // map designObjects to GEntity
    public IdentityHashtable linkEntities = new IdentityHashtable();    // map designLinks to GWLink

    /**
     * initType sets type to the fixed class name and clears java, so a freshly built view never
     * carries a stale type.
     */
    public AnalystDesignView() {super(); initType();}

    public InternalFrame getFrame() {return frame;}
    /**
     * Runs after the view is read from a stream: it fills a missing type and a missing name (made
     * unique by EditorUtils), then initType forces type back to the class name before old
     * references are fixed against the project data.
     */
    public void readObjectNotify(InStream stream) {super.readObjectNotify(stream); watchWatchableFields();
                                                   if (type == null) {type = getClassName();}
                                                   if (name  == null)                 {name = EditorUtils.uniqueName(this);} initType(); EditorUtils.fixOldRefs(this, (ProjectInfo) getData());}
    /**
     * Overwrites whatever type was read, so the stored type always ends up equal to
     * getClassName().
     */
    public void initType() {type = getClassName(); java = null;}

    /**
     * Drops both references so the panel can be collected; a later openFrameAt then builds a new
     * frame and panel.
     */
    public void clearPanel() {designPanel = null; frame = null;} // release DesignEditorPanel
    public Base copy() {return EditorUtils.copyNode(this);}

    public JacobFieldEditor[] getFieldEditors() {return fieldEditors;}
    /**
     * Accepts every value and marks the view modified as a side effect, so any field edit counts
     * as an unsaved change.
     */
    public boolean verifyField(int index, Object newValue) {setModified(true); return true;}
    /**
     * Allows the drag only when dropAction is negative; any non-negative action returns false.
     */
    public boolean isDraggable(int index, Object object, Component src, int x, int y, int dropAction) {return dropAction < 0;}
    public int editorType() {return 1;}
    /**
     * Swaps '-' and '/' for 'X' before the identifier test, so a name like a-b/c is accepted
     * exactly when aXbXc is.
     */
    public boolean verifyValue(String s) {if (EditorUtils.isJavaIdentifier(s.replace('-', 'X').replace('/', 'X'))) {return true;}
                                          return false;}
    public String[] getChoices() {return null;}
    public String getValue() {return name;}
    /**
     * Rejects a name already used by another file object and shows a warning; otherwise the rename
     * goes through RefUpdater, which decides how references are handled.
     */
    public boolean setValue(String s)
    {if (EditorUtils.findFileObjNamed(this, s) != null) {PropertyDialog.show(JackEd.parentFrame(), JackEd.i18n, "warning:design.existing", "*ok=dismiss.button", new String[] {s}); return false;}
     // Result 1 applies the rename here, marks the view modified and retitles any open frame; 3
     // reports success without touching name; any other result refuses the rename.
     switch (RefUpdater.confirmRename(this, s, "design"))
     {case 1:        name = s; setModified(true); if (frame != null) {frame.setTitle(getTitle()); frame.repaint();} return true;
      // Reports success while leaving name as it is, so whatever applied the change is outside
      // this method.
      case 3: return true;
     }
     return false;}
    /**
     * Sets the name with no uniqueness check, no reference update and no modified flag.
     */
    public void setValueQuietly(String s) {name = s;}
    public boolean isExternal() {return EditorUtils.isExternal(this);}
    public String getQualifiedName() {return EditorUtils.userType(this);}
    public int getDefaultEditorTypeHint() {return 0;}
    public String getClassName() {return "aos.jack.ed.analyst.DesignView";}
    public String getClassNameForUI() {return "Design View";}

    /**
     * Always empty, so tree nodes show only the value returned by getValue.
     */
    public String getLabel(boolean left, boolean selected, boolean expanded) {return "";}
    public String  getValue(boolean left, boolean selected, boolean expanded) {return getValue();}
    public String getOpened() {return JackEd.openedType(getClassName());}
    public String getClosed() {return JackEd.closedType(getClassName());}
    public String getStatusIcon() {return EditorUtils.statusIcon(this);}
    public Font getFont(boolean left, boolean selected, boolean expanded) {return null;}
    public  Color getFG(boolean left, boolean selected, boolean expanded) {return null;}
    public  Color getBG(boolean left, boolean selected, boolean expanded) {return null;}
    public  String getTip(boolean left, boolean selected, boolean expanded) {return "A Design named "+getValue();}

    // DraggableToDesktop
    public boolean canDropOnDesktop(Data data, boolean dropAllowed, Desktop desktop) {if (!dropAllowed) return false; return true;}
    /**
     * Opens the frame at the drop point; when dropAllowed is false nothing happens.
     */
    public void   dropOnDesktop(Data data,  boolean dropAllowed, Desktop desktop) {if (dropAllowed) {dropFrame(desktop, (DefaultNode) data.src, data.x, data.y);}}

    // CanHandleOpen
    public boolean        handleOpen(MainFrame mainFrame, DefaultNode node) {if (openFrame(MainFrame.getDesktop(), node) == null) {return false;} return true;}

    // CanEditNode
    public boolean       allowEditNode(MainFrame mainFrame, DefaultNode node) {return true;}
    /**
     * Opens at the desktop's default position, ignoring whether a frame was created.
     */
    public void             editNode(MainFrame mainFrame, DefaultNode node) {openFrame(MainFrame.getDesktop(), node);}

    // Saveable
    public Object[] loadObject(String filename) {return EditorUtils.chooseFilesToImport(null, getClassName());}
    public  Object reloadObject(String filename) {return EditorUtils.reloadComponent(this, filename, getClassName());}
    /**
     * Saving is driven solely by the modified flag, which verifyField, setValue and the edit
     * methods set.
     */
    public boolean    needsSaving() {return isModified();}
    public String getSavePath(String defPath) {return EditorUtils.savePath(this, defPath);}
    public boolean   saveFile(String filename) {return EditorUtils.saveFile(this, filename);}

    // open frames
    public InternalFrame openFrame(Desktop desktop, DefaultNode node) {return openFrameAt(desktop, node, true,  0, 0);}
    /**
     * Same as openFrame but keeps the given coordinates instead of the default position.
     */
    public InternalFrame  dropFrame(Desktop desktop, DefaultNode node, int x, int y) {return openFrameAt(desktop, node, false, x, y);}

    /**
     * Shows the wait cursor for the duration and clears it on both return paths. Calling it twice
     * reuses the existing frame and only moves and raises it.
     */
    public InternalFrame openFrameAt(Desktop desktop, DefaultNode node, boolean initAtDefault, int x, int y)
    {ProjectInfo data = (ProjectInfo) getData();
     Utils.setWaitCursor(desktop.frame, true);
     if (initAtDefault) {x = -1; y = -1;} // locate in standard position
     // An existing frame is moved to (x, y), or to the default place when both are -1, instead of
     // building a second panel.
     if (frame != null) // if openFrameAt is called with already open frame, open and move; assume frame is open already
     {EditorUtils.moveAndRaiseFrame(desktop, frame, x, y);
      Utils.setWaitCursor(desktop.frame, false);
      return frame;
     }
     // bring up new frame
     frame = desktop.newFrame(getTitle(), true, true, !Utils.isWindows(), true, null);
     // A negative mask means unset and is replaced by the default mask before the panel reads it;
     // isTypeAllowed applies the same default.
     if (allowedTypes < 0) {allowedTypes = 1535;}
     // Without a stored size the panel uses its own default dimensions; otherwise the stored width
     // and height are cast to int and passed with the type mask.
     if (size == null)
     {designPanel = new DesignEditorPanel(frame, this);}
     else
     {designPanel = new DesignEditorPanel(frame, this, (int) size.width, (int) size.height, allowedTypes, true);}
     // Adds the panel inside the new frame at (x, y); with -1 coordinates the desktop picks the
     // place.
     desktop.addFrameAndComponent(frame, x, y, 0, 0, designPanel, 5);
     designPanel.zoomSlider.updateUI();
     // Must run after designPanel exists, because both key actions read designPanel.workSpace.
     registerKeys();
     Utils.setWaitCursor(desktop.frame, false);
     return frame;
    }

    /**
     * Keeps filename in step with the canonical name derived from this view, and tells the project
     * about a change so it can rename and mark itself modified.
     */
    public void attemptUpdate(Object arg)
    {
        ProjectInfo data = (ProjectInfo) getData();
        if (data==null || type==null) {return;}
                          // if not initialized
        String newPath = EditorUtils.canonicalFilename(this);
        String  oldPath = filename;
        // filename must be non-null here; the rename happens only when the stored path differs
        // from the canonical one.
        if (!oldPath.equals(newPath)) {filename = newPath; data.renameFileAndModify(this, oldPath, newPath);}
    }

    public void update(Observable o, Object arg) { super.update(o, arg); }

                          // FixedTypeComponent
    public void populateSpace(WorkSpace space)
    {populateView(space, this, this, objectEntities, linkEntities);}
    /**
     * Runs with the space locked, in phases: build entities for the objects, delete objects whose
     * references vanished together with their links, check each stored link against the
     * references, delete links that no longer match, connect every ordered pair of objects, then
     * apply the visibility mask and indirect links. Passing null maps makes it use throwaway
     * tables; designView may be null.
     */
    public static void populateView(WorkSpace space, BAPI_DesignView view, AnalystDesignView designView, IdentityHashtable objectEntities, IdentityHashtable linkEntities)
    {Vector deleteObjects = new Vector();
     // Local tables let convertDesigns rebuild a view without keeping the entity maps.
     if (objectEntities == null) {objectEntities = new IdentityHashtable();}
     if (linkEntities   == null) {linkEntities   = new IdentityHashtable();}

     // Each return path below passes through the unlock at the end, so no early exit leaves the
     // space locked.
     space.lock();
     int removedCount = 0;

     // populate space with objects in view
     for (Enumeration e = view.objects.elements(); e.hasMoreElements(); )
     {BAPI_DesignObject desObj = (BAPI_DesignObject) e.nextElement();
      // The stored object is cast to BAPI_Filename; a reference is a BAPI_FileRef, which is
      // handled first.
      BAPI_Filename file        = (BAPI_Filename) desObj.object;
      DesignFactory type       = DesignFactory.getDesignFactory(file);
      BAPI_Filename directReference = EditorUtils.resolveComponent(null, file);
      // A file reference is kept only while its definition is found. Because file is already cast
      // to BAPI_Filename, the instanceof test below fails only for a null object, which the final
      // branch removes.
      if (file instanceof BAPI_FileRef)  {if (EditorUtils.findDefinition(null, file) == null)
                                         {deleteObjects.add(desObj); removedCount++; continue;}
                                        } // unresolved references no longer exist
      else if (file instanceof BAPI_Filename  )
      {String extension = file.type.substring(file.type.lastIndexOf(".") + 1);
       // Takes the text after the last dot of the type, for example "Foo" from "x.y.Foo"; with no
       // dot the whole type is used. Documentation items reference themselves, so they stay
       // drawable.
       if (extension.equals(DesignViewBase.DOC_ITEM.getEditorName())) {directReference = file;}
                                        }
      else {deleteObjects.add(desObj); removedCount++; continue;}

      // Objects with no resolved target stay in the view but get no entity, so later lookups in
      // objectEntities return null for them.
      if (directReference != null)
      {GEntity newEntity = null;
       if (type != null)
       {
        // The factory chosen from the stored file builds the entity at the saved position and size
        // and links it back to desObj.
        newEntity = type.createEntityAt(space, designView, directReference, desObj.position.x, desObj.position.y, desObj.size.width, desObj.size.height, false, desObj);}
       if (newEntity != null)
       {objectEntities.put(desObj, newEntity);}
      }

     }

     // remove unresolved objects and their links from the view
     for (Enumeration e = deleteObjects.elements(); e.hasMoreElements(); )
     {BAPI_DesignObject desObj = (BAPI_DesignObject) e.nextElement();
      // Each link is cut from the object at its other end as well as from the view, so no
      // surviving object keeps a link to a removed one.
      for (Enumeration l = desObj.inLinks.elements(); l.hasMoreElements(); ) // remove in links
      {BAPI_DesignLink link = (BAPI_DesignLink) l.nextElement();
        link.fromObject.outLinks.rm(link);
        view.links.rm(link);
      }
      for (Enumeration l = desObj.outLinks.elements(); l.hasMoreElements(); ) // remove out links
      {BAPI_DesignLink link = (BAPI_DesignLink) l.nextElement();
        link.toObject.inLinks.rm(link);
        view.links.rm(link);
      }
      // Removal marks the view modified, so the pruned state gets saved.
      view.objects.rm(desObj);
      view.setModified(true);
     }
     // The vector is reused for links in the next phase.
     deleteObjects.clear();

     // Null entries in the links aggregate are skipped.
     for (Enumeration e = view.links.elements(); e.hasMoreElements(); )
     {BAPI_DesignLink link   = (BAPI_DesignLink) e.nextElement();
      if (link == null) {continue;}

      BAPI_DesignObject fromObject = link.fromObject;
      BAPI_DesignObject   toObject = link.toObject;
      // Reconciling this pair first can delete stale links and add missing ones before the
      // reference check below.
      connectObjectsStatic(space, fromObject, toObject, objectEntities, linkEntities, view, designView);
      BAPI_Filename fromFile = (BAPI_Filename) fromObject.object;
      BAPI_Filename fromFileRef =       EditorUtils.resolveComponent(null, (BAPI_Filename) fromObject.object);
      BAPI_Filename   toFileRef =       EditorUtils.resolveComponent(null, (BAPI_Filename)   toObject.object); // direct reference

           // if there are no refs between, remove link
      if ((LinkUtils.findRef(fromFileRef,   toFileRef,
                                                         new LinkUtils.ChoiceInfo(null, link.linkField, link.linkRefType, null)) == null) &&
           !DocumentationItems.isDocumentation(fromFileRef))
      {fromObject.outLinks.rm(link); toObject.inLinks.rm(link); deleteObjects.add(link); removedCount++; continue;}

      // The stored label position is copied into a new Coord so the drawn link does not share the
      // stored point.
      Coord textPosition = null;
      if (link.textPosition != null) {textPosition = new Coord(0, 0); textPosition.x = link.textPosition.x; textPosition.y = link.textPosition.y;}
      // Links attach to the named sub-entities fromLink and toLink of the two object entities; a
      // side with no entity is passed as null.
      GWLink  newLink = LinkFactory.newLinkToChildren((GEntity) objectEntities.get(fromObject), link.fromLink,
                                                                (GEntity) objectEntities.get(  toObject), link.toLink,
                                                                link.linkLabel, link.linkType,
                                                                textPosition);
      // The link entity carries its stored link under "designLink", which updateVisibility and
      // deleteLink read back.
      if (newLink != null) {newLink.setData("designLink", link); linkEntities.put(link, newLink);}
     }

     // Links are removed only after the loop so the enumeration of view.links above is not
     // disturbed by this phase.
     for (Enumeration e = deleteObjects.elements(); e.hasMoreElements(); )
     {BAPI_DesignLink link = (BAPI_DesignLink) e.nextElement(); view.links.rm(link); view.setModified(true);}
     deleteObjects.clear();
     // One warning covers every object and link removed in this call, naming the view.
     if (removedCount > 0)
         PropertyDialog.show(JackEd.parentFrame(), JackEd.i18n,
                            "warning:design.removed.links", "*ok=dismiss.button", new String[] {view.name});

                                       // ADD LINKS BETWEEN OBJECTS IF APPROPRIATE
     for (Enumeration e = view.objects.elements(); e.hasMoreElements(); )
     {BAPI_DesignObject fromObject = (BAPI_DesignObject) e.nextElement(); // from object
      // Visits every ordered pair, so each pair is checked in both directions;
      // connectObjectsStatic ignores an object paired with itself.
      for (Enumeration oe = view.objects.elements(); oe.hasMoreElements(); ) // to object
      {BAPI_DesignObject   toObject = (BAPI_DesignObject) oe.nextElement();
       connectObjectsStatic(space, fromObject, toObject, objectEntities, linkEntities, view, designView);
      }
     }
     // Visibility must be set before indirect links are computed, because paths run only through
     // hidden links and end at visible entities.
     updateVisibility(space, view);
     updateIndirectLinks(space, view, linkEntities);

     // Unlocks only after every change to the space is done.
     space.unlock();
    } // end populateView

    /**
     * Hides link entities when either end's type is outside the view's mask, and other entities
     * when their own file's type is outside it; entities lacking the needed data keep their
     * current visibility.
     */
    public static void updateVisibility(WorkSpace base, BAPI_DesignView view)
    {
        // show only entities whose types the view allows
        for (Enumeration e = base.children.elements(); e.hasMoreElements(); )
        {
            GEntity board = (GEntity) e.nextElement();
            boolean hide = false;
            if (board instanceof GWLink)
            {
                // Links made without a stored link, such as ones never registered, are skipped and
                // left as they are.
                BAPI_DesignLink link = (BAPI_DesignLink) board.getProperty("designLink");
                if( link == null )
                {
                    continue;
                }

                BAPI_DesignObject fromObject = link.fromObject;
                BAPI_DesignObject toObject   = link.toObject;

                BAPI_Filename fromFile = (BAPI_Filename) fromObject.object;
                BAPI_Filename toFile   = (BAPI_Filename) toObject.object;

                DesignFactory fromType = DesignFactory.getDesignFactory(fromFile);
                DesignFactory toType = DesignFactory.getDesignFactory(toFile);

                // Hidden if either endpoint is excluded; for example a link from an allowed type
                // to an excluded type is hidden even though one end stays visible.
                if (!isTypeAllowed(view, fromType.getType()) || !isTypeAllowed(view, toType.getType()))
                {
                    hide = true;
                }
            }
            else
            {
                // Non-link entities are judged by the file they model; one with no model is
                // skipped.
                BAPI_Filename file = (BAPI_Filename)board.getModel(null);
                if( null == file )
                {
                    continue;
                }

                if ( null != file )
                {
                    DesignFactory type = DesignFactory.getDesignFactory(file);
                    hide = !isTypeAllowed(view, type.getType());
                }
            }
            board.setVisible(!hide);
        }
    }

    /**
     * Tests one type bit against the view's mask, filling in the default mask first when it is
     * negative; the default is written into the view.
     */
    public static boolean isTypeAllowed(BAPI_DesignView view, int type)
    {
        if( view.allowedTypes < 0 )
        {
            view.allowedTypes = 1535;
        }

        // Any shared bit allows the type, for example mask 6 with type 4 gives 4 and allows it,
        // while type 8 gives 0 and does not.
        return (view.allowedTypes & type) == 0 ? false : true;
    }


     

    /**
     * Draws a direct link between two visible entities that are joined only through hidden links,
     * and keeps view.indirectLinks as the persisted record of such links, reusing a stored
     * record's port names and label position when the same link is found again.
     */
    public static void updateIndirectLinks(WorkSpace base, BAPI_DesignView view, IdentityHashtable linkEntities)
    {
      // Nothing is drawn or pruned while the view has indirect links switched off.
      if( !view.indirectLinksShown )
      {
        return;
      }

      // Mark:  E'er we add to the Aggregate, we mark the link members
      //        of the Aggregate for deletion.  Then if we encounter a
      //        path again we find the markd link in the 'indirectLinks'
      //        and reset the mark.
      Aggregate indirect = view.indirectLinks;
      BAPI_DesignLink bapiLink = null;
      // Every stored indirect link is marked first; each one rediscovered below clears its mark,
      // and those still marked are pruned at the end.
      Enumeration elements = indirect.elements();
      while( elements.hasMoreElements() )
      {
        bapiLink = (BAPI_DesignLink)elements.nextElement();
        bapiLink.markedForDeletion = true;
      }

      // Stays false when no path is found anywhere, and then the pruning step is skipped.
      boolean needUpdate = false;
      // Calculate Paths
      for( Enumeration e = base.children.elements(); e.hasMoreElements(); )
      {
        GEntity entity = (GEntity) e.nextElement();
        if( entity instanceof GWLink )
        {
          continue;       // We are interested only in components.
        }

        // Hidden components are only passed through, never used as path starts.
        if( entity.visible )
        {
          // indirectLinksOrder limits how many hops a path may take; see collectPaths for how the
          // depth counts.
          Vector paths = findIndirectPaths(entity, linkEntities, view.indirectLinksOrder);
          for( Enumeration ePaths = paths.elements(); ePaths.hasMoreElements(); )
          {
            Vector path = (Vector) ePaths.nextElement();
            // Each path element is {from entity, to entity, link, reverse flag}; the start is the
            // first element's source and the end the last element's target.
            GEntity startEntity = (GEntity) ((Object[])path.get(0))[0];
            GEntity endEntity   = (GEntity) ((Object[])path.get(path.size()-1))[1];
            // sibling is the entity the last hop leaves from; its file and the last link's field
            // and reference type build the label.
            GEntity sibling     = (GEntity) ((Object[])path.get(path.size()-2))[1];
            GWLink lastLink     = (GWLink)  ((Object[])path.get(path.size()-1))[2];
            // The flag of the last hop decides the direction; collectPaths always stores false.
            boolean reverse     = ((Boolean)((Object[])path.get(path.size()-1))[3]).booleanValue();

            // Here we ensure that the start and end entities are in the correct direction
            if( reverse )
            {
              GEntity temp = startEntity;
              startEntity = endEntity;
              endEntity = temp;
            }

            Coord textPosition = null;

            // Determine labels
            BAPI_DesignObject startObject = (BAPI_DesignObject)startEntity.getProperty("designObject");
            BAPI_Filename     startFile   = (BAPI_Filename)startObject.object;

            BAPI_DesignObject endObject = (BAPI_DesignObject)endEntity.getProperty("designObject");
            BAPI_Filename     endFile   = (BAPI_Filename)endObject.object;

            BAPI_DesignLink   oldLink = (BAPI_DesignLink)lastLink.getProperty("designLink");
            String oldRefType = oldLink.linkRefType;
            String oldField   = oldLink.linkField;

            BAPI_DesignObject siblingObject = (BAPI_DesignObject)sibling.getProperty("designObject");
            BAPI_Filename lastFile = (BAPI_Filename)siblingObject.object;

            String text = "";
            // Labels the indirect link as if it came from the last hop's source, since that is
            // where the reference lies.
            text = LinkUtils.formatLabel(lastFile, endFile, oldRefType, oldField);

            // Get old link for coord and save name/option
            String fromLinkName = "root";
            String toLinkName = "root";
            // Looks for a stored indirect link with the same start file, end file, reference type
            // and field; file identity, not equality, is compared.
            boolean found = false;
            for( Enumeration elems = indirect.elements(); elems.hasMoreElements(); )
            {
              bapiLink = (BAPI_DesignLink)elems.nextElement();
              BAPI_Filename fromFile = (BAPI_Filename)(bapiLink.fromObject.object);
              BAPI_Filename toFile   = (BAPI_Filename)(bapiLink.toObject.object);
              String label = bapiLink.linkLabel;
              // A match supplies port names and any saved label position, so a rebuilt link keeps
              // its earlier placement.
              if( (startFile == fromFile) && (endFile == toFile) && oldRefType.equals(bapiLink.linkRefType) && oldField.equals(bapiLink.linkField) )
              {
                fromLinkName = bapiLink.fromLink;
                toLinkName = bapiLink.toLink;
                found = true;
                // Now we check for the textPosition data
                if( bapiLink.textPosition != null )
                {
                  textPosition = new Coord(bapiLink.textPosition.x, bapiLink.textPosition.y);
                }
                break;
              }
            }

            // Builds a new link entity each time; the trailing true argument marks it differently
            // from direct links built with newLinkToChildren.
            GWLink link = LinkFactory.buildLinkToChildren(startEntity,
                    fromLinkName,
                    endEntity,
                    toLinkName,
                    text,
                                 "",
                                 textPosition,
                                 true);
            needUpdate = true;


            // A path seen for the first time gets a new stored record attached at the "root" ports
            // of both objects.
            if( found == false )
            {
              bapiLink = new BAPI_DesignLink();
              bapiLink.linkField = oldField;
              bapiLink.linkRefType = oldRefType;
              bapiLink.fromObject = startObject;
              bapiLink.toObject = endObject;
              bapiLink.fromLink = "root";
              bapiLink.toLink = "root";

              indirect.addLast(bapiLink);
            }
            // Clears the mark on both reused and new records so pruning keeps them.
            bapiLink.markedForDeletion = false;
            link.setData("designLink", bapiLink);
          }
        }
      }

      // Prune the links that have not been rediscovered.
      if( !needUpdate )
      {
        // Returns with all stored indirect links still marked.
        return;
      }

      // Collected first and removed after the loop so the aggregate is not changed while it is
      // enumerated.
      Vector deleteMe = new Vector();
      elements = indirect.elements();
      // Prune the Aggregate
      while( elements.hasMoreElements() )
      {
        bapiLink = (BAPI_DesignLink)elements.nextElement();
        if(bapiLink.markedForDeletion)
        {
          deleteMe.add(bapiLink);
        }
      }

      for( int i = 0; i < deleteMe.size(); ++i )
      {
        indirect.rm((BAPI_DesignLink)deleteMe.get(i));
      }
    }


    /**
     * Creates the stored object through the factory, appends it, maps it to the entity and marks
     * the view modified; it always returns true.
     */
    public boolean  addObject(DesignFactory type, ProjectInfo data, BAPI_Filename reference,            GEntity entity)
    {BAPI_DesignObject desObj = type.createDesignObject(data, reference, entity);
     objects.addLast(desObj);
     objectEntities.put(desObj,  entity);
     setModified(true);
     return true;
    }

    /**
     * Only file references are compared, by the identity of the definition each resolves to, so
     * two different references to the same definition count as a match.
     */
    public BAPI_DesignObject findObject(BAPI_Filename target)  // semantics: target fileref already in view?
    {Base viewTarg; BAPI_DesignObject desObj;
     for (Enumeration e = objects.elements(); e.hasMoreElements(); )
     {desObj = (BAPI_DesignObject) e.nextElement();
      if (desObj != null && (desObj.object instanceof BAPI_FileRef))
      {viewTarg = EditorUtils.findDefinition(null, (BAPI_FileRef) desObj.object);
       // The target is resolved again on every pass; returns the first matching object or null.
       if (EditorUtils.findDefinition(null, target) == viewTarg)
        {return desObj;}
      }
     }
     return null;
    }

    /**
     * Records a link using the entities' own names as ports and no label position.
     */
    public boolean    addLink(GEntity fromEntity, GEntity toEntity, GWLink link, LinkUtils.ChoiceInfo ch, String linkType)
    {return addLinkEntry(fromEntity, toEntity, link, ch, linkType, null, null, null);
    }

    /**
     * Records a new persisted link between the root entities of two sub-entities. A null port name
     * falls back to the entity's own entityName. Both root entities must carry a designObject, or
     * the in/out registration fails.
     */
    public boolean addLinkEntry(GEntity fromEntity, GEntity toEntity, GWLink link, LinkUtils.ChoiceInfo ch, String linkType, String fromLinkName, String toLinkName, Coord labelPosition)
    {BAPI_DesignLink dl = new BAPI_DesignLink();
     if( fromLinkName == null )
     {
       fromLinkName = fromEntity.entityName;
     }

     if( toLinkName == null )
     {
       toLinkName = toEntity.entityName;
     }

     dl.fromLink = fromLinkName;
     dl.toLink = toLinkName;
     if( labelPosition != null )
     {
       dl.textPosition = new BAPI_Point();
       dl.textPosition.x = labelPosition.x;
       dl.textPosition.y = labelPosition.y;
     }
                             // get BAPI_DesignObjects
     GEntity       fromEntity2 = fromEntity.findEntity("root");
     GEntity         toEntity2 =   toEntity.findEntity("root");
     dl.fromObject = (BAPI_DesignObject) (fromEntity2 == null ? null : fromEntity2.getProperty("designObject"));
     dl.toObject   = (BAPI_DesignObject)   (toEntity2 == null ? null : toEntity2  .getProperty("designObject"));
     // A missing designObject on either side makes this dereference fail before anything is
     // appended to links.
     dl.fromObject.outLinks.addLast(dl); // establish in/out links
     dl.toObject.inLinks.addLast(dl);
     dl.linkType = linkType;
     // Without choice info the label, field and reference type stay unset, so reference checks on
     // this link use null values.
     if (ch != null) // get link label "details"
     {dl.linkLabel   = ch.label;
      dl.linkField   = ch.field;
      dl.linkRefType = ch.refType;
     }
     // A null link entity leaves linkEntities untouched, so the stored link has no drawn
     // counterpart.
     if (link != null)
     {linkEntities.put(dl, link); link.setData("designLink", dl);}
     // Does not mark the view modified; callers such as connectObjectsStatic set the flag
     // themselves.
     links.addLast(dl); return true;
    }

    /**
     * Removes only the first link from fromObject to toObject; other links between the same pair
     * remain.
     */
    public boolean removeLinkBetween(BAPI_DesignObject fromObject, BAPI_DesignObject toObject)
    {BAPI_DesignLink link = findLinkBetween(fromObject, toObject);
     return removeLink(link);
    }

    /**
     * A null link returns false; otherwise the link leaves the view, both objects and the entity
     * map, and the view is marked modified.
     */
    public boolean removeLink(BAPI_DesignLink link)
    {if (link != null)
     {links.rm(link); link.fromObject.outLinks.rm(link); link.toObject.inLinks.rm(link); linkEntities.remove(link); setModified(true); return true;}
     return false;
    }

    /**
     * Removes every link touching the object, then the object and its entity mapping; it returns
     * false whether or not anything was removed.
     */
    public boolean removeObject(BAPI_DesignObject desObj)
    {
     for (Enumeration e = desObj.outLinks.elements(); e.hasMoreElements(); )
     {removeLink((BAPI_DesignLink) e.nextElement());}
     for (Enumeration e = desObj.inLinks.elements(); e.hasMoreElements(); )
     {removeLink((BAPI_DesignLink) e.nextElement());}
     objectEntities.remove(desObj);
     objects.rm(desObj); setModified(true);
     return false;
    }

    /**
     * Uses this view's own maps and passes this view both as the stored view and as the editor.
     */
    public void connectObjects(WorkSpace base, BAPI_DesignObject fromObject, BAPI_DesignObject toObject)
    {connectObjectsStatic(base, fromObject, toObject, objectEntities, linkEntities, this, this);
    }

    /**
     * Brings the links between one ordered pair in line with the references. Stored links whose
     * reference no longer holds are deleted. Every candidate refType and field that resolves, and
     * is not already covered by a surviving link, gets a new link. A pair is ignored if either
     * side has no direct reference or the source passes the isDocumentation test.
     */
    public static void connectObjectsStatic(WorkSpace base, BAPI_DesignObject fromObject, BAPI_DesignObject toObject, IdentityHashtable objectEntities, IdentityHashtable linkEntities, BAPI_DesignView view, AnalystDesignView designView)
    {       // EXAMINE fileTypes FOR REFERENCE TYPES; LINK ONLY ON SPECIFIC TYPES
     // Null ends and self pairs are ignored, so callers can pass every ordered pair including
     // identical ones.
     if (fromObject == null || toObject == null || fromObject == toObject) {return;}
     BAPI_Filename fromFile = (BAPI_Filename) fromObject.object;
     BAPI_Filename   toFile = (BAPI_Filename)   toObject.object;

     BAPI_Filename fromFileRef =       EditorUtils.resolveComponent(null, fromFile); // direct reference
     BAPI_Filename   toFileRef =       EditorUtils.resolveComponent(null,   toFile); // direct reference
     // Documentation sources are skipped because their links are kept by the view only; deleteLink
     // removes them without touching references.
     if (fromFileRef == null || toFileRef == null || DocumentationItems.isDocumentation(fromFileRef))
     {return;}

     // 1) see if refTypes drive a link; 2) ensure no redundant links exist
     Vector pendingLinks = new Vector(); Object[] choice;
     // Start as "root"; if stored links are deleted below, the port names and label position of
     // the last deleted one carry over to the new links.
     String srcLabel = "root"; String tgtLabel = "root";
     Coord textPose = null;

     // Null when there are no links from fromObject to toObject.
     BAPI_DesignLink[] linksBetween = findLinksBetween(fromObject, toObject);
     String matchLabel = null;
     // For named targets the name becomes a filter for choosing a reference.
     if (EditorUtils.isNamedType(toFileRef)) {matchLabel = toFileRef.name;}
     // Each stored link is checked against the references: a link whose reference still resolves
     // adds its found choice to pendingLinks, any other link is deleted.
     if (linksBetween != null)
     {Vector logicalLinks = new Vector();
      for (int l=0;l<linksBetween.length; l++)
      {
         LinkUtils.ChoiceInfo chosen = null;
         if (linksBetween[l] != null)
         {
           chosen = new LinkUtils.ChoiceInfo(null, linksBetween[l].linkField, linksBetween[l].linkRefType, matchLabel);
         }

         choice = null;
         // A link marked for deletion is not checked and so counts as unresolved.
         if( linksBetween[l] == null || !linksBetween[l].markedForDeletion )
         {
           choice = LinkUtils.findRef(fromFileRef, toFileRef, chosen);
         }

         // The link leaves the target's in-links, the view and the diagram now; the source's
         // out-links are trimmed in the loop after this one.
         if (choice == null)
         {
            // delete link
            linksBetween[l]. toObject.inLinks.rm(linksBetween[l]);
            view.links.rm(linksBetween[l]);
            logicalLinks.add(linksBetween[l]);
            // Delete the link from the diagram
            GWLink link = (GWLink) linkEntities.get(linksBetween[l]);
            if( link != null )
            {
              // The entity is removed and deselected; a design view stored on the link entity
              // refreshes its delete button.
              base.removeLink(link);
              base.deselect(link);

              AnalystDesignView designView2 = (AnalystDesignView) link.getProperty("designView");
              if( designView2 != null )
              {
                designView2.refreshPanel(base);
              }

              linkEntities.remove(linksBetween[l]);
            }
          }
          else
          {
            pendingLinks.add(choice);
          }
      }
      // Trimming happens after all checks, and the port names and label position read here are
      // reused for links created below.
      for (Enumeration e = logicalLinks.elements(); e.hasMoreElements(); )
      {BAPI_DesignLink link = (BAPI_DesignLink) e.nextElement();
       srcLabel = link.fromLink; tgtLabel = link.toLink;
       if( link.textPosition != null )
       {
         textPose = new Coord(link.textPosition.x, link.textPosition.y);
       }
       fromObject.outLinks.rm(link); view.setModified(true);
      } logicalLinks.clear();
     }
                                // now attempt to link refs that aren't part of linksBetween
     String[] cand = LinkUtils.getFields(fromFileRef, toFileRef);
     // A null candidate list leaves the pair with only its surviving links.
     if (cand != null)
     {for (int r=0; r<cand.length; r++)
      {String candRefType = cand[r];
       String[] cfields = LinkUtils.getRefTypes(fromFileRef, toFileRef, candRefType);

       // Every pair of candidate values is tried, and each reference found becomes a link unless
       // one already covers it.
       for (int c=0; c<cfields.length; c++)
       {String candField = cfields[c];
        choice = LinkUtils.findRef(fromFileRef, toFileRef,
                                                  new LinkUtils.ChoiceInfo(null, candRefType, candField, matchLabel));
        if (choice != null)
        {boolean matched = false;
         // A candidate is covered when a surviving link found the same target object (by identity)
         // with the same second value, or a null one.
         for (Enumeration e = pendingLinks.elements(); e.hasMoreElements();)
         {Object[] pendingLink = (Object[]) e.nextElement();
          if (pendingLink[0] == choice[0])
          {if (pendingLink[1] == null || pendingLink[1].equals(choice[1]))
           {matched = true; break;}
          }
         }

         // The chosen target reference picks the choice info whose label, field and reference type
         // go into the new link.
         if (!matched)
         {FileRef targetFileRef = (FileRef) choice[0];
          LinkUtils.ChoiceInfo ci = LinkUtils.findChoice(LinkUtils.getChoices(fromFileRef, toFileRef), targetFileRef.refType, candRefType);
          GWLink newLink = null;
          GEntity fromEntity = (GEntity) objectEntities.get(fromObject);
          GEntity toEntity = (GEntity) objectEntities.get(toObject);
          // When either object has no entity, as for unresolved objects, no link is drawn or
          // stored.
          if( fromEntity == null || toEntity == null )
          {
            continue;
          }
          // The new link reuses any port names and label position inherited from deleted links,
          // otherwise "root" ports and no position.
          newLink = LinkFactory.newLinkToChildren(fromEntity,
                                                        srcLabel,
                                                        toEntity,
                                                        tgtLabel,
                                                        ci.label,
                                                        null,
                                                        textPose);
          // Only a design view records the link; with a null view, as in convertDesigns, the link
          // is drawn but not stored.
          if (designView != null) {designView.addLinkEntry(fromEntity, toEntity, newLink, ci, "", srcLabel, tgtLabel, textPose);}
          view.setModified(true);
         }
        }
       }
      }
     }
    }


    /**
     * Null for null ends, a self pair or no link; otherwise the first matching out-link in stored
     * order.
     */
    public static BAPI_DesignLink findLinkBetween(BAPI_DesignObject fromObject, BAPI_DesignObject toObject)
    {BAPI_DesignLink link;
     if (fromObject == null || toObject == null || fromObject == toObject) {return null;}
     for (Enumeration e = fromObject.outLinks.elements(); e.hasMoreElements(); )
     {link = (BAPI_DesignLink) e.nextElement(); if (link.toObject == toObject) {return link;}}
     return null;
    }

    /**
     * Gathers every out-link of fromObject that ends at toObject, in stored order.
     */
    public static BAPI_DesignLink[] findLinksBetween(BAPI_DesignObject fromObject, BAPI_DesignObject toObject)
    {BAPI_DesignLink link;
     if( fromObject == null || toObject == null || fromObject == toObject )
     {
       return null;
     }

     Vector v = new Vector();
     for( Enumeration e = fromObject.outLinks.elements(); e.hasMoreElements(); )
     {link = (BAPI_DesignLink) e.nextElement();
      if( link.toObject == toObject )
      {
        v.add(link);
      }
     }
     BAPI_DesignLink[] ret = null;
     if( v.size() > 0 )
     {
       ret = new BAPI_DesignLink[v.size()];
       for( int i = 0; i < v.size(); ++i )
       {
         ret[i] = (BAPI_DesignLink)v.get(i);
       }
     }
     // Returns null rather than an empty array when nothing matches, so callers must test for
     // null.
     return ret;
    }

    /**
     * Checks the new entity against every object in the view in both directions; the pair with
     * itself is ignored by connectObjectsStatic. Always returns true.
     */
    public boolean connectEntity(GEntity entity)
    {BAPI_DesignObject otherObj, newEntObj;
     for (Enumeration e = objects.elements(); e.hasMoreElements(); )
     {otherObj  = (BAPI_DesignObject) e.nextElement();
      newEntObj = (BAPI_DesignObject)       entity                                    .getProperty("designObject"); // every item added to view already has a designObject
      // Runs in the workspace that holds the entity.
      connectObjects(entity.view, newEntObj, otherObj);
      connectObjects(entity.view, otherObj, newEntObj);
                    }
                    return true;
                   }

    /**
     * Returns false only when a model file is found but has no factory; otherwise the entity is
     * updated and repainted and true is returned.
     */
    public boolean attachEntity(GEntity entity, BAPI_Filename filename)
    {boolean descriptiveMode;
     if (filename == null) {filename = (BAPI_Filename) entity.getModel(null);}
     if (filename != null)
     {
      DesignFactory type = DesignFactory.getDesignFactory(filename);
      if (type == null) {return false;}
      // Without an open panel the descriptive setting comes from the
      // JDE.DesignTools.DescriptiveMode.Default property, false when it is unset.
      if (designPanel == null)
      {descriptiveMode = Properties.getBooleanProperty("JDE.DesignTools.DescriptiveMode.Default", false);
      }
      else
      {descriptiveMode = designPanel.descriptive;}
      // The entity is refreshed and its stored design object synced before connecting, because
      // connectEntity reads the designObject property.
      type.updateEntity(entity, filename, descriptiveMode, false);
      type.syncDesignObject((ProjectInfo) getData(), entity, filename);
              // search other entities in space for relations with new addition
      connectEntity(entity);
      BAPI_DesignObject desObj = (BAPI_DesignObject) entity.getProperty("designObject"); // every item added to view already has a designObject
     }
     entity.update();
     // Repaints only when a panel with a workspace is open.
     if (designPanel != null && designPanel.workSpace != null)
     {
       designPanel.workSpace.repaint();
     }

     return true;
    }

    /**
     * Deletes each selected entity, then updates the delete button to match what remains selected.
     */
    public void deleteEntities(WorkSpace boards)
    {
      for (Enumeration e = boards.getSelection(); e.hasMoreElements(); )
      {deleteEntity((GEntity) e.nextElement()); // entities are removed as selection made
      }
      refreshPanel(boards);
    }

    /**
     * The delete button is enabled only while something is selected; nothing happens without a
     * panel.
     */
    public void refreshPanel(WorkSpace space)
    {
      if( designPanel != null )
      {
        if (!space.getSelection().hasMoreElements()) {designPanel.disableDeleteButton();}
        else {designPanel.enableDeleteButton();}
      }
    }

    /**
     * Links and other entities take different paths: a link may remove a reference, an object only
     * leaves the view.
     */
    public void deleteEntity(GEntity entity)
    {
     WorkSpace boards = entity.view; int count = 0;

     if (entity instanceof GWLink)
     {
      deleteLink(boards, (GWLink) entity);
     }
     else
     {
      deleteObject(boards, entity);
     }
    }

    /**
     * Links whose source passes the isDocumentation test are stored only in the view, so they are removed
     * directly and need no confirmation. Any other link is deleted by removing the underlying
     * reference, after confirmation unless JDE.DesignView.confirmLinkDelete is false. Cancelling
     * leaves everything as it was.
     */
    public boolean deleteLink(WorkSpace base, GWLink link)
    {BAPI_DesignLink bapiLink = (BAPI_DesignLink)link.getProperty("designLink");
     // Link entities without a stored link are left alone and reported as not deleted.
     if (bapiLink == null) {return false;}
     BAPI_Filename bapiFrom = EditorUtils.resolveComponent(null, (BAPI_Filename)bapiLink.fromObject.object);
     BAPI_Filename  bapiTo  = EditorUtils.resolveComponent(null, (BAPI_Filename)bapiLink. toObject.object);
                             // confirm only if the user desires
     if (!DocumentationItems.isDocumentation(bapiFrom) && Properties.getBooleanProperty("JDE.DesignView.confirmLinkDelete", true))
     {int options = PropertyDialog.show(JackEd.parentFrame(), JackEd.i18n,
                            "warning:design.confirm.delete.link", "*ok=delete.button cancel");
      // Any choice other than the first (delete) button cancels, leaving the link and reference
      // untouched.
      if (options != 0) {return false;}
    }
    // Documentation links are dropped from the view and the diagram directly, with no reference to
    // remove.
    if (DocumentationItems.isDocumentation(bapiFrom))
    {removeLink(bapiLink); base.removeLink(link); base.repaint();}
    else
    {LinkUtils.removeLink(bapiFrom, bapiTo, new LinkUtils.ChoiceInfo(null, bapiLink.linkField, bapiLink.linkRefType, null));
     connectObjects(base, bapiLink.fromObject, bapiLink.toObject); // the view follows the reference, whether or not its component tells it
    }
    // Runs for both kinds of link, after the removal.
    base.deselect(link);
    refreshPanel(base);
    return true;
   }

   /**
    * Returns false and leaves the entity in place when it has no stored design object.
    */
   public boolean deleteObject(WorkSpace base, GEntity entity)
   {

    BAPI_DesignObject bapiObj = (BAPI_DesignObject)entity.getProperty("designObject");
    // Link entities are removed from the workspace first, so no drawn link is left pointing at the
    // removed entity.
    if( bapiObj != null )
    {
      // its links' entities leave the view with it, as deleteLink takes a link's
      for (Enumeration e = bapiObj.outLinks.elements(); e.hasMoreElements(); )
      {GWLink link = (GWLink) linkEntities.get(e.nextElement()); if (link != null) {base.removeLink(link);}}
      for (Enumeration e = bapiObj.inLinks.elements(); e.hasMoreElements(); )
      {GWLink link = (GWLink) linkEntities.get(e.nextElement()); if (link != null) {base.removeLink(link);}}
      // Drops the stored object and all its links from the view and the entity map.
      removeObject(bapiObj);
      // Detaching the watcher stops the removed entity from tracking its file in the tree.
      FilenameObserver watcher = (FilenameObserver)entity.getProperty("treeViewWatcher");
      if( watcher != null )
      {
        watcher.detach();
      }
    }
    else
    {
      return false;
    }
    // The entity is removed, deselected and the space repainted before the delete button is
    // updated.
    base.remove(entity);
    base.deselect(entity);
    base.repaint();
    refreshPanel(base);
    return true;
   }

   /**
    * Detaches the tree watchers of every mapped entity and empties both maps; the stored objects
    * and links are kept.
    */
   public void clearAll() {
     for (Enumeration e = objectEntities.elements();
          e.hasMoreElements();) {
       FilenameObserver watcher = (FilenameObserver)((GEntity)e.nextElement()).getProperty("treeViewWatcher");
       if( watcher != null ) {
       watcher.detach();
       }
     }

     objectEntities.clear();
     linkEntities.clear();
   }

   /**
    * Joins the prefix and name, for example prefix P and name Orders give "P: Orders".
    */
   public String getTitle() {return getTitlePrefix()+":"+" "+name;}
  
   public String getTitlePrefix() {return titlePrefix;}
   /**
    * Read from the shared resources when the instance is created, so every view uses the same
    * prefix.
    */
   protected final String titlePrefix = DesignViewBase.resources.getStringProperty("main.titleEdit.prefix.text");

   /**
    * Shows a not-implemented notice instead of help.
    */
   public void showHelp(MainFrame mainFrame, DefaultNode node) {PropertyDialog.show(mainFrame, DesignViewBase.resources, "info:help.notImplemented", "*ok=dismiss.button");}

   /**
    * Marks every design view holding this exact object as modified, and removes it from those
    * views when deleteFromView is true.
    */
   public static void removeObjectFromViews(ProjectInfo data, BAPI_DesignObject object, boolean deleteFromView)
    {BaseClass[] views = data.findClasses("aos.jack.ed.analyst.DesignView");
      // The labelled continue moves to the next view after the first match, so a view's objects
      // are not scanned further once one matches.
      loop: for (int v=0; v<views.length; v++)
      { 
        if (views[v] instanceof AnalystDesignView)
        { AnalystDesignView view = (AnalystDesignView) views[v];
          for (Enumeration e = view.objects.elements(); e.hasMoreElements(); )
          { BAPI_DesignObject dobj  = (BAPI_DesignObject) e.nextElement();
            if (dobj == object)
            { view.setModified(true);
              if (deleteFromView) {view.removeObject(object);}
              continue loop;
            }
          }
        }
      }
    }

    protected void registerKeys()
    {
      // Delete and Backspace, acted on at key release, both delete the selection while any child
      // of the frame has focus.
      frame.registerKeyboardAction(new ActionListener()
                                   {
                                     public void actionPerformed(ActionEvent ev)
                                     {
                                       // Check to make sure focus is in panel
                                       if (designPanel.workSpace.getCanvas().hasFocus())
                                       {
                                         // The action runs only while the workspace canvas has
                                         // focus, so these keys keep their usual meaning in other
                                         // fields of the frame.
                                         deleteEntities(designPanel.workSpace);
                                       }
                                     }
                                   },
                                   "delete",
                                   KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true),
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

      // Backspace behaves like Delete for the same canvas check.
      frame.registerKeyboardAction(new ActionListener()
                                   {
                                     public void actionPerformed(ActionEvent ev)
                                     {
                                       // Check to make sure focus is in panel
                                       if (designPanel.workSpace.getCanvas().hasFocus())
                                       {
                                         deleteEntities(designPanel.workSpace);
                                       }
                                     }
                                   },
                                   "delete",
                                   KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0, true),
                                   JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    /**
     * Loads a blank workspace from the path in the jack.ed.designBlank system property, or the
     * bundled default when the property is unset.
     */
    public static WorkSpace createWorkSpace()
    {WorkSpace base = WorkSpace.oNlDdipd(System.getProperty("jack.ed.designBlank", "aos/jack/ed/resources/designBlank.dat"));
     return base;
    }

    /**
     * Runs in a worker dialog over every design view. Each Database object is noted together with
     * its position, the view is rebuilt without a panel to prune stale entries, and then one
     * FileRef object is added for each item allNamedData returns for the database's fully qualified
     * name. The added objects are cascaded 10 units apart, for example at (x,y), (x+10,y+10) and
     * (x+20,y+20). A size of -1 by -1 leaves sizing to the object type.
     */
    public static void convertDesigns(ProjectInfo data)
    {
      // The dialog's runnable is given the project data passed in and updates its progress text
      // once per view.
      new DefaultWorkerDialog(JackEd.parentFrame(),
                              "Converting Design Diagrams",
                              "Searching...",
                              new DefaultWorkerRunnable()
                              {
                                public void run()
                                {
                                   for (Enumeration enum1 = EditorUtils.allTopLevelComponents("aos.jack.ed.analyst.DesignView");
                                        enum1.hasMoreElements();)
                                   {
                                     BAPI_Filename filename = (BAPI_Filename) enum1.nextElement();
                                     BAPI_DesignView view = (BAPI_DesignView) data.getLoadedBase(filename);
                                     dialog.update("Converting...",
                                                   "processing " + filename.name,
                                                   0);

                                     // Database objects and their positions are noted before
                                     // populateView, since that call may delete unresolved objects
                                     // from the view.
                                     Vector rm = new Vector();
                                     for (Enumeration envm = view.objects.elements(); envm.hasMoreElements();)
                                     {
                                       BAPI_DesignObject dobj = (BAPI_DesignObject) envm.nextElement();
                                       BAPI_Filename file = (BAPI_Filename) dobj.object;
                                       if (file.type.equals("aos.jack.ed.Database"))
                                       {
                                         rm.add(new Object[] {file, dobj.position});
                                       }
                                     }

                                     // A headless workspace of 100 by 100 is enough for
                                     // populateView to build and prune the view.
                                     WorkSpace space = AnalystDesignView.createWorkSpace();
                                     space.getCanvas().setSize(new Dimension(100, 100));
                                     // Null designView and null maps mean the links are reconciled
                                     // but none are stored, and the entity tables are discarded.
                                     AnalystDesignView.populateView(space, view, null, null, null);

                                     for (Enumeration envm = rm.elements(); envm.hasMoreElements();)
                                     {
                                       Object[] objs = (Object[]) envm.nextElement();
                                       BAPI_Filename file  = (BAPI_Filename) objs[0];
                                       BAPI_Point position = (BAPI_Point) objs[1];

                                       String dbName = file.name;
                                       // Qualifies the database name with its package when one is
                                       // set, for example package a.b and name Db give "a.b.Db".
                                       if (file.java != null && file.java.pkg != null && file.java.pkg.val != null)
                                       {
                                         dbName = file.java.pkg.val + "." + dbName;
                                       }

                                       // When allNamedData returns null, no objects are added for
                                       // this database.
                                       Enumeration osEnum = EditorUtils.allNamedData(dbName);

                                       if (osEnum != null)
                                       {
                                         // Offsets restart at zero for each database, so each
                                         // group cascades from that database's own position.
                                         int xOff = 0;
                                         int yOff = 0;
                                         while (osEnum.hasMoreElements())
                                         {
                                           NamedData os = (NamedData) osEnum.nextElement();

                                           FileRef fileRef = new FileRef();
                                           os.fillFileRef(fileRef);
                                           fileRef.setData(data);
                                           BAPI_DesignObject dobj = new BAPI_DesignObject();
                                           dobj.object = fileRef;
                                           dobj.position = new BAPI_Point();
                                           dobj.position.x = position.x + xOff;
                                           dobj.position.y = position.y + yOff;
                                           dobj.size = new BAPI_Dimension();
                                           // Negative width and height mean the size is left to
                                           // the object's type.
                                           dobj.size.width = -1;
                                           dobj.size.height = -1;
                                           view.objects.addLast(dobj);
                                           xOff += 10;
                                           yOff += 10;
                                         }
                                       }
                                     }
                                     // Marks the view's file entry as modified so the converted
                                     // view gets saved.
                                     filename.setModified(true);
                                   }
                                }
                              });
    }

    /**
     * Returns every path found from the entity, each a vector of hop arrays built by collectPaths.
     */
    public static  Vector findIndirectPaths(GEntity entity, IdentityHashtable links, int depth)
    {
      // Each path holds Object[4] hops: from entity, to entity, link entity and a reverse flag.
      Vector accumulator = new Vector();                               // [ Vector[ Object[4] ] ]
      collectPaths(entity, new Vector(), accumulator, links, depth);
      return accumulator;
    }


    /**
     * Walks depth first through hidden link entities only. A non-empty path is recorded whenever
     * it reaches a visible entity, and the walk goes on past visible entities too.
     */
    public static void collectPaths(GEntity entity, Vector path, Vector accumulator, IdentityHashtable links, int depth)
    {
      // The starting call has an empty path, so the start entity itself is never recorded.
      if( path.size() != 0 && entity.visible )
      {
        accumulator.add(path);
      }

      // depth counts the further hops allowed: with depth 1 the walk takes up to two hops, because
      // a call at depth 0 still follows one more link before the next call stops.
      if( depth < 0 )
      {
        return;
      }
      depth -= 1;

      BAPI_DesignObject object = (BAPI_DesignObject) entity.getProperty("designObject");
      if( object == null )
      {
        return;
      }

      BAPI_Filename fromFile = (BAPI_Filename) object.object;

      // Only out-links are followed, so each path runs in the stored link direction.
      for( Enumeration e = object.outLinks.elements(); e.hasMoreElements(); )
      {
        BAPI_DesignLink bapiLink = (BAPI_DesignLink)e.nextElement();
        BAPI_Filename toFile   = (BAPI_Filename)bapiLink.toObject.object;
        GWLink link = (GWLink)links.get(bapiLink);

        // Visible links are not followed, and neither are links with no entity in the map.
        if( link != null && !link.visible )
        {
          GEntity other = link.to.entity;
          if( other != entity )
          {
            // Each branch copies the path, so sibling paths never share hops.
            Vector newPath = new Vector(path);
            newPath.add(new Object[]{entity, other, link, Boolean.FALSE});
            collectPaths(other, newPath, accumulator, links, depth );
          }
        }
      }
    }

   /**
    * Needs an open panel; designPanel is null before openFrameAt and after clearPanel.
    */
   public boolean isDescriptiveMode() {return designPanel.descriptive;}
   public void setDescriptiveMode(boolean descriptiveMode)
   {
     designPanel.descriptive = descriptiveMode;
   }

                          // ReportWriter.Component
   public void write(ReportWriter writer, String[][] fieldFilter)
   {String section = "Design View"; int i;
    // Finds the first filter row whose first column starts with "Design View"; rows for this
    // section must be consecutive to all be written.
    for (i = 0; i<fieldFilter.length && !fieldFilter[i][0].startsWith(section); i++);
    if (i< fieldFilter.length)
    {writer.beginBlock(section);
     // Writes rows until the section changes: for example rows {Agent, Name}, {Design View, Name},
     // {Design View, Doc} give entries Name and Documentation.
     for(;i<fieldFilter.length && fieldFilter[i][0].startsWith(section); i++)
     {if (fieldFilter[i][1].startsWith("Name"))                   {writer.writeEntry("Name",                              name);}
      else if (fieldFilter[i][1].startsWith("Doc"))               {writer.writeEntry("Documentation",                      doc.val);}
      else {System.err.println("Unknown "+section+" report field: "+fieldFilter[i][1]);}
     }
     writer.endBlock(section);
    }
   }
   /**
    * Reads and writes the read_only field directly, with no modified flag.
    */
   public boolean isReadOnly() {return read_only;}
   public void setReadOnly(boolean newRead_only) {read_only=newRead_only;}

}
