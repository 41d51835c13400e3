package aos.gw;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * A block of text, one line per "\n". text is the text shown and fontName the name of its font
 * ("Dialog-PLAIN-12"). When centred is set the lines are centred and the bounds' x is their centre.
 */
public class TextArea extends GEntity
{
  /**
   * Shared default font for every text area without a fontName.
   */
  static Font font = new Font("Dialog", Font.PLAIN, 12);

  public String text = "";
  public String fontName;
  public boolean centred;

  public TextArea()
  {
  }

  Font font()
  {
    // fontName is in Font.decode form; without it the shared Dialog 12 font is used.
    return fontName != null ? Font.decode(fontName) : font;
  }

  String[] lines()
  {
    // The limit -1 keeps trailing empty lines, so "a\n" is two lines and the height counts the
    // blank one. Null text is one empty line.
    return (text == null ? "" : text).split("\n", -1);
  }

  /** Sizes the bounds to the text. */
  public void expandToFit()
  {
    FontMetrics fm = WorkSpace.canvas.getFontMetrics(font());
    String[] l = lines();
    double w = 0;
    for (int i = 0; i < l.length; i++)
      w = Math.max(w, fm.stringWidth(l[i]));
    bounds.width = w;
    // Three lines at a line height of 15 give a height of 45.
    bounds.height = l.length * fm.getHeight();
    looksChanged();
  }

  public void sizeToText()
  {
    expandToFit();
  }

  /** A text area that has not been sized yet is sized to its text. */
  public void update()
  {
    // Only a 0 by 0 area is sized here, so a size set earlier is kept.
    if (bounds.width == 0 && bounds.height == 0)
      expandToFit();
    super.update();
  }

  BBox extent()
  {
    BBox b = new BBox(bounds);
    if (centred)
      b.x -= b.width / 2;
    return b;
  }

  boolean hits(double x, double y, double tol)
  {
    return extent().contains(x, y, 0);
  }

  void paint(Graphics2D g)
  {
    super.paint(g);
    Font f = font();
    LineInfo li = pen(null);
    g.setFont(f);
    g.setColor(li != null ? colour(li.colour) : Color.black);
    FontMetrics fm = g.getFontMetrics(f);
    BBox b = extent();
    String[] l = lines();
    for (int i = 0; i < l.length; i++) {
      double x = centred ? b.x + (b.width - fm.stringWidth(l[i])) / 2 : b.x;
      // Baseline of line i: top plus ascent plus i line heights.
      g.drawString(l[i], (float) x, (float) (b.y + fm.getAscent() + i * fm.getHeight()));
    }
  }
}
