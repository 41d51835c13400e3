package aos.jack.sim.jse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.dnd.DropTarget;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Draws the scenario surface inside a scroll pane, with optional background image, grid, anchor
 * line, crosshair and dashed hatch lines; mouse and drop events go to the EditorWindowController.
 */
class ScenePanel extends JPanel {

	private final int handleSize = 6;

	private final int hatchLength = 5;

	private final int hatchStep = 4;

	private final int gridSize = 10;

	private final Color gridColor = Color.lightGray;

	private final Color markerColor = Color.red;

	private final Color crosshairColor = Color.black;

	private final Color hatchColor = Color.black;

	private JScrollPane scrollPane;

	private JPanel container;

	private JPanel scene;

	private Image backgroundImage;

	private boolean showHatch = true;

	private boolean showGrid = false;

	private boolean showCrosshair = true;

	/**
	 * Static, so every ScenePanel shares one cursor point, and setCursorPoint changes it for all
	 * of them.
	 */
	private static Point cursorPoint;

	private Point mousePoint;

	private Point anchor = null;

	private EditorWindowController controller;

	/**
	 * Main constructor
	 * 
	 * @param background
	 *            the background image for the scenario base (may be null)
	 * @param sceneSize
	 *            the size of the scenario base in pixels
	 * @param controller
	 *            the component that manages the scene activity.
	 */
	public ScenePanel(EditorWindowController controller, Dimension sceneSize,
			Image background) {
		cursorPoint = new Point();
		mousePoint = new Point();

		backgroundImage = background;
		this.controller = controller;

		setLayout(new BorderLayout());

		container = new JPanel();
		container.setLayout(new GridBagLayout());
		scrollPane = new JScrollPane(container,
				scrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				scrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// This runs before the panel has been laid out, so getWidth and getHeight are typically 0
		// here.
		scrollPane.setMaximumSize(new Dimension(getWidth(), getHeight()));

		scene = new JPanel() {
			/**
			 * The paintComponent method draws the scene panel.
			 * 
			 * @param g
			 *            the Graphics context of the panel
			 */
			public void paintComponent(Graphics g) {
				super.paintComponent(g);
				Graphics2D g2_1 = (Graphics2D) g;
				Graphics2D g2_2 = (Graphics2D) g;
				Graphics2D g2_3 = (Graphics2D) g;
				Graphics2D g2_4 = (Graphics2D) g;
				// if the background image has been defined
				if (backgroundImage != null)
					// draw the image
					g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(),
							this);
				// if the grid lines should be shown
				if (showGrid) {
					/* Draw the grid on the scene */
					g2_1.setColor(gridColor);
					// plot the vertical lines
					for (int i = 0; i < getWidth(); i += gridSize) {
						g2_1.drawLine(i, 0, i, getHeight());
					}
					// plot the horizontal lines
					for (int i = 0; i < getHeight(); i += gridSize) {
						g2_1.drawLine(0, i, getWidth(), i);
					}
				}
				// if the anchor point has been set
				if (anchor != null) {
					/* Draw the anchor data */
					g2_2.setColor(markerColor);
					// draw the handle with the color of the anchor
					g2_2.fillOval(anchor.x - (handleSize / 2), anchor.y
							- (handleSize / 2), handleSize, handleSize);
					// connect the anchor to the cursor point
					g2_2.drawLine(anchor.x, anchor.y, cursorPoint.x,
							cursorPoint.y);
					// draw the second handle at the cursor point
					g2_2.fillOval(cursorPoint.x - (handleSize / 2), cursorPoint.y
							- (handleSize / 2), handleSize, handleSize);
				}

				if (showCrosshair) {
					/* Draw the mouse crosshair data */
					g2_3.setColor(crosshairColor);

					g2_3.drawLine(mousePoint.x, 0, mousePoint.x, getHeight());
					g2_3.drawLine(0, mousePoint.y, getWidth(), mousePoint.y);
				}
				if (showHatch) {
					/* Draw the mouse cursor hatch data as dashed lines */
					g2_4.setColor(hatchColor);
					// The loop variable moves twice each pass, hatchLength on the draw and
					// hatchStep at the loop end, so each pass draws a 5 px dash followed by a 4 px
					// gap: 0-5, 9-14, 18-23 and so on.
					for (int i = 0; i < getWidth(); i += hatchStep) {
						g2_4.drawLine(i, cursorPoint.y, i += hatchLength,
								cursorPoint.y);
					}
					for (int i = 0; i < getHeight(); i += hatchStep) {
						g2_4.drawLine(cursorPoint.x, i, cursorPoint.x,
								i += hatchLength);
					}
				}
			}
		};

		scene.setName("Scene");
		scene.setLayout(null);
		scene.setBackground(Color.white);
		scene.setPreferredSize(sceneSize);
		scene.setMaximumSize(sceneSize);
		// Double buffering is turned off on the scene; any buffering is left to the parent
		// components.
		scene.setDoubleBuffered(false);

		scene.addMouseMotionListener(controller);
		scene.addMouseListener(controller);
		// Drag-and-drop onto the scene is also handled by the controller, which must therefore act
		// as a DropTargetListener as well as a mouse listener.
		scene.setDropTarget(new DropTarget(scene, controller));

		container.add(scene);

		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * The getScene method provides access to the scene object in this scene
	 * panel.
	 * 
	 * @return the scene panel held by this ScenePanel.
	 */
	public JPanel getScene() {
		return scene;
	}

	/*
	 * The following methods are mutator and accessor methods for the instance
	 * fields of this class.
	 */
	public void setBackgroundImage(Image background) {
		backgroundImage = background;
	}

	public void setMousePoint(Point cursor) {
		mousePoint = cursor;
	}

	public void setAnchor(Point anchor) {
		this.anchor = anchor;
	}

	public Point getAnchor() {
		return anchor;
	}

	public static void setCursorPoint(Point cp) {
		cursorPoint = cp;
	}

	public void setShowHatch(boolean showHatch) {
		this.showHatch = showHatch;
	}

	public void setShowCrosshair(boolean showCrosshair) {
		this.showCrosshair = showCrosshair;
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}
}
