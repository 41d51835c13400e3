/*
 * Supplies a frame's label string through a single getter.
 */
package aos.gui;

public interface HasFrameLabel {
    public String getFrameLabel();
}
