package aos.other;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;

/**
 * State of the modifier keys of the last key or mouse event in this program.
 */
public class InputState
{
	/** Whether the control key was down in the last input event. */
	public static boolean controlDown = false;

	static {
		// Registered once, when the class loads; until then controlDown stays false.
		Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
			public void eventDispatched(AWTEvent e) {
				// The cast holds because the mask admits only key and mouse events, and both are
				// InputEvents.
				controlDown = ((InputEvent) e).isControlDown();
			}
		}, AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}
}
