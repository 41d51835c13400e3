/*
 * Waits briefly after a third qualifying click. If the tree's click counter still reads 3, it
 * resets the counter and starts editing the path on the Swing event thread.
 */
package aos.gui;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

class DelayedEditStarter extends Thread {

  private final DefaultTree tree;
  private final DefaultNode node;
  private final TreePath path;

  DelayedEditStarter(DefaultTree tree, DefaultNode node, TreePath path) {
    this.tree = tree;
    this.node = node;
    this.path = path;
  }

  public void run() {
    try { Thread.sleep(350); } 
    catch (Exception e) {}

    // Any click during the 350 ms sleep changes the counter, which cancels the edit.
    if (tree.lastLeftMouseDownCount==3) 
    { tree.lastLeftMouseDownCount=0;
      SwingUtilities.invokeLater(new Runnable() {
        private final DelayedEditStarter starter;
        {
          starter = DelayedEditStarter.this;
        }
        public void run() { 
          starter.node.getTree().startEditingAtPath(starter.path); 
        }
      });
    }
  }    
}
