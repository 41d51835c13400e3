/*
 * Shows a CheckNode tree in a JTree with a hidden root and a check-box renderer, and edits the
 * leaves' selected flags. A mouse click sets or clears every leaf under the clicked node, the
 * space key toggles the selected leaf, and resetTree and resetTreeMulti set flags on nodes whose
 * label path matches a slash-separated pattern. getSelectedTreePaths and getSelectedPathLabels
 * read the result back from leaves only. After each flag change the model's nodeChanged is called
 * so the row is redrawn.
 */
package aos.gui;

import aos.util.StringUtils;
import aos.util.Support;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

//
// This class implements a tree with check boxes. Each node of the tree
// is a CheckNode object; clicking a node sets or clears all leaves below it.
//
public class CheckNodeTree extends JTree {
    /**
     * The same root handed to JTree; the selection queries and resetTree enumerate from it.
     */
    DefaultMutableTreeNode root;

    class NodeSelectionListener extends MouseAdapter {
        JTree tree;

        NodeSelectionListener(JTree tree)
        {
            this.tree = tree;
        }

        public void mouseClicked(MouseEvent e)
        {
            int x = e.getX();
            int y = e.getY();
            int row = tree.getRowForLocation(x, y);
            TreePath  path = tree.getPathForRow(row);

            // A click below the last row gives row -1, for which getPathForRow returns null, so
            // such clicks do nothing.
            if (path != null) {
                CheckNode node = (CheckNode)path.getLastPathComponent();
                // A node whose leaves are all unselected gets them all set; a fully or partly
                // selected node gets them all cleared, e.g. a DONT_CARE folder is emptied.
                boolean isSelected = (node.getChildrenState() == TristateCheckBox.NOT_SELECTED);
                setChildrenSelected(node, isSelected);
		
                // Clicks on the first visible row also revalidate and repaint the whole tree.
                if (row == 0) {
                    tree.revalidate();
                    tree.repaint();
                }
            }
        }
	
        /**
         * Recurses down to the leaves and sets only their flags; inner nodes keep their own flag,
         * since getChildrenState derives their state from the leaves.
         */
        private void setChildrenSelected(CheckNode node, boolean isSelected)
        {
            int childCount = node.getChildCount();

            if (childCount==0) {
                node.setSelected(isSelected);
                ((DefaultTreeModel)tree.getModel()).nodeChanged(node);
            } else {
                for (int i = 0; i < childCount; i++) {
                    CheckNode cNode = (CheckNode)node.getChildAt(i);
                    setChildrenSelected(cNode, isSelected);
                }
            }
        }
    }
	
    // construct from TaggedList
    public CheckNodeTree(TaggedList tl)
    {
	this(CheckNode.createCheckNodeTree(tl, null));
    }

    // construct from TaggedList, with callback to hide certain nodes
    public CheckNodeTree(TaggedList tl, CheckNode.Callbacks cfg) 
    {
        this(CheckNode.createCheckNodeTree(tl, cfg));
    }

    public CheckNodeTree(DefaultMutableTreeNode root) 
    {
        super(root);
        this.root = root;
        // Hides the synthetic "root" node, so the TaggedList's top-level entries appear as
        // first-level rows with expand handles.
        setRootVisible(false);
        setShowsRootHandles(true);
        setCellRenderer(new CheckNodeRenderer());
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	
        // The platform property, defaulting to true, selects angled connecting lines.
        if (MainFrame.platformResources.getBooleanProperty("tree.style.windows",true))
            putClientProperty("JTree.lineStyle", "Angled");
	
	// Record mouse clicks over checkboxes
        NodeSelectionListener l = new NodeSelectionListener(this);
	addMouseListener(l);

	// Keyboard "space" - toggles state of selected leaf
	{
	    CheckNodeTree tree = CheckNodeTree.this;
	    tree.registerKeyboardAction
		(new ActionListener() {
		      public void actionPerformed(ActionEvent e) {
			  TreePath selection = getLeadSelectionPath();
			  if (selection!=null) {
			      CheckNode node = (CheckNode)selection.getLastPathComponent();
			      // Space on an inner node does nothing; only a leaf's flag flips.
			      if (node.getChildCount() == 0) {
				  node.setSelected(! node.isSelected());
				  ((DefaultTreeModel)tree.getModel()).nodeChanged(node);
			      }
			  }
		      }
		  },
		 "toggle",
		 KeyStroke.getKeyStroke(' '),
		 WHEN_FOCUSED);
	}
    }
	
    // Get all "refs" from selected checkboxes as a String[][]
    public String[][] getSelectedPathLabels()
    {
	TreePath[] paths = getSelectedTreePaths();
	String[][] selected = new String[paths.length][];
	for(int i=0;i<selected.length;i++)
	    {
		Object[] path = paths[i].getPath();
		// Element 0 of each path is the root and is dropped, so root/Class/Dump yields {"Class",
		// "Dump"}; labels come from each node's toString.
		String[] sel = new String[path.length-1];
		for(int j=1;j<path.length;j++)
		    sel[j-1] = path[j] + "";
		selected[i] = sel;
	    }
	return selected;
    }

    public TreePath[] getSelectedTreePaths()
    {
	Vector vpath = new Vector();
	// Depth-first enumeration (children before parents) of every node; only leaves with their flag
	// set are collected, so flags set on inner nodes never appear.
	Enumeration enm = root.depthFirstEnumeration();
	while(enm.hasMoreElements()) {
	    CheckNode node = (CheckNode)enm.nextElement();
	    if(node.isLeaf() && node.isSelected()) {
		TreePath path = new TreePath(node.getPath());
		vpath.addElement(path);
	    }
	}
	TreePath[] paths = new TreePath[vpath.size()];
	for (int i=0; i<paths.length; i++) {
	    paths[i] = (TreePath)vpath.elementAt(i);
	}
	return paths;	
    }

    // Is pattern a match for path?
    // Entries of pattern can contain at most one wildcard
    // IGNORES CASE
    public static boolean match(String pattern, TreeNode path[])
    {
	String entries[] = 
	    StringUtils.splitString(pattern,"/");
	// A pattern matches only nodes whose depth below the root equals its entry count; the root
	// itself, path[0], is skipped when comparing labels.
	if (entries.length!=path.length-1) return false;

	for (int i=0; i<entries.length; i++) {
	    int wildcard = entries[i].indexOf('*');
	    String label = path[i+1] + "";
	    if (wildcard<0) {
		if (! label.equalsIgnoreCase(entries[i])) {
		    return false;
		}
	    } else {
		int star2 = entries[i].lastIndexOf('*');
		// An entry that starts with '*' and has a later '*' is reported on stderr and rejected.
		if (wildcard==0 && star2>0) {
		    System.err.println("warning: multiple wildcards not supported: "+
				       entries[i]);
		    return false;
		}
		// Text before and after the star must start and end the label, ignoring case: "*List"
		// matches "WorkList", and a lone "*" matches any label.
		String prefix = entries[i].substring(0, wildcard);
		String suffix = entries[i].substring(wildcard+1);
		if (prefix.length()>0 && !StringUtils.startsWithIgnoreCase(label, prefix)) return false;
		if (suffix.length()>0 && !StringUtils.endsWithIgnoreCase(label, suffix)) return false;
	    }
	}
	
	return true;
    }

    /** Send a pattern of include/exclude nodes by matching slash-separated label patterns

	pattern: path to node as a sequence of parent-child node labels
	Do not include root; use '/' to separate
	Entries may contain a single wildcard, as *xxx or xxx*.
	A leading '!' clears the matching nodes instead of setting them.
	
	/Class
	/Class/*List
	! /Class/Dump/*
    */
    public void resetTree(String pattern) {
	boolean set = true;  // set or reset
	// An empty pattern throws here. After removing '!', a leading space as in "! /Class" is
	// dropped from the pattern.
	if(pattern.charAt(0) == '!') {
	    set = false;
	    pattern = pattern.substring(1).trim();
	    
	}
	Enumeration enm = root.depthFirstEnumeration();
	while(enm.hasMoreElements()) {
	    CheckNode node = (CheckNode)enm.nextElement();
	    // Every node at the pattern's depth is tested, inner nodes included; a matching inner node
	    // only gets its own flag set, which getChildrenState and getSelectedTreePaths ignore for
	    // nodes with children.
	    if(match(pattern, node.getPath())) {
		node.setSelected(set);
		((DefaultTreeModel)getModel()).nodeChanged(node);
	    }
	}
    }

    public void resetTreeMulti(String input) {
	StringTokenizer st = new StringTokenizer(input, ", ");
	while(st.hasMoreTokens()) {
	    String pattern = st.nextToken();
	    resetTree(pattern);
	}
    }

    // Run main to test
    public static void main(String args[]) {
	MainFrame frame = new MainFrame("Test CheckNodeTree",args[0]);
	// Reads the object tree from the stored default "ReportObjects" and exits with status 1 if it
	// is absent.
	TaggedList tl = 
	    (TaggedList)Support.getDefaultValueFor("ReportObjects");
	if (tl==null) {
	    System.err.println("Could not find ReportObjects\n");
	    System.exit(1);
	}
	CheckNodeTree tree = new CheckNodeTree(tl);

	JScrollPane sp = new JScrollPane(tree);
	frame.getContentPane().add(sp,"Center");
	JButton jb;
	jb = new JButton("Clear");
	jb.addActionListener(new ActionListener() {
		CheckNodeTree outer = tree;
		public void actionPerformed(ActionEvent e) {
		    // Each of the first three buttons fetches a stored pattern list by name and applies it
		    // through resetTreeMulti.
		    String input = ((DString)Support.getDefaultValueFor("ReportStyle.Nothing")).val;
		    outer.resetTreeMulti(input);
		}
	    });
	frame.getContentPane().add(jb,"North");
	jb = new JButton("Select All");
	jb.addActionListener(new ActionListener() {
		CheckNodeTree outer = tree;
		public void actionPerformed(ActionEvent e) {
		    String input = ((DString)Support.getDefaultValueFor("ReportStyle.Everything")).val;
		    outer.resetTreeMulti(input);
		}
	    });
	frame.getContentPane().add(jb,"East");
	jb = new JButton("Select Docs");
	jb.addActionListener(new ActionListener() {
		CheckNodeTree outer = tree;
		public void actionPerformed(ActionEvent e) {
		    String input = ((DString)Support.getDefaultValueFor("ReportStyle.Name and Documentation")).val;
		    outer.resetTreeMulti(input);
		}
	    });
	frame.getContentPane().add(jb,"West");
	jb = new JButton("WHY THIS ??");
	jb.addActionListener(new ActionListener() {
		CheckNodeTree outer = tree;
		public void actionPerformed(ActionEvent e) {
		    // Prints each selected leaf's labels joined with '/', e.g. {"Class", "Dump"} prints
		    // "selected: Class/Dump".
		    String[][] r = outer.getSelectedPathLabels();
		    for(int i=0;i<r.length;i++) {
			String[] s = r[i];
			System.err.print("selected: ");
			for(int j=0;j<s.length-1;j++)
			    System.err.print(s[j]+"/");
			System.err.println(s[s.length-1]);
		    }		    
		}
	    });
	frame.getContentPane().add(jb,"South");

	frame.addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    System.exit(0);
		}
	    });
	frame.setSize(600,200);
	frame.setVisible(true);
    }
}
