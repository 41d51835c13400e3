/*
 * Abstract Swing panel that lists one folder in a JList whose row 0 is always a navigation entry:
 * the parent folder, or the folder itself when it has no parent. The constructor builds the list,
 * labels and text fields, and subclasses place them using folderPanel, contentsPanel and
 * argsPanel. showFolder and rebuildList refill the list from scratch, while refreshContents
 * patches it in place. addFiles merges in the open project's out-of-date files and marks them
 * italic in the renderer. Typing a path and pressing Enter moves the host to that folder.
 */
package aos.other;

import aos.jack.ed.EditorUtils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;

abstract class FileBrowserPanel extends HostedPanel {

  /**
   * Display text for row 0 when the listed folder has a parent; TOP_LEVEL_LABEL is used when it
   * has none.
   */
  protected static final String PARENT_DIR_LABEL = ".."+ProjectFile.separatorChar+" (up one level)";
  protected static final String TOP_LEVEL_LABEL = "(At top level)";


  public FileBrowserPanel(ProjectFile topDir, JackCompilerUtility context) {
    super(context);

    // collect the folder contents
    DefaultListModel model = new DefaultListModel();
    // Row 0 is built the same way here, in showFolder and in rebuildList; setDisplayName changes
    // the entry object itself, so that object shows the label wherever it appears.
    ProjectFile dir = topDir;
    ProjectFile[] files = dir.listChildren(host.getOptionsPanel().isShowAllFiles(), dir);
    ProjectFile parent = dir.getParentEntry();
    if (parent == null) {
      parent = dir;
      parent.setDisplayName(TOP_LEVEL_LABEL);
    } else {
      parent.setDisplayName(PARENT_DIR_LABEL);
    }
    model.addElement(parent);
    // an unreadable folder lists as null
    if (files != null) {
      for (int i=0; i<files.length; i++) {
        model.addElement(files[i]);
      }
    }

    // make the list of contents
    fileList = new JList(model);
    // Later methods cast the renderer back to StyledListCellRenderer to keep its italic and
    // disabled sets, so it must stay this type.
    fileList.setCellRenderer(new StyledListCellRenderer());
    fileList.setVisibleRowCount(3);
    // The Delete key, acting on release because of the true flag, deletes the selection only while
    // the list has focus.
    fileList.registerKeyboardAction(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          deleteSelected();
        }
      },
      "Delete File",
      KeyStroke.getKeyStroke(
        KeyEvent.VK_DELETE, 0, true
      ),
      JComponent.WHEN_FOCUSED
    );

    // make the extra args field
    extraArgsField = new JTextField(15);

    // make the java args field
    javaArgsField = new JTextField(15);


    // make the contents label
    contentsLabel = new JLabel("Contents:");
    // EmptyBorder takes top, left, bottom, right, so this leaves 8 pixels below the label; the two
    // argument labels get 8 pixels on their right.
    contentsLabel.setBorder(new EmptyBorder(0, 0, 8, 0));

    // make the folder label
    folderLabel = new JLabel("Folder:");

    // make the extra args label
    extraArgsLabel = new JLabel("Extra Args:");
    extraArgsLabel.setBorder(new EmptyBorder(0, 0, 0, 8));

    // make the java args label
    javaArgsLabel = new JLabel("Java Args:");
    javaArgsLabel.setBorder(new EmptyBorder(0, 0, 0, 8));

    // make the path field
    pathField = new JTextField(topDir.getPath());
    // While the path field has focus the root pane has no default button, so Enter reaches the key
    // listener below instead of firing the button.
    pathField.addFocusListener(
      new FocusListener() {
        public void focusGained(FocusEvent e) {
          host.getRootPane().setDefaultButton(null);
        }

        // The default button comes back only if this panel is still the host's current one, so a
        // panel that is being hidden does not take the button.
        public void focusLost(FocusEvent e) {
          if (host.getCurrentPanel() == FileBrowserPanel.this) {
            host.getRootPane().setDefaultButton(
              getDefaultButton()
            );
          }
        }
      }
    );
    pathField.addKeyListener(
      new KeyAdapter() {
        public void keyReleased(java.awt.event.KeyEvent e) {
          if (e.getKeyCode() == KeyEvent.VK_ENTER)
            onPathEntered();
        }
      }
    );
  }


  /**
   * Each builder makes a new panel around the shared components, so each should be called once per
   * layout. The folder row is the label, an 8-pixel strut and the path field, with 16 pixels
   * below.
   */
  JPanel folderPanel() {
    JPanel folderPanel = new JPanel();
    folderPanel.setLayout(
      new BoxLayout(folderPanel, BoxLayout.X_AXIS)
    );
    folderPanel.add(folderLabel);
    folderPanel.add(Box.createHorizontalStrut(8));
    folderPanel.add(pathField);
    folderPanel.setBorder(new EmptyBorder(0, 0, 16, 0));
    return folderPanel;
  }

  JPanel contentsPanel() {
    JPanel contentsPanel = new JPanel();
    contentsPanel.setLayout(new BorderLayout());
    // listScroll stays null until contentsPanel has run, and is replaced each time it runs.
    listScroll = new JScrollPane(
                   fileList,
                   JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED
                 );

    contentsPanel.add(contentsLabel, BorderLayout.NORTH);
    contentsPanel.add(listScroll, BorderLayout.CENTER);
    return contentsPanel;
  }

  JPanel argsPanel() {
    JPanel argsPanel = new JPanel();
    argsPanel.setLayout(
      new BoxLayout(argsPanel, BoxLayout.X_AXIS)
    );
    argsPanel.add(javaArgsLabel);
    argsPanel.add(javaArgsField);
    argsPanel.add(Box.createHorizontalStrut(20));
    argsPanel.add(extraArgsLabel);
    argsPanel.add(extraArgsField);
    return argsPanel;
  }

  /**
   * Applies the same default-button rule as the path field's focus listener, keyed on current
   * focus, each time the panel becomes active.
   */
  public void activate() {
    super.activate();
    if (pathField.hasFocus())
      getRootPane().setDefaultButton(null);
    else
      getRootPane().setDefaultButton(
        getDefaultButton()
      );
  }

  void updateIfSelected() {
    if (host.getCurrentPanel().equals(this))
      refreshContents();
  }

  /**
   * Updates the list in place so the selection survives. Entries that are no longer available are
   * removed, new children are inserted in sorted order, and project files are merged in. The saved
   * selection is then restored, scrolling to it only if something changed.
   */
  void refreshContents() {
    DefaultListModel model = (DefaultListModel) fileList.getModel();
    StyledListCellRenderer renderer = (StyledListCellRenderer) fileList.getCellRenderer();
    ProjectFile dir = host.getWorkingDir();
    Object selVal = fileList.getSelectedValue();
    fileList.clearSelection();
    boolean changed = false;
    boolean showHidden = host.getOptionsPanel().isShowAllFiles();
    ProjectFile[] files = dir.listChildren(showHidden, dir);
    // drop items that fail the check, unless the renderer has them registered
    for (int i=model.size()-1; i>=1; i--) {
      Object obj = model.elementAt(i);
      if (!((ProjectFile)obj).isAvailable(showHidden)) {
        if (!(host.project != null && renderer.isItalic(obj))) {
          removeItem(obj);
          changed = true;
        }
      }
    }
    // add the new items
    Object[] newFiles = JackCompilerUtility.subtract(files, model.toArray());
    for (int i=0; i<newFiles.length; i++) {
      // find the sorted position for the file
      int j = 1;
      // Insertion after equal elements. For model [row0, a, c] and new b, j moves from 1 to 2 on a
      // and stops at c, giving [row0, a, b, c]. Entries must be Comparable.
      while (j < model.size() && ((Comparable)model.elementAt(j)).compareTo(newFiles[i]) <= 0)
        j++;
      model.insertElementAt(newFiles[i], j);
      changed = true;
    }
    changed = addFiles(changed);       // add the project files
    if (selVal != null && model.contains(selVal))
      fileList.setSelectedValue(selVal, changed);
  }

  /**
   * Tolerates a null file array from the folder listing.
   */
  void showFolder(ProjectFile dir) {
    // Lists dir rather than the host's working folder and clears the renderer's styling.
    // addAllFiles still matches project files against the host's working folder.
    DefaultListModel model = (DefaultListModel) fileList.getModel();
    StyledListCellRenderer renderer = (StyledListCellRenderer) fileList.getCellRenderer();
    model.clear();
    ProjectFile[] files = dir.listChildren(host.getOptionsPanel().isShowAllFiles(), dir);
    ProjectFile parent = dir.getParentEntry();
    if (parent == null) {
      parent = dir;
      parent.setDisplayName(TOP_LEVEL_LABEL);
    } else {
      parent.setDisplayName(PARENT_DIR_LABEL);
    }
    model.addElement(parent);
    if (files != null) {
      for (int i=0; i<files.length; i++) {
        model.addElement(files[i]);
      }
    }
    renderer.clearDisabled();
    renderer.clearItalic();
    addAllFiles();
    pathField.setText(dir.getPath());
  }

  void rebuildList() {
    DefaultListModel model = (DefaultListModel) fileList.getModel();
    StyledListCellRenderer renderer = (StyledListCellRenderer) fileList.getCellRenderer();
    ProjectFile dir = host.getWorkingDir();
    // Clears the selection before the model so the list does not keep a stale selected index.
    fileList.clearSelection();
    model.clear();
    renderer.clearDisabled();
    renderer.clearItalic();
    // now add the folder contents
    ProjectFile[] files = dir.listChildren(host.getOptionsPanel().isShowAllFiles(), dir);
    ProjectFile parent = dir.getParentEntry();
    if (parent == null) {
      parent = dir;
      parent.setDisplayName(TOP_LEVEL_LABEL);
    } else {
      parent.setDisplayName(PARENT_DIR_LABEL);
    }
    model.addElement(parent);
    if (files != null) {
      for (int i=0; i<files.length; i++) {
        addItem(files[i]);
      }
    }
    addAllFiles();      // add the project files
    pathField.setText(dir.getPath());
  }

  /**
   * Adds the project's out-of-date files that sit directly in the working folder and returns
   * changed, OR'ed with whether any were inserted. Without a project, nothing happens and changed
   * comes back unchanged.
   */
  boolean addFiles(boolean changed) {
    DefaultListModel model = (DefaultListModel) fileList.getModel();
    StyledListCellRenderer renderer = (StyledListCellRenderer) fileList.getCellRenderer();
    ProjectFile dirF = host.getProjectDir();
    ProjectFile dir = host.getWorkingDir();
    // add the project's files, if there is a project
    if (host.project != null) {
      // The italic set is rebuilt from the current out-of-date list, so files that are up to date
      // again lose their styling, even when the list is empty.
      renderer.clearItalic();
      Vector flist = host.project.collectOutOfDate();
      if (flist.size() > 0) {
        // get the files from the project
        for (int i=0; i<flist.size(); i++) {
          // Names from the project are resolved against the project folder, and their parent is
          // compared with the working folder.
          ProjectFile file = new ProjectFile(dirF, (String)flist.elementAt(i), dir);
          if (dir.equals(file.getParentFile())) {
            // only files in the current dir are listed
            if (!model.contains(file)) {
              // find the sorted position for the file
              int j = 1;
              while (j < model.size() && ((Comparable)model.elementAt(j)).compareTo(file) <= 0)
                j++;
              model.insertElementAt(file, j);
              changed = true;
            }
            // Registered italic even when already listed, because the italic set was just cleared.
            registerItem(file);
          }
        }
        fileList.repaint();
      }
    }
    return changed;
  }


  /**
   * Passes true, so the result is always true and is ignored.
   */
  void addAllFiles() {
    addFiles(true);
  }

  void addItem(Object item) {
    DefaultListModel model = (DefaultListModel) fileList.getModel();
    model.addElement(item);
  }

  /**
   * Also drops the italic mark, so the renderer does not keep styling for entries no longer shown.
   */
  void removeItem(Object item) {
    DefaultListModel model = (DefaultListModel) fileList.getModel();
    StyledListCellRenderer renderer = (StyledListCellRenderer) fileList.getCellRenderer();
    model.removeElement(item);
    renderer.removeItalic(item);
  }

  void registerItem(Object item) {
    StyledListCellRenderer renderer = (StyledListCellRenderer) fileList.getCellRenderer();
    renderer.addItalic(item);
  }


  void onPathEntered() {
    // check and go to folder
    ProjectFile dir = host.getProjectDir();
    // The text is first tried as a path by itself. If it is not absolute, it is re-resolved under
    // the project folder; for example, src becomes a child of the project folder.
    ProjectFile dirF = new ProjectFile(pathField.getText(), dir);
    if (!dirF.isAbsolute())
      dirF = new ProjectFile(dir, pathField.getText(), dir);
    if (dirF.exists()) {
      host.setWorkingDir(dirF);
    } else {
      EditorUtils.showTitledError(
        host.getContainer(), "Folder Not Found",
        new String[] {
          "Sorry, but the contents of the folder",
          "'"+pathField.getText()+"'",
          "can't be displayed, because the folder",
          "couldn't be found."
        }
      );
    }
  }


  protected JScrollPane listScroll;
  JList fileList;
  JTextField pathField;
  JTextField extraArgsField;
  JTextField javaArgsField;
  JLabel contentsLabel;
  JLabel extraArgsLabel;
  JLabel javaArgsLabel;
  JLabel folderLabel;

  /**
   * Deletion goes through the project with the shown folder's path as the folder; with no project
   * open nothing happens.
   */
  public void deleteSelected() {
    // Each selected entry's toString is sent as a file name, relative to the working folder's
    // path.
    Object [] selObj = fileList.getSelectedValues();
    String[] filesToDelete = new String[selObj.length];
    for (int i=0; i < filesToDelete.length; i++) {
      filesToDelete[i] = ((ProjectFile)selObj[i]).toString();
    }
    // delete the files
    if (host.project != null) {
      host.project.removeFiles(host.getWorkingDir().getPath(), filesToDelete, true);
      // The project's removeFiles is called with the true flag, then the list is patched.
      refreshContents();
    }
  }

}
