package aos.other;

import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * <code>PopupIconButton</code> is a button component
 * that responds to mouse "popup" events, as well
 * as regular click events.
 */

public class PopupIconButton extends IconButton implements PopupHost {

    private BaseTreeNode popupHandler;
    /**
     * This flag is separate from the component's own enabled state. Only disablePopup and
     * enablePopup change it.
     */
    private boolean enabled = true;

    public PopupIconButton(BaseTreeNode popup, ImageIcon icon) {
        this(popup, icon, 0);
    }

    /**
     *  Constructs a button that shows a popup on a popup trigger
     *
     *  @param popup handler that shows the popup
     *  @param icon icon for button
     *  @param type button style passed to the superclass
     */
    public PopupIconButton(BaseTreeNode popup, ImageIcon icon, int type) {
        super(icon,type);
        this.popupHandler = popup;
    }

    /**
     *  Disables this button's ability to respond to mouse events.
     */
    public void disablePopup() {this.enabled = false;}

    /**
     *  Enables this button's ability to respond to mouse events.
     */
    public void enablePopup() {this.enabled = true;}

   
    /**
     *  Processes mouse events occurring on this component.
     *  This method handles popup triggers, and otherwise
     *  invokes <code>processMouseEvent</code> in superclass.
     *
     *  @param e the <code>MouseEvent</code>
     */
    public void processMouseEvent(MouseEvent e) {
        // While disabled, every mouse event is dropped, ordinary clicks included, not only popup
        // triggers.
        if (enabled) {
            // The popup trigger is checked on every event because it may arrive on press or on
            // release. A trigger never reaches the superclass.
            if (e.isPopupTrigger()) {
                // The cast assumes the event source is a JComponent.
                popupHandler.placeComponent((JComponent) e.getSource(), e.getX(), e.getY());
            } else {
                super.processMouseEvent(e);
            }
        }
    }

}
