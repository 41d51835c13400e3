package aos.gui;

/** permits a client of the jacob GUI to customize the editing of a
    DefaultNode.
*/
 
public interface
CanEditNode {
  /** Permits a semantic client to veto the basic jacob editing.
  */

  public boolean allowEditNode(MainFrame m, DefaultNode dn);

  /**
   * Called to do the editing when the client takes it over.
   */
  public void editNode(MainFrame m, DefaultNode dn);

}
