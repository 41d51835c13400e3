/*
 * Abstract base for per-file-type factories that place design-diagram entities and tie each one to
 * its project file. getDesignFactory finds a factory by instantiating the class registered for a
 * file's type and asking it as a DesignFactoryProvider. createEntity turns a mouse press into
 * workspace coordinates and calls createEntityAt. That method builds the entity from the template
 * named by editorName, labels it through updateEntity, buildDisplayName and formatDescription,
 * positions it, and records a BAPI_DesignObject that syncDesignObject fills from the entity
 * bounds. The context menus and openEditor send user actions back to the editors and to the design
 * view stored on each entity.
 */
package aos.other;

import aos.gui.CanBeReadOnly;
import aos.gui.FontUtils;
import aos.gw.Coord;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.TextArea;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_Dimension;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Point;
import aos.jack.ed.FileRef;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.BasicComponentDialog;
import aos.jack.ed.DocumentationItems;
import aos.jack.ed.ProjectInfo;
import aos.jack.ed.ProjectFileChooser;
import aos.jack.ed.JackEd;
import aos.jack.ed.NodeOperation;
import aos.swing.util.DialogHandler;
import aos.swing.util.IconCache;
import aos.util.Properties;
import aos.util.StringUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class DesignFactory {
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_4 = 4;
    public static final int FLAG_8 = 8;
    public static final int FLAG_16 = 16;
    public static final int FLAG_32 = 32;
    public static final int FLAG_64 = 64;
    public static final int FLAG_128 = 128;
    public static final int FLAG_256 = 256;
    public static final int FLAG_1024 = 1024;
    /**
     * Combines all ten flags, so it includes 1024 but not 512.
     */
    public static final int MASK_1535 = FLAG_1|FLAG_2|FLAG_4|FLAG_8|FLAG_16|FLAG_32|FLAG_64|FLAG_128|FLAG_256|FLAG_1024;//0x5ff;
    /**
     * Combines only the six lowest flags, 1 through 32, giving 63.
     */
    public static final int MASK_63 = FLAG_1|FLAG_2|FLAG_4|FLAG_8|FLAG_16|FLAG_32;
    /**
     * Default cap on description text when the jde.designTool.limitTextForDesc property is unset.
     */
    public static final int MAX_TEXT_LENGTH = 9999;
    /**
     * Block width handed to FontUtils.splitTextToMakeBlock when fitting description text.
     */
    public static final int BLOCK_WIDTH = 50;
    public static final String ICON_PATH = "aos/ext/icons/";
    protected int type;
    /**
     * Custom cursors built from the icons in setIcons, each with its hotspot at the centre of the
     * toolkit's best cursor size.
     */
    protected Cursor cursor;
    protected Cursor filteredCursor;
    protected ImageIcon icon;
    /**
     * Names the workspace entity template created in createEntityAt. After the "aos.jack.ed."
     * prefix it is also the resource prefix passed to editor dialogs.
     */
    protected String editorName;

    /**
     * Loads both icons from ICON_PATH: for prefix "X" these are aos/ext/icons/X.gif and
     * aos/ext/icons/XFiltered.gif.
     */
    public DesignFactory(String prefix, int type, String ed) {
        this(
            IconCache.findIcon(aos.other.DesignFactory.ICON_PATH + prefix + ".gif"),
            IconCache.findIcon(aos.other.DesignFactory.ICON_PATH + prefix + "Filtered.gif"),
            type,
            ed
        );
    }

    /**
     * setIcons runs last and needs a non-null icon, since it reads that icon's size and image to
     * build the cursor.
     */
    public DesignFactory(ImageIcon icon, ImageIcon icon2, int type, String ed) {
        this.type = type;
        this.editorName = ed;
        this.setIcons(icon, icon2);
    }

    /**
     * Builds the popup for a diagram object. Edit is disabled for a read-only file. Edit as JACK
     * appears only for a NodeOperation and is disabled for external files. Remove from project is
     * left out for documentation items, and each action uses the entity and project data captured
     * here.
     */
    public JPopupMenu getContextMenu(
        final ProjectInfo editData,
        final GEntity entity
    ) {
        JPopupMenu popup = new JPopupMenu();
        final BAPI_Filename filename = (BAPI_Filename)entity.getModel(null);
        // A null model is not read-only, so canOpen stays true, but the edit action then does
        // nothing.
        boolean canOpen =
            (!(filename instanceof CanBeReadOnly &&
               ((CanBeReadOnly)filename).isReadOnly()));
        JMenuItem item =
        new JMenuItem(
          DesignViewBase.resources.
          getStringProperty("context.object.edit.menu")
        );
        item.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                if (filename != null) {
                  openEditor(
                    JackEd.parentFrame(),
                    entity,
                    editData,
                    filename,
                    "aos.jack.ed." + editorName
                  );
                }
            }
          }
        );
        if (!canOpen) {
          item.setEnabled(false);
        }
        popup.add(item);
        if (filename instanceof NodeOperation) {
           item =
           new JMenuItem(
             DesignViewBase.resources.
               getStringProperty("context.object.editAsJACK.menu")
           );
           if (EditorUtils.isExternal(filename)) {
             item.setEnabled(false);
           }
           item.addActionListener(
             new ActionListener() {
               public void actionPerformed(ActionEvent ae) {
                 if (filename != null) {
                    ((NodeOperation)filename).editAsSource(null, EditorUtils.userType(filename));
                 }
               }
             }
           );
           popup.add(item);
        }
        item =
        new JMenuItem(
          DesignViewBase.resources.
          getStringProperty("context.object.removeFromDiagram.menu")
        );
        item.addActionListener(
          new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
              if (filename != null) {
                // The design view is read from the entity itself, which createEntityAt sets only
                // when it was given a view; without one this item has no effect.
                AnalystDesignView designView =
                  (AnalystDesignView)entity.getProperty("designView");
                if (designView != null) {
                  designView.deleteEntity(entity);
                }
              }
            }
          }
        );
        popup.add(item);

        if (!DocumentationItems.isDocumentation(filename)) {
            item =
            new JMenuItem(
              DesignViewBase.resources.
              getStringProperty("context.object.removeFromProject.menu")
            );
            item.addActionListener(
              new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                  EditorUtils.confirmRemoveFromParent(editData, filename);
                }
              }
            );
            popup.add(item);
        }
        return popup;
    }

    /**
     * Builds the popup for a link. The edit item reuses DesignEventHandler.editLink and is omitted
     * when the row's model is a documentation item, while the remove item is always present.
     */
    public JPopupMenu getLinkContextMenu(
          final ProjectInfo editData,
          final GEntity row,
          final GWLink link
        )
    {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem item;
        final BAPI_DesignObject dObject = null;
        BAPI_Filename filename = (BAPI_Filename)row.getModel(null);
        if (!DocumentationItems.isDocumentation(filename)) {
            item =
              new JMenuItem(
                DesignViewBase.resources.getStringProperty(
                  "context.link.edit.menu"
                )
              );
            item.addActionListener(
              new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    DesignEventHandler.editLink(editData, link);
                }
              }
            );
            popup.add(item);
        }
        String txt = DesignViewBase.resources.getStringProperty("context.link.remove.menu");
        // The confirm setting defaults to true and here only adds an ellipsis to the label; the
        // remove action calls deleteEntity on the link's design view directly.
        boolean useConfirmDialog =
            Properties.getBooleanProperty("JDE.DesignView.confirmLinkDelete", true);
          if (useConfirmDialog) {
            txt += "...";
          }
          item = new JMenuItem(txt);
          item.addActionListener(
            new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                  AnalystDesignView designView =
                    (AnalystDesignView)link.getProperty("designView");
                  if (designView != null) {
                    designView.deleteEntity(link);
                  }
              }
            }
          );
          popup.add(item);
        return popup;
    }

    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }

    public Cursor getCursor() {
      return this.cursor;
    }

    public Cursor getFilteredCursor() {
      return this.filteredCursor;
    }

    public ImageIcon getIcon() {
      return icon;
    }

    /**
     * A null filtered icon falls back to the regular one, so both cursors then look alike. If the
     * toolkit reports a best size of 32 by 32, each hotspot is (16, 16) whatever the icon's own
     * size.
     */
    public void setIcons(ImageIcon regIcon, ImageIcon filteredIcon) {
      this.icon = regIcon;
      if (filteredIcon == null) {
        filteredIcon = regIcon;
      }
      Toolkit toolkit = Toolkit.getDefaultToolkit();
      Dimension bestSize =
        toolkit.getBestCursorSize(
          this.icon.getIconWidth(), this.icon.getIconHeight()
        );
      this.cursor =
        toolkit.createCustomCursor(
          this.icon.getImage(),
          new Point(bestSize.width / 2, bestSize.height / 2),
          "Cursor"
        );
      bestSize =
        toolkit.getBestCursorSize(
          filteredIcon.getIconWidth(),
          filteredIcon.getIconHeight()
        );
      this.filteredCursor =
        toolkit.createCustomCursor(
          filteredIcon.getImage(),
          new Point(bestSize.width / 2, bestSize.height / 2),
          "FilteredCursor"
        );
    }

    public String getEditorName() {
      return editorName;
    }

    /**
     * Opens the basic component edit dialog for the file, with prefix naming its resources; a null
     * file does nothing.
     */
    public void openEditor(
                 Container parent,
                 GEntity entity,
                 ProjectInfo projectData,
                 BAPI_Filename filename,
                 String prefix)
    {
      if (filename == null) {
        return;
      }
      BasicComponentDialog dialog =
        new BasicComponentDialog(
          projectData,
          prefix,
          null,
          "edit.basic.component"
        );
      dialog.showEditDialog(
        parent,
        filename,
        true,
        new DialogHandler() {
          // Called when the dialog finishes. A non-null value counts as a change, so the view is
          // marked modified and repainted, but only if the entity has a design view.
          public void handle(Component c, int index, Object value) {
              AnalystDesignView designView =
                (AnalystDesignView)entity.getProperty("designView");
              if (value != null && designView != null) {
                  designView.setModified(true);
                  entity.view.unlockAndRepaint();
              }
          }
        }
      );
    }

    /**
     * Shows the add dialog for the given file and returns the object chooseObject reports.
     */
    public BAPI_Filename showAddDialog(
                           Container parent,
                           ProjectInfo projectData,
                           BAPI_Filename filename,
                           String prefix)
    {
        BasicComponentDialog dialog =
          new BasicComponentDialog(
            projectData,
            prefix,
            null,
            "add.basic.component"
          );
        return dialog.chooseObject(parent, filename, false);
    }

    /**
     * Entry point for placing a new object at a mouse press. Pixel coordinates become workspace
     * coordinates and the point is used as the centre. A null design object makes createEntityAt
     * build a fresh one.
     */
    public GEntity createEntity(
        WorkSpace workspace,
        AnalystDesignView designView,
        BAPI_Filename filename,
        int mousePress_X,
        int mousePress_Y)
    {
      Coord coord = workspace.toCoord(mousePress_X, mousePress_Y);
      return createEntityAt(
          workspace,
          designView,
          filename,
          coord.x,
          coord.y,
          -1,
          -1,
          true,
          null//design object
      );
    }

    public GEntity createEntityAt(
      WorkSpace workspace,
      AnalystDesignView designView,
      BAPI_Filename filename,
      double x,
      double y,
      double width,
      double height,
      boolean useXYAsCenter,
      BAPI_DesignObject dObject)
    {
      // The entity is built from the template named editorName and added to the workspace before
      // any labelling or positioning.
      GEntity entity = WorkSpace.createEntity(editorName);
      workspace.addEntity(entity);
      //default children
      GEntity child = entity.findDescendant("text.label");
      //descriptive depends on panel, NOT designView
      DesignViewBase designPanel = (DesignViewBase)workspace.getProperty("designPanel");
      ProjectInfo projectData = null;
      boolean descriptive = true;
      // Descriptive mode comes from the panel when there is one, else from the design view, else
      // from a property that defaults to false. Project data is taken only when both panel and
      // view exist; otherwise new design objects get a null project.
      if (designPanel == null) { 
        if (designView == null) {
            descriptive = Properties.getBooleanProperty("JDE.DesignTools.DescriptiveMode.Default", false);
        } else {
            descriptive = designView.isDescriptiveMode();
        }
      } else {
        descriptive = designPanel.descriptive;
        if (designView != null) {
          projectData = (ProjectInfo)designView.getData();
        }
      }
      // With a given design object, this already centres the entity on the object's stored centre.
      updateEntity(entity, filename, dObject, descriptive, true);
      if (dObject == null) {
        // the size passed in is ignored; the entity's own size is always used
        width = -1;
        height = -1;
        if (width < 0) {
          width = entity.bounds.width;
        }
        else {
          entity.bounds.width = width;
        }
        if (height < 0) {
          height = entity.bounds.height;
        }
        else {
          entity.bounds.height = height;
        }
        // Example: a 40-wide entity centred at x = 100 gets bounds.x = 80.
        if (useXYAsCenter) {
          entity.bounds.x = x - width/2;
          entity.bounds.y = y - height/2;
        } else {
          entity.bounds.x = x;
          entity.bounds.y = y;
        }
        // Clamping keeps the entity inside the workspace. In a 500-wide workspace, a 40-wide
        // entity at x = 480 moves to 460, and one at x = -5 moves to 0.
        if (entity.bounds.x < 0) {
          entity.bounds.x = 0;
        } else if (entity.bounds.x > workspace.bounds.width - entity.bounds.width) {
          entity.bounds.x = workspace.bounds.width - entity.bounds.width;
        }
        if (entity.bounds.y < 0) {
          entity.bounds.y = 0;
        } else if (entity.bounds.y > workspace.bounds.height - entity.bounds.height) {
          entity.bounds.y = workspace.bounds.height - entity.bounds.height;
        }
        createDesignObject(projectData, filename, entity);
      }
      else {
        // An existing design object is kept and overwritten with the bounds, so its stored size
        // becomes the entity's current size.
        entity.setData("designObject", dObject);
        syncDesignObject(projectData, entity, null);
      }
      filename.hasRefs = true;
      if (designView != null) {
        entity.setData("designView", designView);
        // Menu actions and editor callbacks find the view through this property, and the file
        // observer is attached at the same time.
        entity.setData("treeViewWatcher", new FilenameObserver(entity));
      }
      return entity;
    }    
    
    /**
     * Relabels the entity and also recentres it on its stored design object, because the sync flag
     * is passed as true.
     */
    public void updateLabel(GEntity entity,
      BAPI_Filename filename,
      boolean descriptive)
    {
      updateEntity(entity, filename, descriptive, true);
    }

    public void updateEntity(
      GEntity entity,
      BAPI_Filename filename,
      boolean descriptive,
      boolean syncDObjectCoords)
    {
      updateEntity(entity, filename, null, descriptive, syncDObjectCoords);
    }

    public void updateEntity(
      GEntity entity,
      BAPI_Filename filename,
      BAPI_DesignObject dObject,
      boolean descriptive,
      boolean syncDObjectCoords)
    {
      // Only a TextArea label is rewritten. Its own font is used so the text can be fitted, and
      // the area then grows to fit; entities without such a label keep theirs.
      GEntity labelEntity = entity.findDescendant("text.label");
      if (labelEntity != null && labelEntity instanceof TextArea) {
        String display =
          buildDisplayName(
            filename,
            descriptive,
            ((TextArea)labelEntity).fontName
          );
        ((TextArea)labelEntity).text = display;
        ((TextArea)labelEntity).expandToFit();
      }
      if (syncDObjectCoords) {
        if (dObject == null) {
          dObject = (BAPI_DesignObject)entity.getProperty("designObject");
        }
        // Centres the entity on the design object's centre, which keeps the object in place when a
        // new label changes the entity's size. Example: position.x = 100, size.width = 60 and
        // entity width 40 give bounds.x = 100 + 30 - 20 = 110.
        if (dObject != null) {
          entity.bounds.x = dObject.position.x + dObject.size.width / 2
          - entity.bounds.width / 2;
          entity.bounds.y = dObject.position.y + dObject.size.height / 2
          - entity.bounds.height / 2;
        }
      }
      // The model is set last, after labelling and positioning.
      entity.setModel(filename);
    }
    
    /**
     * Creates the stored record for a new entity: an empty point and dimension plus a FileRef
     * copied from the file and bound to the project data. It is stored on the entity before
     * syncDesignObject fills position and size from the entity's bounds.
     */
    public BAPI_DesignObject createDesignObject(
      ProjectInfo projectData,
      BAPI_Filename filename,
      GEntity entity)
    {
      BAPI_DesignObject dObject = new BAPI_DesignObject();
      dObject.position = new BAPI_Point();
      dObject.size = new BAPI_Dimension();
      FileRef fileRef = new FileRef();
      fileRef.setData(projectData);
      fileRef.copyFrom(filename);
      dObject.object = fileRef;
      entity.setData("designObject", dObject);
      syncDesignObject(projectData, entity, null);
      return dObject;
    }
    
    /**
     * Copies the entity's bounds into its design object and, when a file is given, refreshes the
     * object's FileRef from it. Returns null without changes if the entity has no design object.
     */
    public BAPI_DesignObject syncDesignObject(
      ProjectInfo projectData,
      GEntity entity,
      BAPI_Filename filename)
    {
      BAPI_DesignObject dObject =
        (BAPI_DesignObject)entity.getProperty("designObject");
      if (dObject != null) {
        dObject.position.x = entity.bounds.x;
        dObject.position.y = entity.bounds.y;
        dObject.size.width = entity.bounds.width;
        dObject.size.height = entity.bounds.height;
        if (filename != null) {
          ((FileRef)dObject.object).copyFrom(filename);
        }
      }
      return dObject;
    }
    
    /**
    *  get the design factory for the given file
    *
    *@param  filename  the file whose type supplies the factory
    *@return       the design factory, or null if none is available
    */
    public static DesignFactory getDesignFactory(BAPI_Filename filename) {
      DesignFactory factory = null;
      try {
        // Any exception while looking up or instantiating the type's class, including a null
        // filename, is caught and reported, and null is returned. A class that is not a
        // DesignFactoryProvider also yields null.
        Object fileObject = ProjectFileChooser.classOf(filename.type).newInstance();
        if (fileObject instanceof DesignFactoryProvider) {
            factory = ((DesignFactoryProvider)fileObject).getDesignFactory();
        }
      }
      catch (Exception ex) {
        System.err.println("Unable to get design factory!");
      }
      return factory;
    }

    
    /**
     * Passes no font, so formatDescription skips block fitting.
     */
    public String getDisplayName(BAPI_Filename filename,
      boolean descriptive)
    {
      return buildDisplayName(filename, descriptive, null);
    }

    /**
     * Picks the label text. In descriptive mode a non-empty doc comment becomes the label.
     * Otherwise the name is used, prefixed with the package when packages are shown, after one
     * leading "-" is dropped: package "-a.b" and name "X" give "a.b.X". A missing or empty name
     * always falls back to the description.
     */
    public String buildDisplayName(
      BAPI_Filename filename,
      boolean descriptive,
      String fontName)
    {                                            
      String tmp = filename.name;
      String firstComment = filename.doc.val;
      if (descriptive == true && firstComment != null && !firstComment.equals("")) {
        tmp = formatDescription(firstComment, filename, fontName);
      }
      else if (filename.java.pkg != null && filename.java.pkg.val != null) {
        String pkg = filename.java.pkg.val;
        if (pkg.startsWith("-")) {
          pkg = pkg.substring(1);
        }
        if (!pkg.equals("") && JackEd.showPackages()) {
          tmp = pkg + "." + tmp;
        }
      }
      if (filename.name == null || filename.name.equals("")) {
        tmp = formatDescription(firstComment, filename, fontName);
      }
      return tmp;
    }

    /**
     * Turns a doc comment into label text. Comment characters are stripped, and the first sentence
     * alone is kept when configured for non-documentation items. The length is then capped, and if
     * fitting is on and a font is given, the text is split into a block BLOCK_WIDTH wide.
     */
    public static String formatDescription(
        String firstComment,
        BAPI_Filename filename,
        String fontName)
    {
           String val = StringUtils.stripJavaCommentChars(firstComment, false);
           if (!DocumentationItems.isDocumentation(filename) &&
               Properties.getBooleanProperty("jde.designTool.firstSentenceOnlyForDesc", false))
            {
              val = StringUtils.getFirstSentence(val);
            }
            //apply before fitting
            int limitLength =
              Properties.getIntProperty("jde.designTool.limitTextForDesc", MAX_TEXT_LENGTH);
            val = StringUtils.limitTextSize(val, limitLength);
            if (Properties.getBooleanProperty("jde.designTool.fitTextForDesc", true)) {
              if (fontName != null) {
              // A system property, when set, overrides the font used for measuring.
              fontName = System.getProperty("JDE.DesignView.ObjectNameFont", fontName);
              val =
                FontUtils.splitTextToMakeBlock(
                  val,
                  FontUtils.decode(fontName),
                  WorkSpace.canvas.getFontRenderContext(),
                  BLOCK_WIDTH
                );
              }
            }
            return val;
    }


}
