/*
 * Runs the main window of the scenario editor; main checks the licence, builds the single frame
 * held in the static instance and may open a scenario folder named by the first argument. A
 * scenario session is created by new, open or openScenarioPath and dropped by closeScenario, and
 * most menu actions test it for null. The saved flag and a trailing " *" on the title track
 * unsaved changes: markModified sets them and a successful save clears the flag. confirmSave
 * checks them before open, close and exit. Window size and position are read from a workspace
 * settings file at start and written back on exit.
 */
package aos.jack.sim.jse;

import aos.jack.sim.jse.rt.AppInfo;
import aos.jack.sim.jse.rt.ScenarioData;
import aos.other.LicenceChecker;
import aos.other.ProtectionGuard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Also the listener for run-menu items and shortcut keys; actionPerformed expects the action
 * command to be an application index written as decimal text.
 */
public class JackSimEditor extends JFrame implements ActionListener {
	

	// CONSTANTS 
	public static final int UNSET = -1;

	public static final String IMAGE_PATH = "/aos/jack/sim/jse/images/";
	/**
	 * Hidden ".jse" folder in the user's home directory; workspace.def and its ".bak" copy live
	 * here.
	 */
	public static final String SETTINGS_DIR = System.getProperty("user.home") + File.separator + ".jse";
	public static final String SCENARIOS_DIR = "scenarios"+ File.separator;
	public static final String LOGO_FILE = "logo.gif";
	public static final String JACK_FILE = "jack.gif";
	public static final String TITLE = "JACK Sim Scenario Tool";
	public static final String VERSION = "1.02";
	public static final String INFO_TITLE = TITLE + " Info";
	public static final String CANCEL = "Cancel";
	public static final String EMPTY = "";
	/**
	 * Each occurrence in general.def is replaced by the scenario directory when exporting.
	 */
	public static final String FULL_PATH_TOKEN = "FULL_PATH";
	public static final String PACKAGE_PATH = "aos/jack/sim/jse";
	public static final String GENERAL_DEF_PATH = PACKAGE_PATH + "/general.def";

	public static final String AGENT_FILE = "agent.gif";
	public static final String TEAM_FILE = "team.gif";

	// GLOBAL VARIABLES
	public static ImageIcon LOGO_ICON = null;
	/**
	 * Icon of the agent labels in the non-visual window, and of the team in the About box.
	 */
	public static ImageIcon agentIcon = null;
	public static ImageIcon teamIcon = null;

	// PRIVATE
	private final int ACTION_OPEN = 0;
	private final int ACTION_OTHER = 0;
	private final int ACTION_CLOSE = 1;
	private final int ACTION_EXIT = 2;
	private final String SAVE_OPTION = "Save scenario";
	
	private final String DONT_SAVE_OPTION = "Don't save";
	private final String UNTOGGLE_OPTION = "Untoggle & proceed";
	private final String CANCEL_OPERATION_OPTION = "Cancel operation";
	private final String UNTITLED = "Untitled";
	private final String BAK_SUFFIX = ".bak";
	private final String JSE_SUFFIX = ".jse";
	/**
	 * Wildcard extension list passed to ExtensionFileFilter for the open and save choosers.
	 */
	private final  String[]SCENARIO_EXTENSIONS = { "*" };
	
	// GLOBAL VARIABLES (STATIC)
	static JackSimEditor instance;   //static variable used to directly reference various members of JSE.

	/**
	 * Static, so other classes can reach the bars; each constructor call replaces them.
	 */
	static JackSimMenuBar menuBar;
	static EditorToolBar toolBar;

	// PRIVATE VARIABLES
	private Container contentPane;
	private EditorWindowController session;
	private ScenarioFileManager settingsStore;
	private Dimension screenSize;
	private UIManager.LookAndFeelInfo[] lookAndFeels;
	/**
	 * True only after a successful save; markModified sets it back to false when it adds the " *"
	 * mark.
	 */
	private boolean saved;

	private Vector applications;
	private ApplicationSettingsDialog appList;

	private int pendingAction;
	private JSESettings settings;

	/**
	 * Null until a scenario is opened or saved; while null, saveScenario goes to saveScenarioAs.
	 */
	private String scenarioPath = null;
	/**
	 * Start folder for every file chooser, updated from the chooser after it closes.
	 */
	private String lastDirectory;

    static final String LICENCE_PATH = PACKAGE_PATH + "/licence.txt";
    static final String LICENCE_MAP_PATH = "aos/other/jsemap.enc";

    public static void main(String[] args) {
    	// Resolves the Class object once, caches it in ownerClass and builds a ProtectionGuard
    	// with it.
    	new ProtectionGuard(ownerClass!=null ? ownerClass : (ownerClass = classForName("aos.jack.sim.jse.JackSimEditor")));
        LicenceChecker lc = LicenceChecker.create(LICENCE_PATH,
        		LICENCE_MAP_PATH,
        		null);
        lc.start();
        lc.isLicensed();

        try
        {
            // The public constructor runs checkLicence, which ends the JVM if the licence does not
            // verify, so no frame appears in that case.
            instance = new JackSimEditor();
        	if (args.length > 0)
        		instance.openScenarioPath(args[0]);
        	instance.setVisible(true);
        }
        catch (Exception e)
        {
        	// An exception from building the frame or opening the scenario is only printed, and
        	// the window is never shown.
        	System.err.println("Error loading editor:"+e);
        }
    }

    // constructor
    public JackSimEditor()
    {
        // The argument is evaluated before the delegated constructor runs, so the licence check
        // happens before any of the frame is built.
        this(checkLicence());
    }

    /**
     * Exits when the licence does not verify; otherwise returns true.
     */
    static boolean checkLicence()
    {
        LicenceChecker lc = LicenceChecker.create(LICENCE_PATH,
        		LICENCE_MAP_PATH,
         		null);
         if(!lc.isLicensed())
         {
         	System.err.println("Not Licenced");
         	// Exit code 1 ends the process here, so the method can only return true.
         	System.exit(1);
         }
         else
         	System.err.println("Is Licenced");
         return true;
    }

    /**
     * Builds the editor window; the public constructor runs the licence check first.
     */
    JackSimEditor(boolean licensed)
    {
        super();

    	settingsStore = new ScenarioFileManager();
    	saved = false; 
    	
    	screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        lastDirectory = System.getProperty("user.home");

        menuBar = new JackSimMenuBar();
        toolBar = new EditorToolBar(this.getWidth(), 35);
        setTitle(TITLE);

       // Icons are static and loaded only by the first frame; later instances reuse them.
       if (LOGO_ICON == null)
       {
       	URL logoURL = JackSimEditor.class.getResource(IMAGE_PATH + LOGO_FILE);
       	LOGO_ICON = new ImageIcon(logoURL);
       }

       if (agentIcon == null)
       {
       	agentIcon = new ImageIcon(JackSimEditor.class.getResource(IMAGE_PATH + AGENT_FILE));
       	teamIcon = new ImageIcon(JackSimEditor.class.getResource(IMAGE_PATH + TEAM_FILE));
       }

       setIconImage(LOGO_ICON.getImage());
       setJMenuBar(menuBar);

       // Closing the window does nothing by itself, so every close goes through exitEditor, which
       // can cancel the exit.
       setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

       addWindowListener(
               new WindowAdapter()
               {
                   public void windowClosing(WindowEvent e) { exitEditor(); }
               }
       );

       contentPane = this.getContentPane();
       contentPane.setLayout(new BorderLayout());
       contentPane.add(toolBar, BorderLayout.NORTH);
    	
       // Fields that the settings file leaves UNSET get defaults: on a 1920x1080 screen the window
       // is 1152x918 (60% and 85%), and centring gives x = (1920-1152)/2 = 384 and y =
       // (1080-918)/2 = 81.
       settings = settingsStore.loadSettings(SETTINGS_DIR+File.separator+"workspace.def");
       if (settings.JSEWidth == UNSET)
           settings.JSEWidth = (screenSize.width * 60)/100;
       if (settings.JSEHeight == UNSET)
           settings.JSEHeight = (screenSize.height * 85)/100;

       this.setSize(settings.JSEWidth, settings.JSEHeight);
       // Must follow setSize, because centring uses the new getWidth and getHeight.
       if (settings.JSELocationXVal == UNSET)
           settings.JSELocationXVal = (screenSize.width - this.getWidth())/2;
       if (settings.JSELocationYVal == UNSET)
           settings.JSELocationYVal = (screenSize.height - this.getHeight())/2;
           
       this.setLocation(settings.JSELocationXVal, settings.JSELocationYVal);
	}
    
 
    public void actionPerformed (ActionEvent event)
    {

        try
        {
        	// A non-numeric command, a bad index or a null appList (no scenario yet) throws, and
        	// every such case ends in the same error dialog.
        	int index = Integer.parseInt(event.getActionCommand());
      		appList.runApplication(index);
     	}
     	catch (Exception e)
     	{
     		showError(instance, "Invalid shortcut", "Unable to process shortcut key");
     	}
    }

    /**
     * After the dialog returns, its list replaces the applications vector and the run menu and
     * shortcuts are rebuilt from it.
     */
    public void showApplicationSettings() {
    	appList.show();
    	applications = appList.getApplications();
    	rebuildMenu();
    }


    public void rebuildMenu() {
		menuBar.removeRunItems(this);

		// Only the first 11 applications get run-menu items; the loop does nothing past index 10.
		for (int i=0; i<applications.size(); i++) {
			if (i<11) {
				AppInfo info = (AppInfo) applications.elementAt(i);
				menuBar.addRunItem(info.name, this);
			}
		}

        bindShortcuts();
    }


    public void bindShortcuts() {
        // Shortcuts are registered on the session's window list, so none are bound without a
        // session. Only the first 10 items get one, each sending its index as text, which
        // actionPerformed parses back.
        if (session!=null) {
	    	for (int i=0; i<applications.size(); i++) {
	    		if (i<10) {
		    		JMenuItem item = menuBar.getRunItem(i);
		    		int keyCode = item.getAccelerator().getKeyCode();
		    		session.getWindowList().registerKeys(String.valueOf(i), keyCode, this);
	    		}
	    	}
    	}
    }

    
    public void onNewScenario()
    {
		boolean canCreate = true;

		// With an open session, a new scenario starts only if the close was confirmed, so Cancel
		// leaves the old one untouched.
		if (session != null)
			canCreate = closeScenarioIfConfirmed();
		if (canCreate) {
			setTitle(TITLE + " - " + UNTITLED);
			createScenario();
		}
    }

    
    /**
     * Starts a new scenario from the defaults under PACKAGE_PATH with an empty application list
     * and no directory until it is saved.
     * If loading returns null, no session is created, but the menu is still enabled.
     */
    public void createScenario() {
		// Defaults come from the package folder; clearing the directory makes export write
		// "Untitled" until the scenario is saved.
		ScenarioData data = settingsStore.openScenarioFolder(PACKAGE_PATH);

		applications = new Vector();

		if (data != null) {
			data.directory = null; 
			session = new EditorWindowController(settingsStore.getLibrary(), settings, data);
		}

		appList = new ApplicationSettingsDialog(applications);

		bindShortcuts();
		// A new scenario counts as unsaved, so the title gets " *" and exiting asks to save.
		markModified();

		menuBar.setRunMenuEnabled(true);
		menuBar.setExportEnabled(true);
		// Without a path, the first save opens the Save As dialog.
		scenarioPath = null;
	}
    
    
    public boolean closeScenarioIfConfirmed() {
		// Stays false when there is no session or the user cancels; true means the session has
		// been closed.
		boolean confirmed = false;
		if (session != null) {
			if (confirmSave(ACTION_CLOSE)) {
				closeScenario();
				confirmed = true;
			}
		}
		return confirmed;
	} 
    public void closeScenario() {
		if (session != null) {
			// The session's settings go into the shared settings object before the session is
			// dropped, so exitEditor can still write them.
			session.saveSettings(settings);
			toolBar.setCommandListener(null);
			menuBar.disableSceneActions(session);

			session = null;
			contentPane.repaint();

			setTitle(TITLE);
			
			menuBar.setRunMenuEnabled(false);
			menuBar.setExportEnabled(false);

		}
	}
    
    
    
    public void openScenario() {
		boolean canOpen = true;
		if (session!=null)
			canOpen = confirmSave(ACTION_OPEN);

		if (canOpen) {
			//Create a file chooser
			JFileChooser fileChooser = new JFileChooser(lastDirectory);

			fileChooser.addChoosableFileFilter(new ExtensionFileFilter(SCENARIO_EXTENSIONS, INFO_TITLE));
			// Scenarios are folders, so only directories can be picked.
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

			int result = fileChooser.showOpenDialog(this);
			if (result == JFileChooser.APPROVE_OPTION) {
				File scenarioFile = fileChooser.getSelectedFile();
				String errorString = EMPTY;

				// The old scenario is closed before loading; if loading returns null, no session
				// remains although the run and export menus are enabled below.
				closeScenario();
				scenarioPath = scenarioFile.getAbsolutePath();

				ScenarioData scenarioData = settingsStore.openScenarioFolder(scenarioPath);
				if (errorString != EMPTY) {
					showError(instance, "Unable to open scenario", "The following error occured while trying to open the scenario,\n\"" + scenarioFile.getAbsolutePath() + "\":\n\n" + errorString);
				} else {
					if (scenarioData != null) {
						scenarioData.directory = scenarioPath;

						try{
							setTitle(TITLE + " - " + scenarioFile.getCanonicalPath());
						} catch (IOException ex) {
							ex.getMessage();
						}

						session = new EditorWindowController(settingsStore.getLibrary(), settings, scenarioData);
						markModified();

						applications = new Vector();
						if (scenarioData.applications!=null) {
							for (int i=0; i<scenarioData.applications.length; i++) {
								applications.add(scenarioData.applications[i]);
							}
						}

						appList = new ApplicationSettingsDialog(applications);
						rebuildMenu();
						bindShortcuts();
					}  
				}

				menuBar.setRunMenuEnabled(true);
				menuBar.setExportEnabled(true);

            }
			// Runs on approve and on cancel, so the next chooser starts where this one ended.
			lastDirectory = fileChooser.getCurrentDirectory().getPath();
		}
	}
    
    

    public void openScenarioPath(String scenarioPath) {
		String errorString = EMPTY;
		File scenarioFile = new File(scenarioPath);

		try{
			// The canonical path resolves relative and "." parts of the argument, so "./demo"
			// opens as the full folder path.
			this.scenarioPath = scenarioFile.getCanonicalPath();
		} catch (IOException ex) {
			errorString = ex.getMessage();
		}
		ScenarioData scenarioData = settingsStore.openScenarioFolder(this.scenarioPath);
		// If the canonical path could not be found, the error text is shown instead of building a
		// session.
		if (errorString != EMPTY) {
			try{
				showError(instance, "Unable to open scenario", "The following error occured while trying to open the scenario,\n\"" + scenarioFile.getCanonicalPath() + "\":\n\n" + errorString);
			}
			catch (IOException ex) {};
		} else {
			if (scenarioData != null) {
				scenarioData.directory = this.scenarioPath;
				setTitle(TITLE + " - " + this.scenarioPath);
				session = new EditorWindowController(settingsStore.getLibrary(), settings, scenarioData);

				applications = new Vector();
				if (scenarioData.applications!=null) {
					for (int i=0; i<scenarioData.applications.length; i++) {
						applications.add(scenarioData.applications[i]);
					}
				}

				appList = new ApplicationSettingsDialog(applications);
				markModified();
				rebuildMenu();
				bindShortcuts();

				menuBar.setRunMenuEnabled(true);
				menuBar.setExportEnabled(true);
    		}  
		}
    }
    
    

    public boolean confirmSave(int action) {
    	boolean cancel = true;
    	String actionMsg = "Do you wish to save the changes made\n";

    	switch (action) {
	    	case ACTION_OPEN:
	    		actionMsg += "to the current scenario before opening\na new scenario?";
	    		break;
	    	case ACTION_CLOSE:
	    		actionMsg += "before closing the current scenario?";
	    		break;
    		case ACTION_EXIT:
    			actionMsg += "to the current scenario before exiting?";
    			break;
    		default:
    			actionMsg += "to the current scenario?";
    			break;
    	}

    	// No dialog when there is no session or nothing has changed since the last save, so the
    	// method returns true.
    	if (session!=null && !saved) {
	    	Object[] buttonTexts = {SAVE_OPTION, DONT_SAVE_OPTION, CANCEL};
			int n = JOptionPane.showOptionDialog(instance,
			    							actionMsg + "\n\n",
			    							"Confirm save",
			    							JOptionPane.YES_NO_CANCEL_OPTION,
			    							JOptionPane.WARNING_MESSAGE,
			    							null,  //no custom icon
			    							buttonTexts,
			    							buttonTexts[0]);
			// The option index picks the button text, compared by reference with the same
			// constants. Save returns whatever saveScenario returns; Cancel or closing the dialog
			// (CLOSED_OPTION, -1) returns false; "Don't save" keeps true.
			if (n != JOptionPane.CLOSED_OPTION && buttonTexts[n] == SAVE_OPTION)
				cancel = saveScenario();
			if (n == JOptionPane.CLOSED_OPTION || buttonTexts[n] == CANCEL)
				cancel = false;
    	}

    	return cancel;
	}
    
    
    public boolean saveScenario() {
    	boolean saved = false;
    	// Copies each application into a new AppInfo so the scenario data holds its own array,
    	// separate from the vector used by the menu.
    	AppInfo[] scenarios = new AppInfo[applications.size()];

    	for (int i=0; i<scenarios.length; i++) {
    		AppInfo app = (AppInfo) applications.elementAt(i);
    		AppInfo scenario = new AppInfo();

    		scenario.name = app.name;
    		scenario.path = app.path;
    		scenario.arguments = app.arguments;
     		scenario.description = app.description;   		
    		scenarios[i] = scenario;
    	}

    	session.toScenarioData().applications = scenarios;
        if (scenarioPath == null) {
	        	saved = saveScenarioAs();
		} else {
			if (session!=null) {
	    		String errorString = EMPTY;

	    		// The store returns EMPTY on success and CANCEL when the user backed out, in which
	    		// case no error is shown.
	    		errorString = settingsStore.saveScenario(scenarioPath, session.toScenarioData());

				if (errorString == EMPTY) {  //no errors occured
			    		setTitle(TITLE + " - " + scenarioPath);
			    		// Sets the field rather than the local of the same name, so the next
			    		// markModified adds " *" again.
			    		this.saved = true;
	    				saved = true;
				} else {
					if (errorString != CANCEL)
						showError(instance, "Unable to save scenario", "The following error occured while trying to save the scenario,\n\"" + scenarioPath + "\":\n\n" + errorString);
				}
			} else {
				showError(instance, "Unable to save", "Scenario not yet created.\n\nA scenario must be created\nbefore saving can be done!");
			}
		}
    	return saved;
    }


    public boolean saveScenarioAs() {
    	boolean saved = false;

    	if (session != null) {
        	String errorString = EMPTY;

			//Create a file chooser
			JFileChooser fileChooser = new JFileChooser(lastDirectory);
			fileChooser.addChoosableFileFilter(new ExtensionFileFilter(SCENARIO_EXTENSIONS, INFO_TITLE));
			fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

			int result = fileChooser.showSaveDialog(this);
			if (result == JFileChooser.APPROVE_OPTION) {
				File scenarioFile = fileChooser.getSelectedFile();

					try{
					 scenarioPath = scenarioFile.getAbsolutePath();
					 // Adds the suffix once: "/home/u/demo" becomes "/home/u/demo.jse" but
					 // "demo.jse" stays as it is; the title below still shows the path without the
					 // added suffix.
					 if (!scenarioPath.endsWith(JSE_SUFFIX)) scenarioPath += JSE_SUFFIX;
					 errorString = settingsStore.saveScenarioWithConfirm(scenarioPath, session.toScenarioData());
				} catch (Exception ex) {
					errorString = ex.getMessage();
				}

				if (errorString == EMPTY) {  //no errors occured
			    		// Recording the path as the directory makes later exports use it instead
			    		// of "Untitled".
			    		session.toScenarioData().directory = scenarioPath;
			    		setTitle(TITLE + " - " + scenarioFile.getAbsolutePath());
			    		this.saved = true;
	    				saved = true;
				} else {
					if (errorString != CANCEL)
						showError(instance, "Unable to save scenario", "The following error occured while trying to save the scenario,\n\"" + scenarioFile.getName() + "\":\n\n" + errorString);
				}
			}
			lastDirectory = fileChooser.getCurrentDirectory().getPath();
		} else {
			showError(instance, "Unable to save", "Scenario not yet created.\n\nA scenario must be created\nbefore saving can be done!");
		}
		return saved;
    }
    
    
    /**
     * Writes general.def from the classpath, with every FULL_PATH replaced by the current scenario
     * directory, or by "Untitled" while it has none. Needs an open session.
     */
    public void exportGeneralFormat()
    {
		String settingsString = "";
		// Reads the session without a null check, so callers must have a scenario open.
		String scenarioPath = session.toScenarioData().directory;

        JFileChooser fileChooser = new JFileChooser(lastDirectory);
 		int result = fileChooser.showSaveDialog(this);

	    if (result == JFileChooser.APPROVE_OPTION)
        {
	        File outputFile = fileChooser.getSelectedFile();
			String errorString = EMPTY;
			try
			{
				BufferedWriter saveWriter;
				BufferedReader settingsReader = new BufferedReader(new InputStreamReader(JackSimEditor.class.getResourceAsStream("/" + GENERAL_DEF_PATH)));

				// Appending the contents of the general.def file to a string
				String line;
	            while ((line = settingsReader.readLine()) != null)
	            	settingsString += line + "\n";
	            settingsReader.close();

	            // Substitute the scenarioPath for any FULL_PATH tokens
	            Pattern fullpath = Pattern.compile(FULL_PATH_TOKEN);
	            // quoteReplacement makes backslashes and dollar signs in the path literal, so a
	            // Windows path such as C:\scen is inserted unchanged.
	            String exportString = fullpath.matcher(settingsString).replaceAll(Matcher.quoteReplacement(scenarioPath != null ? scenarioPath : UNTITLED));

				// Save settings
				saveWriter = new BufferedWriter(new FileWriter(outputFile.getAbsolutePath()));
				saveWriter.write(exportString);
				saveWriter.close();
			}
			catch (IOException e) { errorString = e.getMessage(); }

			// Compares by reference with the literal, the same constant as EMPTY; any IOException,
			// including one while writing, ends in the classpath message.
			if (errorString == "")
	    		JOptionPane.showMessageDialog(null, "Successfully exported to " + outputFile.getAbsolutePath(), "Successfully exported", JOptionPane.INFORMATION_MESSAGE);
	    	else
	    		showError(instance, "File not found", "The file specifying the general format used for \nJackSim cannot be found. Please check that your \nclasspath is set correctly");
	    }
        lastDirectory = fileChooser.getCurrentDirectory().getPath();
    }

    public void markModified() {
    	String title = getTitle();
    	// Expects a title that is not empty; the constructor sets TITLE before any call.
    	char lastChar = title.charAt(title.length()-1);
    	// The mark is added only once; on a title that already ends in '*' the saved flag is left
    	// as it is. For example "JACK Sim Scenario Tool - Untitled" becomes "JACK Sim Scenario
    	// Tool - Untitled *".
    	if (lastChar!='*') {
    		setTitle(title+" *");
    		saved = false;
    	}
    }

    
    public void exitEditor()
    {
		boolean save = true;
		// While the distance calculator is on, the exit only goes on if the user untoggles it;
		// "Cancel operation" or closing the dialog keeps the editor open.
		if (session!=null && session.isDistanceMode()) {
	    	Object[] buttonTexts = {UNTOGGLE_OPTION, CANCEL_OPERATION_OPTION};
			int n = JOptionPane.showOptionDialog(instance,
											"You must untoggle the distance calculator first.\n" +
			    								"What would you like to do?\n\n",
			    							"Confirm action",
			    							JOptionPane.YES_NO_OPTION,
			    							JOptionPane.WARNING_MESSAGE,
			    							null,  //no custom icon
			    							buttonTexts,
			    							buttonTexts[0]);
			// Closing this dialog gives -1 (CLOSED_OPTION), which cancels like the second button.
			if (n != JOptionPane.CLOSED_OPTION && buttonTexts[n] == UNTOGGLE_OPTION)
				session.toggleDistanceMode();
			else
				save = false;
		}

    	if (save && confirmSave(ACTION_EXIT)) {
           if (session != null)
        	   session.saveSettings(settings);

           // The current bounds become the defaults read by the constructor at the next start.
           settings.JSEWidth = this.getWidth();
           settings.JSEHeight = this.getHeight();
           settings.JSELocationXVal = this.getX();
           settings.JSELocationYVal = this.getY();

           boolean isBackedUp = false;
           try{
                // The old workspace.def is copied to a ".bak" file before saving, and the copy is
                // deleted once saveSettings returns.
                FileInputStream workspaceI = new FileInputStream(SETTINGS_DIR+File.separator+"workspace.def");
                FileOutputStream workspaceO = new FileOutputStream(SETTINGS_DIR+File.separator+"workspace.def"+this.BAK_SUFFIX);

                byte [] buffer = new byte [8096];

                int bytesRead = 0;
                while ((bytesRead = workspaceI.read(buffer)) > 0)
                    workspaceO.write(buffer, 0, bytesRead);

                workspaceI.close();
                workspaceO.close();
                isBackedUp = true;
				settingsStore.saveSettings(SETTINGS_DIR, settings);
				//If settings file could be saved, remove the backup
				File saveFile = new File(SETTINGS_DIR+File.separator+"workspace.def" + this.BAK_SUFFIX);
				if (!saveFile.delete())
					System.out.println("Unable to remove backup settings file\nPlease remove the backup file manually:\n" + saveFile.getAbsolutePath());
           }
           catch(FileNotFoundException e) { settingsStore.saveSettings(SETTINGS_DIR, settings); }
           catch(Exception e) {
        	   System.out.println("Unable to update settings file...\nOriginal settings file kept.");
        	   // A backup exists only if the copy finished, and then it is renamed back over
        	   // workspace.def.
        	   if (isBackedUp)
        	   {
        		   File restoreFile = new File(SETTINGS_DIR+File.separator+"workspace.def" + this.BAK_SUFFIX);
                   restoreFile.renameTo(new File(SETTINGS_DIR+File.separator+"workspace.def"));
        	   }
           }

           // Reached only when the exit was not cancelled; a cancelled exit leaves the editor
           // running.
           System.exit(0);
       }
	}

    
    public void addPanel(SceneTabs panel, String constraints) {
    	contentPane.add(panel, constraints);
    	// Validating lays the new panel out at once rather than at the next resize.
    	contentPane.validate();
    }

    /**
     * Lays out and repaints the window after a change to the scenario.
     */
    public void refresh() {
    	validate();
    	repaint();
    }
    static Class ownerClass;


	// Static Functions
    public static void showError(Component comp, String title, String msg)
    {
  	  // Null arguments fall back to the main frame and the title "Error".
  	  if (comp == null) {
  		  comp = instance;
  	  }
  	  if (title == null) {
  		  title = "Error";
  	  }
  	  JOptionPane.showMessageDialog(comp, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    // getters
    public Dimension getScreenSize() { return screenSize; }
    public JSESettings getSettings() { return settings; }
    
	// UTILITY FUNCTIONS
	static Class classForName(String className){
		try{
			// The checked ClassNotFoundException becomes a NoClassDefFoundError, so callers need
			// no try block.
			return Class.forName(className);
		}catch(ClassNotFoundException e){
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
