package aos.other;

import aos.gui.InternalFrame;

/**
 * A project file that may be open in an editor frame; the frame is closed when the file is
 * removed.
 */
public interface EditorFile {
  /** The open editor frame, or null. */
  public InternalFrame getEditorFrame();
}
