/*
 * Runs the desktop editor for agent projects: run turns command-line flags into static feature
 * switches, builds the single window with its menus and toolbar, and opens the first project path
 * it is given. Preference getters and setters share boolean keys through EditorUtils, and several
 * setters also update the View check item, the toolbar toggle and the open project's views. At
 * most one project is held in project at a time. openProject, createProject, setProject and
 * projectClosed change it, and reads hold off modification tracking through inhibitSetModified.
 * The class also acts as ChildCreator for tree edits and as MenuHandler for native menus.
 */
package aos.jack.ed;

import aos.apib.Aggregate;
import aos.apib.ApibTraverser;
import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.StreamerSupport;
import aos.apib.TraversalController;
import aos.dci.Portal;
import aos.gui.AggDesc;
import aos.gui.AggregateMenu;
import aos.gui.BaseAggregate;
import aos.gui.ChildCreator;
import aos.gui.DefaultNode;
import aos.gui.FileRefDrop;
import aos.gui.JacobFieldEditor;
import aos.gui.MainFrame;
import aos.gui.MenuHandler;
import aos.gui.NodeInfo;
import aos.jack.Version;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.jack.dicts.BAPI_TypeInfo;
import aos.jack.dicts.BAPI_TypeInfoMap;
import aos.jack.ed.debugger.treeview.DebugTreeNode;
import aos.jack.ed.debugger.treeview.DebugTreeWindow;
import aos.jack.util.JackConfig;
import aos.other.LicenceFile;
import aos.other.EditActions;
import aos.other.CachedVisualObject;
import aos.other.DesignTracingController;
import aos.other.VisualChangeObserver;
import aos.other.ConnectDialog;
import aos.other.LicenceChecker;
import aos.other.JackCompilerUtility;
import aos.other.DesignTracingSetupDialog;
import aos.other.DesignEditorPanel;
import aos.other.PlanGraphEditorHost;
import aos.other.JDEPortal;
import aos.swing.util.IconCache;
import aos.swing.util.PlatformDialog;
import aos.swing.util.PrintUtils;
import aos.swing.util.PropertyDialog;
import aos.swing.util.Utils;
import aos.swing.util.BrowserOpener;
import aos.util.BaseClass;
import aos.util.ChangeNotification;
import aos.util.ConfigurationFile;
import aos.util.PathEntry;
import aos.util.PlatformPropertyResources;
import aos.util.Properties;
import aos.util.PropertyResources;
import aos.util.Redirector;
import aos.util.StringUtils;
import aos.util.Support;
import aos.util.ZipUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;

/**
 * The JACK development environment: main window and project editor.
 */
public class JackEd extends MainFrame
        implements ChildCreator, MenuHandler
{


    /////////////////////////////////////////////////////////////////////
    //
    // Class Features.
    //
    /////////////////////////////////////////////////////////////////////

    public static boolean magicEnabled = true;
    /**
     * The feature switches from here through debugMenuEnabled are set by run from command-line
     * flags before createMenus runs. createMenus reads them to decide which menus and items exist,
     * so changing one afterwards leaves menus that are already built as they are. run can also
     * clear designEnabled and designTracing after argument parsing, when their optional classes
     * cannot be loaded.
     */
    public static boolean roleDropEnabled = true;
    public static boolean reportsEnabled = true;
    public static boolean designEnabled = true;
    public static boolean planEditorEnabled = true;
    public static boolean teamPlanEditorEnabled = true;
    public static boolean planTracing = true;
    public static boolean designTracing = true;
    /**
     * Turned on by a licence marker checked in run, by -debug or by -xA, and turned off by
     * -nodebug. While it is true, createMenus adds the debug-only File and View items and the
     * second set of examples, and logMemory prints. The Debug Mode check item can change it later
     * without rebuilding any menu.
     */
    public static boolean debugMode = false;
    public static boolean debugMenuEnabled = true;

    /**
     * Set only by -rvt; no argument clears it once it is set.
     */
    public static boolean revealTraces = false;
    /**
     * run sets this to true before reading arguments and no argument clears it. A window started
     * through run therefore always gets a View menu, together with the check items that the View
     * setters call setState on.
     */
    public static boolean viewMenuEnabled = true;

    /**
     * Both labels are read from i18n once by initActions. dismissLabel is the button text of the
     * error popups shown by openProject, relocateProject and closeProject.
     */
    public static String mainTitle;
    public static String dismissLabel;

    /**
     * Class-path archives opened through PathEntry.open by addExamples and loadExample. The help
     * archive is always listed under Help → Examples; the other is listed only in debug mode, with
     * "old " in front of each label.
     */
    static public final String GCODE_EXAMPLES_ZIP = "aos/jack/gcode_examples.zip";
    static public final String HELP_EXAMPLES_ZIP = "aos/jack/help_examples.zip";
    /**
     * Toolbar icons are found by joining ICON_DIR with a file name, such as New.gif or the
     * Add*.gif names in createToolBar's button table.
     */
    static public final String ICON_DIR = "aos/ext/icons/";
    static public final String SAVE_ALL_ICON = "SaveAll.gif";

    /**
     * These three names are used twice: initActions puts them on the shared edit actions, and
     * createToolBar joins them with ICON_DIR for the Cut, Copy and Paste buttons.
     */
    static public final String COPY_ICON = "Copy.gif";
    static public final String CUT_ICON = "Cut.gif";
    static public final String PASTE_ICON = "Paste.gif";

    final static public int VALUE_A = -29;
    final static public int VALUE_B = -96;
    final static public int VALUE_C = 250;
    final static public int VALUE_D = 200;

    /**
     * Compared with the JDE.SortContainers system property. When the property is absent it counts
     * as SORT_BY_NAME, so sortByName is true and sortByType false. Any value other than "1" or "2"
     * makes both false.
     */
    public static final String SORT_BY_NAME = "1";
    public static final String SORT_BY_TYPE = "2";

    /**
     * Created once by initActions and attached as listeners to both the Edit menu items and the
     * toolbar buttons, so the menu and the toolbar trigger the same action objects. run calls
     * initActions before either is built.
     */
    public static Action cutAction;
    public static Action copyAction;
    public static Action pasteAction;

    /**
     * run sets this to the same object as instance. It is the parent of the file and directory
     * choosers and the window whose cursor setWaitCursor changes.
     */
    public static MainFrame mainWindow;
    /**
     * Static setters such as setShowDocumentation, setTeamsEnabled and addElement reach the open
     * project through this reference, so they only work after run has created the window.
     */
    public static JackEd instance;
    /**
     * Created on first use by connectDebugger and reused for every later connection, so all
     * debugger sessions share one window.
     */
    public static DebugTreeWindow debugger;
    public static ReportGeneratorDialog pendingDialog = null;

    /**
     * Maps a type name string to its BAPI_TypeInfo. registerTypeInfos fills it, and a later entry
     * for a name already present replaces the earlier one after a warning is printed.
     */
    protected static Hashtable typeInfos = new Hashtable();
    public static Hashtable sharedTable = new Hashtable();

    /**
     * Built by createMenus only when viewMenuEnabled is set. setShowPackages,
     * setShowDocumentation, setTeamsEnabled and setShowToolBar call setState on these items, so
     * those setters need the View menu to exist.
     */
    public static JCheckBoxMenuItem showPackagesItem;
    public static JCheckBoxMenuItem showDocsItem;
    public static JCheckBoxMenuItem showTeamsItem;
    public static JCheckBoxMenuItem showToolBarItem;

    /**
     * Created by createToolBar and started from the stored preferences. The setters that tick the
     * View check items also select these toggles, so the menu and the toolbar stay in step
     * whichever one the user clicks.
     */
    public static JToggleButton packagesButton;
    public static JToggleButton docsButton;
    public static JToggleButton teamsButton;

    /**
     * Created in createMenus. setTeamsEnabled and setTeamsShowAgent switch their enabled state
     * when the team settings change, and createMenus sets their first state from the stored
     * preferences.
     */
    public static JMenuItem loadEditsItem;
    public static JMenuItem addAgentItem;
    public static JMenuItem addTeamItem;
    public static JMenuItem addTeamPlanItem;
    public static JMenuItem addRoleItem;
    public static JMenuItem addNamedRoleItem;
    public static JMenuItem addTeamDataItem;

    /**
     * Stays null until createToolBar runs. createToolBar returns at once when it is already set,
     * so only one toolbar is built. setShowToolBar dereferences it and must not run earlier.
     */
    public static JToolBar toolBar = null;
    /**
     * Created by run only when the trace setup class loads; otherwise it stays null.
     */
    public static VisualChangeObserver traceSetup = null;

    /**
     * Created on the first Page Setup choice and kept for later ones, so the printer job helper is
     * built only once.
     */
    protected PrintUtils printUtils = null;
    /**
     * Filled by createToolBar from the group column of its button table: the row marked "agent"
     * goes into agentButton and rows marked "team" go into teamButtons. updateTeamButtons then
     * sets their enabled state from the team preferences.
     */
    protected JButton agentButton = null;
    protected Vector teamButtons = new Vector();

    /**
     * i18n holds labels, mnemonics and message texts. platformI18n holds per-platform values such
     * as accelerator key codes and masks and the showMnemonics and raiseMenuBar switches.
     */
    public static PropertyResources i18n = new PropertyResources("aos/jack/ed/resources/JackEd-i18n");
    public static PlatformPropertyResources platformI18n = new PlatformPropertyResources("aos/jack/ed/resources/JackEd");
    protected static ConfigurationFile jackConfig = JackConfig.getInstance();

    /**
     * setDebugOutputs joins these names with the user's home directory to form the default output
     * and error log paths.
     */
    protected static final String ERR_LOG_NAME = "jack.err";
    protected static final String OUT_LOG_NAME = "jack.out";
    /**
     * The static initializer looks for a class-path entry containing LIB_DIR, a file separator and
     * JACK_JAR, and takes the documentation folder to be DOC_DIR beside that lib folder.
     */
    private static final String LIB_DIR = "lib";
    private static final String JACK_JAR = "jack.jar";
    private static final String DOC_DIR = "doc";
    /**
     * Page names appended to docPath when local documentation was found; otherwise the Help items
     * open the web addresses declared below.
     */
    private static final String JACK_HELP_PAGE = "jackdocs.html";
    private static final String FAQ_PAGE = "JACK_FAQ.html";
    /**
     * Web fallbacks for the Help menu and the toolbar's home button; the help and FAQ addresses
     * are used only when no local documentation was found.
     */
    private static final String AOS_URL = "http://www.vendor.example";
    private static final String HELP_URL = "http://www.vendor.example/shared/resources/index.html";
    private static final String AOS_FAQ_URL = "http://www.vendor.example/shared/products/faq.html";

    /**
     * The constructor wraps errorLog in SinkUserDialogs and stores it here. The Update and
     * Generate actions pass this object to the project, from both the File menu and the toolbar.
     */
    public UserDialogs dialogs;
    /**
     * The single open project, or null. Many menu and toolbar actions return at once when it is
     * null, while relocateProject and closeProject show an error popup instead.
     */
    public ProjectInfo project = null;
    /**
     * State of the compiler utility; it may be null. updateTitle, setProject, projectClosed and
     * setTeamsEnabled forward to it only when it is set.
     */
    public JackCompilerUtility explorer = null;
    /**
     * Instance field initializers run before the rest of the constructor body, so this log already
     * exists when the constructor wraps it in the dialog sink.
     */
    public LogWindow errorLog = new LogWindow(JackEd.i18n.getStringProperty("mainWindow.errorLog.title"));

    // Opens the compiler utility
    private ActionListener compileListener = new ActionListener()
    {
        // Each click makes a new DialogOpenListener bound to this window and passes the event on.
        // The same listener object serves the Tools → Compiler item and the toolbar's compile
        // button.
        public void actionPerformed(ActionEvent e)
        {
            new DialogOpenListener(JackEd.this).actionPerformed(e);
        }
    };


    /////////////////////////////////////////////////////////////////////
    //
    // Static Methods.
    //
    /////////////////////////////////////////////////////////////////////

    private static void initActions()
    {
        // Runs first in run, so the three shared actions with their icons and the two i18n labels
        // exist before the window, the menus and the toolbar use them.
        cutAction = new EditActions.CutAction();
        copyAction = new EditActions.CopyAction();
        pasteAction = new EditActions.PasteAction();

        cutAction.putValue(Action.SMALL_ICON, loadIcon(CUT_ICON));
        copyAction.putValue(Action.SMALL_ICON, loadIcon(COPY_ICON));
        pasteAction.putValue(Action.SMALL_ICON, loadIcon(PASTE_ICON));
        mainTitle = i18n.getStringProperty("mainWindow.title");
        dismissLabel = i18n.getStringProperty("dismiss.button.label");
    }

    /////////////////////////////////////////////////////////////////////
    //
    // Operations
    //
    /////////////////////////////////////////////////////////////////////

    /**
     * Create the JACK desktop IDE.
     */
    public JackEd(String[] args)
    {
        // The title uses licenceText, which the static initializer sets before any instance
        // exists. updateTitle later replaces this title when a project is opened or closed. The
        // second argument is the editor configuration resource handed to MainFrame.
        super("+ [" + licenceText + "]", "aos/jack/ed/editors.conf");
        // Set here, after errorLog has been built by its field initializer, so the sink always has
        // a log to write to.
        dialogs = new SinkUserDialogs(errorLog);
    }


    /**
     * With the external-dialogs preference on, which is the default, dialogs are owned by the main
     * window; otherwise by the desktop pane. Most dialogs in this class take their owner from
     * here.
     */
    public static Container parentFrame()
    {
        if (useExternalDialogs()) {
            return mainWindow;
        } else {
            return desktop;
        }
    }


    /**
     * Delegates to Utils with the main window, so it needs run to have set mainWindow first.
     */
    public static void setWaitCursor( boolean set ) {
        Utils.setWaitCursor( mainWindow, set );
    }

    /**
     * The preference getters that follow read through EditorUtils.booleanProperty with the default shown,
     * and the setters write the same key through setBooleanProperty.
     */
    public static boolean checkExternalClasses()
    {
        return EditorUtils.booleanProperty("JDE.CheckExternalClasses", true);
    }


    public static boolean logFileUpdates()
    {
        return EditorUtils.booleanProperty("JDE.LogFileUpdates", false);
    }


    public static boolean generateTracedPlans()
    {
        return EditorUtils.booleanProperty("JDE.GenerateTracedPlans", false);
    }


    public static boolean sortByName()
    {
        // Unlike the other getters, this reads a plain system property rather than an EditorUtils
        // preference. For example, with the property unset the default "1" is compared, so this
        // returns true.
        return System.getProperty(
                "JDE.SortContainers", SORT_BY_NAME).equals(SORT_BY_NAME);
    }


    /**
     * With JDE.SortContainers set to "2" this returns true and sortByName returns false.
     */
    public static boolean sortByType()
    {
        return System.getProperty(
                "JDE.SortContainers", SORT_BY_NAME).equals(SORT_BY_TYPE);
    }


    public static boolean askUpdateRefs()
    {
        return EditorUtils.booleanProperty("JDE.AskUpdateRefs", false);
    }


    public static boolean askRemoveFile()
    {
        return EditorUtils.booleanProperty("JDE.AskRemoveFile", false);
    }


    public static boolean flexibleTopNodes()
    {
        return EditorUtils.booleanProperty("JDE.FlexibleTopNodes", false);
    }

    public static boolean showJava()
    {
        return EditorUtils.booleanProperty("JDE.ShowJava", true);
    }


    /**
     * Only stores the value. The debug-only Java Fields item calls this and then refreshes
     * visibility itself.
     */
    public static void setShowJava(boolean enabled)
    {
        EditorUtils.setBooleanProperty("JDE.ShowJava", enabled);
    }


    public static boolean showDocumentation()
    {
        return EditorUtils.booleanProperty("JDE.ShowDocumentation", true);
    }


    public static void setShowDocumentation(boolean enabled)
    {
        // The value is stored first, then the check item and the toolbar toggle are set to match,
        // then every object of the open project is notified and visibility is recomputed.
        // showDocsItem and docsButton must already exist.
        EditorUtils.setBooleanProperty("JDE.ShowDocumentation", enabled);
        showDocsItem.setState(enabled);
        docsButton.setSelected(enabled);
        RefUpdater.notifyAllChanged(instance.project);
        RefUpdater.refreshVisibility(instance.project);
    }

    /**
     * Returns true whatever the settings are.
     */
    public static boolean alwaysEnabled()
    {
        return true;
    }

    public static boolean allowJackEdit()
    {
        return EditorUtils.booleanProperty("JDE.AllowJACKEdit", false);
    }


    public static void setAllowJackEdit(boolean enabled)
    {
        EditorUtils.setBooleanProperty("JDE.AllowJACKEdit", enabled);
        // Besides storing the value, this starts or stops the open project's file checker to
        // match. With no project only the value is kept, and openProject starts the checker later
        // when the value is true.
        if (instance.project != null) {
            if (enabled)
                instance.project.startChecker();
            else
                instance.project.stopChecker();
        }
    }


    public static boolean noAutoAskLoadJack()
    {
        return EditorUtils.booleanProperty("JDE.NoAutoAskLoadJACK", false);
    }


    public static void setNoAutoAskLoadJack(boolean enabled)
    {
        EditorUtils.setBooleanProperty("JDE.NoAutoAskLoadJACK", enabled);
    }

    public static boolean autoLoadJack()
    {
        return EditorUtils.booleanProperty("JDE.AutoLoadJACK", false);
    }

    public static void setAutoLoadJack(boolean enabled)
    {
        EditorUtils.setBooleanProperty("JDE.AutoLoadJACK", enabled);
    }


    public static boolean showToolBar()
    {
        return EditorUtils.booleanProperty("JDE.ShowToolBar", true);
    }


    public static void setShowToolBar(boolean enabled)
    {
        // Stores the value, then ticks the View item and shows or hides the toolbar; both must
        // have been built before this is called.
        EditorUtils.setBooleanProperty("JDE.ShowToolBar", enabled);
        showToolBarItem.setState(enabled);
        toolBar.setVisible(enabled);
    }


    public static boolean showTeams()
    {
        return EditorUtils.booleanProperty("JDE.ShowTeams", false);
    }

    /**
     * Only stores the value. setTeamsEnabled is the method that also updates the menu items, the
     * buttons and the project.
     */
    public static void setShowTeams(boolean enabled)
    {
        EditorUtils.setBooleanProperty("JDE.ShowTeams", enabled);
    }

    public static void setTeamsEnabled(boolean enabled)
    {
        // With teams on, Add Agent follows the teamsShowAgent preference; with teams off it is
        // enabled regardless. createMenus and updateTeamButtons apply the same rule to the menu
        // item and the toolbar button.
        if (enabled)
            addAgentItem.setEnabled(teamsShowAgent());
        else
            addAgentItem.setEnabled(true);
        addTeamItem.setEnabled(enabled);
        addTeamPlanItem.setEnabled(enabled);
        addRoleItem.setEnabled(enabled);
        addNamedRoleItem.setEnabled(enabled);
        addTeamDataItem.setEnabled(enabled);

        // The value is stored before the refresh calls below and before updateTeamButtons, which
        // reads it back through showTeams.
        setShowTeams(enabled);
        showTeamsItem.setState(enabled);
        teamsButton.setSelected(enabled);
        Agent.refreshSuperclassChoices();
        RefUpdater.notifyAllChanged(instance.project);
        RefUpdater.refreshVisibility(instance.project);

        // The explorer gets -map=team through ensureOption when teams are on and through removeOption when
        // off. Without an explorer this step is skipped.
        if (instance.explorer != null) {
            if (enabled)
                instance.explorer.ensureOption("-map=", "-map=team");
            else
                instance.explorer.removeOption("-map=team");
        }

        // Needs createToolBar to have run, since it enables and disables buttons that
        // createToolBar made.
        instance.updateTeamButtons();
    }


    public static boolean teamsShowAgent()
    {
        return EditorUtils.booleanProperty("JDE.TeamsShowAgent", false);
    }


    public static void setTeamsShowAgent(boolean enabled)
    {
        // A change to this preference affects Add Agent only while teams are shown; without teams
        // the item stays enabled. The item is updated first, then the value is stored, then the
        // project is notified.
        if (showTeams())
            addAgentItem.setEnabled(enabled);
        else
            addAgentItem.setEnabled(true);
        EditorUtils.setBooleanProperty("JDE.TeamsShowAgent", enabled);
        RefUpdater.notifyAllChanged(instance.project);
    }


    public static boolean useExternalDialogs()
    {
        return EditorUtils.booleanProperty("JDE.UseExternalDialogs", true);
    }


    public static boolean showPackages()
    {
        return EditorUtils.booleanProperty("JDE.ShowPackages", false);
    }


    public static void setShowPackages(boolean enabled)
    {
        EditorUtils.setBooleanProperty("JDE.ShowPackages", enabled);
        showPackagesItem.setState(enabled);
        packagesButton.setSelected(enabled);
        RefUpdater.notifyFileObservers(instance.project);
    }


    public static void setSupportTracing(boolean enabled)
    {
        // Writes the same key that generateTracedPlans reads and copies the value into
        // Options.supportTracing, so the stored preference and the live option agree.
        EditorUtils.setBooleanProperty("JDE.GenerateTracedPlans", enabled);
        Options.supportTracing = enabled;
    }


    public static Hashtable typeInfoTable()
    {
        // Returns the table field itself, so changes made through it affect typeInfo and
        // typeForFile.
        return typeInfos;
    }


    public static BAPI_TypeInfo typeInfo(String type)
    {
        Object ans;

        // The null check comes first because Hashtable.get throws NullPointerException for a null
        // key. A type with no registered entry also yields null.
        if ((type != null) && (ans = typeInfos.get(type)) != null)
            return (BAPI_TypeInfo) ans;
        return null;
    }


    public static String closedType(String type)
    {
        BAPI_TypeInfo ti;

        // Null for a null or unregistered type; otherwise the descriptor's closed field, which may
        // itself be null.
        if (type == null)
            return null;
        if ((ti = typeInfo(type)) == null)
            return null;
        return ti.closed;
    }


    public static String openedType(String type)
    {
        BAPI_TypeInfo ti;

        // Same lookup as closedType, but returns the opened field.
        if (type == null)
            return null;
        if ((ti = typeInfo(type)) == null)
            return null;
        return ti.opened;
    }

    public static void run(String[] args)
    {
        // Set at the very start of startup, before any configuration or project object is read.
        System.getProperties().setProperty("JACOB.outputBaseClasses", "false");

        initActions();

        viewMenuEnabled = true;
        // Only the exact value "0" turns the feature off; any other value, or no value, leaves it
        // on.
        if ("0".equals(System.getProperty("JDE.Magic")))
            magicEnabled = false;

        String licence = Version.applicationNameWithLicence( "",  "aos/jack/ed/licence.txt" );
        // A licence text containing the marker checked here turns debug mode on before the
        // arguments are read, so a later -nodebug can still turn it off.
        if ( licence != null ) {
            if (licence.indexOf("AOS") >= 0) {
                debugMode = true;
            } else if (licence.indexOf("DSTO") >= 0) {
            }

        }

        // process command args
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-de")) {
                designEnabled = true;
            } else if (args[i].equals("-node")) {
                designEnabled = false;
            } else if (args[i].equals("-rep")) {
                reportsEnabled = true;
            } else if (args[i].equals("-norep")) {
                reportsEnabled = false;
            } else if (args[i].equals("-pe")) {
                planEditorEnabled = true;
            } else if (args[i].equals("-nope")) {
                planEditorEnabled = false;
            } else if (args[i].equals("-tpe")) {
                teamPlanEditorEnabled = true;
            } else if (args[i].equals("-notpe")) {
                teamPlanEditorEnabled = false;
            } else if (args[i].equals("-pt")) {
                planTracing = true;
            } else if (args[i].equals("-nopt")) {
                planTracing = false;
            } else if (args[i].equals("-dt")) {
                // -dt turns on both the Debug menu and design tracing, while -nodt clears only
                // design tracing and leaves the menu switch as it was.
                debugMenuEnabled = true;
                designTracing = true;
            } else if (args[i].equals("-nodt")) {
                designTracing = false;
            } else if (args[i].equals("-nr")) {
                roleDropEnabled = true;
            } else if (args[i].equals("-nonr")) {
                roleDropEnabled = false;
            } else if (args[i].equals("-rvt")) {
                revealTraces = true;
            } else if (args[i].equals("-xA")) {
                // -xA switches on every design, view, plan, tracing and debug switch at once.
                // reportsEnabled, roleDropEnabled and revealTraces are left as they are.
                designEnabled = true;
                viewMenuEnabled = true;
                planEditorEnabled = true;
                teamPlanEditorEnabled = true;
                planTracing = true;
                designTracing = true;
                debugMode = true;
                debugMenuEnabled = true;

            } else if  (args[i].equals("-debug")) {
               // -debug also sets all eight low bits of Portal.debugFlags and -nodebug clears
               // them. -xA and the licence marker set debugMode but leave these flags untouched.
               debugMode = true;
               Portal.debugFlags = 255;

            } else if  (args[i].equals("-nodebug")) {
               debugMode = false;
               Portal.debugFlags = 0;
            } else if (args[i].equals("-xD")) {
                debugMenuEnabled = true;
            }

        }

        // Supplies default log file paths as system properties before the redirection call below
        // runs.
        setDebugOutputs();

        BaseClass.isWatchingFields = true;
        // Option setup runs after every flag has been processed and before the window exists.
        Options.init();


        // direct stderr and stdout through the redirector
        Redirector.doRedirectionWithReset();


        // create JACK desktop editor
        JackEd.instance = new JackEd(args);

        // The window is created only after all flag processing, so createMenus below sees the
        // final switches. mainWindow and instance then refer to the same object.
        JackEd.mainWindow = JackEd.instance;

        Class tmpClass = null;

        // Probes for the optional design-view class. Any exception leaves tmpClass null, and
        // designEnabled is then cleared even if -de or -xA asked for it.
        try {
            tmpClass = LicenceChecker.loadClass(
                    "aos.jack.ed.analyst.DesignObjectSelector");
        } catch (Exception err) {
            // do nothing and set boolean to false
        }

        // if Analyst is not available, then Design View are not available
        if (tmpClass == null)
            designEnabled = false;

        // attempt to find classes that plug in trace setup support
        tmpClass = null;

        // traceSetup is created only when the load succeeds, because an exception skips the
        // assignment on the next line.
        try {
            tmpClass = LicenceChecker.loadClass(
                    "aos.jack.ed.trace.TraceSetup");
            traceSetup = new VisualChangeObserver();
        } catch (Exception err) {
            // do nothing and set boolean to false
        }

        // When the class is missing, design tracing is turned off, with a warning if it had been
        // requested. This happens before createMenus decides whether the Debug menu gets its
        // design items.
        if (tmpClass == null) {
            if (designTracing)
                System.err.println("warning: " + "no design tracing classes!");
            designTracing = false;
        }

        // With -nonr, the default NamedRoleList aggregate gets the Role.drop handler, and that
        // shared default drop object is switched to named mode with base name "role". Otherwise
        // the defaults are left as they are.
        if (!roleDropEnabled) {
            AggDesc aggDesc = (AggDesc) Support.
                    getDefaultValueData("NamedRoleList");

            aggDesc.dropHandlerName = "Role.drop";
            FileRefDrop frd = (FileRefDrop)
                    Support.getDefaultValueFor("Role.drop");

            frd.named = true;
            frd.baseName = "role";
        }
        // From here on, aggregate menus create children through this window's ChildCreator
        // methods: isHandling, createChild, initChild and rmChildOk.
        AggregateMenu.nodeFactory = JackEd.instance;

        // set row and columns for TextEdit window
        TextEditPanel.defaultRows = Properties.getIntProperty(
                JackEd.application + "TextEdit.rows", 30);
        TextEditPanel.defaultColumns = Properties.getIntProperty(
                JackEd.application + "TextEdit.cols", 80);

        // Menus are built before the toolbar and before the window is shown. The View check items
        // and the team menu items created here are needed by setters that run later, such as
        // setTeamsEnabled during openProject.
        JackEd.instance.createMenus(JackEd.instance);

        // The close button does nothing by itself; the listener below routes it to quitHandler, so
        // attemptExit can still refuse when the project will not close.
        JackEd.instance.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JackEd.instance.addWindowListener(
                new WindowAdapter()
                {
                    public void windowClosing(WindowEvent e)
                    {
                        JackEd.instance.quitHandler();
                    }
                }
        );

        desktop.setBackground(IconCache.findIcon("aos/ext/icons/jack1faded.gif"), Color.lightGray);

        JackEd.instance.initLayout();
        // createToolBar ends by hiding the toolbar, so its visibility is set from the stored
        // preference right after.
        JackEd.instance.createToolBar(JackEd.instance);

        // set visiblity on toolbar
        // only applies once the toolbar has been created
        toolBar.setVisible(showToolBar());

        // The window is shown before the portal setup and before any project from the command line
        // is opened.
        JackEd.instance.show();

        // Portal setup gets the full argument array and runs once the window is visible.
        JDEPortal.init(args, false);

        // Warn the user if there's not enough memory available.
        if (Properties.getBooleanProperty("JDE.InitialMemoryCheck", true)) {
            // The large buffer is only a test allocation and is dropped at once. If it fails, the
            // user is asked how to go on; an answer of 2 ends the process with status 1, and any
            // other answer continues startup.
            try {
                new StringBuffer(36700160); // 35 Mb.
            } catch (OutOfMemoryError e) {
                int res = EditorUtils.showPlatformDialog(
                        "info:memory.startup.warning",
                        "*continue exit");
                if (res == 2) {
                    System.exit(1);
                }
            }
        }

        // Setting this old property to false only prints a notice; nothing else changes.
        if (!EditorUtils.booleanProperty("JDE.EditJACKInTemp", true)) {
            System.err.println("");
            System.err.println("Warning: JDE.EditJACKInTemp property no longer supported!");
            System.err.println("  Edit-as-JACK-file will be always be done in a temporary file");
            System.err.println("");
        }

        // open the first project named on the command line
        for (int i = 0; i < args.length; i++) {
            // Null entries and options are skipped and the loop stops after the first path, so
            // "-debug a.prj b.prj" opens only a.prj. A name without .prj gets the extension added
            // by openProject.
            if (args[i] == null)
                continue;
            if (args[i].startsWith("-"))
                continue;
            JackEd.instance.openProject(args[i]);
            break;
        }

        // Resets the new-name counter to 1 after any startup project has been opened.
        Support.setNewNameCounter(1) ;

        // keep the main thread alive
        try {
            // Keeps run from returning. If the main thread is interrupted, the process exits with
            // status 1.
            while (true) {
                Thread.sleep(1000000L);
            }
        } catch (InterruptedException e) {
            System.exit(1);
        }

    }


    protected void initHook()
    {
    }


    /**
     * Configure the menus for the application.
     */
    public void createMenus(MainFrame mainFrame)
    {
        JMenuBar menuBar = new JMenuBar();
        // Native menus are used only on a Mac whose java.version compares, as text, at or above
        // "1.4.1", and only when JDE.ForceNonMacMenu is unset.
        boolean enableNativeMenu = (
        	(Utils.isMac()
	   && System.getProperty("java.version").compareTo("1.4.1") >= 0)
        	&& System.getProperty("JDE.ForceNonMacMenu") == null);

	if ( enableNativeMenu )	{
	    // The adaptor is loaded by name and built with this window as its MenuHandler. Any Error
	    // or Exception switches back to the plain menus, which then also get the Exit, Preferences
	    // and About items.
	    try	{
	        Class adaptor = LicenceChecker.loadClass(
	            "aos.gui.mac.OSXAdaptor");
	        Class handler = LicenceChecker.loadClass(
	            "aos.gui.MenuHandler");
	        adaptor.getConstructor( new Class[] { handler } ).
	            newInstance(new Object[] { this } );
	    }
	    catch (Error ignore)
	    {  enableNativeMenu = false; }

	    catch (Exception ignore )
	    {  enableNativeMenu = false; }
        }

        // Mnemonics are set on menus and items unless the platform resources turn them off.
        boolean enableMnemonics = platformI18n.getBooleanProperty("mainMenu.showMnemonics", true);
        JMenuItem mi;

        ////////////////////////////////
        //
        // File Menu
        //
        ////////////////////////////////

        fileMenu = new JMenu(i18n.getStringProperty("mainMenu.file.label"));

        if (enableMnemonics)
        { fileMenu.setMnemonic(i18n.getCharProperty("mainMenu.file.mnemonic", 'F')); }

        // File -> New
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.new.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.file.new.mnemonic", 'N')); }
        // Each accelerator takes its key code and modifier mask through platformI18n, looked up
        // against the KeyEvent and Event classes, with the values shown as fallbacks. For example,
        // File → New defaults to Ctrl+N.
        mi.setAccelerator(
                KeyStroke.getKeyStroke(
                        platformI18n.getStaticIntFieldProperty(
                                "java.awt.event.KeyEvent", "mainMenu.file.new.keyevent", KeyEvent.VK_N),
                        platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.file.new.mask", Event.CTRL_MASK)));
        fileMenu.add(mi);
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        newProject();
                    }
                });


        // File -> Open
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.open.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.file.open.mnemonic", 'O')); }
        mi.setAccelerator(
                KeyStroke.getKeyStroke(
                        platformI18n.getStaticIntFieldProperty(
                                "java.awt.event.KeyEvent", "mainMenu.file.open.keyevent", KeyEvent.VK_O),
                        platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.file.open.mask", Event.CTRL_MASK)));
        fileMenu.add(mi);
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        openProjectDialog();
                    }
                });


        // File -> Save
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.save.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.file.save.mnemonic", 'S')); }
        mi.setAccelerator(
                KeyStroke.getKeyStroke(
                        platformI18n.getStaticIntFieldProperty(
                                "java.awt.event.KeyEvent", "mainMenu.file.save.keyevent", KeyEvent.VK_S),
                        platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.file.save.mask", Event.CTRL_MASK)));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Save passes true as the hasRegenLock flag to saveProject; the Save All
                        // key binding below passes false.
                        saveProject(true);
                    }
                });

        fileMenu.add(mi);

        // key binding for SAVE ALL
        KeyStroke maskKey = KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.file.save.keyevent", KeyEvent.VK_S),
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.Event", "mainMenu.file.saveAll.mask",
                        Event.CTRL_MASK | Event.SHIFT_MASK)
        );

        ActionListener aActionListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                saveProject(false);
            }
        };

        mainFrame.getRootPane().registerKeyboardAction(aActionListener, "SaveAll", maskKey, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);


        // File -> Archive
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.archive.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.file.archive.mnemonic", 'A')); }
        mi.setAccelerator(
                KeyStroke.getKeyStroke(
                        platformI18n.getStaticIntFieldProperty(
                                "java.awt.event.KeyEvent", "mainMenu.file.archive.keyevent", KeyEvent.VK_A),
                        platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.file.archive.mask", Event.CTRL_MASK | Event.SHIFT_MASK)));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Archiving needs an open project. An IOException from archiveProject is
                        // shown in an error dialog instead of being passed on.
                        if (project == null)
                            return;
                        try {
                            project.archiveProject();
                        } catch (IOException ioe) {
                            EditorUtils.showTitledError(
                                    MainFrame.mainFrame,
                                    "I/O Error",
                                    new String[]{
                                        "Failed creating archive",
                                        ioe + ""
                                    });
                        }
                    }
                });
        fileMenu.add(mi);


        // File -> Load Edits
        loadEditsItem = new JMenuItem(i18n.getStringProperty("mainMenu.file.loadEdits.label"));

        if (enableMnemonics)
            loadEditsItem.setMnemonic(i18n.getCharProperty("mainMenu.file.loadEdits.mnemonic", 'L'));

        loadEditsItem.setAccelerator(
                KeyStroke.getKeyStroke(
                        platformI18n.getStaticIntFieldProperty(
                                "java.awt.event.KeyEvent", "mainMenu.file.loadEdits.keyevent", KeyEvent.VK_L),
                        platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.file.loadEdits.mask", Event.CTRL_MASK | Event.SHIFT_MASK)));

        loadEditsItem.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {

                        // The reload into the project runs while holding project.checkerLock, so
                        // other code locking the same object waits. The two ExternalEditor calls run
                        // even with no project open.
                        if (project != null) {
                            // Objects are preloaded before the lock is taken, so only
                            // checkAllFiles(true) runs while project.checkerLock is held.
                            RefUpdater.preloadObjects(null, project);

                            synchronized (project.checkerLock) {
                                project.checkAllFiles(true);
                            }
                        }

                        ExternalEditor.checkModified();
                        ExternalEditor.startLoadThread();
                    }
                });

        fileMenu.add(loadEditsItem);

        // File -> Relocate
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.relocate.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.file.relocate.mnemonic", 'M')); }
        fileMenu.add(mi);
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // relocateProject shows its own error when no project is open.
                        relocateProject();
                    }
                });


        // File -> Convert
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.convert.label"));
        fileMenu.add(mi);
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (project == null)
                            return;
                        convertProject(project);
                    }
                });


        // File -> Close
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.close.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.file.close.mnemonic", 'C')); }
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // closeProject shows an error when nothing is open; otherwise it asks the
                        // project to close, which the project may refuse.
                        closeProject();
                    }
                });
        fileMenu.add(mi);

        fileMenu.addSeparator();


        // File -> Update
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.update.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.file.update.mnemonic", 'U')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.file.update.keyevent", KeyEvent.VK_U),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.file.update.mask", Event.CTRL_MASK | Event.SHIFT_MASK)));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {

                        if (project == null)
                            return;
                        // Update calls generateJava and Generate below calls generate. Both pass
                        // the shared dialogs sink and true, and both do nothing without a project.
                        project.generateJava(dialogs, true);
                    }
                });
        fileMenu.add(mi);


        // File -> Generate
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.generate.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.file.generate.mnemonic", 'G')); }
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (project == null)
                            return;
                        project.generate(dialogs, true);
                    }
                });
        fileMenu.add(mi);


        // File -> Remove
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.cleanup.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.file.cleanup.mnemonic", 'R')); }
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (project == null)
                            return;
                        // The same clean-up step that relocating by move runs just before moving
                        // the project.
                        project.removeOldJackFiles();
                    }
                });
        fileMenu.add(mi);


        //
        // File -> Reports -> ...
        //
        if (reportsEnabled) {
            // The Reports item exists only when reports are enabled, with a default key of
            // Ctrl+Shift+G. Its dialog is opened with false, while Print Reports below opens the
            // same dialog with true.
            fileMenu.addSeparator();
            mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.reports.label"));

            if (enableMnemonics)
                mi.setMnemonic(i18n.getCharProperty("mainMenu.file.reports.mnemonic", 'T'));
            mi.setAccelerator(
                    KeyStroke.getKeyStroke(
                            platformI18n.getStaticIntFieldProperty(
                                    "java.awt.event.KeyEvent", "mainMenu.file.report.keyevent", KeyEvent.VK_G),
                            platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.file.report.mask", Event.CTRL_MASK | Event.SHIFT_MASK)));
            mi.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            if (project == null) {
                                return;
                            }

                            new ReportGeneratorDialog(parentFrame(), null, false);
                        }
                    });
            fileMenu.add(mi);
        }
        fileMenu.addSeparator();

        // File -> PageSetup
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.pageSetup.label"));

        if (enableMnemonics)
        	mi.setMnemonic(i18n.getCharProperty("mainMenu.file.pageSetup.mnemonic", 'D'));
	
	mi.setAccelerator(
        	KeyStroke.getKeyStroke(
        		platformI18n.getStaticIntFieldProperty( 
				"java.awt.event.KeyEvent",
                                "mainMenu.file.pageSetup.keyevent", 
				KeyEvent.VK_P
			),
		    	platformI18n.getStaticIntFieldProperty(
			    	"java.awt.Event", "mainMenu.file.pageSetup.mask", 
				Event.CTRL_MASK | Event.SHIFT_MASK)
		)
	);
			
        mi.addActionListener(new ActionListener()
        	{
        		public void actionPerformed(ActionEvent e) {
	    	
	    		// The printer helper is made on first use, and the shared page format is seeded
	    		// from the printer's default only when no earlier format exists.
	    		if ( printUtils == null ) {
    		        	
	            		printUtils = new PrintUtils();
	            
	    	        	if ( PrintUtils.currentPageFormat == null ) {
        		        	PrintUtils.currentPageFormat =
     			           		printUtils.getPrinterJob().defaultPage();
                    		}
	    		}
		
	            	// PrinterJob.pageDialog returns the format passed in when the user cancels, so
	            	// cancelling keeps the previous page setup.
	            	PrintUtils.currentPageFormat =
	            		printUtils.getPrinterJob().pageDialog(
       		            		PrintUtils.currentPageFormat
	    			);  
		}
	    });
	    
	fileMenu.add(mi);

        // File -> Print Reports
	if ( reportsEnabled ) {
	    	// Defaults to Ctrl+P, while Page Setup above defaults to Ctrl+Shift+P on the same key.
	    	mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.printReports.label"));

        	if (enableMnemonics)
        		mi.setMnemonic(
           			i18n.getCharProperty("mainMenu.file.printReports.mnemonic", 'P')
			);
        	mi.setAccelerator(
        		KeyStroke.getKeyStroke(
        			platformI18n.getStaticIntFieldProperty(
        				"java.awt.event.KeyEvent", 
				        "mainMenu.file.printReport.keyevent", KeyEvent.VK_P),
				platformI18n.getStaticIntFieldProperty(
					"java.awt.Event", "mainMenu.file.printReport.mask", 
					Event.CTRL_MASK
				)
			)
		);

            	mi.addActionListener(
                	new ActionListener()
                	{
                    		public void actionPerformed(ActionEvent e)
                    		{
                        		if (project == null)
                            			return;

                        		new ReportGeneratorDialog(
                            			JackEd.parentFrame(),
                            			null,
                            			true
                        		);
                    		}
                	}
            	);
            fileMenu.add(mi);
        }

        if (debugMode)
        {
            // The notice on standard error tells the user how to leave debug mode; the two items
            // below exist only in debug mode.
            System.err.println("\n*** DEBUG mode - use -nodebug to avoid or File Menu to switch off.");
            fileMenu.addSeparator();

            mi = new JMenuItem("Output Project as Text");
            fileMenu.add(mi);
            mi.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            if (project == null)
                                return;

                            // The project object is written in text form to standard error,
                            // followed by one line for each top-level component with its display
                            // name.
                            Base obj = project;

                            obj.getStreamer();

                            new AsciiOutStream(System.err).writeObject(obj);

                            // moving on to main output - list of components
                            Enumeration files = EditorUtils.topLevelComponentsIn(
                                    instance.project.topNodes, null);
                            // The component list comes from the project held in instance, which is
                            // the same window as this one.
                            System.err.println("\nComponents:");

                            while (files.hasMoreElements()) {
                                BAPI_Filename bfn = (BAPI_Filename)
                                        files.nextElement();

                                System.err.println("   " +
                                        EditorUtils.displayName(bfn));
                            }
                        }
                    });

            // Starts ticked because this item exists only in debug mode. Unticking clears
            // debugMode for logMemory and later checks, but does not remove items already built.
            mi = new JCheckBoxMenuItem("Debug Mode", true);
            mi.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            JCheckBoxMenuItem src = (JCheckBoxMenuItem) e.getSource();
                            debugMode = src.getState();
                        }
                    });
            fileMenu.add(mi);

        }

        // Exit is added only when native menus are off. With native menus on, this class's
        // MenuHandler methods, which report a quit handler, are handed to the adaptor instead.
        if (!enableNativeMenu) {	
        	
        	fileMenu.addSeparator();

        	// File -> Exit
        	mi = new JMenuItem(i18n.getStringProperty("mainMenu.file.exit.label"));

        	if (enableMnemonics)
        		mi.setMnemonic(i18n.getCharProperty("mainMenu.file.exit.mnemonic", 'X'));
        	mi.addActionListener(
        		new ActionListener() {
                    		public void actionPerformed(ActionEvent e) {
                        		instance.quitHandler();
                    		}
                	}
        	);
        	
        	fileMenu.add(mi);
        }
        menuBar.add(fileMenu);

        ////////////////////////////////
        //
        // Edit Menu
        //
        ////////////////////////////////

        editMenu = new JMenu(i18n.getStringProperty("mainMenu.edit.label"));

        if (enableMnemonics)
        { editMenu.setMnemonic(i18n.getCharProperty("mainMenu.edit.mnemonic", 'E')); }


        // Edit -> Cut

        mi = new JMenuItem(i18n.getStringProperty("mainMenu.edit.cut.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.edit.cut.mnemonic", 'X')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.edit.cut.keyevent", KeyEvent.VK_X),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.edit.cut.mask", Event.CTRL_MASK)));
        // The menu items use the shared edit actions as listeners, the same objects that the
        // toolbar buttons use.
        mi.addActionListener(cutAction);
        editMenu.add(mi);


        // Edit -> Copy

        mi = new JMenuItem(i18n.getStringProperty("mainMenu.edit.copy.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.edit.copy.mnemonic", 'C')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.edit.copy.keyevent", KeyEvent.VK_C),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.edit.copy.mask", Event.CTRL_MASK)));
        mi.addActionListener(copyAction);
        editMenu.add(mi);


        // Edit -> Paste

        mi = new JMenuItem(i18n.getStringProperty("mainMenu.edit.paste.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.edit.paste.mnemonic", 'P')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.edit.paste.keyevent", KeyEvent.VK_V),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.edit.paste.mask", Event.CTRL_MASK)));
        mi.addActionListener(pasteAction);

        editMenu.add(mi);

        menuBar.add(editMenu);


        ////////////////////////////////
        //
        // View Menu
        //
        ////////////////////////////////

        if (viewMenuEnabled) {
            viewMenu = new JMenu(i18n.getStringProperty("mainMenu.view.label"));
            if (enableMnemonics)
                viewMenu.setMnemonic(i18n.getCharProperty("mainMenu.view.mnemonic", 'V'));

            // View -> Show Packages
            showPackagesItem = new JCheckBoxMenuItem(i18n.getStringProperty("mainMenu.view.showPackages.label"));

            // Each View check item starts from the stored preference and calls the matching
            // setter, which also updates the toolbar toggle and the project.
            showPackagesItem.setState(showPackages());

            if (enableMnemonics)
                showPackagesItem.setMnemonic(i18n.getCharProperty("mainMenu.view.showPackages.mnemonic", 'P'));
            showPackagesItem.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            JCheckBoxMenuItem src = (JCheckBoxMenuItem) e.getSource();
                            setShowPackages(src.getState());
                        }
                    });

            viewMenu.add(showPackagesItem);


            // View -> Show Documentation
            showDocsItem = new JCheckBoxMenuItem(i18n.getStringProperty("mainMenu.view.showDocumentation.label"));

            showDocsItem.setState(showDocumentation());

            if (enableMnemonics)
                showDocsItem.setMnemonic(i18n.getCharProperty("mainMenu.view.showDocumentation.mnemonic", 'D'));
            showDocsItem.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            JCheckBoxMenuItem src = (JCheckBoxMenuItem) e.getSource();
                            setShowDocumentation(src.getState());
                        }
                    });

            viewMenu.add(showDocsItem);


            // View -> Show Teams
            showTeamsItem = new JCheckBoxMenuItem(i18n.getStringProperty("mainMenu.view.showTeams.label"));

            showTeamsItem.setState(showTeams());

            if (enableMnemonics)
                showTeamsItem.setMnemonic(i18n.getCharProperty("mainMenu.view.showTeams.mnemonic", 'T'));
            showTeamsItem.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            JCheckBoxMenuItem src = (JCheckBoxMenuItem) e.getSource();
                            // Toggling teams goes through setTeamsEnabled, which also changes the
                            // team menu items, the toolbar buttons and the explorer's map option.
                            setTeamsEnabled(src.getState());
                        }
                    });

            viewMenu.add(showTeamsItem);


            // View -> Show ToolBar
            showToolBarItem = new JCheckBoxMenuItem(i18n.getStringProperty("mainMenu.view.showToolBar.label"));
            showToolBarItem.setState(showToolBar());

            if (enableMnemonics)
                showToolBarItem.setMnemonic(i18n.getCharProperty("mainMenu.view.showToolBar.mnemonic", 'S'));
            showToolBarItem.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            JCheckBoxMenuItem src = (JCheckBoxMenuItem) e.getSource();
                            setShowToolBar(src.getState());
                        }
                    });

            viewMenu.add(showToolBarItem);


            // Only in debug mode. This item stores the Java-fields preference and then refreshes
            // visibility itself, since setShowJava only stores the value.
            if (debugMode) {
                // View -> Show Java (debug only)
                JCheckBoxMenuItem javaItem = new JCheckBoxMenuItem("Java Fields (testing)");

                javaItem.setState(showJava());
                javaItem.addActionListener(
                        new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                JCheckBoxMenuItem src = (JCheckBoxMenuItem) e.getSource();
                                setShowJava(src.getState());
                                RefUpdater.refreshVisibility(project);
                            }
                        });
                viewMenu.add(javaItem);

            }

            menuBar.add(viewMenu);
        }


        ////////////////////////////////
        //
        // Element Menu
        //
        ////////////////////////////////

        elementMenu = new JMenu(i18n.getStringProperty("mainMenu.element.label"));

        if (enableMnemonics)
        { elementMenu.setMnemonic(i18n.getCharProperty("mainMenu.element.mnemonic", 'n')); }


        // Element -> Add -> DesignView

        mi = new JMenuItem(i18n.getStringProperty("mainMenu.element.addDesignView.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.element.addDesignView.mnemonic", 's')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addDesignView.keyevent", KeyEvent.VK_A),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addDesignView.mask", Event.CTRL_MASK | Event.ALT_MASK)));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // addElement turns "DesignView" into the type
                        // aos.jack.ed.analyst.DesignView; every other kind becomes aos.jack.ed
                        // followed by the kind.
                        addElement("DesignView");
                    }
                });
        elementMenu.add(mi);

        elementMenu.addSeparator();

        // Element -> Add -> Agent
        addAgentItem = new JMenuItem(i18n.getStringProperty("mainMenu.element.addAgent.label"));

        if (enableMnemonics)
        { addAgentItem.setMnemonic(i18n.getCharProperty("mainMenu.element.addAgent.mnemonic", 'A')); }
        addAgentItem.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addAgent.keyevent", KeyEvent.VK_A),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addAgent.mask", Event.CTRL_MASK | Event.ALT_MASK)));
        addAgentItem.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("Agent");
                    }
                });

        elementMenu.add(addAgentItem);

        // First enable state for Add Agent, using the same rule as setTeamsEnabled and
        // updateTeamButtons.
        if (showTeams()) {
            addAgentItem.setEnabled(teamsShowAgent());
        } else {
            addAgentItem.setEnabled(true);
        }

        // Element -> Add -> Capability
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.element.addCapability.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.element.addCapability.mnemonic", 'C')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addCapability.keyevent", KeyEvent.VK_C),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addCapability.mask", Event.CTRL_MASK | Event.ALT_MASK)));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("Capability");
                    }
                });
        elementMenu.add(mi);


        // Element -> Add -> Plan
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.element.addPlan.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.element.addPlan.mnemonic", 'P')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addPlan.keyevent", KeyEvent.VK_P),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addPlan.mask", Event.CTRL_MASK | Event.ALT_MASK)));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("Plan");
                    }
                });
        elementMenu.add(mi);


        // Element -> Add -> Event
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.element.addEvent.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.element.addEvent.mnemonic", 'E')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addEvent.keyevent", KeyEvent.VK_E),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addEvent.mask", Event.CTRL_MASK | Event.ALT_MASK)));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("Event");
                    }
                });
        elementMenu.add(mi);


        // Element -> Add -> Team
        addTeamItem = new JMenuItem(i18n.getStringProperty("mainMenu.element.addTeam.label"));

        if (enableMnemonics)
        { addTeamItem.setMnemonic(i18n.getCharProperty("mainMenu.element.addTeam.mnemonic", 'T')); }
        addTeamItem.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addTeam.keyevent", KeyEvent.VK_T),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addTeam.mask", Event.CTRL_MASK | Event.ALT_MASK | Event.SHIFT_MASK)));
        addTeamItem.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("Team");
                    }
                });
        elementMenu.add(addTeamItem);
        // Each team-only item starts enabled only when teams are shown; setTeamsEnabled changes
        // them later.
        addTeamItem.setEnabled(showTeams());


        // Element -> Add -> Team Plan
        addTeamPlanItem = new JMenuItem(i18n.getStringProperty("mainMenu.element.addTeamPlan.label"));

        if (enableMnemonics)
        { addTeamPlanItem.setMnemonic(i18n.getCharProperty("mainMenu.element.addTeamPlan.mnemonic", 'l')); }
        addTeamPlanItem.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addTeamPlan.keyevent", KeyEvent.VK_P),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addTeamPlan.mask", Event.CTRL_MASK | Event.ALT_MASK | Event.SHIFT_MASK)));
        addTeamPlanItem.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("TeamPlan");
                    }
                });
        elementMenu.add(addTeamPlanItem);
        addTeamPlanItem.setEnabled(showTeams());


        // Element -> Add -> Role
        addRoleItem = new JMenuItem(i18n.getStringProperty("mainMenu.element.addRole.label"));

        if (enableMnemonics)
        { addRoleItem.setMnemonic(i18n.getCharProperty("mainMenu.element.addRole.mnemonic", 'R')); }
        addRoleItem.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addRole.keyevent", KeyEvent.VK_R),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addRole.mask", Event.CTRL_MASK | Event.ALT_MASK | Event.SHIFT_MASK)));
        addRoleItem.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("Role");
                    }
                });
        elementMenu.add(addRoleItem);
        addRoleItem.setEnabled(showTeams());


        // Element -> Add -> Named Role
        addNamedRoleItem = new JMenuItem(i18n.getStringProperty("mainMenu.element.addNamedRole.label"));

        if (enableMnemonics)
        { addNamedRoleItem.setMnemonic(i18n.getCharProperty("mainMenu.element.addNamedRole.mnemonic", 'a')); }
        addNamedRoleItem.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addNamedRole.keyevent", KeyEvent.VK_R),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addNamedRole.mask", Event.CTRL_MASK | Event.ALT_MASK | Event.SHIFT_MASK)));
        addNamedRoleItem.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("NamedRole");
                    }
                });
        elementMenu.add(addNamedRoleItem);
        addNamedRoleItem.setEnabled(showTeams());


        // Element -> Add -> Named Data
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.element.addNamedData.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.element.addNamedData.mnemonic", 'N')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addNamedData.keyevent", KeyEvent.VK_N),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addNamedData.mask", Event.CTRL_MASK | Event.ALT_MASK)));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("NamedData");
                    }
                });
        elementMenu.add(mi);


        elementMenu.addSeparator();


        // Element -> Add -> DataBase
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.element.addDatabase.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.element.addDatabase.mnemonic", 'B')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addDatabase.keyevent", KeyEvent.VK_B),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addDatabase.mask", Event.CTRL_MASK | Event.ALT_MASK)));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("Database");
                    }
                });
        elementMenu.add(mi);


        // Element -> Add -> View
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.element.addView.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.element.addView.mnemonic", 'V')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addView.keyevent", KeyEvent.VK_V),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addView.mask", Event.CTRL_MASK | Event.ALT_MASK)));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("View");
                    }
                });
        elementMenu.add(mi);


        // Element -> Add -> Team Data
        addTeamDataItem = new JMenuItem(i18n.getStringProperty("mainMenu.element.addTeamData.label"));

        if (enableMnemonics)
        { addTeamDataItem.setMnemonic(i18n.getCharProperty("mainMenu.element.addTeamData.mnemonic", 'D')); }
        addTeamDataItem.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addTeamData.keyevent", KeyEvent.VK_D),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addTeamData.mask", Event.CTRL_MASK | Event.ALT_MASK | Event.SHIFT_MASK)));
        addTeamDataItem.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("TeamData");
                    }
                });
        elementMenu.add(addTeamDataItem);
        addTeamDataItem.setEnabled(showTeams());


        // Element -> Add -> External Class
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.element.addExtClass.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.element.addExtClass.mnemonic", 'x')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.element.addExtClass.keyevent", KeyEvent.VK_X),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.element.addExtClass.mask", Event.CTRL_MASK | Event.ALT_MASK)));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        addElement("ExtClass");
                    }
                });
        elementMenu.add(mi);

        menuBar.add(elementMenu);


        ////////////////////////////////
        //
        // Debug Menu
        //
        ////////////////////////////////

        if (debugMenuEnabled) {
            // The Debug menu exists only when debugMenuEnabled is set, which -dt, -xA and -xD turn
            // on.
            debugMenu = new JMenu(i18n.getStringProperty("mainMenu.debug.label"));
            if (enableMnemonics)
                debugMenu.setMnemonic(
                        i18n.getCharProperty("mainMenu.debug.mnemonic", 'D'));

            // Debug -> Name Server

            mi = new JMenuItem(i18n.getStringProperty("mainMenu.debug.nameserver.label"));

            if (enableMnemonics)
                mi.setMnemonic(i18n.getCharProperty("mainMenu.debug.nameserver.mnemonic", 'N'));
            mi.setAccelerator(KeyStroke.getKeyStroke(
                    platformI18n.getStaticIntFieldProperty(
                            "java.awt.event.KeyEvent", "mainMenu.debug.nameserver.keyevent", KeyEvent.VK_P),
                    platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.debug.nameserver.mask", Event.ALT_MASK | Event.SHIFT_MASK)));

            mi.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            new ConnectDialog().showConnectAddress(
                                    JackEd.parentFrame());
                        }
                    });
            debugMenu.add(mi);


            // Debug -> Connect
            mi = new JMenuItem(i18n.getStringProperty("mainMenu.debug.connect.label"));

            if (enableMnemonics)
                mi.setMnemonic(i18n.getCharProperty("mainMenu.debug.connect.mnemonic", 'C'));
            mi.setAccelerator(KeyStroke.getKeyStroke(
                    platformI18n.getStaticIntFieldProperty(
                            "java.awt.event.KeyEvent", "mainMenu.debug.connect.keyevent", KeyEvent.VK_P),
                    platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.debug.connect.mask", Event.ALT_MASK | Event.SHIFT_MASK)));

            mi.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            // A null name from the popup means the user cancelled, and nothing
                            // connects. Otherwise the server object name comes from
                            // JDE.nameserverObjectName, with a built-in default.
                            String name = Portal.connectPopup(
                                    JackEd.parentFrame());

                            if (name != null)
                                connectDebugger(name,
                                        Properties.getStringProperty(
                                                "JDE.nameserverObjectName", "jack-jdwp"));
                        }
                    }
            );
            debugMenu.add(mi);


            // The design tracing items appear only if design tracing is still on after both the
            // flags and the class check in run.
            if (designTracing) {
                debugMenu.addSeparator();

                // Debug -> Designs
                mi = new JMenuItem(
                        i18n.getStringProperty("mainMenu.debug.designs.label"));
                if (enableMnemonics)
                    mi.setMnemonic(i18n.getCharProperty("mainMenu.debug.designs.mnemonic", 'D'));
                mi.setAccelerator(KeyStroke.getKeyStroke(
                        platformI18n.getStaticIntFieldProperty(
                                "java.awt.event.KeyEvent", "mainMenu.debug.designs.keyevent", KeyEvent.VK_D),
                        platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.debug.designs.mask", Event.ALT_MASK | Event.SHIFT_MASK)));
                mi.addActionListener(
                        new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {

                                // Without JDE.DesignTrace.ConfigFile the setup dialog gets a null
                                // file.
                                File f = null;
                                String path = Properties.getStringProperty("JDE.DesignTrace.ConfigFile", null);

                                if (path != null) {
                                    f = new File(path);
                                }
                                DesignTracingSetupDialog.getInstance().showDialog(null, f);
                            }
                        }
                );
                debugMenu.add(mi);


                // Debug -> Design Trace Controller
                mi = new JMenuItem(i18n.getStringProperty("mainMenu.debug.designTraceController.label"));
                if (enableMnemonics)
                    mi.setMnemonic(i18n.getCharProperty(
                            "mainMenu.debug.designTraceController.mnemonic", 'T'));
                mi.setAccelerator(KeyStroke.getKeyStroke(
                        platformI18n.getStaticIntFieldProperty(
                                "java.awt.event.KeyEvent",
                                "mainMenu.debug.designTraceController.keyevent", KeyEvent.VK_D),
                        platformI18n.getStaticIntFieldProperty(
                                "java.awt.Event",
                                "mainMenu.debug.designTraceController.mask", Event.ALT_MASK | Event.SHIFT_MASK)));
                mi.addActionListener(
                        new ActionListener()
                        {
                            public void actionPerformed(ActionEvent e)
                            {
                                DesignTracingController.getInstance().show();
                            }
                        }
                );
                debugMenu.add(mi);
            }

            // Debug -> Ping
            debugMenu.addSeparator();
            mi = new JMenuItem(i18n.getStringProperty("mainMenu.debug.ping.label"));

            if (enableMnemonics)
                mi.setMnemonic(i18n.getCharProperty("mainMenu.debug.ping.mnemonic", 'P'));
            mi.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            new ConnectDialog().showPingAgent(
                                    JackEd.parentFrame());
                        }
                    });
            debugMenu.add(mi);

            menuBar.add(debugMenu);

        }

        ////////////////////////////////
        //
        // Tools Menu
        //
        ////////////////////////////////

        toolsMenu = new JMenu(i18n.getStringProperty("mainMenu.tools.label"));

        if (enableMnemonics)
        { toolsMenu.setMnemonic(i18n.getCharProperty("mainMenu.tools.mnemonic", 'T')); }


        // Tools -> Compiler
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.tools.compiler.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.tools.compiler.mnemonic", 'C')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.toolsw.compiler.keyevent", KeyEvent.VK_C),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.tools.compiler.mask", Event.CTRL_MASK | Event.SHIFT_MASK)));


        // The same compileListener instance also serves the toolbar's compile button.
        mi.addActionListener(compileListener);

        toolsMenu.add(mi);


        // Tools -> Design
        if (designEnabled) {
            mi = new JMenuItem(i18n.getStringProperty("mainMenu.tools.design.label"));

            if (enableMnemonics)
                mi.setMnemonic(i18n.getCharProperty("mainMenu.tools.design.mnemonic", 'D'));
            mi.setAccelerator(KeyStroke.getKeyStroke(
                    platformI18n.getStaticIntFieldProperty(
                            "java.awt.event.KeyEvent", "mainMenu.tools.design.keyevent", KeyEvent.VK_D),
                    platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.tools.design.mask", Event.CTRL_MASK | Event.SHIFT_MASK)));
            mi.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            DesignEditorPanel.showPalette(true);
                        }
                    });
            toolsMenu.add(mi);

        }


        // Tools -> Plan Editor
        if (planEditorEnabled || teamPlanEditorEnabled) {
            // One item serves both plan editors and appears if either one is enabled.
            mi = new JMenuItem(i18n.getStringProperty("mainMenu.tools.planEditor.label"));

            if (enableMnemonics)
                mi.setMnemonic(i18n.getCharProperty("mainMenu.tools.planEditor.mnemonic", 'P'));
            mi.setAccelerator(KeyStroke.getKeyStroke(
                    platformI18n.getStaticIntFieldProperty(
                            "java.awt.event.KeyEvent", "mainMenu.tools.planEditor.keyevent", KeyEvent.VK_E),
                    platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.tools.planEditor.mask", Event.CTRL_MASK | Event.SHIFT_MASK)));
            mi.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            PlanGraphEditorHost.showPalette(true);
                        }
                    });
            toolsMenu.add(mi);
        }


        // Tools -> Errors
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.tools.errorLog.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.tools.errorLog.mnemonic", 'E')); }
        mi.setAccelerator(KeyStroke.getKeyStroke(
                platformI18n.getStaticIntFieldProperty(
                        "java.awt.event.KeyEvent", "mainMenu.tools.errorLog.keyevent", KeyEvent.VK_R),
                platformI18n.getStaticIntFieldProperty("java.awt.Event", "mainMenu.tools.errorLog.mask", Event.CTRL_MASK | Event.SHIFT_MASK)));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        errorLog.showWindow();
                    }
                });
        toolsMenu.add(mi);

	// Preferences is in the menu only without native menus; the toolbar's options button calls the
	// same preferencesHandler in both cases.
	if ( !enableNativeMenu )	{
	
        	// Tools -> Preferences
        	toolsMenu.addSeparator();
		
        	mi = new JMenuItem(i18n.getStringProperty("mainMenu.tools.preferences.label"));

        	if ( enableMnemonics )
            		mi.setMnemonic(i18n.getCharProperty("mainMenu.tools.preferences.mnemonic", 'f'));
        	
		mi.addActionListener(
                	new ActionListener() {
                		public void actionPerformed(ActionEvent e) {
                    			preferencesHandler();
                		}
                	}
        	);
        	
        	toolsMenu.add(mi);
	}
	
        menuBar.add(toolsMenu);


        // The desktop supplies its own menu, placed between Tools and Help.
        menuBar.add(desktop.getMenu());


        ////////////////////////////////
        //
        // Help Menu
        //
        ////////////////////////////////

        helpMenu = new JMenu(i18n.getStringProperty("mainMenu.help.label"));

        if (enableMnemonics)
        { helpMenu.setMnemonic(i18n.getCharProperty("mainMenu.help.mnemonic", 'H')); }


        // Help -> Documentation
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.help.help.label"));
        if (enableMnemonics)
            mi.setMnemonic(i18n.getCharProperty("mainMenu.help.help.mnemonic", 'D'));
        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // Local pages are used only when the static initializer found the help
                        // page beside the jar; otherwise the web help address is opened. The FAQ
                        // item below makes the same choice.
                        if (!docsFound()) {
                            openUrl(HELP_URL);
                        } else {
                            openUrl(docPath() + JACK_HELP_PAGE);
                        }
                    }
                });
        helpMenu.add(mi);


        // Help -> FAQ
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.help.faq.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.help.faq.mnemonic", 'F')); }

        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        if (!docsFound()) {
                            openUrl(AOS_FAQ_URL);
                        } else {
                            openUrl(docPath() + FAQ_PAGE);
                        }
                    }
                });
        helpMenu.add(mi);


        // Help -> Home page
        mi = new JMenuItem(i18n.getStringProperty("mainMenu.help.aos.label"));

        if (enableMnemonics)
        { mi.setMnemonic(i18n.getCharProperty("mainMenu.help.aos.mnemonic", 'S')); }

        mi.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        openUrl(AOS_URL);
                    }
                });
        helpMenu.add(mi);


        // Help -> Examples

        helpMenu.addSeparator();
        JMenu submenu;

        submenu = new JMenu(i18n.getStringProperty("mainMenu.help.examples.label"));

        if (enableMnemonics)
        { submenu.setMnemonic(i18n.getCharProperty("mainMenu.help.examples.mnemonic", 'E')); }

        // Each entry in the help examples archive becomes an item; in debug mode the second
        // archive's entries follow, labelled with the prefix "old ".
        addExamples(submenu, HELP_EXAMPLES_ZIP, "");

        if (debugMode)
            addExamples(submenu, GCODE_EXAMPLES_ZIP, "old ");

        helpMenu.add(submenu);


	// About is added to the menu only without native menus, like Exit and Preferences.
	if ( !enableNativeMenu ) {

        	// Help -> About
        	helpMenu.addSeparator();
        	mi = new JMenuItem(i18n.getStringProperty("mainMenu.help.about.label"));

        	if (enableMnemonics)
        		mi.setMnemonic(i18n.getCharProperty("mainMenu.help.about.mnemonic", 'A'));
        	mi.addActionListener(
        		new ActionListener() {
                		public void actionPerformed(ActionEvent e) {
                    			aboutHandler();
                		}
            		}
        	);
        	
        	helpMenu.add(mi);
	}


        menuBar.add(helpMenu);

	// The menu bar gets a raised border unless the platform resources turn it off.
	if (platformI18n.getBooleanProperty("mainMenu.raiseMenuBar", true))
	menuBar.setBorder(new BevelBorder(BevelBorder.RAISED));
        mainFrame.setJMenuBar(menuBar);
    }


    public void initLayout()
    {
    }


    /**
     * Create the tool bar.
     */
    public void createToolBar(MainFrame mainFrame)
    {

	// Create the tool bar
	if ( toolBar != null ) 	
            return;

        // The check above returns when a toolbar already exists, so a second call keeps the first
        // toolbar and its button references.
        JackEd.toolBar = new JToolBar() ;
        Icon icon = null;
        JButton button = null;

        // Tool Bar -> Create New File

        icon = IconCache.findIcon(
                ICON_DIR + "New.gif");
        button = new JButton(icon);
        Utils.setCorrectMarginSize(button);
        button.setToolTipText(i18n.getStringProperty("mainMenu.file.new.label"));
        button.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        newProject();
                    }
                });
        toolBar.add(button) ;

        // Tool Bar -> Open Existing File

        icon = IconCache.findIcon(
                ICON_DIR + "OpenDoc.gif");
        button = new JButton(icon);
        Utils.setCorrectMarginSize(button);
        button.setToolTipText(i18n.getStringProperty("mainMenu.file.open.label"));
        button.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        openProjectDialog();
                    }
                });
        toolBar.add(button) ;


        // Tool Bar -> Save Components

        icon = IconCache.findIcon(
                ICON_DIR + "Save.gif");
        button = new JButton(icon);
        Utils.setCorrectMarginSize(button);
        button.setToolTipText(i18n.getStringProperty("mainMenu.file.save.label"));
        button.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        // The toolbar's Save, Update and Generate buttons act like their File menu
                        // items, including the checks for a missing project.
                        saveProject(true);
                    }
                });
        toolBar.add(button) ;

        Utils.addSeparator(toolBar) ;

        // Tool Bar -> Update Objects

        icon = IconCache.findIcon(ICON_DIR + "Plus.gif");
        button = new JButton(icon);
        Utils.setCorrectMarginSize(button);
        button.setToolTipText(i18n.getStringProperty("mainMenu.file.update.label"));
        button.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        if (project == null)
                            return;
                        project.generateJava(dialogs, true);
                    }
                });
        toolBar.add(button);

        // Button -> Generate Objects

        icon = IconCache.findIcon(ICON_DIR + "PlusPlus.gif");
        button = new JButton(icon);
        Utils.setCorrectMarginSize(button);
        button.setToolTipText(i18n.getStringProperty("mainMenu.file.generate.label"));
        button.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        if (project == null)
                            return;
                        project.generate(dialogs, true);
                    }
                });
        toolBar.add(button) ;

        Utils.addSeparator(toolBar) ;

        // Tool Bar -> EDIT -> CUT MENU OPTION

        icon = IconCache.findIcon(ICON_DIR + CUT_ICON);
        button = new JButton(icon);
        Utils.setCorrectMarginSize(button);
        button.setToolTipText(i18n.getStringProperty("mainMenu.edit.cut.label"));
        // The Cut, Copy and Paste buttons share the action objects used by the Edit menu.
        button.addActionListener(cutAction);
        toolBar.add(button);

        // Tool Bar -> EDIT -> COPY MENU OPTION

        icon = IconCache.findIcon(ICON_DIR + COPY_ICON);
        button = new JButton(icon);
        Utils.setCorrectMarginSize(button);
        button.setToolTipText(i18n.getStringProperty("mainMenu.edit.copy.label"));
        button.addActionListener(copyAction);
        toolBar.add(button) ;

        // Tool Bar -> EDIT -> PASTE MENU OPTION

        icon = IconCache.findIcon(ICON_DIR + PASTE_ICON);
        button = new JButton(icon);
        Utils.setCorrectMarginSize(button);
        button.setToolTipText(i18n.getStringProperty("mainMenu.edit.paste.label"));
        button.addActionListener(pasteAction);
        toolBar.add(button) ;

        Utils.addSeparator(toolBar) ;

        // Tool Bar -> add element buttons: kind, icon, group

        Object[][] buttonInfo = {
            {"DesignView", "AddDesign.gif", null},
            {"Agent", "AddAgent.gif", "agent"},
            {"Capability", "AddCapability.gif", null},
            {"Plan", "AddPlan.gif", null},
            {"Event", "AddEvent.gif", null},
            {"Team", "AddTeam.gif", "team"},
            {"TeamPlan", "AddTeamPlan.gif", "team"},
            {"Role", "AddRole.gif", "team"},
            {"NamedRole", "AddNamedRole.gif", "team"},
            {"NamedData", "AddNamedData.gif", null},
            {"Database", "AddDatabase.gif", null},
            {"View", "AddView.gif", null},
            {"TeamData", "AddTeamData.gif", "team"},
            {"ExtClass", "AddExtClass.gif", null}
        };

        // Each table row gives the kind passed to addElement, the icon file and a group. The
        // tooltip key is built from the kind: "TeamPlan" gives mainMenu.element.addTeamPlan.label,
        // the same key as its menu item, and its "team" group puts the button into teamButtons.
        for (int i = 0; i < buttonInfo.length; i++) {

            // The kind is copied into a final local so each button's listener keeps its own value.
            final String kind = (String) buttonInfo[i][0];
            icon = IconCache.findIcon(ICON_DIR + (String) buttonInfo[i][1]);
            button = new JButton(icon);
            Utils.setCorrectMarginSize(button);
            button.setToolTipText(i18n.getStringProperty("mainMenu.element.add" + kind + ".label"));
            button.addActionListener(
                    new ActionListener()
                    {
                        public void actionPerformed(ActionEvent ae)
                        {
                            addElement(kind);
                        }
                    });
            String kindfield = (String) buttonInfo[i][2];

            // Rows with no group are not tracked, so their enabled state is never changed here;
            // only the "agent" and "team" rows are.
            if (kindfield != null) {
                if (kindfield.equals("agent"))
                    agentButton = button;
                else if (kindfield.equals("team"))
                    teamButtons.add(button);
            }
            toolBar.add(button);
        }

        // Must run after the loop, because it dereferences agentButton, which only the "agent" row
        // sets.
        updateTeamButtons();

        Utils.addSeparator(toolBar);

        // Tool Bar -> OPTIONS

        icon = IconCache.findIcon(ICON_DIR + "Options.gif");
        button = new JButton(icon);
        Utils.setCorrectMarginSize(button);
        button.setToolTipText(i18n.getStringProperty("mainMenu.tools.preferences.label"));
        button.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        preferencesHandler();
                    }
                });
        toolBar.add(button);

        // Tool Bar -> COMPILER

        icon = IconCache.findIcon(ICON_DIR + "Compile.gif");
        button = new JButton(icon);
        Utils.setCorrectMarginSize(button);
        button.setToolTipText(i18n.getStringProperty("mainMenu.tools.compiler.label"));
        button.addActionListener( compileListener );
        toolBar.add(button);

        // Tool Bar -> ERROR LOG

        icon = IconCache.findIcon(ICON_DIR + "Caution.gif");
        button = new JButton(icon);
        Utils.setCorrectMarginSize(button);
        button.setToolTipText(i18n.getStringProperty("mainMenu.tools.errorLog.label"));
        button.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        errorLog.showWindow();
                    }
                });
        toolBar.add(button);

        Utils.addSeparator(toolBar);

        // The glue pushes the view toggles and the home button toward the far end of the toolbar.
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(Box.createVerticalGlue());

        // view -> packages
        icon = IconCache.findIcon(ICON_DIR + "Package.gif");
        packagesButton = new JToggleButton(icon);
        Utils.setCorrectMarginSize(packagesButton);
        // Each toggle starts from the stored preference and calls the same setter as its View menu
        // item.
        packagesButton.setSelected(showPackages());
        packagesButton.setToolTipText(
                i18n.getStringProperty("toolBar.view.showPackages.label"));
        packagesButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        JToggleButton src = (JToggleButton) e.getSource();
                        setShowPackages(src.isSelected());
                    }
                });

        toolBar.add(packagesButton);


        // View -> Documentation
        icon = IconCache.findIcon(ICON_DIR + "Draw.gif");
        docsButton = new JToggleButton(icon);
        Utils.setCorrectMarginSize(docsButton);
        docsButton.setSelected(showDocumentation());
        docsButton.setToolTipText(
                i18n.getStringProperty("toolBar.view.showDocumentation.label"));
        docsButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        JToggleButton src = (JToggleButton) e.getSource();
                        setShowDocumentation(src.isSelected());
                    }
                });

        toolBar.add(docsButton);


        // View -> Show Teams
        icon = IconCache.findIcon(ICON_DIR + "Users.gif");
        teamsButton = new JToggleButton(icon);
        Utils.setCorrectMarginSize(teamsButton);
        teamsButton.setSelected(showTeams());
        teamsButton.setToolTipText(
                i18n.getStringProperty("toolBar.view.showTeams.label"));
        teamsButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        JToggleButton src = (JToggleButton) e.getSource();
                        setTeamsEnabled(src.isSelected());
                    }
                });

        toolBar.add(teamsButton);

        Utils.addSeparator(toolBar);

        Utils.addSeparator(toolBar);

        // Tool Bar -> HOME PAGE

        icon = IconCache.findIcon(ICON_DIR + "AOS-logo-20px-high.gif");
        button = new JButton(icon);
        Utils.setCorrectMarginSize(button);
        button.setToolTipText(i18n.getStringProperty("mainMenu.help.aos.label"));
        button.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent ae)
                    {
                        openUrl(AOS_URL);
                    }
                });
        toolBar.add(button) ;

        // The toolbar is built hidden; run then shows it or not from the stored preference.
        toolBar.updateUI();
        toolBar.setVisible(false);

        // Placed at the top of the main panel.
        MainFrame.mainPanel.add(toolBar, BorderLayout.NORTH);

    }

    // Enables the team buttons and the agent button according to the team settings
    public void updateTeamButtons()
    {
        // For example, teams on with teamsShowAgent false leaves the team buttons enabled and the
        // agent button disabled; teams off disables the team buttons and enables the agent button
        // whatever teamsShowAgent says.
        boolean teams = showTeams();
        boolean agentOk = !teams || teamsShowAgent();
        JButton button = null;
        for (Enumeration e = teamButtons.elements();
             e.hasMoreElements();) {
            button = (JButton) e.nextElement();
            button.setEnabled(teams);
        }

        agentButton.setEnabled(agentOk);
    }

    public Base readProject(String nameOfFile)
    {
        // Returns null when the file cannot be opened. Otherwise it reads one object with
        // modification tracking held off, then restores the previous flag and closes the stream
        // even if reading throws. The object is returned without being installed as the project.
        InStream in = InStream.open(nameOfFile, frame_dict);

        if (in == null)
            return null;

        boolean saveInhibitSetModified;

        saveInhibitSetModified = inhibitSetModified;

        try {
            inhibitSetModified = true;
            return in.readObject();
        } finally {
            inhibitSetModified = saveInhibitSetModified;
            in.close();
        }
    }

    /**
     * Open the given project file, offering to create or locate it
     * when it cannot be opened.
     */
    public void openProject(String nameOfFile)
    {
        JackEd.setWaitCursor(true);

        // For example, "demo" becomes "demo.prj", while "Demo.PRJ" is kept as it is because the
        // check ignores case.
        if (!StringUtils.endsWithIgnoreCase(nameOfFile, ".prj")) {
            nameOfFile += ".prj";
        }

        InStream in = InStream.open(nameOfFile, frame_dict);

        if (in == null) {
            JackEd.setWaitCursor(false);

            // When the file cannot be opened, the user may create a new project at that path (1),
            // pick another file (2), or cancel. In every case this call returns afterwards.
            switch (EditorUtils.showPlatformDialogWithArg(
                    "info:unknown.project",
                    "*new locate ~cancel",
                    nameOfFile)) {
            case 1:
                createProject(new File(nameOfFile));
                break;
            case 2:
                openProjectDialog();
                break;
            default:
                break;
            }

            return;
        }

        // inhibit update for this setProject so we don't save a project
        // we haven't edited yet.
        Base obj = null;
        boolean saveInhibitSetModified;

        saveInhibitSetModified = inhibitSetModified;

        try {
            inhibitSetModified = true;
            obj = in.readObject();

            if (obj instanceof ProjectInfo) {
                ProjectInfo prj = (ProjectInfo) obj;
                // The stored directory is cleared and the load name set to the given path, then
                // replaced by the canonical path when that can be computed.
                prj.dir = null;
                prj.loadName = (new File(nameOfFile)).getPath();

                try {
                    prj.loadName = (new File(nameOfFile)).getCanonicalPath();
                } catch (Exception err) {
                    // do nothing!
                }

                // setProject may ask to close an existing project. Its initializeFromFile call
                // happens while modification tracking is still held off.
                setProject(prj, nameOfFile);
            } else {
                // Anything that is not an ProjectInfo is rejected with a bad-data popup. After that
                // the title is still updated and the method stops if no project is set.
                Utils.errorPopup(
                        parentFrame(),
                        i18n.getStringProperty("error.load.badData.title"),
                        StringUtils.splitString(
                                MessageFormat.format(
                                        i18n.getStringProperty(
                                                "error.load.badData.message"),
                                        new String[]{nameOfFile}
                                ),
                                "|"
                        ),
                        dismissLabel
                );
            }
        } finally {
            inhibitSetModified = saveInhibitSetModified;
            JackEd.setWaitCursor(false);
        }

        if (in != null) {
            in.close();
        }

        // The title is refreshed even when the file held something other than a project.
        updateTitle(project);

        if (project == null)
            return;

        // Set the enabled state of the menu items based on newly loaded project.
        //
        Vector agents = new Vector(),
                teams = new Vector();

        // Team detection stops at the first kind found, in the order Team, TeamPlan, TeamData,
        // Role. For example, a project with only roles still turns teams on.
        Aggregate containers = instance.project.topNodes;
        EditorUtils.collectTopLevelComponents(containers, "aos.jack.ed.Agent", agents);

        EditorUtils.collectTopLevelComponents(containers, "aos.jack.ed.Team", teams);

        if (teams.size() == 0) {
            EditorUtils.collectTopLevelComponents(
                    containers, "aos.jack.ed.TeamPlan", teams);
        }

        if (teams.size() == 0) {
            EditorUtils.collectTopLevelComponents(
                    containers, "aos.jack.ed.TeamData", teams);
        }

        if (teams.size() == 0) {
            EditorUtils.collectTopLevelComponents(
                    containers, "aos.jack.ed.Role", teams);
        }

        // Agents found turn the agent preference on; it is never turned off here, because the
        // current value is or-ed in.
        setTeamsShowAgent(teamsShowAgent() || (agents.size() > 0));

        // Team support is set purely from what the project contains, replacing the stored team
        // preference.
        setTeamsEnabled(teams.size() > 0);


        // open the project's instructions document, if it has one
        Text doc = null;

        // Only a project document labelled exactly " Instructions", leading space included, is
        // opened. The tree's first row is expanded, and the node on the second row is taken as
        // that document's node.
        if ((project.doc != null) &&
                (project.doc.lab != null) &&
                (project.doc.lab.equals(" Instructions"))) {
            project.tree.expandRow(0);
            doc = (Text) project.doc;
            DefaultNode node = (DefaultNode)
                    project.tree.getPathForRow(1).
                            getLastPathComponent();

            doc.handleOpen(mainWindow, node);
        }

        // The file checker runs only while the allow-edit preference is on; setAllowJackEdit
        // starts and stops it later.
        if (allowJackEdit()) {
            project.startChecker();
        }

        return;
    }


    public void updateTitle(ProjectInfo prj)
    {
        // Without a project the title is the fixed text with the licence text in brackets; with
        // one, the project name and a dash come first. The explorer is then told to update its own
        // title.
        String title = "JACK Development Environment [" + licenceText + "]";

        if (prj != null)
            title = prj.name + " - " + title;

        MainFrame.mainFrame.setTitle(title);

        if (explorer != null)
            explorer.updateTitle();
    }


    public boolean setProject(ProjectInfo proj, String proFile)
    {
        if (project != null) {
            // With a project open, the user confirms closing, and an answer of 0 keeps it.
            // tryClose may still refuse. Passing null for proj is how callers close the current
            // project; proFile is then not used.
            if (EditorUtils.showPlatformDialog(
                    "question:confirm.project.close.open",
                    "*close ~cancel") == 0) {
                return false;
            }

            if (!project.tryClose())
                return false;
        }

        // Reached only after any previous project has agreed to close. proFile is used only when a
        // new project is given.
        project = proj;

        if (project != null) {
            // The explorer is pointed at a new project here; it is given null only by
            // projectClosed.
            project.initializeFromFile(proFile);

            if (explorer != null)
                explorer.setProject(project);
        }

        return true;
    }


    /////////////////////////////////////////////////////////////////////
    //
    // Operations - Common file handling tasks.
    //
    /////////////////////////////////////////////////////////////////////

    public void newProject()
    {
        // The current project is closed first; if the user keeps it, no file chooser appears. A
        // cancelled chooser passes null, which createProject ignores.
        if ((project != null) && !setProject(null, "new project."))
            return;

        createProject(Utils.chooseFile(
                                    JackEd.mainWindow,
                                    i18n.getStringProperty(
                                            "fileChooser.new.action.text"),
                                    i18n.getStringProperty(
                                            "fileChooser.object.project.text"),
                                    ProjectInfo.projectFilter,
                                    null,
                                    i18n.getStringProperty(
                                            "fileChooser.new.project.defaultFile"),
                                    JFileChooser.FILES_ONLY
                            ));
    }


    /**
     * Create an empty project.
     */
    public void createProject(File file)
    {
        // A null file, such as one from a cancelled chooser, creates nothing.
        if (file == null)
            return;

        // make sure no projects are created over
        // the top of each other
        if ((project != null) && !setProject(null, "new project."))
            return;

        if (file != null) {
            String name = file.getName();
            if (StringUtils.endsWithIgnoreCase(name, ".prj"))
                name = name.substring(0, name.length() - 4);
            
            // Replace dangerous characters in name by underscore
            StringBuffer namebuf = new StringBuffer();            
            // The name is cleaned before use: ".prj" is dropped ignoring case, every character
            // other than a letter, digit, dot or hyphen becomes an underscore, and ".prj" is added
            // back. For example, "my proj!.prj" becomes "my_proj_.prj".
            for ( int cc=0; cc<name.length(); cc++ ) {
                char ch = name.charAt(cc);
                if ( !Character.isLetterOrDigit(ch) && ch!='.' && ch!='-' ) {
                    ch = '_';
                }
                namebuf.append(ch);
            }
            name = namebuf.toString();
            if ( !StringUtils.endsWithIgnoreCase(name, ".prj") )
                name += ".prj";            

            File pfile;
            // With no parent directory the project file is placed relative to the working
            // directory.
            if ( file.getParent()==null ) {
                pfile = new File(name);
            } else {
                pfile = new File(file.getParent(), name);
            }
            if ( pfile.exists() ) {
		// An existing file is overwritten only when the dialog returns YES_OPTION; any other
		// answer abandons creation before anything changes.
		int res = Utils.yesNoDialog(
                    JackEd.mainWindow,
                    i18n.getStringProperty("fileChooser.new.fileExists.title"),
                    StringUtils.splitString(
                            MessageFormat.format(
                                    i18n.getStringProperty("fileChooser.new.fileExists.message"),
                                    new String[] {name}
                            ),
                            "|"
                    ),
                    JOptionPane.CANCEL_OPTION,
                    i18n.getStringProperty("fileChooser.new.fileExists.cancel.button.label"),
                    i18n.getStringProperty("fileChooser.new.fileExists.overwrite.button.label")
                );
		if ( res!=JOptionPane.YES_OPTION )
                    return;
            }
            ProjectInfo newProj = new ProjectInfo();
            
            newProj.version = 52;
            // The new project starts with the default top-level nodes and with both modified flags
            // cleared before setProject loads its settings from the path.
            MainFrame.setDefaultTopNodes(newProj.topNodes);

            newProj.setModified(false);
            newProj.resetModified(false);
            setProject(newProj, pfile.getPath());
            // The generated-code folder comes from JDE.DefaultGCodeDir or the default pattern,
            // with %p filled from the name that setProject gave the project; for example, a
            // project named demo gets gcode_demo by default.
            newProj.save_sub = System.getProperty("JDE.DefaultGCodeDir",null);
            if ( newProj.save_sub==null )
                newProj.save_sub="gcode_%p";
            newProj.save_sub = StringUtils.replace("%p",newProj.name,newProj.save_sub);
            // Marked modified at the end, so the new project counts as unsaved.
            newProj.setModified(true);
            updateTitle(newProj);
            newProj.startChecker();
        }

    }


    public void openProjectDialog()
    {
        // Memory is logged before and after, in debug mode only. The current project is closed
        // first, and a cancelled chooser opens nothing.
        logMemory(" before loadProject");

        if ((project != null) && !setProject(null, "new project."))
            return;

        File file = Utils.chooseFile(
                                    JackEd.mainWindow,
                                    i18n.getStringProperty(
                                            "fileChooser.load.action.text"),
                                    i18n.getStringProperty(
                                            "fileChooser.object.project.text"),
                                    ProjectInfo.projectFilter,
                                    null,
                                    null,
                                    JFileChooser.FILES_ONLY
                            );

        if (file != null)
            openProject(file.getPath());

        logMemory("  after loadProject");
    }


    public void relocateProject()
    {
        // Without an open project an error popup is shown and nothing is moved or copied.
        if (project == null) {
            Utils.errorPopup(
                    parentFrame(),
                    i18n.getStringProperty("error.relocate.noProject.title"),
                    StringUtils.splitString(
                            i18n.getStringProperty(
                                    "error.relocate.noProject.message"),
                            "|"
                    ),
                    dismissLabel
            );
            return;
        }

        int response = EditorUtils.showPlatformDialog(
                "question:relocate.project",
                "*move copy ~cancel"
        );

        // 0 cancels. 2 copies the project into the chosen directory, and any other answer moves
        // it. Both ways save first with saveAll(true).
        if (response == 0)
            return;

        // A cancelled directory chooser stops here, after the move-or-copy question was already
        // answered.
        File dir = Utils.chooseDir(
                                  JackEd.mainWindow,
                                  i18n.getStringProperty("dirChooser.relocate.title"));

        if (dir == null)
            return;

        if (response == 2) {
            // Only the copy branch preloads project objects before saving; it then copies and
            // returns without removing old files.
            RefUpdater.preloadObjects(null, project);
            project.saveAll(true);
            project.copyTo(dir);
            return;
        }

        // Moving also runs removeOldJackFiles, the same step as File → Remove, before moveTo.
        project.saveAll(true);
        project.removeOldJackFiles();
        // moveTo comes last, after the project has been saved and its old generated files removed.
        project.moveTo(dir);
    }


    public boolean closeOtherFrames()
    {
        // External editors are checked first; if the user cancels there, no frame is closed.
        if (!checkExternalEditors())
            return false;

        JInternalFrame[] frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            // The project window and the explorer window are kept; of the others, only frames on
            // layer 5 are closed. A veto stops the loop with false, and frames already closed stay
            // closed. A project must be open, since its internal frame is read.
            if (frames[i] == project.internalFrame)
                continue;

            if (explorer != null)
                if (frames[i] == explorer.getInternalFrame())
                    continue;

            try {
                if (frames[i].getLayer() == 5) {
                    frames[i].setClosed(true);
                    frames[i].dispose();
                }
            } catch (PropertyVetoException e) {
                return false;
            }
        }

        return true;
    }

    public boolean canExit()
    {
        // Exit is blocked if the project refuses through saveOtherFiles. It is also blocked if any
        // internal frame whose first content component is an TextEditPanel reports 2 from oussNmbu().
        // Every frame's content pane must hold at least one component.
        if ((project != null) && !project.saveOtherFiles())
            return false;

        JInternalFrame[] frames = desktop.getAllFrames();
        for (int i = 0; i < frames.length; i++) {
            // Frames are checked in desktop order and the first editor that refuses stops the
            // exit; frames holding other content are not asked.
            Component cc = frames[i].getContentPane().getComponent(0);
            if (cc instanceof TextEditPanel) {
                if (((TextEditPanel)cc).confirmClose()==2)
                    return false;
            }
        }

        return true;
    }

    public void logMemory(String when)
    {
        if (debugMode) {
            // Prints free and total heap in bytes as reported by Runtime, only in debug mode.
            Runtime rt = Runtime.getRuntime();
            System.err.println("debugMode: " + when + ": " +
                    "freeMemory() => " + rt.freeMemory() + "/" +
                    rt.totalMemory());
        }
    }

    /**
     * A project has closed, therefore we need to
     * ensure that references to the projects are
     * also removed
     */
    public void projectClosed()
    {
        // stopChecker runs before the reference is dropped; the explorer is then given null.
        if (project != null)
            project.stopChecker();

        project = null;

        if (explorer != null)
            explorer.setProject(project);
        // The title goes back to the form without a project name.
        updateTitle(null);
        logMemory("after projectClosed");
    }

    //
    // Zip file examples manipulation
    //
    public void loadExample(String zipPath, String example)
    {
        // Any open project must close first, or the example is not loaded.
        if ((project != null) && !setProject(null, "new project."))
            return;

        ZipInputStream in = null;

        String exDir;
        boolean found = false;

        // The example argument is a zip entry name, and its last four characters are dropped to
        // name the folder; for example, entry "demo.abc" gives folder "demo".
        exDir = example.substring(0, example.length() - 4);
        ZipEntry entry;

        try {
            in = new ZipInputStream(PathEntry.open(zipPath));

            // The search leaves the stream open and positioned on the matching entry; that same
            // stream is later handed to ZipUtils.unzipAll.
            for (; (entry = in.getNextEntry()) != null;)

                if (entry.getName().equals(example)) {
                    found = true;
                    break;
                }
        } catch (IOException e) {
            System.err.println(
                    "warning: " + zipPath + ": " + e
            );

            try {
                in.close();
            } catch (Exception e2) {
            }

            return;
        }

        if (found == false) {
            System.err.println(
                    "warning: " + zipPath + ": " + example + ": not found"
            );
            return;
        }

        // The chooser starts in the folder used last time, which is null on first use, and the
        // chosen folder is remembered in examplesDir.
        File exampleDir = Utils.chooseDir(
                                         JackEd.mainWindow,
                                         i18n.getStringProperty(
                                                 "fileChooser.load.example.title"
                                         ),
                                         examplesDir
                                 );

        if (exampleDir == null)
            return;

        examplesDir = exampleDir.getPath();

        // The example goes into a subfolder named after the entry, created if it is missing.
        String dirPath = examplesDir + File.separator + exDir;
        (new File(dirPath)).mkdirs();

        File ppathFile = new File(dirPath, exDir + ".prj");
        File gcodeFile = new File(dirPath, "gcode");

        boolean safe = true;

        // If the project file already exists, the user must choose overwrite (1). That answer also
        // skips the separate gcode folder question, which is asked only when the project file was
        // absent.
        if (ppathFile.exists()) {
            if (EditorUtils.showPlatformDialogWithArgs(
                    "warning:confirm.overwrite.otherfile",
                    "*overwrite ~cancel",
                    new String[]{ppathFile.getPath()}
            ) != 1)
                return;

            safe = false;
        }

        if (safe && gcodeFile.exists())
            if (EditorUtils.showPlatformDialogWithArg(
                    "error:gcodedir.already.exists",
                    "*overwrite ~cancel",
                    dirPath
            ) != 1)
                return;

        // Any exception while unpacking is shown in a dialog, and the project is not opened.
        try {
            ZipUtils.unzipAll(in, new File(dirPath));
            in.close();
        } catch (Exception e) {
            EditorUtils.showPlatformDialogWithArg(
                    "error:load.example.failure",
                    "*ok",
                    e + ""
            );
            return;
        }

        // The extracted project is opened through openProject like any other project file.
        openProject(ppathFile.getPath());
    }


    /////////////////////////////////////////////////////////////////////
    //
    // Operations - Some File Operations
    //
    /////////////////////////////////////////////////////////////////////

    public void closeProject()
    {
        // With no project an error popup is shown; otherwise the project's own tryClose decides.
        if (project == null) {
            Utils.errorPopup(
                    parentFrame(),
                    i18n.getStringProperty("error.close.noProject.title"),
                    StringUtils.splitString(i18n.getStringProperty(
                            "error.close.noProject.message"), "|"),
                    dismissLabel
            );

            return;
        }

        project.tryClose();
    }

	protected void saveProject(boolean hasRegenLock) {
	    // External edits are dealt with before the null-project check, so they are handled even
	    // with no project open. In load-on-write mode they are loaded without asking; otherwise
	    // the user is asked only when ExternalEditor.anyModified() is true.
	    if ( !Properties.getBooleanProperty("JDE.ExternalEditorLoadOnWrite",false) ) {
		    if(  ExternalEditor.anyModified() ) {
		    	loadExternalEditors();
	    	}
	    } else {
	    	 ExternalEditor.reloadModified();
	    }
	    if ( project==null ) return;
	    // hasRegenLock is forwarded to saveAll: Save passes true and the Save All key passes
	    // false. The title is refreshed afterwards.
	    project.saveAll(hasRegenLock);
	    updateTitle(project);
	}    	
    	
	protected boolean checkExternalEditors(){
		String msgTag;
		
		// The warning text depends on whether external editors detach; the load choice is offered
		// only when edits are not loaded on write.
		if (Properties.getBooleanProperty("JDE.ExternalEditorDetaches",false) )
			msgTag = "warning:possible.exit.external.editors";		
		else 
			msgTag = "warning:confirm.exit.external.editors";			
		
		if (ExternalEditor.hasEditors()){
			int res;
			if ( !Properties.getBooleanProperty("JDE.ExternalEditorLoadOnWrite",false) )
				res = EditorUtils.showPlatformDialog(msgTag, ".load ;ignore ~cancel");
			else 
				res = EditorUtils.showPlatformDialog(msgTag, ";ignore ~cancel");
			
			// An answer of -1 lets the caller go on without reloading, 1 reloads modified files
			// first, and any other answer, including cancel, stops the caller. Without external
			// editors the caller always goes on.
			switch (res) {
				case -1:
					return true;
				case 1:					
					 ExternalEditor.reloadModified();					
					return true;
				default:
					return false;
			}
		}
		else
			return true;
	}
	
	protected void loadExternalEditors(){
		// Only answer 1 reloads modified external edits; any other answer leaves them as they are.
		switch (EditorUtils.showPlatformDialog("warning:confirm.load.external.editors", ".load ;ignore")) {
			case 1:				
				ExternalEditor.reloadModified();				
				return;
			default:
				return;
		}
	}

    /////////////////////////////////////////////////////////////////////
    //
    // Operations - Some Service Methods
    //
    /////////////////////////////////////////////////////////////////////

    /**
     * Handle additional configuration information on the editor.property command
     * line file.
     *
     * @param conf The <b>Base</b> object to process, to extract the relevant
     *             configuration data.
     */
    protected void processOtherConfig(Base conf)
    {
        // registerTypeInfos ignores any object that is not a BAPI_TypeInfoMap, so other
        // configuration objects pass through with no effect.
        registerTypeInfos(conf);
    }


    /**
     * Register all the <b>BAPI_TypeInfo</b> objects in the passed object.
     */
    public static void registerTypeInfos(Base conf)
    {
        BAPI_TypeInfoMap map;

        // Anything other than a type map is ignored, and so is a map whose array is null.
        if (!(conf instanceof BAPI_TypeInfoMap))
            return;

        map = (BAPI_TypeInfoMap) conf;

        if (map.map == null)
            return;

        // Entries with a null type are skipped. A repeated type prints a warning and the later
        // entry wins, so of two entries for the same type the second stays in the table.
        for (int i = 0; i < map.map.length; i++) {
            if (map.map[i].type == null)
                continue;

            if (typeInfos.get(map.map[i].type) != null)
                System.err.println("Repeated typeinfo for " +
                        map.map[i].type);

            typeInfos.put(map.map[i].type, map.map[i]);
        }
    }


    /////////////////////////////////////////////////////////////////////
    //
    // Operations - implement ChildCreator
    //
    /////////////////////////////////////////////////////////////////////

    /**
     * Determine if it is ok to remove the given child.
     *
     * @param parent The parent of the child.
     * @param removed The child being removed.
     * @param node The node on which the action is occurring.
     * @param script True if this is in the context of a script.
     */
    public boolean rmChildOk(Object parent, Object removed, DefaultNode node,
                             boolean script)
    {
        // Returning true lets the removal go ahead; false cancels it.
        OtherFile textFile = null;

        // Only removals from an ContainerObject go through these checks. Other removals only get the
        // notification further down.
        if (parent instanceof ContainerObject) {
            if (removed instanceof OtherFile) {
                textFile = (OtherFile) removed;
                // setRemoving(true) is set up front and undone if deleteFile refuses the removal. A
                // text file with no filename is removed at once, with no modified flag and no
                // notification.
                textFile.setRemoving(true);

                if (textFile.filename == null)
                    return true;
            }

            // Data and roles are confirmed through deleteNamedType under the label Data or Role. They
            // send their own removal notice and return early, so the common notice is not sent for
            // them.
            if (removed instanceof NamedData) {
                if (!EditorUtils.deleteNamedType(
                        (NamedData) removed, "Data", script))
                    return false;
                // These branches dereference project, so removals from a container need an open
                // project.
                project.setModified(true);
                ((BaseClass) removed).
                        notifyChanged(ChangeNotification.removed(removed));
                return true;
            }

            if (removed instanceof NamedRole) {
                if (!EditorUtils.deleteNamedType(
                        (NamedRole) removed, "Role", script))
                    return false;
                project.setModified(true);
                ((BaseClass) removed).
                        notifyChanged(ChangeNotification.removed(removed));
                return true;
            }

            // Any other child removed from an ContainerObject must be a BAPI_Filename, or this cast
            // fails.
            if (!EditorUtils.deleteFile((BAPI_Filename) removed)) {
                if (textFile != null)
                    textFile.setRemoving(false);
                return false;
            }

            project.setModified(true);
        }

        // This notice is sent for any removed BAPI_Filename that is not a FileRef, including
        // removals from parents that are not containers.
        if (!(removed instanceof FileRef) &&
                removed instanceof BAPI_Filename) {
            ((BaseClass) removed).
                    notifyChanged(ChangeNotification.removed(removed));
        }

        // Memory is logged only in debug mode, after every removal that was allowed.
        logMemory("after removal");

        return true;
    }

    public void initChild(
        Object parent,
        Object child,
        DefaultNode node,
        boolean allowJava)
    {
        // Adding under a container marks the project modified; other parents do not.
        if (parent != null &&
                parent instanceof ContainerObject) {
            project.setModified(true);
        }

        // With a BaseClass parent, the parent's data is pointed at the project recursively and its
        // watchable fields are watched; otherwise only a BaseClass child gets its fields watched.
        if (parent != null &&
                parent instanceof BaseClass) {
            EditorUtils.setDataRecursively((BaseClass)parent,project);
            ((BaseClass)parent).watchWatchableFields();
        } else if ( child instanceof BaseClass ) {
            ((BaseClass) child).watchWatchableFields();
        }

        if (child instanceof BAPI_Filename) {
            BAPI_Filename f = (BAPI_Filename) child;

            // Every BAPI_Filename child is also treated as a NodeInfo, whose class name fills in a
            // missing type.
            NodeInfo ni = (NodeInfo) child;

            TextLine root_pkg = (TextLine) project.root_pkg;

            if (f.type == null)
                f.type = ni.getClassName();

            TextLine pkg = null;

            // The Java part, when present, gets a back reference to its file and supplies the
            // package used below.
            if (f.java != null) {
                pkg = (TextLine) f.java.pkg;
                f.java.bfn = f;
            }

            EditorUtils.setDataRecursively(f,project);

            // The package is filled before canonicalFilename runs, so a new file with an empty
            // package gets its filename from the root package.
            if (f.filename == null) {

                // an empty package takes the root package's name
                if (pkg != null) {
                    String pkgCheck = pkg.getValue();
                    if ((pkgCheck == null) || (pkgCheck.length() == 0)) {
                        pkg.setValueQuietly(root_pkg.getValue());
                    }
                }

                f.filename = EditorUtils.canonicalFilename(f);
            }

            // Only text files may keep a null filename without this warning.
            if (f.filename == null && !(f instanceof OtherFile)) {
                System.err.println(
                    "JackEd.initChild: filename=null: " + Support.ss(f)
                );
            }

            // Register the component with the project unless it is a
            // text file or a file reference.
            if (!(f instanceof OtherFile) &&
                !(f instanceof  FileRef) &&
                project.getLoadedBase(f) == null) {
                project.addFile(f);
            }

            // Clear the creation status flag, keeping the modified state
            if (f.getStatus(1)) {
                // setModifiedRecursively may change the modified flag, so the value from before the call is kept
                // and set again afterwards.
                boolean modNowDone = f.isModified();
                EditorUtils.setModifiedRecursively(f, false);

                if (modNowDone) {
                    f.setModified(true);
                }

                f.setStatus(1, false);
            }
        }

        logMemory("after creation");
    }

    /**
     * Decides whether creating this type goes through createChild's dialog. With
     * JDE.PopUpDialogOnNew false it never does; otherwise text files never do, named data and
     * roles always do, and other types do only when registered with a file extension.
     */
    public boolean isHandling(String type)
    {
        if (! Properties.getBooleanProperty("JDE.PopUpDialogOnNew", true))
            return false;

        if (type.equals("aos.jack.ed.OtherFile"))
            return false;

        if (type.equals("aos.jack.ed.NamedData"))
            return true;

        if (type.equals("aos.jack.ed.NamedRole"))
            return true;

        // An unregistered type, or one whose descriptor has no extension, is not handled.
        BAPI_TypeInfo info = typeInfo(type);

        if (info == null)
            return false;

        if (info.extension != null)
            return true;

        return false;
    }

    public Object createChild(
            BaseAggregate agg, DefaultNode node,
            String type, int offset, Base template)
    {
        // A non-null template must be a BAPI_Filename for this cast. The dialog returns null when
        // nothing is chosen, and creation is cancelled.
        BAPI_Filename baseData = (BAPI_Filename) template;

        BasicComponentDialog cdp =
                new BasicComponentDialog(
                        project,
                        type,
                        null,
                        "add.basic.component",
                        baseData);

        BAPI_Filename f =
                cdp.chooseObject(
                        parentFrame(),
                        baseData,
                        true);

        if (f == null)
            return null;

        f.setAllData(project);

        // Named data and roles are not returned as the chosen object: a fresh object is read from
        // a one-tag description, given the chosen package, name and documentation, and has
        // allowAutoEdit cleared.
        if (type.equals("aos.jack.ed.NamedData")) {
            NamedData data = (NamedData) JacobReader.read(
                    "<BAPI_NamedData>");

            data.setAllData(project);

            EditorUtils.updateNamedType(data,
                    f.java.pkg.val, f.name, f.doc.val);
            data.allowAutoEdit = false;
            return data;
        } else if (type.equals("aos.jack.ed.NamedRole")) {
            NamedRole role = (NamedRole)
                    JacobReader.read(
                            "<BAPI_NamedRole>");

            role.setAllData(project);

            EditorUtils.updateNamedType(role,
                    f.java.pkg.val, f.name, f.doc.val);
            role.allowAutoEdit = false;
            return role;
        } else if (type.equals("aos.jack.ed.ExtClass")) {
            // An external class gets its package prefixed with "-" once; for example "util.io"
            // becomes "-util.io", and "-util.io" is left as it is.
            ExtClass extClass = (ExtClass) f;
            TextLine ecpkg = (TextLine) extClass.java.pkg;
            extClass.java.bfn = extClass;
            if (! ecpkg.getValue().startsWith("-")) {
                ecpkg.setValue("-" + ecpkg.getValue());
            }
        }

        return f;
    }



    /////////////////////////////////////////////////////////////////////
    //
    // Operations - Main Exit Logic
    //
    /////////////////////////////////////////////////////////////////////

    public void attemptExit()
    {
        // A project that refuses to close stops the exit. Otherwise the window is disposed and
        // cached visual objects are released before the runner class is tried.
        if ((project != null) && !project.tryClose())
            return;
        dispose();

        CachedVisualObject.releaseAll() ;
        // If the runner class cannot be created for any reason, the process ends with status 0.
        // Only when it is created does the method go on to print its message and return.
        try {
            Class.forName("aos.runner.Runner").newInstance();
        } catch (Throwable e) {
            System.exit(0);
        }
	System.err.println( "exiting..." ) ;
    }

    /**
     * On Mac and Windows, default the output and error logs to files in
     * the user's home directory unless they are already set.
     */
    public static void setDebugOutputs()
    {
        // Only unset properties are filled, and only when the lower-cased OS name starts with "mac
        // os" or "win". For example, an unset output property becomes the home directory, a
        // separator and OUT_LOG_NAME.
        String out =  System.getProperty("debug.setOutput");
        String err =  System.getProperty("debug.setError");
        String os = System.getProperty("os.name").toLowerCase();
        
        if (out == null && (os.startsWith("mac os") || os.startsWith("win"))) {
            System.setProperty("debug.setOutput",
                               System.getProperty("user.home")
                               + File.separator
                               +  OUT_LOG_NAME);
        }

        if (err == null && (os.startsWith("mac os") || os.startsWith("win"))) {
            System.setProperty("debug.setError",
                               System.getProperty("user.home")
                               + File.separator
                               +  ERR_LOG_NAME);
        }
    }


    public void addExamples(JMenu submenu, final String zipPath, String prefix)
    {
        // add one menu item per example in the zip file
        ZipInputStream in = null;

        try {
            in = new ZipInputStream(PathEntry.open(zipPath));
            // Every entry in the archive becomes one menu item, in archive order.
            for (ZipEntry ze; (ze = in.getNextEntry()) != null;) {
                String label;

                label = ze.getName();
                // Labels drop the last four characters of the entry name and add the prefix; for
                // example, prefix "old " and entry "demo.abc" give "old demo".
                label = prefix + label.substring(0, label.length() - 4);

                JMenuItem mi = new JMenuItem(label);

                // The loop variable is not final, so each listener receives its entry name through
                // init and keeps it in its own field, then loads that example when chosen.
                mi.addActionListener(
                        new ActionListener() {
                            public void actionPerformed(ActionEvent e)
                            {
                                loadExample(zipPath, this.entry);
                            }

                            ActionListener
                                    init(String entry)
                            {
                                this.entry = entry;
                                return this;
                            }

                            private String entry;
                        }.init(ze.getName()));
                submenu.add(mi);
            }
        } catch (IOException e) {
            // An I/O failure prints a warning; items added before it stay in the menu.
            System.err.println(
                    "warning: " + zipPath + ": " + e
            );
        } finally {
            try {
                in.close();
            } catch (Exception e2) {
            }
        }
    }


    /////////////////////////////////////////////////////////////////////
    //
    // Operations - Debugging Stuff.
    //
    /////////////////////////////////////////////////////////////////////

    public static void connectDebugger(String nuName, String serverName)
    {
        DebugTreeNode pl;
        String str;

        // The portal is looked up by nuName, or by serverName when nuName is null or empty.
        str = (nuName != null && nuName.length() != 0) ?
                nuName : serverName;

        // One debugger window, made on the first call, serves every connection.
        if (JackEd.debugger == null)
            JackEd.debugger = new DebugTreeWindow(mainWindow);

        pl = DebugTreeWindow.findByPortal(str);

        // when already connected, offer to replace the connection
        if (pl != null && PropertyDialog.show(
                    JackEd.parentFrame(), i18n,
                    "warning:debug.alreadyConnected",
                    "*yes=new cancel",
                    str
            ) == 1) {
            // When a matching portal exists, answer 1 closes it and a new connection follows; any
            // other answer keeps the old portal and does not connect.
            DebugTreeWindow.closePortal(nuName);
            pl = null;
        }

        if (pl == null)
            JackEd.debugger.connect(nuName, serverName);
    }


    static public String typeForFile(String filename)
    {
        // A name not ending in .java returns the type of the first registered descriptor whose
        // extension it ends with. When several extensions match, Hashtable enumeration order
        // decides which one wins.
        if (!filename.endsWith(".java")) {
            for (Enumeration e = typeInfos.elements(); e.hasMoreElements();) {
                BAPI_TypeInfo ti = (BAPI_TypeInfo) e.nextElement();
                if (ti.extension != null && filename.endsWith(ti.extension)) {
                    return ti.type;
                }
            }
        }

        // .java names, and names matching no registered extension, are treated as external
        // classes.
        return "aos.jack.ed.ExtClass";
    }

    ////////////////////////////////////////////////
    //   MenuHandler Implementation
    ////////////////////////////////////////////////

    public boolean hasAboutHandler()
    {
	// All three has* methods return true, so any menu adaptor given this handler sees About,
	// Preferences and Quit as available.
	return true ;
    }
    
    public void aboutHandler()
    {
        // The about box is given this window.
        AboutBox.show(this); 
    }
    
    public boolean hasPreferencesHandler()
    {
	return true;
    }
    
    public void preferencesHandler()
    {
        // Preferences open under the usual dialog parent, whether reached from the menu, the
        // toolbar or the adaptor.
        PreferencesPanel.showPreferences(parentFrame()) ;
    }
    
    public boolean hasQuitHandler()
    {
	return true ;
    }
    
    public void quitHandler()
    {
	// The window close listener and the Exit item also come here, so both quit paths run
	// attemptExit.
	attemptExit();
    }

    public void traceSelection()
    {
        // The chooser lists design views of a new BAPI_ProjectInfo; the selection is only printed
        // to standard error.
        BAPI_Filename[] selected = ProjectFileChooser.chooseFiles(
                i18n.getStringProperty("fileChooser.trace.action.text", "Trace"),
                null,
                "aos.jack.ed.analyst.DesignView",
                new BAPI_ProjectInfo());

        System.err.println("Trace popup => " + Support.s(selected) + " l=" + selected.length);

        for (int i = 0; i < selected.length; i++) {
            System.err.println("TRACE " + Support.s(selected[i]));
        }
    }

    /**
     * Convert the components of the given project.
     */
    public static void convertProject(ProjectInfo prj)
    {
        // Project info entries are skipped. Named types for which isExternal holds get setExternal with
        // false and are marked modified. The project itself is marked modified only when fixOldRefs
        // reports a change for at least one file.
        RefUpdater.preloadObjects(null, prj);

        // Components are collected after the preload, so the loop sees every top-level component
        // of the project.
        Enumeration files = EditorUtils.topLevelComponentsIn(prj.topNodes, null);
        int changed = 0;

        while (files.hasMoreElements()) {
            BAPI_Filename bfn = (BAPI_Filename) files.nextElement();

            if (bfn instanceof BAPI_ProjectInfo)
                continue;

            // Only named types with a non-null type string are checked for the external flag;
            // other files go straight to fixOldRefs.
            if (bfn.type != null && bfn.type.startsWith("aos.jack.ed.Named") && EditorUtils.isExternal(bfn)) {
                EditorUtils.setExternal(bfn, false);
                bfn.setModified(true);
            }

            // Each file counts once toward changed, however many references fixOldRefs updates in
            // it.
            if (EditorUtils.fixOldRefs(bfn, prj))
                changed++;
        }

        if (changed > 0)
            prj.setModified(true);
    }

    public static void openUrl(String url)
    {
        // A false result from BrowserOpener.openUrl shows the browser error dialog.
        if (!BrowserOpener.openUrl(url)) {
            PlatformDialog.show(null, true, false, i18n, "error:webbrowser.error",
                    new String[]{"ok"}, null, null, null);
        }
    }

    /**
     * Add a new element of the given kind to the current project.
     */
    public static void addElement(String kind)
    {
        ProjectInfo prj = instance.project;

        // Nothing happens without an open project.
        if (prj == null)
            return;

        if (kind.equals("DesignView"))
            kind = "analyst." + kind;

        // For example, "Agent" becomes aos.jack.ed.Agent and "DesignView" becomes
        // aos.jack.ed.analyst.DesignView.
        String type = "aos.jack.ed." + kind;

        // The dialog gets no template; a null result means the user cancelled, and nothing is
        // added.
        BAPI_Filename f = new BasicComponentDialog(prj, type, null, "add.basic.component", null)
                .chooseObject(parentFrame(), null, true);

        if (f != null) {
            // NamedData and NamedRole are built from the entered package, name and documentation.
            // Other kinds pass the computed type and f to replaceComponent.
            if (f.type.equals("aos.jack.ed.NamedData")) {
                EditorUtils.addNamedData(EditorUtils.createNamedData(prj, f.java.pkg.val, f.name, f.doc.val));
            } else if (f.type.equals("aos.jack.ed.NamedRole")) {
                EditorUtils.addNamedRole(EditorUtils.createNamedRole(prj, f.java.pkg.val, f.name, f.doc.val));
            } else {
                EditorUtils.replaceComponent(prj, type, f);
            }
        }
    }

    public static void registerCloseKey(JComponent component, ActionListener listener)
    {
        // The close key defaults to Ctrl+W and fires on key release, since the third getKeyStroke
        // argument is true; it works whenever the component's window has focus.
        component.registerKeyboardAction(listener, "close",
                KeyStroke.getKeyStroke(
                        platformI18n.getStaticIntFieldProperty(
                                "java.awt.event.KeyEvent", "window.close.keyevent", KeyEvent.VK_W),
                        platformI18n.getStaticIntFieldProperty("java.awt.Event", "window.close.mask", Event.CTRL_MASK),
                        true),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    static boolean docsFound()
    {
        // Set only by the static initializer's class-path search.
        return docsFound;
    }

    static String docPath()
    {
        return docPath;
    }

    //////////////////////////////////////////////
    // Testing stuff..
    /////////////////////

    static class TravContr implements TraversalController
    {
        /**
         * Every object is traversed.
         */
        public boolean traverse(Object b, ApibTraverser traverser)
        {
            return true;
        }

        public void visit(Object b, ApibTraverser traverser)
        {
            // Each visit prints the traverser depth minus one, the class name and the object to
            // standard error.
            int d = traverser.getDepth() - 1;

            System.err.println(d + ":" +
                    b.getClass().getName() + ":" + b);
        }
    }

    /**
     * Holds the editors given at construction; subclasses decide what update does with them.
     */
    public abstract static class JacobFieldUpdater
    {
        public JacobFieldEditor[] editors;

        public JacobFieldUpdater(JacobFieldEditor[] editors)
        {
            this.editors = editors;
        }

        public abstract void update();
    }


    /**
     * Taken from jack.help.docpath when that property is set; otherwise the static initializer
     * derives it from the class path.
     */
    static private String docPath = System.getProperty("jack.help.docpath");
    static private boolean docsFound = false;
    static String licenceText;
    static String examplesDir;

    // Locate the documentation next to the JACK jar if no doc path is set
    static {
        if (docPath == null) {

            // For example, a class-path entry /opt/tool/lib/jack.jar gives docPath /opt/tool/doc/,
            // and docsFound is set only if the help page exists there. The first matching entry
            // ends the search.
            String clsPath = System.getProperty("java.class.path");
            StringTokenizer clsPathTokens = new StringTokenizer(clsPath, File.pathSeparator);

            while (clsPathTokens.hasMoreTokens()) {
                String elt = clsPathTokens.nextToken();
                int lib = elt.indexOf(LIB_DIR + File.separator + JACK_JAR);
                if (lib >= 0) {
                    docPath = elt.substring(0, lib) + DOC_DIR + File.separator;
                    if (new File(docPath + JACK_HELP_PAGE).exists()) {
                        docsFound = true;
                    }
                    break;
                }
            }
        }

        // Stream setup is delayed unless it has already been done.
        if (!StreamerSupport.initJacobCalled) {
            StreamerSupport.delayInitialization();
        }

        // licence text shown in the window title, with its expiry date
        licenceText = "";
        // The title text is the licensee's name. When the first licence has a positive period,
        // that many days are added to its start date and the result is appended in the long date
        // style. With no licence data, a warning is printed and the text stays empty.
        LicenceFile licence = Version.readLicence("aos/jack/ed/licence.txt");
        if (licence == null) {
            System.err.println("Can't find licence information");
        } else {
            licenceText = licence.licencee;
            if (licence.licences.length > 0) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(new Date(licence.licences[0].date));
                DateFormat df = DateFormat.getDateInstance(DateFormat.LONG);
                if (licence.licences[0].period > 0) {
                    cal.add(Calendar.DATE, licence.licences[0].period);
                    Date expiry = cal.getTime();
                    licenceText = licenceText + ", expires: " + df.format(expiry);
                }
            }
        }

        // Null means the first example chooser opens with no starting folder.
        examplesDir = null;
    }

}
