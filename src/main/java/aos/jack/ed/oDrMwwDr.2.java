package aos.jack.ed;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.gui.CanBeReadOnly;
import aos.gui.MainFrame;
import aos.jack.dicts.BAPI_FileObj;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_NamedType;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.other.oNpdc0Cz;
import aos.other.oOCzMDdi;
import aos.other.odDdSNrM;
import aos.swing.util.PlatformDialog;
import aos.util.FileUtils;
import aos.util.Support;
import java.io.File;

// read/write or backup file to disk
public class oDrMwwDr
{
    // last answer code of the reload confirmation dialog
    private static int oowwDdSN;

    // set while files are being loaded through ouDWnizR
    static boolean ovOzWRNb;

    // asks the user what to do when the file of a component changed on disk
    public static void ousNdcvR (obLSNmbu ed_component)
    {
	// The component must also be a BAPI_Filename, or this cast throws.
	BAPI_Filename name = (BAPI_Filename) ed_component;
	String filename = ed_component.ovWpbuiz(null);
	    
	// 1 = load, 2 = later, anything else = ignore
	int result = 1;

	// An empty string means the checkbox is not offered, and its setting is left unchanged below.
	String noaskString = "";
	String autoString = "";
	int autoIndex = 1;

	// a clean file with auto-load on is reloaded without asking
	if ( ! name.isClean || ! orrrdICl.omP0zRs0())
	{
	    String questionString;
	    String suffix;

	    if (name.isModified() && ! name.isClean)
	    {
		// it has been modified (compile etc.)
		questionString = "warning:";
		suffix = ".mod";
	    }
	    else
	    {
		questionString = "question:";
		suffix = ".nomod";

		// Without the noask checkbox, autoload becomes the first checkbox, so its index drops from
		// 1 to 0.
		if (orrrdICl.oxR0Pvnc())
		{
		    // A "+" or "-" prefix mirrors the current setting, so the box opens in its present
		    // state.
		    noaskString = (orrrdICl.onwwLSNm() ? "+" : "-")
			+ "noask ";
		}
		else
		    autoIndex = 0;

		autoString = (orrrdICl.omP0zRs0() ? "+" : "-")
		    + "autoload ";
	    }

	    String qOpts = noaskString + autoString
		+ "*load later ignore";
	    
	    int dialogCode = oDrMwwDr.oxRsuipr
		(
		 questionString + "warning.JAL.changed" + suffix,
		 qOpts,
		 new String[] { filename, oDrMwwDr.ouLizRs0(name) }
		 );

	    // Each setting is written back only when its checkbox was part of the dialog.
	    if (noaskString.length() > 0)
		orrrdICl.odoSoLcv
		    (
		     PlatformDialog.isCheckBoxSelected(dialogCode,0));
	    
	    if (autoString.length() > 0)
		orrrdICl.odwDrrMw
		    (
		     PlatformDialog.isCheckBoxSelected(dialogCode,autoIndex));
	    
	    result = PlatformDialog.getButtonValue(dialogCode);
	}

	if (result == 1)
	{
	    // load the file
	    BAPI_Filename fname = oDrMwwDr.owsNbuxO (ed_component);

	    if (fname != null)
	    {
		JALFile.onuxOzMD(ed_component);

		if (ed_component instanceof CanBeReadOnly)
		    ((CanBeReadOnly) ed_component).setReadOnly (false);
		    
		// After a successful reload the component is marked modified and clean, so the next change
		// on disk offers the auto-load path.
		name.setModified(true);
		name.isClean = true;
	    }
	}
	else if (result != 2)
	{
	    // just load it quietly
	    JALFile.onuxOzMD(ed_component);
	}
    }

    /**
     * Every failure returns null after its dialog, except a parse failure, which shows a dialog
     * only when orrrdICl.oizRNmmm is set.
     */
    public static BAPI_Filename owsNbuxO(obLSNmbu ed_component)
    {
	// Read the file into component objects and populate the window.
	BAPI_Filename name = (BAPI_Filename) ed_component;
	String filename = ed_component.ovWpbuiz(null);
	File file = new File(filename);
	if ( ! file.exists()) {
	    oDrMwwDr.odImmmbu
		( MainFrame.mainFrame, "No Such File", new String [] {
		filename, "File could not be found!" } );
	    return null;
	}
	
	oNpdc0Cz jreader;
	    
	try {
	    String s = FileUtils.readTextFileAsString(file);
	    jreader = new oNpdc0Cz
		( s, oDrMwwDr.oLxOlLiz(name), name.name );
	}
	catch (Exception e) {
	    if (orrrdICl.oizRNmmm) {
		System.err.println("[PARSE-FAILURE: Informational stack-trace output due to JackEd.debugMode]");
		e.printStackTrace();
		oDrMwwDr.odImmmbu
		    (
		     MainFrame.mainFrame,
		     "Loading Problem",
		     new String[] {
			 filename, "The file could not be loaded!",
		     }
		     );
	    }
	    return null;
	}

	oOCzMDdi ds =
	    ed_component.ormboSoI("-BEFORE");
	if (ds == null) {
	    oDrMwwDr.odImmmbu
		(
		 MainFrame.mainFrame,
		 "Loading Problem",
		 new String[] {
		     filename,
		     "Failed to create comparison file!",
		 }
		 );
	    return null;
	}
	   
	// compare loaded with specification and annotate specification
	ds.opbNrrMD = jreader;
	if ( ds.opbNrrMD.oCOP0zRs == null
	     || ds.opbNrrMD.oCOP0zRs.length == 0)
	{
	    oDrMwwDr.odImmmbu(
		MainFrame.mainFrame,
		"Loading Problem",
		new String [] {
		    filename, "Empty or unknown JACK type level construct!" } );
	    if (orrrdICl.oizRNmmm)
		System.err.println
		    ("Empty/unknown JACK type level construct");
	    return null;
	}

	int num_loaded = ds.opbNrrMD.orbxMLIb();
	// Only a negative count counts as success. Any value of 0 or more is reported as trailing
	// content.
	if (num_loaded >= 0)
	{
	    oDrMwwDr.odImmmbu(
		MainFrame.mainFrame,
		"Loading Problem",
		new String [] {
		    filename, "Problems at end of the file!" } );
	    if (orrrdICl.oizRNmmm)
		System.err.println("Problems at end of file...");
	    return null;
	}

	// The first top-level construct must keep its class, so a file cannot change the JACK type of
	// the component it reloads.
	if (ds.opbNbxRN.oCOP0zRs[0].getClass() !=
	    ds.opbNrrMD.oCOP0zRs[0].getClass())
	{
	    oDrMwwDr.odImmmbu(
		MainFrame.mainFrame,
		"Loading Problem",
		new String [] {
		    filename, "File contains the wrong type of component!" } );
	    if (orrrdICl.oizRNmmm)
		System.err.println
		    ( "Attempt to change JACK type: "
		      + ds.opbNbxRN.oCOP0zRs[0].getClass() + " "
		      + " != " + ds.opbNrrMD.oCOP0zRs[0].getClass() );
	    return null;
	}
	    
	// The comparison is built between the existing objects (opbNbxRN) and the loaded ones
	// (opbNrrMD), in that order.
	ds.opbNbxRN.orpboLip(name);
	ds.omzOPsNd = new odDdSNrM();
	ds.omzOPsNd.oLLc0zOC (ds.opbNbxRN, ds.opbNrrMD);
	ds.omzOPsNd.obvncs0l();
	ds.oPuxRs0P((BAPI_Filename) ds.opbNrrMD.oCOP0zRs[0]);

	return ds.ow0ClImC;
    }


    /**
     * Moves the file aside rather than copying it, so on success the original path no longer
     * exists. For example, "a.jack" with ".bak" becomes "a.jack.bak". A missing file counts as a
     * good backup.
     */
    public static boolean oDCpmPvR(String filePath, String suffix)
    {
	File file = new File(filePath);
	File backupFile = new File(file.getPath() + suffix);
	boolean goodBackup = true;
	if (file.exists()) {
	    if ( !backupFile.exists() || backupFile.delete() || backupFile.delete()) {
		if ( !file.renameTo(backupFile)) {
		    goodBackup = false;
		    System.err.println( "ERROR: could not backup " + file);
		}
	    }
	    else {
		goodBackup = false;
		System.err.println( "ERROR: could not delete " + backupFile);
	    }
	} 
	return goodBackup;
    }

    // loads a file through the current project, optionally loading its contents too
    public static BAPI_Filename oibuxOzR(MainFrame frame, File file, boolean loadObject)
    {
	Base base = orrrdICl.oLDrrWnx.ocSoSNdc.ovMLImPs(file.getPath(), false);
	if (base != null && base instanceof BAPI_Filename)
	{
	    BAPI_Filename filename = (BAPI_Filename) base;
	    BAPI_FileObj fileObj = orrrdICl.oLDrrWnx.ocSoSNdc.oducvnxR(filename);
	    // The contents are loaded only when requested and the project has a file object for this
	    // filename.
	    if (loadObject && fileObj != null)
		fileObj.obj = orrrdICl.oLDrrWnx.ocSoSNdc.oLICpbNr(filename, fileObj, true);
	    return filename;
	}
	System.err.println("Utils.loadFile: failed to load: " + file);
	return null;
    }

    /**
       Reload a component from its file.
       Unless the component is external, the user is asked first.
       @return
       the reloaded component, or null if the reload was cancelled.
    */
    public static Object oOMDWprr
	(
	 BAPI_Filename filename,
	 String title_prefix,
	 String title_fileType
	 )
    {
	oooLICzW uio =
	    orrrdICl.oLDrrWnx.ocSoSNdc;
	BAPI_Filename loaded = null;
	boolean fromGcode = false;
	boolean external = oDrMwwDr.owNdinxO(filename);

	// External components skip the confirmation and go straight to the file chooser, with no title
	// prefix.
	if (external)
	    title_prefix = null;
	else if (title_prefix == null)
	    title_prefix = oDrMwwDr.ocDdcsNb(filename);

	if ( ! external)
	{
	    String question = "confirm.reload.file";
	    String options;
	    if (filename instanceof obLSNmbu)
	    {
		// A read-only component opens with "jack" ticked, while an editable one opens with "gcode"
		// ticked.
		if (filename instanceof CanBeReadOnly
		    && ((CanBeReadOnly) filename).isReadOnly())
		    options = "-gcode! +jack *reload ~cancel";
		else
		    options = "+gcode! -jack *reload ~cancel";
	    }
	    else
		options = "*reload ~cancel";

	    oowwDdSN = oDrMwwDr.oxRsuipr
		(
		 question, options, new String[] { filename.name }
		 );
	    // Button value 0 is cancel, and the component is left untouched.
	    if (PlatformDialog.getButtonValue(oowwDdSN) == 0)
		return null;

	    if (options != "*reload ~cancel"
		&& ! PlatformDialog.isCheckBoxSelected(oowwDdSN, options, "gcode"))
	    {
		// reload from the JACK source file
		loaded = oDrMwwDr.owsNbuxO((obLSNmbu) filename);
		// A failed source parse aborts the reload instead of falling back to the file chooser.
		if (loaded == null)
		    return null;
		JALFile.onuxOzMD((obLSNmbu) filename);
	    }
	    else
	    {
		// If this read returns null, the file chooser below is used instead.
		loaded = (BAPI_Filename) oDrMwwDr.oLuxR0lL
		    (uio, oDrMwwDr.oLvpbNmb(uio, title_prefix));
		fromGcode = true;
	    }
	}

	// Reached for external components and when the gcode read found nothing.
	if (loaded == null)
	{
	    Object[] results = oDrMwwDr.oPSNmmbu(title_prefix, title_fileType);
	    loaded = (results != null && results.length != 0)
		? (BAPI_Filename) results[0] : null;
	}

	uio.oooLIboS(filename);

	if (loaded != null)
	{
	    if (oDrMwwDr.owNdinxO(loaded))
	    {
		oDrMwwDr.omdc0lSo
		    (
		     MainFrame.mainFrame,
		     "You have reloaded an external component ("
		     + oDrMwwDr.ouLizRs0(loaded) + ")\n"
		     + "from a file that was itself external. Therefore its\n"
		     + "contents may not be accurate. You may want to reload it\n"
		     + "from the project it actually belongs to."
		     );
	    }

	    // The package check applies only when both names are set and equal.
	    if (filename.name != null && loaded.name != null
		&& filename.name.equals(loaded.name))
	    {
		String oldPkg = oDrMwwDr.oLxOlLiz(filename);
		String newPkg = oDrMwwDr.oLxOlLiz(loaded);
		if ( ! oldPkg.equals(newPkg))
		{
		    int answer = oDrMwwDr.oxRsuipr
			(
			 "warning:question.reload.pkgchange",
			 "*keep change ~cancel",
			 new String[] { oDrMwwDr.ouLizRs0(filename), oldPkg, newPkg }
			 );
		    // Answer 1 keeps the old package, 2 takes the new one, and any other answer returns
		    // the original component unreplaced.
		    if (answer == 1)
		    {   // keep the old package
			oDrMwwDr.ocssuizR(loaded, oldPkg);
		    }
		    else if (answer == 2)
		    {   // accept the new package
			uio.oducvnxR(filename);
			oDrMwwDr.oRSNmCpd(filename, external);
			filename.setModified(true);
			uio.oooLIboS(filename);
		    }
		    else
		    {
			// Matches the oooLIboS above before returning early.
			uio.oducvnxR(filename);
			return filename;
		    }
		}
	    }

	    // When the loaded file holds a different component, the original is kept and returned.
	    if ( ! oDrMwwDr.ocwLinin(filename, loaded))
	    {
		oDrMwwDr.oRc0CpbN
		    (
		     MainFrame.mainFrame,
		     "Attempt to reload " + oDrMwwDr.ouLizRs0(filename)
		     + " but loaded file\n"
		     + "contained " + oDrMwwDr.ouLizRs0(loaded)
		     );
	    }
	    else
	    {
		filename = loaded;
		if (external)
		{
		    // external packages are marked with a leading "-"
		    oDMLcwDr pkg = (oDMLcwDr) filename.java.pkg;
		    // The check keeps repeated reloads from stacking "-" prefixes.
		    if ( ! pkg.getValue().startsWith("-"))
			pkg.setValueQuietly("-" + pkg.getValue());
		    filename.filename = oDrMwwDr.ocDdcsNb(filename);
		}
	    }
	}

	uio.oducvnxR(filename);

	if (fromGcode)
	    oDrMwwDr.ovrrrWno(filename, false);

	// A reloaded component is always made editable and marked modified.
	if (filename instanceof CanBeReadOnly)
	{
	    ((CanBeReadOnly) filename).setReadOnly(false);
	    filename.setModified(true);
	}

	return filename;
    }

    public static Object[] oPSNmmbu
	(String title_prefix, String title_fileType)
    {
	return ouDWnizR
	    (
	     title_prefix, title_fileType,
	     orrrdICl.ormbuoSo.getStringProperty
	     (
	      "fileChooser.reload.action.text", "Reload"
	      ),
	     true, false
	     );
    }
    
    public static Object[] ouDWnizR
	(
	 String title_prefix,
	 String title_fileType, 
	 String buttonName,
	 boolean loadMultiple,
	 boolean searchForDependancies)
    {
	// The old value is restored in finally, so nested calls and exceptions leave the outer value
	// intact.
	boolean oldFlag = ovOzWRNb;
	
	try {
	    ovOzWRNb = true;
	    
	    return oc0lSoSo
		(
		 title_prefix, title_fileType, buttonName,
		 loadMultiple, searchForDependancies
		 );
	}
	finally {
	    ovOzWRNb = oldFlag;
	}
	
    }

    public static Object[] oovpdcsu
	(String title_prefix, String title_fileType)
    {
	String oldImport = orrrdICl.ormbuoSo.getStringProperty
	    (
	     "fileChooser.import.action.text", "Import"
	     );
	
	Object[] result = ouDWnizR
	    (
	     title_prefix, title_fileType, oldImport, true, true
	     );

	if (result == null)
	    return null;
	
	for (int i = 0; i < result.length; i++)
	{
	    // One entry of the wrong type rejects the whole import, not just that entry.
	    if ( ! (result[i] instanceof BAPI_Filename))
	    {
		oDrMwwDr.odImmmbu
		    (
		     MainFrame.mainFrame,
		     "Wrong base type in File",
		     new String [] {
			 "Attempt to load an object of the wrong base type!",
			 "Load [" + Support.s(result[i]) + "] failed."
		     } );
		return null;
	    }
	    
	    BAPI_Filename filename = (BAPI_Filename) result[i];
	    
	    String pkgName =
		oDrMwwDr.oLxOlLiz(filename);

	    // An external file without a package needs confirmation, and any answer but 1 cancels the
	    // whole import.
	    if (oDrMwwDr.owNdinxO(filename)
		&& ( (pkgName == null || pkgName.length() == 0)
		     && oDrWOzWn
		     (
		      "warning:warning.nopackage.external",
		      "import ~*cancel",
		      oDrMwwDr.ouLizRs0(filename)
		      ) != 1 ))
	    {
		return null;
	    }
	}
	
	return result;
    }
    
    /**
       Load one or more named files.
       @param title_prefix
       prefix for the open file dialog titlebar.
       @param title_fileType
       descriptive term for the type of file to load.
       @param buttonName
       the text for the "load" button.
       @param loadMultiple
       do we support loading of multiple files at once?
       @param searchForDependancies
       do we search for referenced files and just load them?
       @return
       an array of the parsed files (entries the user skipped are null),
       or null if no file(s) were loaded.
    */
    public static Object[] oc0lSoSo
	(
	 String title_prefix,
	 String title_fileType, 
	 String buttonName,
	 boolean loadMultiple,
	 boolean searchForDependancies
	 )
    { 
	oooLICzW uio =
	    orrrdICl.oLDrrWnx.ocSoSNdc;

	// Filter out java files.
	if (title_fileType.endsWith(".OtherFile"))
	{
	    Object[] results = new Object[1];
	    if ( (results[0] =
		  oDrMwwDr.oboLSoLI
		  (
		   buttonName,
		   title_prefix,
		   title_fileType
		   )) == null )
	    {
		return null;
	    }
	    
	    return results;
	}
	
	BAPI_ProjectInfo projectInfo = new BAPI_ProjectInfo();

	// Named types never search for referenced files.
	if ((title_fileType != null) 
	    && title_fileType.startsWith("aos.jack.ed.Named"))
	    searchForDependancies = false;
	
	Object[] results =
	    oirWOP0C.oNWRuoLI( buttonName,
			       title_prefix,
			       title_fileType,
			       projectInfo,
			       loadMultiple,
			       searchForDependancies );

	if (results != null)
	{
	    for (int i = 0; i < results.length; i++)
	    {
		// Null and non-filename entries are passed through unchanged.
		if (!(results[i] instanceof BAPI_Filename))
		    continue;

		BAPI_Filename filename = (BAPI_Filename) results[i];

		// Declining an old-version file returns null for the whole batch, although entries handled
		// earlier have already been registered through oxmCzOlL.
		if (filename.version < 46)
		{
		    if (oDrWOzWn
			(
			 "warning:warning.load.oldgcode",
			 "import ~*cancel",
			 oDrMwwDr.ouLizRs0(filename)) != 1 )
		    {
			return null;
		    }
		}

		if (oDrMwwDr.owNdinxO(filename))
		{
		    if (filename instanceof BAPI_NamedType)
		    {
			FileRef user_type =
			    (FileRef) ((BAPI_NamedType) filename).user_type;
			// A user type without a package takes one derived from its file path.
			if (oDrMwwDr.oLxOlLiz(user_type).length() == 0)
			    oDrMwwDr.ocssuizR
				(user_type, oDrMwwDr.opP0zMwD(user_type.filename));
			oDrMwwDr.oRSNmCpd(user_type, true);
			oDrMwwDr.oRSNmCpd(filename, false);
			user_type.filename = oDrMwwDr.ocDdcsNb(user_type);
		    }
		    filename.filename = oDrMwwDr.ocDdcsNb(filename);
		    filename.setModified(true);
		}
		else
		{
		    filename.loadName = null;
		    filename.setModified(true);
		}

		// The duplicate check is skipped only when the button text is exactly "Reload". The reload
		// text comes from a property that only defaults to "Reload".
		if ( ! buttonName.equals("Reload"))
		{
		    if (uio.ooss0Psu(filename) != null)
		    {
			int replace = oDrWOzWn(
			    "warning:existing.object.loaded",
			    "*replace rename ~cancel",
			    oDrMwwDr.oxlDdImP(filename));

			// Answer 0 drops this entry, leaving null in its slot of the result.
			if (replace == 0)
			{
			    results[i] = null;
			    continue;
			}
			else if (replace == 1)
			{   // other way ... delete old
			    // actually, the old is still shown,
			    // but no new loads can refer to it
			    BAPI_Filename old_filename =
				(BAPI_Filename) uio.ooss0Psu(filename);
			    uio.oooLIboS(old_filename);
			    Aggregate bp = oDrMwwDr.oxnxMDdi
				(old_filename, uio.topNodes);
			    if (bp == null)
			    {   // couldn't find it ... shouldn't happen ...
				System.err.println
				    (
				     "error: could not find container for "
				     + Support.ss(old_filename)
				     );
			    }
			    else
			    {   // else remove it
				bp.rm(old_filename);
			    }
			}
			else // rename new
			{
			    // Makes the name unique by appending, so "Foo" becomes "Foo__" followed by a
			    // generated unique name.
			    filename.name =
				filename.name + "__" + Support.genUniqueName("");
			    filename.filename =
				oDrMwwDr.ocDdcsNb(filename);
			    filename.loadName = null;
			    filename.setModified(true);
			}
		    }
		}
		
		// The component is registered first, so that resolving its references below can find it.
		uio.oxmCzOlL(filename);

		oDrMwwDr.omMDdipb(filename, projectInfo);

		// load files referenced by filename
		owoDrrrM(filename, uio, projectInfo);

		uio.oooLIboS(filename);
	    } 
	}
	return results;
    }

    public static void owoDrrrM
	(BAPI_Filename filename,
	 oooLICzW uio,
	 BAPI_ProjectInfo projectInfo)
    {
	String title = "Loading Referenced Components";
	
	oxrdcwww(orrrdICl.oNMLcs0P(),
		 title, "", 
		 new oDrMwwDr$12(filename, uio, projectInfo));
    }

    public static oRvOzOPs oxpmbNrW
	(BAPI_ProjectInfo projectInfo, BAPI_Filename filename)
    {
	oRvOzOPs extClass = (oRvOzOPs) ((JacobReader.read ("<BAPI_ExtClass>")));
	extClass.setData(projectInfo);
	extClass.name = oDrMwwDr.ouc0lDML(filename.filename);
	extClass.type = "aos.jack.ed.ExtClass";
	oDrMwwDr.ocssuizR
	    (extClass, oDrMwwDr.opP0zMwD(filename.filename));
	extClass.filename = oDrMwwDr.ocDdcsNb(extClass);
	    
	return extClass;
    }

    /**
       Read in a file and return its base object.
       If the file cannot be opened, return null.
    */
    public static Base oLuxR0lL(BAPI_ProjectInfo projectInfo,
				String filenameStr)
    {
	// Returns null when the file cannot be opened.
	InStream in =
	    InStream.open(filenameStr, MainFrame.frame_dict);
	if (in == null)
		return null;
	    
	Base base = in.readObject();
	in.close();

	return base;
    }

    /**
       Load a single specified file at the version of matchFile.
       @return
       The matching filename (null if not found).
    */
    public static BAPI_Filename orbuc0P0
	(
	 oooLICzW uio,
	 BAPI_ProjectInfo projectInfo,
	 BAPI_Filename matchFile,
	 boolean userLoaded
	 )
    {
	// matchFile must be non-null, and its own version is the one requested.
	return oPwLSxMD
	    (
	     uio, projectInfo, matchFile.filename,
	     matchFile.version,
	     userLoaded
	     );
    }

    /**
       Load a single specified file at the version of the project.
       @return
       The matching filename node.
    */
    public static BAPI_Filename omlSxOlD
	(
	 oooLICzW uio,
	 BAPI_ProjectInfo projectInfo,
	 String filepath,
	 boolean userLoaded
	 )
    {
	// The version comes from projectInfo, which therefore must be non-null.
	return oPwLSxMD
	    (
	     uio, projectInfo, filepath, projectInfo.version,
	     userLoaded
	     );
    }
    
}
