package aos.jack.ed;

import aos.gui.DefaultNode;

/**
 *  Callbacks for objects represented by a workspace node.
 */
public interface NodeHandler 
{
  /** Is called to handle the given node. */
  public void handleNode (DefaultNode fileNode);
  
  /** called when the node was renamed. */
  public void renameNode (DefaultNode fileNode, String oldName);
  
  /** called to update the node with a new path. */
  public void updateNode (DefaultNode fileNode, String newPath, boolean deleteOnQuit);
}
