package aos.gui;

/**
 * Marker interface.
 */
public interface CanHaveNoRefs {
}
