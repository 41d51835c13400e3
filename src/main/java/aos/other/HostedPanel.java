package aos.other;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * This panel is added to the Host JFrame.
 *
 */
abstract class HostedPanel extends JPanel
{
    /**
     * This holds the last component in the panel to gain focus, so activate can give focus back to
     * it.
     */
    Component focused = null;

    // The default button, set via setDefaultButton
    JButton defaultButton = null;

    // Reference to the host JFrame
    JackCompilerUtility host;

    public HostedPanel(JackCompilerUtility host)
    {
        this.host = host;
    }

    // Make the panel current
    public void activate()
    {
        // Setting a null default button clears any default button left by the previously active
        // panel.
        host.getRootPane().setDefaultButton(defaultButton);
        if (focused != null) {
            focused.requestFocus();
        }
    }

    public void refresh() { }

    void init() { }

    void reset() { }

    // Track the last focused component, descending into panels and boxes
    void addFocusListeners(Component[] comp)
    {
        // Scroll panes are swapped in place for their viewport views, so the caller's array is
        // modified and the listener goes on the inner component.
        for (int i = 0; i < comp.length; ++i)
            if (comp[i] instanceof JScrollPane)
                comp[i] = ((JScrollPane)comp[i]).getViewport().getView();
        
        // Panels and boxes are searched recursively; every other component, including other
        // containers, gets a listener directly.
        for (int i = 0; i < comp.length; ++i)
            if (comp[i] instanceof JPanel || comp[i] instanceof Box)
                addFocusListeners(((Container)comp[i]).getComponents());
            else
            {
                comp[i].addFocusListener(new FocusListener()
                    {
                        public void focusGained(FocusEvent ev)
                        {
                            focused = ev.getComponent();
                        }

                        public void focusLost(FocusEvent ev)
                        {
                            ;
                        }
                    });
            }
    }
    
    // Get the default button for this pane
    JButton getDefaultButton()
    {
        return defaultButton;
    }

    void setDefaultButton(JButton button)
    {
        defaultButton = button;
    }
};
