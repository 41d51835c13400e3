/*
 * A label that, on a popup-trigger mouse event, asks its tree node to place a component at the
 * event point instead of handling the event normally.
 */
package aos.other;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;

/** Utility class. A label that is sensitive to popup actions. */
public class PopupLabel extends JLabel {

    private BaseTreeNode nodeView;

    public PopupLabel(BaseTreeNode nodeView, String text){
        super(text);
        this.nodeView = nodeView;
    }



    public void processMouseEvent(MouseEvent event) {
        if (event.isPopupTrigger()) {
            nodeView.placeComponent((JComponent)event.getSource(),
                                        event.getX(), event.getY());
        } else super.processMouseEvent(event);
    }
}
