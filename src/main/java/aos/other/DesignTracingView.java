/*
 * Builds a Swing panel of design tracing controls in two titled sections stacked vertically: a
 * global section with two check boxes and a numeric transition delay field, and a design section
 * with stop, run and step toggle buttons. All labels come from the messages resource and the
 * button images from IconCache under ICON_PATH. The three visible toggle buttons and the idle
 * button share one ButtonGroup, so selecting one deselects the rest. The controls are public
 * fields and get no listeners here.
 */
package aos.other;

import aos.swing.util.IconCache;
import aos.util.PropertyResources;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * <code>DesignTracingView</code> is a <code>JPanel</code>
 * holding the controls for design tracing.
 */
public class DesignTracingView extends JPanel {

    //--- Shared Variables
    //
    /**
     * Globalization for this class. Used to obtain localized messages.
     */
    public static PropertyResources messages =
            new PropertyResources("aos/jack/ed/resources/DesignTracingView-i18n");

    //--- Constants
    //
    /**
     * Path where the gif files for the buttons are.
     */
    protected final static String ICON_PATH = "aos/ext/icons/";
    /**
     * Amount of space between the tracing components.
     */
    protected final static int BUTTON_GAP = 10;

    //--- Variables
    //
    /**
     * <code>JFrame</code> that contains this pane.
     */
    protected JFrame frame;
    /**
     * Check box for turning design tracing on.
     */
    public JCheckBox designTracingBox;
    /**
     * Check box for descriptive tracing.
     */
    public JCheckBox traceDescriptiveBox;
    /**
     * Text field for transition delay.
     */
    public JTextField transitionDelayField;
    /**
     * Stop toggle button.
     */
    public JToggleButton stopButton;
    /**
     * Run toggle button.
     */
    public JToggleButton runButton;
    /**
     * Step toggle button.
     */
    public JToggleButton stepButton;
    /**
     * A toggle button that is in the button group but not shown, so the
     * group can be switched to it without any visible button appearing
     * 'selected'.
     */
    public JToggleButton idleButton;

    /**
     * Panel that holds the global tracing components.
     */
    public JPanel globalPanel;
    /**
     * Panel that holds the design tracing components.
     */
    public JPanel designPanel;

    //--- Methods
    //
    /**
     * Constructs a new <code>DesignTracingView</code>.
     *
     * @param frame the containing frame.
     */
    public DesignTracingView(JFrame frame) {
        // The frame is only stored; nothing in this constructor uses it.
        this.frame = frame;
        //
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        //
        designTracingBox = new JCheckBox
                (messages.getStringProperty
                        ("global.designTracing.checkBox.label"));
        traceDescriptiveBox = new JCheckBox
                (messages.getStringProperty
                        ("global.traceDescriptive.checkBox.label"));
        JLabel transitionDelayLabel =
                new JLabel(messages.getStringProperty("global.transitionDelay.text"));
        // accepts only digits and at most one decimal point
        transitionDelayField = new JTextField
                (new PlainDocument()
                {
                    // Checks each insertion, typed or pasted, as a whole: if it would bring in any
                    // non-digit or a second decimal point, the entire insertion is dropped
                    // silently rather than trimmed.
                    public void insertString
                            (int x, String n, AttributeSet a)
                            throws BadLocationException {
                        // A null insertion is ignored; an empty string passes the loop unchanged
                        // and reaches the superclass.
                        if (n == null)
                            return;
                        // fd starts true when the existing text already holds a point, so any
                        // point in the inserted text is then rejected. Example: with "1.5"
                        // present, inserting "2" passes but ".3" is dropped; with "12" present,
                        // "3.4" passes but "3.4.5" fails at its second point.
                        boolean fd
                                = getText(0, getLength()).indexOf('.') >= 0;
                        for (int i = 0; i < n.length(); ++i)
                            if (n.charAt(i) == '.')
                                if (fd)
                                    return;
                                else
                                    fd = true;
                            else if (!Character.isDigit(n.charAt(i)))
                                return;
                        // Reached only when every character passed; the initial "0" given to the
                        // field also goes through this check.
                        super.insertString(x, n, a);
                    }
                }, "0", 4);
        //
        globalPanel = new JPanel();
        // Y_AXIS stacks the check box row above the delay row, with a vertical strut of BUTTON_GAP
        // between them.
        globalPanel.setLayout(new BoxLayout(globalPanel, BoxLayout.Y_AXIS));
        globalPanel.setBorder(BorderFactory.createTitledBorder
                (messages.getStringProperty("main.global.panel.label")));
        //
        Box globalBox = Box.createHorizontalBox();
        globalBox.add(designTracingBox);
        // The strut keeps at least BUTTON_GAP pixels between the two check boxes.
        globalBox.add(Box.createHorizontalStrut(BUTTON_GAP));
        // The glue absorbs extra width, pushing the second check box to the right edge when the
        // row is wider than needed.
        globalBox.add(Box.createHorizontalGlue());
        globalBox.add(traceDescriptiveBox);
        //
        globalPanel.add(globalBox);
        //
        Box transitionBox = Box.createHorizontalBox();
        transitionBox.add(transitionDelayLabel);
        transitionBox.add(Box.createHorizontalStrut(BUTTON_GAP));
        transitionBox.add(transitionDelayField);
        //
        globalPanel.add(Box.createVerticalStrut(BUTTON_GAP));
        globalPanel.add(transitionBox);
        //
        add(globalPanel);
        //
        designPanel = new JPanel();
        designPanel.setLayout(new BoxLayout(designPanel, BoxLayout.Y_AXIS));
        designPanel.setBorder
                (BorderFactory.createTitledBorder
                        (messages.getStringProperty
                                ("main.design.panel.label")));
        //
        JPanel buttonBox = new JPanel();
        stopButton = new JToggleButton(IconCache.findIcon(ICON_PATH + "Stop.gif"));
        runButton = new JToggleButton(IconCache.findIcon(ICON_PATH + "Play.gif"));
        stepButton = new JToggleButton(IconCache.findIcon(ICON_PATH + "Step.gif"));
        // Has no icon or text and is added to the group below but never to buttonBox.
        idleButton = new JToggleButton();
        // One 10-point font is shared by the three visible buttons, each with its text placed
        // below its icon and centred.
        Font f = new Font("SansSerif", Font.PLAIN, 10);
        stopButton.setFont(f);
        stopButton.setText(messages.getStringProperty("agent.stop.button.label"));
        stopButton.setVerticalTextPosition(AbstractButton.BOTTOM);
        stopButton.setHorizontalTextPosition(AbstractButton.CENTER);
        runButton.setFont(f);
        runButton.setText(messages.getStringProperty("agent.run.button.label"));
        runButton.setVerticalTextPosition(AbstractButton.BOTTOM);
        runButton.setHorizontalTextPosition(AbstractButton.CENTER);
        stepButton.setFont(f);
        stepButton.setText(messages.getStringProperty("agent.step.button.label"));
        stepButton.setVerticalTextPosition(AbstractButton.BOTTOM);
        stepButton.setHorizontalTextPosition(AbstractButton.CENTER);
        buttonBox.add(stopButton);
        buttonBox.add(runButton);
        buttonBox.add(stepButton);
        //
        ButtonGroup group = new ButtonGroup();
        group.add(stopButton);
        group.add(runButton);
        group.add(stepButton);
        group.add(idleButton);
        // Stop starts selected, so the group begins with one visible button selected.
        stopButton.setSelected(true);
        // Computes one square edge from the largest minimum width and height among the three
        // visible buttons; the sizes are read after the font, text and icons are set because those
        // determine them. Example: minimum sizes 40x52, 38x52 and 44x50 give 44 for widths, then
        // max(44, 52) = 52.
        int size =
                (int) Math.max(Math.max(stopButton.getMinimumSize().getWidth(), runButton.getMinimumSize().getWidth()),
                        stepButton.getMinimumSize().getWidth());
        size = Math.max(size, (int) Math.max
                (Math.max(stopButton.getMinimumSize().getHeight(), runButton.getMinimumSize().getHeight()),
                        stepButton.getMinimumSize().getHeight()));
        // Only preferred sizes are set; buttonBox uses the default JPanel FlowLayout, which
        // honours them, so the three buttons appear as equal squares, 52x52 in the example above.
        stopButton.setPreferredSize(new Dimension(size, size));
        runButton.setPreferredSize(new Dimension(size, size));
        stepButton.setPreferredSize(new Dimension(size, size));
        //
        designPanel.add(buttonBox);
        //
        add(designPanel);
    }

    /**
     * Shows the view alone in a packed frame; with no default close operation set, closing the
     * window hides it without ending the program.
     */
    public static void main(String[] args) {
        JFrame f = new JFrame();
        DesignTracingView view = new DesignTracingView(f);
        f.getContentPane().add(view);
        f.pack();
        f.show();
    }
}
