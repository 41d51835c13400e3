/*
 * Builds the tab for generating new project files from existing code, then starts or stops that
 * generation through the inherited host. The inherited files-and-args panel sits in the centre;
 * below it sit a project-file row with a Browse button, a root-package row, an info line and a
 * Generate/Close button row. The Generate button's action depends on its label: setStopMode
 * relabels it "Stop" so the next click stops the running process, and reset relabels it so the
 * next click starts generation again. Both methods also switch the owner's output stop button to
 * match. chooseProjectFile remembers the last approved file so the next browse opens there.
 */
package aos.other;

import aos.swing.util.Utils;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

class GenerateProjectPanel extends FileListTab
{
    /**
     * Kept so setStopMode and reset can reach the owner's output panel stop button.
     */
    JackCompilerUtility owner;
    JButton browseButton;
    JButton generateButton;
    JLabel projectFileLabel;
    JLabel rootPackageLabel;
    JTextField projectFileField;
    JTextField rootPackageField;

    /**
     * Stays null until the first approved choice in chooseProjectFile, so until then the chooser
     * opens in the host's project directory.
     */
    File selectedFile = null;

    public GenerateProjectPanel(ProjectFile frame, JackCompilerUtility owner)
    {
        super(frame, owner);
        this.owner = owner;
        browseButton = new JButton("Browse...");
        projectFileField = new JTextField(5);
        projectFileLabel = new JLabel("Create Project File:");
        projectFileLabel.setBorder(new EmptyBorder(0, 0, 0, 8));
        rootPackageField = new JTextField(5);
        rootPackageLabel = new JLabel("Root Package:");
        rootPackageLabel.setBorder(new EmptyBorder(0, 0, 0, 8));

        generateButton = new JButton("Generate New JDE Files");
        JButton cancelButton = new JButton("Close");
        JLabel infoLabel = new JLabel("Use this to generate a new JDE project from existing JACK code which was not developed using the JDE");
        // Close only hides the owner's window; the panel and its field values stay as they are for
        // the next time it is shown.
        cancelButton.addActionListener( new ActionListener() {
           private final JackCompilerUtility ownerRef;
           private final GenerateProjectPanel outer;
                         {    
                outer = GenerateProjectPanel.this;
                ownerRef = owner;
            }
            public void actionPerformed(ActionEvent actionevent)
            {
                ownerRef.setWindowVisible(false);
            }
        });

        // Must be built before the rows below, since it becomes the CENTER child while the rows
        // all go into the SOUTH box.
        JPanel panel = filesAndArgsPanel();

        // construct the project file row
        JPanel panel4a = new JPanel();
        panel4a.setLayout(new BorderLayout());

        // The same constraints object is reused for panel3's grid further down, so its fields are
        // set again there.
        GridBagConstraints c1 = new GridBagConstraints();

        panel4a.add(projectFileLabel, BorderLayout.WEST );
        panel4a.add(projectFileField, BorderLayout.CENTER);
        JPanel panel4 = new JPanel();
        panel4.setLayout(new BorderLayout());
        panel4.add(panel4a, BorderLayout.SOUTH );
        JPanel panel4b = new JPanel();
        GridBagLayout gridbag5 = new GridBagLayout();
        panel4b.setLayout(gridbag5);

        c1.anchor = GridBagConstraints.CENTER;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.weightx = 1.0;
        c1.weighty = 1.0;

        // Horizontal fill with weightx 1.0 lets the project-file text field stretch across the
        // row, leaving the Browse button at its preferred width.
        gridbag5.setConstraints(panel4, c1);
        panel4b.add(panel4);

        // construct the project file row with its browse button
        JPanel panel5 = new JPanel();
        panel5.setLayout(new BoxLayout(panel5,BoxLayout.X_AXIS));
        panel5.add(panel4b);
        panel5.add(Box.createHorizontalStrut(16));
        panel5.add(browseButton);

        // construct the root package row
        JPanel panel6 = new JPanel();
        panel6.setLayout(new BoxLayout(panel6,BoxLayout.X_AXIS));
        panel6.add(rootPackageLabel);
        panel6.add(rootPackageField);

        JPanel panel8 = new JPanel();
        panel8.setLayout(new BoxLayout(panel8,BoxLayout.X_AXIS));
        Box box7 = new Box(BoxLayout.Y_AXIS);
        box7.add(Box.createVerticalStrut(6));
        box7.add(new  JSeparator());
        box7.add(infoLabel);
        panel8.add(box7);

        JPanel panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2,BoxLayout.Y_AXIS));
        panel2.add(panel5);
        panel2.add(Box.createVerticalStrut(8));
        panel2.add(panel6);
        panel2.add(Box.createVerticalStrut(8));
        panel2.add(panel8);

        // construct the buttons panel
        Box box8 = new Box(BoxLayout.X_AXIS);
        box8.add(Box.createHorizontalStrut(24));
        box8.add(generateButton);
        box8.add(Box.createHorizontalGlue());


        JPanel panel3 = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        panel3.setLayout(gridbag);
        c1.gridwidth = 5;
        c1.anchor = GridBagConstraints.WEST;
        c1.weighty = 1.0;
        c1.weightx = 1.0;
        c1.fill = GridBagConstraints.HORIZONTAL;
        gridbag.setConstraints(panel2, c1);
        c1.gridwidth = 5;
        c1.weighty = 1.0;
        c1.weightx = 1.0;
        c1.fill = GridBagConstraints.BOTH;
        panel3.add(panel2);
        panel3.setBorder(new EmptyBorder(6, 0, 6, 0));

        Box box9 = Box.createHorizontalBox();
        box9.add(Box.createHorizontalGlue());
        // Non-Windows systems get Close then Generate, right-aligned by the leading glue; Windows
        // gets Generate then Close, centred by glue on both sides.
        if (! Utils.isWindows())
        {
            box9.add(cancelButton);
            box9.add(Box.createHorizontalStrut(12));
            box9.add(generateButton);
        }
        else
        {
            box9.add(generateButton);
            box9.add(Box.createHorizontalStrut(12));
            box9.add(cancelButton);
            box9.add(Box.createHorizontalGlue());
        }
        Box box5 = Box.createVerticalBox();
        box5.add(panel3);
        box5.add(box9);


        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(10, 14, 14, 10));
        add(panel, BorderLayout.CENTER);
        add(box5, BorderLayout.SOUTH);
        // Makes Generate the tab's default button through the inherited helper.
        setDefaultButton(generateButton);

        browseButton.addActionListener( new ActionListener() {
             private final GenerateProjectPanel outer;
                          {
                 outer = GenerateProjectPanel.this;
             }
             public void actionPerformed(ActionEvent actionevent)
             {
               outer.chooseProjectFile();
             }
         });


        generateButton.addActionListener( new ActionListener() {
             private final GenerateProjectPanel outer;
                          {
                 outer = GenerateProjectPanel.this;
             }
             public void actionPerformed(ActionEvent actionevent)
             {
                // Any label other than "Stop" starts generation, so both the initial label and the
                // "Generate" label set by reset lead to generateSources.
                if(outer.generateButton.getLabel().equals("Stop"))
                               {
                                   outer.host.stopProcess();
                               }
                               else
                               {
                                  outer.host.generateSources();
                }
             }
         });




       // Registers the inherited focus handling on the top-level children built above, so it must
       // run after every add.
       addFocusListeners(getComponents());
   }

    /**
     * Called while generation runs so the same button, and the output panel's stop button, can
     * stop it.
     */
    void setStopMode()
    {
        generateButton.setLabel("Stop");
        owner.outputPanel.stopButton.setEnabled(true);
    }

     /**
      * Restores the idle state after a run; the label becomes "Generate", not the longer initial
      * text, which still counts as a start click.
      */
     void reset()
    {
        super.reset();
        generateButton.setLabel("Generate");
        owner.outputPanel.stopButton.setEnabled(false);
    }

    void chooseProjectFile()
    {
        // Opens in the last chosen file's location when there is one, otherwise in the host's
        // project directory.
        File file = selectedFile == null ? host.getProjectDir() : selectedFile;

        JFileChooser filechooser = new JFileChooser(file);
        filechooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        filechooser.setDialogTitle("Choose Project File");
        if (filechooser.showDialog(host.getFrame(), "Choose") == JFileChooser.APPROVE_OPTION)
        {
            projectFileField.setText(filechooser.getSelectedFile().getAbsolutePath());
            // A cancelled dialog leaves both the text field and the remembered file unchanged.
            selectedFile = filechooser.getSelectedFile();
        }
    }

}
