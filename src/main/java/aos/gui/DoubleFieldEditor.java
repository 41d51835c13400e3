package aos.gui;

import aos.apib.Base;
import aos.apib.GetStream;
import aos.apib.SetStream;
import aos.apib.StreamerSupport;
import aos.swing.util.IconCache;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Field editor for a field held as a Double in the streamer. The "Edit Value" menu item is offered
 * only when edit_type is EditableName.EDIT_TEXT.
 */
public class DoubleFieldEditor extends DefaultFieldEditor {
    /**
       Default leaf icon "aos/ext/icons/minus01.gif"
    */
    public static String DEFAULT_ICON = "aos/ext/icons/minus01.gif";

    protected String lab = null;

    /**
       @param name Name of the field in the streamer
    */
    public DoubleFieldEditor(String name, StreamerSupport streamer) {
	this(name, streamer, null);
    }

    public DoubleFieldEditor(String name, StreamerSupport streamer,
			     String lab) {
	super(name, streamer);
	this.lab = lab;
    }

    public ImageIcon getIcon(Base obj, boolean hasErrors) {
	if (icon != null) {
	    return IconCache.findIcon(icon);
	} else {
	    return IconCache.findIcon(DEFAULT_ICON);
	}
    }

    protected boolean  showMenu = true;
    protected MenuProvider menuProvider = null;

    public void setShowMenu(boolean show) {
	this.showMenu = show;
    }
    public void setMenuProvider(MenuProvider mp) {
	this.menuProvider = mp;
    }

    /**
     * A menu provider takes precedence over showMenu. With no provider and showMenu false, no
     * popup is shown (null).
     */
    public JPopupMenu getMenu(MainFrame frame, Object base,
			      Object node, Object browser) {
	if (menuProvider != null) {
	    return menuProvider.getMenu(frame, base, node, this);
	} else if (showMenu) {
	    return getDefaultMenu(frame, base, node);
	} else {
	    return null;
	}
    }

    /**
       Default menu for when the value is to be edited. If the default
       value is not appropriate then use
       {@link #setMenuProvider}
    */
    public JPopupMenu getDefaultMenu(MainFrame owner, Object base, Object n) {
	final Base target = (Base)base;
	DefaultNode node = (DefaultNode) n;
	// Read-only state comes from the nearest read-only parent data. If none is found, the item
	// stays enabled.
	CanBeReadOnly ro = (CanBeReadOnly)node.findReadOnlyParentData();
	boolean readOnly = ro != null && ro.isReadOnly();

	final DefaultNode dnode = node;

	JPopupMenu menu = new JPopupMenu();

	if(edit_type == EditableName.EDIT_TEXT) {
	    JMenuItem item = new JMenuItem("Edit Value");
	    item.addActionListener(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
			TreePath path = new TreePath(dnode.getPath());
			// This only starts in-place editing of the tree cell at this node's path. The click
			// itself changes no value.
			dnode.getTree().startEditingAtPath(path);
		    }
		});
	    item.setEnabled(readOnly ? false : true);
	    menu.add(item);
	}

	return menu;
    }

    public String getLabel(Base target) {
	return lab;
    }

    public String getValue(Base base) {
	if(streamer == null) {
	    return "** Error getting value";
	}
	// The streamer must hold a Double at field_number for this cast.
	Double val = (Double)GetStream.instance.get(streamer, base, field_number);
	return val.toString();
    }

    /** Set the value of this field in the target object.
	The value must parse as a double and pass the field
	verification of the target object, otherwise this
	returns false and no assignment is made.

	@see JacobObject#verifyField
     **/
    public boolean setValue(Base target, String value) {
	if(value == null) {
	    return false;
	}
	if(streamer == null) {
	    return false;
	}

	double d = 0.0;
	try {
	    // The value is parsed before verification, so unparsable text never reaches verifyField.
	    d = Double.parseDouble(value);
	} catch (Exception e) {
	    return false;	// Wasn't parsable
	}

	// verifyField is given the raw string, not the parsed double. Only when it passes is the
	// double written; for example, "2.5" stores 2.5.
	if(((JacobObject)target).verifyField(field_number, value)) {
	    SetStream.instance.set(streamer, target, field_number, d);
	    return true;
	} else {
	    return false;
	}
    }

}
