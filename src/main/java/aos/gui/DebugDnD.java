/*
 * A drag-and-drop listener that refuses every drop and every drag, and when the static debug flag
 * is set prints each canDrop and canDrag query with its name to standard error.
 */
package aos.gui;

import aos.swing.dnd.Data;
import aos.swing.dnd.SimpleDnDListener;

import java.awt.Component;

public class DebugDnD implements SimpleDnDListener {
    String name;
    /**
     * Static, so switching it turns tracing on or off for every instance.
     */
    public static boolean debug = false;
    public DebugDnD(String arg) 
    {
        this.name = arg;
    }
    public boolean canDrop(Data data, boolean isMove) 
    {
        if ( debug ) System.err.println("============ canDrop" + this.name + data);
        return false;
    }
    public boolean canHandleMultiDrop(Data data, boolean isMove) 
    {
        return false;
    }

    public void drop(Data data, boolean isMove) {}
    public boolean canDrag(int dndKind, Object source, Component dragcomp,
                           int x, int y) 
    {
        if ( debug ) System.err.println("======== canDrag" + this.name + dragcomp);
        return false;
    }
    public Object getData(int dndKind, Object source, Component dragcomp) 
    {
        return null;
    }
}
