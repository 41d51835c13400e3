/*
 * Builds the application's main window from a configuration stream and keeps the shared GUI state
 * in static fields. The constructor registers the frame-configuration and default-value types,
 * then reads objects until the stream yields null. Each FrameConf goes to processConfig, which
 * sets the property-key prefix, loads the listed dictionaries and retargets type streamers.
 * RootNodes is stored, DefaultValues are registered with Support, and anything else goes to
 * processOtherConfig. Only when a FrameConf was read does it go on to set the title, look and
 * feel, desktop and window bounds; setDefaultTopNodes and addTopNodes later turn the stored
 * RootNodes into the top containers of a tree.
 */
package aos.gui;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.StreamerSupport;
import aos.apib.TypeDict;
import aos.other.LicenceChecker;
import aos.swing.util.IconCache;
import aos.util.ApibReader;
import aos.util.DVString;
import aos.util.DefValue;
import aos.util.PathEntry;
import aos.util.PlatformPropertyResources;
import aos.util.Properties;
import aos.util.Support;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * All fields are static, so constructing another MainFrame reassigns mainFrame and frame_dict, and
 * any FrameConf or RootNodes it reads replaces the earlier ones.
 */
public class MainFrame extends JFrame {

	/**
	 * Turns an AggDesc into a container node in addTopNodes; a null result there falls back to a
	 * plain BaseAggregate.
	 */
	public static AggDefValueHandler aggrFactory = new AggDefValueHandler();

	public static final int DEFAULT_WINDOW_LEVEL = 5;
	public static final String ICONDIR = "aos/ext/icons/";
	public static Font textFont;
	public static MainFrame mainFrame = null;

	public static JPanel mainPanel = null;	

	/**
	 * Recreated on each processConfig call and given frame_dict only after the listed dictionaries
	 * are loaded.
	 */
	public static StringReader reader = null;

	public static Dimension screenSize;

	/**
	 * Property-key prefix: empty, or the configured application name ending in a dot, e.g. "Demo"
	 * becomes "Demo." so keys read as "Demo.MainFrame.x".
	 */
	public static String application = "";

	public static FrameConf config = null;

	public static JMenuBar menuBar;
	public static JMenu fileMenu;
	public static JMenu editMenu;
	public static JMenu viewMenu;
	public static JMenu elementMenu;
	public static JMenu debugMenu;
	public static JMenu toolsMenu;
	public static JMenu helpMenu;
	public static Object info; // For the extra information to be saved.
	public static TypeDict frame_dict;
	/**
	 * Filled from the config file; while it is null, setDefaultTopNodes prints a message and adds
	 * nothing.
	 */
	public static RootNodes rootNodes = null;
	public static boolean inhibitSetModified = false;
	public static Desktop desktop;

	/**
	 * Sets up the text font, tree icons and default field editor icons.
	 */
	static void initDefaults() {
		// With no GUI, font and tree icons are left alone, but the field editor icon names below
		// are still read.
		if(!Options.noGUI) {
			if(textFont == null)
				textFont=Font.getFont(application+"Text.font");
			if(textFont == null)
				textFont=new Font("Courier",0,12); 
			// Unless this property is false, trees use the square plus and minus icons for
			// collapsed and expanded nodes.
			if(platformResources.getBooleanProperty("tree.style.windows",true)) {
				UIManager.put("Tree.expandedIcon",loadIcon("sqminus.gif"));
				UIManager.put("Tree.collapsedIcon",loadIcon("sqplus.gif"));
			}
		}
		// Each editor keeps its current icon name unless a prefixed DefaultTree property overrides
		// it.
		StringFieldEditor.DEFAULT_ICON = Properties.getStringProperty(application + "DefaultTree.StringFieldIcon", StringFieldEditor.DEFAULT_ICON);
		BoolFieldEditor.DEFAULT_ICON = Properties.getStringProperty(application + "DefaultTree.BoolFieldIcon", BoolFieldEditor.DEFAULT_ICON);
		DoubleFieldEditor.DEFAULT_ICON = Properties.getStringProperty(application + "DefaultTree.DoubleFieldIcon", DoubleFieldEditor.DEFAULT_ICON);
		EnumFieldEditor.DEFAULT_ICON = Properties.getStringProperty(application + "DefaultTree.EnumFieldIcon", EnumFieldEditor.DEFAULT_ICON);
	}

	public static PlatformPropertyResources platformResources = new PlatformPropertyResources("aos/gui/resources/MainFrame");

	public static Desktop getDesktop() {return desktop; }

	/**
	 * Subclasses should always call base class version if overriding
	 */
	public void setInfo(Object frame_info) {
		info = frame_info;
	}

	public static ImageIcon loadIcon(String filename) {
		// No cache lookup without a GUI; otherwise "sqminus.gif" is looked up as
		// "aos/ext/icons/sqminus.gif".
		if(Options.noGUI) return null;
		return IconCache.findIcon(ICONDIR+filename);
	}

	/**
	 * @param type The type name of the container, e.g. "AObject"
	 */
	public static AggDesc getDescForContainerType(String type) {
		return (AggDesc)Support.getDefaultValueFor(type);
	}

	/** 
	 * @param classname The type (fully qualified type name, e.g. "aos.util.AObject") of the components in the container.
	 * Iterates on all ContainerDesc.* values with valid childClass values.
	 * Returns the matching one, or null if none match.
	 */
	public static AggDesc getDescForContainerClass(String classname) {
		for(Enumeration<DefValue> e=Support.getDefaultValues(); e.hasMoreElements();) {
			DefValue desc = e.nextElement();
			// Only defaults named "ContainerDesc.*" are compared; the first with a matching
			// non-null childClass wins, in enumeration order.
			if(!desc.name.startsWith("ContainerDesc.")) continue;
			AggDesc ad = (AggDesc)desc.data;
			if(ad.childClass != null && ad.childClass.equals(classname)) {
				return ad;
			}
		}
		return null;
	}

	/** 
	 * Applies a FrameConf: sets the application prefix, loads the dictionaries
	 * and retargets the type maps.
	 */
	private void processConfig(FrameConf fc) {
		// In GUI mode initDefaults always assigns a font, so it runs only for the first
		// configuration; without a GUI textFont stays null and it runs every time.
		if(textFont==null)
			initDefaults();

		// Reading is switched off while the dictionaries load; the previous state returned here is
		// restored afterwards.
		boolean were_enabled = ApibReader.setEnabled(false);
		application = fc.application;
		// Normalises the prefix so keys join with exactly one dot: null or empty stays empty,
		// "App" becomes "App.", "App." is kept.
		if(application==null || application.length()==0) application = "";
		else if(!fc.application.endsWith(".")) application = fc.application+".";
		reader = new StringReader(null);

		for(int i=0; fc.dicts!=null && i<fc.dicts.length; i++) {
			if(fc.dicts[i]!=null) {
				frame_dict.initialize(fc.dicts[i].val);
				ApibReader.initialize(fc.dicts[i].val);
			}
		}

		ApibReader.setEnabled(were_enabled);
		StreamerSupport.initApib();
		reader.setDict(frame_dict);

		// Failures are recorded rather than thrown at once, so every bad mapping is reported
		// before the single Error below.
		boolean seen_error = false;
		for(int i=0; fc.typemap!=null && i<fc.typemap.length; i++) {
			TypeMap tm = fc.typemap[i];

			if(tm==null || tm.src==null || tm.dst==null) continue;

			StreamerSupport ss = null;
			try {
				ss = StreamerSupport.getStreamer(tm.src);
				StreamerSupport.retarget(tm.src, tm.dst);
			}
			catch(Throwable ex) {
				seen_error = true;
				System.err.println("");
				System.err.println("---");
				System.err.println("processConfig: retarget "+tm.src+" to "+tm.dst+": failed");
				ex.printStackTrace();
				System.err.println("---");
			}

			if(tm.aggregates==null) continue;

			// Each nested mapping registers its source name against the loaded destination class
			// on the streamer found for the outer source.
			for(int j=0; j<tm.aggregates.length; j++) {
				TypeMap tm2 = tm.aggregates[j];
				Class cl2 = null;
				try {
					cl2 = LicenceChecker.loadClass(tm2.dst);
					ss.addMap(tm2.src, cl2);
				}
				catch(ClassNotFoundException e) {
					System.err.println("processConfig: class not found: "+tm2.dst);
					seen_error = true;
				}
			}
		}

		if(seen_error)
			throw new Error("processConfig: failed due to above errors");
	}

	public MainFrame(String title, String conf_file) {
		// The frame-config and default-value types are registered first so the stream below can
		// decode FrameConf, RootNodes and DefaultValues.
		frame_dict = new TypeDict();
		mainFrame = this;
		frame_dict.initialize("aos.gui.Init__frameconf");
		ApibReader.initialize("aos.gui.Init__frameconf");
		frame_dict.initialize("aos.util.Init__defvalue");
		ApibReader.initialize("aos.util.Init__defvalue");

		InputStream is = null;
		// Read in the configuration file
		try {
			is = PathEntry.open(conf_file);
		}
		catch (Exception er) {
			System.err.println("MainFrame: Unable to open config file " + conf_file);
			attemptExit();
		}

		InStream iin = InStream.open(is, frame_dict);

		Base obj;
		// Each FrameConf is applied as soon as it is read, so a later FrameConf is applied over an
		// earlier one.
		while((obj=iin.readObject()) != null) {
			if (obj instanceof FrameConf) {
				config = (FrameConf)obj;
				processConfig(config);
			} else if (obj instanceof RootNodes) {
				// Ordering rules are only reported; the object is stored regardless, and a later
				// RootNodes replaces an earlier one.
				if (config == null) System.err.println("RootNodes must follow FrameConf in " + conf_file);
				if (rootNodes != null) System.err.println("Only one RootNodes allowed in " + conf_file);
				rootNodes = (RootNodes) obj;
			} else if (obj instanceof DefaultValues) {
				if (config == null) System.err.println("DefaultValues must follow FrameConf in " + conf_file);
				DefaultValues dvs = (DefaultValues) obj;
				if (dvs != null && dvs.values != null) {
					for (int i = 0; i < dvs.values.length; ++i) {
						// Registered defaults are what getDescForContainerType and
						// getDescForContainerClass look up later.
						if (dvs.values[i] != null) Support.add(dvs.values[i]);
					}
				}
			} else {
				processOtherConfig(obj);
			}
		}

		try
		{is.close();}
		catch(Exception e){};

		// Without a FrameConf the constructor stops here, leaving the frame with no title, desktop
		// or bounds.
		if (config == null) {
			System.err.println("MainFrame: Failed to read FrameConf config file " + conf_file);
			return;
		}

		if (config.label != null) {
			// A title starting with "+" keeps its tail after the label, e.g. label "Tool" and "+
			// Editor" give "Tool Editor"; any other title, or any title when jde.screenshots is
			// set, becomes the label alone.
			if (System.getProperty("jde.screenshots") == null && title.startsWith("+"))
				title = config.label + title.substring(1);
			else
				title = config.label;
		}
		setTitle(title);

		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch(Exception ef) {
			System.err.println("Error loading L&F: " + ef);
			ef.printStackTrace();
		}

		screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// Negative values are percentages of the screen size
		int wx   = Properties.getIntProperty(application + "MainFrame.x",  -6);
		int wy   = Properties.getIntProperty(application + "MainFrame.y",  -3);
		int width  = Properties.getIntProperty(application + "MainFrame.w",  -88);
		int height = Properties.getIntProperty(application + "MainFrame.h",  -88);

		// Negative values are percentages of the screen: on a 1920-pixel-wide screen x = -6 gives
		// 6*1920/100 = 115 (integer division) and width = -88 gives 1689; other values are pixels.
		if (wx < 0)
			wx = ((- wx * screenSize.width)/100);
			
		if (wy < 0)
			wy = ((- wy * screenSize.height)/100);
			
		if (width < 0)
			width = ((- width * screenSize.width)/100);
			
		if (height < 0)
			height = ((- height * screenSize.height)/100);

		mainPanel = (JPanel)getContentPane();
		mainPanel.setLayout(new BorderLayout());
		desktop = new Desktop(this);
		mainPanel.add(desktop, BorderLayout.CENTER);

		setBounds(wx, wy, width, height);
	}

	/***********************************************************************************************************************/

	/**
	 * Process a non-standard (non-FrameConf) configuration file entry.
	 * Subclasses override this to handle their own entries.
	 */
	protected void processOtherConfig(Base obj) {
		System.err.println("Configuration file received unknown message " + obj);
	}

	/***********************************************************************************************************************/

	public static void setDefaultTopNodes(Aggregate tree_top) {
		// Without RootNodes from the config file only a message is printed and tree_top is left
		// unchanged.
		if (rootNodes == null) {
			System.err.println("No root nodes found in configuration file!");
			return;
		}
		addTopNodes(rootNodes.nodes, tree_top);
	}

	public static void setTopNodeToolTip(BaseAggregate ag) {
		if (ag.getChildClassName() == null)
			ag.setTip("Container for other containers");
		else
			ag.setTip("Container for " + ag.getChildClassName() + " components");
	}

	public static void addTopNodes(Aggregate nodes, Aggregate tree_top) {
		BaseAggregate ag = null;
		// Recursive walk: a TaggedList becomes a container with its tag and optional label, filled
		// from its own list before being appended; a DVString becomes a container tagged with its
		// value.
		for (Enumeration<Object> e = nodes.elements(); e.hasMoreElements(); ) {
			Object obj = e.nextElement();
			if (obj instanceof TaggedList) {
				TaggedList tnl = (TaggedList)obj;
				AggDesc ad = getDescForContainerType(tnl.tag);
				// The AggDesc registered under the tag picks the container type; a null result
				// falls back to BaseAggregate.
				ag = aggrFactory.process(ad, null);
				if (ag == null)
					ag = new BaseAggregate();
				ag.tag = tnl.tag;
				if (tnl.label != null)
					ag.label = tnl.label;
				addTopNodes(tnl.list, ag);
				tree_top.addLast(ag);
			} else if (obj instanceof DVString) {
				DVString dvs = (DVString)obj;
				AggDesc ad = getDescForContainerType(dvs.val);
				ag = aggrFactory.process(ad, null);
				if (ag == null)
					ag = new BaseAggregate();
				ag.tag = dvs.val;
				ag.setTip("Container for " + ag.getChildClassName());
				tree_top.addLast(ag);
			}
			// Runs after either branch, replacing any tip set above with one based on the child
			// class name.
			setTopNodeToolTip(ag);
		}
	}

	public void initChild(Object element, Object parent, DefaultNode parent_node, boolean added) {
	}

	public boolean rmChildOk(Object element, Object parent, DefaultNode parent_node, boolean removed) {
		return true; // Allow everything to be removed
	}

	/*********************************************************************************************************************/

	public void attemptExit() {
		// Default exit handling ends the JVM with status 0.
		System.exit(0);
	}
}
