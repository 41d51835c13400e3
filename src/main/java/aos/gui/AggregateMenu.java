package aos.gui;

import aos.apib.Base;
import aos.other.LicenceChecker;
import aos.util.ApibReader;
import aos.util.BaseClass;
import aos.util.ObservableStatus;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Popup menu with the editing options for a tree node.<p>
 * The static nodeFactory can be set to change what happens when a new
 * child object is created.
 */
public class AggregateMenu extends JPopupMenu
{
    /**
     * When set, the factory is asked first, for every class it reports as handled, whenever a
     * child object is created from this menu.
     */
    public static ChildCreator nodeFactory = null;

    /**
     * Constructor - Create and set up a menu to edit the values in the
     * specified node.
     *
     * @param frame Frame of the main GUI
     * @param node Node that the menu will be used to edit
     */
    public AggregateMenu(MainFrame frame, DefaultNode node)
    {
        this(frame, node, true, true);
    }

    /**
     * Constructor - Create and set up a menu to edit the values in the
     * specified node.
     *
     * @param frame Frame of the main GUI
     * @param node Node that the menu will be used to edit
     * @param editable Whether the copy, add and import items of the parent
     *                 aggregate are shown
     */
    public AggregateMenu(MainFrame frame, DefaultNode node, boolean editable)
    {
        this(frame, node, editable, true);
    }

    /**
     * Constructor - Create and set up a menu to edit the values in the
     * specified node.
     *
     * @param frame Frame of the main GUI
     * @param node Node that the menu will be used to edit
     * @param editable Whether the copy, add and import items of the parent
     *                 aggregate are shown
     * @param removable Whether node is removable
     */
    public AggregateMenu(MainFrame frame, DefaultNode node, boolean editable,
            boolean removable)
    {
        super();

        // The node is assumed to have a parent. A root node would fail at the parent.getData()
        // call further down.
        DefaultNode parent = (DefaultNode)node.getParent();

        boolean defaultSet = false;
        boolean currentSet = false;

        //
        // Check if node is in locked tree
        //
        boolean readOnly = false;
        boolean isReadOnlyParent = false;
        // readOnly holds only when some ancestor-or-self holds a CanBeReadOnly that is currently
        // locked. isReadOnlyParent marks the case where that holder is this node itself, which
        // keeps its structural items enabled.
        Object roParent = node.findReadOnlyParentData();
        if (roParent != null && ((CanBeReadOnly)roParent).isReadOnly())
            readOnly = true;
        if (roParent != null && roParent == node.getData())
            isReadOnlyParent = true;

        // add a menu item to get to the editor
        if (node.getData() instanceof EditableName)
        {
            String s = null;
            if (node.getData() instanceof EditableName.Configurable)
            {
                EditableName.Configurable c =
                        (EditableName.Configurable)node.getData();
                s = c.getMenuLabel();
            }
            if (s == null)
            {
                String editType = "Name";
                if (node.getData() instanceof EditableName.Label)
                    editType = "Label";
                else if (node.getData() instanceof EditableName.Value)
                    editType = "Value";
                s = "Edit " + editType;
            }

            // An editorType of -1 means in-place editing is not offered, so no item is added.
            if (((EditableName)node.getData()).editorType() != -1)
            {
                JMenuItem menuItem = new JMenuItem(s);
                menuItem.addActionListener(new ActionListener()
                {
                    private final DefaultNode targetNode = node;

                    public void actionPerformed(ActionEvent ev)
                    {
                        TreePath tp = new TreePath(targetNode.getPath());
                        targetNode.getTree().startEditingAtPath(tp);
                    }
                });

                menuItem.setEnabled(!readOnly);
                add(menuItem);
            }
        }

        if (node.getData() instanceof ExtraMenu)
        {
            final ExtraMenu xm = (ExtraMenu)node.getData();
            final String str[] = xm.getExtraMenuStrings();

            if (str != null)
            {
                JMenuItem menuItem;
                for (int i = 0; i < str.length; i++)
                {
                    // A null label stands for a separator. Indexes still count it, so extraIndex
                    // matches the position in the returned array, not the count of visible items.
                    if (str[i] == null)
                        addSeparator();
                    else
                    {
                        menuItem = new JMenuItem(str[i]);
                        final int index = i;
                        menuItem.addActionListener(new ActionListener()
                        {
                            private final DefaultNode targetNode = node;
                            private final int extraIndex = index;

                            public void actionPerformed(ActionEvent ev)
                            {
                                ((ExtraMenu)targetNode.getData()).
                                        extraMenuAction(extraIndex, targetNode);
                            }
                        });
                        menuItem.setEnabled(xm.isExtraMenuEnabled(i));
                        add(menuItem);
                    }
                }
            }
        }

        if (node.getData() instanceof DynamicMenu)
        {
            DynamicMenu dm = ((DynamicMenu)node.getData());
            Vector info = dm.getDynamicMenuInfo();

            if (info != null)
            {
                Enumeration e = info.elements();
                JMenuItem menuItem;
                while (e.hasMoreElements())
                {
                    DynamicMenu.Item item = (DynamicMenu.Item)e.nextElement();
                    if (item == null)
                        addSeparator();
                    else
                    {
                        menuItem = new JMenuItem(item.menuString);
                        // Disabled dynamic items get no listener, so they can never fire even if
                        // they are re-enabled later.
                        if (item.enabled)
                        {
                            final DynamicMenu.Item menuItem2 = item;
                            menuItem.addActionListener(new ActionListener()
                            {
                                private final DynamicMenu.Item menuItem = menuItem2;
                                private final DefaultNode targetNode = node;

                                public void actionPerformed(ActionEvent ev)
                                {
                                    menuItem.action.action(targetNode, menuItem);
                                }
                            });
                        }
                        else
                            menuItem.setEnabled(false);
                        add(menuItem);
                    }
                }
            }
        }

        // get some extra info from the tree node
        BaseAggregate targetObj = (node.getData() instanceof BaseAggregate) ?
                (BaseAggregate)node.getData() : null;
        BaseAggregate parentObj = (parent.getData() instanceof BaseAggregate) ?
                (BaseAggregate)parent.getData() : null;

        //
        // If user data is CanEditNode then add an "Edit xxxx" menu item which
        // will bring up a new object editor or dialog box
        //
        if (node.getData() instanceof CanEditNode &&
                ((CanEditNode)node.getData()).allowEditNode(frame, node))
        {
            // The node's string form becomes the label. A blank one falls back to a class name so
            // the item never reads just "Edit".
            String text = "" + node;
            text = text.trim();
            if (text.length() > 0)
                text = "Edit \"" + text + "\"";
            else
            {
                if (node.getData() instanceof NodeInfo)
                    text = "Edit " +
                            ((NodeInfo)node.getData()).getClassNameForUI();
                else if (parentObj != null && parentObj.getChildClassName() != null)
                    text = "Edit " + parentObj.getChildClassName();
                else
                    text = "Edit Object";
            }

            JMenuItem menuItem = new JMenuItem(text);
            menuItem.addActionListener(new ActionListener()
            {
                private final DefaultNode targetNode = node;
                private final MainFrame targetFrame = frame;

                public void actionPerformed(ActionEvent ev)
                {
                    ((CanEditNode)targetNode.getData()).editNode(targetFrame,
                            targetNode);
                }
            });
            menuItem.setEnabled(!readOnly);
            add(menuItem);
        }

        //
        // If user data is aggregate, add a "add" menu item which adds an
        // entry to the object.
        //
        if (targetObj != null)
        {
            String childClass = targetObj.getChildClass();
            String childClassReader = targetObj.getChildClassReader();
            String childClassName = targetObj.getChildClassName();

            if (childClassReader != null || childClass != null)
            {
                if (childClassName == null)
                    childClassName = "Item";

                JMenuItem menuItem = new JMenuItem("Add New " + childClassName);
                menuItem.addActionListener(new ActionListener()
                {
                    private final BaseAggregate targetAggregate = targetObj;
                    private final DefaultNode targetNode = node;
                    private final String targetReader = childClassReader;
                    private final String targetClass = childClass;

                    public void actionPerformed(ActionEvent ev)
                    {
                        addNewObject(targetAggregate, targetNode, targetReader,
                                targetClass, 0, null);
                    }
                });

                // In a locked tree, only the node that owns the lock may still add or remove
                // children. Nodes below it stay read-only.
                menuItem.setEnabled(isReadOnlyParent || !readOnly);
                add(menuItem);
            }
        }

        //
        // If parent is an aggregate and T class or reader is present then
        // add an "add new " menu
        //
        if (editable && parentObj != null)
        {
            String childClass = parentObj.getChildClass();
            String childClassReader = parentObj.getChildClassReader();
            String childClassName = parentObj.getChildClassName();
            // The cast assumes any child of an aggregate holds a Base.
            Base baseObject = (Base)node.getData();

            // If this node can be copied and the parent can accept it then
            // add a clone menu
            if (baseObject instanceof Copyable)
            {
                String oLabel = "" + node;
                oLabel = oLabel.trim();
                JMenuItem menuItem = new JMenuItem("Add Copy of \"" + oLabel + "\"");
                menuItem.addActionListener(new ActionListener()
                {
                    private final DefaultNode targetParent = parent;
                    private final DefaultNode targetNode = node;
                    private final BaseAggregate targetAggregate = parentObj;
                    private final String targetReader = childClassReader;
                    private final String targetClass = childClass;
                    private final Base targetTemplate = baseObject;

                    public void actionPerformed(ActionEvent ev)
                    {
                        // Copies and new siblings are inserted directly after this node. The index
                        // is read when the item is clicked, not when the menu is built, so it
                        // stays correct if siblings have moved since.
                        int pos = targetParent.getIndex(targetNode) + 1;
                        addNewObject(targetAggregate, targetParent, targetReader,
                                targetClass, pos, targetTemplate);
                    }
                });

                menuItem.setEnabled(isReadOnlyParent || !readOnly);
                add(menuItem);
            }

            // If this node allows dynamic children and the parent can accept it then
            // add an "add new " menu
            if (childClassReader != null || childClass != null)
            {
                if (childClassName == null)
                    childClassName = "Item";

                JMenuItem menuItem = new JMenuItem("Add New " + childClassName);
                menuItem.addActionListener(new ActionListener()
                {
                    private final DefaultNode targetParent = parent;
                    private final DefaultNode targetNode = node;
                    private final BaseAggregate targetAggregate = parentObj;
                    private final String targetReader = childClassReader;
                    private final String targetClass = childClass;

                    public void actionPerformed(ActionEvent ev)
                    {
                        int pos = targetParent.getIndex(targetNode) + 1;
                        addNewObject(targetAggregate, targetParent, targetReader,
                                targetClass, pos, null);
                    }
                });

                menuItem.setEnabled(isReadOnlyParent || !readOnly);
                add(menuItem);
            }

            //
            // If this object is importable then allow user to import files
            // using the information contained withen the object
            //
            if (node.getData() instanceof Importable)
            {
                final Importable importable = (Importable)node.getData();

                // Set up import (add) menu
                JMenuItem menuItem = new JMenuItem("Import " +
                        (childClassName != null ? childClassName : "Item"));
                menuItem.addActionListener(new ActionListener()
                {
                    private final Importable targetImportable = importable;
                    private final DefaultNode targetParent = parent;
                    private final DefaultNode targetNode = node;
                    private final BaseAggregate targetAggregate = parentObj;

                    public void actionPerformed(ActionEvent ev)
                    {
                        try
                        {
                            Object o[] = targetImportable.loadObject(null);
                            if (o == null)
                                return;
                            for (int i = 0; i < o.length; i++)
                            {
                                Base bo = (Base)o[i];
                                if (bo != null)
                                {
                                    // Imported objects go in right after this node, in array
                                    // order. The first goes at index + 1, the second at index + 2,
                                    // and so on; with index 3 and three objects, they land at 4, 5
                                    // and 6. Null entries still use up an offset, so they leave
                                    // gaps in the numbering, not in the list.
                                    int pos = targetParent.getIndex(targetNode) +
                                            i + 1;
                                    targetAggregate.addAt(bo, pos);
                                    DefaultNode node =
                                            (DefaultNode)targetParent.getChildAt(pos);
                                    targetParent.newNodeLoaded(node, pos);
                                }
                            }
                        }
                        catch (CreateNodeException ce)
                        {
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });

                menuItem.setEnabled(isReadOnlyParent || !readOnly);
                add(menuItem);


                // Set up reload menu option
                JMenuItem reloadMenuItem = new JMenuItem("Reload \"" +
                        ("" + node).trim() + "\"");
                reloadMenuItem.addActionListener(new ActionListener()
                {
                    private final Importable targetImportable = importable;
                    private final DefaultNode targetParent = parent;
                    private final DefaultNode targetNode = node;
                    private final BaseAggregate targetAggregate = parentObj;

                    public void actionPerformed(ActionEvent ev)
                    {
                        try
                        {
                            Base bo = (Base)targetImportable.reloadObject(null);
                            if (bo == null)
                                return;

                            // Reload keeps the node's position by removing and re-adding at the
                            // same index. The order matters: adding first would shift the old
                            // object to pos + 1 and leave it in place.
                            int pos = targetParent.getIndex(targetNode);

                            targetAggregate.rmAt(pos);
                            targetAggregate.addAt(bo, pos);

                            DefaultNode node =
                                    (DefaultNode)targetParent.getChildAt(pos);
                            node.expandChildren();

                            targetParent.newNodeLoaded(node, pos);
                        }
                        catch (CreateNodeException ce)
                        {
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                });
                add(reloadMenuItem);
            }
        }

        //
        // Add Sort Elements option if list is sortable
        //
        if (node.getData() instanceof Sortable)
        {
            final Sortable data = (Sortable)node.getData();
            if (data.isSortable())
            {
                JMenuItem menuItem = new JMenuItem("Sort Elements");
                menuItem.addActionListener(new ActionListener()
                {
                    private final Sortable targetSortable = data;

                    public void actionPerformed(ActionEvent ev)
                    {
                        targetSortable.sort(null);
                    }
                });

                menuItem.setEnabled(!readOnly);
                add(menuItem);
            }
        }

        //
        // Add Show Status menu option if object has status bits which can
        // be displayed.
        //
        if (node.getData() instanceof ObservableStatus)
        {
            if (node.getData() instanceof ShowStatus)
            {
                final ObservableStatus data = (ObservableStatus)node.getData();

                int counter = ((ShowStatus)node.getData()).menuStatusItems();
                // Only the low 16 status bits can appear. Bit i is shown when it is set in the
                // menuStatusItems mask; a mask of 0x5, for example, shows statusNames[0] and
                // statusNames[2].
                for (int i = 0; i < 16; i++)
                {
                    final int bit = 1 << i;
                    if (ObservableStatus.getStatus(bit, counter))
                    {
                        JCheckBoxMenuItem menuItem;
                        menuItem = new JCheckBoxMenuItem(
                                ObservableStatus.statusNames[i]);
                        menuItem.setState(data.getStatus(bit));
                        menuItem.addActionListener(new ActionListener()
                        {
                            private final ObservableStatus targetData = data;
                            private final int statusBit = bit;

                            public void actionPerformed(ActionEvent ev)
                            {
                                JCheckBoxMenuItem mi = (JCheckBoxMenuItem)ev.getSource();
                                // BaseClass data goes through setStatusNotify so that observers
                                // hear about the change. Other status holders are set directly.
                                if (targetData instanceof BaseClass)
                                    ((BaseClass)targetData).setStatusNotify(
                                            statusBit, mi.getState());
                                else
                                    targetData.setStatus(statusBit, mi.getState());
                            }
                        });

                        add(menuItem);
                    }
                }
            }
        }

        //
        // A separator and "Remove" menu item to the menu if target is
        // removable.
        //
        if (removable && parentObj != null)
        {
            addSeparator();
            String text = "Remove \"" + ("" + node).trim() + "\"";
            JMenuItem menuItem = new JMenuItem(text);
            menuItem.addActionListener(new ActionListener()
            {
                private final DefaultNode targetParent = parent;
                private final DefaultNode targetNode = node;
                private final MainFrame targetFrame = frame;
                private final BaseAggregate targetAggregate = parentObj;

                public void actionPerformed(ActionEvent ev)
                {
                    int index = targetParent.getIndex(targetNode);
                    // Removal goes ahead only if the frame approves. The index read on the line
                    // above is not used.
                    if (targetFrame.rmChildOk(targetAggregate, targetNode.getData(),
                            targetParent, true))
                        targetAggregate.rm((Base)targetNode.getData());
                }
            });
            menuItem.setEnabled(isReadOnlyParent || !readOnly);
            add(menuItem);
        }

        //
        // Add "Help" option if object has help information
        //
        CanShowHelp help = (node.getData() instanceof CanShowHelp) ?
                (CanShowHelp)node.getData() :
                ((targetObj == null) ? null : targetObj.helpHandler);
        if (help != null)
        {
            // Help and the lock box get a separator only when something is already above them, so
            // the menu never starts with a separator.
            if (getSubElements().length > 0)
                addSeparator();

            JMenuItem menuItem = new JMenuItem("Help");
            menuItem.addActionListener(new ActionListener()
            {
                private final CanShowHelp targetHelp = help;
                private final MainFrame targetFrame = frame;
                private final DefaultNode targetNode = node;

                public void actionPerformed(ActionEvent ev)
                {
                    targetHelp.showHelp(targetFrame, targetNode);
                }
            });
            add(menuItem);
        }

        //
        // Add a check box to determine if user can edit the object
        //
        if (node.getData() instanceof CanBeReadOnly)
        {
            final CanBeReadOnly data = (CanBeReadOnly)node.getData();
            if (getSubElements().length > 0)
                addSeparator();

            JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem();

            if (data.isReadOnly())
            {
                menuItem.setLabel("Locked");
                menuItem.setState(true);
            }
            else
            {
                menuItem.setLabel("Not Locked");
                menuItem.setState(false);
            }
            menuItem.addActionListener(new ActionListener()
            {
                private final CanBeReadOnly data2 = data;

                public void actionPerformed(ActionEvent ev)
                {
                    // The lock toggle assumes every CanBeReadOnly is also a BaseClass.
                    BaseClass bc = (BaseClass)data2;

                    JCheckBoxMenuItem mi = (JCheckBoxMenuItem)ev.getSource();
                    if (mi.getState())
                        mi.setLabel("Locked");
                    else
                        mi.setLabel("Not Locked");
                    data2.setReadOnly(mi.getState());

                    // re-apply the modified flag as it is after the lock change
                    boolean wasModified = bc.isModified();
                    bc.setModified(wasModified);
                }
            });
            add(menuItem);
        }
    }

    /**
     * Allocate a new Object, if template is specifed then copy is used.
     * Otherwise if aggregate has either T class or reader then use them.
     */
    static public Base createObject(BaseAggregate aggregate, DefaultNode parent,
            String childClassReader, String childClass, int pos, Base template)
    {
        Base bo = null;

        // A template that is not Copyable gives no copy, so creation falls through to the factory,
        // reader or class.
        if (template != null && template instanceof Copyable)
            bo = ((Copyable)template).copy();

        // Child creator handler (factory)
        // This allows non-static nodes to be created within a tree.
        if (nodeFactory != null && nodeFactory.isHandling(childClass))
            bo = (Base)nodeFactory.createChild(aggregate, parent, childClass,
                    pos, bo);
        else if (bo == null)
        {
            if (childClassReader != null)
                bo = ApibReader.read(childClassReader);
            else
            {
                try
                {
                    bo = (Base)LicenceChecker.loadClass(childClass).newInstance();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        // Any object that can be named is named by its aggregate before it is added.
        if (bo instanceof EditableName)
            aggregate.setNameForChild((EditableName)bo);

        return bo;
    }

    /**
     * This method handles the special situations that occur when the user
     * or a template creates the object.
     * The result is that the object is added to the aggregate.
     */
    static public void addToAggregate(final BaseAggregate aggregate,
            final DefaultNode parent, Base bo, int pos,
            boolean fromTemplate)
    {
        // If user created object call extraInit if present.
        if (!fromTemplate)
        {
            if (bo instanceof NeedsExtraInit)
                ((NeedsExtraInit)bo).extraInit(aggregate);
        }

        // Add object to aggregate
        aggregate.addAt(bo, pos);
    }

    /**
     * Create a new object and notify the parent of the addition
     */
    static public void addNewObject(final BaseAggregate aggregate,
            final DefaultNode parent, final String childClassReader,
            final String childClass, final int pos, final Base template)
    {
        // Shared entry point for every "Add New" and "Add Copy" action. A null result from
        // createObject is skipped quietly, so nothing is added and nothing is reported.
        Base bo = createObject(aggregate, parent, childClassReader,
                childClass, pos, template);

        // status bit 1 is set while the new object is added, then cleared
        if (template == null && bo instanceof ObservableStatus)
            ((ObservableStatus)bo).setStatus(1);

        if (bo != null)
            addToAggregate(aggregate, parent, bo, pos, template != null);

        if (template == null && bo instanceof ObservableStatus)
            ((ObservableStatus)bo).setStatus(1, false);

        if (bo instanceof BaseClass)
            ((BaseClass)bo).setModifiedNoVeto(true);
    }

    /**
     * This interface is used by AggregateMenu to determine if the object
     * has menu status items.  If there are menu status items then
     * the menu will display the menu status items.
     */
    public interface ShowStatus
    {
        /**
         * Return the status items that will be displayed in the status menu
         * @return Bitmask of status items to display.  See
         * ObservableStatus.statusNames for the names of the status bits.
         */
        int menuStatusItems();
    }
}
