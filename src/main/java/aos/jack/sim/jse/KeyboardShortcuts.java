package aos.jack.sim.jse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * KeyboardShortcuts provides an interface by which all JComponents will share
 * keyboard shortcuts.
 *
 */

public class KeyboardShortcuts implements ActionListener
{
    /** <code>Vector</code> of <code>JComponents</code>, members have
     * keyboard shortcuts */

    private Vector components;

    /**
     * KeyboardShortcuts() creates an instance of KeyboardShortcuts with no 
     * JComponents.
     */
    public KeyboardShortcuts()
    {
        // no components 
        components = new Vector();
    }

    /** 
     * KeyboardShortcuts( Vector ) creates an instance of KeyboardShortcuts.
     *
     * @param components - <code>Vector</code> of <code>JComponents</code>, 
     * members have keyboard shortcuts 
     */
    public KeyboardShortcuts(Vector components)
    {
        // remember components argument
        this.components = components;
    }

    /**
     * registerKeys registers keys for all components.
     *
     * @param command the command to be fired from the ActionListener
     * @param keyevent the mnemonic for the key event
     * @param listener is the ActionListener for the component
     * that the key should register
     *
     */

    public void registerKeys(String command, int keyevent, 
            ActionListener listener)
    {

        // catch all errors 
        try
        {
            // include all component shortcuts
            for (int i = 0; components != null && i < components.size(); i++)
            {
                // get shortcut for component i
                JComponent temp = (JComponent)components.elementAt(i);
                // The key fires together with Ctrl. WHEN_IN_FOCUSED_WINDOW triggers it whenever
                // the component's window has focus, not only the component itself.
                temp.registerKeyboardAction(listener, command, 
                        KeyStroke.getKeyStroke(keyevent, 
                            KeyEvent.CTRL_MASK), 
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
            }
        }   
        // notify user of exceptions
        catch(Exception e)
        {
            // Any exception, for example a vector element that is not a JComponent, stops the
            // remaining registrations and is reported in a dialog.
            JackSimEditor.showError(JackSimEditor.instance, 
                    "Error", "Exception caught: " +
                    e.getLocalizedMessage());
        }
    }

    /**
     * registerDefaultKeys registers default keys for all components.
     *
     * @param listener is the ActionListener to fire off commands
     * specified by keyboard shortcuts
     */
    public void registerDefaultKeys(ActionListener listener)
    {
        // catch all errors 
        try
        {
            // include all component shortcuts
            for (int i = 0; components != null && i < components.size(); i++)
            {
                // get shortcut for component i
                JComponent temp = (JComponent)components.elementAt(i);
                // New, Open, Save and Export go to this object's actionPerformed. The commands
                // after them go to the given listener.
                temp.registerKeyboardAction(this, "New Scenario", 
                        KeyStroke.getKeyStroke(KeyEvent.VK_N, 
                            KeyEvent.CTRL_MASK), 
                        JComponent.
                        WHEN_IN_FOCUSED_WINDOW);
                temp.registerKeyboardAction(this, "Open Scenario", 
                        KeyStroke.getKeyStroke(KeyEvent.VK_O, 
                            KeyEvent.CTRL_MASK), 
                        JComponent.
                        WHEN_IN_FOCUSED_WINDOW);
                temp.registerKeyboardAction(this, "Save Scenario", 
                        KeyStroke.getKeyStroke(KeyEvent.VK_S, 
                            KeyEvent.CTRL_MASK), 
                        JComponent.
                        WHEN_IN_FOCUSED_WINDOW);
                temp.registerKeyboardAction(this, "Export", 
                        KeyStroke.getKeyStroke(KeyEvent.VK_E, 
                            KeyEvent.CTRL_MASK), 
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
                temp.registerKeyboardAction(listener, "Copy",
                        KeyStroke.getKeyStroke(KeyEvent.VK_C, 
                            KeyEvent.CTRL_MASK),
                        JComponent.WHEN_IN_FOCUSED_WINDOW); 
                temp.registerKeyboardAction(listener, "Paste", 
                        KeyStroke.getKeyStroke(KeyEvent.VK_V, 
                            KeyEvent.CTRL_MASK), 
                        JComponent.WHEN_IN_FOCUSED_WINDOW); 
                // Delete and the arrow keys are registered with no modifier.
                temp.registerKeyboardAction(listener, "Remove Agent", 
                        KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 
                            0), 
                        JComponent.WHEN_IN_FOCUSED_WINDOW); 
                temp.registerKeyboardAction(listener, 
                        "Rotate agent anti-clockwise",
                        KeyStroke.getKeyStroke(
                            KeyEvent.VK_LEFT, 0),
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
                temp.registerKeyboardAction(listener, 
                        "Rotate agent clockwise",
                        KeyStroke.getKeyStroke(
                            KeyEvent.VK_RIGHT, 0),
                        JComponent.WHEN_IN_FOCUSED_WINDOW);
            }
        }   
        // notify user of exceptions
        catch(Exception e)
        {
            JackSimEditor.showError(JackSimEditor.instance, 
                    "Error", "Exception caught: " +
                    e.getLocalizedMessage());
        }
    }

    /** 
     * actionPerformed() is an ActionListener to fire off keyboard commands 
     * which correspond to interface functionality
     */
    public void actionPerformed(ActionEvent e)
    {
        // Commands are compared by reference. This matches because they were registered with the
        // same string literals above, and Java interns string literals.
        if (e.getActionCommand( ) == "New Scenario")
        {
            JackSimEditor.instance.onNewScenario();
        }
        else if (e.getActionCommand( ) == "Open Scenario")
        {
            JackSimEditor.instance.openScenario();
        }
        else if (e.getActionCommand( ) == "Save Scenario")
        {
            JackSimEditor.instance.saveScenario();
        }
        else if (e.getActionCommand( ) == "Save Scenario As")
        {
            JackSimEditor.instance.saveScenarioAs();
        }
        else if (e.getActionCommand(  ) == "Export")
        {
            JackSimEditor.instance.exportGeneralFormat();
        }
    }
}
