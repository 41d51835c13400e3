package aos.other;

import java.awt.Component;

/**
 * Finds a component starting from a given one.
 *
 */
public interface ComponentLocator
{
    /**
     * Returns the component found relative to src; the result depends on the implementation.
     */
    public Component find(Component src);
}
