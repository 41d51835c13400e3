package aos.gui;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JCheckBox;

/**
 * A check box with a third, "don't care" state, shown as a ticked box on a grey ground. Used to show
 * a node whose children are partly selected.
 */
public class TristateCheckBox extends JCheckBox {

    /** One of the three states. */
    public static final class State {
        /**
         * States are compared by identity, so use the three constants.
         */
        final String name;
        State(String name) { this.name = name; }
        public String toString() { return name; }
    }

    public static final State SELECTED = new State("SELECTED");
    public static final State NOT_SELECTED = new State("NOT_SELECTED");
    public static final State DONT_CARE = new State("DONT_CARE");

    State state = NOT_SELECTED;

    public void setState(State state) {
        this.state = state;
        // DONT_CARE also sets the tick, which then shows under the grey.
        setSelected(state != NOT_SELECTED);
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (state == DONT_CARE) {
            // Partly transparent so the tick stays visible through the grey.
            g.setColor(new Color(128, 128, 128, 96));
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }
}
