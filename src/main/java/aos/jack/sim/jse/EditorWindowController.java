package aos.jack.sim.jse;

import aos.jack.sim.jse.rt.AgentInstance;
import aos.jack.sim.jse.rt.NameList;
import aos.jack.sim.jse.rt.ScenarioData;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Implement controller for editor window.
 */
class EditorWindowController implements ActionListener, MouseListener,
  MouseMotionListener, DropTargetListener, TableModelListener,
  ListSelectionListener {

  /** The percentage used as the base (unit = 100%) when doing calculations involving
      zooming (requested zoom factor is divided by 100 to get final scale factor) */
  static public final int PERCENT_BASE = 100;

  /** Value used to imply that type of copied item comes from 
      the Scene window, i.e. with an associated x,y location */
  public static final int COPIED_FROM_SCENE = 2;

  /** Value used to imply type of mode is agent types */
  static public final int TYPE_MODE = 0;

 /** Value used to imply type of mode is non-visual agents */
  static public final int NON_VISUAL_MODE = 1;

  /** Value used to imply type of mode is scene agents */
  static public final int SCENE_MODE = 2;

  /** Value used to imply type of mode is properties */
  static public final int PROPERTIES_MODE = 3;

  /** The number of degrees to rotate per rotate action */
  static public final double ROTATE_STEP = 5;

  /** Rotation value to be considered as a turning-half */
  static public final double HALF_TURN = 180;

  // Internal values
  private final int defaultSelection = 0;
  private final int noSelection = -1;
  private final String removeAgentLabel = "Remove agent";
  private final String keepAgentLabel = "Don't remove";
  private final String removePropertyLabel = "Remove Property";
  /**
   * Used when the scenario's width or height is below 1.
   */
  private final Dimension defaultSceneSize = new Dimension(640, 480);

  // Definition of variables
  private AgentTypeWindow agentTypeWindow;  // edit agents window (scene and non-visual)
  private PropertiesWindow propertiesWindow;  // properties window (scene and non-visual)
  private NonVisualAgentsWindow nonVisualWindow;  // non-visual agents window
  private SceneTabs sceneWindow;  // holds the scene window
  private AgentManager model;  // the editor agent model
  private int mode;  // indicates which type of panel is currently active 
  /**
   * -1 until something is copied; after that, the mode value reported by the model.
   */
  private int copiedMode;  // indicates mode in which the agent was copied from
  private boolean dragging;  // indicates status of scene mouse down action
  private boolean distanceMode;  // indicates status of distance mode
  private JPanel statusPanel;  // status panel, uses borderlayout and is added to contentpane
  private JLabel coordinateLabel;  // display current mouse location on screen
  private JLabel statusLabel;  // display status messages at the bottom of status panel 
  private ScenarioSettingsDialog sceneDialog;  // scene dialog object
  private EditPopupMenu popupMenu;  // popup menu for showing cut/copy/paste/properties
  private KeyboardShortcuts windowList;  // maintains a list of components used to manage all the windows

  // Crosshair and origin display settings
  private boolean showCrosshair;  
  private boolean showOrigin;
  private boolean unusedFlag;

  private String backgroundPath;  // the background file
  private String unitMeasurement;  // name of measurement value in scene dialog
  /**
   * This must stay above zero, because the coordinate conversions and dragDistance divide by it.
   */
  private int pixelsPerUnit;  // scale factor with 100 = 100%, 50 = 50% etc.
  private int lastSelectedRow;  // the row last selected in property table
  private Dimension sceneSize;  // size of the scene (in units specified in scene dialog)
  /**
   * modifyScenario and Zoom resize this object in place with setSize instead of replacing it.
   */
  private Dimension canvasSize;  // size of the canvas (in pixels calculated using scale factor)
  /**
   * Screen pixels of the last right-click on the scene.
   */
  private Point pasteLocation;  // save location for paste action (popup menu)
  /**
   * Screen pixels; in scene mode this becomes the agent's position before the drag.
   */
  private Point dragStart;  // for dragging, the place where the item was picked up
  private Point2D.Double rulerStart;  // start values of the rulers, in scene units
  private Point2D.Double originLocation;
  private ScenarioData scenario;
  private String unusedName;
  private CursorInfo cursorInfo;

  /**
   * Construct the controller.
   */
  public EditorWindowController(AgentManager model, JSESettings settings,
                                ScenarioData scenario) {
    // Set internal references
    this.model = model;
    this.scenario = scenario;
    cursorInfo = new CursorInfo();
    lastSelectedRow = -1;

    // Set background image path based on directory, test whether the image file exists
    if(!this.scenario.backgroundImage.equals("") && 
      new File(this.scenario.directory + File.separator + this.scenario.backgroundImage).exists()) {
      this.scenario.backgroundImage = this.scenario.directory + File.separator + this.scenario.backgroundImage;
    }
    else
      this.scenario.backgroundImage = "";

    // From here backgroundImage is either the directory-joined path of an existing file or empty.
    // A missing file is dropped here, so the scene never tries to load it.
    backgroundPath = this.scenario.backgroundImage;
    unitMeasurement = this.scenario.unitMeasurement;

    // This guarantees a positive pixelsPerUnit at construction. The coordinate conversions and
    // dragDistance divide by it.
    if(this.scenario.onePixelEquals < 1)
      this.scenario.onePixelEquals = PERCENT_BASE;  // default = 100%, e.g. 1 unit = 1 pixel

    pixelsPerUnit = this.scenario.onePixelEquals;
    JackSimEditor.toolBar.showZoom(pixelsPerUnit);  // update zoom menu

    if(this.scenario.sceneWidth < 1)
      this.scenario.sceneWidth = defaultSceneSize.width;
    if(this.scenario.sceneHeight < 1)
      this.scenario.sceneHeight = defaultSceneSize.height;

    // Scene size in scene units
    sceneSize = new Dimension(this.scenario.sceneWidth, this.scenario.sceneHeight);

    // Create new adjusted size for the canvas, based on zoom factor
    int width = (sceneSize.width * pixelsPerUnit) / 100 + 1;
    // The canvas is one pixel larger than the scaled scene, so the scene maximum, at pixel 640 for
    // a 640 wide scene at 100, still falls on the canvas. At zoom 50 the default scene gives
    // 321x241.
    int height = (sceneSize.height * pixelsPerUnit) / 100 + 1;
    canvasSize = new Dimension(width, height);

    // rulerStart is the scene value at the canvas left edge and bottom edge. rulerStart.x maps to
    // pixel 0, and rulerStart.y maps to the bottom row.
    rulerStart = new Point2D.Double(this.scenario.startRulerXVal, this.scenario.startRulerYVal);

    // Check location of origin
    if(this.scenario.originLocationXVal < this.scenario.startRulerXVal || 
       this.scenario.originLocationXVal > (this.scenario.startRulerXVal + this.scenario.sceneWidth)) 
      this.scenario.originLocationXVal = this.scenario.startRulerXVal;

    // An origin outside the ruler range snaps to the ruler start on that axis, as for x above.
    // With start 0, height 480 and an origin y of 500, the origin becomes 0.
    if(this.scenario.originLocationYVal < this.scenario.startRulerYVal || 
       this.scenario.originLocationYVal > (this.scenario.startRulerYVal + this.scenario.sceneHeight)) 
      this.scenario.originLocationYVal = this.scenario.startRulerYVal;

    originLocation = new Point2D.Double(this.scenario.originLocationXVal, this.scenario.originLocationYVal);

    dragging = false;    // default, indicates nothing is being dragged
    distanceMode = false;    // default, stops distance mode
    copiedMode = -1;  // nothing has been copied from anything

    // Create the multiple windows used by the system
    agentTypeWindow = new AgentTypeWindow(this, this.model.getList(PROPERTIES_MODE));
    propertiesWindow = new PropertiesWindow(this);
    nonVisualWindow = new NonVisualAgentsWindow(this);
    sceneWindow = new SceneTabs(canvasSize, backgroundPath, this);
    popupMenu = new EditPopupMenu(this);

    // Add the scene window to the main editor window
    JackSimEditor.instance.addPanel(sceneWindow, BorderLayout.CENTER);

    // Create the default tree nodes
    agentTypeWindow.addAgentTypes(this.model.getList(TYPE_MODE), this);
    // getList takes its own index, not the mode constants. Index 1 feeds the scene window and 2
    // the non-visual window, while NON_VISUAL_MODE is 1 and SCENE_MODE is 2.
    sceneWindow.reloadInstances(this.model.getList(1));
    nonVisualWindow.setAgents(this.model.getList(2));
    propertiesWindow.clearProperties();

    // Set the active mode based on the window the user selects
    agentTypeWindow.addWindowListener(new WindowAdapter() {
      // Mode changes only when a window is activated and on a scene drop. Remove Agent, Rotate and
      // refreshCopyPaste all act on it.
      public void windowActivated(WindowEvent we) {
        mode = TYPE_MODE;
      }
    });

    // The main editor frame holds the scene, so activating it means scene mode.
    JackSimEditor.instance.addWindowListener(new WindowAdapter() {
      public void windowActivated(WindowEvent we) {
        mode = SCENE_MODE;
      }
    });

    nonVisualWindow.addWindowListener(new WindowAdapter() {
      public void windowActivated(WindowEvent we) {
        mode = NON_VISUAL_MODE;
      }
    });

    propertiesWindow.addWindowListener(new WindowAdapter() {
      public void windowActivated(WindowEvent we) {
        mode = PROPERTIES_MODE;
      }
    });

    // Construct the status panel, add two labels: one for messages, one for coordinates
    statusPanel = new JPanel();
    statusPanel.setPreferredSize(new Dimension(20, 20));
    statusPanel.setLayout(new BorderLayout());
    JackSimEditor.instance.getContentPane().add(statusPanel, BorderLayout.SOUTH);

    statusLabel = new JLabel();
    statusLabel.setBorder(BorderFactory.createLoweredBevelBorder());
    statusPanel.add(statusLabel, BorderLayout.CENTER);
    // statusLabel must exist first, because setStatus uses it without a null check.
    setStatus(agentCountText());  // set status message for agent counts

    coordinateLabel = new JLabel();
    coordinateLabel.setBorder(BorderFactory.createLoweredBevelBorder());
    coordinateLabel.setHorizontalAlignment(SwingConstants.CENTER);
    coordinateLabel.setPreferredSize(new java.awt.Dimension(140, 20));
    statusPanel.add(coordinateLabel, BorderLayout.EAST);

    // Create the list of Jframes and Jinternal frames
    Vector vector = new Vector();
    vector.add(sceneWindow);
    vector.add(agentTypeWindow.getContentPanel());
    vector.add(propertiesWindow.getContentPanel());
    vector.add(nonVisualWindow.getAgentPanel());

    windowList = new KeyboardShortcuts(vector);
    windowList.registerDefaultKeys(this);

    // Hand this controller to the editor's menus
    JackSimEditor.toolBar.setCommandListener(this);
    JackSimEditor.menuBar.enableSceneActions(this);

    // Apply the saved crosshair preference to the scene and the menu
    showCrosshair = settings.mouseCrosshair;
    sceneWindow.setDrawEnabled(settings.mouseCrosshair);
    JackSimEditor.menuBar.setCrosshairSelected(settings.mouseCrosshair);

    // Set location of origin 
    Point2D.Double location = toScreenCoords(originLocation);
    // This needs rulerStart, sceneSize and pixelsPerUnit set above. With start (0,0), height 480
    // and zoom 100, origin (0,0) lands at pixel (0,480), the bottom-left corner.
    Point position = new Point();
    position.setLocation(location.getX(), location.getY());
    sceneWindow.setOrigin(position);
    JackSimEditor.menuBar.setOriginSelected(settings.origin);
    showOrigin = settings.origin;
    sceneWindow.setSnapEnabled(settings.origin);
  }

  /**
   * Store window geometry and display flags in the settings,
   * then dispose the editor windows.
   */
  public void saveSettings(JSESettings settings) {
    // Get settings from each window
    settings.agentTypeWindow = true;
    // Geometry is read before the windows are disposed further down.
    settings.agentTypeWindowWidth = agentTypeWindow.getWidth();
    settings.agentTypeWindowHeight = agentTypeWindow.getHeight();
    settings.agentTypeWindowLocationXVal = agentTypeWindow.getX();
    settings.agentTypeWindowLocationYVal = agentTypeWindow.getY();

    settings.nonVisWindow = true;
    settings.nonVisWindowWidth = nonVisualWindow.getWidth();
    settings.nonVisWindowHeight = nonVisualWindow.getHeight();
    settings.nonVisWindowLocationXVal = nonVisualWindow.getX();
    settings.nonVisWindowLocationYVal = nonVisualWindow.getY();

    settings.propertiesWindow = true;
    settings.propertiesWindowWidth = propertiesWindow.getWidth();
    settings.propertiesWindowHeight = propertiesWindow.getHeight();
    settings.propertiesWindowLocationXVal = propertiesWindow.getX();
    settings.propertiesWindowLocationYVal = propertiesWindow.getY();

    settings.mouseCrosshair = showCrosshair;
    settings.origin = showOrigin;

    // Remove the windows
    agentTypeWindow.dispose();  // discard Agent Type Window
    nonVisualWindow.dispose();  // discard Non Visual Window
    propertiesWindow.dispose();  // discard Properties Window

    // Finally, remove the remaining items from the main editor window
    JackSimEditor.instance.remove(sceneWindow);
    JackSimEditor.instance.remove(statusPanel);
  }

  /** 
   * Return status text with the number of scene, non-visual and total agents */
  public String agentCountText() {
    // Index 1 is counted as scene agents and 2 as non-visual. With 3 and 2 the text ends "Total =
    // 5".
    int numOfScene = model.getList(1).size();
    int numOfNonVisual = model.getList(2).size();
    String output = "   Agents:    Scene = " + numOfScene + "     "
      + "Non-visual = " + numOfNonVisual + "     "
      + "Total = " + String.valueOf(numOfScene + numOfNonVisual);

    return output;
  }


  /** 
   * Update the ScenarioData object with data from scene dialog values
   *    and the layers of the current jtabbed pane.
   */
  public ScenarioData toScenarioData() {
    // Update scene window values
    scenario.sceneWidth = (int)sceneSize.getWidth();
    scenario.sceneHeight = (int)sceneSize.getHeight();
    scenario.backgroundImage = backgroundPath;
    scenario.onePixelEquals = pixelsPerUnit;
    scenario.unitMeasurement = unitMeasurement;

    // Update ruler start and origin location
    scenario.startRulerXVal = rulerStart.x;
    scenario.startRulerYVal = rulerStart.y;

    scenario.originLocationXVal = originLocation.x;
    scenario.originLocationYVal = originLocation.y;

    // Loop through all components in the sceneWindow's content pane
    // until we find an instance of a jtabbed pane.
    if(sceneWindow != null) {
      // Only direct children of sceneWindow are searched, and the first JTabbedPane wins. If none
      // is found, the layers and selected index keep their previous values.
      JTabbedPane pane = null;
      Component comp[] = sceneWindow.getComponents();

      for(int i=0; pane == null && i < comp.length; i++)
        if(comp[i] instanceof JTabbedPane)
          pane = (JTabbedPane)comp[i];

      // Update the scenario with current tab values
      if(pane != null) {
        // With no tabs, getSelectedIndex returns -1.
        scenario.selectedLayerIndex = pane.getSelectedIndex();  // save index
        NameList layers[] = new NameList[pane.getTabCount()];

        // Only tab titles are stored. Each layer is a new NameList holding just the name.
        for(int j=0; j < layers.length; j++) {
          NameList layer = new NameList();
          layer.name = pane.getTitleAt(j);
          layers[j] = layer;
        }

        scenario.layer = layers;
      }
    }

    return scenario;
  }

  /** Return the current scaling value used */
  public double getUnitScale() {
    // Example: 50 gives 0.5 and 200 gives 2.0.
    return (double)pixelsPerUnit / PERCENT_BASE;
  }

  /** Return coordinate data object */
  public CursorInfo getCursorInfo() {
    return cursorInfo;
  }

  /** Return the internal window list */
  public KeyboardShortcuts getWindowList() {
    return windowList;
  }

  /** Return the editor agent model */
  public AgentManager getModel() {
    return model;
  }

  /** 
   * Controller method for opening the scene dialog where the scenario data 
   * can be modified (background, size, etc.), and repaints the scene 
   * with the new values. */
  public void modifyScenario() {
    // Show dialog box, where user changes scene size, background to be used etc.
    sceneDialog =
      new ScenarioSettingsDialog(scenario.directory, backgroundPath, unitMeasurement,
                      pixelsPerUnit, sceneSize, rulerStart, originLocation);
    unitMeasurement = sceneDialog.getUnits();
    pixelsPerUnit = sceneDialog.getViewLevel();
    sceneSize = sceneDialog.getSceneArea();
    rulerStart = sceneDialog.getRulerStart();
    originLocation = sceneDialog.getOrigin();

    // The background is reloaded only when isBackgroundChanged returns true; otherwise the old path stays.
    if(sceneDialog.isBackgroundChanged()) {
      backgroundPath = sceneDialog.getBackgroundPath();

      // An exception occurs if image failed to load so only set the new background 
      // image if no exceptions found otherwise trash the value of the image path
      try {
        sceneWindow.setImagePath(backgroundPath);
      }
      catch(Throwable excp) {
        JackSimEditor.showError(JackSimEditor.instance, "Unable to load background image",
                           "Encountered problem while trying to import background image!");
        // An empty path means no background is stored by toScenarioData.
        backgroundPath = "";
      }
    }

    // Check to see whether the new scene dimensions are smaller than current canvas dimensions
    int computedWidth = canvasSize.width;
    int computedHeight = canvasSize.height;
    int width = (sceneSize.width * pixelsPerUnit) / 100;
    int height = (sceneSize.height * pixelsPerUnit) / 100;

    if(width < computedWidth || height < computedHeight) {
      // Pass the new scene bounds to the model
      double sceneX = rulerStart.getX();
      double sceneY = rulerStart.getY();
      double sceneXMax = sceneX + sceneSize.width;
      double sceneYMax = sceneY + sceneSize.height;
      // The model gets the new bounds in scene units, from ruler start to start plus size. Start
      // (-10,0) with a 640x480 scene gives (-10,0) to (630,480).
      model.clampPositions(sceneX, sceneY, sceneXMax, sceneYMax);
    }

    // Update the canvas size based on new scene size
    canvasSize.setSize(
      ((sceneSize.width * pixelsPerUnit) / 100) + 1,
      ((sceneSize.height * pixelsPerUnit) / 100) + 1);

    // Resize the scene window to the new canvas
    sceneWindow.setSize(canvasSize);

    // Set the origin location
    Point2D.Double location = toScreenCoords(originLocation);
    // The origin is recomputed after the new size and zoom are in place, because both feed
    // toScreenCoords.
    Point position = new Point();
    position.setLocation(location.getX(), location.getY());
    sceneWindow.setOrigin(position);

    // Ensure scale factor is retained in the interface (via the zoom menu)
    JackSimEditor.toolBar.showZoom(pixelsPerUnit);
    sceneWindow.reloadInstances(model.getList(1));  // repaint changes to tab
    propertiesWindow.clearProperties();  // repaint changes to properties
  }

  /** Return a point moving from screen coordinates to scene coordinates */
  public java.awt.Point toSceneCoords(java.awt.Point point) {
    // The caller's Point is overwritten with the converted values and returned.
    // Point.setLocation(double, double) rounds to the nearest int, so scene 200.4 becomes 200.
    java.awt.geom.Point2D.Double newPoint = toSceneCoords(new java.awt.geom.Point2D.Double(point.getX(), point.getY()));
    point.setLocation(newPoint.getX(), newPoint.getY());
    return point;
  }

  /** Return a point moving from scene coordinates to screen coordinates */
  public java.awt.Point toScreenCoords(java.awt.Point point) {
    // As with toSceneCoords(Point), the argument itself is modified and returned, rounded to whole
    // pixels.
    java.awt.geom.Point2D.Double newPoint = toScreenCoords(new java.awt.geom.Point2D.Double(point.getX(), point.getY()));
    point.setLocation(newPoint.getX(), newPoint.getY());
    return point;
  }

  /** Return a new Point2D object with the x, y location in scene coordinates */
  public Point2D.Double toSceneCoords(Point2D.Double location) {
    // Get ruler start and scene size
    double sceneX = rulerStart.getX();
    double sceneY = rulerStart.getY();
    double sceneXMax = sceneX + sceneSize.getWidth();
    double sceneYMax = sceneY + sceneSize.getHeight();

    // Convert screen coordinates to scene coordinates 
    //    using formula x' = (x * 100)/zoom + ruler_x
    //                 y' = sceneYMax - ((y * 100)/zoom)
    double x = (((location.getX() * 100) / pixelsPerUnit) + sceneX);
    // Screen y grows downward and scene y grows upward, hence the subtraction from sceneYMax.
    // Example: zoom 50, ruler start (0,0), scene 640x480, screen (100,40) gives x = 100*100/50 =
    // 200 and y = 480 - 40*100/50 = 400.
    double y = (sceneYMax - ((location.getY() * 100.0) / pixelsPerUnit));

    // Make sure values are within bounds
    if(x < sceneX)
      x = sceneX;
    else if(x > sceneXMax)
      x = sceneXMax;

    // Results are clamped to the range from rulerStart to rulerStart plus sceneSize, so a pixel
    // off the canvas reports the nearest scene edge.
    if(y < sceneY)
      y = sceneY;
    else if(y > sceneYMax)
      y = sceneYMax;

    Point pt = new Point();
    pt.setLocation(x, y);

    return new Point2D.Double(x, y);
  }

  /** Return a new Point2D object with the x, y location in screen coordinates */
  public Point2D.Double toScreenCoords(Point2D.Double location) {
    // Get ruler start and scene height
    double sceneX = rulerStart.getX();
    double sceneYMax = rulerStart.getY() + sceneSize.height;

    // Convert scene coordinates to screen coordinates 
    //    using formula x' = (x - ruler_x) * zoom / 100
    //                 y' = (ruler_y + dy - y) * zoom / 100
    double x = ((location.getX() - sceneX) * pixelsPerUnit) / 100;
    // This is the inverse of toSceneCoords, without clamping. Scene (200,400) at zoom 50 with
    // height 480 gives (100,40). Scene points outside the ruler range map to negative or
    // off-canvas pixels.
    double y = ((sceneYMax - location.getY()) * pixelsPerUnit) / 100;

    return new Point2D.Double(x, y);
  }

  /** For calculating drag distance, and update status bar with distance calculation */
  public void updateDragStatus(Point start, Point end) {
    // Locate the end point
    if(end.x < 0)
      end.x = 0;
    else if(end.x > canvasSize.width)
      end.x = canvasSize.width - 1;

    // end is clamped in place, so the caller's Point changes.
    if(end.y < 0)
      end.y = 0;
    else if(end.y > canvasSize.height)
      end.y = canvasSize.height - 1;

    double distance = dragDistance(start, end);
    StringBuffer buffer = new StringBuffer();
    // Rounding is to two decimals, half to even. An exact 2.125 shows as 2.12.
    String number = String.valueOf((new java.math.BigDecimal(distance)).setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN).doubleValue());
    buffer.append("   Drag distance (in units) = " + number + " " + unitMeasurement);
    setStatus(buffer.toString());
  }

  /** For calculating scene coords of location, and update status bar with coordinate info */
  public void updateCoordinates(Point location) {
    // location is clamped in place to the range from 0 to the canvas size, so coordinates never
    // leave the canvas.
    if(location.x < 0)
      location.x = 0;
    else if(location.x > canvasSize.width)
      location.x = canvasSize.width;

    if(location.y < 0)
      location.y = 0;
    else if(location.y > canvasSize.height)
      location.y = canvasSize.height;

    ScenePanel.setCursorPoint(location);

    // Set coordinates in scene-coord units
    Point2D.Double pt = toSceneCoords(new Point2D.Double(location.getX(), location.getY()));

    // Update cursor position and status bar
    cursorInfo.setPosition((int)location.getX(), (int)location.getY());

    String x = String.valueOf((new java.math.BigDecimal(pt.getX())).setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN).doubleValue());
    String y = String.valueOf((new java.math.BigDecimal(pt.getY())).setScale(2, java.math.BigDecimal.ROUND_HALF_EVEN).doubleValue());
    if(coordinateLabel != null)
      coordinateLabel.setText(x + ", " + y);
  }

  /** 
   * Update the text value in the status bar with the value of specified text. */
  public void setStatus(String text) {
    // text may be null, and toggleDistanceMode passes null; the label then shows nothing.
    statusLabel.setText(text);
  }

  /** Return the distance between two points in scene units */
  public double dragDistance(Point start, Point end) {
    // Calculate vector length for dragging, adjust for scale factor
    double value = Math.sqrt(((start.getX() - end.getX()) * (start.getX() - end.getX())) +
                             ((start.getY() - end.getY()) * (start.getY() - end.getY())));

    // Convert the screen-coordinate length to a scene-coord distance
    // Note that 100 is the base
    value = value * PERCENT_BASE / pixelsPerUnit;
    return value;
  }

  /** 
   * Controller for reviewing actions for a menu item. Uses the menu item's action 
   * command, and manipulates the views (panels) and models (data) accordingly.
   */
  public void actionPerformed(ActionEvent e) {
    if(e.getActionCommand() == "Modify Scenario") {
      modifyScenario();
    }
    else if(e.getActionCommand() == "Show Agent Type Window") {
      // Toggle visibility of the type window
      agentTypeWindow.setVisible(!agentTypeWindow.isVisible());
    }
    else if(e.getActionCommand() == "Show Non Visual Window") {
      // Toggle visibility of the non-visual window
      nonVisualWindow.setVisible(!nonVisualWindow.isVisible());
    }
    else if(e.getActionCommand() == "Show Properties Window") {
      // Toggle visibility of the properties window
      propertiesWindow.setVisible(!propertiesWindow.isVisible());
    }
    else if(e.getActionCommand() == "Remove Agent") {
      // Store the current object
      Object current = model.getSelected();

      // With no current object in the model the command is ignored.
      if(current != null) {
        // Depending on which mode the user is in, remove the current agent type,  
        // or instance ...if one exists
        switch(mode) {
        case TYPE_MODE:
          // Using remove agent label, ensure user want to remove the selected agent type
          Object options[] = {removeAgentLabel, keepAgentLabel};
          int value =
            JOptionPane.showOptionDialog(JackSimEditor.instance,
                                         "Do you wish to remove the selected agent type,\n" +
                                         "\"" + ((AgentType)current).typeName + "\"?\n\n" +
                                         "(Note: Any instances of similar type occuring in" +
                                         "\nthe Scene and/or Non Visual will also be" +
                                         " removed)\n\n", "Confirm Remove Agent",
                                         JOptionPane.YES_NO_OPTION,
                                         JOptionPane.WARNING_MESSAGE, null, options,
                                         options[1]);

          // The && means deleteSelected runs only after the user confirms. The trees refresh only when
          // it returns true.
          if(value == JOptionPane.YES_OPTION && model.deleteSelected()) {
            // Remove selected type from type window and refresh the non-visual and scene trees
            agentTypeWindow.removeSelectedVisual();
            nonVisualWindow.setAgents(model.getList(2));
            sceneWindow.reloadInstances(model.getList(1));
            propertiesWindow.clearProperties();  // done, reset property table
          }
          break;

        // Instances are removed without a confirmation dialog. In properties mode Remove Agent
        // does nothing.
        case NON_VISUAL_MODE:
        case SCENE_MODE:
          if(model.deleteSelected()) {
            // Remove selected agent instance and refresh the trees
            nonVisualWindow.setAgents(model.getList(2));
            sceneWindow.reloadInstances(model.getList(1));
            propertiesWindow.clearProperties();  // done, reset property table
          }
          break;
        }
      }
    }
    else if(e.getActionCommand() == "Add Layer") {
      // Add the user-specified layer to the tabbed pane
      sceneWindow.addLayer(this);
    }
    else if(e.getActionCommand() == "Remove Layer") {
      // Remove the current layer
      sceneWindow.removeLayer(this);
    }
    else if(e.getActionCommand() == "Rename Layer") {
      // Rename a layer
      sceneWindow.renameLayer(this);
    }
    else if(e.getActionCommand() == "Merge Layers") {
      // Merge layers together
      sceneWindow.mergeLayers(this);
    }
    else if(e.getActionCommand() == "Create Agent Type") {
      // Create a new agent type
      Object data = model.createAgentType();
      if(data != null) {
        // Clear the active tables without affecting the sub values!
        agentTypeWindow.clearSelection();        
        sceneWindow.deselect();
        nonVisualWindow.clearSelection();

        // Add selection and show property changes
        agentTypeWindow.addToSelectedTab(data, this);
        propertiesWindow.showAgentType(data);
      }
    }
    else if(e.getActionCommand() == "Copy") {
      // Enable the option to paste an agent type or instance from the selected mode
      JackSimEditor.menuBar.setPasteEnabled(true);
      JackSimEditor.toolBar.setPasteEnabled(true);
      popupMenu.setPasteEnabled(true);
      model.copySelected();
      // The copied mode is read from the model after the copy call. It is compared with mode
      // constants in refreshCopyPaste and the popup handlers.
      copiedMode = model.getSelectedKind();  // remember the mode the item was copied from
    }
    else if(e.getActionCommand() == "Paste") {
      // Paste either at the popup menu location (scene) or without a location
      Point location = null;

      // Check that paste option was activated from the popup menu
      if(copiedMode == COPIED_FROM_SCENE && e.getSource().hashCode() == popupMenu.getPasteItem().hashCode()) {
        // Only a paste chosen from the popup, after a copy from the scene, gets a location; every
        // other paste passes null. This Point overload rewrites pasteLocation itself into scene
        // units.
        location = toSceneCoords(pasteLocation);
      }

      // Attempt to paste, with given props 
      int pastedMode = model.pasteCopied(location);

      // Check to see if paste was successful
      if(pastedMode != -1) {
        agentTypeWindow.clearSelection();  // deselect existing item in type table
        sceneWindow.deselect();  // ""         ""          in scene tree table
        nonVisualWindow.clearSelection();  // ""         ""          in non-visual tree table

        Object data = model.getSelected();  // get current object in the model

        // Switch based on mode
        switch(pastedMode) {
        case TYPE_MODE:
          agentTypeWindow.addAgentType(data, this);  // make type node selected
          propertiesWindow.showAgentType(data);
          break;

        case NON_VISUAL_MODE:
          nonVisualWindow.addAgentLabel(data);  // make non-visual tree node selected
          propertiesWindow.showAgentInstance(data);
          break;

        case SCENE_MODE:
          sceneWindow.addToSelectedLayer((AgentInstance)data);  // make scene tree node selected
          propertiesWindow.showAgentInstance(data);
          break;

        default:  // do nothing
        }

        setStatus(agentCountText());  // set status message for agent counts

        // Enable copy/cut for the newly created node
        JackSimEditor.menuBar.setCopyEnabled(true);
        JackSimEditor.toolBar.setCopyEnabled(true);
      }
    }
    else if(e.getActionCommand() == "Zoom") {
      // Check whether the user wants to zoom in/out and if so, set new zoom level
      int value = JackSimEditor.toolBar.getZoom();
      // Zoom acts only on a changed value. At 200 the default 640x480 scene needs a 1281x961
      // canvas.
      if(pixelsPerUnit != value) {
        pixelsPerUnit = value;
        canvasSize.setSize(((sceneSize.width * pixelsPerUnit) / 100) + 1,
                           ((sceneSize.height * pixelsPerUnit) / 100) + 1);
        sceneWindow.setSize(canvasSize);

        // Update the origin location
        Point2D.Double location = toScreenCoords(originLocation);
        Point position = new Point();
        position.setLocation(location.getX(), location.getY());
        sceneWindow.setOrigin(position);

        // Remember the selected scene agent so it can be reselected
        AgentIcon tempAgent = null;
        // The selected scene agent is noted before the tab is rebuilt and reselected afterwards by
        // name.
        if(model.getSelectedKind() == SCENE_MODE)
          tempAgent = sceneWindow.getSelected();

        sceneWindow.reloadInstances(model.getList(1));  // repaint changes to tab

        if(tempAgent != null)
          sceneWindow.selectAgent(tempAgent.getName());

        // Reset the status bar coordinate information
        updateCoordinates(new Point(0, 0));
      }
    }
    else if(e.getActionCommand() == "Remove Selected Property") {
      // Check that this property is not a default one setup in the model!
      String name = ((AgentType)model.getSelected()).typeName;
      int selectedRow = propertiesWindow.getSelectedRow();
      boolean defaultProp = false;

      // Row 0 and no selection (-1) are both excluded, so the first property row can never be
      // removed here.
      if(selectedRow > 0) {
        // Column 0 holds the property name, and it is matched against the model's default names.
        String fieldToRemove = propertiesWindow.getTable().getValueAt(selectedRow, 0).toString();

        // Check against list of default properties
        for(int i=0; i < model.PROPERTY_NAMES.length; i++)
          if(fieldToRemove.equals(model.PROPERTY_NAMES[i]))
            defaultProp = true;

        // Remove the property 
        if(!defaultProp) {
          // Confirm with the user that this is really what they want to do
          Object options[] = {removePropertyLabel, keepAgentLabel};
          int value =
            JOptionPane.showOptionDialog(JackSimEditor.instance,
                                         "Do you wish to remove the property,\n" + "\""
                                         + fieldToRemove + "\"?\n\n"
                                         + "(Note: Property will be removed from the type and\n"
                                         + "any instances in the Scene and/or "
                                         + "Non-visual)\n\n", "Confirm Property Remove",
                                         JOptionPane.YES_NO_OPTION,
                                         JOptionPane.WARNING_MESSAGE, null, options,
                                         options[1]);

          if(value == JOptionPane.YES_OPTION) {
            AgentType tempObj = model.removeField(fieldToRemove);
            propertiesWindow.showAgentType(tempObj);
          }
        }
      }
    }
    else if(e.getActionCommand() == "Add Property") {
      // Add a new property for an agent type
      AgentType newProp = model.addField();

      // Redraw the properties panel
      if(newProp != null)
        propertiesWindow.showAgentType(newProp);
    }
    else if(e.getActionCommand() == "Rotate agent anti-clockwise") {
      // Rotate an agent in anti-clockwise fashion
      Object object = model.rotateSelected(-ROTATE_STEP, mode);

      // ROTATE_STEP is 5 degrees; anti-clockwise passes -5 and clockwise +5. In properties mode
      // the model is still called but nothing is refreshed.
      if(object != null) {
        switch(mode) {
        case TYPE_MODE:
          propertiesWindow.showAgentType(object);
          break;

        case NON_VISUAL_MODE:
          propertiesWindow.showAgentInstance(object);
          break;

        case SCENE_MODE:
          propertiesWindow.showAgentInstance(object);
          // A scene instance also has to be redrawn in the scene, not only in the property table.
          sceneWindow.replaceInstance(object);
          break;

        default:  // do nothing
        }
      }
    }
    else if(e.getActionCommand() == "Rotate agent clockwise") {
      // Rotate an agent in clockwise fashion
      Object object = model.rotateSelected(ROTATE_STEP, mode);

      if(object != null) {
        switch(mode) {
        case TYPE_MODE:
          propertiesWindow.showAgentType(object);
          break;

        case NON_VISUAL_MODE:
          propertiesWindow.showAgentInstance(object);
          break;

        case SCENE_MODE:
          propertiesWindow.showAgentInstance(object);
          sceneWindow.replaceInstance(object);
          break;

        default:  // do nothing
        }
      }
    }
    else if(e.getActionCommand() == "Show Origin") {
      JCheckBoxMenuItem box = (JCheckBoxMenuItem)e.getSource();
      // The field keeps the flag so saveSettings can store it.
      showOrigin = box.isSelected();
      sceneWindow.setSnapEnabled(box.isSelected());
      sceneWindow.getCurrentLayer().getScene().validate();
      sceneWindow.getCurrentLayer().getScene().repaint();
    }
    else if(e.getActionCommand() == "Show Mouse Crosshair") {
      JCheckBoxMenuItem box = (JCheckBoxMenuItem)e.getSource();
      showCrosshair = box.isSelected();
      sceneWindow.setDrawEnabled(box.isSelected());
      sceneWindow.getCurrentLayer().getScene().validate();
      sceneWindow.getCurrentLayer().getScene().repaint();
    }
    else if(e.getActionCommand() == "Toggle Distance Calculator") {
      // Change from/back to distance mode
      toggleDistanceMode();
    }

    // Always refresh the main editor window
    JackSimEditor.instance.refresh();
  }

  /** Return whether distance mode is set or not */
  public boolean isDistanceMode() {
    return distanceMode;
  }

  /** Toggle distance mode, clearing selections and hiding the other windows while it is on */
  public void toggleDistanceMode() {
    // The status is chosen before distanceMode flips. Leaving distance mode shows the agent counts
    // again, and entering it clears the label with null.
    setStatus(distanceMode ? agentCountText() : null );

    agentTypeWindow.clearSelection();
    sceneWindow.deselect();
    nonVisualWindow.clearSelection();
    // All selections are cleared in both directions, so no agent stays selected across the mode
    // change.
    model.clearSelection();
    propertiesWindow.clearProperties();

    distanceMode = !distanceMode;
    sceneWindow.setInteractive(distanceMode);

    // Turn off some features in distance mode
    agentTypeWindow.setVisible(!distanceMode);
    nonVisualWindow.setVisible(!distanceMode);
    propertiesWindow.setVisible(!distanceMode);
    JackSimEditor.toolBar.setZoomEnabled(!distanceMode);
    JackSimEditor.menuBar.setMenuEnabled(!distanceMode);

    // Disable the edit actions when leaving distance mode
    if(!distanceMode) {
      // This runs only when leaving. Copy, cut, paste and the related popup items start disabled
      // because the selection was just cleared.
      JackSimEditor.menuBar.setCopyEnabled(false);
      JackSimEditor.toolBar.setCopyEnabled(false);
      JackSimEditor.menuBar.setPasteEnabled(false);
      JackSimEditor.toolBar.setPasteEnabled(false);
      JackSimEditor.toolBar.setRotateEnabled(false);
    }

    // Repaint the view
    sceneWindow.getCurrentLayer().getScene().validate();
    sceneWindow.getCurrentLayer().getScene().repaint();

    // Enable or disable the view menu items
    int viewMenuItems[] = {0, 2, 3, 1};

    for(int i=0; i < viewMenuItems.length; i++)
      JackSimEditor.menuBar.setWindowSelected(viewMenuItems[i], !distanceMode);

    // Toggle the state of copy/paste button
    refreshCopyPaste();
  }

  /** Refresh state of copy/paste button in the popup menu and main editor window */
  public void refreshCopyPaste() {
    // This must run after distanceMode is flipped, because it does nothing while distance mode is
    // on. Paste is enabled only when the copy came from the current mode. An item copied in the
    // scene cannot be pasted while the type window is active.
    if(!distanceMode) {
      JackSimEditor.menuBar.setPasteEnabled(copiedMode == mode);
      JackSimEditor.toolBar.setPasteEnabled(copiedMode == mode);
    }
  }

  /** 
   * Select from multiple windows, based on current user action. Selection includes
   * the type, scene and non-visual windows; the item is chosen according to the
   * currently active mode */
  public void mousePressed(MouseEvent e) {
    // Get component which generated the event
    JComponent comp = (JComponent)e.getSource();

    // Reset all items in trees and tables! Don't reset properties (no point)
    if(mode != PROPERTIES_MODE) {
      agentTypeWindow.clearSelection();
      nonVisualWindow.clearSelection();
    }

    JackSimEditor.menuBar.setCopyEnabled(false);
    JackSimEditor.toolBar.setCopyEnabled(false);
    JackSimEditor.toolBar.setRotateEnabled(false);
    // Any press hides the popup menu, so it never stays open over a new selection.
    popupMenu.setVisible(false);
    refreshCopyPaste();

    // Record the start of the drag unless it's already happening
    if((!dragging)) {
      // mouseDragged can call this method mid-drag. The guard keeps dragStart at its first value
      // while dragging is true.
      dragStart = e.getPoint();
    }

    // Switch based on mode that we're in
    switch(mode) {
    case TYPE_MODE:
      // If comp's tree node has been selected then update the model
      model.clearSelection();
      sceneWindow.deselect();  // get rid of existing selections

      // If the press hit no type node, the property table is cleared and nothing is selected.
      if(!agentTypeWindow.selectVisual(comp)) {
        propertiesWindow.clearProperties();
        break;
      }

      JackSimEditor.menuBar.setCopyEnabled(true);
      JackSimEditor.toolBar.setCopyEnabled(true);
      Object obj = model.selectByName(comp.getName(), TYPE_MODE);
      propertiesWindow.showAgentType(obj);
      break;

    case NON_VISUAL_MODE:
      // If comp's tree node has been selected then update the model
      model.clearSelection();
      sceneWindow.deselect();  // get rid of existing selections

      String itemName = nonVisualWindow.selectLabelAt(e.getX(), e.getY());

      if(itemName == null) {
        propertiesWindow.clearProperties();
        break;
      }

      JackSimEditor.menuBar.setCopyEnabled(true);
      JackSimEditor.toolBar.setCopyEnabled(true);
      obj = model.selectByName(itemName, NON_VISUAL_MODE);
      propertiesWindow.showAgentInstance(obj);
      break;

    case SCENE_MODE:
      // Set focus on the scene panel so that repaint action eventually happens
      sceneWindow.requestFocus();

      // Do nothing if distance mode is on, or while dragging with the right button
      if(!distanceMode && !(dragging && e.getModifiers() == InputEvent.BUTTON3_MASK)) {
        // If comp's tree node has been selected then update the model
        model.clearSelection();
        // Existing scene selections are dropped before the agent under the cursor is looked up.
        sceneWindow.deselect();

        AgentIcon agent = sceneWindow.selectAt(e.getX(), e.getY());
        if(agent == null) {
          propertiesWindow.clearProperties();
          break;
        }

        JackSimEditor.menuBar.setCopyEnabled(true);
        JackSimEditor.toolBar.setCopyEnabled(true);
        JackSimEditor.toolBar.setRotateEnabled(true);
        obj = model.selectByName(agent.getName(), SCENE_MODE);
        propertiesWindow.showAgentInstance(obj);

        // When entering dragging, take the current x/y values from the instance before dragging starts!
        if(!dragging) {
          // The drag start is replaced by the agent's stored x and y, converted to screen pixels.
          // A right-button release during the drag then moves the agent back here. The casts to
          // int truncate toward zero, so a stored "200.7" becomes 200. A non-numeric value makes
          // parseDouble throw NumberFormatException.
          AgentInstance instance = (AgentInstance)obj;
          int mapIndex1 = model.indexOfInstanceField(instance.fields, "x");
          int mapIndex2 = model.indexOfInstanceField(instance.fields, "y");
          String x = instance.fields[mapIndex1].value;
          String y = instance.fields[mapIndex2].value;
          dragStart = toScreenCoords(new Point((int)Double.parseDouble(x), (int)Double.parseDouble(y)));
        }
      }
      break;

    default:  // do nothing
    }
  }

  /** Respond to the mouse move, reset the cursor and update the coordinates shown */
  public void mouseMoved(MouseEvent e) {
    JComponent comp = (JComponent)e.getSource();
    sceneWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    if(comp.getName() == "Scene") {
      // Update the status bar with new coordinate value
      updateCoordinates(e.getPoint());

      // Redraw window content area to display crosshair lines
      sceneWindow.getCurrentLayer().getScene().validate();
      sceneWindow.getCurrentLayer().getScene().repaint();
    }
  }

  /** Show popup menu if it's a right click */
  public void mouseReleased(MouseEvent e) {
    JComponent comp = (JComponent)e.getSource();
    if(comp.getName() == "Scene") {
      if(!distanceMode) {
        // The modifiers must equal BUTTON3_MASK exactly. With Shift or Ctrl also held the value
        // differs and no popup or drag reset happens.
        if(e.getModifiers() == InputEvent.BUTTON3_MASK) {
          // A right-button release while a left drag is running moves the agent back to dragStart.
          // That is its position before the drag, set in mousePressed.
          if(dragging) {
            // Move the current agent to the drag start location
            Point2D.Double screen = new Point2D.Double(dragStart.getX(), dragStart.getY());
            Point2D.Double scene = toSceneCoords(screen);
            model.setSelectedPosition(scene);

            // Update the properties panel and the scene window
            propertiesWindow.clearProperties();
            sceneWindow.deselect();
            JackSimEditor.toolBar.setCopyEnabled(false);
            JackSimEditor.toolBar.setPasteEnabled(false);
            JackSimEditor.toolBar.setRotateEnabled(false);
            sceneWindow.reloadInstances(model.getList(1));
          }
          else {
            AgentIcon agent = sceneWindow.selectAt(e.getX(), e.getY());

            // Save the location of the current click in case the user wants to paste it
            pasteLocation = e.getPoint();

            // Simulate selection from the cursor
            if(agent != null)
              model.selectByName(agent.getName(), SCENE_MODE);

            // Show popup menu from specified node in tree location X, Y
            popupMenu.setCopyEnabled(agent != null);
            // The popup offers paste only for an item copied from the scene.
            popupMenu.setPasteEnabled(copiedMode == SCENE_MODE);
            popupMenu.setRemoveEnabled(agent != null);
            popupMenu.show(e.getComponent(), e.getX(), e.getY());
          }
        }

        setStatus(agentCountText());  // reset status message for agent counts
      }

      // Dragging ends on any release over the scene, with any button and in distance mode too.
      dragging = false;  // reset dragging if required

      // Make sure popup menu does not interfere with subsequent drags, set default cursor too
      sceneWindow.getCurrentLayer().setAnchor(null);
      // The drag start is cleared above and the cursor reset, so the next press does not draw from
      // a stale start point.
      sceneWindow.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      sceneWindow.getCurrentLayer().getScene().validate();
      sceneWindow.getCurrentLayer().getScene().repaint();
    }
    else if(comp.getName() == "NonVisWindow") {
      if(e.getModifiers() == InputEvent.BUTTON3_MASK) {
        // Find the instance under the point at which the popup menu is requested
        String instanceName = nonVisualWindow.selectLabelAt(e.getX(), e.getY());

        // Set the selected item to be for the instance listed under the point clicked
        if(instanceName != null) {
          model.selectByName(instanceName, NON_VISUAL_MODE);
        }

        // Show popup menu from specified node in tree location X, Y
        popupMenu.setCopyEnabled(instanceName != null);
        popupMenu.setPasteEnabled(copiedMode == NON_VISUAL_MODE);
        popupMenu.setRemoveEnabled(instanceName != null);
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }
    else
    {  // Show popup menu from specified node in tree location X, Y
      if(e.getModifiers() == InputEvent.BUTTON3_MASK) {
        comp = (JComponent)e.getSource();
        Object obj = model.selectByName(comp.getName(), TYPE_MODE);
        popupMenu.setCopyEnabled(obj != null);
        popupMenu.setPasteEnabled(copiedMode == TYPE_MODE);
        popupMenu.setRemoveEnabled(obj != null);
        popupMenu.show(e.getComponent(), e.getX(), e.getY());
      }
    }
  }

  /** Drag in response to user moving the mouse with a button held down */
  public void mouseDragged(MouseEvent e) {
    JComponent comp = (JComponent)e.getSource();
    if(comp.getName() == "Scene") {
      // If nothing has been selected then do a mouse-down for our user
      java.awt.geom.Point2D.Double dStart;
      // Nothing is selected on the first drag event without a press, so a press is simulated.
      // dragging is still false then, so dragStart is recorded.
      if(sceneWindow.getSelected() == null && 
         sceneWindow.getCurrentLayer().getAnchor() == null)
        mousePressed(e);

      // Mark that a drag is in progress
      dragging = true;
      // dragging is set after the simulated press. The press therefore sees a new drag and records
      // the start point.
      sceneWindow.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));

      // Update the status bar with drag distance
      sceneWindow.getCurrentLayer().setAnchor(dragStart);
      updateDragStatus(dragStart, e.getPoint());

      // Drag the selected agent about in the scene with the left button
      if(e.getModifiers() == InputEvent.BUTTON1_MASK && sceneWindow.getSelected() != null) {
        sceneWindow.moveSelected(e.getX(), e.getY());

        // And convert coords to scene space
        dStart = new Point2D.Double(e.getX(), e.getY());
        // Scene coordinates are clamped to the scene bounds, so an agent dragged past the canvas
        // edge stops at the edge.
        java.awt.geom.Point2D.Double sceneCoords = toSceneCoords(dStart);

        // Update the properties of the agent and the model
        propertiesWindow.showAgentInstance(model.setSelectedPosition(sceneCoords));
        propertiesWindow.showAgentInstance(model.getSelected());
        JackSimEditor.instance.refresh();
      }

      // Cause the panel (its JScrollPane to be specific) to change in response to a mouse drag
      ((JPanel)e.getSource()).scrollRectToVisible(new Rectangle(e.getX(), e.getY(), 1, 1));

      // Update the status bar with new coordinate value
      updateCoordinates(e.getPoint());

      // Redraw window content area to display crosshair lines
      sceneWindow.getCurrentLayer().getScene().validate();
      sceneWindow.getCurrentLayer().getScene().repaint();
    }
  }

  /** Nothing to do while dragging over */
  public void dragOver(DropTargetDragEvent dTDE) {
    // Nothing necessary to perform here
  }

  /** Respond when an agent type is dropped onto the scene or non-visual window */
  public void drop(DropTargetDropEvent dTDE) {
    // Get the drop target component and the dropped agent name
    JComponent comp = ((JComponent)((java.awt.dnd.DropTarget)dTDE.getSource()).getComponent());
    String item = "";

    try {
      item =
        (String)dTDE.getTransferable().getTransferData(DataFlavor.stringFlavor);

    }
    catch(Exception e) {
      System.out.println("Exception caught: " + e);
    }

    // The drop location goes through the Point overload, so the new instance lands on whole scene
    // units. If the transfer data cannot be read, the exception is printed and item keeps its
    // initial value.
    if(comp.getName() == "Scene") {
      // Convert the drop location to scene coords
      Point point = (toSceneCoords(dTDE.getLocation()));

      // If nothing is selected, select the dropped agent type
      if(model.getSelected() == null)
        model.selectByName(item, TYPE_MODE);

      // Create a scene instance with the agent type contained in the current object
      Object data = model.addInstance(SCENE_MODE, point.getX(), point.getY());

      // Update visuals
      if(data != null) {
        // Clear the active tables without affecting the sub values!
        agentTypeWindow.clearSelection();

        // Update tree content and properties
        sceneWindow.addToSelectedLayer((AgentInstance)data);
        // The created instance is reselected by name, so the model's current object is the new
        // instance.
        model.selectByName(((AgentInstance)data).name, SCENE_MODE);
        propertiesWindow.showAgentInstance(data);

        JackSimEditor.toolBar.setRotateEnabled(true);

        // Update status message, not in distance mode
        if(!distanceMode)
          setStatus(agentCountText());

        // Repaint the main window
        JackSimEditor.instance.refresh();
        updateCoordinates(toScreenCoords(point));
        // Mode switches to scene so that the refreshCopyPaste call below compares the copy with
        // scene mode.
        mode = SCENE_MODE;  // switch to scene mode automatically
        refreshCopyPaste();
      }
    }
    else if(comp.getName() == "NonVisWindow") {
      // If nothing is selected, select the dropped agent type
      if(model.getSelected() == null)
        model.selectByName(item, TYPE_MODE);

      // Create a non-visual instance with the agent type contained in the current object
      Object data =
        model.addInstance(NON_VISUAL_MODE, 0, 0);  // create instance 

      // Update visuals
      if(data != null) {
        // Clear the active tables without affecting the sub values!
        agentTypeWindow.clearSelection();

        // Update tree content and properties
        nonVisualWindow.addAgentLabel((AgentInstance)data);
        // A non-visual instance has no place in the scene, so it is created at 0,0.
        model.selectByName(((AgentInstance)data).name, NON_VISUAL_MODE);
        propertiesWindow.showAgentInstance(data);

        // Update status message, not in distance mode
        if(!distanceMode)
          setStatus(agentCountText());

        // Repaint the main window
        JackSimEditor.instance.refresh();
      }
    }

    // Refresh the state of the cut/paste button in main window and popup menu
    refreshCopyPaste();
  }

  /** Required by DropTargetListener; nothing to do here */
  public void dropActionChanged(DropTargetDragEvent dTDE) {
    // Nothing necessary to perform here
  }

  /** Required by DropTargetListener; nothing to do here */
  public void dragEnter(DropTargetDragEvent dTDE) {
    // Nothing necessary to perform here
  }

  /** Required by DropTargetListener; nothing to do here */
  public void dragExit(DropTargetEvent e) {
    // Nothing necessary to perform here
  }

  /** Respond to a click, ignore it */
  public void mouseClicked(MouseEvent e) {
    // Nothing necessary to perform here
  }

  /** Respond to a mouse enter, ignore it */
  public void mouseEntered(MouseEvent e) {
    // Nothing necessary to perform here
  }

  /** Respond to a mouse leaving, ignore it */
  public void mouseExited(MouseEvent e) {
    // Nothing necessary to perform here
  }

  /** 
   * Apply the value edited in the previously selected property row
   * to the current agent type or instance when the selection changes.
   */
  public void valueChanged(ListSelectionEvent e) {
    // Get selected item -- uses specific knowledge of property table ;o/
    JTable propertyTable = propertiesWindow.getTable();
    VectorTableModel propertyModel =
      (VectorTableModel)propertyTable.getModel();

    // Get selected item, update scene, non-visual or type?
    int currentRow = propertyModel.getSelectedRow();
    // The window's selected row is set from the table before any pending edit is applied.
    propertiesWindow.selectRow(propertyTable.getSelectedRow());

    // With no current row, the remembered row is forgotten and no pending edit is applied.
    if(currentRow == -1) {
      lastSelectedRow = -1;
      return;
    }
    // The edited value is read from the last column. At least two columns are needed before any
    // value is applied.
    int lastColumn = propertyTable.getColumnCount() - 1;

    // Check that we have previous row selection and its column index
    if(lastSelectedRow != -1 && lastColumn > 0) {
      // Get the current value by using last row and column
      String lastPropName =
        propertyTable.getValueAt(lastSelectedRow, 0).toString();

      String sourceValue =
        propertyTable.getValueAt(lastSelectedRow, lastColumn).toString();

      // The branch follows the kind of object current in the model, not the controller's mode. A
      // property window edit can therefore apply to a type, a non-visual instance or a scene
      // instance.
      switch(model.getSelectedKind()) {
      case TYPE_MODE:
        {
          // For types, column 1 holds the value the edit replaces and the last column holds the
          // new one.
          String targetValue =
            propertyTable.getValueAt(lastSelectedRow, 1).toString();

          // The type name is taken before the change, because a typeName edit renames the object
          // and the tree refresh needs the old name.
          String propName = ((AgentType)model.getSelected()).typeName;
          Object obj =
            model.setProperty(lastPropName, targetValue, sourceValue);

          // A null result means the change was rejected. The table is then reloaded from the
          // current object, so the rejected text does not remain.
          if(obj != null) {
            // Check to see if property was typeName, rotate or scale
            if(lastPropName.equalsIgnoreCase("typeName") || 
               lastPropName.equalsIgnoreCase("rotate") || 
               lastPropName.equalsIgnoreCase("scale")) {
              // Refresh the tree nodes for the current node
              agentTypeWindow.updateAgentType((AgentType)obj, this, propName);

              // For rotation, modify the selection not the entire list 
              if(lastPropName.equalsIgnoreCase("rotate")) {
                int mapIndex =
                  model.indexOfField(((AgentType)obj).fields, "rotate");
                // The value stored by the model is written back into the edited cell only, instead
                // of rebuilding the whole table.
                propertyModel.setValueQuietly(
                  ((AgentType)obj).fields[mapIndex].defaultVal, lastSelectedRow,
                  lastColumn);

                propertiesWindow.repaint();  // show the new value
              }

              // For scale, modify the selection not the entire list 
              if(lastPropName.equalsIgnoreCase("scale")) {
                int mapIndex =
                  model.indexOfField(((AgentType)obj).fields, "scale");
                propertyModel.setValueQuietly(
                  ((AgentType)obj).fields[mapIndex].defaultVal, lastSelectedRow,
                  lastColumn);

                propertiesWindow.repaint();  // show the new value
              }
            }
          }
          else
            propertiesWindow.showAgentType(model.getSelected());

          break;
        }

      case NON_VISUAL_MODE:
        {
          // Modify object and check to see if the name changed
          String propName = ((AgentInstance)model.getSelected()).name;
          Object obj =
            model.setProperty(lastPropName, null, sourceValue);

          // Check that the change was accepted
          if(obj != null) {
            if(lastPropName.equalsIgnoreCase("rotate")) {
              int mapIndex =
                model.indexOfInstanceField(((AgentInstance)obj).fields, "rotate");
              propertyModel.setValueQuietly(
                ((AgentInstance)obj).fields[mapIndex].value, lastSelectedRow,
                lastColumn);

              propertiesWindow.repaint();  // show the new value
            }

            if(lastPropName.equalsIgnoreCase("scale")) {
              int mapIndex =
                model.indexOfInstanceField(((AgentInstance)obj).fields, "scale");
              propertyModel.setValueQuietly(
                ((AgentInstance)obj).fields[mapIndex].value, lastSelectedRow,
                lastColumn);

              propertiesWindow.repaint();  // show the new value
            }

            // The name captured before the change is compared with the new one. Only a rename
            // updates the non-visual tree entry.
            if(!propName.equals(((AgentInstance)obj).name))
              nonVisualWindow.renameAgentLabel(propName,
                                    ((AgentInstance)obj).name);

          }
          else
            propertiesWindow.showAgentInstance(model.getSelected());

          break;
        }

      case SCENE_MODE:
        {
          Object agent =
            model.setProperty(lastPropName, null, sourceValue);

          // Check that the change was accepted
          if(agent != null) {
            // Force the agent content pane to update itself based on change
            sceneWindow.replaceInstance(agent);

            // Get data fields for inspection of property change
            if(lastPropName.equalsIgnoreCase("rotate")) {
              int mapIndex =
                model.indexOfInstanceField(((AgentInstance)agent).fields, "rotate");
              propertyModel.setValueQuietly(((AgentInstance)agent).fields[mapIndex].value, lastSelectedRow, lastColumn);
              propertiesWindow.repaint();  // show the new value
            }

            if(lastPropName.equalsIgnoreCase("scale")) {
              int mapIndex =
                model.indexOfInstanceField(((AgentInstance)agent).fields, "scale");
              propertyModel.setValueQuietly(((AgentInstance)agent).fields[mapIndex].value, lastSelectedRow, lastColumn);
              propertiesWindow.repaint();  // show the new value
            }

            // Redraw window content area to display movement
            sceneWindow.getCurrentLayer().getScene().validate();
            sceneWindow.getCurrentLayer().getScene().repaint();
          }
          else
            propertiesWindow.showAgentInstance(model.getSelected());

          break;
        }

      default:  // do nothing
      }

      JackSimEditor.instance.refresh();
    }

    // Remember the current row for the next change
    lastSelectedRow = currentRow;
  }

  /** 
   * Apply property table updates and restore the row selection in the
   * properties window.
   */
  public void tableChanged(TableModelEvent e) {
    // Only UPDATE events are handled; row inserts and deletes are ignored.
    if(e.getType() == TableModelEvent.UPDATE) {
      // Apply the edit as if the selection had changed
      valueChanged(new ListSelectionEvent(this, TableModelEvent.UPDATE,
                                          TableModelEvent.UPDATE, true));

      // Redo selection based on the current row
      JTable propertyTable = propertiesWindow.getTable();
      VectorTableModel propertyModel =
        (VectorTableModel)propertyTable.getModel();

      // Get selected row in properties window and select it again
      int currentRow = propertyModel.getSelectedRow();
      // valueChanged above sets the window's row from the table selection. The model's current row
      // is then applied again.
      propertiesWindow.selectRow(currentRow);
    }
  }
}
