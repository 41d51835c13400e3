/*
 * Renders list cells as the default renderer does, then shows values in one set as disabled and
 * values in another in italics. The add, remove and clear methods change those sets, and the next
 * repaint of the list uses them.
 */
package aos.other;

import java.awt.Component;
import java.awt.Font;
import java.util.HashSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

class StyledListCellRenderer extends DefaultListCellRenderer {
	HashSet disabledItems = new HashSet();
	HashSet italicItems = new HashSet();
	public StyledListCellRenderer() {
		super();
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Only needed while the list is enabled, since the default renderer already disables every
		// cell of a disabled list.
		if (list.isEnabled() && disabledItems.contains(value)) {
			component.setEnabled(false);
		}
		// The cast holds because the default renderer returns itself, a JLabel.
		if (italicItems.contains(value)) {
			((JComponent)component).setFont(component.getFont().deriveFont(Font.ITALIC));
		}

		return component;
	}
	public void addDisabled(Object o) {
		disabledItems.add(o);
	}
	public void removeDisabled(Object o) {
		// Matching uses equals and hashCode, so an equal value counts as the same item.
		if (disabledItems.contains(o))
			disabledItems.remove(o);
	}
	public boolean isDisabled(Object o) {
		return disabledItems.contains(o);
	}
	public void clearDisabled() {
		// Clearing swaps in a new empty set rather than emptying the old one.
		disabledItems = new HashSet();
	}

	public void addItalic(Object o) {
		italicItems.add(o);
	}
	public void removeItalic(Object o) {
		if (italicItems.contains(o))
			italicItems.remove(o);
	}
	public boolean isItalic(Object o) {
		return italicItems.contains(o);
	}
	public void clearItalic() {
		italicItems = new HashSet();
	}
}
