package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.Base;
import aos.apib.GetStream;
import aos.apib.StreamerSupport;
import aos.apib.TypeDict;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The object browser behind the licence check of aos.main.Jacob: ObjectBrowser.start, as the
 * check's success path calls it. Window tests: they need a display (run under Xvfb).
 */
class ObjectBrowserTest {

    /**
     * The directory is static because the browser is started once for all tests, with files
     * written there.
     */
    @TempDir
    static File dir;
    static ObjectBrowser app;
    static FileTreePanel panel;

    static File write(String name, String text) throws Exception {
        File f = new File(dir, name);
        // ISO_8859_1 writes each character as one byte.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    /** Runs the call on the event thread and returns its result. */
    static <T> T edt(Callable<T> call) throws Exception {
        // Exceptions thrown on the event thread come back from get as an ExecutionException. The
        // 30 s limit makes a hung event thread fail the test instead of hanging it.
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    @BeforeAll
    static void start() throws Exception {
        File records = write("records.dat", "<Record :name \"Ann\" :age 30 :phone \"555\">\n<Record :name \"Bob\" :age 41>\n");
        File api = write("types.api", "<Enum :name \"Level\" :members [ <Member :name \"LOW\"> <Member :name \"HIGH\"> ]>\n"
            + "<Class :name \"Task\" :fields [ <Field :name \"title\" :type :STRING> <Field :name \"level\" :type :ENUM :subtype \"Level\"> ]>\n");
        String[] args = { records.getPath(), api.getPath(), "-t", "Init__classes", "-t", "aos.apib.apic.boot.Init__boot",
            "-setdefault" };
        // start runs on its own thread so this one can poll for the window. Being a daemon, it
        // does not keep the JVM alive after the tests.
        Thread t = new Thread(() -> ObjectBrowser.start(args), "browser");
        t.setDaemon(true);
        t.start();
        // Frame.getFrames is polled every 100 ms for up to 30 s until the browser's frame shows.
        long end = System.currentTimeMillis() + 30000;
        while (app == null && System.currentTimeMillis() < end) {
            for (Frame f : Frame.getFrames())
                if (f instanceof ObjectBrowser && f.isShowing()) app = (ObjectBrowser) f;
            Thread.sleep(100);
        }
        assertNotNull(app, "the browser window did not open");
        panel = app.getDocument();
    }

    /**
     * This assumes every child of the root is a DictFileNode. It gives null when no file has the
     * name.
     */
    static DictFileNode fileNode(String name) throws Exception {
        return edt(() -> {
            AboutNode root = (AboutNode) panel.getTreeModel().getRoot();
            for (int i = 0; i < root.getChildCount(); i++)
                if (((DictFileNode) root.getChildAt(i)).getFileName().equals(name))
                    return (DictFileNode) root.getChildAt(i);
            return null;
        });
    }

    static void run(Runnable r) throws Exception {
        edt(() -> {
            r.run();
            return null;
        });
    }

    /** Opens the file as File/Open does once its chooser is approved, and loads it. */
    static DictFileNode open(File f) throws Exception {
        // The root's children are listed before addNode; the new node is the one child not in that
        // list.
        DictFileNode node = edt(() -> {
            AboutNode root = (AboutNode) panel.getTreeModel().getRoot();
            java.util.List<?> before = java.util.Collections.list(root.children());
            DictionaryManager.addNode(panel, f.getPath(), new TypeDict(), false);
            for (int i = 0; i < root.getChildCount(); i++)
                if (!before.contains(root.getChildAt(i)))
                    return (DictFileNode) root.getChildAt(i);
            return null;
        });
        run(() -> panel.getTree().expandPath(new TreePath(node.getPath())));
        return node;
    }

    static void select(BaseTreeNode node) throws Exception {
        run(() -> {
            TreePath p = new TreePath(node.getPath());
            // The parent is expanded so the selected row is visible.
            panel.getTree().expandPath(p.getParentPath());
            panel.getTree().setSelectionPath(p);
        });
    }

    static void menu(BaseTreeNode node, String... path) throws Exception {
        run(() -> clickMenu(node, path));
    }

    /** Opens the node's pop-up menu, as a right click on it does, and clicks the item (on the event thread). */
    static void clickMenu(BaseTreeNode node, String... path) {
        // The pop-up is taken from the MenuSelectionManager's selected path, so placeComponent
        // must have shown it by the time it returns.
        node.placeComponent(panel.getTree(), 0, 0);
        MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
        Container menu = (JPopupMenu) open[0];
        for (int i = 0; i < path.length; i++) {
            AbstractButton item = null;
            // A JMenu keeps its items in its pop-up, reached through getMenuComponents, not
            // getComponents.
            for (Component c : (menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents()))
                if (c instanceof AbstractButton && path[i].equals(((AbstractButton) c).getText()))
                    item = (AbstractButton) c;
            assertNotNull(item, path[i]);
            // Every name but the last opens a submenu. The last is clicked after the pop-up is
            // closed, as a real click closes it.
            if (i < path.length - 1)
                menu = (JMenu) item;
            else {
                MenuSelectionManager.defaultManager().clearSelectedPath();
                item.doClick();
            }
        }
    }

    /**
     * A field is read by name through its streamer's field number.
     */
    static Object field(Base b, String name) {
        StreamerSupport s = b.getStreamer();
        return GetStream.instance.get(s, b, s.fieldNumber(name));
    }

    /**
     * This searches nested containers for the label with this exact text, colon included, and
     * gives the text field the label is set for.
     */
    static JTextField editor(Container c, String label) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel && label.equals(((JLabel) k).getText()))
                return (JTextField) ((JLabel) k).getLabelFor();
            if (k instanceof Container) {
                JTextField f = editor((Container) k, label);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Save As on the file node: picks the format and the file in the chooser and approves it. */
    static void saveAs(DictFileNode node, File f, FileFilter format) throws Exception {
        // invokeLater is used, not edt, because the chooser is modal: clickMenu does not return
        // until it closes, so waiting on it here would never end.
        SwingUtilities.invokeLater(() -> clickMenu(node, "Save As"));
        JFileChooser chooser = null;
        long end = System.currentTimeMillis() + 30000;
        while (chooser == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w.isShowing() && w instanceof javax.swing.JDialog)
                    chooser = chooserIn(w);
        }
        assertNotNull(chooser, "no Save As dialog");
        JFileChooser c = chooser;
        run(() -> {
            c.setFileFilter(format);
            c.setSelectedFile(f);
            // approveSelection closes the dialog as its approve button would.
            c.approveSelection();
        });
        // The file is written once the dialog has returned; then the node takes its path.
        for (end = System.currentTimeMillis() + 30000;
             System.currentTimeMillis() < end && !edt(() -> node.getFilePath().equals(f.getAbsolutePath()));)
            Thread.sleep(50);
    }

    static JFileChooser chooserIn(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JFileChooser) return (JFileChooser) k;
            if (k instanceof Container) {
                JFileChooser f = chooserIn((Container) k);
                if (f != null) return f;
            }
        }
        return null;
    }

    static Base object(DictFileNode file, int i) throws Exception {
        return edt(() -> (Base) ((BaseTreeNode) file.getChildAt(i)).getUserObject());
    }

    @Test
    void editsAddsAndSavesInEachFormatThenReadsEachBack() throws Exception {
        // In the .api file the Enum comes first, so Task is child 1.
        DictFileNode records = fileNode("records.dat"), api = fileNode("types.api");
        // The .api file is an object file of definitions: one node for each.
        run(() -> panel.getTree().expandPath(new TreePath(api.getPath())));
        assertEquals(2, edt(api::getChildCount));
        assertEquals("Task", field(object(api, 1), "name"));

        run(() -> panel.getTree().expandPath(new TreePath(records.getPath())));
        assertEquals(2, edt(records::getChildCount));
        Base ann = object(records, 0);
        assertEquals("Ann", field(ann, "name"));

        // Selecting the object shows its field editors; typing a new name sets the field.
        select((BaseTreeNode) records.getChildAt(0));
        JTextField name = edt(() -> editor(app.view.detailPanel, "name:"));
        assertFalse(records.isModified());
        // Setting the text alone updates the object's field and marks the file modified.
        run(() -> name.setText("Anna"));
        assertEquals("Anna", field(ann, "name"));
        assertTrue(records.isModified());

        // Add Top-Level Object: a new Record goes first.
        menu(records, "Add Top-Level Object here", "Record");
        assertEquals(3, edt(records::getChildCount));
        Base added = object(records, 0);
        assertEquals("Record", added.getStreamer().__type);
        // This is the order expected after each save: the added Record, Ann (now Anna), then Bob.
        Base[] objects = { added, ann, object(records, 2) };

        FileFilter[] formats = { panel.standardFilter, panel.binaryFilter, panel.xmlFilter };
        String[] names = { "out.dat", "out.bin", "out.xml" };
        // The binary format has no known start to check, only that it is not text beginning with
        // "<".
        String[] starts = { "<Record", null, "<?xml" };
        for (int i = 0; i < formats.length; i++) {
            File f = new File(dir, names[i]);
            saveAs(records, f, formats[i]);
            assertTrue(f.isFile(), names[i]);
            // Each Save As clears the modified flag and moves the node to the new path, so the
            // next pass saves the same node to a new file.
            assertFalse(records.isModified());
            assertEquals(f.getAbsolutePath(), records.getFilePath());
            String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).trim();
            if (starts[i] != null) assertTrue(text.startsWith(starts[i]), text);
            else assertFalse(text.startsWith("<"), names[i]);

            DictFileNode back = open(f);
            assertEquals(3, edt(back::getChildCount), names[i]);
            for (int k = 0; k < 3; k++)
                assertEquals(objects[k], object(back, k), names[i]);
            assertEquals("Anna", field(object(back, 1), "name"));
            // A reopened file keeps the filter of the format it was read in.
            assertSame(formats[i], back.fileFilter, names[i]);
        }
        // The original file is kept as it was.
        assertTrue(new String(Files.readAllBytes(new File(dir, "records.dat").toPath())).contains("\"Ann\""));
    }

    @Test
    void fileMenuMovesAndDeletesTheSelectedObjects() throws Exception {
        DictFileNode a = open(write("a.dat", "<Record :name \"A1\">\n<Record :name \"A2\">\n"));
        DictFileNode b = open(write("b.dat", "<Record :name \"B1\">\n"));
        assertEquals(2, edt(a::getChildCount));

        select((BaseTreeNode) a.getChildAt(1));
        // The selected object goes to the front of the target file, ahead of B1.
        menu(b, "Move SELECTED items here");
        assertEquals(1, edt(a::getChildCount));
        assertEquals(2, edt(b::getChildCount));
        assertEquals("A2", field(object(b, 0), "name"));
        assertEquals("B1", field(object(b, 1), "name"));

        select((BaseTreeNode) b.getChildAt(1));
        menu(b, "Delete SELECTED items");
        assertEquals(1, edt(b::getChildCount));
        assertEquals("A2", field(object(b, 0), "name"));
        // Both the source and target of a move count as modified.
        assertTrue(a.isModified() && b.isModified());
    }
}
