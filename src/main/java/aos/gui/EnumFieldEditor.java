package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.GetStream;
import aos.apib.SetStream;
import aos.apib.StreamerSupport;
import aos.swing.util.IconCache;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
   Use this to edit enum fields (integer types defined with option/enum).
   It uses EnumInfo to support the display of the value unless choices
   and values are supplied by the programmer.
*/ 
public class EnumFieldEditor extends DefaultFieldEditor {
    /**
       Default leaf icon "aos/ext/icons/minus01.gif"
    */
    public static String DEFAULT_ICON = "aos/ext/icons/minus01.gif";

    /** 
	@param name This must be the field name
	       of an enum field.
	@param streamer The StreamerSupport holding the field
	@param edit_type indicates the editing type for
	       this field editor.
    */
    public EnumFieldEditor(String name, StreamerSupport streamer, int edit_type) {
	this(name, streamer, null, null, null, edit_type);
    }

    /**
       @param name Name of the field in the streamer
       @see EditableName
       @see EnumInfo
    */
    public EnumFieldEditor(String name, StreamerSupport streamer,  
			   String label, String[]choices, int[]values, int edit_type) {
	super(name, streamer);
	// Without EnumInfo for the field, construction stops after the message. enumInfo, choices and
	// values stay null, and label and edit_type are not set.
	if(this.streamer.__enuminfos == null || this.streamer.__enuminfos[field_number] == null) {
	    System.err.println("ERROR: Field " + name + " is not an enum");
	    return;
	} 
	enumInfo = this.streamer.__enuminfos[field_number];
	this.label = label;
	// Choices fall back from the supplied array to EnumInfo names, then to EnumInfo fields.
	this.choices = (choices != null) ? choices :
	    (enumInfo.names != null) ? enumInfo.names :
	    enumInfo.fields;
	this.edit_type = edit_type;
	// choices and values are parallel: choices[i] is shown for values[i]. Supplied choices with
	// null values pair with enumInfo.values, so the lengths must match.
	this.values = values;
	if(this.values == null) {
	    this.values = enumInfo.values;
	}

    }

    /*
     * Label management
     */
    protected String label = null;

    public String getLabel(Base obj) {
	return label;
    }

    /*
     * The enum info 
     */
    protected EnumInfo enumInfo = null;

    public String getValue(Base obj) {
	Object o = GetStream.instance.get(streamer, obj, field_number);
	if(o == null || !(o instanceof Integer)) {
	    return "Error in getting value";
	}
	int val = ((Integer)o).intValue();

	// Now find the corresponding enum
	for(int i = 0; i < values.length; i++) {
	    if(values[i] == val) {
		// Got it.
		return choices[i];
	    }
	}
	return "Error in getting value";
    }

    public boolean setValue(Base obj, String s) {
        // Verification sees the raw string before the choice lookup. Matching is case-insensitive,
        // and a string matching no choice returns false without writing.
        if(((JacobObject)obj).verifyField(field_number, s)) {
	    for(int i = 0; i < choices.length; i++) {
		if(choices[i].equalsIgnoreCase(s)) {
		    // Set it and off we go
		    SetStream.instance.set(streamer, obj, field_number,
					   values[i]);
		    return true;
		}
	    }
	}
	return false;
    }	


    public ImageIcon getIcon(Base obj, boolean hasErrors) {
        if(icon != null) {
            return IconCache.findIcon(icon);
        } else {
            return IconCache.findIcon(DEFAULT_ICON);
        }
    }

    /**
     * Always EDIT_OPTION, whatever edit_type the constructor received.
     */
    public int isEditable(Base obj) {
        return EditableName.EDIT_OPTION;
    }

    protected String[] choices;

    public String[] getChoices(Base obj) {
	return choices;
    }

    protected int[] values;

    protected boolean  showMenu = true;

    protected MenuProvider menuProvider = null;


    public void setShowMenu(boolean show) {
	this.showMenu = show;
    }
    

    public void setMenuProvider(MenuProvider mp) {
	this.menuProvider = mp;
    }

    public JPopupMenu getMenu(MainFrame frame, Object base,
			   Object node, Object browser) {
	// showMenu false suppresses the menu even when a provider is set.
	if (showMenu) {
	    if(menuProvider != null) {
		return menuProvider.getMenu(frame, base, node, this);
	    } else {
		return getDefaultMenu(frame, base, node);
	    }
	} else return null;
    }

    /**
       Default menu for when the value is to be edited: one item per
       choice. If the default menu is not appropriate then use
       {@link #setMenuProvider}
    */
    public JPopupMenu getDefaultMenu(MainFrame owner, Object base, Object n) {
	final Base target = (Base)base;
	DefaultNode node = (DefaultNode) n;
	final DefaultNode dnode = node;
	// One listener serves every item. The action command, which defaults to the item's text, is
	// the choice passed to setValue.
	ActionListener listener = new ActionListener() {
		Base target;
		EnumFieldEditor efe = EnumFieldEditor.this;
		{
		    target = (Base)base;
		}

		public void actionPerformed(ActionEvent e) {
		    String s = e.getActionCommand();

		    if(efe.setValue(target, s)) {
			// The node is refreshed only after a successful set.
			dnode.update(null, null);
		    }
		}
	    };
	
	JPopupMenu menu = new JPopupMenu();
	
	for(int i = 0; i < choices.length; i++) {
	    JMenuItem item = new JMenuItem(choices[i]);
	    menu.add(item);
	    item.addActionListener(listener);
	}

	return menu;
    }


}
