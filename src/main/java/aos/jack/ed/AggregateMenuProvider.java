package aos.jack.ed;

import aos.gui.AggregateMenu;
import aos.gui.AggregateNode;
import aos.gui.BaseAggregate;
import aos.gui.DefaultNode;
import aos.gui.HasBaseAggregate;
import aos.gui.MainFrame;
import aos.gui.MenuProvider;
import aos.other.LicenceChecker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Provides the popup menu of an aggregate node, with an extra item for
 * adding selected children when the aggregate names its child class.
 */
public class
	AggregateMenuProvider
	implements
		HasBaseAggregate,
		MenuProvider {

	//////// HasBaseAggregate interface ////////

	private BaseAggregate aggregate = null;

	public BaseAggregate getBaseAggregate() { return aggregate; }

	public void setBaseAggregate(BaseAggregate aggregate)
	{ this.aggregate = aggregate; }


	//////// MenuProvider interface ///////

	public void notImplemented(MainFrame mf, DefaultNode node)
	{
		EditorUtils.showInfo(
			mf, "This functionality is not implemented yet.");
	}

	// Return a JPopupMenu.
	// The source is the node's aggregate object.
	public JPopupMenu getMenu(
		MainFrame mf,
		Object source,
		Object label,
		Object root)
	{
		// label must be an AggregateNode and source a BaseAggregate, or these casts throw
		// ClassCastException.
		AggregateNode node = (AggregateNode) label;

		final BaseAggregate
			ba = (BaseAggregate) source;

		String childClass = ba.getChildClass();

		String childClassName = ba.getChildClassName();

		//-- Get Default Menu --//

		JPopupMenu jpm = new AggregateMenu(mf, node, true, false);

		// Without a child class there is nothing to add.

		if (childClass == null || childClassName == null) return jpm;

		//-- Add children to default menu --//

		//----- 1. Get classes of child objects -----//

		Class childType = null;
		// If the child class cannot be loaded, the stack trace is printed and the default menu is
		// returned without the extra item.
		try { childType = LicenceChecker.loadClass(childClass); }
		catch (Exception e) { e.printStackTrace(); return jpm; }

		//----- 2. Add menu items for instantiating some children -----//
		JMenuItem jmi;
		jmi = new JMenuItem(
			"Add Selected " + childClassName);
		jmi.addActionListener(new ActionListener() {
			public void
			actionPerformed(ActionEvent ae) {
				// Write me later
				System.err.println("DropAggregateProxy: Added Selected: "
					+ "not implmented yet");
			} });
		// Index 1 places the item just below the first item of the default menu.
		jpm.insert(jmi, 1);

		return jpm;
	} // getMenu()

} // class AggregateMenuProvider
