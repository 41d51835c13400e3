package aos.other;

import aos.apib.Aggregate;
import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.apib.BaseList;
import aos.apib.BinaryOutStream;
import aos.apib.OutStream;
import aos.apib.TypeDict;
import aos.apib.Util;
import aos.apib.XMLOutStream;
import aos.swing.util.Utils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Panel consisting of the File Tree.
 */
public class FileTreePanel extends JPanel implements PopupMenuListener, PropertyChangeListener
{ Base base = null;

  /** The tree itself. */
  private JTree tree;

  /** The model for the tree. */
  private NodeTreeModel treeModel;

  /** tree accessor */
  public JTree getTree() { return tree; }

  /** treeModel accessor */
  public NodeTreeModel getTreeModel() { return treeModel; }

  /**
   * The system look and feel is installed before any Swing component is built, so the tree and
   * scroll pane pick it up; a failure only logs and keeps the default.
   */
  public FileTreePanel(String dgGdsiglPack, String startupPack)
  { try
    { String laf = UIManager.getSystemLookAndFeelClassName();
      UIManager.setLookAndFeel(laf);
    }
    catch (Exception e)
    { System.err.println ("Error loading 'Look and Feel': " + e);
      e.printStackTrace();
    }

    // create the TreeModel with dgGdsiglPack & startupPack provided
    treeModel = new NodeTreeModel(new AboutNode(this, dgGdsiglPack, startupPack));

    tree = new StyledTree(treeModel);

    // The root is hidden so each file node appears as a top-level entry with its own expand
    // handle.
    tree.setRootVisible(false);
    tree.setShowsRootHandles(true);
    //Enable tool tips.
    ToolTipManager.sharedInstance().registerComponent(tree);
    setTooltipsEnabled(true);

    // setup iconography
    tree.setCellRenderer(new TreeLabelRenderer());

    JScrollPane treeView = new JScrollPane();
    // Preferred width is two fifths of the ObjectBrowser.width value; for 1000 that is 400.
    treeView.setPreferredSize
    ( new Dimension
      ( ObjectBrowser.width * 2 / 5,
        ObjectBrowser.height
      )
    );
    treeView.getViewport().add(tree);

    setLayout(new BorderLayout());
    add("Center",treeView);
  }


  /** Enable tool-tips. */
  public void setTooltipsEnabled(boolean enabled)
  { ToolTipManager.sharedInstance().setEnabled(enabled);
  }

  /** The source of the last popup menu to be opened.
      This is used by popupMenuCanceled to notify this component
      of the cancel operation, and by
      popupMenuWillBecomeVisible/Invisible to enable/disable
      tooltips. */
  JComponent popupSource = null;
  /**
   * popupSource is recorded before show() so the listener callbacks fired by show() can reach it.
   */
  public void showPopup(JComponent source,JPopupMenu popupMenu,int x,int y)
  { popupSource = source;
    // Each call adds this panel as a listener again; a menu shown repeatedly collects duplicate
    // registrations.
    popupMenu.addPopupMenuListener(this);
    popupMenu.show(source,x,y);
  }

  /**
   * Cancel and becoming invisible both reset the source and turn tooltips back on, so either event
   * alone restores the normal state.
   */
  public void popupMenuCanceled(PopupMenuEvent e)
  { if (popupSource != null)
    { if (popupSource instanceof PopupHost)
      { ((PopupHost)popupSource).enablePopup();
      }

      popupSource = null;
    }
    setTooltipsEnabled(true);
  }

  public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
  { if (popupSource != null)
    { if (popupSource instanceof PopupHost)
      { ((PopupHost)popupSource).enablePopup();
      }

      popupSource = null;
    }
    setTooltipsEnabled(true);
  }

  /**
   * Tooltips stay off while a popup is open and return when it closes or is cancelled.
   */
  public void popupMenuWillBecomeVisible(PopupMenuEvent e)
  { if (popupSource != null)
    { if (popupSource instanceof PopupHost)
      { ((PopupHost)popupSource).disablePopup();
      }
    }
    setTooltipsEnabled(false);
  }

  /** accessor for affected filenode */
  public DictFileNode getFileNode(TreePath path)
  { return (DictFileNode)path.getPathComponent(1);
  }


  //  SAVING FACILITIES........................................

  protected DefaultMutableTreeNode getSelectedNode()
  { TreePath selectionPath = tree.getSelectionPath();
    if (selectionPath != null)
    { DefaultMutableTreeNode node
          = (DefaultMutableTreeNode)selectionPath.getLastPathComponent();
      return node;
    }
    else
    { return null;
    }
  }

  /**
   * Only the direct children of the root, the file nodes, are checked; returns false when no files
   * are open.
   */
  public boolean hasUnsavedChanges()
  { Enumeration files = ((AboutNode)treeModel.getRoot()).children();
    while (files.hasMoreElements())
    { DictFileNode file = (DictFileNode)files.nextElement();

      if (file.isModified())
      { return true;
      }
    }
    return false;
  }

  public boolean confirmExit()
  { if (hasUnsavedChanges())
    { // show the user a dialog to confirm the exit
      String[] lines = new String[3];
      lines[0] = "You have unsaved changes!";
      lines[1] = "";
      lines[2] = "Exit anyway?";

      return (JOptionPane.showConfirmDialog
              ( /*parentComponent*/getTree(),
                /*message*/lines,
                /*title*/"Exit Confirmation",
                /*optionType*/JOptionPane.OK_CANCEL_OPTION,
                /*messageType*/JOptionPane.WARNING_MESSAGE
              )
              == JOptionPane.OK_OPTION);
    }
    else
    { return true;
    }
  }


  private JFileChooser fileChooser = null;
  /** Popup a dialog to save the current file with a new name. */
  public boolean saveAs(JComponent owner)
  { return saveAs(owner,null);
  }

  /**
   * Fails with an error dialog when nothing is selected; otherwise saves the file node owning the
   * selection.
   */
  public boolean saveAs(JComponent owner,String fileName)
  { TreePath selectionPath = getTree().getSelectionPath();
    if (selectionPath == null)
    { JOptionPane.showMessageDialog
      ( /* parent */getTree(),
        /* message */"No currently selected file tree to save!",
        /* title */"Error",
        /* messageType */JOptionPane.ERROR_MESSAGE );

      return false;
    }

    DictFileNode affectedNode = getFileNode(selectionPath);
    return saveNodeAs(owner, fileName, affectedNode);
  }

  /**
   * A null fileName falls back to the node's current name. fileChooser is non-null only while the
   * dialog is up, which is when propertyChange updates currentFilter.
   */
  public boolean saveNodeAs(JComponent owner,String fileName,DictFileNode affectedNode)
  { String oldFile = affectedNode.getFilePath();
    if (fileName == null)
    { fileName = oldFile;
    }
    File file = new File(fileName);
    fileChooser = new JFileChooser(affectedNode.getParentPath());
    fileChooser.setSelectedFile(file);
    fileChooser.setDialogTitle("Save \"" + oldFile + "\" as ...");
    fileChooser.addChoosableFileFilter(xmlFilter);
    fileChooser.addChoosableFileFilter(binaryFilter);
    fileChooser.addChoosableFileFilter(standardFilter);
    // The first save-as defaults to the standard format; later ones reuse the last chosen filter.
    if (currentFilter == null)
    { currentFilter = standardFilter;
    }
    fileChooser.setFileFilter(currentFilter);
    // Removing the accept-all filter leaves only the three format filters, so the chosen filter
    // always names a writer.
    fileChooser.removeChoosableFileFilter(fileChooser.getAcceptAllFileFilter());

    fileChooser.addPropertyChangeListener(this);  // track filter selection changes

    try
    { int option = fileChooser.showSaveDialog(owner);
      if (option == JFileChooser.APPROVE_OPTION)
      { file = fileChooser.getSelectedFile();

        // Check for overwrite
        if (file.exists())
        { // show the user a dialog to confirm the overwrite
          String[] lines = new String[3];
          lines[0] = "File \"" + file + "\" exists!";
          lines[1] = "";
          lines[2] = " Overwrite it?";

          int choice = JOptionPane.showConfirmDialog
                   ( /*parentComponent*/getTree(),
                     /*message*/lines,
                     /*title*/"Overwrite File",
                     /*optionType*/JOptionPane.OK_CANCEL_OPTION,
                     /*messageType*/JOptionPane.WARNING_MESSAGE
                   );
          if (choice != JOptionPane.OK_OPTION)
          { return false;
          }
        }

        // The untitled flag is cleared before writing so writeFile does not loop back into
        // saveNodeAs, and restored if the write fails.
        boolean untitled = affectedNode.isNew();

        affectedNode.setNew(false);     // always save as a non-untitled file
        affectedNode.loadContents();
        if (writeFile(file.getAbsolutePath(), affectedNode))
        { affectedNode.setPath(file.getAbsolutePath());
          affectedNode.setUserObject(file.getAbsolutePath());
          affectedNode.setModified(false);

          // update the treeModel
          ((NodeTreeModel)getTree().getModel()).nodeChanged(affectedNode);
          return true;
        }
        else
        { affectedNode.setNew(untitled);
          return false;
        }
      }
      else
      { return false;
      }
    }
    finally
    { fileChooser = null;
    }
  }


  /**
   * Reuses the format this node was last saved in and writes under its current name.
   */
  public boolean saveWithCurrentFilter()
  { TreePath selectionPath = getTree().getSelectionPath();
    if (selectionPath == null)
    { JOptionPane.showMessageDialog
      ( /* parent */getTree(),
        /* message */"No currently selected file tree to save!",
        /* title */"Error",
        /* messageType */JOptionPane.ERROR_MESSAGE );

      return false;
    }

    DictFileNode affectedNode = getFileNode(selectionPath);
    // filter type, default is standard
    currentFilter = affectedNode.fileFilter;

    return save(/*fileName*/null);
  }


  /**
   * A null fileName saves over the node's current file.
   */
  public boolean save(String fileName)
  { TreePath selectionPath = getTree().getSelectionPath();
    if (selectionPath == null)
    { JOptionPane.showMessageDialog
      ( /* parent */getTree(),
        /* message */"No currently selected file tree to save!",
        /* title */"Error",
        /* messageType */JOptionPane.ERROR_MESSAGE );

      return false;
    }

    DictFileNode affectedNode = getFileNode(selectionPath);

    return writeFile(fileName, affectedNode);
  }

  /** Write the objects of the file node to the given file, keeping
      any existing file as a ".bak" copy. Untitled nodes are saved via "save as". */
  public boolean writeFile(String fileName,DictFileNode node)
  { node.computeAvailable();

    // No children means the file is empty or failed to load, so the user must confirm before an
    // empty file replaces it.
    if (node.getChildCount() == 0)
    { // show the user a dialog to confirm the save
      String[] lines = new String[3];
      lines[0] = "The file is empty or had errors.";
      lines[1] = "";
      lines[2] = "Write empty file?";

      int choice = JOptionPane.showConfirmDialog
               ( /*parentComponent*/getTree(),
                 /*message*/lines,
                 /*title*/"Write Empty File",
                 /*optionType*/JOptionPane.YES_NO_OPTION,
                 /*messageType*/JOptionPane.WARNING_MESSAGE
               );
      if (choice != JOptionPane.YES_OPTION)
      { return false;
      }
    }

    boolean untitled = node.isNew();
    if (untitled)
    { // untitled, use "save as" instead
      return saveNodeAs(this, fileName, node);
    }

    OutStream out = null;
    String oldFile = node.getFilePath();
    if (fileName == null)
    { fileName = oldFile;
    }
    File bakFile = new File(fileName + ".bak");
    File file = new File(fileName);

    // An existing file is renamed to ".bak" before writing; on each failure path below it is
    // renamed back.
    if (file.exists())
    { if (bakFile.exists())
      { bakFile.delete();
      }
      file.renameTo(bakFile);
    }

    // filter type
    node.fileFilter = currentFilter;

    try
    { FileOutputStream fos = new FileOutputStream(fileName);
      if (currentFilter == standardFilter)
      { out = new AsciiOutStream(fos);
      }
      else if (currentFilter == binaryFilter)
      { out = new BinaryOutStream(fos);
        // Binary output with multiple object mode selected is refused before anything is written.
        if (MainFrame.multipleObjectsItem != null
            && MainFrame.multipleObjectsItem.isSelected())
        { // Can't write a binary file in multiple object mode
          JOptionPane.showMessageDialog
          ( /* parent */getTree(),
            /* message */new String[]{"Binary JACOB files cannot be written in multiple object mode"},
            /* title */"Error",
            /* messageType */JOptionPane.ERROR_MESSAGE );

          fos.close();
          file.delete();
          bakFile.renameTo(file);
          return false;
        }

      }
      else if (currentFilter == xmlFilter)
      { out = new XMLOutStream(fos);
      }
      else
      { System.err.println("warning: unknown filter type for Save - using standard");
        out = new AsciiOutStream(fos);
      }
    }
    catch(Exception ex)
    { JOptionPane.showMessageDialog
      ( /* parent */getTree(),
        /* message */new String[]
          { "new FileOutputStream(\"" + fileName + "\") --", ex + "",
            "Failed to create file!"
          },
        /* title */"Exception",
        /* messageType */JOptionPane.ERROR_MESSAGE );

      bakFile.renameTo(file);
      return false;
    }

    Enumeration classes = node.children();
    // In multiple object mode all objects go out in one call; otherwise each is written on its
    // own.
    if (MainFrame.multipleObjectsItem != null
        && MainFrame.multipleObjectsItem.isSelected())
    { BaseList writeList = new BaseList();
      while (classes.hasMoreElements())
      { BaseObjectNode classNode =
          (BaseObjectNode)classes.nextElement();
          writeList.addLast((Base)(classNode.getUserObject()));
      }
      out.writeMultipleObjects(writeList);
    }
    else
    { while (classes.hasMoreElements())
      { BaseObjectNode classNode =
          (BaseObjectNode)classes.nextElement();
          out.writeObject((Base)(classNode.getUserObject()));
      }
    }

    out.close();

    // update the treeModel
    node.setModified(false);
    ((NodeTreeModel)getTree().getModel()).nodeChanged(node);

    return true;
  }


  /** Add the named object type as a descendant of this object,
      or apply a ":CopyRefs", ":Copy", ":Move" or ":Delete" operation
      to the selected object nodes.
      @param className The class name or operator.
      @param parentNode The parent node to add the object to.
      @param index The index within the parent of the new child. */
  public void addObjects(String className,BaseTreeNode parentNode,int index)
  { if (className.startsWith(":"))
    { // find selected rows
      // Returns null when nothing is selected, in which case the operators do nothing.
      int[] selectedRows = tree.getSelectionRows();
      if (selectedRows != null)
      { // check if all the selected nodes are object nodes
        // and move them to a buffer if they are
        BaseObjectNode[] buffer = new BaseObjectNode[selectedRows.length];
        int len = 0;
        TreePath tp;
        for(int i = 0; i < selectedRows.length; i++)
        { tp = tree.getPathForRow(selectedRows[i]);

          Object comp = tp.getLastPathComponent();
          // One non-object node aborts the whole operation before anything is copied, moved or
          // deleted.
          if (!(comp instanceof BaseObjectNode))
          { Utils.errorPopup
            ( /* pnt */this,
              /* title */"Selection Wrong Type",
              /* errors */new String[]
                { "Only Base Objects can be selected for this operation!"
                });
            return;
          }

          buffer[len++] = (BaseObjectNode)comp;
        }

        if (className.equals(":CopyRefs"))
        { // Copy References
          // Inserting in reverse order at one index leaves the objects in their original selection
          // order.
          for(int i = len-1; i >= 0; i--)
          { addObject
            ((Base)buffer[i].getUserObject(), parentNode, index);
          }

        }
        else if (className.equals(":Delete")
                 || className.equals(":Copy")
                 || className.equals(":Move"))
        { // Copy
          TypeDict copyDict = parentNode.getTypeNode().getDict();
          // ":Move" copies first and then deletes, so the originals are removed only after the
          // copies are in place.
          if (!className.equals(":Delete"))
          { for(int i = len-1; i >= 0; i--)
            { addObject
              (Util.deepCopy((Base)buffer[i].getUserObject(),copyDict), parentNode, index);
            }
          }

          // Delete
          if (!className.equals(":Copy"))
          { for(int i = len-1; i >= 0; i--)
            { buffer[i].deleteNode(this, (BaseTreeNode)buffer[i].getParent());
            }
          }
        }
      }
      return;
    }
    
    // Any name without a leading ":" is a class name looked up in the file's type dictionary and
    // created fresh.
    addObject
    ( parentNode.getTypeNode().getDict().find(className).newInstance(),
      parentNode, index);
  }

  /** Add the object under the parent node and make it visible.
      @param child The new child object: must be a descendant of the
                   parent object, otherwise strange things will happen.
      @param parentNode The parent node to add the object to.
      @param index The index within the parent of the new child. */
  public void addObject(Base child, BaseTreeNode parentNode, int index)
  { insertObject(child, parentNode, index, true);
  }

  /** Insert the object under the parent node at the requested index.
      @param child The new child object: must be a descendant of the
                   parent object, otherwise strange things will happen.
      @param parentNode The parent node to add the object to.
      @param index The index within the parent of the new child.
      @param toBeMadeVisible Expand the parent node? */
  public void insertObject(Base child, BaseTreeNode parentNode, int index,
                              boolean toBeMadeVisible)
  { BaseObjectNode childNode = ObjectFactory.instance.createNamed(child, null);

    // The path is taken before insertion so it refers to the parent, which is expanded when
    // toBeMadeVisible is set.
    TreePath parentPath = new TreePath(parentNode.getPath());

    parentNode.isAvailable();
    // Make sure the user can see the lovely new node.
    if (toBeMadeVisible)
    { parentNode.getTreePanel()
        .getTree()
          .expandPath(parentPath);
    }

    // Add to the parent aggregate
    if (parentNode instanceof AggregateNode)
    { ((Aggregate)parentNode.getUserObject()).addAt(child, index);
    }
    
    // Marks the owning file node dirty so hasUnsavedChanges and confirmExit report it.
    parentNode.getTypeNode().setModified(true);  // The node is now dirty!
    
    // Update the tree; this takes care of the rest.
    treeModel.insertNodeInto(childNode, parentNode, index);

    childNode.revealInTree();
  }

  /** Tracks filter selection changes in the save dialog.
   */
  public void propertyChange(PropertyChangeEvent e)
  { String propName = e.getPropertyName();

    String defaultFileName = "newfile.dat";
    // Filter changes are tracked only while a save dialog is open.
    if (fileChooser != null)
    { if (propName == "fileFilterChanged")
      { currentFilter = (SaveAsFilter)fileChooser.getFileFilter();
      }
    }
  }

  /** Filters used for "save as" dialogs */
  public FileFilter
    standardFilter = new SaveAsFilter("JACOB Standard Format"),
    binaryFilter = new SaveAsFilter("JACOB Binary Format"),
    xmlFilter = new SaveAsFilter("JACOB XML Format");
  /**
   * Filters differ only by label; accept() passes every file, so the choice selects the output
   * format, not the listing.
   */
  class SaveAsFilter extends FileFilter
  { String label;

    public SaveAsFilter(String s)
    { label = s;
    }

    //Return a description of this file type.
    public String getDescription()
    { return label;
    }

    public boolean accept(File f)
    { return true;
    }
  }

  private FileFilter currentFilter = null;
  public void setCurrentFilter(FileFilter newFilter)
  { currentFilter = newFilter;
  }

}
