package aos.gui;

/**  Something that displays a modified state.
     The protocol involves asking the object at some
     level (e.g. when displayed in a tree) as to whether
     or not it is modified.
     <p>
     In this context modified means that the contents of
     the object have changed since it was last saved,
     so the file associated with it needs to be saved at some point.
   */
public
interface ShowModified {
    /**  Returns whether the object is modified.
    */
    boolean isModified ( );

    /**  Sets the modified state of this object and returns the
         resulting state.
    */
    boolean setModified (boolean val);

}
// ShowModified
