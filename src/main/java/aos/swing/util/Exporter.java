/*
 * Exports a Printable page by page through pluggable export drivers chosen by format. At class
 * load a static registry is built from spec strings of the form name:extension:class[:more
 * tokens], which system properties or setDrivers and addDrivers can replace or extend. Each spec's
 * class is instantiated and initialised, and it is kept only if it reports itself valid. A caller
 * gets an instance from getExporter and sets the document with setPrintable or setExportable. It
 * then picks a driver and target through exportDialog, or by driver name in the static export
 * helpers, and calls export, which runs start, then startPage, print and endPage for each page,
 * then end on the driver.
 */
package aos.swing.util;

import aos.gw.WorkSpace;
import aos.util.PropertyResources;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

public class Exporter
{
	/**
	 * Each entry is name, extension and driver class separated by colons; any further tokens reach
	 * the driver's init along with the first three, and an extension of null becomes .null, which
	 * keeps that format out of the chooser's filters.
	 */
	public static String[] supported ={"JPEG:.jpg:aos.swing.util.RasterExporter:jpg",
		"PNG:.png:aos.swing.util.RasterExporter:png",
		"clipboard:null:aos.swing.util.ClipboardExporter"};
					
	/**
	 * Set by exportDialog or the static export helper and cleared after a successful export, so
	 * each export needs a fresh driver selection.
	 */
	ExportDriver exportDriver =null;
	Printable printable =null;
	/**
	 * Non-null only when the document also implements Exportable, in which case export asks
	 * hasPage instead of trial-printing to find where the pages end.
	 */
	Exportable exportable = null;
	/** constant for dialogs using no extensions */
	private final static String NULL_EXTENSION = ".null";

	static PropertyResources resources;
	/**
	 * Must come before the title and label fields below, because static initialisers run in
	 * textual order and those fields read from resources.
	 */
	static
	{
		resources = new PropertyResources("aos/swing/util/resources/Exporter-i18n");
	}
	static String exportTitle = resources.getStringProperty("dialog.export.title");
	static String exportAllTitle = resources.getStringProperty("dialog.exportall.title");
	
	static String exportLabel = resources.getStringProperty("dialog.export.label");
	static String exportAllLabel = resources.getStringProperty("dialog.exportall.label");
	
	/** Specify the PrintableDocument to be exported */
	public void setPrintable(Printable printable)
	{
		this.printable = printable;
		// Cleared first so an Exportable set earlier does not keep answering hasPage for a plain
		// Printable.
		this.exportable = null;
		if (printable instanceof Exportable)
		{
			this.exportable = (Exportable)printable;
		}
	}
	/** Specify the PrintableDocument to be exported */
	public void setExportable(Exportable printable)
	{
		this.printable = printable;
		this.exportable = printable;
	}


	/**
	 * Holds the extension with a leading dot, so png becomes .png; non-files such as directories
	 * are always accepted so the chooser can still navigate.
	 */
	private static class ExtFileFilter extends FileFilter
	{
		private String extension;
		private String description;


		ExtFileFilter(String extension)
		{
			this(extension, null);
		}

		ExtFileFilter(String extension, String description)
		{
			if (extension.startsWith("."))
			{
				this.extension = extension;
			}
			else
			{
				this.extension = "." + extension;
			}
			this.description = description;
		}

		public boolean accept(File file)
		{
			if (file.isFile() == false)
			{
				return true;
			}
			String filename = file.getName();
			if (filename == null)
			{
				return false;
			}
			// Only the name is lowercased, so the extension must already be lowercase; loadDrivers
			// lowercases it before building the filter.
			filename = filename.toLowerCase();
			return (filename.endsWith(this.extension));
		}

		public String getDescription()
		{
			if (this.description != null)
			{
				return this.description;
			}
			// Without a description the label is the pattern, for example *.png.
			return "*" + this.extension;
		}
	}

	/**
	 * Returns null instead of an instance when no driver survived loading, so callers must check
	 * before use.
	 */
	public static Exporter getExporter()
	{
		if (drivers ==null || drivers.length <= 0)
		{
			System.err.println("No export formats available");
			return null;
		}
		Exporter exporter = new Exporter();
		return exporter;
	}


	/**
	 * One loaded format: display name, lowercased dotted extension, the prototype driver that
	 * create is called on, and the chooser filter whose identity exportDialog uses to tell which
	 * format was picked.
	 */
	private static class Driver
	{
		public String name;
		public String extension;

		ExportDriver exportDriver;
		ExtFileFilter fileFilter;
	}

	/**
	 * Declared before the static block that calls initDrivers; placed after it, this initialiser
	 * would run later and reset the loaded drivers to null.
	 */
	private static Driver[] drivers = null;

	/**
	 * Set the export drivers as a string. This will replace any previous ones
	 */
	public synchronized static void  setDrivers(String exportFormats)
	{
		// Emptying supported first leaves only the given formats, dropping the built-in defaults
		// too.
		supported = new String[0];
		appendSupported(exportFormats);
		loadDrivers();
	}
	/**
	 * Add drivers to the current set
	 */
	public synchronized static void  addDrivers(String exportFormats)
	{
		appendSupported(exportFormats);
		loadDrivers();
	}
	static
	{
		initDrivers();
	}
	/**
	 * AOS.EXPORTFORMATS replaces the built-in list and AOS.ADDITIONALEXPORTFORMATS is appended to
	 * whatever list results; an exception is only printed, leaving the drivers unloaded.
	 */
	private static synchronized void initDrivers()
	{
		try
		{
			String exportFormats = System.getProperty("AOS.EXPORTFORMATS",null);
			if (exportFormats !=null)
			{
				supported = new String[0];
				appendSupported(exportFormats);
			}
			String additionalFormats  = System.getProperty("AOS.ADDITIONALEXPORTFORMATS",null);
			if (additionalFormats !=null)
			{
				appendSupported(additionalFormats);
			}
			loadDrivers();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Splits on slashes and appends each spec after the existing ones without removing duplicates;
	 * three current entries plus A:.a:X/B:.b:Y give a five-entry array.
	 */
	private static void appendSupported(String newSupported)
	{
		StringTokenizer tok = new StringTokenizer(newSupported,"/");
		int n = tok.countTokens();
		String[] newDrivers = new String[n+supported.length];
		int i,l =0;
		for (i=0; i<supported.length; i++)
		{
			newDrivers[i] = supported[i];
		}
		for (l=0; l<n; l++)
		{
			// i carries on from the copy loop, so new specs land after the old entries.
			newDrivers[i++] = tok.nextToken();
		}
		supported = newDrivers;
	}
	/**
	 * Rebuilds the whole driver table from supported, keeping its order, so the first valid spec
	 * becomes the chooser's default filter; specs with fewer than three tokens, unusable classes
	 * and invalid drivers are reported on stderr and skipped.
	 */
	private static void loadDrivers()
	{
		Vector v = new Vector();
		for (int i=0; i<supported.length; i++)
		{
			StringTokenizer t = new StringTokenizer(supported[i],":");
			int n = t.countTokens();
			if (n < 3)
			{
				System.err.println("Invalid exporter spec:"+supported[i]);
			}
			else
			{
				Driver driver = new Driver();
				String[] args = new String[n];
				for (int j=0; j<n; j++)
				{
					args[j] = t.nextToken();
				}
				driver.name = args[0];
				// For example clipboard:null:... yields .null, which equals NULL_EXTENSION.
				driver.extension = args[1].toLowerCase();
				if (!driver.extension.startsWith("."))
				{
					driver.extension = "." + driver.extension;

				}
				String className = args[2];
				try
				{
					// Any Throwable from loading, instantiating or initialising the class is
					// caught below, so one broken spec is only reported and the rest still load.
					Class cl = Class.forName(className);
					Object o = cl.newInstance();
					if (o instanceof ExportDriver)
					{
						driver.exportDriver  = (ExportDriver)o;

						// init receives every token: name, extension text, class name, then
						// extras, so the PNG spec passes png as args[3].
						driver.exportDriver.init(args);
						if (driver.exportDriver.isValid() ==true)
						{
							driver.fileFilter = new ExtFileFilter(driver.extension, driver.name);
							v.add(driver);
						}
						else
						{

							System.err.println(supported[i] + " generated an invalid driver");
						}
				}
					else
					{
						System.err.println(className+" is not an ExportDriver");

					}
				}
				catch(Throwable e)
				{
					System.err.println("Export driver "+supported[i]+" got "+e);
				}


			}
		}
		// The table is replaced in a single assignment once every spec has been tried.
		drivers = (Driver[])v.toArray(new Driver[0]);
	}
	String exportFile =null;
	/**
	 * Return file selected
	 */
	public String getExportFile()
	{
		return this.exportFile;
	}
	/**
	 * Lazily created parent frame, never shown here, reused by the parameterless dialog overloads.
	 */
	private static JFrame dialogFrame =null;
	/**
	 * Shared by all instances; each approved dialog stores the chooser's directory here so the
	 * next dialog opens there.
	 */
	static File  currentDirectory =  new File(System.getProperty("user.dir"));

	/**
	 * Open a file selector and prompt for file name.
	 */
	public boolean exportDialog()
	{
		if (dialogFrame ==null)
		{
			dialogFrame=  new JFrame();
		}
		return exportDialog(dialogFrame);
	}
	/**
	 * Open a file selector and prompt for file name.
	 * If more than one file specified, a directory selector is loaded
	 * and an attempt is made to use all the filenames in the array.
	 * The array is conditionally updated to add correct extensions.
	 * If only one file specified, a file selector is loaded as per single file requirements.
	 */
	public boolean exportDialog(String[] filenames)
	{
		if (dialogFrame ==null)
		{
			dialogFrame=  new JFrame();
		}
		return exportDialog(dialogFrame, filenames);
	}
	/*
	 * Open a file selection dialog.  Return true if a driver was selected.
	 */
	public boolean exportDialog(Component dialogFrame)
	{
		return exportDialog(dialogFrame, null);
	}
	/*
	 * Open a file selection dialog.  Return true if a driver was selected.
	 * If more than one file specified, a directory selector is loaded
	 * and an attempt is made to use all the filenames in the array.
	 * The array is conditionally updated to add correct extensions.
	 * If only one file specified, a file selector is loaded as per single file requirements.
	 */
	public boolean exportDialog(Component dialogFrame,String[] filenames)
	{
		if (drivers ==null || drivers.length <= 0)
		{
			System.err.println("No export formats available");
			return false;
		}
		JFileChooser fileDialog = new JFileChooser(currentDirectory );
		int i;

		for (i=0; i<drivers.length; i++)
		{
			// Formats with the .null extension are not added as choosable filters.
			if (!drivers[i].extension.equals(NULL_EXTENSION))
			{
				fileDialog.addChoosableFileFilter(drivers[i].fileFilter);
			}
		}
		// With the accept-all filter off, the chosen filter is normally a driver's own, which the
		// identity match below relies on.
		fileDialog.setAcceptAllFileFilterUsed(false);
		fileDialog.setDialogType(JFileChooser.CUSTOM_DIALOG);
		fileDialog.setFileFilter(drivers[0].fileFilter);
		// Several names mean the user picks a target directory; a single name preselects that
		// file.
		if (filenames !=null && filenames.length > 1)
		{
			fileDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileDialog.setApproveButtonText(exportAllLabel);
			fileDialog.setDialogTitle(exportAllTitle);
		}
		else
		{
			fileDialog.setApproveButtonText(exportLabel);
			fileDialog.setDialogTitle(exportTitle);
			if (filenames !=null && filenames.length >= 1)
			{
				fileDialog.setSelectedFile(new File(filenames[0]));
			}
		}
		if (fileDialog.showDialog(dialogFrame, null) !=JFileChooser.APPROVE_OPTION)
		{

			return false;
		}
		File selectedFile = fileDialog.getSelectedFile();
		if (selectedFile ==null)
		{
			showErrorDialog();
			return false;

		}
		currentDirectory = fileDialog.getCurrentDirectory();
		// In directory mode this is the chosen directory's path, which the loop below puts in
		// front of each name.
		this.exportFile = selectedFile.getPath();

		FileFilter fileFilter = fileDialog.getFileFilter();


		Driver selectedDriver =null;

		for (i=0; i<drivers.length; i++)
		{
			// Compared by reference, because each driver owns the one filter instance given to the
			// chooser.
			if (fileFilter == drivers[i].fileFilter)
			{
				selectedDriver = drivers[i];
				break;
			}
		}
		if (selectedDriver ==null)
		{
			return false;
		}
		if (filenames !=null && filenames.length > 1)
		{
			// Names already ending in the chosen extension stay untouched; the others become
			// directory, separator, name and extension, so directory /out with names a and b.png
			// under PNG gives /out/a.png and b.png, written into the caller's array.
			for (i=0; i<filenames.length; i++)
			{
				if (filenames[i].toLowerCase().endsWith(selectedDriver.extension) ==true)
				{

				}
				else
				{
					filenames[i] = this.exportFile + File.separator + filenames[i] +
						selectedDriver.extension;
				}

			}
		}
		else
		{
			if (filenames ==null)
			{
				// This array is local, so a caller passing null gets no name back; getExportFile
				// still returns the path as typed, without any added extension.
				filenames = new String[1];
			}
			// For example /out/pic becomes /out/pic.png, while /out/pic.PNG already matches after
			// lowercasing and is kept as typed.
			if (exportFile.toLowerCase().endsWith(selectedDriver.extension) ==true)
			{
				filenames[0] = this.exportFile;
			}
			else
			{
				filenames[0] = this.exportFile +
					selectedDriver.extension;
			}
		}
		// create is called on the loaded prototype with the parent and the final names; a null
		// result counts as failure.
		this.exportDriver = selectedDriver.exportDriver.create(dialogFrame, filenames);
		if (this.exportDriver ==null)
		{
			System.err.println("Cant create Export driver");
			return false;
		}
		return true;
	}
	/**
	 * Protected so instances normally come from getExporter, which refuses when no drivers are
	 * loaded.
	 */
	protected Exporter()
	{
	}
	/**
	 * Call export to write the document associated with the current ExportDriver.
	 */
	public boolean export()
	{
		if (this.printable ==null)
		{
			System.err.println("Exporter: printable not set");
			return false;
		}
		if (this.exportDriver ==null)
		{
			System.err.println("Exporter: No driver");
			return false;
		}
		int pageIndex = 0;
		boolean done = false;
		try
		{
			// start runs once before any page and end once after the loop; an exception goes to
			// the catch, which skips end and leaves exportDriver set.
			this.exportDriver.start();
			// Stops before a page that the exportable reports missing or, for a plain printable,
			// that print answers NO_SUCH_PAGE for on a scratch image (print may be called more than
			// once for a page), so no blank page is started on the driver.
			while (done == false)
			{
				if (this.exportable !=null ? this.exportable.hasPage(pageIndex) == false
					: this.printable.print(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics(),
						this.exportDriver.getPageFormat(), pageIndex) == Printable.NO_SUCH_PAGE)
				{
					//printing done.
					done = true;
					System.err.println("NO PAGE");
					break;
				}
				Graphics2D g = this.exportDriver.startPage();
				PageFormat pageFormat = this.exportDriver.getPageFormat();
				// pageIndex advances after each printed page, and a NO_SUCH_PAGE answer here also
				// ends the loop after endPage; with MyPrint, hasPage is true for 0 to 4, so five
				// pages are written and the check for page 5 stops the loop.
				done = (this.printable.print(g,pageFormat,pageIndex++) == Printable.NO_SUCH_PAGE);
				this.exportDriver.endPage(g);
			}
			this.exportDriver.end();

		}
		catch(Exception e)
		{
			showErrorDialog();
			System.err.println("Export failed with "+e);
			e.printStackTrace();

			return false;
		}
		// Cleared only on success, so calling export again without a new dialog prints No driver
		// and returns false.
		this.exportDriver = null;
		return true;
	}
	/**
	 * Shows the chooser first and asks the workspace for its Printable only after approval, so a
	 * cancelled dialog never touches the workspace.
	 */
	public static boolean exportWorkSpace(WorkSpace workSpace)
	{
		Exporter exporter = Exporter.getExporter();
		if (exporter ==null)
		{
			
			return false;
	}
		if (exporter.exportDialog()==false)
		{
			return false;
		}

		Printable printable = workSpace.getPrintable();
		exporter.setPrintable(printable);
		return exporter.export();

	}
	public static boolean export(Printable printable, PageFormat pageFormat)
	{
		return Exporter.export(printable, pageFormat, null, null );
	}
	public static boolean export(Printable printable,
		PageFormat pageFormat, String driverName, OutputStream stream)
	{
		return Exporter.export(printable, pageFormat, driverName, stream,  null);
	}
	/**
	 * With a driver name the dialog is skipped and the named driver's create gets the stream
	 * instead of file names; an unknown name returns false, and without a name the dialog picks
	 * the driver and names.
	 */
	public static boolean export(Printable printable,
		PageFormat pageFormat, String driverName, OutputStream stream,String[] filenames)
	{
		Exporter exporter = Exporter.getExporter();
		if (exporter ==null)
		{
			
			return false;
		}
		if (driverName !=null)
		{
			Driver driver = exporter.getDriver(driverName);
			if (driver ==null)
			{
				return false;
			}
			exporter.exportDriver = driver.exportDriver.create(null, stream);
		}
		else
		{
			if (exporter.exportDialog(filenames)==false)
			{
				return false;
			}
		}
		exporter.setPrintable(printable);
		// setPageFormat is called only when a driver exists and a format was given.
		if (exporter.exportDriver !=null && pageFormat !=null)
		{
			exporter.exportDriver.setPageFormat(pageFormat);
		}
		return exporter.export();
	}
	public static void showErrorDialog()
	{
		
		PropertyDialog.show(null, Exporter.resources,"error:error.general", "*ok", (String[]) null);
	}
	/**
	 * Returns the first loaded driver whose name matches exactly, or null; name must not be null.
	 */
	public Driver getDriver(String name)
	{
		Driver driver = null;
		if (drivers ==null)
		{
			return driver;
		}

		for (int i=0; i<drivers.length; i++)
		{
			if (name.equals(drivers[i].name) ==true)
			{
				driver = drivers[i];
				break;
			}
		}
		return driver;
	}
	/**
	 * Manual check that exports the MyPrint sample through the chooser.
	 */
	public static void main(String[] args)
	{
		Exporter exporter = Exporter.getExporter();
		if (exporter ==null)
		{
			System.exit(1);

		}
		MyPrint print = new MyPrint();
		exporter.setPrintable(print);
		if (exporter.exportDialog() ==true)
		{
			System.err.println("EXPORT TO FILE " + exporter.getExportFile());
			exporter.export();
		}
		else
		{
			System.err.println("EXPORT TO FILE Canceled");

		}
		System.exit(1);
	}
	/**
	 * hasPage allows pages 0 to 4, while print refuses only indexes above 5; export asks hasPage
	 * first, so it stops after page 4. Each page gets a rectangle, both diagonals and its number.
	 */
	private static class MyPrint implements Exportable
	{
		public boolean hasPage(int pageIndex)
		{
			if (pageIndex < 5)
			{
				return true;
			}
			return false;
		}
		public int print(Graphics g, PageFormat pf, int pageIndex)
		{
			Graphics2D g2D = (Graphics2D)g;
			// Check for the page to be printed
			if (pageIndex > 5)
			{
				return Printable.NO_SUCH_PAGE;
			}
			System.err.println("G=" + g2D + " T=" + g2D.getTransform());
			g2D.drawRect(0, 0, 612, 792);
			g2D.drawLine(0, 0, 612, 792);
			g2D.drawLine(612, 0, 0, 792);
			g2D.drawString("Page-" + pageIndex, 30, 30);

			return Printable.PAGE_EXISTS;
		}
	}
}
