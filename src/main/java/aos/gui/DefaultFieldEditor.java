/*
 * A field editor for a named streamer field that offers no label, value, choices or menu, refuses
 * every setValue, and only keeps an editor type and an icon name.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;

import javax.swing.JPopupMenu;

public class DefaultFieldEditor extends BasicFieldEditor {


    protected String icon = null;
    /**
     * Returned by editorType for every object; subclasses may assign another value.
     */
    protected int edit_type = 1;

    public
    DefaultFieldEditor(String name, StreamerSupport streamer)
    {
        super (name, streamer);
    }

    public int editorType(Base o)
    {
        return edit_type;
    }

    public String getLabel(Base o) { return null; }

    public String getValue(Base o) { return null;}

    public boolean setValue(Base o, String val) { return false; }

    public String[] getChoices(Base obj) { return null; }


    public JPopupMenu getMenu(MainFrame frame, Object parent, Object self,
                              Object selection)
    {
        return null;
    }

    public void setIcon(String ic)
    {
        icon = ic;
    }

    public String getIcon()
    {
        return icon;
    }


}
