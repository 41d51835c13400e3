package aos.other;

import aos.swing.util.IconCache;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/** About node for the JACK IDE */
public class AboutNode extends BaseTreeNode
{
    private ImageIcon icon;
    private String title;

    /**
     * The icon is resolved here through IconCache, so each later getIcon call and each addContents
     * call reuses the same ImageIcon instance.
     */
    public AboutNode(FileTreePanel model, String iconName, String title)
    {
	super(model);
	icon = IconCache.findIcon(iconName);
	this.title = title;
    }

    public ImageIcon getIcon()
    {
	return icon;
    }
    
    public String getTitle()
    {
	return title;
    }

    public FileTreePanel getTreePanel()
    {
	// The cast throws ClassCastException if the stored user object is not a FileTreePanel.
	return (FileTreePanel) getUserObject();
    }

    /**
     * Returns false whatever children the node has.
     */
    public boolean isLeaf()
    { 
	return false; 
    }
    
    protected boolean computeAvailable()
    {
	return true;
    }

    /**
     * Empty body: this node places nothing into the parent component.
     */
    public void placeComponent(JComponent parent, int selCount, int anchor)
    {
    }

    public void addContents(Container parent)
    {
	// The blank entries act as spacer lines, because each string becomes its own centred label in
	// the loop below.
	String[] restrictions =
		{" ",
		 "US Government Restricted Rights",
		 " ",
		 "The JACK Modules and relevant Software Material have been developed entirely at",
		 "private expense and are accordingly provided with RESTRICTED RIGHTS. Use, duplication,",
		 "or disclosure by Government is subject to restrictions as set forth in subparagraph",
		 "(c)(1)(ii) of DFARS 252.227-7013 or subparagraph (c)(1) and (2) of the Commercial",
		 "Computer Software Restricted Rights and 48 CFR 52.2270-19, as applicable."};
	JLabel logoLabel = new JLabel(icon);
	JLabel titleLabel = new JLabel(title);
	JLabel copyrightLabel = new JLabel("Copyright (C) 1998-2011");
	JLabel aosLabel = new JLabel("Sample Widgets Inc.");

	// Add logo
	logoLabel.setAlignmentX(0.5f);
	// An alignment of 0.5 centres each label in a vertical BoxLayout column, and the struts give
	// fixed gaps of 20 and 15 pixels around the logo.
	parent.add(Box.createVerticalStrut(20));
	parent.add(logoLabel);
	parent.add(Box.createVerticalStrut(15));
	// Centre labels and make them black
	titleLabel.setAlignmentX(0.5f);
	titleLabel.setForeground(Color.black);
	copyrightLabel.setAlignmentX(0.5f);
	copyrightLabel.setForeground(Color.black);
	aosLabel.setAlignmentX(0.5f);
	aosLabel.setForeground(Color.black);
	// Add centred copyright box
	Box hb = Box.createHorizontalBox();
	// Glue is added on both sides of the panel (the second glue follows at the end), which keeps
	// the bordered box horizontally centred.
	hb.add(Box.createHorizontalGlue());
	JPanel p = new JPanel();
	p.setBorder(new EtchedBorder(EtchedBorder.RAISED));
	p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
	p.add(titleLabel);
	p.add(Box.createVerticalStrut(10));
	p.add(copyrightLabel);
	p.add(aosLabel);
	// Add restrictions text
	Box vb = Box.createVerticalBox();
	for (int i = 0; i < restrictions.length; ++i) {
	    Box box = Box.createHorizontalBox();
	    JLabel label = new JLabel(restrictions[i]);
	    label.setForeground(Color.gray);
	    Font font = label.getFont();
	    // Each restriction line uses a font two points smaller than the label's default, for
	    // example 12 becomes 10.
	    label.setFont(font.deriveFont(font.getSize() - 2.0f));
	    box.add(Box.createHorizontalGlue());
	    box.add(label);
	    box.add(Box.createHorizontalGlue());
	    vb.add(box);
	}
	
	// The final order in the parent is strut, logo, strut, the centred box, strut, then the
	// restrictions column.
	hb.add(p);
	hb.add(Box.createHorizontalGlue());
	parent.add(hb);
	parent.add(Box.createVerticalStrut(15));
	parent.add(vb);
    }
}
