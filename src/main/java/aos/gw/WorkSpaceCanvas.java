package aos.gw;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

/**
 * The canvas a workspace is drawn on. Mouse events on it are dispatched by the workspace.
 */
public class WorkSpaceCanvas extends JComponent
  implements MouseListener, MouseMotionListener
{
  WorkSpace space;

  WorkSpaceCanvas(WorkSpace space)
  {
    this.space = space;
    setBackground(java.awt.Color.white);
    // Opaque because paintComponent fills its whole area with the background.
    setOpaque(true);
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  /** Sets the background by colour name ("white", "lightgray", ...). */
  public void setBackground(String name)
  {
    setBackground(GEntity.colour(name));
    repaint();
  }

  protected void paintComponent(Graphics g)
  {
    g.setColor(getBackground());
    // Filled first, because an opaque component must paint every pixel.
    g.fillRect(0, 0, getWidth(), getHeight());
    space.paintView((java.awt.Graphics2D) g);
  }

  /**
   * Every mouse event goes through process, so the hover tracking sees each one.
   */
  public void mouseClicked(MouseEvent e) { space.process(e); }
  public void mousePressed(MouseEvent e) { space.process(e); }
  public void mouseReleased(MouseEvent e) { space.process(e); }
  public void mouseEntered(MouseEvent e) { space.process(e); }
  public void mouseExited(MouseEvent e) { space.process(e); }
  public void mouseDragged(MouseEvent e) { space.process(e); }
  public void mouseMoved(MouseEvent e) { space.process(e); }
}
