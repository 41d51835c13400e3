package aos.gui;

import static org.junit.jupiter.api.Assertions.*;

import aos.swing.dnd.Data;
import aos.swing.dnd.SimpleDnD;

import java.awt.Component;
import java.awt.Container;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/** Window tests: they need a display (run under Xvfb). */
class MainFrameTest {
    static final String CONF = "aos/gui/sample.conf";

    static void click(Container c, String text) {
        for (Component k : c.getComponents())
            if (k instanceof AbstractButton && ((AbstractButton) k).getText().startsWith(text)) {
                ((AbstractButton) k).doClick();
                return;
            }
        fail("no item " + text);
    }

    @Test
    void treeOverAggregateAddsRenamesAndRemovesThroughTheMenu() {
        MainFrame frame = new MainFrame("Test", CONF);
        assertEquals("Sample", frame.getTitle());
        BaseAggregate top = new BaseAggregate();
        MainFrame.setDefaultTopNodes(top);
        BaseAggregate things = (BaseAggregate) top.elementAt(0);
        BaseAggregate items = (BaseAggregate) things.elementAt(0);
        assertEquals("Items", items.getLabel());

        // The main tree, and a window opened on its Items node.
        AggregateNode root = (AggregateNode) DefaultNode.newNode(null, top, null, "root");
        DefaultTree main = new DefaultTree(frame, new javax.swing.tree.DefaultTreeModel(root), root);
        root.setTree(main);
        main.expandRow(1);
        DefaultNode itemsInMain = (DefaultNode) main.getPathForRow(2).getLastPathComponent();
        assertSame(items, itemsInMain.getData());
        InternalFrame window = MainFrame.getDesktop().newInternalFrameForNode(items, itemsInMain);
        assertEquals("Items:", window.getTitle());
        DefaultTree tree = ((TreePanel) window.getContentPane().getComponent(0)).getTree();
        DefaultNode itemsNode = (DefaultNode) tree.getPathForRow(0).getLastPathComponent();

        // Add: the new object gets the base name, is shown and its name is edited at once.
        items.setModified(false);
        click(itemsNode.getMenu(frame), "Add New Item");
        assertEquals(1, items.getSize());
        SampleItem it = (SampleItem) items.elementAt(0);
        assertEquals("item", it.name);
        assertFalse(it.getStatus(aos.util.ObservableStatus.NEW));
        assertTrue(items.isModified());
        DefaultNode itemNode = (DefaultNode) itemsNode.getChildAt(0);
        assertSame(it, itemNode.getData());
        assertTrue(tree.isEditing());
        assertEquals(new TreePath(itemNode.getPath()), tree.getEditingPath());

        // Rename through the editor (the new item, like its containers, taken as saved): the data
        // changes and the modified status rises to the containers.
        it.setModified(false);
        items.setModified(false);
        things.setModified(false);
        ((NodeCellEditor) tree.getCellEditor()).textEditor.setText("renamed");
        assertTrue(tree.stopEditing());
        assertEquals("renamed", it.name);
        assertTrue(it.isModified() && items.isModified() && things.isModified());
        assertEquals("Item renamed", itemNode.toString());

        // A labeller of a tree opened from a window leaves out the first entry of the window's labeller.
        TreeLabeller inner = new TreeLabeller(itemNode);
        assertSame(things, inner.objects[0]);
        assertSame(it, inner.objects[inner.objects.length - 1]);

        // Remove.
        click(itemNode.getMenu(frame), "Remove \"Item renamed\"");
        assertEquals(0, items.getSize());
        assertEquals(0, itemsNode.getChildCount());
        frame.dispose();
    }

    @Test
    void checkNodeTreeDemoAppliesTheReportStyles() {
        MainFrame.rootNodes = null;
        CheckNodeTree.main(new String[] { CONF });
        MainFrame frame = MainFrame.mainFrame;
        assertTrue(frame.isVisible());
        Container content = frame.getContentPane();
        CheckNodeTree tree = null;
        for (Component c : content.getComponents())
            if (c instanceof JScrollPane) tree = (CheckNodeTree) ((JScrollPane) c).getViewport().getView();
        click(content, "Select Docs");
        String[][] sel = tree.getSelectedPathLabels();
        assertEquals(4, sel.length);
        assertArrayEquals(new String[] { "Agent", "Documentation" }, sel[1]);
        assertEquals(TristateCheckBox.DONT_CARE, ((CheckNode) tree.root.getChildAt(0)).getChildrenState());
        click(content, "Select All");
        assertEquals(6, tree.getSelectedPathLabels().length);
        click(content, "Clear");
        assertEquals(0, tree.getSelectedPathLabels().length);
        frame.dispose();
    }

    @Test
    void droppingAnItemOnASiblingMovesItThere() {
        BaseAggregate items = new BaseAggregate();
        SampleItem a = new SampleItem(), b = new SampleItem(), c = new SampleItem();
        items.addLast(a); items.addLast(b); items.addLast(c);
        AggregateNode root = (AggregateNode) DefaultNode.newNode(null, items, null, "items");
        DefaultTree tree = new DefaultTree(null, new javax.swing.tree.DefaultTreeModel(root), root);
        root.setTree(tree);
        DefaultNode na = (DefaultNode) root.getChildAt(0), nc = (DefaultNode) root.getChildAt(2);
        Data d = SimpleDnD.getData();
        d.src = na;
        d.data = a;
        assertFalse(na.canDrop(d, true));
        assertTrue(nc.canDrop(d, true));
        nc.drop(d, true);
        assertSame(root, d.dst);
        assertSame(b, items.elementAt(0));
        assertSame(a, items.elementAt(2));
        assertSame(a, ((DefaultNode) tree.getSelectionPath().getLastPathComponent()).getData());
    }

    @Test
    void choiceEditorCommitsTheSelectedChoice() {
        String[] kind = { "A" };
        EditableName choice = new EditableName() {
            public int editorType() { return EDIT_OPTION; }
            public boolean verifyValue(String s) { return true; }
            public String[] getChoices() { return new String[] { "A", "B" }; }
            public String getValue() { return kind[0]; }
            public boolean setValue(String s) { kind[0] = s; return true; }
            public void setValueQuietly(String s) { kind[0] = s; }
        };
        DefaultNode node = DefaultNode.newNode(null, choice, null, "kind");
        DefaultTree tree = new DefaultTree(null, new javax.swing.tree.DefaultTreeModel(node), node);
        node.setTree(tree);

        // The shown choice is committed unchanged; a newly selected one is committed.
        tree.startEditingAtPath(new TreePath(node.getPath()));
        assertTrue(tree.stopEditing());
        assertEquals("A", kind[0]);
        tree.startEditingAtPath(new TreePath(node.getPath()));
        ((NodeCellEditor) tree.getCellEditor()).comboEditor.setSelectedItem("B");
        assertTrue(tree.stopEditing());
        assertEquals("B", kind[0]);
    }
}
