/*
 * A draggable string that always permits dragging, printing a line to standard error on
 * construction and on each drag check.
 */
package aos.gui;

import java.awt.Component;

/**
 * A <code>DString</code> that implements <code>Draggable</code>
 */
public class TestString extends DString implements Draggable {

    public TestString () {
	System.err.println("TestString constructed");
    }

    public boolean isDraggable(int button_number, Object data,
			       Component component, int x, int y,
			       int who)
    {
	System.err.println("DString canDrag");
	return true;
    }

}
