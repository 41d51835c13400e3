package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JInternalFrame;
import javax.swing.text.Segment;

import org.junit.jupiter.api.Test;
import org.syntax.jedit.tokenmarker.Token;

/** Window tests: they need a display (run under Xvfb). */
class SourceEditorPanelTest {

    @Test
    void loadsTheTextGivenAndItsEditingMessage() {
        JInternalFrame frame = new JInternalFrame("Plan: p");
        // As TextEditPanel builds it: the text to edit comes in the title argument.
        SourceEditorPanel editor = new SourceEditorPanel(frame, 30, 80, "plan P {\n}\n", true);
        assertEquals("plan P {\n}\n", editor.getText());
        // Text that has just been loaded is not dirty.
        assertFalse(editor.isDirty());
        assertFalse(editor.isReadOnly());
        // When the flag is true, "Editing " is put before the title.
        assertEquals("Editing Plan: p", SourceEditorPanel.initialMessage("Plan: p", true));
    }

    @Test
    void agentTokenMarkerMarksAgentKeywords() {
        char[] line = "agent A extends Agent {".toCharArray();
        AgentTokenMarker marker = new AgentTokenMarker();
        marker.insertLines(0, 1);
        Token t = marker.markTokens(new Segment(line, 0, line.length), 0);
        assertEquals(Token.KEYWORD1, t.id);
        // Five characters is the length of the word agent.
        assertEquals(5, t.length);
    }
}
