package aos.other;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The panel used to browse the plans in an agent
 */
public class PlanBrowserPanel
        extends JPanel
        implements TreeSelectionListener,
                   TreeWillExpandListener {

    /**
     * Panel with a plan tree on the left and, on the right, a detail view with a back-arrow
     * header.
     */
    private static ImageIcon backArrowIcon = BaseTreeNode.loadIcon("big_backarrow.gif");

    protected JSplitPane splitPane;
    protected FileTreePanel treeModel;
    protected JScrollPane detailScrollPane;
    protected JPanel detailPanel;
    protected Box headerBox;
    protected JPanel headerPanel;
    protected JLabel headerLabel;
    protected TreeSelectionModel selectionModel;

    public JSplitPane getSplitPane(){
        return splitPane;
    }

    public FileTreePanel getTreeModel(){
        return treeModel;
    }

    public JTree getTree(){
        return treeModel.getTree();
    }

    public PlanBrowserPanel(JFrame frame,
                            String fullFileName,
                            String extension){

        super();
        setLayout(new BorderLayout());

        // create background tree model
        treeModel = new FileTreePanel(fullFileName, extension);

        // obtain the selection model, and make us a listener for events
        selectionModel = getTree().getSelectionModel();
        // This panel is registered as the listener so that selection changes drive the detail
        // view.
        selectionModel.addTreeSelectionListener(this);

        // make us a listener of tree-expansion events (willExpand, willCollapse)
        getTree().addTreeWillExpandListener(this);

        // Create view widgets
        IconButton backArrow = new IconButton(backArrowIcon);
        backArrow.setAlignmentY(JLabel.CENTER_ALIGNMENT);

        headerPanel = new JPanel();
        headerPanel.setLayout(new BoxLayout(headerPanel, BoxLayout.X_AXIS));
        headerPanel.add(backArrow);
        headerPanel.add(Box.createRigidArea(new Dimension(8, 1)));

        headerLabel = new JLabel();
        headerLabel.setForeground(Color.black);
        headerLabel.setAlignmentY(JLabel.CENTER_ALIGNMENT);
        headerPanel.add(headerLabel);
        headerPanel.add(Box.createHorizontalGlue());

        // listen for "back" click events
        backArrow.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                goUp();
            }
        });

        // Create the detail-view components
        detailPanel = new JPanel(false);
        detailPanel.setBorder(new EmptyBorder(1, 3, 1, 3));
        detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.Y_AXIS));
        detailScrollPane =
            new JScrollPane(detailPanel);

        // Create the split pane
        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                                   treeModel,
                                   detailScrollPane);
        // Narrow 3-pixel divider.
        splitPane.setDividerSize(3);
        add(splitPane, BorderLayout.CENTER);

        // Clear out the rest.
        clearSelection();
    }

    /** Called to explicitly execute the behaviour of the back-key */
    public void goUp(){
        // Throws if there is no lead selection, because getLeadSelectionPath then returns null.
        // The parent node is the entry second from the end of the path, so the root has no parent
        // to go up to.
        Object pathObjs[] = selectionModel.getLeadSelectionPath().getPath();
        if (pathObjs.length > 1){
            ((BaseTreeNode) pathObjs[pathObjs.length-2]).revealInTree();
        }
    }

    public void startEditing(){
        TreePath pathToEdit = selectionModel.getLeadSelectionPath();
        BaseTreeNode nodeToEdit = (BaseTreeNode) pathToEdit.getLastPathComponent();
        NodeTreeModel tmodel = getTreeModel().getTreeModel();

        // start the editing of this node
        nodeToEdit.getTypeNode().setModified(true);
        // Notifies the model so that the tree redraws the node in its editing state.
        tmodel.valueForPathChanged(pathToEdit, nodeToEdit.getUserObject());

    }

    // ************ these methods allow us to observe nodes expanding *************
    /** nodes are always allowed to collapse */
    public void treeWillCollapse(TreeExpansionEvent event){
    }

    /** we allow nodes to expand just when they say they can */
    public void treeWillExpand(TreeExpansionEvent event)
                throws ExpandVetoException{
        // get the last path component of the event
        Object c = event.getPath().getLastPathComponent();
        // Vetoes the expansion whenever the node reports that it cannot expand.
        if (!((BaseTreeNode) c).isAvailable()){
            throw new ExpandVetoException(event);
        }
    }

    /** path-selection events are passed on to the `detail' view component */
    public void valueChanged(TreeSelectionEvent e){
        int row = selectionModel.getLeadSelectionRow();
        if (row < 0){
            // No lead row, or a row with no path, is treated as no selection, and the root view is
            // shown.
            setSelectedNode(null);
            return;
        }
        TreePath path = getTree().getPathForRow(row);
        if (path == null){
            setSelectedNode(null);
            return;
        }
        setSelectedNode( (BaseTreeNode) path.getLastPathComponent());
    }

    /** clear out any selection in the tree */
    public void clearSelection(){
        setSelectedNode(null);
    }

    /** sets our new selected node in the GUI */
    private BaseTreeNode selectedNode = null;

    protected void setSelectedNode(BaseTreeNode node){

        // lets our node check that we're `current'
        if (node != null){
            // The return value is ignored, and the call is made only for its side effect.
            node.isAvailable();
        }

        // deselect previous node
        if (selectedNode != node){
            if (selectedNode != null){ // deselect previous
                Object u = selectedNode.getUserObject();
                if (u != null && u instanceof TreeNodeListener){
                    ((TreeNodeListener) u).nodeSelected(false);
                }
            }

            if (node != null){ // select the new one
                Object u = node.getUserObject();
                if (u != null && u instanceof TreeNodeListener){
                    ((TreeNodeListener) u)
                        .nodeSelected(true);
                }
            }
        }

        selectedNode = node;

        // clear out any previous detail
        detailPanel.removeAll();
        // Clears the detail panel every time, including when the same node is selected again.
        detailPanel.repaint();

        // get our view in the detail panel
        if (node == null){
            // the `root' of the business tree has no header
            node = (AboutNode) treeModel.getTreeModel().getRoot();
            detailScrollPane.setColumnHeaderView(null);
            detailScrollPane.repaint();
        }
        else{
            detailScrollPane.setColumnHeaderView(headerPanel);
            headerLabel.setText(node.toString());
        }

        // refresh our detail component
        node.addContents(detailPanel);
        detailPanel.validate();
    }

     /** Called to show a message that online help is not available. */
    public void showHelp(){
        JOptionPane.showMessageDialog(getTree(), "Sorry - Online Help is not available in this release",
                                      "Help Viewer", JOptionPane.INFORMATION_MESSAGE);
    }
}
