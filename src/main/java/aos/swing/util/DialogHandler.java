/*
 * A callback that receives a source component, an integer type and a result.
 */
package aos.swing.util;

import java.awt.Component;

public interface DialogHandler {

    public void handle(final Component src, final int type, final Object result);
}
