/*
 * Builds the application's main window: a Swing frame whose centre holds a MainView, and whose
 * document (the FileTreePanel the view returns) receives the File menu's new, open, save and
 * save-as actions. The constructor creates the view and takes its document before it builds the
 * menu bar. Labels, mnemonics and key bindings come from two static resource bundles. Platform
 * settings decide whether a Mac adaptor is registered; if it is, the Exit and Help entries are
 * left out. Closing by window or by menu both go through closeWindow, which asks the document
 * before ending the JVM.
 */
package aos.other;

import aos.apib.TypeDict;
import aos.gui.MenuHandler;
import aos.swing.util.Utils;
import aos.util.PlatformPropertyResources;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Constructor;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;

public class MainFrame extends JFrame implements MenuHandler
{
    // Resources
    public static PropertyResources i18nResources = new PropertyResources(
	"aos/apib/gui/resources/MainFrame-i18n");

    public static PlatformPropertyResources platformResources = new 
	PlatformPropertyResources("aos/apib/gui/resources/MainFrame");

    // Windows-style tree expand/collapse icons
    static 
    {
	// Runs once, when the class loads, so it affects only trees created afterwards. The default of
	// true means the square plus and minus icons are used unless the platform resources set the
	// property to false.
	if (platformResources.getBooleanProperty("tree.style.windows", true)) 
	{
	    UIManager.put("Tree.expandedIcon", BaseTreeNode.loadIcon("sqminus.gif"));
	    UIManager.put("Tree.collapsedIcon", BaseTreeNode.loadIcon("sqplus.gif"));
	}
    }

    // Standard Menubar checkboxes
    static JCheckBoxMenuItem multipleObjectsItem = null;

    // Document and view of this frame
    protected FileTreePanel document;
    public FileTreePanel getDocument()
    {
      return document;
    }
    protected MainView view;

    /**
     * Static, so one sequence is shared by all frames in the JVM. Starting at 1, the first new
     * file is named NewFile-1.api and the next NewFile-2.api.
     */
    private static int    newFileCounter = 1;

    public MainFrame(String title, String userid, String filename)
    {
	super(title);
	// The view is built with this frame, the user id and the file name; the document field is then
	// taken from the view rather than created here.
	view = new MainView(this, userid, filename);
	JPanel panel = (JPanel) getContentPane();
	document = view.getDocument();
	panel.setLayout(new BorderLayout());
	setJMenuBar(createMenuBar());
	panel.add("Center", view);

	// Turning off Swing's default close means the window can only go away through closeWindow,
	// which lets the document refuse the close.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	addWindowListener(new WindowAdapter() 
	{
	    public void windowClosing(WindowEvent ev) 
	    {
		closeWindow();
	    }
	});
    }

    void newFile()
    {
	// The post-increment uses the current counter value in the name, then advances it. The last
	// argument is true here, whereas openFile passes false.
	DictionaryManager.addNode(document, "NewFile-" + newFileCounter++ + ".api",
				 new TypeDict(), true);
    }

    void openFile()
    {
	// The chooser starts in the process working directory.
	JFileChooser chooser = new JFileChooser(".");
	chooser.setDialogTitle("Open File");

	chooser.addChoosableFileFilter(DictionaryManager.apiFilter);
	chooser.addChoosableFileFilter(DictionaryManager.dataFilter);
	chooser.addChoosableFileFilter(DictionaryManager.xmlFilter);

	// The all-files filter is selected after the three dictionary filters are added, so those
	// three are only offered as choices and are not the default.
	chooser.setFileFilter(chooser.getAcceptAllFileFilter());

	int returnVal = chooser.showOpenDialog(document);
	// Cancel or an error returns without adding anything to the document.
	if(returnVal != JFileChooser.APPROVE_OPTION) 
	{
	    return;
	}
	File selectedFile = chooser.getSelectedFile();
	DictionaryManager.addNode(document, selectedFile.getPath(),
				 new TypeDict(), false);
    }

    public JMenuBar createMenuBar() 
    {
	JMenuBar menuBar = new JMenuBar();
	JMenuItem item;
	boolean macApp = false;
	boolean showmnems
	    = platformResources.getBooleanProperty("mainMenu.showMnemonics", 
				    true); 
	
	if ( platformResources.getBooleanProperty("mainMenu.raiseMenuBar", true)) 
	{
	    menuBar.setBorder( new BevelBorder( BevelBorder.RAISED ) );
	}
	    
	// The Java version check is a lexicographic string comparison; for example "1.5.0" passes
	// because '5' sorts after '4'. Setting the JACOB.ForceNonMacMenu system property to any value
	// skips the adaptor entirely.
	if( Utils.isMac() && System.getProperty("java.version").compareTo("1.4.1") >= 0
	    && System.getProperty("JACOB.ForceNonMacMenu") == null ) 
	{
	    // Try to register our MainFrame as the Mac OSX Adaptor's "handler."
	    // If that fails, we should fall through and build a normal Menu
	    // for Swing to use.
	    try 
	    {
		// The adaptor class and the MenuHandler interface are both loaded by name at run time, and
		// the constructor that takes a MenuHandler is given this frame. Any Error or Exception is
		// swallowed and leaves macApp false, so the full Swing menu is built.
		Class osxadaptor_ = LicenceChecker.loadClass(
					      "aos.gui.mac.OSXAdaptor");
		Class[] param_ = new Class[] 
		{
		    LicenceChecker.loadClass( "aos.gui.MenuHandler" ) 
		};
		Constructor constructor_ = osxadaptor_.getConstructor( param_ );
		Object[] args = new Object[] 
		{
		    this 
		};
		constructor_.newInstance( args );
		// Reached only if the adaptor was constructed without throwing.
		macApp = true;
	    }
	    catch( Error ignore ) 
	    {
	    }
	    catch( Exception fallThrough ) 
	    {
	    }
	}

	JMenu menu 
	    = new JMenu(i18nResources.getStringProperty("mainMenu.file.label"));
	if (showmnems) 
	{
	    menu.setMnemonic(i18nResources.getCharProperty(
			"mainMenu.file.mnemonic", 'F'));
	}
	menuBar.add(menu);

	JMenuItem newMenu 
	    = menu.add(new JMenuItem(i18nResources.getStringProperty("mainMenu.file.new.label")));
	if (showmnems) 
	{
	    newMenu.setMnemonic(i18nResources.getCharProperty(
				"mainMenu.file.new.mnemonic", 'N'));
	}
       	// The key code and the modifier mask are both read from the platform resources as names of
       	// static int fields on KeyEvent and Event. The defaults VK_N and CTRL_MASK give Ctrl+N.
       	newMenu.setAccelerator(KeyStroke.getKeyStroke
			       (platformResources.getStaticIntFieldProperty
				("java.awt.event.KeyEvent", "mainMenu.file.new.keyevent", 
				 java.awt.event.KeyEvent.VK_N),	      
				platformResources.getStaticIntFieldProperty
				("java.awt.Event", "mainMenu.file.new.mask", 
				 java.awt.Event.CTRL_MASK)));
	newMenu.addActionListener(new ActionListener() 
	{ public void actionPerformed(ActionEvent e) { newFile(); } } );

	JMenuItem openMenu 
	    = menu.add(new JMenuItem(i18nResources.getStringProperty("mainMenu.file.open.label")));
	if (showmnems) 
	{
	    openMenu.setMnemonic(i18nResources.getCharProperty(          "mainMenu.file.open.mnemonic", 'O'));
	}
       	openMenu.setAccelerator(KeyStroke.getKeyStroke
			       (platformResources.getStaticIntFieldProperty
				("java.awt.event.KeyEvent", "mainMenu.file.open.keyevent", 
				 java.awt.event.KeyEvent.VK_O),	      
				platformResources.getStaticIntFieldProperty
				("java.awt.Event", "mainMenu.file.open.mask", 
				 java.awt.Event.CTRL_MASK)));
	openMenu.addActionListener(new ActionListener() 
	{ public void actionPerformed(ActionEvent e) { openFile(); } } );

	/// save
	JMenuItem saveMenu = menu.add(new JMenuItem(i18nResources.getStringProperty("mainMenu.file.save.label")));
	if (showmnems)
	    {
		saveMenu.setMnemonic(i18nResources.getCharProperty( "mainMenu.file.save.mnemonic", 'S'));
	    }
       	saveMenu.setAccelerator(KeyStroke.getKeyStroke
				(platformResources.getStaticIntFieldProperty
				 ("java.awt.event.KeyEvent", "mainMenu.file.save.keyevent", 
				  java.awt.event.KeyEvent.VK_S),	      
				 platformResources.getStaticIntFieldProperty
				 ("java.awt.Event", "mainMenu.file.save.mask", 
                                                java.awt.Event.CTRL_MASK)));
	// Save and Save As only delegate to the document; dialogs and file handling happen there.
	saveMenu.addActionListener(new ActionListener() 
                                           { public void actionPerformed(ActionEvent e) 
						 { document.saveWithCurrentFilter(); } } );

	// saveAs
	JMenuItem saveAsMenu = menu.add(new JMenuItem(i18nResources.getStringProperty("mainMenu.file.saveAs.label")));
	if (showmnems)
	    {
		saveAsMenu.setMnemonic(i18nResources.getCharProperty( "mainMenu.file.saveAs.mnemonic", 'A'));
	    }
       	// The key is read from the same save.keyevent property that Save uses, and only the mask
       	// has its own property. The default CTRL_MASK | SHIFT_MASK therefore gives Ctrl+Shift+S.
       	saveAsMenu.setAccelerator(KeyStroke.getKeyStroke
				(platformResources.getStaticIntFieldProperty
				 ("java.awt.event.KeyEvent", "mainMenu.file.save.keyevent", 
				  java.awt.event.KeyEvent.VK_S),	      
				 platformResources.getStaticIntFieldProperty
				 ("java.awt.Event", "mainMenu.file.saveAs.mask", 
                                                java.awt.Event.CTRL_MASK | java.awt.Event.SHIFT_MASK)));
	saveAsMenu.addActionListener(new ActionListener() 
                                           { public void actionPerformed(ActionEvent e) 
						 { document.saveAs(document, null); } } );



        // Quit list item 
	if ( !macApp ) 
	{
	    // Exit is added only when no Mac adaptor was registered.
	    menu.addSeparator();
	    item = menu.add(new JMenuItem(
				i18nResources.getStringProperty("mainMenu.file.exit.label")));
	    if (showmnems) 
	    {
		item.setMnemonic(i18nResources.getCharProperty(
				    "mainMenu.file.exit.mnemonic", 'X'));
	    }
	    item.addActionListener(new ActionListener() 
	        { public void actionPerformed(ActionEvent e) 
			      { quitHandler();} } );
	}

	menu = new JMenu(i18nResources.getStringProperty("mainMenu.option.label"));
	if (showmnems) 
	{
	    menu.setMnemonic(i18nResources.getCharProperty("mainMenu.option.mnemonic", 'O'));
	}
	menuBar.add(menu);

	// The checkbox is a static field, so each frame built overwrites the reference with its own
	// item. Its initial state mirrors ObjectBrowser.multiple. No listener is added here.
	multipleObjectsItem = new JCheckBoxMenuItem(i18nResources.getStringProperty(
					   "mainMenu.option.multipleObjects.label"));
	item = menu.add(multipleObjectsItem);
	if(showmnems) {
	    item.setMnemonic(i18nResources.getCharProperty(
				 "mainMenu.option.multipleObjects.mnemonic", 'R'));
	}
	if(ObjectBrowser.multiple) multipleObjectsItem.setSelected(true);

	// The Help menu and its About item are built only without the Mac adaptor; the adaptor is
	// handed this frame as its MenuHandler instead.
	if (!macApp) 
	{
	    menu = new JMenu(i18nResources.getStringProperty(
				 "mainMenu.help.label"));
	    if (showmnems) 
	    {
                menu.setMnemonic(i18nResources.getCharProperty(
				     "mainMenu.help.mnemonic", 'H'));
	    }
	    menuBar.add(menu);

	    item = menu.add(new JMenuItem(i18nResources.getStringProperty(
			         "mainMenu.help.about.label")));
	    if (showmnems) 
	    {
		item.setMnemonic(i18nResources.getCharProperty(
				     "mainMenu.help.about.mnemonic", 'A'));
	    }
	    item.addActionListener(new ActionListener() 
                                        { public void actionPerformed(ActionEvent e) 
						       { aboutHandler(); } } );
	}

	return menuBar;
    }


    public void closeWindow()
    {
	// When confirmExit returns false, the window stays open and nothing happens. On confirmation,
	// the whole JVM exits, not just this frame.
	if(document.confirmExit() )
	    {
		dispose();
		System.exit(0);
	    }
    }


    /***  
     *** MenuHandler callbacks (also used by the Mac OSX adaptor).
     ***/
    public boolean hasAboutHandler()
    {
	// Always true, matching aboutHandler, which shows the view's About dialog.
	return true;
    }
    public void aboutHandler()
    {
	view.showAbout();
    }


    public boolean hasPreferencesHandler()
    {
	// Reports no preferences handler, which is consistent with the empty preferencesHandler below.
	return false;
    }
    public void preferencesHandler()
    {
    }


    public boolean hasQuitHandler()
    {
	return true;
    }
    public void quitHandler()
    {
	// Quit from the menu or from the adaptor goes through the same confirmation as closing the
	// window.
	closeWindow();
    }

}
