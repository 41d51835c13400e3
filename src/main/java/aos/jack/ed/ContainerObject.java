/*
 * Models a labelled, tagged grouping node in the editor's aggregate tree and supplies its label
 * editing, popup menu and drag-and-drop behaviour. The label is read and written through getValue
 * and setValue, and only setValue marks the object modified. getMenu starts from an AggregateMenu
 * and adds import, nested-container and remove actions. Each action changes the backing
 * BaseAggregate and then tells the AggregateNode which child appeared. Drops pass through
 * canBeDroppedHere, which consults isDropAllowed, and handleDrop checks again before moving data
 * between aggregates and selecting the resulting node. Static helpers classify tree nodes by
 * whether their data is a tagged ContainerObject whose AggDesc names a child class.
 */
package aos.jack.ed;

import aos.gui.AggDesc;
import aos.gui.AggregateMenu;
import aos.gui.AggregateNode;
import aos.gui.BaseAggregate;
import aos.gui.CreateNodeException;
import aos.gui.DefaultNode;
import aos.gui.DefaultTree;
import aos.gui.EditableName;
import aos.gui.MainFrame;
import aos.gui.MenuProvider;
import aos.gui.MoveableNodeVeto;
import aos.gui.Sortable;
import aos.gui.TreeAutoDrop;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_NamedData;
import aos.jack.dicts.BAPI_NamedRole;
import aos.swing.dnd.Data;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

public class ContainerObject extends BaseAggregate
	implements TreeAutoDrop, EditableName.Label,
		MoveableNodeVeto, Sortable.StringKey, MenuProvider
{
	public String toString() {
	       // Joins tag and label, e.g. tag "plans" and label "Main" give
	       // ContainerObject/plans/Main.
	       return "ContainerObject/" + tag + '/' + label;
	}

	public String getStringKey() {
		// Picks the key suffix from the two JackEd sort flags: sorting by name only uses "_",
		// sorting by type only uses "Z", and both flags or neither fall through to the plain
		// default key.
		if (JackEd.sortByName()) {
			if (!JackEd.sortByType())
				return BaseAggregate.getDefaultSortingKey(this,"_");
		} else if (JackEd.sortByType())
			return BaseAggregate.getDefaultSortingKey(this,"Z");
		return BaseAggregate.getDefaultSortingKey(this);
	}

	//
	// MoveableNodeVeto support
	// 
	public boolean canMove() {
		// Container nodes may be dragged to any position here; whether a drop is valid is decided
		// by isDropAllowed and canBeDroppedHere.
		return true;
	}

	public boolean canMoveTo(BaseAggregate parent, DefaultNode parentNode, int toPos) {
		return true;
	}
	
	//
	// EditableName.Label support
	// 
	public void notImplemented(MainFrame main, DefaultNode node) {
		EditorUtils.showInfo(main,"This functionality is not implemented yet.");
	}

	public int  editorType() { 
		// Editor type 1 goes with getChoices returning null and verifyValue accepting every name.
		return 1;
	}

	public boolean verifyValue(String name) {
		return true;
	}

	public String[] getChoices() {
		return null;
	}

	public String getValue() { 
		return label; 
	}

	public boolean setValue(String newValue) {
		// Any string, including null, is accepted; the object is flagged modified and true is
		// returned.
		label = newValue;
		setModified(true);
		return true;
	}
	
	public void setValueQuietly(String newValue) {
		// Changes the label without marking the object modified, unlike setValue.
		label = newValue;
	}

	/** Shows and selects the node in its tree. */
	static void selectInTree(Object tree, DefaultNode node) {
		TreePath tp = new TreePath(node.getPath());
		node.getTree().scrollPathToVisible(tp);
		node.getTree().setSelectionPath(tp);
	}

	public void onSelect(Object tree, DefaultNode node) {
		selectInTree(tree, node);
	}
	
    public JPopupMenu getMenu(MainFrame main, Object source, Object node, Object data) {
    	// source is the container's data object and node is its tree node; that tree node's parent
    	// holds the aggregate that owns this container.
    	final BaseAggregate nodeObject = (BaseAggregate)source;
		final AggregateNode aggNode = (AggregateNode)node;
		final String importClass = nodeObject.getChildClass();
		final String importTag = nodeObject.getChildClassName();
		final DefaultNode dummyNode = (DefaultNode)aggNode.getParent();
		// count is the item count of the base menu before anything is added, so inserting at
		// count-1 puts the import item just above the last existing entry when the container is
		// sortable.
		JPopupMenu menu = new AggregateMenu(main, aggNode,false,false);
		int count = menu.countComponents();
		// The import item appears only when the child class is known, is not ExtClass, and has a
		// display name.
		if (importClass != null && !importClass.equals("aos.jack.ed.ExtClass") &&
			importTag != null)
		{
			JMenuItem mi = new JMenuItem("Import " + importTag);
			mi.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					Object [] importData = null;
					try {
						// A CreateNodeException leaves importData null, so the action ends without
						// changes, just as when the chooser returns null.
						importData = EditorUtils.chooseFilesToImport(null, importClass); // throws exception
					} catch(CreateNodeException concp) {
					}
					if (importData == null) return;
					// Each imported object goes in at index i so the batch keeps its chosen order
					// at the front, and the tree child at that same index is then reported to
					// aggNode as loaded.
					for (int i = 0; i < importData.length; i++) {
						aos.apib.Base obj = (aos.apib.Base)importData[i];
						nodeObject.addAt(obj,i);
						DefaultNode newNode = (DefaultNode)aggNode.getChildAt(i);
						aggNode.newNodeLoaded(newNode,i);
					}
				}
			});
			if (isSortable())
				menu.insert(mi,count-1);
			else menu.add(mi);
		}
		// The separator is added only when items already exist, so an empty menu never starts with
		// one.
		if (menu.getSubElements().length > 0) menu.addSeparator();
		JMenuItem mi = new JMenuItem("Add Nested Container");
		mi.addActionListener(new ActionListener() { 
			public void actionPerformed(ActionEvent e) {
				// The new container shares this tag and gets the label with " (sub)" appended,
				// e.g. "Goals" gives "Goals (sub)". Adding it first makes its tree node child 0,
				// which is then announced and selected.
				ContainerObject contObj = createContainer(tag,label+" (sub)");
				nodeObject.addFirst(contObj);
				DefaultNode newNode = (DefaultNode)aggNode.getChildAt(0);
				aggNode.newNodeAdded(newNode,0);				
				selectInTree(contObj,newNode);
			}
		});
		menu.add(mi);
		// A top-level container that has children, or whose tag counts exactly one tagged item,
		// gets no remove entry.
		if (isTopContainerNode(aggNode) && 
				(!aggNode.isLeaf() || isSingleChildType(aggNode))) return menu;
		// Otherwise removal is offered for nested containers, and for root ones only when flexible
		// top nodes are enabled.
		if (!isRootNode(aggNode) || JackEd.flexibleTopNodes()) {
			final BaseAggregate parentNodeObject = (BaseAggregate)dummyNode.getData();
			mi = new JMenuItem("Remove \"" + label + "\" Container");
			mi.addActionListener(new ActionListener() { 
				public void actionPerformed(ActionEvent e) {
					// The true flag makes removal of a non-empty container ask for confirmation
					// first.
					removeContainer(aggNode,true);
				}
			});
			menu.add(mi);
		}
		return menu;
    }
    
    // moves the container's children up to its parent, then removes the container
    public static void removeContainer(DefaultNode node, boolean confirm) {
		// The parent tree node's data is the aggregate that receives the children.
		ContainerObject wrappedObj = (ContainerObject)node.getData();
		DefaultNode dummyNode = (DefaultNode)node.getParent();
		BaseAggregate parent = (BaseAggregate)dummyNode.getData();
		// An empty container is removed at once, without asking.
		if (wrappedObj.getSize() == 0) {
			parent.rm((aos.apib.Base)node.getData());
			return;
		}
		if (confirm) {
			// Removal continues only when the dialog returns 1; any other answer leaves everything
			// unchanged.
			if (EditorUtils.showPlatformDialogWithArg("question:delete.container","*ok=remove cancel",wrappedObj.label) 
						!= 1) return;
		}
		Enumeration e = wrappedObj.elements();
		aos.apib.Base nodeObject = (aos.apib.Base)node.getData();
		while (e.hasMoreElements()) {
			// Each child is inserted after the one moved before it, starting right after the
			// container, so order is kept: container C holding a,b gives C,a,b before C is
			// removed. Moved Text children take parent as their new owner.
			parent.addAfter(nodeObject,nodeObject = (aos.apib.Base)e.nextElement());
			if (nodeObject instanceof Text)
				((Text)nodeObject).owner = parent;
		}
		parent.rm((aos.apib.Base)node.getData());
    }
	
	// static helpers
	
	public static boolean isContainerNode(DefaultNode node) {
		// Only an AggregateNode holding a ContainerObject with a non-null tag, whose AggDesc
		// declares a child class, counts as a container node.
		if (!(node instanceof AggregateNode)) return false;
		BaseAggregate nodeObject = (BaseAggregate)node.getData();
		if (nodeObject instanceof ContainerObject && 
			((ContainerObject)nodeObject).tag != null) {
			return (MainFrame.getDescForContainerType(nodeObject.tag).childClass != null);
		} 
		return false;
	}
	
	public static boolean isTopContainerNode(DefaultNode node) {
		if (!isContainerNode(node)) return false;
		DefaultNode dummyNode = (DefaultNode)node.getParent();
		// A container is top-level when its parent is not itself a container node.
		return !isContainerNode(dummyNode);
	}
	
	public static boolean isSingleChildType(DefaultNode node) {
		if (!isContainerNode(node)) return false;
		// True when countTaggedItems reports exactly one item for this container's tag.
		return EditorUtils.countTaggedItems(((ContainerObject)node.getData()).tag) == 1;
	}
	
	public static boolean isRootNode(DefaultNode node) {
		DefaultNode dummyNode = (DefaultNode)node.getParent();
		// Only the parent's data is checked, so this can also hold for nodes that are not
		// container nodes.
		return !(dummyNode.getData() instanceof ContainerObject);
	}
	
	public static ContainerObject getRootContainer(DefaultNode node) {
		// Walks up parent links until isRootNode holds and returns that node's data; the loop has
		// no other exit.
		for(;;) {
			if (isRootNode(node)) return (ContainerObject)node.getData();
			node = (DefaultNode)node.getParent();
		}
	}

    public static ContainerObject createContainer(String tag, String label) {
    	AggDesc desc = null; AggDesc defDesc = null;
    	// If the tag is null or has no AggDesc, an error is printed and a bare ContainerObject is
    	// made; otherwise the aggregate factory builds one from the descriptor.
    	if (tag != null) desc = MainFrame.getDescForContainerType(tag); 
		ContainerObject contObj;
		if (desc == null) {
			System.err.println("ERROR: no AggDesc found for: " + tag);
			contObj = new ContainerObject();
		} else contObj = (ContainerObject)MainFrame.aggrFactory.process(desc,null);
		contObj.tag = tag;
		// A null label keeps the label the new object already has.
		if (label != null) contObj.label = label;
		MainFrame.setTopNodeToolTip(contObj);
		return contObj;
    }

	public boolean isDropAllowed(
		Data subData, DefaultNode src, DefaultNode dst, int where
	) {
		DefaultNode srcDummy = (DefaultNode)src.getParent();
		DefaultNode dstDummy = (DefaultNode)dst.getParent();
		String requiredType = null;
		
		// File references are never accepted as drops.
		if (subData.data instanceof FileRef) return false;

		// A dragged container dropped on a container node needs a container source with this
		// container's tag, while other targets take any container. In both cases the target may
		// not lie under the source, and unless flexible top nodes are enabled both must share a
		// root container.
		if (subData.data instanceof ContainerObject) {
			ContainerObject srcContainer = (ContainerObject)src.getData();
			boolean isSrcContainer = isContainerNode(src);
			if (isContainerNode(dst)) {
				if (!isSrcContainer) return false;
				if (!srcContainer.tag.equals(tag))
					 return false; // different container - deny
			// else treat this one as a new data from any other than container node
			} 
			if (dst.isChildOf(src)) return false;
			if (!JackEd.flexibleTopNodes() && 
				getRootContainer(dst) != getRootContainer(src)) return false;
			return true;
		} 
		
		// Other data is mapped to the child class it needs: named data, named roles, or a
		// filename's own type. The drop is refused onto itself, onto a non-container aggregate
		// node, or when the data is the source's own parent aggregate; otherwise it passes only if
		// this tag's child class equals that type.
		if (subData.data instanceof BAPI_NamedData) requiredType = "aos.jack.ed.NamedData";
		else if (subData.data instanceof BAPI_NamedRole) requiredType = "aos.jack.ed.NamedRole";
		else if (subData.data instanceof BAPI_Filename) requiredType = ((BAPI_Filename)subData.data).type;
		else return false; // nothing that we support
		
		if (src.getData() == dst.getData()) return false;
		
		if (dst instanceof AggregateNode && !isContainerNode(dst)) return false;
		
		if (subData.data == srcDummy.getData()) return false; // aggregate node at source
		
		AggDesc desc = MainFrame.getDescForContainerType(tag);
		if (desc.childClass != null && desc.childClass.equals(requiredType)) return true;

		return false;
	}

	public boolean canBeDroppedHere(
		Data subData, boolean whole, int where
	) {
		DefaultNode src = (DefaultNode)subData.src;
		DefaultNode dst = (DefaultNode)subData.dst;
		DefaultNode srcDummy = (DefaultNode)src.getParent();
		DefaultTree tree = dst.getTree();
		// The source must sit under an aggregate. Drops onto itself, any drop isDropAllowed
		// accepts, and reordering among siblings pass here; the rest is left to BaseAggregate.
		if (!(srcDummy.getData() instanceof BaseAggregate)) return false;
		if (src.getData() == dst.getData()) return true;
		if (isDropAllowed(subData,src,dst,where)) return true;
		if (src.getParent() == dst.getParent()) return true; // move operation
		return super.canBeDroppedHere(subData,whole,where);
	}
    
    public void handleDrop(
		Data subData, boolean whole, int where
	) {
		DefaultNode src = (DefaultNode)subData.src;
		DefaultNode srcDummy = (DefaultNode)src.getParent();
		DefaultNode dst = (DefaultNode)subData.dst;
		DefaultNode dstDummy = (DefaultNode)dst.getParent();
		DefaultNode finalDst = dst;
		// A non-negative where picks the child of dst the drop lands after; a negative one means
		// insert as dst's first child.
		if (where >= 0) finalDst = (DefaultNode)dst.getChildAt(where);
		// Dropping an object onto its own node does nothing.
		if (src.getData() == finalDst.getData()) return;
		if (isDropAllowed(subData,src,dst,where)) {
			BaseAggregate srcAgg = (BaseAggregate)srcDummy.getData();
			BaseAggregate dstAgg = (BaseAggregate)dst.getData();
			DefaultNode newNode = null;
			if (where >= 0) { // between children
				if (srcDummy == dst) { // move within the same container 
					moveNode(dstAgg,src,finalDst);
				} else { // some external container
					// Between aggregates, the data is removed from the source aggregate first and
					// then inserted after the target child.
					srcAgg.rm((aos.apib.Base)subData.data);
					dstAgg.addAfter((aos.apib.Base)finalDst.getData(), (aos.apib.Base)subData.data);
				} // after add/move
				int i; // now get the new node
				// The dropped node is found by comparing each child's data with the dropped object
				// by identity.
				for(i = 0; i < dst.getChildCount(); i++) {
					newNode = (DefaultNode)dst.getChildAt(i);
					if (newNode.getData() == (aos.apib.Base)subData.data) break;
				}
				if (i == dst.getChildCount()) {
					System.err.println("BUG: could not find added node");
					return;
				}
			} else { // as a first child
				if (dstAgg.elementAt(0) == subData.data) return; // skip if we already there
				srcAgg.rm((aos.apib.Base)subData.data);
				dstAgg.addFirst((aos.apib.Base)subData.data);
				newNode = (DefaultNode)dst.getChildAt(0);
			}
			TreePath tpath = new TreePath(newNode.getPath());
			DefaultTree tree = newNode.getTree();
			// The node holding the dropped data is made visible and selected.
			tree.makeVisible(tpath);
			tree.setSelectionPath(tpath);
			return;
		}
		// A drop that isDropAllowed refuses between siblings becomes a reorder within their shared
		// parent aggregate; anything else goes to BaseAggregate.
		if (srcDummy == dstDummy) { // move operation
			moveNode((BaseAggregate)dstDummy.getData(),src,dst);
			return;
		}
		super.handleDrop(subData,whole,where);
    }
    
    protected void moveNode(BaseAggregate nodeObject, DefaultNode src, DefaultNode dst) {
		DefaultTree tree = dst.getTree();
		aos.apib.Base dstObj = (aos.apib.Base)dst.getData();
		// Positions are compared by visible tree row. Moving down places the object after dst and
		// moving up places it before, so it ends at dst's place either way; e.g. row 2 to row 5
		// uses addAfter, row 5 to row 2 uses addBefore.
		int srcIdx = tree.getRowForPath(new TreePath(src.getPath()));
		int dstIdx = tree.getRowForPath(new TreePath(dst.getPath()));
		if (srcIdx == dstIdx) return;
		aos.apib.Base srcObj = nodeObject.rm((aos.apib.Base)src.getData());
		if (dstIdx > srcIdx) nodeObject.addAfter(dstObj,srcObj);
		else nodeObject.addBefore(dstObj,srcObj);
    }

}
