/*
 * Lets the user edit the val of a Text, either in an embedded SourceEditorPanel or, when config
 * property JDE.ExternalEditor is set and the editor starts, in an external editor process working
 * on a file. The constructor picks the mode, and externalEditor being null selects the embedded
 * path in every later method that reads or sets changes. save reads the text back, optionally adds
 * a newline, warns when the Text changed since this panel last saved, and then gives panel and
 * Text the same change time. Frame closes reach vetoableChange, which asks confirmClose unless
 * skipConfirm is set.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.gui.InternalFrame;
import aos.gui.MainFrame;
import aos.jack.util.HasChangeTime;
import aos.jack.util.JackConfig;
import aos.other.SourceEditSession;
import aos.other.SourceEditorPanel;
import aos.swing.util.PlatformDialog;
import aos.util.ConfigurationFile;
import aos.util.PlatformPropertyResources;
import aos.util.Properties;
import aos.util.PropertyResources;
import aos.util.StringUtils;

import bluej.editor.Editor;
import bluej.editor.EditorWatcherAdapter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class TextEditPanel extends JPanel implements
  VetoableChangeListener, Observer, HasChangeTime {

  /**
   * When set, save appends one platform line separator to non-empty text that ends in neither \r
   * nor \n.
   */
  public boolean ensureNewline = false;

  protected InternalFrame frame;
  protected Text text;
  protected JButton applyButton;
  protected boolean skipConfirm = false;
  /**
   * Time of this panel's last recorded save; save compares the Text's own change time against it.
   */
  protected long changeTime;
  protected SourceEditorPanel editor;
  public static int defaultRows = 30;
  public static int defaultColumns = 80;
  public ExternalEditor externalEditor = null;

  public static PropertyResources
    resources = new PropertyResources
       ("aos/jack/ed/resources/TextEditPanel-i18n");
  public static PlatformPropertyResources
    platformResources = new PlatformPropertyResources
       ("aos/jack/ed/resources/TextEditPanel");

  protected static ConfigurationFile config = JackConfig.getInstance();

  public TextEditPanel(InternalFrame frame, Base text) {
    this(frame, text, defaultRows, defaultColumns, true, null);
  }

  public TextEditPanel(InternalFrame frame, Base text, int rows, int columns) {
    this(frame, text, rows, columns, true, null);
  }

  public TextEditPanel(InternalFrame frame, Base text, int rows, int columns,
                       boolean editable) {
    this(frame, text, rows, columns, editable, null);
  }

  /**
   * txt must be a Text, and its getData(), when not null, a ProjectInfo whose source directory is
   * passed on for the temp file; otherwise the casts throw ClassCastException.
   */
  public TextEditPanel(InternalFrame frame, Base txt,
                       int rows, int columns,
                       boolean editable,
                       String label) {

    text = (Text) txt;
    String initialContent = text.val;

    this.frame = frame;

    ProjectInfo dataObj = (ProjectInfo) text.getData();
    String directory = dataObj != null ? dataObj.getSourceDir() : null;

    JButton doneButton = new JButton
       (resources.getStringProperty("controls.done.button.label"));
    JButton closeButton = new JButton
       (resources.getStringProperty("controls.close.button.label"));
    Box buttonBox = Box.createHorizontalBox();

    setLayout(new BorderLayout());

    // Any IOException while creating, preparing or starting the external editor prints a message
    // and nulls externalEditor, so the rest of the constructor builds the embedded editor instead.
    String editorCommand = config.getProperty("JDE.ExternalEditor");
    if (editorCommand != null) {
      try {
        externalEditor = new ExternalEditor(editorCommand) {
            // Event 2 saves; event 1 closes without a prompt, but only while skipConfirm is false.
            public void notify(int event) {
              if (event == 2) save();
              else if (event == 1 && ! skipConfirm) {
                text.stopEditing();
                closeWithoutConfirm();
              }
            }
          };

        // Without a label the frame title goes into the temp file name with spaces, colons and
        // both slashes turned into dashes: a title "Plan: a/b" gives prefix "JACK-Plan--a-b-" and
        // suffix ".jack" when the system properties are unset.
        if (label == null) {
          String str = frame.getTitle();
          str = str.replace(' ', '-');
          str = str.replace(':', '-');
          str = str.replace('/', '-');
          str = str.replace('\\', '-');

          // The external file gets platform line separators; the embedded path below converts to
          // Unix separators instead.
          initialContent = StringUtils.convertUnixToCurrentLineSeparator(initialContent);

          externalEditor.createTempFile(System.getProperty
                                  ("JDE.ExternalEditorPrefix", "JACK")
                                  +"-"+str+"-",
                                  System.getProperty
                                  ("JDE.ExternalEditorPostfix", ".jack"),
                                  initialContent,
                                  directory
                                  );
        } else externalEditor.openFile(label, initialContent);

        externalEditor.prepareCommand();
        externalEditor.start();
      } catch (IOException ioe) {
        System.err.println
          ("Unable to run '" + externalEditor.getCommandName() + "' --");
        System.err.println(ioe + "");
        externalEditor = null;
      }
    }

    buttonBox.add(Box.createHorizontalGlue());

    if (externalEditor == null) {
      if (editable) {
        applyButton = new JButton
           (resources.getStringProperty("controls.apply.button.label"));
      }
      Box box = Box.createHorizontalBox();

      initialContent = StringUtils.convertCurrentToUnixLineSeparator(initialContent);

      editor = new SourceEditorPanel(frame, rows, columns,
                                              initialContent, editable);
      // A close request from inside the editor goes to the frame's default close action; a save
      // request calls save().
      editor.setWatcher(new EditorWatcherAdapter() {
          public int closeAction(Editor theEditor) {
            frame.doDefaultCloseAction();
            return 2;
          }

          public int saveAction(Editor theEditor) {
            save();
            return 2;
          }
        });

      add(box, "North");
      add(editor, "Center");

      editor.setFont(MainFrame.textFont);
      // Plain text is shown without syntax highlighting.
      editor.setSyntaxHighlighting(!text.isPlainText);
    } else {
      Box box = null;
      JButton loadButton;
      if (editable) {
        if (externalEditor == null) {
          applyButton = new JButton
            (resources.getStringProperty("controls.commit.button.label"));
        } else {
          applyButton = new JButton
            (resources.getStringProperty("controls.load.button.label"));
        }
        // Edit, or View when not editable, reopens the external editor through restartIfConfirmed.
        loadButton = new JButton
           (resources.getStringProperty("controls.edit.button.label"));
      } else {
        loadButton = new JButton
           (resources.getStringProperty("controls.view.button.label"));
      }

      buttonBox.add(loadButton);
      buttonBox.add(Box.createHorizontalStrut(20));

      // The kill button is offered only when JackEd.debugMode is set.
      if (JackEd.debugMode) {
        JButton killButton = new JButton("Kill Editor");

        buttonBox.add(killButton);
        buttonBox.add(Box.createHorizontalStrut(20));
        killButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
              externalEditor.kill();
            }
          });
      }

      loadButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent evt) {
            externalEditor.restartIfConfirmed();
          }
        });
    }
    // Done stays the default button unless the panel is editable with an external editor: then
    // Apply is added and made the default, or, when JDE.ExternalEditorLoadOnWrite is true, no
    // Apply is shown and Close becomes the default.
    JButton defaultButton = doneButton;
    if (editable) {
      if (externalEditor != null) {
        if (!Properties.getBooleanProperty
            ("JDE.ExternalEditorLoadOnWrite", false)) {
          buttonBox.add(applyButton);
          buttonBox.add(Box.createHorizontalStrut(20));
          defaultButton = applyButton;
        } else {
          defaultButton = closeButton;
        }
      }
    }
    if (externalEditor != null) {
      buttonBox.add(closeButton);
    }

    buttonBox.add(Box.createHorizontalGlue());

    add(buttonBox, "South");

    frame.getRootPane().setDefaultButton(defaultButton);

    if (editable) {
      doneButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            // The frame is asked to close only when save returns true.
            if (save()) frame.attemptClose();
          }
        });

      applyButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            save();
          }
        });
    }

    closeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          cancel();
        }
      });

    // In embedded mode Apply starts disabled; update enables it once the editor is dirty.
    if (externalEditor == null) {
      if (applyButton != null) applyButton.setEnabled(false);
    }
    frame.pack();
  }

  public void cancel() {
    // Cleared so that vetoableChange still asks before closing. The changes are then discarded,
    // unless the close is refused.
    skipConfirm = false;
    text.stopEditing();
    if (!frame.attemptClose()) return;
    text.dispose();
    text.discardChanges();
  }

  /**
   * skipConfirm stays true afterwards, so later close events skip the prompt and the external
   * editor's event 1 is ignored.
   */
  public void closeWithoutConfirm() {
    skipConfirm = true;
    frame.attemptClose();
    text.dispose();
  }

  protected boolean save() {
    // In external mode readText also marks the editor changed when the file differs from the
    // stored text.
    text.val = readText();
    // With an external editor on a SourceEditSession, text that JALFile.isLoadable rejects is kept
    // in text.val and true is returned without the later checks or timestamps.
    if (externalEditor != null &&
        text instanceof SourceEditSession)
      if (!JALFile.isLoadable(text.val)) return true;

    if ((ensureNewline) && (text.val.length() > 0) &&
        ("\r\n".indexOf(text.val.charAt(text.val.length() - 1)) < 0)) {
      // println writes the platform line separator, for example \n on Unix or \r\n on Windows.
      ByteArrayOutputStream line = new ByteArrayOutputStream();

      new PrintWriter(line, true).println();
      text.val += line.toString();
      text.setModified(true);
    }

    // A newer change time on the Text means it changed after this panel's last save; only dialog
    // result 1 continues, any other answer aborts with false.
    if (text.getChangeTime() > getChangeTime()) {
      int ret = EditorUtils.showPropertyDialogWithArg
         ("warning:component.text.outofdate",
          "yes=accept no=reject", text.lab);

      switch (ret) {
        case 1:
          break;
        default:
          return false;
      }
    }

    if (! text.canSave()) return false;

    if (externalEditor == null) {
      if (applyButton != null) applyButton.setEnabled(false);
    }

    // Only when there are unsaved edits and text.setModified(true) returns true is the panel's
    // flag cleared and one timestamp given to both, so the next save sees no conflict.
    if (isModified() && text.setModified(true)) {
      setModified(false);
      setChangeTime(System.currentTimeMillis());
      text.setChangeTime(changeTime);
    }

    return true;
  }

  public void vetoableChange(PropertyChangeEvent e)
   throws PropertyVetoException
  {
    // Reacts only to "closed" being set to the Boolean.TRUE instance; the != compares identity,
    // not value.
    if (!(e.getPropertyName().equals("closed")) ||
        (e.getNewValue() != Boolean.TRUE))
      return;

    // 2 means the user cancelled the close
    if (skipConfirm || confirmClose() != 2) {
      text.dispose();
    } else {
      throw new PropertyVetoException("cancelled", e);
    }
  }

  /**
   * Returns 1 when nothing changed. Dialog result 0 becomes 2, the cancel code vetoableChange
   * checks; result 1 saves first and also becomes 2 if changes remain, for example after save
   * returned false; any other result passes through.
   */
  public int confirmClose()
  {
    int ret;

    if (!isModified()) {
      return 1;
    }

    ret = PlatformDialog.show
       (frame, true, false, resources, "warning:confirm",
       new Object[] { "apply" },
       new Object[] { "discard" }, null, "*cancel",
       new String[] { text.lab }, null, null, null);
    switch (ret) {
      case 0:
        return 2;
      case 1:
        save();
        if (isModified()) {
          return 2;
        }
        return ret;
    }
    return ret;
  }

  public void setChangeTime(long changeTime) {
    this.changeTime = changeTime;
  }

  public long getChangeTime() {
    return changeTime;
  }

  public void onOpen() { }

  public void onClose() { }

  public void onFocus() { }

  public boolean hasFocus() {
    // Only the embedded editor can report focus.
    return externalEditor == null ? editor.hasFocus() : false;
  }

  /** Cut, copy and paste of the embedded editor (Edit menu). */
  public void cut() { editor.getTextPane().cut(); }

  /**
   * Like cut and paste, this needs the embedded editor, which is created only when externalEditor
   * is null.
   */
  public void copy() { editor.getTextPane().copy(); }

  public void paste() { editor.getTextPane().paste(); }

  /**
    Check if the text has changed since the last save.

    @return true if the text has been modified, false otherwise.
  */
  public boolean isModified() {
    if (externalEditor != null) {
      // In external mode the changed flag is the external editor's, set by readText or
      // setModified.
      return externalEditor.hasChanged();
    }
    return editor.isDirty();
  }

  /** Set modified mode.
  */
  public void setModified(boolean modified) {
    if (externalEditor == null) {
      editor.setDirty(modified);
    } else {
      externalEditor.setChanged(modified);
    }
  }

  /** Read the current text from the editor.
  */
  protected String readText() {
    if (externalEditor == null) return editor.getText();
    String rval = text.val;
    try {
      rval = externalEditor.readContents();
    } catch (IOException ex) {
      System.err.println
         (resources.getStringProperty
         ("externalEditor.read.error.text",
          "Unable to read from externally edited file"));
    }
    // On a read error rval keeps the stored text, so nothing counts as changed.
    if (!rval.equals(text.val)) externalEditor.setChanged(true);
    return rval;
  }

  /**
   * Observer callback: in embedded mode it enables Apply once the editor is dirty; it never
   * disables it, which is left to save.
   */
  public void update(Observable o, Object arg) {
    if (externalEditor == null) {
      if (editor.isDirty() && applyButton != null)
        applyButton.setEnabled(true);
    }
  }
}
