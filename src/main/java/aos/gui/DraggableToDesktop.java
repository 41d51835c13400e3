/*
 * Lets dragged data check whether it can drop on a desktop, and perform the drop.
 */
package aos.gui;

import aos.swing.dnd.Data;

public interface DraggableToDesktop {
    boolean canDropOnDesktop(Data ddd, boolean isCopy, Desktop desktop);

    void dropOnDesktop(Data ddd, boolean isCopy, Desktop desktop);
}
