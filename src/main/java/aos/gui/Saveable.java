package aos.gui;

/** Indicates that this object needs to provide a means for saving itself.
 */
public
interface Saveable {
    /*     Check if the object is in need of saving.
	   Return true if yes.
	*/
    boolean needsSaving ();
    /*     Return the path/file name that should be saved into,
	   given the base name.
	*/
    String  getSavePath (String basename);
    /*	  Save the object in the given file name.
	  If any part of the process fails then
	  return false.
	*/
    boolean saveFile   (String path);
}
