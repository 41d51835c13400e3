package aos.gui;

import java.awt.Component;

/** 
    Allow components that are itemWidgets to have drag and drop functionality.
 */
public interface Draggable {
    /**
       See if an object is draggable

       @param combinedDragsource_dragsourceID This allows more than one drag operation on the
                               same object.
                               In the simple case this ID would be 0.
       @param context The object that defines the environment in which the
                      draggable object sits. This has to be dereferenced in
		      order to find an object that would handle the drag.
       @param c The component of the object
       @param x The x coordinate of the object relative to its container
       @param y The y coordinate of the object relative to its container
       @param buttonMods The event modifiers
    **/
    boolean isDraggable(int combinedDragsource_dragsourceID, Object context, Component c, 
			int x, int y, int buttonMods);

}
