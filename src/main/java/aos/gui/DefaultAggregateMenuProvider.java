package aos.gui;

import javax.swing.JPopupMenu;

/**
 * The default menu of an aggregate (AggDesc useDefaultMenu): an AggregateMenu for the node,
 * offering sibling additions and removal as configured.
 */
public class DefaultAggregateMenuProvider implements MenuProvider {
    boolean canAddSibling;
    boolean canRemove;

    public DefaultAggregateMenuProvider(boolean canAddSibling, boolean canRemove) {
        this.canAddSibling = canAddSibling;
        this.canRemove = canRemove;
    }

    public JPopupMenu getMenu(MainFrame mf, Object parent, Object selectedObject, Object selectedComp) {
        // selectedObject must be a DefaultNode here. The cast throws on anything else.
        return new AggregateMenu(mf, (DefaultNode) selectedObject, canAddSibling, canRemove);
    }
}
