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
 * Shows the screen output and error output of the running program in the ToolWindow.
 */
class OutputPanel extends ToolPanel {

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
     * Line counts taken when the panel was last shown; update() compares against them to decide
     * whether to flush the session streams.
     */
    int lastOutputLines;
    int lastErrorLines;

    public OutputPanel(ToolWindow window) {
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
                window.setOpen(false);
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
                // The save uses the session's directory and a fixed name, "output", for the area's
                // current text.
                Utils.saveToFile(session.getDirectory(),
                    "output", outputArea.getText());
            }
        });
        saveErrorsButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Utils.saveToFile(session.getDirectory(),
                    "errors", errorArea.getText());
            }
        });
        stopButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                session.stopRun();
            }
        });

        //Initialise the child components
        initComponents(getComponents());
    }

    public void update() {
        super.update();
        //Flush the buffers when the line counts change.
        if (outputArea.getLineCount()!=lastOutputLines) {
            session.outputStream.flush();
        }
        if (errorArea.getLineCount()!=lastErrorLines) {
            session.errorStream.flush();
        }
    }

    public void onShow() {
        super.onShow();
        // Records the current counts so that update() treats only text added after showing as a
        // change.
        lastOutputLines = outputArea.getLineCount();
        lastErrorLines = errorArea.getLineCount();
    }

}
