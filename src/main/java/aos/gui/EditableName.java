package aos.gui;

/**
    Nodes that have an editable name should implement this interface to
    indicate that they have an editable name. The model of editor always
    requires one name - this need not match the name displayed in the tree.
    <p>
    See {@link EditableName.Label}, {@link EditableName.Value}
    and {@link EditableName.Configurable}.
**/

public interface EditableName {
    /** type of editing that this node is using. Can be an invalid value.
    */
    int editorType();

    /** Check that the value is OK.
    */
    boolean verifyValue(String s);


    String[] getChoices();

    /** Get the value of the thing being named.
	This is called when the editor starts editing
	and its return value goes straight into the
	edit field.
    */
    String getValue();


    /** Set a value in the underlying object. This happens to be propagated 
	to anyone that is listening (including yourself).
    */
    boolean setValue(String s);


    // Tell the object to change the value but do not change
    // your display.
    // This should be used sparingly but occasionally we need to
    // tell an object what the value is when the value was invented
    // (for completion perhaps).
    void setValueQuietly(String s);

    /** Type of editing
     */
    int EDIT_NONE     = -1;

    /** Use the default editor.
    */
    int EDIT_TEXT     = 1;

    /** Display as many options as possible but still allow user typed
	options.
    */
    int EDIT_TEXT_OPT = 2;

    /** Display an exclusive option menu - clearly specified options so
	no unknown values stuck in it
    */
    int EDIT_OPTION = 3;

    /**
     * Interface constants are always public static final. Values are matched by equality
     * (DoubleFieldEditor tests edit_type == EDIT_TEXT), so each must stay distinct. EDIT_NONE and
     * EDIT_OBJECT are negative, apart from the positive editing modes.
     */
    final static int EDIT_OBJECT = -2;
    /**
       Allow the user to make any string selected from the
       choices. They can choose null or any of the existing
       choices. Under this choice users cannot edit the existing
       choices.
     */
    final static int EDIT_TEXT_OPT_NULL = 4;


    /**
       Not really an interface so much as an indicator. Implementing implies
       only a label but if someone who does not know anything about the node
       asks about editability then you want editability (or an appropriate
       exception) rather than comparing a class type.
       <p>
       @see EditableName
     */
    interface Label extends EditableName {}

    /**
       This interface guarantees that the node
       has a real name - not just a null. If such a real name is needed
       then use this interface
     */
    interface Value extends EditableName {}

    /**
       Class must indicate that it has a real name and that it wants to
       be told when configuration is to be performed.
     */
    interface Configurable extends EditableName {
	/**
	   Get the menu label to display for this node. This is the label
	   that is used if the name does not have a direct editor, but
	   uses a menu instead.
	 */
	String getMenuLabel();
    }
}
