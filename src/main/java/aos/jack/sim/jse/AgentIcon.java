package aos.jack.sim.jse;

import aos.jack.sim.visual.awt.Transform;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

/**
 * Shows the visual of an agent, scaled and turned by theta radians, and marks it when selected.
 * The component is named after the agent or type it shows.
 */
public class AgentIcon extends JComponent {
	private static final int MARGIN = 2;

	private Transform visual;
	private AffineTransform turn;
	private Rectangle2D bounds;
	private boolean selected;

	public AgentIcon(String name, Transform visual, double scale, double theta) {
		setName(name);
		this.visual = visual;

		turn = AffineTransform.getRotateInstance(theta);
		turn.scale(scale, scale);
		// Bounds of the turned and scaled shape; the origin may be negative.
		bounds = turn.createTransformedShape(visual.getBounds2D()).getBounds2D();

		// Bounds rounded up plus a margin each side: 10.2 x 5 becomes 15 x 9.
		Dimension size = new Dimension((int)Math.ceil(bounds.getWidth()) + 2 * MARGIN,
			(int)Math.ceil(bounds.getHeight()) + 2 * MARGIN);
		setPreferredSize(size);
		setMinimumSize(size);
		setMaximumSize(size);
		setSize(size);
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		// A copy, so the transforms do not reach the caller's Graphics; disposed at the end.
		Graphics2D g2 = (Graphics2D)g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (selected) {
			g2.setColor(Color.blue);
			// One less than the size, so the right and bottom edges stay inside.
			g2.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
		// Moves the bounds origin to (MARGIN, MARGIN); the turn is applied after it, so it acts on
		// the shape first.
		g2.translate(MARGIN - bounds.getX(), MARGIN - bounds.getY());
		g2.transform(turn);
		g2.setColor(Color.black);
		visual.paint(g2);
		g2.dispose();
	}
}
