package aos.gui;

import java.util.Observable;
import java.util.Observer;

import javax.swing.tree.TreeNode;

/**
 * Assists with building the title bar label of an object in a tree.
 * It produces an object hierarchy.<br>
 * The data attached to a node is scanned for the object hierarchy.
 * Objects that know how to report on their position in the
 * hierarchy can report. Data nodes in the tree indicate their positions
 * in the hierarchy by their string value.
 * Any object in the hierarchy is permitted to transmit a "changed"
 * notification to indicate that the label should be updated.
 */
public class TreeLabeller extends HasObservableLabel implements Observer {
   Object objects[];
   String labels[];
   Object data = null;

   /**
    * The node is still dereferenced after the null check, so a null node is not supported.
    */
   public TreeLabeller(DefaultNode node) {
      if (node != null) {
         data = node.getData();
      }
      // Scan path:
      TreeNode tn[] = node.getPath();
      int num = tn.length, idx = 0;
      // The objects and labels from that source fill the front of the arrays; its first entry is
      // left out because the tree path supplies its own.
      if (node.tree.labeller != null) {
         num += node.tree.labeller.objects.length - 1;
      }
      objects = new Object[num];
      labels = new String[num];
      // It is up to the object in the tree to forward its labelling
      // information down the tree.
      if (node.tree.labeller != null) {
         for (int i = 1; i < node.tree.labeller.objects.length; ++i, ++idx) {
            objects[idx] = node.tree.labeller.objects[i];
            labels[idx] = node.tree.labeller.labels[i];
         }
      }
      for (int i = 0; i < tn.length; ++i, ++idx) {
         DefaultNode dn = (DefaultNode)tn[i];
         objects[idx] = dn.getData();
         labels[idx] = dn + "";
      }
      // Add observers:
      for (int i = 0; i < objects.length; ++i) {
         if (objects[i] instanceof Observable) {
            ((Observable)objects[i]).addObserver(this);
         }
      }
   }

   /**
    * A TitleLabeller as data replaces the whole label. Otherwise the result is "bottom: a/b",
    * built only from ancestors that implement HasFrameLabel.
    */
   public String getLabel(String title) {
      if (data != null && data instanceof TitleLabeller) {
         return ((TitleLabeller)data).getTitle(title);
      }
      StringBuffer sb = new StringBuffer();
      String flabel = null;
      int bot = objects.length - 1;
      if (objects[bot] instanceof HasFrameLabel) {
         flabel = ((HasFrameLabel)objects[bot]).getFrameLabel();
      }
      if (flabel == null) {
         flabel = labels[bot];
      }
      if (flabel == null) {
         flabel = objects[bot] + "";
      }
      sb.append(flabel);
      sb.append(": ");
      boolean got = false;
      for (int i = 0; i < objects.length - 1; ++i) {
         String s = null;
         if (objects[i] instanceof HasFrameLabel) {
            s = ((HasFrameLabel)objects[i]).getFrameLabel();
            if (s == null) {
               s = objects[i] + "";
            }
         }
         if (s != null) {
            if (got) {
               sb.append("/");
            }
            sb.append(s);
            got = true;
         }
      }
      return sb.toString();
   }

   /**
    * Forwards any change in the hierarchy to this labeller's own observers.
    */
   public void update(Observable o, Object arg) {
      setChanged();
      notifyObservers(arg);
   }

   public void discard() {
      deleteObservers();
      for (int i = 0; i < objects.length; ++i) {
         if (objects[i] instanceof Observable) {
            ((Observable)objects[i]).deleteObserver(this);
         }
      }
   }
}
