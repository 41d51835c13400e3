package aos.jack.sim.jse;

/**
 * The last cursor position on the scene, in screen coordinates.
 */
public class CursorInfo {
	private int x;
	private int y;

	/**
	 * Both coordinates are replaced together.
	 */
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
