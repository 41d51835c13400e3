package aos.gui;

import javax.swing.JPopupMenu;

/**
 * Supplies a popup menu for the given frame and selection.
 */
public interface MenuProvider {

	/**
	 * Builds the popup for the current frame, parent and selection.
	 */
	public JPopupMenu getMenu(MainFrame mf, Object parent, Object selectedObject,Object selectedComp);
	
}
