package aos.other;

import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A simple button, but with a given ImageIcon displayed as an icon.
 */
public class IconButton extends JButton {

  public IconButton(ImageIcon icon) {
    this(icon, 0);
  }

  /**
   * The margin in pixels is applied to all four sides; the one-argument form uses zero.
   */
  public IconButton(ImageIcon icon, int margin) {
    super(icon);
    // same margin on every side of the icon
    setMargin(new Insets(margin, margin, margin, margin));
  }

}
