package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import bluej.editor.Editor;
import bluej.editor.EditorWatcherAdapter;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.JInternalFrame;
import javax.swing.text.Segment;

import org.junit.jupiter.api.Test;
import org.syntax.jedit.tokenmarker.Token;

/** Window tests: they need a display (run under Xvfb). */
class SourceEditorPanelTest {

    static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText()))
                return (AbstractButton) k;
            if (k instanceof Container) {
                AbstractButton b = button((Container) k, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Types one character into the editor's text pane as a key press would. */
    static void type(SourceEditorPanel editor, char c) {
        editor.getTextPane().getInputHandler().keyTyped(new KeyEvent(editor.getTextPane(),
            KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
    }

    @Test
    void loadsTextMarksEditsModifiedAndSavesThroughTheWatcher() {
        JInternalFrame frame = new JInternalFrame("Plan: p");
        // As TextEditPanel builds it: the text to edit comes in the title argument.
        SourceEditorPanel editor = new SourceEditorPanel(frame, 30, 80, "plan P {\n}\n", true);
        assertEquals("plan P {\n}\n", editor.getText());
        assertFalse(editor.isDirty());
        assertFalse(editor.isReadOnly());

        final Editor[] saved = new Editor[1];
        editor.setWatcher(new EditorWatcherAdapter() {
            public int saveAction(Editor theEditor) {
                saved[0] = theEditor;
                return 2;
            }
        });
        type(editor, 'x');
        assertEquals("xplan P {\n}\n", editor.getText());
        assertTrue(editor.isDirty());

        button(editor, "Save").doClick();
        assertSame(editor, saved[0]);
        assertEquals("Editing Plan: p", SourceEditorPanel.initialMessage("Plan: p", true));
    }

    @Test
    void agentTokenMarkerMarksAgentKeywords() {
        char[] line = "agent A extends Agent {".toCharArray();
        AgentTokenMarker marker = new AgentTokenMarker();
        marker.insertLines(0, 1);
        Token t = marker.markTokens(new Segment(line, 0, line.length), 0);
        assertEquals(Token.KEYWORD1, t.id);
        assertEquals(5, t.length);
    }
}
