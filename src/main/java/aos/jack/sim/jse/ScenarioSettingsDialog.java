/*
 * A modal dialog for editing a scenario's background image, unit name, scene size, ruler start,
 * origin and display scale. The constructor builds the form, wraps it in a JOptionPane with Save
 * and Cancel buttons, and then shows itself, so it blocks until the dialog is hidden. Pressing
 * Save runs validateSettings, which parses and range-checks every field and matches the chosen
 * background file against the scenario directory, copying it there if needed. Only a clean
 * validation writes the values back: the getters then return them, and the Dimension and Point2D
 * objects the caller passed in are changed in place. The radio buttons, handled in
 * actionPerformed, set scaleMode, which decides whether the view level or the pixel-size field is
 * parsed.
 */
package aos.jack.sim.jse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.geom.Point2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.text.JTextComponent;

/** Modal dialog used for changing the scenario's properties. */
class ScenarioSettingsDialog extends JDialog implements ActionListener, FocusListener {
  private final String titleText = " Scenario Settings";
  private final String saveLabel = "Save Settings";
  private final String cancelLabel = "Cancel";
  private final String imageFileFilterDescription = "Image file (*.gif, *.jpg, *.jpeg, *.png)";
  private final String[] imageExtensions = new String[] { "jpg", "jpeg", "gif", "png" };
  
  /**
   * Error codes used by validateSettings. The matching code is stored in its local variable just
   * before each field is parsed, so a NumberFormatException leaves the code of the field that
   * failed. ERR_NONE (0) is the only code that commits the values.
   */
  private final int ERR_NONE = 0;
  private final int ERR_PIXEL_SCALE = 1;
  private final int ERR_VIEW_LEVEL = 2;
  private final int ERR_WIDTH = 3;
  private final int ERR_HEIGHT = 4;
  private final int ERR_RULER_X = 5;
  private final int ERR_RULER_Y = 6;
  private final int ERR_ORIGIN_X = 7;
  private final int ERR_ORIGIN_Y = 8;
  private final int ERR_ORIGIN_X_OUT = 9;
  private final int ERR_ORIGIN_Y_OUT = 10;
  private final int ERR_BACKGROUND = 11;
  
  /**
   * Values of scaleMode: only the field belonging to the selected mode is parsed during
   * validation.
   */
  private final int SCALE_VIEW_LEVEL = 0;
  private final int SCALE_PIXEL_EQUALS = 1;
  
  private final Dimension fieldSize = new Dimension(60, 25);
  
  private JTextField unitsField, pixelEqualsField, viewLevelField, widthField, heightField, rulerXField, rulerYField , backgroundField, originXField, originYField;
  private JButton browseButton;
  private JRadioButton pixelEqualsButton, viewLevelButton;
  private ButtonGroup scaleGroup;
  /**
   * Starts as SCALE_VIEW_LEVEL in the constructor and is then changed only by actionPerformed when
   * a radio button is chosen.
   */
  private int scaleMode;
  private String scenarioDirectory, backgroundPath, units;
  private int viewLevel;
  /**
   * These hold the caller's own objects, not copies; a successful validation calls setLocation on
   * them, so the caller sees the new values even without the getters.
   */
  private Point2D.Double rulerStart, origin;
  private Dimension sceneArea;
  
  private JOptionPane optionPane;
  private JPanel contentPanel;
  
  /**
   * Set to true by validateSettings when the background path or the file in the scenario directory
   * was replaced or cleared. Read through isBackgroundChanged after the dialog closes.
   */
  private boolean backgroundChanged;
  /** Stores last directory accessed in file selector. */
  private String lastDirectory;
  
  /**
   * Displays a modal dialog for editing the attributes of the scenario.
   * @param sd scenario directory
   */
  public ScenarioSettingsDialog(String sd, String background, String palette, int percentage, Dimension size, Point2D.Double ruler, Point2D.Double original) {
    // The second argument makes the dialog modal to the editor window, so the setVisible(true)
    // call at the end of this constructor blocks.
    super(JackSimEditor.instance, true);
    setTitle(titleText);
    backgroundPath = background;
    scenarioDirectory = sd;
    
    units = palette;
    viewLevel = percentage;
    sceneArea = size;
    rulerStart = ruler;
    origin = original;
    
    backgroundChanged = false;
    // The file chooser opens in the scenario directory first; actionPerformed then moves this to
    // wherever the user last browsed.
    lastDirectory = scenarioDirectory;
    
    JPanel backgroundPanel, scenePropPanel, scalingPanel;
    JPanel unitsPanel, sizePanel, rulerPanel, originPanel;
    
    //Start Populating the Background Panel
    backgroundPanel = new JPanel();
    backgroundPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Background:"), BorderFactory.createEmptyBorder(0,0,0,0)));
    
    backgroundField = new JTextField(backgroundPath);
    backgroundField.setPreferredSize(new Dimension(200, 20));
    backgroundField.setMaximumSize(new Dimension(200, 20));
    // Each text field gets this dialog as its focus listener, so its whole text is selected when
    // it gains focus and typing replaces it.
    backgroundField.addFocusListener(this);
    
    browseButton = new JButton("...");
    browseButton.setActionCommand("Select File");
    browseButton.addActionListener(this);
    
    backgroundPanel.add(new JLabel("Image file:"));
    backgroundPanel.add(backgroundField);
    backgroundPanel.add(browseButton);
    
    //Getting ready to create the Scene Properties Panel
    scenePropPanel = new JPanel(new GridLayout(4, 2, 5, 5));
    scenePropPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Scene Properties:"), BorderFactory.createEmptyBorder(0,0,0,0)));
    
    unitsField = new JTextField(units);
    unitsField.setPreferredSize(new Dimension(135, 25));
    unitsField.setMaximumSize(new Dimension(135, 25));
    unitsField.addFocusListener(this);
    
    // The width and height are shown truncated to int; validateSettings also parses them back with
    // Integer.parseInt.
    widthField = new JTextField(String.valueOf((int)sceneArea.getWidth()));
    widthField.setHorizontalAlignment(SwingConstants.RIGHT);
    widthField.setPreferredSize(fieldSize);
    widthField.setMaximumSize(fieldSize);
    widthField.addFocusListener(this);
    
    heightField = new JTextField(String.valueOf((int)sceneArea.getHeight()));
    heightField.setHorizontalAlignment(SwingConstants.RIGHT);
    heightField.setPreferredSize(fieldSize);
    heightField.setMaximumSize(fieldSize);
    heightField.addFocusListener(this);
    
    rulerXField = new JTextField(String.valueOf(rulerStart.getX()));
    rulerXField.setHorizontalAlignment(SwingConstants.RIGHT);
    rulerXField.setPreferredSize(fieldSize);
    rulerXField.setMaximumSize(fieldSize);
    rulerXField.addFocusListener(this);
    
    rulerYField = new JTextField(String.valueOf(rulerStart.getY()));
    rulerYField.setHorizontalAlignment(SwingConstants.RIGHT);
    rulerYField.setPreferredSize(fieldSize);
    rulerYField.setMaximumSize(fieldSize);
    rulerYField.addFocusListener(this);
    
    originXField = new JTextField(String.valueOf(origin.getX()));
    originXField.setHorizontalAlignment(SwingConstants.RIGHT);
    originXField.setPreferredSize(fieldSize);
    originXField.setMaximumSize(fieldSize);
    originXField.addFocusListener(this);
    
    originYField = new JTextField(String.valueOf(origin.getY()));
    originYField.setHorizontalAlignment(SwingConstants.RIGHT);
    originYField.setPreferredSize(fieldSize);
    originYField.setMaximumSize(fieldSize);
    originYField.addFocusListener(this);
    
    JLabel xLabel = new JLabel("x", JLabel.CENTER);
    xLabel.setPreferredSize(new Dimension(15, 25));
    xLabel.setMaximumSize(new Dimension(15, 25));
    
    JLabel comma1 = new JLabel(",", JLabel.CENTER);
    comma1.setPreferredSize(new Dimension(15, 25));
    comma1.setMaximumSize(new Dimension(15, 25));
    
    JLabel comma2 = new JLabel(",", JLabel.CENTER);
    comma2.setPreferredSize(new Dimension(15, 25));
    comma2.setMaximumSize(new Dimension(15, 25));
    
    //Start Populating Scene Properties
    unitsPanel = new JPanel();
    unitsPanel.setLayout(new BoxLayout(unitsPanel, BoxLayout.X_AXIS));
    unitsPanel.add(unitsField);
    unitsPanel.add(new JLabel(""));
    
    sizePanel = new JPanel();
    sizePanel.setLayout(new BoxLayout(sizePanel, BoxLayout.X_AXIS));
    sizePanel.add(widthField);
    sizePanel.add(xLabel);
    sizePanel.add(heightField);
    sizePanel.add(new JLabel(" Units "));
    
    rulerPanel = new JPanel();
    rulerPanel.setLayout(new BoxLayout(rulerPanel, BoxLayout.X_AXIS));
    rulerPanel.add(rulerXField);
    rulerPanel.add(comma1);
    rulerPanel.add(rulerYField);
    rulerPanel.add(new JLabel(" Units "));
    
    originPanel = new JPanel();
    originPanel.setLayout(new BoxLayout(originPanel, BoxLayout.X_AXIS));
    originPanel.add(originXField);
    originPanel.add(comma2);
    originPanel.add(originYField);
    originPanel.add(new JLabel(" Units "));
    
    scenePropPanel.add(new JLabel("  Unit Measurement:"));
    scenePropPanel.add(unitsPanel);
    
    scenePropPanel.add(new JLabel("  Scene Area (width x height):"));
    scenePropPanel.add(sizePanel);
    
    scenePropPanel.add(new JLabel("  Start Ruler at (x, y):"));
    scenePropPanel.add(rulerPanel);
    
    scenePropPanel.add(new JLabel("  Origin Location (x, y):"));
    scenePropPanel.add(originPanel);
    
    //Start Populating Scaling Panel
    viewLevelButton = new JRadioButton();
    // View level is selected by default, which agrees with scaleMode being set to SCALE_VIEW_LEVEL
    // and pixelEqualsField being disabled below.
    viewLevelButton.setSelected(true);
    
    viewLevelButton.addActionListener(this);
    viewLevelButton.setActionCommand("View Level Selected");
    viewLevelButton.add(new JLabel("      View level"));
    viewLevelButton.setPreferredSize(new Dimension(115, 25));
    viewLevelButton.setMaximumSize(new Dimension(115, 25));
    
    viewLevelField = new JTextField(String.valueOf(viewLevel));
    viewLevelField.setHorizontalAlignment(SwingConstants.RIGHT);
    viewLevelField.setPreferredSize(fieldSize);
    viewLevelField.setMaximumSize(fieldSize);
    viewLevelField.addFocusListener(this);
    
    JLabel viewLevelLabel = new JLabel("%");
    viewLevelLabel.setPreferredSize(new Dimension(50, 25));
    viewLevelLabel.setMaximumSize(new Dimension(50, 25));
    
    // Derives the pixel-size field from the view level, e.g. 50% gives 100.0 / 50 = 2.0 units per
    // pixel. Because this is double division, a view level of 0 gives Infinity rather than
    // throwing.
    double pixelMeasurement = 100.0 / viewLevel;
    
    pixelEqualsButton = new JRadioButton();
    pixelEqualsButton.addActionListener(this);
    pixelEqualsButton.setActionCommand("Pixel Equals Selected");
    pixelEqualsButton.add(new JLabel("      1 Pixel equals"));
    pixelEqualsButton.setPreferredSize(new Dimension(115, 25));
    pixelEqualsButton.setMaximumSize(new Dimension(115, 25));
    
    pixelEqualsField = new JTextField(String.valueOf(pixelMeasurement));
    pixelEqualsField.setEnabled(false);
    pixelEqualsField.setHorizontalAlignment(SwingConstants.RIGHT);
    pixelEqualsField.setPreferredSize(fieldSize);
    pixelEqualsField.setMaximumSize(fieldSize);
    pixelEqualsField.addFocusListener(this);
    
    JLabel pixelEqualsLabel = new JLabel("Units");
    pixelEqualsLabel.setPreferredSize(new Dimension(50, 25));
    pixelEqualsLabel.setMaximumSize(new Dimension(50, 25));
    
    scaleGroup = new ButtonGroup();
    scaleGroup.add(viewLevelButton);
    scaleGroup.add(pixelEqualsButton);
    
    scaleMode = SCALE_VIEW_LEVEL;
    
    //Get ready to populate the scalingPanel with view level stuff
    JPanel viewLevelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 3));
    viewLevelPanel.add(viewLevelButton);
    viewLevelPanel.add(viewLevelField);
    viewLevelPanel.add(viewLevelLabel);
    
    //Get ready to populate scaling panel with pixel equals stuff
    JPanel pixelEqualsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 3));
    pixelEqualsPanel.add(pixelEqualsButton);
    pixelEqualsPanel.add(pixelEqualsField);
    pixelEqualsPanel.add(pixelEqualsLabel);
    
    //Populating last Panel
    scalingPanel = new JPanel();
    scalingPanel.setLayout(new BoxLayout(scalingPanel, BoxLayout.Y_AXIS));
    scalingPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Scaling:"), BorderFactory.createEmptyBorder(0,0,0,0)));
    
    scalingPanel.add(viewLevelPanel);
    scalingPanel.add(pixelEqualsPanel);
    
    //Populate the entire dialog
    contentPanel = new JPanel(new BorderLayout());
    contentPanel.add(backgroundPanel, BorderLayout.NORTH);
    contentPanel.add(scenePropPanel, BorderLayout.CENTER);
    contentPanel.add(scalingPanel, BorderLayout.SOUTH);
    
    //Change the dialog to an option dialog
    Object[] options = new Object[] {saveLabel, cancelLabel};
    // options[0] (Save) is the initial selection; the pane's value becomes the label of whichever
    // button is pressed.
    optionPane = new JOptionPane(contentPanel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_OPTION, null, options, options[0]);
      
    // The listener runs on every property change of the pane. It reads the pressed label and then
    // resets the value to UNINITIALIZED_VALUE, so pressing the same button again fires a new
    // change. The reset fires this listener once more, but the reset value matches neither label,
    // so nothing happens.
    optionPane.addPropertyChangeListener(
      new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent prc) {
          Object value = optionPane.getValue();
          optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

          if (value.equals(saveLabel)) {
            // On a failed validation the dialog stays open with the error shown, and the user can
            // correct the field and press Save again.
            if (validateSettings()) setVisible(false);
          } else if (value.equals(cancelLabel)) setVisible(false);
        }
      }
    );
    
    //Setup stuff to view dialog
    setContentPane(optionPane);
    // pack must run before centring, because getWidth and getHeight are zero until the dialog has
    // been laid out.
    pack();

    Dimension center = JackSimEditor.instance.getScreenSize();
    setLocation(center.width/2 - this.getWidth()/2, center.height/2 - this.getHeight()/2);
    
    setResizable(false);
    // Blocks here because the dialog is modal; the caller reads the getters once the Save or
    // Cancel handler hides the dialog.
    setVisible(true);
  }
  
  /** Returns the background image for the scene. */
  public String getBackgroundPath() {
    return backgroundPath;
  }
  
  /** Returns the unit measurement for the scene. */
  public String getUnits() {
    return units;
  }
  
  /** Returns the scaling that the scene will be viewed at. */
  public int getViewLevel() {
    return viewLevel;
  }
  
  /** Returns the size of the scene created. */
  public Dimension getSceneArea() {
    return sceneArea;
  }
  
  /** Returns the starting point for the ruler of the scene. */
  public Point2D.Double getRulerStart() {
    return rulerStart;
  }
  
  /** Returns the origin location of the scene. */
  public Point2D.Double getOrigin() {
    return origin;
  }

  /** Returns true if background has actually changed. */
  public boolean isBackgroundChanged() {
    return backgroundChanged;
  }
  
  /** Called when a control gains focus. */
  public void focusGained(FocusEvent fEvt) {
    // Only text components get select-all; any other component that registers this listener is
    // ignored.
    if (fEvt.getComponent() instanceof JTextComponent) {
      JTextComponent txtBox = (JTextComponent)fEvt.getComponent();
      txtBox.requestFocus();
      txtBox.selectAll();
    }
  }
  
  /** Copies a file. */
  private synchronized void copyFile(File sourceFile, File destinationFile) throws FileNotFoundException {
    // Both streams are opened before the try block, so a missing source or an uncreatable
    // destination throws FileNotFoundException to the caller. The file is then copied in 256-byte
    // chunks.
    FileInputStream input = new FileInputStream(sourceFile); //source
    FileOutputStream output = new FileOutputStream(destinationFile); //destination

    synchronized(input) {
      synchronized(output) {
        try {
          byte[] array = new byte[256];
          int index;
          while((index = input.read(array)) != -1) {
            output.write(array, 0, index);
          }
        } catch (IOException e) {
        } finally {
          // An IOException from the copy loop ends the copy; either way, both streams are closed
          // here, and each close is guarded on its own.
          try { input.close(); } catch (IOException e) {}
          try { output.close(); } catch (IOException e) {}
        }
      }
    }
  }
  
  /** Validates the data entered before creation of the scenario. */
  public boolean validateSettings() {
    // This local viewLevel shadows the field; the field is updated only on success through
    // this.viewLevel. Every other value stays local until the ERR_NONE branch.
    int error = 0, width = 0, height = 0, viewLevel = 0;
    double pixelEquals = 0.0, rulerX = 0.0, rulerY = 0.0, originX = 0.0, originY = 0.0;
    String errorMsg = null;
    
    // Each assignment to error comes before its parse, so the catch block needs no further work:
    // the code already names the field that was not a number.
    try {
      switch (scaleMode) {
        case SCALE_VIEW_LEVEL:
          error = ERR_VIEW_LEVEL;
          viewLevel = Integer.parseInt(viewLevelField.getText());
          break;
        case SCALE_PIXEL_EQUALS:
          error = ERR_PIXEL_SCALE;
          pixelEquals = Double.parseDouble(pixelEqualsField.getText());
          break;
      }
      
      error = ERR_WIDTH;
      width = Integer.parseInt(widthField.getText());
      
      error = ERR_HEIGHT;
      height = Integer.parseInt(heightField.getText());
      
      error = ERR_RULER_X;
      rulerX = Double.parseDouble(rulerXField.getText());
      
      error = ERR_RULER_Y;
      rulerY = Double.parseDouble(rulerYField.getText());
      
      error = ERR_ORIGIN_X;
      originX = Double.parseDouble(originXField.getText());
      
      error = ERR_ORIGIN_Y;
      originY = Double.parseDouble(originYField.getText());
      
      error = 0;
      // The ruler start plus the scene size bounds the scene area. Example: rulerX 10 and width
      // 100 allow originX from 10 to 110 inclusive.
      double rulerEndX = rulerX + width, rulerEndY = rulerY + height; //These variable dictates where the end of the ruler will be situated
      
      //Validate if pixel length is in a positive double
      if (scaleMode == SCALE_PIXEL_EQUALS && (pixelEquals <= 0 || pixelEquals > 100)) {
        error = ERR_PIXEL_SCALE;
      //Validate if view level is a positive integer 
      } else if (scaleMode == SCALE_VIEW_LEVEL && viewLevel <= 0) {
        error = ERR_VIEW_LEVEL;
      //Validate if scene width is a positive integer 
      } else if (width <= 0) {
        error = ERR_WIDTH;
      //Validate if scene height is a positive integer 
      } else if (height <= 0) {
        error = ERR_HEIGHT;
      //Validate if the x-coordinate of the origin is within the scene area
      } else if (originX < rulerX || originX > rulerEndX) {
        error = ERR_ORIGIN_X_OUT;
      //Validate if the y-coordinate of the origin is within the scene area
      } else if (originY < rulerY || originY > rulerEndY) {
        error = ERR_ORIGIN_Y_OUT;
      }
    } catch (NumberFormatException nfe) { //Thrown when trying to convert a non-numeric String to a number
    } catch (Exception e) {                              //Anything else that we did not foresee will be captured here
      errorMsg = "Unknown error detected!";
    }
    
    // The background check runs whatever the numeric result was, so it may copy files or show
    // dialogs even when a field error will be reported.
    String prevPath = backgroundPath;
    String nextPath = backgroundField.getText();
    File src = new File(prevPath);
    File dest = new File(nextPath);
    File srcFile = null;
    // Only an existing typed path is matched against the directory. srcFile is the file with the
    // same name inside the scenario directory, e.g. typing /img/map.png with directory /s gives
    // /s/map.png.
    if (dest.exists()) {
      System.out.println("File typed exists...");
      try {
        srcFile = new File(scenarioDirectory + File.separator + dest.getName());
        // File.length() returns 0 for a file that does not exist, so this branch copies when the
        // directory has no such file or only an empty one. The field is then pointed at the
        // directory copy.
        if (srcFile.length() <= 0) {
          copyFile(dest, srcFile);
          backgroundChanged = true;
          JOptionPane.showMessageDialog(null, "The background image selected was not present in the scenario directory.\nIt has now been copied there for future use.", "Background file copied", JOptionPane.INFORMATION_MESSAGE);
          backgroundField.setText(srcFile.getPath());
        } else {
          System.out.println("File with same name exists in SD...");
          // Files are treated as identical when their lengths match; the contents are not
          // compared.
          if (srcFile.length() == dest.length()) {
            if (srcFile.getPath().equals(dest.getPath()) == false) {
              JOptionPane.showMessageDialog(null, "The background image selected was an exact \ncopy of one present in the scenario directory.\nThe image in the scenario directory will continue to be used.", "Background files identical", JOptionPane.WARNING_MESSAGE);
              System.out.println(src.getPath() + " " + dest.getPath());
              // src is the previous background, so the field is pointed at the directory copy only
              // when the old background had a different file name.
              if (src.getName().equals(dest.getName()) == false) {
                backgroundField.setText(srcFile.getPath());
                backgroundChanged = true;
              }
            } else if (backgroundPath.equals(backgroundField.getText()) == false) backgroundChanged = true;
          } else {
            // Answering No returns false at once, without an error message, so the dialog stays
            // open and the field keeps the typed path.
            int dialogOption = JOptionPane.showConfirmDialog(null, "A background image with the same name already exists in the scenario directory.\nWould you like to overwrite the existing image?", "Overwrite image?", JOptionPane.YES_NO_OPTION);
            if (dialogOption == JOptionPane.YES_OPTION) {
              copyFile(dest, srcFile);
              backgroundChanged = true;
            } else return false;            
          }
        }
      } catch (FileNotFoundException e) {
        // A copy that could not open its files is only printed, and validation goes on with the
        // remaining checks.
        e.printStackTrace();
      }
      
    } else {
      // A non-existent path is accepted only when the field is empty, meaning no background. Any
      // other text sets ERR_BACKGROUND, which replaces any numeric error code found earlier.
      if (backgroundField.getText().equals("")) {
        if (backgroundPath.equals(backgroundField.getText()) == false) backgroundChanged = true;
        backgroundPath = "";
      } else error = ERR_BACKGROUND;
    }
    
    // ERR_NONE commits all values; every other code picks a message and moves focus to the field
    // at fault.
    switch (error) {
      case ERR_NONE:
        units = unitsField.getText();
        switch (scaleMode) {
          case SCALE_VIEW_LEVEL:
            this.viewLevel = viewLevel;
            break;
          case SCALE_PIXEL_EQUALS:
            // Converts units-per-pixel back to a percentage, truncating: 3.0 gives 33, and 0.5
            // gives 200.
            this.viewLevel = (int)(100 / pixelEquals);
            break;
        }
        
        // These objects are shared with the caller, so the update is visible outside this dialog
        // at once.
        sceneArea.setSize(width, height);
        rulerStart.setLocation(rulerX, rulerY);
        origin.setLocation(originX, originY);
        
        // Takes the field's text, which the background step may have rewritten to the copy inside
        // the scenario directory.
        backgroundPath = backgroundField.getText();

        break;
      case ERR_PIXEL_SCALE:
        errorMsg = "The \"1 Pixel equals...\" value must be a positive double up to" + 100;
        focusField(pixelEqualsField);
        break;
      case ERR_VIEW_LEVEL:
        errorMsg = "The view level must be a positive integer minimum of 1%";
        focusField(viewLevelField);
        break;
      case ERR_WIDTH:
        errorMsg = "Scene width must be a postive integer";
        focusField(widthField);
        break;
      case ERR_HEIGHT:
        errorMsg = "Scene height must be a postive integer";
        focusField(heightField);
        break;
      case ERR_RULER_X:
        errorMsg = "The x-coordinate of ruler must be an double";
        focusField(rulerXField);
        break;
      case ERR_RULER_Y:
        errorMsg = "The y-coordinate of ruler must be an double";
        focusField(rulerYField);
        break;
      case ERR_ORIGIN_X:
        errorMsg = "The x-coordinate of origin must be an double";
        focusField(originXField);
        break;
      case ERR_ORIGIN_Y:
        errorMsg = "The y-coordinate of origin must be an double";
        focusField(originYField);
        break;
      case ERR_ORIGIN_X_OUT:
        errorMsg = "The x-coordinate of the origin must be within the area of the scene";
        focusField(originXField);
        break;
      case ERR_ORIGIN_Y_OUT:
        errorMsg = "The y-coordinate of the origin must be within the area of the scene";
        focusField(originYField);
        break;
      case ERR_BACKGROUND:
        errorMsg = "Background file does not exists.";
        focusField(backgroundField);
        break;
    }
    
    // errorMsg is set either by the switch or by an unexpected exception; in the second case the
    // values are not committed, because error never reached the ERR_NONE branch.
    if (errorMsg != null) JackSimEditor.showError(JackSimEditor.instance, "Invalid setting", errorMsg);
    
    return (errorMsg == null);//If errorMsg is still null then there were no validation errors encountered
  }
  
  /** Called when an action occurs on either of the buttons. */
  public void actionPerformed(ActionEvent aEvt) {
    // Action commands are compared by reference. This matches because each command was set from
    // the same string literal in the constructor, and Java interns literals.
    if (aEvt.getActionCommand() == "Select File") { //Select image file
      JFileChooser chooser = new JFileChooser(lastDirectory);
      chooser.addChoosableFileFilter(new ExtensionFileFilter(imageExtensions, imageFileFilterDescription));
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      
      int result = chooser.showOpenDialog(this);
      if (result == JFileChooser.APPROVE_OPTION) {
        String selectedFilePath = chooser.getSelectedFile().getAbsolutePath(); 
        backgroundField.setText(selectedFilePath);
      }
      // Remembered even when the chooser is cancelled, so the next browse opens in the last folder
      // shown.
      lastDirectory = chooser.getCurrentDirectory().getPath();
    } else if (aEvt.getActionCommand() == "View Level Selected") {
      // Switching modes only enables one field and disables the other; the disabled field keeps
      // its text, which validation then ignores.
      pixelEqualsField.setEnabled(false);
      viewLevelField.setEnabled(true);
      scaleMode = SCALE_VIEW_LEVEL;
    } else if (aEvt.getActionCommand() == "Pixel Equals Selected") {
      viewLevelField.setEnabled(false);
      pixelEqualsField.setEnabled(true);
      scaleMode = SCALE_PIXEL_EQUALS;
    }
  }
  
  /** Sets focus to a field that has invalid data. */
  public void focusField(JTextComponent txtBox) {
    // Used by validateSettings so the user can retype the bad value at once, replacing the
    // selected text.
    txtBox.requestFocus();
    txtBox.selectAll();
  }
  
  /** Not used. */
  public void focusLost(FocusEvent fEvt) {}
  
  /** Returns the option pane that holds the dialog. */
  static JOptionPane getOptionPane(ScenarioSettingsDialog prcFrm) {
	    // Gives code outside the dialog access to the option pane, for example to read or reset
	    // its value.
	    return prcFrm.optionPane;
	  }
}
