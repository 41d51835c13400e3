package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.awt.Color;
import java.awt.Font;

/** A named object-model item for the tree tests: the child class of the sample "Items" container. */
public class SampleItem extends BaseClass implements Base, EditableName, NodeInfo, DefaultMenuProvider {
    public String name;

    public StreamerSupport getStreamer() { return StreamerSupport.streamer; }

    public int editorType() { return EDIT_TEXT; }
    /**
     * A value containing a space is refused.
     */
    public boolean verifyValue(String s) { return s.indexOf(' ') < 0; }
    public String[] getChoices() { return null; }
    public String getValue() { return name; }
    /**
     * Unlike setValueQuietly, setValue marks the item modified. The rename test relies on this so
     * the status rises to the containers.
     */
    public boolean setValue(String s) { name = s; setModified(true); return true; }
    public void setValueQuietly(String s) { name = s; }

    /**
     * The label is always "Item", so a node reads "Item " plus the name, for example "Item
     * renamed".
     */
    public String getLabel(boolean a, boolean b, boolean c) { return "Item"; }
    public String getValue(boolean a, boolean b, boolean c) { return name; }
    public String getOpened() { return null; }
    public String getClosed() { return null; }
    public String getStatusIcon() { return null; }
    public Font getFont(boolean a, boolean b, boolean c) { return null; }
    public Color getFG(boolean a, boolean b, boolean c) { return null; }
    public Color getBG(boolean a, boolean b, boolean c) { return null; }
    public String getTip(boolean a, boolean b, boolean c) { return null; }
    public String getClassName() { return getClass().getName(); }
    public String getClassNameForUI() { return "Item"; }
}
