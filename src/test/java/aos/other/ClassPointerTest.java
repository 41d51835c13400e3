package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.Base;
import aos.apib.GetStream;
import aos.apib.StreamerSupport;
import aos.apib.TypeDict;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The object browser's node for a :CLASS field (a pointer to an object): its pop-up menu sets the
 * field to a new object, to a copy of the selected object, or to null. Window test: it needs a
 * display (run under Xvfb).
 */
class ClassPointerTest {

    @TempDir
    File dir;
    FileTreePanel panel;

    /**
     * Runs the call on the event thread and waits up to 30 s; an exception from the call comes
     * back through get.
     */
    static <T> T edt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeLater(task);
        return task.get(30, TimeUnit.SECONDS);
    }

    File write(String name, String text) throws Exception {
        File f = new File(dir, name);
        // Written as ISO-8859-1, so each character becomes one byte.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
        return f;
    }

    static Object field(Base b, String name) {
        StreamerSupport s = b.getStreamer();
        return GetStream.instance.get(s, b, s.fieldNumber(name));
    }

    /** Opens the node's pop-up menu, as a right click on it does, and clicks the item. */
    void click(BaseTreeNode node, String... path) {
        // Placing the node opens its pop-up menu, which becomes the first element of the selected
        // path.
        node.placeComponent(panel.getTree(), 0, 0);
        MenuElement[] open = MenuSelectionManager.defaultManager().getSelectedPath();
        Container menu = (JPopupMenu) open[0];
        for (int i = 0; i < path.length; i++) {
            AbstractButton item = null;
            // A JMenu keeps its items in its pop-up, so they come from getMenuComponents.
            for (Component c : (menu instanceof JMenu ? ((JMenu) menu).getMenuComponents() : menu.getComponents()))
                if (c instanceof AbstractButton && path[i].equals(((AbstractButton) c).getText()))
                    item = (AbstractButton) c;
            assertNotNull(item, path[i]);
            if (i < path.length - 1)
                menu = (JMenu) item;
            else {
                // The selection is cleared before the click, so no menu stays open for the next
                // call to find.
                MenuSelectionManager.defaultManager().clearSelectedPath();
                item.doClick();
            }
        }
    }

    /** The pointer node of the object's "next" field. */
    ClassPointer pointer(BaseTreeNode object) {
        // Called before the children are read, as for the file node.
        object.isAvailable();
        for (int i = 0; i < object.getChildCount(); i++)
            if (object.getChildAt(i) instanceof ClassPointer)
                return (ClassPointer) object.getChildAt(i);
        return null;
    }

    @Test
    void popupSetsTheFieldToANewObjectACopyOfTheSelectionOrNull() throws Exception {
        File api = write("box.api", "<Class :name \"Box\" :fields [ <Field :name \"label\" :type :STRING>"
            + " <Field :name \"next\" :type :CLASS :subtype \"Box\"> ]>\n");
        File data = write("boxes.dat", "<Box :label \"a\">\n<Box :label \"b\">\n");
        // All Swing work, from the frame to the dictionary nodes, runs on the event thread.
        DictFileNode file = edt(() -> {
            panel = new FileTreePanel(null, null);
            JFrame frame = new JFrame();
            frame.getContentPane().add(panel);
            frame.pack();
            frame.setVisible(true);
            TypeDict dict = new TypeDict();
            DictionaryManager.initialize(panel, dict, api.getPath());
            DictionaryManager.addNode(panel, data.getPath(), dict, false);
            DictFileNode f = (DictFileNode) ((AboutNode) panel.getTreeModel().getRoot()).getChildAt(0);
            f.isAvailable();
            return f;
        });
        // One child per Box record in the data file.
        assertEquals(2, file.getChildCount());
        BaseTreeNode a = (BaseTreeNode) file.getChildAt(0), b = (BaseTreeNode) file.getChildAt(1);
        Base boxA = (Base) a.getUserObject(), boxB = (Base) b.getUserObject();
        assertNull(field(boxA, "next"));

        // Refer to New: the field holds a new Box, shown by a new pointer node in the same place.
        ClassPointer before = edt(() -> pointer(a));
        edt(() -> { click(before, "Refer to New", "Box"); return null; });
        Base made = (Base) field(boxA, "next");
        assertEquals("Box", made.getStreamer().__type);
        ClassPointer after = edt(() -> pointer(a));
        // The pointer node is replaced, not updated, so it has to be looked up again after each
        // change.
        assertNotSame(before, after);
        assertSame(made, after.getUserObject());

        // Refer to Copy: a copy of the selected object, not the object itself.
        edt(() -> { panel.getTree().setSelectionPath(new TreePath(b.getPath())); click(after, "Refer to Copy"); return null; });
        Base copy = (Base) field(boxA, "next");
        assertEquals("b", field(copy, "label"));
        // The field holds a new object with b's label, not b itself.
        assertNotSame(boxB, copy);

        // Remove Object: the field is null again.
        edt(() -> { click(pointer(a), "Remove Object"); return null; });
        assertNull(field(boxA, "next"));
        // The pointer node stays after removal, with a null user object.
        assertNull(edt(() -> pointer(a)).getUserObject());
    }
}
