/*
 * Operations to move, turn or reshape a visual with a new drawable.
 */
package aos.jack.sim.visual;

public interface Movable {

    public void move(double dx, double dy);
    public void heading(double ang);
    public void reshape (Drawable drawable);
}
