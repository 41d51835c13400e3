/*
 * Tooltip look that splits the tip text at newlines and carriage returns and draws each piece on
 * its own line. paint and getPreferredSize use the same line step, ascent plus leading, so the
 * measured box matches what is drawn. Because StringTokenizer skips empty tokens, blank lines and
 * CRLF pairs never add extra lines. One shared instance serves every tooltip, since it keeps no
 * state per component.
 */
package aos.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.StringTokenizer;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicToolTipUI;

public class MLToolTipUI extends BasicToolTipUI {

public static final int Y_OFFSET = 8;
public static final int X_OFFSET = 8;
public static final int Y_OFFSET_START = 1;
public static final int X_OFFSET_START = 2;

static protected MLToolTipUI sharedInstance = new MLToolTipUI();

public static ComponentUI createUI(JComponent c) {
	return sharedInstance;
}

public void paint(Graphics g, JComponent c) {
	Font f = c.getFont();
	FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);
	Dimension size = c.getSize();

	g.setColor(c.getBackground());
	g.fillRect(0,0,size.width,size.height);

	g.setColor(c.getForeground());
	g.setFont(f);

	Rectangle tr = new Rectangle();
	Rectangle vr = new Rectangle(c.getSize());
	Insets i = c.getInsets();
	// Text starts inside the insets, shifted by the small start offsets.
	vr.x = i.left       + X_OFFSET_START;
	vr.y = i.top        + Y_OFFSET_START;
	vr.width  -= i.left + i.right;
	vr.height -= i.top  + i.bottom;

	int lineNum = 0;
	String tipText = ((JToolTip)c).getTipText();
	if (tipText == null) return;
	StringTokenizer t = new StringTokenizer(tipText,"\n\r");
	String key = null;

	while(t.hasMoreTokens()) {
		Rectangle r = new Rectangle();
		// layoutCompoundLabel may shorten a line that is wider than vr and returns the text that
		// fits, which is what gets drawn.
		key = SwingUtilities.layoutCompoundLabel(
				  fm, t.nextToken(), null, 
				  SwingUtilities.TOP,
				  SwingUtilities.LEFT,
				  SwingUtilities.TOP,
				  SwingUtilities.LEFT,
				  vr, r, tr, 0);
		if(tipText != null) {
			int xpos = tr.x;
			// Each baseline sits one ascent below the top plus the heights of earlier lines, which
			// use ascent plus leading and leave out descent.
			int ypos = tr.y + fm.getAscent() + lineNum;
			int yOffset = 0;
			g.setColor(c.getForeground());
			g.drawString(key, xpos, ypos);
			lineNum += fm.getAscent() + fm.getLeading();
		}
	}
}

public Dimension getPreferredSize(JComponent c) {
	Font f = c.getFont();
	FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(f);

	String tipText = ((JToolTip)c).getTipText();
	// With no text the box is only a small padding: 6 wide and the font height plus 4 tall.
	if(tipText == null) return new Dimension(X_OFFSET_START*3,
							 	  fm.getHeight()+Y_OFFSET_START*4);
        
	if(f == null) return new Dimension(0, 0);

	Rectangle br = new Rectangle();
	// A huge view rectangle keeps layoutCompoundLabel from shortening any line while measuring.
	Rectangle vr = new Rectangle(Short.MAX_VALUE,Short.MAX_VALUE);
	Rectangle tr = new Rectangle();
	 
	String key = null;

	StringTokenizer t = new StringTokenizer(tipText,"\n\r");
	int nbLines = 0;
	int maxLine = 0;
	while (t.hasMoreTokens()) {
		key = t.nextToken();
		SwingUtilities.layoutCompoundLabel(
						  fm, key, null,
						  SwingUtilities.TOP,
                              SwingUtilities.LEFT,
                              SwingUtilities.TOP,
                              SwingUtilities.LEFT,
						  vr, tr, br, 0);
		nbLines += fm.getAscent() + fm.getLeading();
		maxLine = Math.max(fm.stringWidth(key), maxLine);
	}

	// Height adds up the line steps plus padding: three lines with ascent 12 and leading 2 give 3
	// * 14 + 8 = 50.
	br.height = nbLines + Y_OFFSET;
	br.width  = maxLine + X_OFFSET;
	return br.getSize();
}

}
