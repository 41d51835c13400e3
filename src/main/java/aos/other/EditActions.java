/*
 * Supplies cut, copy and paste actions that look through every internal frame on the main desktop
 * for a focused TextEditPanel or FileEditorPanel and send the operation to it. When no such panel
 * has focus, each falls back to the standard Swing editor-kit action. The three classes run the
 * same search and differ only in the panel method they call.
 */
package aos.other;

import aos.gui.MainFrame;
import aos.jack.ed.TextEditPanel;
import aos.jack.ed.FileEditorPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JInternalFrame;
import javax.swing.text.DefaultEditorKit;

public class EditActions {


  public static class CutAction extends DefaultEditorKit.CutAction {
    public void actionPerformed(ActionEvent e) {

      // Only direct children of each content pane are checked. The first focused TextEditPanel or
      // FileEditorPanel takes the action, and the method returns without running the text action.
      JInternalFrame [] w = MainFrame.getDesktop().getAllFrames();
      for (int i = 0; i < w.length; i++) {
		Component[] ww = w[i].getContentPane().getComponents();
		for (int j = 0; j < ww.length; j++) {
		    if (ww[j] instanceof TextEditPanel) {
			if (ww[j].hasFocus()) {
			    ((TextEditPanel)ww[j]).cut();
			    return;
			}
		    } else if (ww[j] instanceof FileEditorPanel) {
			if (ww[j].hasFocus()) {
			    ((FileEditorPanel)ww[j]).cut();
			    return;
			}
		    }
		}
      }
      // Reached only when no panel had focus; the inherited action then works on the text
      // component that Swing's text action resolves from the event.
      super.actionPerformed(e);
    }
  }


  public static class CopyAction extends DefaultEditorKit.CopyAction {
    public void actionPerformed(ActionEvent e) {

      // Same search as in CutAction, ending in copy() on the first focused panel.
      JInternalFrame [] w = MainFrame.getDesktop().getAllFrames();
      for (int i = 0; i < w.length; i++) {
		Component[] ww = w[i].getContentPane().getComponents();
		for (int j = 0; j < ww.length; j++) {
		    if (ww[j] instanceof TextEditPanel) {
			if (ww[j].hasFocus()) {
			    ((TextEditPanel)ww[j]).copy();
			    return;
			}
		    } else if (ww[j] instanceof FileEditorPanel) {
			if (ww[j].hasFocus()) {
			    ((FileEditorPanel)ww[j]).copy();
			    return;
			}
		    }
		}
      }
      super.actionPerformed(e);
    }
  }
  public static class PasteAction extends DefaultEditorKit.PasteAction {
    public void actionPerformed(ActionEvent e) {

      // Same search as in CutAction, ending in paste() on the first focused panel.
      JInternalFrame [] w = MainFrame.getDesktop().getAllFrames();
      for (int i = 0; i < w.length; i++) {
		Component[] ww = w[i].getContentPane().getComponents();
		for (int j = 0; j < ww.length; j++) {
		    if (ww[j] instanceof TextEditPanel) {
			if (ww[j].hasFocus()) {
			    ((TextEditPanel)ww[j]).paste();
			    return;
			}
		    } else if (ww[j] instanceof FileEditorPanel) {
			if (ww[j].hasFocus()) {
			    ((FileEditorPanel)ww[j]).paste();
			    return;
			}
		    }
		}
      }
      super.actionPerformed(e);
    }
  }
}
