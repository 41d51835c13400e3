package aos.jack.ed;

import static org.junit.jupiter.api.Assertions.*;

import aos.gui.DefaultNode;
import aos.gui.InternalFrame;
import aos.jack.jak.rvt.VisualDataTest;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Window test (Xvfb): closing a modified text editor of the development environment asks whether
 * to keep the typing, and a closed editor opens again from its node.
 */
class EditorCloseTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void environment() throws Exception {
        Path sample = Paths.get("samples/jde/hello");
        try (Stream<Path> files = Files.walk(sample)) {
            for (Path f : (Iterable<Path>) files::iterator)
                if (!f.equals(sample)) Files.copy(f, dir.resolve(sample.relativize(f).toString()));
        }
        Thread environment = new Thread(() -> JackEd.run(new String[] {dir.resolve("hello.prj").toString()}));
        environment.setDaemon(true);
        environment.start();
        // up once run sleeps, after opening the project (or has ended, as where an earlier
        // environment of the JVM made the toolbar)
        for (int i = 0; i < 600 && environment.getState() != Thread.State.TIMED_WAITING
                 && environment.getState() != Thread.State.TERMINATED; i++) Thread.sleep(100);
        assertEquals(dir.toString(), JackEd.instance.project.getProjectDir());
    }

    @AfterAll
    static void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows())
                w.dispose();
        });
    }

    /** The user presses the button of the label in the question once it shows. */
    static void answer(String label) throws Exception {
        JButton[] button = new JButton[1];
        JackEdWindowTest.await(() -> Stream.of(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()
                && (button[0] = (JButton) VisualDataTest.all((JDialog) w, JButton.class).stream()
                    .filter(b -> label.equals(((JButton) b).getText())).findFirst().orElse(null)) != null));
        SwingUtilities.invokeLater(button[0]::doClick);
        JackEdWindowTest.await(() -> !button[0].isShowing());
    }

    @Test
    void modifiedTextEditorAsksOnCloseAndOpensAgain() throws Exception {
        // the project's documentation, opened from its node in the project tree as a double-click does
        ProjectInfo project = JackEd.instance.project;
        Text doc = (Text) project.doc;
        String text = doc.val;
        DefaultNode[] node = new DefaultNode[1];
        SwingUtilities.invokeAndWait(() -> {
            DefaultNode top = (DefaultNode) ((DefaultNode) project.tree.getModel().getRoot()).getChildAt(0);
            top.expandChildren();
            for (int i = 0; i < top.getChildCount(); i++)
                if (((DefaultNode) top.getChildAt(i)).getData() == doc) node[0] = (DefaultNode) top.getChildAt(i);
            doc.handleOpen(JackEd.instance, node[0]);
        });
        InternalFrame frame = doc.editorFrame;
        TextEditPanel panel = doc.editorPanel;
        SwingUtilities.invokeAndWait(() -> {
            panel.editor.getTextPane().select(0, 0);
            panel.editor.getTextPane().setSelectedText("typed ");
        });
        // the frame's close button asks; Cancel keeps the editor with the typing
        SwingUtilities.invokeLater(frame::doDefaultCloseAction);
        answer("Cancel");
        assertFalse(frame.isClosed());
        assertEquals("typed " + text, panel.editor.getText());
        // asked again, Discard closes it and drops the typing
        SwingUtilities.invokeLater(frame::doDefaultCloseAction);
        answer("Discard");
        assertTrue(frame.isClosed());
        assertEquals(text, doc.val);
        // opened again from its node: a new window with the text as it was
        SwingUtilities.invokeAndWait(() -> doc.handleOpen(JackEd.instance, node[0]));
        assertNotSame(frame, doc.editorFrame);
        assertTrue(doc.editorFrame.isShowing());
        assertEquals(text, doc.editorPanel.editor.getText());
    }

    @Test
    void cancelledCloseKeepsTheEditorOfTheText() throws Exception {
        Text doc = (Text) JackEd.instance.project.doc;
        SwingUtilities.invokeAndWait(() -> doc.handleOpen(JackEd.instance, null));
        InternalFrame frame = doc.editorFrame;
        TextEditPanel panel = doc.editorPanel;
        SwingUtilities.invokeAndWait(() -> panel.editor.getTextPane().setSelectedText("typed "));
        // the panel's close asks; Cancel keeps the editor, still the text's own
        SwingUtilities.invokeLater(panel::cancel);
        answer("Cancel");
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(frame.isClosed());
        assertSame(panel, doc.editorPanel);
        SwingUtilities.invokeLater(frame::doDefaultCloseAction);
        answer("Discard");
    }

    @Test
    void unreadableExternalFileKeepsTheTextOnSave() throws Exception {
        Text doc = (Text) JackEd.instance.project.doc;
        String text = doc.val;
        SwingUtilities.invokeAndWait(() -> doc.handleOpen(JackEd.instance, null));
        TextEditPanel panel = doc.editorPanel;
        // the panel edits in an external editor whose file is gone when the panel saves
        ExternalEditor external = new ExternalEditor("true");
        external.createTempFile("JACK-", ".jack", text, null);
        external.getFile().delete();
        panel.externalEditor = external;
        SwingUtilities.invokeAndWait(() -> { panel.save(); panel.closeWithoutConfirm(); });
        assertEquals(text, doc.val);
    }
}
