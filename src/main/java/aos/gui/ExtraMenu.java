package aos.gui;

/**
   Allows user defined menu entries on arbitrary components
   to appear on the tree for arbitrary objects that it has.
 **/

public interface ExtraMenu {

    // ..return an array of strings
    String[] getExtraMenuStrings();

    // ..user specific code - this node should be active
    void extraMenuAction(int i, DefaultNode n);

    // ..indicate if this is enabled or not...
    boolean isExtraMenuEnabled(int i); 
}
