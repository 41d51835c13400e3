/*
 * Replacement for the BlueJ editor classes (bluej.editor.moe.MoeEditorPanel): a text pane
 * (the jedit-syntax text area, which colours the text with the token marker) with a modified
 * flag, read-only mode, undo, a toolbar whose buttons call the watcher, and a status line.
 * Only the members the project calls.
 */
package bluej.editor.moe;

import bluej.Config;
import bluej.editor.Editor;
import bluej.editor.EditorWatcherAdapter;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.BadLocationException;
import javax.swing.undo.UndoManager;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.SyntaxDocument;
import org.syntax.jedit.tokenmarker.TokenMarker;

public class MoeEditorPanel extends JPanel implements Editor {
    private final JEditTextArea textPane = new JEditTextArea();
    private final UndoManager undoManager = new UndoManager();
    private final JLabel status = new JLabel(" ");
    private JButton undoButton, redoButton;
    private EditorWatcherAdapter watcher;
    private boolean modified = false;

    /**
     * The toolbar holds the actions named, space separated, by the resource toolbarKey; a
     * button's label is the resource "name.label". The resources also become the labels of
     * Config. The title, isCode, showLineNumbers, flag and extra arguments are not used here.
     */
    public MoeEditorPanel(String title, boolean isCode, EditorWatcherAdapter watcher,
                          boolean showToolbar, boolean showLineNumbers, boolean flag,
                          String toolbarKey, Properties resources, Object extra) {
        super(new BorderLayout());
        this.watcher = watcher;
        // the text area's defaults hold one document for every text area; each editor has its own
        textPane.setDocument(new SyntaxDocument());
        Config.labels.putAll(resources);
        if (showToolbar) {
            JToolBar toolbar = new JToolBar();
            toolbar.setFloatable(false);
            StringTokenizer st = new StringTokenizer(resources.getProperty(toolbarKey, ""));
            while (st.hasMoreTokens()) {
                toolbar.add(createButton(st.nextToken(), resources));
            }
            add(toolbar, BorderLayout.NORTH);
        }
        add(textPane, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        textPane.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { modified = true; }
            public void removeUpdate(DocumentEvent e) { modified = true; }
            public void changedUpdate(DocumentEvent e) { }
        });
        textPane.getDocument().addUndoableEditListener(new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                undoManager.addEdit(e.getEdit());
                updateUndoControls();
            }
        });
        updateUndoControls();
    }

    private JButton createButton(final String action, Properties resources) {
        JButton button = new JButton(resources.getProperty(action + ".label", action));
        if (action.equals("undo")) undoButton = button;
        if (action.equals("redo")) redoButton = button;
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doAction(action);
            }
        });
        return button;
    }

    /** Runs a toolbar action: undo, redo, or save, reload and close through the watcher. */
    void doAction(String action) {
        if (action.equals("undo") && undoManager.canUndo()) undoManager.undo();
        else if (action.equals("redo") && undoManager.canRedo()) undoManager.redo();
        else if (action.equals("save")) watcher.saveAction(this);
        else if (action.equals("reload")) watcher.reloadAction(this);
        else if (action.equals("close")) watcher.closeAction(this);
        updateUndoControls();
    }

    /** The text pane takes the focus whenever the frame holding the editor is activated. */
    public void setFocus(JInternalFrame frame) {
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            public void internalFrameActivated(InternalFrameEvent e) {
                textPane.requestFocusInWindow();
            }
        });
    }

    public void setWatcher(EditorWatcherAdapter watcher) {
        this.watcher = watcher;
    }

    /** Shows the text unmodified, the caret at its start, and the message in the status line. */
    public void showText(String text, String fileName, String message) {
        textPane.setText(text);
        textPane.setCaretPosition(0);
        status.setText(message);
        modified = false;
    }

    public void clear() {
        textPane.setText("");
    }

    /** Inserts the text at the caret (even when read-only); caretBack puts the caret at the start. */
    public void insertText(String text, boolean caretBack) {
        try {
            textPane.getDocument().insertString(textPane.getCaretPosition(), text, null);
        }
        catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
        if (caretBack) textPane.setCaretPosition(0);
    }

    public String getText() {
        return textPane.getText();
    }

    public JEditTextArea getTextPane() {
        return textPane;
    }

    public boolean hasFocus() {
        return textPane.hasFocus();
    }

    /** In read-only mode the text area refuses the user's edits. */
    public void setReadOnly(boolean readOnly) {
        textPane.setEditable(!readOnly);
    }

    public boolean isReadOnly() {
        return !textPane.isEditable();
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public TokenMarker getTokenMarker() {
        return textPane.getTokenMarker();
    }

    public void setTokenMarker(TokenMarker marker) {
        textPane.setTokenMarker(marker);
        textPane.repaint();
    }

    public UndoManager getUndoManager() {
        return undoManager;
    }

    public void updateUndoControls() {
        if (undoButton != null) undoButton.setEnabled(undoManager.canUndo());
        if (redoButton != null) redoButton.setEnabled(undoManager.canRedo());
    }
}
