/*
 * Renders tree cells by reusing one JLabel for every cell. Each call sets the text from the
 * value's toString, takes the icon and tooltip from BaseTreeNode values, colours focused cells
 * blue and records selection for paint.
 */
package aos.other;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.TreeCellRenderer;

public class TreeLabelRenderer extends JLabel implements TreeCellRenderer {



	/**
	 * When set, this static font applies to every renderer instance.
	 */
	public static Font labelFont = null;

	public TreeLabelRenderer() {
		setBorder(new EmptyBorder(1,0,1,0));
	}

	protected static final Color selectedColor = Color.cyan;

	protected boolean      selected;


	public Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean sel,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {


		//get the icon
		Object userObject = null;
		String description = null;
		ImageIcon icon = null;

	 	// Only BaseTreeNode nodes give an icon and tooltip; other values show just their toString
	 	// text.
	 	if ( value instanceof BaseTreeNode ) {

	 		BaseTreeNode node = (BaseTreeNode)value;
	 		userObject = node.getUserObject();
   		  	description = node.getDescription();
   		  	icon = node.getIcon();
	 	}

	 	setText( value.toString() );

	 	// Icon and tooltip change only when non-null, so the reused label keeps the previous
	 	// cell's icon or tooltip for a value without one.
	 	if ( icon != null ) {
			setIcon( icon );
   		}
   		if ( description != null  ) {
   			setToolTipText( description ); //this is a label tip
   		}

   		setForeground( (hasFocus) ? Color.blue : Color.black );

   		if ( labelFont != null ) setFont( labelFont );

   		selected = sel;

    	return this;
	}



	public void paint(Graphics g) {

		Icon currentI = getIcon();

		// Selected cells fill cyan; otherwise the parent's background is used, or the label's own
		// when it has no parent.
		g.setColor( selected ? selectedColor : (getParent()!=null)?getParent().getBackground():getBackground() );

		if ( currentI != null && getText() != null ) {
			// The fill starts after the icon and gap: a 16-pixel icon with a 4-pixel gap starts it
			// at x 20.
			int offset = (currentI.getIconWidth() + getIconTextGap());
			g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
		} else {
			g.fillRect(0, 0, getWidth()-1, getHeight()-1);
		}

		// Drawn after the fill so the icon and text sit on top of the background.
		super.paint(g);
	}

}
