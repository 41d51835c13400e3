package aos.other;

import java.awt.Component;

/**
 * A table value that styles the component its row is rendered with.
 */
public interface oOdinc0z {

    public Component ooxOlLIC(Component c);
}
