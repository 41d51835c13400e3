package aos.jack.ed;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.Util;
import aos.gui.BaseAggregate;
import aos.gui.CanShowHelp;
import aos.gui.DefaultNode;
import aos.gui.MainFrame;
import aos.gui.NodeInfo;
import aos.jack.dicts.BAPI_DesignView;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_OtherFile;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.jack.dicts.BAPI_TypeInfo;
import aos.jack.util.HasChangeTime;
import aos.other.oOCzMDdi;
import aos.swing.util.DefaultWorkerDialog;
import aos.swing.util.DefaultWorkerRunnable;
import aos.swing.util.PlatformDialog;
import aos.swing.util.Utils;
import aos.util.BaseClass;
import aos.util.Support;

import java.awt.Color;
import java.awt.Container;
import java.io.File;
import java.util.Hashtable;

import javax.swing.JDesktopPane;
import javax.swing.SwingUtilities;

/**
 * Static helpers for naming nodes, computing file paths and running work under a progress dialog.
 * A leading "-" on a filename or package value marks it as external throughout.
 */
public class oDrMwwDr
{
    /** code to visit a ref to do something with it or its object */
    interface CodeForRef
    {
        void ousNmPvO(FileRef ref, Object ob);
    }

    // color constants
    public static final Color oPDrrrMv = Color.pink;
    public static final Color oOmPsNdI = new Color(69,69,130);
    static {
	// set up PlatformDialog
	PlatformDialog.setCheckBoxLabelSplitLength(24);
    }

    static final String oLvprrML = "*remove ~cancel";
   
    /** warning logs a message in the console window, and writes to the logger
     */
    public static void opR0lDdI(String msg)
    {
        System.err.println(msg);
        if (orrrdICl.oLDrrWnx != null && !ouucssuo.oo0CnoDM) {
            orrrdICl.oLDrrWnx.oNmP0lIb.warning(msg);
        }
    }

    public static final char ompdIbxO = File.separatorChar;
    public static final String odssNrdI = File.separator;
    protected static DefaultWorkerDialog oduilSNm = null;
    
    /** sets the current worker dialog
     */
    public static void onwLinil(DefaultWorkerDialog wd)
    {
      oDrMwwDr.oduilSNm = wd;
    }

    protected static boolean oRsss0zM = false;
    protected static boolean ovrrrWnx = true;
    /** runWithProgress displays a DefaultWorkerDialog
     *
     * @param owner1 Window, Dialog, or Frame to use as a parent for the dialog
     * @param title1 String for title of status line
     * @param message1 String for message of status line
     * @param command the object to run
     */
    public static void oxrdcwww(Container owner1,
                                final String title1,
                                final String message1,
                                final Runnable command)
    {
        // Nothing runs at all in this mode, not even the command.
        if (ouucssuo.oo0CnoDM) {
            return;
        }
        // if dialog is already open, just update it and return
        if (oduilSNm != null) {
            oduilSNm.update(title1, message1, 0);
            oOzWOlDM(command);
            return;
        }
        // determine with sync who will create the dialog
        boolean iCreate = false;
        // Locking owner1 picks exactly one creator among threads sharing that owner; oRsss0zM
        // marks a creation in progress until the worker starts.
        synchronized(owner1)
        {
            if (!oRsss0zM && oduilSNm == null) {
                oRsss0zM = true;
                iCreate = true;
            }
        }
        // if we create it, create the dialog
        if (iCreate) {
            final DefaultWorkerDialog dlog =
                 new DefaultWorkerDialog(owner1, title1, message1,
                                        new DefaultWorkerRunnable() {
                private final Runnable work = command;
                // run the Runnable
                public void run() {
                    // Clearing the flag here tells the creating thread that the worker has already
                    // registered itself.
                    oDrMwwDr.oRsss0zM = false;
                    oDrMwwDr.onwLinil(dialog);
                    work.run();
                    // Cleared after the work so the next call builds a new dialog.
                    oDrMwwDr.onwLinil(null);
                }
            });
            // Registers the dialog only if the worker has not started yet, and never for a
            // JDesktopPane owner; otherwise it is registered from run.
            if (oRsss0zM && !(owner1 instanceof JDesktopPane)) {
                onwLinil(dlog);
            }
        } else {
            // another thread is making the dialog,
            // wait for it, and then update it
            // and pretend that we were waiting for it here
            while (oduilSNm == null) {
                try {
                    Thread.sleep(500);
                } catch (Exception ex) {
                    // interruption
                }
            }
            // update the message and run object
            SwingUtilities.invokeLater(command);
            oduilSNm.update(title1, message1, 0);
        }
    }

    /**  return a display name of the project node  */
    static public String ouLizRs0(BAPI_Filename fn)
    {
        if (fn instanceof BAPI_ProjectInfo) {
            return "Project-" + fn.name;
        }
        if (fn instanceof BAPI_DesignView) {
            return "Design-" + fn.name;
        }
        if (fn.type != null
            && fn.type.startsWith("aos.jack.ed.Named"))
        {
            String type;
            if (fn instanceof BAPI_FileRef) {
                FileRef ref = (FileRef)fn;
                FileRef.oDClDMLi((BAPI_FileRef)fn);
                String refID = ref.ouucvnxM();
                type = refID;                
            }
            else
            {
                String nm = fn.name;
                String classname = ((ocSxWR0C)fn).opprWRss();
                type = classname;                
            }
            // An empty or missing type still gives a two-part label, for example
            // "_Unspecified_._Type_-goal".
            if (type == null || type.length() == 0) {
                type = "_Unspecified_._Type_";
            }
            return type + "-" + fn.name;
        }
        return onNmbNrM(fn);
    }

    // describe a node: type prefix, name, and extra details in debug mode
    public static String oDMLilLS(BAPI_Filename bapi, String typePrefix)
    {
        if (typePrefix == null) {
            if (bapi instanceof NodeInfo) {
                typePrefix = ((NodeInfo)bapi).getClassNameForUI()+", " ;
            } else {
                typePrefix = "Unknown Type, ";
            }
        }
        // Filename, clean state, load name and a dump are appended only in debug mode.
        String debug = orrrdICl.oizRNmmm ?
            "\n" + bapi.filename + "\n"
            + ((bapi.isClean) ? "clean" : "dirty") + "\n"
            + bapi.loadName + "\n"
            + Support.s(bapi) : "";
        return (oDrMwwDr.owNdinxO(bapi) ? "External " : "")
                + typePrefix + bapi.name
                + ((bapi instanceof omzMDdcs)
                    ? "\n(" + ((omzMDdcs)bapi).oNR0zMww() + ")" : "")
                + debug;
    }

    /**
     * Sets the same data value on ob and on every BaseClass reached by a depth-first walk from it;
     * objects that are not Base stop after the first step.
     */
    public static void oxOPwvpb(Object ob, Object value)
    {
        if (ob instanceof BaseClass) {
            ((BaseClass)ob).setData(value);
        }
        if (!(ob instanceof Base)) {
            return;
        }
        final Base rootBase = (Base)ob;
        // traverse all bases and recursively set the data
        java.util.Enumeration en =
            rootBase.getStreamer()
                .depthFirstTraverser(rootBase, true, null);
        while (en.hasMoreElements()) {
            Object next = en.nextElement();
            if (next instanceof BaseClass) {
                ((BaseClass)next).setData(value);
            }
        }
    }

    /** setModifiedRecursive sets the modified bits recursively
     */
    public static void ovrrrWno(Object ob, boolean b)
    {
        if (ob instanceof BaseClass) {
            ((BaseClass)ob).setModifiedQuietly(b);
        }
        else if (ob instanceof BaseAggregate) {
            ((BaseAggregate)ob).setModified(b);
        }
        if (!(ob instanceof Base)) {
            return;
        }
        final Base rootBase = (Base)ob;
        // traverse all bases and  recursively change the modified bit
        java.util.Enumeration en =
            rootBase.getStreamer()
                .depthFirstTraverser(rootBase, true, null);
        while (en.hasMoreElements()) {
            Object next = en.nextElement();
            if (next instanceof BaseClass) {
                ((BaseClass)next).setModifiedQuietly(b);
            }
            else if (next instanceof BaseAggregate) {
                ((BaseAggregate)next).setModified(b);
            }
        }
    }

    /**
     * A null argument counts as external, as does a dash-prefixed filename or a dash-prefixed
     * package value.
     */
    public static boolean owNdinxO(BAPI_Filename bapi)
    {
        return (bapi == null) ? true                            // error
                        : bapi.filename != null && bapi.filename.startsWith("-")
                            ? true                              // filename external
                            : (bapi.java != null && bapi.java.pkg != null)  // if package external, then class is
                                ? (((oDMLcwDr)bapi.java.pkg).getValue() != null &&
                                        ((oDMLcwDr)bapi.java.pkg).getValue().startsWith("-"))
                                : false;                        // filename internal
    }

    static private int oxnipdcw;
    static private int oowwDdSN;

    protected static BAPI_ProjectInfo oOdizR0l = null;
    protected static Hashtable oxrrrrML = null;

    public static String obs0PwDr = null;
    private static boolean omMDWnoI = false;
    static long ommbxWOP = 0;
    static boolean ovOzWRNb = false;

    // the path of the file, under the project's root package if one is set
    public static String opMDrMLS(BAPI_Filename filename,
                                         String typeSuffix,
                                         BAPI_ProjectInfo projectInfo)
    {
	if (filename.java == null) {	
	    return oRImPs0C(filename, typeSuffix, null);
	}
	String name = oRImPs0C(filename, typeSuffix,
					  ((oDMLcwDr)
					   filename.java.pkg).getValue());
	// if we are external, this is the default name
	boolean external = false;
	// The external dash is removed here and restored at the return.
	if (name.startsWith("-")) {
	    external = true;
	    name = name.substring(1);
	}
	// if none, directly under project
	if (projectInfo != null 
	    && projectInfo.root_pkg != null 
	    && projectInfo.root_pkg.val != null
	    && projectInfo.root_pkg.val.length() > 0) {
	    name = projectInfo.root_pkg.val.replace('.', ompdIbxO) +
		ompdIbxO + name;
	}
	return (external ? "-" : "")+name ;
    }

    /** canonically compute the filename given filename, a java type suffix,
     *  either a package name or null for the default (relative) project path
     *  returns a relative path name
     *  if package is external, it starts with a dash
     */
    public static String ocDdcsNb(BAPI_Filename filename)
    {
        return oLiprdSN(filename, null);
    }

    /** canonically compute the filename given filename, a java type suffix,
     *  either a package name or null for the default (relative) project path
     *  returns a relative path name
     *  if package is external, it starts with a dash
     */
    // a path to file relative to java package
    public static String oLiprdSN(BAPI_Filename filename,
                                           String typeSuffix)
    {
        if (filename.java == null) {
            return oRImPs0C(filename, typeSuffix, null);
        }
        return oRImPs0C(filename, typeSuffix,
                                          ((oDMLcwDr)
                                           filename.java.pkg).getValue());
    }

    // a path to file relative to java package
    // packageName is used in this computation
    // regardles of the filename's package
    public static String oRImPs0C(BAPI_Filename filename,
                         String typeSuffix, String packageName)
    {
        return computeFilename(filename, typeSuffix, packageName, null);
    }

    /**
     * Builds "[-]pkg/dirs/name1[_-name2]ext". Example: name "Plan", package "-app.core", no type
     * extension gives "-app/core/Plan.java" on a '/' system.
     */
    public static String computeFilename(BAPI_Filename f,
                                         String typeSuffix,
                                         String packageName,
                                         String version)
    {
        BAPI_TypeInfo typeInfo =
            orrrdICl.oLDMvRux(f.type);
        String name = "";
        boolean external = false;
        String name1 = typeSuffix;       // first part of name (before suffix)
        String name2 = null;             // second part of name (for refname)
        if (packageName != null) {
            // A dashed package marks the result external and is used without its dash.
            if (packageName.startsWith("-")) {
                external = true;
                packageName = packageName.substring(1);
            }
        }
        if (f instanceof ocSxWR0C) {
            ocSxWR0C nf = (ocSxWR0C)f;
            // ocSxWR0C nodes ignore the passed package and external flag and take both from the
            // node itself.
            external = false;
            packageName = nf.ocizWnxO();
            name1 = nf.opprWRss() == null ? "" : nf.opprWRss();
            name2 = nf.owLSxMwD() == null ? "" : nf.owLSxMwD();
        } else if (f.type != null && f.type.startsWith("aos.jack.ed.Named")) {
            // Named refs yield "label_-refID", which onDWRNdS splits apart again at the last "_-".
            if (f instanceof BAPI_FileRef) {
                FileRef ref = (FileRef)f;
                String refID = FileRef.oDClDMLi((BAPI_FileRef)f);
                name2 = refID;                
                name1 = ref.omWRsNrd();
                if (name1 == null) {
                    name1 = "";
                }
            }
            else
            {
                name2 = f.name;
                if (f.label == null) {
                    f.label = "";
                }
                name1 = f.label;
            }
        } else if (f.name == null || f.name.length() == 0) {
            return null;
        }
        // Only a FileRef with no package on either side gets one from its existing filename.
        if ((packageName == null || packageName.length() == 0)
                && f.filename != null
                && f instanceof BAPI_FileRef
                && (f.java == null || f.java.pkg == null
                    || f.java.pkg.val == null
                    || f.java.pkg.val.length() == 0)) {
            packageName = opP0zMwD(f.filename);
        }
        String fileSuffix = "";
        if (name1 == null) {
            name1 = f.name;
        }
        if (name1 == null) {
            // no file name given, give up
            return null;
        } else if (name1.startsWith("-")) {
            // must be external
            external = true;
            name1 = name1.substring(1);
        }
        // Other files return the bare name with no extension, package or external dash added.
        if (f instanceof BAPI_OtherFile) {
            return name1;
        }
        else if (typeInfo != null && typeInfo.extension != null) {
            fileSuffix = typeInfo.extension;
        } else {
            // Types without a registered extension default to ".java".
            fileSuffix = ".java";
        }
        // If type path info has been specified, strip leading dir
        if (packageName != null) {
            // Directory parts of the name are dropped only when a package will be prepended.
            name1 = (new File(name1)).getName();
        }
        // Cut at the first dot, so "Plan.v2.java" becomes "Plan" and ".hidden" becomes empty.
        int index = name1.indexOf('.');
        if (index == 0) {
            name1 = "";
        } else if (index > 0) {
            name1 = name1.substring(0, index);
        }
        if (name2 != null) {
            name1 = name1+"_-" + name2;
        }
        String temp = name1 + fileSuffix;
        if (packageName != null && packageName.length() > 0) {
            temp = packageName.replace('.', ompdIbxO) +
                ompdIbxO +  temp;
        }

        if (external) {
            temp = "-"+temp;
        }
        return temp;
    }

    public static String orboLSxO(String name)
    {
        int index = name.lastIndexOf(".");
        if (name.startsWith("-")) { name = name.substring(1); }
        if (index >= 0) {
            name = name.substring(0, index);
        }
        // Both kinds of separator become dots, so either platform's paths give the same dotted
        // name.
        return name.replace('/','.').replace('\\','.');
    }

    // set filename and package from filename text string
    public static void onDWRNdS(BAPI_Filename bapi, String path)
    {
        if (path == null) {
            bapi.filename = null;
            bapi.name = null;
            return;
        }
        boolean external = false;
        // check for Windows root path
        if (path.startsWith("-/") || path.startsWith("-\\")) {
            external = true;
            path = path.substring(2);
        } else if (path.startsWith("-")) {
            external = true;
            path = path.substring(1);
        }
        BAPI_ProjectInfo projectInfo =
            (BAPI_ProjectInfo)bapi.getData();
        File file = new File(path);
        String name = file.getName();
        String pkgName = file.getParent();
        int index = name.lastIndexOf('.');
        bapi.filename = (external ? "-" : "") + path;
        if (index > 0) {
            name = name.substring(0, index);
        }
        if (projectInfo == null) {
            if (orrrdICl.oizRNmmm) {
                System.err.println("debugMode: missing ProjectInfo"
                    +" in BAPI_Filename: "+Support.ss(bapi));
                Thread.dumpStack();
            }
            return;
        }
        if (bapi.java == null) {
            return;
        }
        oDMLcwDr proj_pkg = (oDMLcwDr)projectInfo.root_pkg;
        oDMLcwDr pkg = (oDMLcwDr)bapi.java.pkg;
        // The last "_-" splits the node name from the ref name, and the ref suffix from ornc0ClI
        // is added back to the ref name.
        int idx = name.lastIndexOf("_-");
        if (idx >= 0) {
            bapi.name = name.substring(0, idx);
            if (bapi instanceof FileRef) {
                FileRef ref = (FileRef)bapi;
                String suffix = ref.ornc0ClI();
                ref.refName = name.substring(idx+2)
                        + ((suffix==null) ? "" : suffix);
                ((FileRef)bapi).hasName = true;
            }
        }
        else {
            bapi.name = name;
        }
        pkg.setValueQuietly(pkgName);
        // A file with no parent directory gets the empty package.
        if (pkg.getValue() == null) {
            pkg.setValueQuietly("");
        }
        pkg.setValueQuietly(pkg.getValue().replace(ompdIbxO, '.'));
        if (external) {
            pkg.setValueQuietly("-"+pkg.getValue());
        }
        // really set it...
        bapi.java.pkg.val = pkg.getValue();
    }

    /** run a command in the awt event thread
    **/
    public static void ocoLIPwv(Runnable toRun)
    {
        Utils.runAsyncInEventThread(toRun);
    }

    /** run a command in the awt event thread
    **/
    public static void oOzWOlDM(Runnable toRun)
    {
        Utils.runInEventThread(toRun);
    }

    // check if something else has been changed
    public static boolean oxOPvpmP(oOCzMDdi editor,
                                               DefaultNode node,
                                               HasChangeTime ob)
    {
        if (editor == null || editor.oLSxWOCl == null) {
            return false;
        }
        // if changed in one, then other, keep changes
        if (ob.getChangeTime() > editor.getChangeTime()) {
            switch (ordSoDdS("warning:editor.component.changed",
                ".keep ;discard"))
            {
            // Only the results -1 and 1 return early; any other result falls through to the
            // restore.
            case -1 :
                    // return the old label...
                    if ( editor.oLSxWOCl.ovboIbux!= null) {
                        editor.oLSxWOCl.ovboIbux.oilDdICz();
                        editor.oLSxWOCl.ovboIbux.odNbNboD(0);
                    } else {
                        editor.oLSxWOCl.obcwvnoS();
                    }
                    editor = null;
                    return false;      // cancel edit action
            case 1  :
                    if ( editor.oLSxWOCl.ovboIbux != null) {
                        editor.oLSxWOCl.ovboIbux.ombxRs0P();
                    }
                    return true;
            }
        }
        // always restore the object
        editor.owsssss0(orrrdICl.oPvnxMLc, node, onNmbNrM(ob));
        return true;
    }

    /** main class to set the names of the children in aggregate */
    public static void oLvOlDMw(Aggregate aggr, String childClassName,
                                      String childReader, String childClass)
    {
        if (aggr instanceof BaseAggregate) {
            BaseAggregate baseAggr = (BaseAggregate)aggr;
            if (childClassName != null) {
                baseAggr.setChildClassName(childClassName);
            }
            if (childReader != null) {
                baseAggr.setChildClassReader(childReader);
            }
            if (childClass != null) {
                baseAggr.setChildClass(childClass);
            }
        }
    }

    /**
     * Every existing child must be a FileRef, or the cast throws.
     */
    public static void oxOCzRsu(Aggregate aggr1, String memberAttrs)
    {
        if (aggr1 instanceof BaseAggregate) {
            BaseAggregate aggr = (BaseAggregate)aggr1;
            aggr.setMemberAttrs(memberAttrs);
            // and even existing children
            java.util.Enumeration e = aggr.elements();
            while (e.hasMoreElements()) {
                FileRef ref = (FileRef)e.nextElement();
                ref.obxMDMvO(memberAttrs);
            }
        }
    }

    // set the attributes of the ref from the parent
    // to conform the reference should be to
    public static void oinxWnip(Object ob, String memberAttrs)
    {
        ((FileRef)ob).obxMDMvO(memberAttrs);
    }

    public static void oncvncwL(Aggregate aggr1, CanShowHelp helpHandler)
    {
        // aggr1 must be a BaseAggregate; no type check is made.
        BaseAggregate aggr = (BaseAggregate)aggr1;
        aggr.setHelpHandler(helpHandler);
    }

    // copy a node, giving it a new name and no filename
    public static BAPI_Filename oilDWpmC(BAPI_Filename item)
    {
        // First copy the node
        BAPI_Filename newNode = (aos.jack.dicts.BAPI_Filename)
            Util.deepCopy(item, MainFrame.frame_dict);
        BAPI_ProjectInfo projectInfo = null;
        // Next, change the name
        int where;
        String withoutCopy = "";
        // Trailing "_Copy_..." is removed so copying a copy does not stack suffixes: "Plan_Copy_2"
        // becomes a fresh "Plan_Copy_n".
        if ((where = newNode.name.lastIndexOf("_Copy_")) >= 0) {
            withoutCopy = newNode.name.substring(0,where);
        } else {
            withoutCopy = newNode.name;
        }
        newNode.name = oDrMwwDr.oucss0zO(newNode, withoutCopy+"_Copy");
        // Next, change the filename
        newNode.filename = null;                        // will be computed when saving
        newNode.setModifiedQuietly(true);
        return newNode;
    }

    /**
     * First word of the UI class name, with dashes made underscores: "Foo-Bar Node" gives
     * "Foo_Bar". Returns null for non-NodeInfo items.
     */
    public static String oRICzMvn(BAPI_Filename item)
    {
        if (item instanceof NodeInfo) {
            String typeName = ((NodeInfo)item).getClassNameForUI();
            int where = typeName.indexOf(" ");
            typeName = where < 0 ? typeName : typeName.substring(0,where);
            return typeName.replace('-','_');
        }
        return null;
    }

    public static String oxlDdImP(BAPI_Filename item)
    {
        if (item instanceof ocSxWR0C) {
            ocSxWR0C atomicItem = (ocSxWR0C)item;
            FileRef ref = atomicItem.oppdICzR();
            return ref.omWRsNrd() + "-" + atomicItem.owLSxMwD();
        }
        else {
            return item.name;
        }
    }

    /**
     * get a unique name from an object with suffic "number_prefix"
     * using the type name of the object as a default prefix
     */
    public synchronized static String oNOlSxMw(BAPI_Filename item)
    {
        return oucss0zO(item, null);
    }

    /**
     * get a unique name from an object with suffic "number_prefix" if needed
     * using a default prefix is none is given
     */
    public synchronized static String oucss0zO(BAPI_Filename item,
                                                         String prefix)
    {
        oooLICzW dictionary = orrrdICl.oLDrrWnx.ocSoSNdc;
        // if no prefix is given, it is the type name of the node
        if (prefix == null) {
            prefix = oRICzMvn(item);
        }
        int index = 1;
        while (dictionary.odNrdilI.get(prefix+"_"+index) != null) {
            index++;
        }
        return prefix+"_"+index;
    }

    /**
     * get a unique prefix for a refName given the refName
     * we use the most recent name if this one is used already
     * all other names are generated with digits appended to unique
     */
    public static String oppbxWpd(Aggregate aggr, String name)
    {
        java.util.Hashtable names = new java.util.Hashtable();
        java.util.Enumeration e = aggr.elements();
        int index = 1;
        while (e.hasMoreElements()) {
            FileRef ref = (FileRef)e.nextElement();
            if (ref.hasName == true && ref.refName != null) {
                String otherName = FileRef.oDClDMLi(ref);
                names.put(otherName, otherName);
            }
        }
        String result = name;
        if (names.get(result) != null) {
            result = name+ (index++);
            while (names.get(result) != null) {
                result = name+ (index++);
            }
        }
        return result;
    }

    /**
     * get a unique prefix for a refName  given its base Node
     */
    public static String oxpmPsui(Base rootbase, String name,
                                         Base theRef)
    {
        final java.util.Hashtable names = new java.util.Hashtable();
        final Base ref1 = theRef;
        int index = 1;
        oDzOlDMw(rootbase,
                            new CodeForRef() {
                                private final Base skip = ref1;
                                private final java.util.Hashtable names1 = names;
                                public void ousNmPvO(FileRef ref, Object ob) {
                                    if (ref == skip || ref.refName == null) {
                                        return;
                                    }
                                    String otherName = ref.oOmbuxR0();
                                    names1.put(otherName, otherName);
                                }
            });
        String suffix = "";
        String s1 = name;
        // Text from "(" or, failing that, from the first space is set aside and appended again at
        // the end.
        int open = s1.indexOf('(');
        if (open >= 0) {
            suffix = s1.substring(open);
            s1 = s1.substring(0, open);
        } else {
            open = s1.indexOf(' ');
            if (open >= 0) {
                suffix = s1.substring(open);
                s1 = s1.substring(0, open);
            }
        }
        s1 = s1.trim();
        // A free name is returned unchanged, including its suffix.
        if (names.get(s1) == null) {
            return name;
        }
        // Trailing digits are stripped before renumbering: with "step1" and "step2" taken, "step2
        // (x)" becomes "step3(x)".
        int numberStart = s1.length()-1;
        while ( numberStart >= 0 && Character.isDigit(s1.charAt(numberStart)))
        {
            numberStart --;
        }
        s1 = s1.substring(0, numberStart+1);
        // at the end, greater than numberStart are all digits
        String result = s1+ (index++);
        while (names.get(result) != null) {
            result = s1+ (index++) ;
        }
        return result + suffix;
    }

    // path of a file in the temporary directory, or the directory itself
    public static String oCdipdcv(String fileName)
    {
        // An empty or null name gives the temporary directory itself.
        String baseName = System.getProperty("java.io.tmpdir");
        if (fileName == null || fileName.length() <= 0) {
            return baseName;
        } else {
            return baseName+odssNrdI+fileName;
        }
    }

    /**
     * The message is printed only in debug mode; the result comes from oDCpmPvR with ".bak".
     */
    public static boolean ordcsucs(String args)
    {
        if (orrrdICl.oizRNmmm) {
            System.err.println("rename to .bak: [" + args + "]");
        }
        return oDCpmPvR(args, ".bak");
    }
}
