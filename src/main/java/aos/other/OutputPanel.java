package aos.other;

import aos.gui.MainFrame;
import aos.swing.util.Utils;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

/**
 * Shows the screen output and error output of the running program in the compiler utility.
 */
class OutputPanel extends HostedPanel {

    /**
     * The output area is created here while the error area is created in the constructor; both get
     * the same editable, wrap and font settings.
     */
    JTextArea outputArea = new JTextArea(10, 60);
    JTextArea errorArea;

    JLabel outputLabel;
    JLabel errorsLabel;
    JButton clearOutputButton;
    JButton clearErrorsButton;
    JButton saveOutputButton;
    JButton saveErrorsButton;
    JButton stopButton;

    JScrollPane outputScroll;
    JScrollPane errorsScroll;

    /**
     * Line counts taken when the panel was last shown; refresh() compares against them to decide
     * whether to flush the utility's streams.
     */
    int lastOutputLines;
    int lastErrorLines;

    public OutputPanel(final JackCompilerUtility window) {
        super(window);
        outputArea.setEditable(false);

        //Wrap long lines at word boundaries
        outputArea.setLineWrap(true);
        outputArea.setWrapStyleWord(true);
        // The shared text font may be unset, in which case the area keeps the default font.
        if (MainFrame.textFont!=null) {
            outputArea.setFont(MainFrame.textFont);
        }
        lastOutputLines = 0;

        errorArea = new JTextArea(10, 60);
        errorArea.setEditable(false);

        //Wrap long lines at word boundaries
        errorArea.setLineWrap(true);
        errorArea.setWrapStyleWord(true);
        if (MainFrame.textFont!=null) {
            errorArea.setFont(MainFrame.textFont);
        }
        lastErrorLines = 0;

        //Create the labels
        outputLabel = new JLabel("Output:");
        errorsLabel = new JLabel("Errors:");

        //Create the components
        clearOutputButton = new JButton("Clear");
        clearErrorsButton = new JButton("Clear");
        saveOutputButton = new JButton("Save to File...");
        saveErrorsButton = new JButton("Save to File...");
        stopButton = new JButton("Stop");
        // Disabled at construction, so a stop can only be requested once something enables the
        // button.
        stopButton.setEnabled(false);
        JButton button = new JButton("Close");
        //Close the tool window when the button is pressed.
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                window.setWindowVisible(false);
            }
        });

        //Lay out the output components
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(outputLabel);
        panel.add(Box.createHorizontalStrut(16));
        panel.add(saveOutputButton);
        panel.add(Box.createHorizontalStrut(16));
        panel.add(clearOutputButton);
        panel.add(Box.createHorizontalGlue());
        panel.setBorder(new EmptyBorder(0, 0, 8, 0));

        JPanel outputPanel = new JPanel();
        outputPanel.setLayout(new BorderLayout());
        // Horizontal scrolling is turned off because line wrapping keeps text within the width;
        // the vertical bar is always shown so the layout does not shift as text grows.
        outputScroll = new JScrollPane(outputArea,
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        outputPanel.add(panel, BorderLayout.NORTH);
        outputPanel.add(outputScroll, BorderLayout.CENTER);

        //Lay out the error components
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.add(errorsLabel);
        panel.add(Box.createHorizontalStrut(16));
        panel.add(saveErrorsButton);
        panel.add(Box.createHorizontalStrut(16));
        panel.add(clearErrorsButton);
        panel.add(Box.createHorizontalGlue());
        panel.setBorder(new EmptyBorder(0, 0, 8, 0));

        JPanel errorsPanel = new JPanel();
        errorsPanel.setLayout(new BorderLayout());
        errorsScroll = new JScrollPane(errorArea,
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        errorsPanel.add(panel, BorderLayout.NORTH);
        errorsPanel.add(errorsScroll, BorderLayout.CENTER);

        Box buttonsBox = Box.createHorizontalBox();
        buttonsBox.add(Box.createHorizontalGlue());
        // Button order depends on the platform: Close before Stop elsewhere, Stop before Close on
        // Windows, where extra glue after the buttons centres them.
        if (!Utils.isWindows()) {
            buttonsBox.add(button);
            buttonsBox.add(Box.createHorizontalStrut(12));
            buttonsBox.add(stopButton);
        } else {
            buttonsBox.add(stopButton);
            buttonsBox.add(Box.createHorizontalStrut(12));
            buttonsBox.add(button);
            buttonsBox.add(Box.createHorizontalGlue());
        }

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(new EmptyBorder(10, 12, 12, 10));

        //Lay out the main components
        add(outputPanel);
        add(Box.createVerticalStrut(8));
        add(errorsPanel);
        add(Box.createVerticalStrut(8));
        add(buttonsBox);

        //Create all the action listener objects
        clearOutputButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                outputArea.setText("");
            }
        });
        clearErrorsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                errorArea.setText("");
            }
        });
        saveOutputButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The save asks for a file over the utility's window, suggesting "output.txt", for
                // the area's current text.
                Utils.saveToFile(host.getContainer(),
                    "output", outputArea.getText());
            }
        });
        saveErrorsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Utils.saveToFile(host.getContainer(),
                    "errors", errorArea.getText());
            }
        });
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                host.stopProcess();
            }
        });

        //Initialise the child components
        addFocusListeners(getComponents());
    }

    public void refresh() {
        super.refresh();
        //Flush the buffers when the line counts change.
        if (outputArea.getLineCount()!=lastOutputLines) {
            host.outStream.flush();
        }
        if (errorArea.getLineCount()!=lastErrorLines) {
            host.errStream.flush();
        }
    }

    public void activate() {
        super.activate();
        // Records the current counts so that refresh() treats only text added after showing as a
        // change.
        lastOutputLines = outputArea.getLineCount();
        lastErrorLines = errorArea.getLineCount();
    }

}
