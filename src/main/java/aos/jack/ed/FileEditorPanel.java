/*
 * Edits one file entry, either in an embedded SourceEditorPanel or through an ExternalEditor
 * started from the "JDE.ExternalEditor" setting. The constructor chooses the mode once, and every
 * method then branches on whether editExternal is null. Text comes in through loadText and goes
 * out through writeFile. save resolves the target path and updates the entry's modified flag and
 * loadName, and revert reloads from loadName or from the backup file made on first open.
 * vetoableChange intercepts the frame's close and vetoes it when the user cancels or a save fails.
 * update, as an Observer callback, marks the entry modified while the embedded editor is dirty.
 */
package aos.jack.ed;

import aos.gui.InternalFrame;
import aos.gui.MainFrame;
import aos.jack.dicts.BAPI_FileObj;
import aos.jack.util.JackConfig;
import aos.other.SourceEditorPanel;
import aos.swing.util.PlatformDialog;
import aos.swing.util.PropertyDialog;
import aos.swing.util.Utils;
import aos.util.ConfigurationFile;
import aos.util.FileUtils;
import aos.util.Properties;
import aos.util.Support;

import bluej.editor.Editor;
import bluej.editor.EditorWatcherAdapter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

public class FileEditorPanel
       extends JPanel
	   implements VetoableChangeListener,
	              Observer {

	/**
	 * Created only when no external editor is in use, so after construction exactly one of
	 * textEditor and editExternal is non-null.
	 */
	protected SourceEditorPanel textEditor;
	protected OtherFile fileEntry;
	/**
	 * Holds the entry's modified flag as it was when the panel was built.
	 */
	protected boolean wasModified;
	protected JButton saveButton;

	/**
	 * Null selects embedded mode in every method; the constructor sets it back to null if the
	 * external editor cannot be prepared.
	 */
	protected ExternalEditor editExternal = null;

	protected static ConfigurationFile configuration = JackConfig.getInstance();

	/**
	 * Has an effect only in embedded mode. It clears the modified flag. The save button is
	 * disabled only when getRelativeName() is non-null; otherwise it keeps its current state.
	 */
	protected void refreshState() {
		if (editExternal == null) {
			fileEntry.setModified(false);
			if (textEditor != null)
				textEditor.setDirty(false);
			if (fileEntry.getRelativeName() != null)
				saveButton.setEnabled(false);
		}
	}

	/**
	 * In embedded mode this replaces the text and resets undo. In external mode it hands the
	 * contents to the external editor. If that fails and an embedded editor exists, editExternal is
	 * set to null, so later calls take the embedded branch.
	 */
	protected void loadText(File file) {
		try {
			if (editExternal==null) {

				textEditor.clear();
				textEditor.showText(
					FileUtils.readTextFileAsString(file),
					null,
					SourceEditorPanel.initialMessage(fileEntry.getRelativeName(), !textEditor.isReadOnly()));
				// Dropping undo history here stops undo from stepping back past the freshly loaded
				// text into the previous contents.
				textEditor.getUndoManager().discardAllEdits();
				textEditor.updateUndoControls();
				// Highlighting is switched off only for names that are neither Jack nor source
				// files; other files keep the editor's default.
				if (!SourceEditorPanel.isJackFile(fileEntry.getRelativeName()) &&
					!SourceEditorPanel.isSourceFile(fileEntry.getRelativeName()))
						textEditor.setSyntaxHighlighting(false);
			}
			else {
				try {
					// An IOException from reading the file is caught by the inner handler, so the
					// outer dialog is reached only from the embedded branch.
					editExternal.writeContents(FileUtils.readFileAsString(file));
					editExternal.start();
				}
				catch (IOException ioex) {
					System.err.println("Unable to run '"+editExternal.getCommandName()+"' --");
					System.err.println(ioex+"");
					if (textEditor != null)
						editExternal = null;
				}
			}
		}
		catch (IOException ioex) {
			PropertyDialog.show(JackEd.parentFrame(),
				TextEditPanel.resources,
				"error:externalEditor.load.error",
				"*ok", new String[] { ioex+"",});
		}
	}

	public FileEditorPanel(
		final InternalFrame frame,
		OtherFile fileEntry,
		String filename) {
		// The project may be null, and then the temp file for an unnamed entry is created with a
		// null directory argument.
		ProjectInfo project = (ProjectInfo)fileEntry.getData();
		final String projectName = project != null ? project.getSourceDir() : null;

		// Size defaults are 34 rows by 80 columns, read under keys prefixed with the application
		// name.
		int rows = Properties.getIntProperty(
			MainFrame.application+"FileEditor.rows", 34);
		int columns = Properties.getIntProperty(
			MainFrame.application+"FileEditor.cols", 80);

		this.fileEntry = fileEntry;
		this.wasModified = fileEntry.isModified();

		setLayout(new BorderLayout());

		String ext;
		if ((ext = configuration.getProperty("JDE.ExternalEditor")) != null) {
			try {
				editExternal = new ExternalEditor(ext) {
					// Code 2 saves. Code 1 closes the frame and then calls clearFrame on the entry.
					// Any other code is ignored.
					public void notify(int code) {
						if (code == 2)
							FileEditorPanel.this.save();
						else if (code == 1) {
							frame.attemptClose();
							FileEditorPanel.this.fileEntry.clearFrame();
						}
					}
				};
				System.err.println("EXT EDIT: "+filename);
				// An unnamed entry gets a temp file named with the "tmp-" prefix and "-unnamed"
				// suffix in the project's source directory.
				if (filename == null)
					editExternal.createTempFile("tmp-", "-unnamed", projectName);
				else
					editExternal.openFile(filename, null);
				editExternal.prepareCommand();
			}
			catch (IOException ioex) {
				System.err.println("Unable to run '"+editExternal.getCommandName()+"' --");
				System.err.println(ioex+"");
				// Clearing editExternal here makes the constructor fall through to building the
				// embedded editor below.
				editExternal = null;
			}
		}

		if (editExternal == null) {
			textEditor = new SourceEditorPanel(frame, rows, columns, true, "");
			add(textEditor, BorderLayout.CENTER);
			textEditor.setFont(MainFrame.textFont);
			// Each watcher action forwards to the frame or to this panel and returns 2.
			textEditor.setWatcher(new EditorWatcherAdapter() {
				public int closeAction(Editor caller) {
					frame.doDefaultCloseAction();
					return 2;
				}
				public int saveAction(Editor caller) {
					FileEditorPanel.this.save();
					return 2;
				}
				public int reloadAction(Editor caller) {
					FileEditorPanel.this.revert();
					return 2;
				}
			});
		}

		if (filename != null) {
			loadText(new File(filename));
			// keep a backup copy of the original contents
			if (fileEntry.oos0CzMv==null && fileEntry.getRelativeName()!=null) {
				fileEntry.oos0CzMv = new File(fileEntry.getRelativeName()+".bak");
				if (!fileEntry.oos0CzMv.isAbsolute())
					fileEntry.oos0CzMv = new File(
						EditorUtils.resolveInProjectDir(project, fileEntry.oos0CzMv.getPath()));
				fileEntry.oos0CzMv.delete();
				writeFile(fileEntry.oos0CzMv);
			}
		}
		else if (editExternal != null) {
			// With no filename in external mode, the initial text comes from the file returned by
			// getFile().
			loadText(editExternal.getFile());
		}

		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());

		JButton closeButton = new JButton(
			TextEditPanel.resources.getStringProperty("controls.close.button.label"));

		// In external mode the save button carries the commit label, an extra edit button restarts
		// the external editor, and close only attempts to close. In embedded mode close saves
		// first and closes only if save returns true.
		if (editExternal != null) {
			saveButton = new JButton(
				TextEditPanel.resources.getStringProperty("controls.commit.button.label"));
			JButton executeButton = new JButton(
				TextEditPanel.resources.getStringProperty("controls.edit.button.label"));
			box.add(executeButton);
			box.add(Box.createHorizontalStrut(16));
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					frame.attemptClose();
				}
			});
			executeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					try {
						// Failures to restart the external editor are ignored.
						editExternal.start();
					}
					catch (Exception ex) {
					}
				}
			});
		}
		else {
			saveButton = new JButton(
				TextEditPanel.resources.getStringProperty("controls.save.button.label"));
			closeButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ev) {
					if (FileEditorPanel.this.save())
						frame.attemptClose();
				}
			});
		}
		JButton revertButton = new JButton(
			TextEditPanel.resources.getStringProperty("controls.revert.button.label"));
		// Shares the close label and always attempts to close without saving first.
		JButton cancelButton = new JButton(
			TextEditPanel.resources.getStringProperty("controls.close.button.label"));

		box.add(saveButton);
		box.add(Box.createHorizontalStrut(16));
		box.add(revertButton);
		box.add(Box.createHorizontalStrut(16));
		box.add(cancelButton);

		// The save result is ignored here; a failed write has already been reported by writeFile's
		// dialog.
		saveButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				FileEditorPanel.this.save();
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				frame.attemptClose();
			}
		});
		revertButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {
				FileEditorPanel.this.revert();
			}
		});

		// The button row and the default button are attached only in external mode.
		if (editExternal != null) {
			box.add(Box.createHorizontalGlue());
			add(box, BorderLayout.SOUTH);
			frame.getRootPane().setDefaultButton(closeButton);
		}
		refreshState();
	}

	public void revert() {
		int selected = Utils.yesNoCancelDialog(MainFrame.mainFrame,
			TextEditPanel.resources.
				getStringProperty("dialog.revert.title.text", "Revert File"),
			TextEditPanel.resources.
				getStringProperty("dialog.revert.message.text", "Revert to last saved or original?"),
			3,
			TextEditPanel.resources.
				getStringProperty("dialog.revert.cancel.button.label", "Cancel"),
			TextEditPanel.resources.
				getStringProperty("dialog.revert.original.button.label", "Original"),
			TextEditPanel.resources.
				getStringProperty("dialog.last.original.button.label", "Last Saved"));
		// Selection 0 reloads the last saved file recorded in loadName. Selection 1 reloads the
		// backup. Any other selection, or a missing file, leaves the text as it is.
		if (selected==0 && fileEntry.loadName!=null) {
			loadText(new File(fileEntry.loadName));
			refreshState();
			return;
		}
		if (selected==1 && fileEntry.oos0CzMv!=null) {
			loadText(fileEntry.oos0CzMv);
			// Marking the reloaded backup dirty lets update(null, null) flag the entry modified
			// and enable saving, since it differs from what is on disk.
			if (textEditor != null)
				textEditor.setDirty(true);
			update(null, null);
			return;
		}
	}

	/**
	 * Returns false when the entry has no project or the file chooser is cancelled. If assignFile
	 * rejects the chosen file, save() calls itself to ask again; it returns only after a file is
	 * accepted or the chooser is cancelled.
	 */
	protected boolean save() {
		ProjectInfo project = (ProjectInfo)fileEntry.getData();
		int previous = 0;
		int quantity = 0;
		if (project == null) {
			System.err.println("Unable to save: no project info in "+Support.toString(this));
			return false;
		}
		String filename = null;
		String original = fileEntry.getRelativeName();
		File file;
		if (original == null) {
			String chosen;
			// filename is still null here, so the chooser starts with no preselected name.
			if ((chosen = EditorUtils.chooseFileIn(
				JackEd.mainWindow, project,
				TextEditPanel.resources.getStringProperty("fileChooser.saveFile.action.text", "Save"),
				TextEditPanel.resources.getStringProperty("fileChooser.saveFile.object.text", "File"),
				null, filename, null)) == null)
					return false;
			file = new File(chosen);
			if (!fileEntry.assignFile(file))
				return save();
		}
		else {
			// A relative name is resolved against the project directory; an absolute one is used
			// as is.
			file = new File(fileEntry.getRelativeName());
			if (!file.isAbsolute())
				file = new File(
					EditorUtils.resolveInProjectDir(project, fileEntry.getRelativeName()));
		}
		// With an external editor and a named entry, ok is true without calling writeFile; in
		// every other case writeFile's result decides.
		boolean ok = (editExternal != null && original != null) ||
			writeFile(file);
		if (ok) {
			fileEntry.setModified(false);
			if (editExternal == null)
				refreshState();
			else
				editExternal.setChanged(false);
			// Recording the resolved path makes the next revert with selection 0 reload this saved
			// file.
			fileEntry.loadName = EditorUtils.resolveInProjectDir(project, fileEntry.getRelativeName());
			// For an entry being removed, the project's file object is looked up by filename,
			// added if absent, and then redistributed.
			if (fileEntry.isRemoving()) {
				BAPI_FileObj foo =
					project.getFileObjByName(fileEntry, fileEntry.filename);
				if (foo == null)
					foo = JackEd.instance.project.addFile(fileEntry);
				foo.obj = JackEd.instance.project.distributeFile(fileEntry, foo, false);
			}
		}
		return ok;
	}

	public boolean writeFile(File file) {
		// Returns false for a null file, for embedded mode with no editor, or after showing the
		// write-error dialog on an IOException.
		if (file == null) return false;
		try {
			if (editExternal == null) {
				if (textEditor == null) return false;
				FileUtils.writeFileFromString(file, textEditor.getText());
			}
			else
				FileUtils.writeFileFromString(file, editExternal.readContents());
			return true;
		}
		catch (IOException ioex) {
			PropertyDialog.show(JackEd.parentFrame(),
				TextEditPanel.resources,
				"error:externalEditor.write.error",
				"*ok", new String[] { ioex+"",});
			return false;
		}
	}

	public void vetoableChange(PropertyChangeEvent evt)
	 throws PropertyVetoException {
		// Only a change of "closed" to Boolean.TRUE is examined; every other property change
		// passes.
		if (!evt.getPropertyName().equals("closed") ||
			evt.getNewValue()!=Boolean.TRUE)
				return;
		// An unnamed entry that is not already being removed asks the user. Choice 1 saves and
		// vetoes if that fails, choice 2 removes the entry from the container found under
		// "ContainerDesc.other", and anything else vetoes. This path returns without calling
		// clearFrame.
		if (fileEntry.filename == null) {
			if (!fileEntry.isRemoving()) {
				int i = EditorUtils.showPropertyDialog("question:confirm.unnamed.file.close",
					"*yes=save no=remove cancel");
				switch (i) {
				case 1:
					if (!save()) {
						fileEntry.setModified(true);
						throw new PropertyVetoException("failed", evt);
					}
					break;
				case 2:
					ContainerObject cont = EditorUtils.findContainerOf(
						"ContainerDesc.other", fileEntry);
					if (cont != null)
						cont.rm(fileEntry);
					break;
				default:
					throw new PropertyVetoException("failed", evt);
				}
			}
			return;
		}
		// When neither the entry nor the active editor reports changes, the frame is cleared and
		// the close goes ahead with no prompt.
		if (editExternal == null ?
				(!fileEntry.isModified() &&
					(textEditor == null || !textEditor.isDirty()))
			: (!fileEntry.isModified() && !editExternal.hasChanged())) {
			fileEntry.clearFrame();
			return;
		}

		String id = fileEntry.filename == null ?
			TextEditPanel.resources.
				getStringProperty("dialog.saveOrDiscard.newfile.text", "An unnamed file") :
			fileEntry.getRelativeName();

		int ret = PlatformDialog.show(this, true, false,
			TextEditPanel.resources,
			"warning:saveOrDiscard",
			new Object[] { "apply", },
			new Object[] { "discard", },
			null, "*cancel", new String[] { id, },
			null, null, null);
		// Result 1 saves and vetoes on failure. Result 0 vetoes as cancelled. Any other result
		// falls through to clearFrame, discarding the edits.
		if (ret == 1) {
			if (!save()) {
				fileEntry.setModified(true);
				throw new PropertyVetoException("failed", evt);
			}
		}
		else if (ret == 0 || ret == 0)
			throw new PropertyVetoException("cancelled", evt);

		fileEntry.clearFrame();
	}

	public void onShow() {}

	public void onHide() {}

	public void onClosed() {}

	public boolean hasFocus() {
		// An external editor always counts as focused, since its window is outside this panel.
		if (editExternal != null)
			return true;
		if (textEditor == null)
			return false;
		return textEditor.hasFocus();
	}

	/** Cut, copy and paste of the embedded editor (Edit menu); none with an external editor. */
	public void cut() {
		if (textEditor != null)
			textEditor.getTextPane().cut();
	}

	public void copy() {
		if (textEditor != null)
			textEditor.getTextPane().copy();
	}

	public void paste() {
		if (textEditor != null)
			textEditor.getTextPane().paste();
	}

	public void update(Observable obs, Object obj) {
		// Only sets the modified state, never clears it; clearing is left to refreshState after a
		// save or reload.
		if (editExternal == null) {
			if (textEditor.isDirty()) {
				fileEntry.setModified(true);
				saveButton.setEnabled(true);
			}
		}
	}
}
