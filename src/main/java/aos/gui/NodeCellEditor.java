package aos.gui;

import aos.swing.dnd.SimpleDnD;

import java.awt.Color;
import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Specialized editor for a JTree.  The node can provide a list of choices,
 * or allow just typed-in editing.  Starts an edit session on a second
 * single click that comes 0.5 to 1 second after the first one.
 */
public class NodeCellEditor implements TreeCellEditor {

    /**
     * Colors used internally.
     */
    public final static Color BG = new Color(245, 245, 150);

    private static final int UNUSED_SIZE = 6;

    /** Minimum double-click time.  */
    private static final int MIN_CLICK_GAP_MS = 500;

    /** Maximum double-click time.  */
    private static final int MAX_CLICK_GAP_MS = 1000;

    /** Disable D&D this long after we lock on a double click. */
    private static final int DND_VETO_MS = 250;

    /** Listeners. */
    Vector listeners = new Vector();

    /** The most-recently-used editor component.  */
    Component editorComponent;

    /** true when editing in progress.  */
    boolean editing = false;

    /** The tree. */
    JTree tree;

    /** Local handle on a renderer.  */
    NodeCellRenderer renderer;

    /** False while text is set without validation.  */
    boolean validating = true;

    /** The node being edited.  */
    DefaultNode editingNode;

    /** More specific edit handler.  */
    EditableName editableName;

    /**
     * The original string for the data in the editor.
     * Used to test for changes.
     */
    String originalValue;

    /** Time of first single click, or -1.  */
    long firstClickTime = -1;

    /**
     * x position of first single click.
     * When firstClickTime is -1 this position is ignored.
     */
    int pressX;

    /** Like pressX.  */
    int pressY;

    /** Component to petition the focus on.  */
    Component focusComponent = null;

    /**
     * Declared for easy retrieval of typed input.
     */
    JComponent activeEditor = null;

    /** Local references to subcomponents.  */
    EditorComboBox comboEditor;

    /** Local references to subcomponents.  */
    EditorTextField textEditor;

    /** Local references to subcomponents.  */
    Box editorBox;
    JLabel iconLabel;

    /** Text to use if a new editor is opened up immediatly.  */
    String pendingText = null;

    static String[] choices = { "First", "Second" };

    /**
     * Constructor.
     *
     * @param tree The tree to edit.
     * @param renderer The renderer for the tree, used to borrow its idea
     *   of proper sizes and colors.
     */
    public NodeCellEditor(DefaultTree tree, NodeCellRenderer renderer) {
        this.renderer = renderer;
        this.tree = tree;

        textEditor = new EditorTextField();
        comboEditor = new EditorComboBox(choices);

        // Build the editorComponent.
        editorBox = Box.createHorizontalBox();
        iconLabel = new JLabel("");
        editorBox.add(iconLabel);
        editorBox.add(textEditor);
    }

    /**
     * For to test on mouse clicks.
     */
    public boolean isEditing() {
        return editing;
    }

    /**
     * True if the edit window has the focus.
     */
    public boolean componentHasFocus() {
        if ( focusComponent == null )
            return false;
        return focusComponent.hasFocus();
    }

    /**
     * Absorb a key char to see if it terminates editing
     *
     * @param event The event to interpet
     * @return true if the event was absorbed
     */
    public boolean handleKeyEvent(KeyEvent event) {
        // Only KEY_PRESSED counts, so the matching KEY_TYPED and KEY_RELEASED events for Escape or
        // Enter fall through to normal processing instead of ending the session twice.
        if (event.getKeyChar() == KeyEvent.VK_ESCAPE 
                && event.getID() == KeyEvent.KEY_PRESSED) {
            cancelEdits();
            return true;
        }

        if (event.getKeyChar() == KeyEvent.VK_ENTER
                && event.getID() == KeyEvent.KEY_PRESSED) {
            commitEdit();
            return true;
        }
        return false;
    }

    /**
     * Cancel in-progress edits.
     */
    public void cancelEdits() {
        // Cancel discards the typed text: listeners are told editing stopped without setValue
        // being called.
        editing = false;
        fireEditingStopped();
    }

    /**
     * Commit in-progress edits.
     *
     * @return true if the value is allowed.
     */
    public boolean commitEdit() {
        // editing stays true when the node refuses the value, so the session remains open for
        // another try.
        if (commitValue()) {
            editing = false;
            return true;
        }
        return false;
    }


    /**
     * Inform listeners that an edit session has ended.
     */
    protected void fireEditingStopped() {
        editing = false;
        if (listeners.size() > 0) {
            ChangeEvent evt = new ChangeEvent(this);
            // Listeners are notified last-added first, walking backwards so a listener that
            // removes itself during the call does not shift an unvisited index.
            for (int i = listeners.size() - 1; i >= 0; --i) {
                ((CellEditorListener) listeners.elementAt(i)).editingStopped(evt);
            }
        }

    }

    public Component getTreeCellEditorComponent(JTree dumb, Object val,
        boolean isSelected, boolean expanded, boolean leaf, int row) {
        // The tree must hold DefaultNode values; any other node type fails this cast.
        editingNode = (DefaultNode) val;

        if (editingNode.getData() instanceof EditableName)
            editableName = (EditableName) editingNode.getData();
        else
            editableName = null;

        // Negative and type 1 use the text field; every other type uses the combo box.
        int etype = editingNode.editorType();

        // Configure icon.
        renderer.getTreeCellRendererComponent(dumb, val,
            isSelected, expanded, leaf, row, true);
        // Rendering the node first makes the renderer hold the icon and label text that are copied
        // onto iconLabel.
        iconLabel.setIcon(renderer.iconLabel.getIcon());
        if (!(editingNode.getData() instanceof EditableName.Label))
            iconLabel.setText(renderer.labelText);
        else
            iconLabel.setText("");

        // Remove any old components.
        if (textEditor != null)
            editorBox.remove(textEditor);
        if (comboEditor != null)
            editorBox.remove(comboEditor);
        // Both possible editors are removed first so the box only ever holds the icon plus one
        // editor.
        editorBox.invalidate();

        // Configure the editor; type 1 and negative types use the text field.
        if (etype < 0 || etype == 1) {
            editorComponent = activeEditor = textEditor;
            focusComponent = textEditor;

            String ival = null;

            if (editableName != null)
                ival = editableName.getValue();
            else
                ival = editingNode.getValue();

            if (ival == null)
                ival = "";
            // originalValue is captured before pendingText replaces the shown text, so a retried
            // refused value is still compared against the node's real value.
            originalValue = ival;

            if (pendingText != null)
                ival = pendingText;  // From a previously failed edit.

            int len = ival.length();

            // The initial value bypasses verifyValue, so a stored value the verifier would reject
            // still loads.
            textEditor.setTextWithoutValidation(ival);

            // Width is clamped to 10..22 columns: a 3-char value gets 10, a 15-char value 15, a
            // 40-char value 22.
            textEditor.setColumns(
                (len > 22 ? 22 : (len < 10 ? 10 : len)));
        } else {
            // Choice editor.
            editorComponent = activeEditor = comboEditor;
            // Focus goes to the combo's inner editor component, since that is what receives
            // keystrokes and carries the key listener.
            focusComponent = comboEditor.getEditor().getEditorComponent();

            // Make sure the items are right.
            comboEditor.setItems(editingNode.getChoices());

            // Set current place...
            String ival = editingNode.getValue();

            if (ival == null)
                ival = "";
            originalValue = ival;

            if (pendingText != null)
                ival = pendingText;  // From a previously failed edit.

            // A current value that is not among the choices is added to the list so it can still
            // be shown as selected.
            comboEditor.selectOrAdd(ival);
            // Types 2 and 4 allow typed-in values.
            comboEditor.setEditable(etype == 2
                || etype == 4);

            // Fix colors.
            focusComponent.setForeground(Color.blue);
            focusComponent.setBackground(BG);
        }

        // Fix up everything...
        iconLabel.setForeground(NodeCellRenderer.defaultForeground);
        iconLabel.setFont(renderer.currentLabelFont);

        editorComponent.setForeground(Color.blue);
        editorComponent.setBackground(BG);
        editorComponent.setFont(renderer.currentValueFont);

        // Attach the editor.
        editorBox.add(editorComponent);

        return editorBox;
    }

    /**
     * Get the value out of the editor.
     *
     * @return The value in the editor right now.
     */
    public Object getCellEditorValue() {
        return currentEditorValue();
    }

    /**
     * Get the value currently in the editor.
     *
     * @return The value in the editor right now.
     */
    public String currentEditorValue() {
        if (activeEditor == null)
            return null;
        if (activeEditor == textEditor)
            return textEditor.currentText();
        else
            return comboEditor.currentText();
    }

    /**
     * Commit the value, if allowed.
     *
     * @return If the value was allowed.
     */
    public boolean commitValue() {
        boolean ok = true;

        if (editing) {
            String val = currentEditorValue();

            // setValue is called only when the text differs, so an unchanged commit never touches
            // the node; it needs editing true, or val could be null.
            if (!val.equals(originalValue))
                ok = editingNode.setValue(val);
        }

        // Update the tree if allowed.
        if (ok)
            fireEditingStopped();

        return ok;
    }

    /*
     * Should the current event cause an edit?
     */
    public boolean isCellEditable(EventObject o) {
        // A null event means a programmatic start, such as the restart after a refused value; it
        // always begins editing and selects all text after a delay.
        if (o == null) {
            // Programmatic edit start.
            editing = true;
            new EditSelectAllThread(this).start();
            return true;
        }

        // Non-null events are cast to MouseEvent here, ahead of the instanceof check further down,
        // so a key event fails at this cast rather than returning false.
        MouseEvent ev = (MouseEvent) o;
        TreePath path = ((JTree) ev.getSource()).getPathForLocation(
            ev.getX(), ev.getY());

        if (path == null)
            return false;

        DefaultNode node = (DefaultNode) path.getLastPathComponent();

        // Negative editor types are never started by a click, only by a programmatic start.
        if (node.editorType() < 0)
            return false;

        //----------
        // Fast eliminations of non-double-click cases...
        //----------
        if (!(o instanceof MouseEvent)) {
            firstClickTime = -1;
            return false;
        }

        // Each disqualifying event clears firstClickTime, so the two qualifying clicks must be
        // consecutive.
        if (ev.getClickCount() != 1) {
            firstClickTime = -1;
            return false;
        }
        if (ev.getID() != MouseEvent.MOUSE_PRESSED) {
            firstClickTime = -1;
            return false;
        }

        // Just the left button.
        if (!SwingUtilities.isLeftMouseButton(ev)) {
            firstClickTime = -1;
            return false;
        }

        if ((ev.getModifiers() &
                (MouseEvent.CTRL_MASK | MouseEvent.SHIFT_MASK | MouseEvent.META_MASK | MouseEvent.ALT_MASK))
                 != 0) {
            firstClickTime = -1;
            return false;
        }

        // Now we know it's one-click, left-button, with no modifier keys.

        if (firstClickTime == -1) {
            // Just the first click..
            firstClickTime = ev.getWhen();
            pressX = ev.getX();
            pressY = ev.getY();
            return false;
        }

        // Check distance and time from the prior click.

        int dx = pressX - ev.getX();
        int dy = pressY - ev.getY();

        long gap = ev.getWhen() - firstClickTime;

        // The second click must land within 6 pixels of the first and 500 to 1000 ms after it, so
        // a fast double click does not start editing.
        if ((dx * dx + dy * dy <= 6 * 6)
            && gap >= MIN_CLICK_GAP_MS
            && gap <= MAX_CLICK_GAP_MS) {
            // One more check... is this from D&D?
            long now = System.currentTimeMillis();
            // A drag that began within the last 250 ms means the click belongs to drag and drop,
            // not to an edit request.
            if (now - SimpleDnD.getDnDStart() < DND_VETO_MS) {
                // Make sure the next click does not count here.
                firstClickTime = -1;
                return false;
            }

            // Stop it if it somehow sneaks in later.
            SimpleDnD.setVetoDnD(now);

        } else {
            // Reset the click to here.
            firstClickTime = ev.getWhen();
            pressX = ev.getX();
            pressY = ev.getY();
            return false;
        }

        editing = true;

        // Start the thread that gives the editor the focus.
        if (focusComponent != null)
            new EditFocusThread(this).start();

        return true;
    }

    public boolean shouldSelectCell(EventObject o) {
        return true;
    }

    /**
     * Commit an edit session if there is one.
     *
     * @return If there was something to stop, and it worked.
     */
    public boolean stopCellEditing() {
        if (!editing)
            return false;
        else
            return commitValue();
    }

    /**
     * Commit the edit; if the value is refused, restart editing
     * on the same node with the typed text.
     */
    public void cancelCellEditing() {
        // Passing -1 lifts the drag and drop veto set when editing began.
        SimpleDnD.setVetoDnD(-1);

        // The value is committed, not discarded; a refused value reopens the editor on the same
        // node with the typed text kept in pendingText.
        if (!commitValue()) {
            // Oh dear.. cannot edit here...
            // Force focus back to the editor...
            final DefaultNode node = editingNode;
            final String text = currentEditorValue();

            // The restart is deferred so the tree finishes ending the current session before a new
            // one begins on the same path.
            SwingUtilities.invokeLater(
                new Runnable() {
                    public void run() {
                        TreePath path = new TreePath(node.getPath());
                        pendingText = text;
                        node.getTree().startEditingAtPath(path);
                    }
                });
        }
    }

    public void addCellEditorListener(CellEditorListener l) {
        listeners.addElement(l);
    }

    public void removeCellEditorListener(CellEditorListener l) {
        listeners.removeElement(l);
    }

    /**
     * Local ComboBox repesenting an enumeration.
     */
    public class EditorComboBox extends JComboBox {
        private final NodeCellEditor owner;

        String defaultItem;

        String[] items;

        public EditorComboBox(String[] array) {
            super(array);
            owner = NodeCellEditor.this;
            items = array;
            setEditable(false);
            // The array must hold at least one element; an empty one throws here.
            defaultItem = array[0].toString();

            // For keyboard hits that come back out...
            getEditor().getEditorComponent().addKeyListener(
                new KeyAdapter() {
                    public void keyPressed(KeyEvent ev) {
                        owner.handleKeyEvent(ev);
                    }
                });
        }

        /**
         * Replace the items in the combo box.
         */
        public void setItems(String[] newItems) {
            removeAllItems();

            items = newItems;
            // A null choices array leaves the combo empty instead of failing.
            for (int i = 0; items != null && i < items.length; ++i)
                addItem(items[i]);
        }

        /**
         * Force a value into place -- even if it's not allowed..
         */
        public void selectOrAdd(String txt) {
            for (int i = 0; items != null && i < items.length; ++i)
                if (txt.equals(items[i])) {
                    setSelectedItem(items[i]);
                    return;
                }
            // New value..
            addItem(txt);
            setSelectedItem(txt);
        }

        public String currentText() {
            // An editable combo returns the text typed into its editor; a non-editable one returns
            // the selection, as its editor is not kept in step with it.
            return (String) (isEditable() ? getEditor().getItem() : getSelectedItem());
        }

    }

    /**
     * A Plain text document that calls back to get validation.
     */
    public static class ValidatingDocument extends PlainDocument {
        private NodeCellEditor owner = null;

        public ValidatingDocument(NodeCellEditor owner) {
            super();
            this.owner = owner;
        }

        /**
         * Overload to cause verification.
         */
        public void insertString(int offset, String str, AttributeSet a) {
            try {
                // The text is inserted first and checked as a whole; a rejected insert is taken
                // back out and the user hears a beep.
                super.insertString(offset, str, a);
                if (owner.validating && owner.editableName != null) {
                    String val = getText(0, getLength());
                    if (!owner.editableName.verifyValue(val)) {
                        // Give it back.
                        super.remove(offset, str.length());
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
            } catch (BadLocationException ex) {
            }
        }

        /**
         * Overload to cause verification.
         */
        public void remove(int offset, int len) {
            try {
                // The removed text is saved before removal so it can be reinserted if the
                // shortened value fails verifyValue.
                String removing = getText(offset, len);
                super.remove(offset, len);
                if (owner.validating && owner.editableName != null) {
                    String now = getText(0, getLength());
                    if (!owner.editableName.verifyValue(now)) {
                        // Give it back.
                        super.insertString(offset, removing, null);
                        Toolkit.getDefaultToolkit().beep();
                    }
                }
            } catch (BadLocationException ex) {
            }
        }
    }

    public class EditorTextField extends JTextField {
        private final NodeCellEditor owner;

        public EditorTextField() {
            // Starts at 22 columns, the upper width limit applied when editing begins.
            super(new ValidatingDocument(NodeCellEditor.this), "", 22);
            owner = NodeCellEditor.this;
            // Return key.
            addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent ev) {
                        // Enter commits through stopCellEditing; listeners are told again only
                        // when the commit succeeded.
                        if (owner.stopCellEditing()) {
                            owner.fireEditingStopped();
                        }
                    }
                });
        }

        /**
         * Set the text, ignoring the Verifier.
         *
         * @param txt The text to set.
         */
        public void setTextWithoutValidation(String txt) {
            // The validating flag suppresses ValidatingDocument checks during setText, which
            // replaces the text through remove and insert.
            owner.validating = false;
            setText(txt);
            owner.validating = true;
        }

        /**
         * Pull the text from the field.
         */
        public String currentText() {
            return getText();
        }

        /**
         * Look for Escape and Enter and pass everything else.
         */
        public void processKeyEvent(KeyEvent ev) {
            if (owner.handleKeyEvent(ev))
                return;

            super.processKeyEvent(ev);
        }
    }

}
