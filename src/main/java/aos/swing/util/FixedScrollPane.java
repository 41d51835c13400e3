/*
 * A JScrollPane whose two scrollbars use FixedBoundedRangeModel, which withholds change events
 * while the value is adjusting, so listeners hear of scrolling only once the value settles.
 */
package aos.swing.util;

import java.awt.Component;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class FixedScrollPane extends JScrollPane
{
	public FixedScrollPane(Component view,
		int vsbPolicy,
		int hsbPolicy)
	{
		super(view, vsbPolicy, hsbPolicy);
	}

	public FixedScrollPane(Component view)
	{
		super(view, VERTICAL_SCROLLBAR_AS_NEEDED,
		HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	public FixedScrollPane(int vsbPolicy, int hsbPolicy)
	{
		super(null, vsbPolicy, hsbPolicy);
	}
	
	public FixedScrollPane()
	{
		super(null,VERTICAL_SCROLLBAR_AS_NEEDED,
		HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}
	// set the scrollbar models to be the FixedBoundedRangeModel
	public JScrollBar createVerticalScrollBar() 
	{
		// JScrollPane's constructor calls these factory methods, so every constructor here gets
		// the replaced models.
		JScrollBar  vsb = super.createVerticalScrollBar(); 
		vsb.setModel(new FixedBoundedRangeModel(0,10,0,100));
		return vsb;
	}
	public JScrollBar createHorizontalScrollBar()
	{
		JScrollBar  hsb = super.createHorizontalScrollBar(); 
		hsb.setModel(new FixedBoundedRangeModel(0,10,0,100));
		return hsb;
	}
	
}
