/*
 * Swing panel that hosts a blank plan-graph workspace canvas. The constructor gets a new workspace
 * from PlanGraphController, registers a drop listener tied to this panel, sizes the canvas, hides
 * the workspace's auxiliary component and adds only the canvas. The one-argument constructor uses
 * 700 by 600.
 */
package aos.other;

import aos.gui.InternalFrame;
import aos.gw.WorkSpace;

import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class WorkSpacePanel extends JPanel {

    protected     static final int           DEFAULT_HEIGHT = 600;

    protected     static final int           DEFAULT_WIDTH  = 700;


    protected     InternalFrame            frame;
    public     PlanGraphController          application;
    JComponent                        component;
    WorkSpace workSpace;

    public WorkSpacePanel(PlanGraphController application) {

        this(application, DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }


    public WorkSpacePanel(PlanGraphController application, int width, int height) {

        this.application = application;

        // Create work space
        workSpace = PlanGraphController.newBlankSpace();
        // Registers an PlanDropListener handler for this panel under the key "DND" with the value 10000.
        workSpace.addHandler("DND", new PlanDropListener(this), 10000);

        // Get component from work space
        component = workSpace.getCanvas();

        // Setting both the preferred and the current size gives the canvas that size before any
        // layout has run.
        component.setPreferredSize(new Dimension(width, height));
        component.setSize(new Dimension(width, height));

        // Only the canvas is added to the panel, so the auxiliary component is hidden rather than
        // placed.
        workSpace.getAuxComponent().setVisible(false);

        add(component);
    }
}
