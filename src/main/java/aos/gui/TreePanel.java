/*
 * Shows a tree in a scroll pane filling the panel, turns on drag and drop for the panel and the
 * scroll pane, and attaches the keyboard actions and mouse listener registered globally. Those
 * globals are read only in the constructor, so they must be registered before a panel is built to
 * affect it. Closing the internal frame discards the tree.
 */
package aos.gui;

import aos.swing.dnd.SimpleDnD;
import aos.swing.util.FixedScrollPane;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public class TreePanel extends JPanel
   implements InternalFrameListener, MouseListener
{

   DefaultTree tree;
   JInternalFrame internalFrame = null;

   public JInternalFrame getInternalFrame() {
      return internalFrame;
   }

   public void setInternalFrame(JInternalFrame iframe) {
      internalFrame = iframe;
   }

   /**
    * Shared by all panels; each entry becomes a keyboard action on every panel built afterwards.
    */
   protected static Vector keys = new Vector();

   public static class KeyAction {
      KeyStroke ks;
      TreePanelActionListener tpal;

      KeyAction(KeyStroke stroke, TreePanelActionListener tpalistener) {
         ks = stroke;
         tpal = tpalistener;
      }
   }

   protected static TreePanelMouseListener tpMouseListener = null;

   /**
    * Only one listener is kept; each call replaces the previous one.
    */
   public static void addMouseListenerGlobally(TreePanelMouseListener tpml) {
      tpMouseListener = tpml;
   }

   public static void addKeyboardActionGlobally(
      KeyStroke ks, TreePanelActionListener tpal)
   {
      keys.add(new KeyAction(ks, tpal));
   }

   public DefaultTree getTree() {
      return tree;
   }

   public TreePanel(DefaultTree dt) {
      super();
      setLayout(new BorderLayout());//make it fill it
      tree = dt;
      tree.setDoubleBuffered(true);
      FixedScrollPane sp;
      add(sp = new FixedScrollPane(dt), BorderLayout.CENTER);
      SimpleDnD.allowDnD(this, new DebugDnD("TreePanel " + this));
      SimpleDnD.allowDnD(sp, new DebugDnD("ScrollPane " + sp));
      // The panel listens on the tree and forwards each mouse event with itself attached, but only
      // if a listener was set by now.
      if (tpMouseListener != null) {
         tree.addMouseListener(this);
      }
      Enumeration e = keys.elements();
      while (e.hasMoreElements()) {
         final KeyAction ka = (KeyAction)e.nextElement();
         // The action fires while the focus is in this panel or any component inside it, such as
         // the tree, and hands this panel to the listener.
         registerKeyboardAction(
         new ActionListener() {
                      public void actionPerformed(ActionEvent ae) {
                         ka.tpal.actionPerformed(TreePanel.this, ae);
                      }
                   }, ka.ks, WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      }
   }


   public void internalFrameActivated(InternalFrameEvent e) {
   }

   public void internalFrameDeactivated(InternalFrameEvent e) {
   }

   /**
    * Releases the tree once its internal frame has closed; the other frame events are ignored.
    */
   public void internalFrameClosed(InternalFrameEvent e) {
      tree.discard();
   }

   public void internalFrameClosing(InternalFrameEvent e) {
   }

   public void internalFrameDeiconified(InternalFrameEvent e) {
   }

   public void internalFrameIconified(InternalFrameEvent e) {
   }

   public void internalFrameOpened(InternalFrameEvent e) {
   }

   public void mouseClicked(MouseEvent me) {
      tpMouseListener.mouseClicked(this, me);
   }

   public void mouseEntered(MouseEvent me) {
      tpMouseListener.mouseEntered(this, me);
   }

   public void mouseExited(MouseEvent me) {
      tpMouseListener.mouseExited(this, me);
   }

   public void mousePressed(MouseEvent me) {
      tpMouseListener.mousePressed(this, me);
   }

   public void mouseReleased(MouseEvent me) {
      tpMouseListener.mouseReleased(this, me);
   }
}
