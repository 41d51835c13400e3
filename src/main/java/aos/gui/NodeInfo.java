package aos.gui;

import java.awt.Color;
import java.awt.Font;

/**
This interface defines the methods that are called by the default tree
node to get information like its current label, foreground and background
colors, fonts, tooltips, etc.
	*/
public interface NodeInfo {
    /**
       Get the current label that should be displayed for the
       node in respect to it's selected and focused state
       @param isSelected true, if the user has currently selected the node
       @param hasFocus true, if the user has giving focus to the node
       @param isLeaf true, if the node does not have a child nodes
       @return the current label that should be displayed for the node
    */
    String getLabel(boolean isSelected, boolean hasFocus, boolean isLeaf);

    /**
       Get the current value string that should be displayed for the
       node in respect to it's selected and focused state
       @param isSelected true, if the user has currently selected the node
       @param hasFocus true, if the user has giving focus to the node
       @param isLeaf true, if the node does not have a child nodes
       @return the current value string that should be displayed for the node
    */
    String getValue(boolean isSelected, boolean hasFocus, boolean isLeaf);

    /**
       If the node has child nodes, this is the "name" of the node when
       it is open.
       @return the "open" name of the label
    */
    String getOpened();

    /**
       If the node has child nodes, this is the "name" of the node when
       it is closed.
       @return the "closed" name of the label
    */
    String getClosed();

    /**
       Return a small icon path to indicate the "Status" of the node.
       @return the path to a icon to display
    */
    String getStatusIcon();

    /**
       Get the current font that should be display the
       node in respect to it's selected and focused state
       @param isSelected true, if the user has currently selected the node
       @param hasFocus true, if the user has giving focus to the node
       @param isLeaf true, if the node does not have a child nodes
       @return the current font that should display the node
     */
    Font getFont(boolean isSelected, boolean hasFocus, boolean isLeaf);

    /**
       Get the current foreground color that should be display the
       node in respect to it's selected and focused state
       @param isSelected true, if the user has currently selected the node
       @param hasFocus true, if the user has giving focus to the node
       @param isLeaf true, if the node does not have a child nodes
       @return the current foreground color that should display the node
     */
    Color getFG(boolean isSelected, boolean hasFocus, boolean isLeaf);

    /**
       Get the current background color that should be display the
       node in respect to it's selected and focused state
       @param isSelected true, if the user has currently selected the node
       @param hasFocus true, if the user has giving focus to the node
       @param isLeaf true, if the node does not have a child nodes
       @return the current background color that should display the node
     */
    Color getBG(boolean isSelected, boolean hasFocus, boolean isLeaf);

    /**
       Get the current tooltip that should be display the
       node in respect to it's selected and focused state
       @param isSelected true, if the user has currently selected the node
       @param hasFocus true, if the user has giving focus to the node
       @param isLeaf true, if the node does not have a child nodes
       @return the current tooltip that should display the node
     */
    String getTip(boolean isSelected, boolean hasFocus, boolean isLeaf);

    /**
       Get the fully-qualified name of the class that this node represents.
       @return the name of the class that this node represents
    */
    String getClassName();

    /**
       This is just like getClassName() but is used for UI labels.
       @return the name to use when talking about this class in text
     */
    String getClassNameForUI();

}
