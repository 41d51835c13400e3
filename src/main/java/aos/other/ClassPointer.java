package aos.other;

import aos.apib.Base;
import aos.apib.SetStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.swing.util.Utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/** Represents a pointer-to-Base data member, which occurs in a Class Object.
 * Manages the I/O required to store the full Object data in a Class object,
 * when this data member is changed.
 */
public class ClassPointer extends BaseObjectNode {
	/** "NULL pointer" icon, used for pointer-to-Base members.
	 */
	private static ImageIcon nullIcon = loadIcon("null_PTR.gif");
	
	/** The index of this node in its parent.
	 */
	private int childIndex;
	
	/** The index of the field represented by this node in the streamer
	 * of its parent.
	 */
	private int fieldIndex;
	
	/** An action listener for the submenu of the pop-up menu.
	 */
	ActionListener menuListener = null;
	
	/** The submenu of the pop-up menu.
	 */
	JMenu referMenu = null;
	
	public String toString() {
		Object o = getUserObject();
		return title + ": " + o;
	}

	/** Create a node with the given object, field index, child index and name.
	 * 
	 * @param userObject The object held by this node.
	 * @param fieldIndex The field index in the parent's streamer.
	 * @param childIndex The index of this node in its parent.
	 * @param title The name of this node.
	 */
	public ClassPointer(Base userObject, int fieldIndex, int childIndex,
			String title) {
		super(userObject, title);
		this.fieldIndex = fieldIndex;
		this.childIndex = childIndex;
	}

	/** Get the icon for this pointer node.
	 */
	@Override public ImageIcon getIcon() {
		return nullIcon;
	}
	
	@Override public String getDescription() {
		return "A pointer to a \"Class\" Object";
	}
	
	public JMenu createReferMenu(String label, final ActionListener listener) {
		// The class names for this menu come from the parent streamer.
		BaseTreeNode parent = (BaseTreeNode)getParent();
		Base object = (Base)parent.getUserObject();
		StreamerSupport streamer = object.getStreamer();
		
		// The submenu is built once from this field's allowed subtypes and then reused; only its
		// listener and label are swapped on each call.
		if (referMenu == null)
			referMenu = buildTypeMenu(streamer.__field_subtypes[fieldIndex],
					streamer.__allowed[fieldIndex]);
		
		// The old listener is replaced rather than added to, so one menu never fires the actions
		// of an earlier popup.
		replaceListeners(referMenu, menuListener, listener);
		menuListener = listener;
		referMenu.setText(label);
		return referMenu;
	}
	
	public void placeComponent(JComponent topComponent, int x, int y) {
		JPopupMenu popup = new JPopupMenu();
		
		final BaseTreeNode parent2 = (BaseTreeNode)getParent();

		// The reference items are only offered when the parent is a Base node.
		if (parent2 instanceof BaseObjectNode) {
			final BaseObjectNode parent = (BaseObjectNode)parent2;
			final Base object = (Base)parent.getUserObject();
			final StreamerSupport streamer = object.getStreamer();
			
			JMenuItem item = popup.add(new JMenuItem("Refer to Selection"));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					FileTreePanel browser = getTreePanel();
					String basename = "[Selection]";
					
					/* Find out what has been selected.  If more than one
					 * item is selected or its not a Base Object, this won't work.
					 */
					int[] selection = browser.getTree().getSelectionRows();
					// Only the more-than-one case is rejected here. The menu item is enabled only
					// when the selection count is above zero, so selection[0] exists when it is
					// chosen.
					if (selection != null && selection.length > 1) {
						Utils.errorPopup(browser, "Too many selections",
								new String[] {"Only one Base Object should be selected for this operation!"});
						return;
					}
					
					TreePath path = browser.getTree().getPathForRow(selection[0]);
					Object selected = path.getLastPathComponent();
						
					if (!(selected instanceof BaseObjectNode)) {		
						Utils.errorPopup(browser, "Selection wrong type",
								new String[] {"Only a Base Object can be stored in a Class node!"});
						return;
					}
					
					Base base = (Base)((BaseObjectNode)selected).getUserObject();
					
					// The field is written through the streamer first, then the tree node is
					// rebuilt so it shows the new value.
					SetStream.instance.set(streamer, object,
							fieldIndexOf(ClassPointer.this), base);
					
					// The node is replaced at the same child index, and nodeStructureChanged
					// refreshes the tree for that parent.
					parent.remove(childIndexOf(ClassPointer.this));
					ClassPointer child = ObjectFactory.instance.createIndexed(
							base, fieldIndexOf(ClassPointer.this),
							childIndexOf(ClassPointer.this), title);
					parent.insert(child, childIndexOf(ClassPointer.this));
					browser.getTreeModel().nodeStructureChanged(parent);
					child.revealInTree();
				}
			});
			item.setEnabled(getTreePanel().getTree().getSelectionCount() > 0);
			
			item = popup.add(new JMenuItem("Refer to Copy"));
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					FileTreePanel browser = getTreePanel();
					String basename = "[Copy]";
					
					/* Find out what has been selected.  If more than one
					 * item is selected or its not a Base Object, this won't work.
					 */
					int[] selection = browser.getTree().getSelectionRows();
					if (selection != null && selection.length > 1) {
						Utils.errorPopup(browser, "Too many selections",
								new String[] {"Only one Base Object should be selected for this operation!"});
						return;
					}
					
					TreePath path = browser.getTree().getPathForRow(selection[0]);
					Object selected = path.getLastPathComponent();
						
					if (!(selected instanceof BaseObjectNode)) {		
						Utils.errorPopup(browser, "Selection wrong type",
								new String[] {"Only a Base Object can be stored in a Class node!"});
						return;
					}
					
					Base selectedBase = (Base)((BaseObjectNode)selected).getUserObject();
					// A deep copy is stored so the field does not share the selected object.
					Base copyBase = Util.deepCopy(selectedBase, parent.getTypeNode().getDict());			
					SetStream.instance.set(streamer, object,
							fieldIndexOf(ClassPointer.this), copyBase);
					
					parent.remove(childIndexOf(ClassPointer.this));
					ClassPointer child = ObjectFactory.instance.createIndexed(
							copyBase, fieldIndexOf(ClassPointer.this),
							childIndexOf(ClassPointer.this), title);
					parent.insert(child, childIndexOf(ClassPointer.this));
					browser.getTreeModel().nodeStructureChanged(parent);
					child.revealInTree();
				}
			});
			item.setEnabled(getTreePanel().getTree().getSelectionCount() > 0);

			popup.add(createReferMenu("Refer to New",
					new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					FileTreePanel browser = getTreePanel();
					// The action command carries the chosen class name, which is looked up in the
					// context's class table.
					String type = event.getActionCommand();
					
					Base value = parent.getTypeNode().getDict().find(type).newInstance();
					
					SetStream.instance.set(streamer, object,
							fieldIndexOf(ClassPointer.this), value);
					
					parent.remove(childIndexOf(ClassPointer.this));
					ClassPointer child = ObjectFactory.instance.createIndexed(
							value, fieldIndexOf(ClassPointer.this),
							childIndexOf(ClassPointer.this), title);
					parent.insert(child, childIndexOf(ClassPointer.this));
					browser.getTreeModel().nodeStructureChanged(parent);
					child.revealInTree();
				}
			}));
			
			popup.add(new JMenuItem("Remove Object")).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					// Setting the field to null is mirrored by a null-valued node at the same
					// position, and no selection is made afterwards.
					SetStream.instance.set(streamer, object, fieldIndexOf(ClassPointer.this), null);
					FileTreePanel browser = getTreePanel();
					parent.remove(childIndexOf(ClassPointer.this));
					parent.insert(ObjectFactory.instance.createIndexed((Base)null, fieldIndexOf(ClassPointer.this),
							childIndexOf(ClassPointer.this), title), childIndexOf(ClassPointer.this));
					browser.getTreeModel().nodeStructureChanged(parent);
				}
			});
		}
		
		getTreePanel().showPopup(topComponent, popup, x, y);
	}
	
	/** Get the field index associated with a given ClassPointer.
	 * 
	 * @param other The ClassPointer in question.
	 */
	static int fieldIndexOf(ClassPointer other) {
		return other.fieldIndex;
	}
	
	/** Get the child index associated with a given ClassPointer.
	 * 
	 * @param other The ClassPointer in question.
	 */
	static int childIndexOf(ClassPointer other) {
		return other.childIndex;
	}
}
