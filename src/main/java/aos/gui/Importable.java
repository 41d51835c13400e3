package aos.gui;

public interface Importable {
    /** Import the specified object into the application.
     */
    Object[] loadObject(String hint) throws CreateNodeException;
    
    /** Re-import the specified object into the application.
     */
    Object reloadObject(String hint) throws CreateNodeException;
}
