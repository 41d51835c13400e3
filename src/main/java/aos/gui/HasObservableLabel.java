/*
 * An Observable whose getLabel returns its argument unchanged and whose discard removes all
 * observers.
 */
package aos.gui;

import java.util.Observable;

public class HasObservableLabel extends Observable {
    public String getLabel(String label) { return label; }
    public void discard() { deleteObservers(); }
}
