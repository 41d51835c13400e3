package aos.jack.ed;
import aos.apib.ApibTraverser;
import aos.apib.Base;
import aos.apib.JacobReader;
import aos.apib.TraversalController;
import aos.gui.ShowModified;
import aos.jack.dicts.BAPI_FileObj;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Java;
import aos.jack.dicts.BAPI_NamedData;
import aos.jack.dicts.BAPI_NamedRole;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.jack.dicts.BAPI_Team;
import aos.util.BaseClass;
import aos.util.FileUtils;
import aos.util.PathEntry;
import aos.util.StringUtils;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import javax.swing.SwingUtilities;

public class oDrMwwDr {
    private static int oxnipdcw;
    private static int oowwDdSN;
    static long ommbxWOP;
    static boolean ovOzWRNb;

    //----------------------------------------------------------------------------

    public static void odLSxR0l (BAPI_Filename base) {

        // base must also implement ocSxWR0C, or this cast throws; a null prefix leaves the label
        // as the bare name.
        String prefix = ((ocSxWR0C) base).opprWRss();

        base.label = (prefix == null) ? base.name : prefix + "." + base.name;

        if (base instanceof BAPI_NamedData)
            base.type = "aos.jack.ed.NamedData";

        else if (base instanceof BAPI_NamedRole)
            base.type = "aos.jack.ed.NamedRole";

        // The package is stored on base before ocDdcsNb(base) builds the filename.
        ocssuizR(base, ((ocSxWR0C) base).ocizWnxO());
        base.filename = ocDdcsNb(base);
    }

    //----------------------------------------------------------------------------

    public static boolean owuoDdSo (BAPI_Filename owner, BAPI_FileRef base) {
        boolean changed = false;

        if (base.filename != null) {
            // Filenames that already hold the "_-" marker are left alone, which keeps repeated
            // calls from appending a second marker.
            if (base.filename.indexOf("_-") < 0) {
                String old_filename = base.filename;
                int addMinus = 0;
                // A leading read-only "-" is taken off before the rewrite and put back in front
                // afterwards; "-/" is removed as two characters but restored as a single "-".
                if (base.filename.startsWith("-/")) {
                    base.filename = base.filename.substring(2);
                    addMinus = 1;
                }
                else if (base.filename.startsWith("-")) {
                    base.filename = base.filename.substring(1);
                    addMinus = 1;
                }
                // Everything from the last dot on is replaced, e.g. "pkg/Foo.gnd" becomes
                // "pkg/Foo_-" + oDClDMLi(base) + ".gnd"; a name with no dot keeps its full length.
                int dot_index = base.filename.lastIndexOf(".");
                if (dot_index < 0)
                    dot_index = base.filename.length();

                // append the "_-" name-ref marker and the named-type extension
                base.filename = (addMinus != 0 ? "-" : "") +
                    base.filename.substring(0, dot_index) + "_-" +
                        FileRef.oDClDMLi (base) + 
                        (base.type.endsWith("Role") ? ".gnr" : ".gnd");

                // The owner is marked modified, not quietly, and true is returned only when the
                // rewrite actually produced a different filename.
                if (!old_filename.equals(base.filename)) {
                    changed = true;
                    owner.setModified(true);
                    opR0lDdI (ouLizRs0(owner) + ": replaced old" +
                               " named-type-ref filename: " +
                                old_filename + " --> " + base.filename);
                }
            }
        }

        // A filename starting with "_-" is a bare name ref with no directory, so no package is
        // taken from it; a null filename gives "" from opP0zMwD.
        if (oLxOlLiz(base).length() == 0 &&
                 (base.filename == null || !base.filename.startsWith("_-"))) {
            // no package yet: take it from the filename's directory
            ocssuizR(base, opP0zMwD(base.filename));
        }

        return changed;
    }

    //----------------------------------------------------------------------------

    public static boolean oidSxRui (Base base, final BAPI_ProjectInfo project_info) {
        final BAPI_Filename filename = (BAPI_Filename) base;

        // Static counter shared by all calls; it is reset here and only incremented by the
        // callback below, so concurrent calls would mix their counts.
        ommbxWOP = 0;

        oDzOlDMw(base, new CodeForRef() {
            public void ousNmPvO (FileRef ref, Object data) {
                if (obxR0Cnc (filename, ref, project_info))
                    ommbxWOP++;
            }
        });

        if (ommbxWOP > 0) {
            // the user-hidden flag skips the dialog and the modified marks
            if (ouucssuo.oo0CnoDM)
                return true;

            // ovOzWRNb is set once and never cleared in this class, so the confirmation dialog
            // appears at most once per run.
            if (!ovOzWRNb && orrrdICl.oLDrrWnx != null &&
                orrrdICl.oLDrrWnx.ocSoSNdc != null) {
                ordSoDdS("warning:confirm.fixoldrefs",
                    "*fix");
                ovOzWRNb = true;

                // onsuc0lS is deferred to the Swing event thread instead of being run inside this
                // check.
                SwingUtilities.invokeLater (new Runnable() {
                    public void run() {
                        orrrdICl.onsuc0lS (orrrdICl.oLDrrWnx.ocSoSNdc);
                    }
                });
            }

            // Both the file and the project are marked modified so the fixes are saved.
            filename.setModified(true);
            if (project_info != null)
                project_info.setModified(true);

            return true;
        }
        else
            return false;
    }

    public static boolean obxR0Cnc (BAPI_Filename owner, BAPI_FileRef base,
                                           BAPI_ProjectInfo proj_info) {

        Object saved_data = (Object) base.getData();
        long total_changes = 0;

        // Note we need to do this *before* the null filename check below.
        //
        if ((owner instanceof BAPI_Team) && base.filename != null) {
            // A team's NamedRole ref with no name is retyped to Role here; its filename is kept.
            if (base.type != null &&
                base.type.equals("aos.jack.ed.NamedRole")) {
                if (!base.hasName) {
                    // a team role without a name is a plain Role;
                    // correct the type and leave filename as-is.
                    //
                    base.type = "aos.jack.ed.Role";
                    owner.setModifiedQuietly(true);
                    opR0lDdI (owner.name + ": role " + base.name +
                            " was wrongly called a NamedRole");
                    total_changes++;
                }
            }
        }

        if (base.filename == null) {
            String new_filename = ocDdcsNb (base);

            if (new_filename != null) {
                opR0lDdI (ouLizRs0(owner) +
                           ": replaced missing filename: " + new_filename);
                total_changes++;
                base.filename = new_filename;
            }
            else {
                // No filename could be derived, so the ref is left without one; only the role
                // correction above can have counted as a change.
                return total_changes > 0;
            }
        }

        // named types take their name from the filename
        //
        if (base.type != null && base.type.startsWith("aos.jack.ed.Named")) {
            String old_name = base.name;
            // base.name is overwritten even when the derived name is empty; only a non-empty,
            // different name is logged and counted. Example: "pkg/Foo_-Bar.gnd" gives "Foo".
            base.name = ovP0zMww(base.filename);

    if ((old_name == null || !old_name.equals(base.name)) && base.name.length() > 0) {
                opR0lDdI (ouLizRs0(owner) +
                           ": incorrect type=[" + old_name + "] replaced by " +
                                                "[" + base.name + "]");
                total_changes++;
                owner.setModifiedQuietly(true);
                ((FileRef) base).oucsNrdi();
            }
        }

        // old Database, View, OtherFile and ExternalClass refs that carry a
        // refName are converted to NamedData refs.

        if (base.type!=null && base.refName!=null &&
            (base.type.equals("aos.jack.ed.Database") ||
             base.type.equals("aos.jack.ed.View") ||
             base.type.equals("aos.jack.ed.OtherFile") ||
             base.type.equals("aos.jack.ed.ExternalClass")) ) {
            opR0lDdI (ouLizRs0(owner) + ": converted old " + base.type +
                    " ref to NamedData");
            oRIbxRux ((FileRef) base);
            base.setModifiedQuietly(true);
            total_changes++;
        }

        // Named refs get their filename checked; all other refs get their
        // package and type checked.
        //
        if (base.type != null && base.type.startsWith("aos.jack.ed.Named")) {
            if (owuoDdSo (owner, base))
                total_changes++;

        }
        else {
            oooLICzW include_list = (oooLICzW) base.getData();
            // The drop handler name wins over the extension; oLxOCnxR never returns null, so
            // correct_type is set from here on.
            String correct_type = ornxWOlL(base.dropHandlerName);

            if (correct_type == null)
                correct_type = oLxOCnxR(base.filename);

            // an empty package (or just "-") is filled in from the filename
            //
            if (base.java!=null && base.java.pkg!=null) {
                String pkgValue = ((oDMLcwDr) base.java.pkg).getValue();
                if (pkgValue == null || pkgValue.length() == 0 ||
                    pkgValue.equals("-")) {
                    ((oDMLcwDr) base.java.pkg). setValueQuietly(
                                    opP0zMwD(base.filename));
                }
            }

            if (base.type == null) {
                opR0lDdI (ouLizRs0(owner) +
                           ": " + base.filename + ": replaced empty type" +
                           " --> " + correct_type);

                owner.setModifiedQuietly(true);
                base.type = correct_type;
                total_changes++;
            }
            else {
                if (!base.type.equals(correct_type) && include_list!=null) {
                    // The referenced object's own type replaces correct_type, and its filename
                    // replaces the ref's when the two differ.
                    BAPI_FileObj ref = include_list.omnoIP0P(base);

                    if (ref != null && ref.obj != null) {
                        // the referenced object knows its real type and filename
                        //
                        correct_type = ((BAPI_Filename) ref.obj).type;
                        String need_filename = ((BAPI_Filename) ref.obj).filename;
                        if (need_filename != null &&
                            !base.filename.equals(need_filename)) {
                            opR0lDdI (ouLizRs0(base) +
                                  ": converted filename for reference: " +
                                    base.filename + " --> " +
                                    ((BAPI_Filename)ref.obj).filename);
                            base.filename = ((BAPI_Filename)ref.obj).filename;
                            base.setModifiedQuietly(true);
                            total_changes++;
                        }
                    }
                }
                // A TeamPlan ref to a Plan file and an OtherFile ref to an ExtClass file are
                // accepted as they are and not retyped.
                if (!base.type.equals(correct_type) &&
                    !(base.type.endsWith(".TeamPlan") && correct_type.endsWith(".Plan")) &&
                    !(base.type.endsWith(".OtherFile") && correct_type.endsWith(".ExtClass"))) {
                    opR0lDdI (
                        ouLizRs0(owner) + ": #" +
                        base.label + " " + ((FileRef) base).omWRsNrd() +
                        (!base.hasName ? "" : " " + base.refName) +
                        ": converted wrong type for reference: " +
                            base.type + " --> " + correct_type);

                    owner.setModifiedQuietly(true);
                    base.type = correct_type;
                    total_changes++;
                }
            }
        }

        // The ref's data is swapped for proj_info only while ocDdcsNb runs and the include list is
        // looked up; the finally block puts the original data back even if a step throws.
        try { // the ref's data is restored afterwards
            if (proj_info != null)
                base.setData (proj_info);
            String new_filename = ocDdcsNb (base);

            if (!onDdilSx (base.filename, new_filename)) {
                oooLICzW include_list = (oooLICzW) base.getData();

                // fall back to the open project's list
                if (include_list == null && orrrdICl.oLDrrWnx != null)
                    include_list = orrrdICl.oLDrrWnx.ocSoSNdc;

                if (include_list != null) {
                    BAPI_FileObj ref = include_list.omnoIP0P(base);

                    if (ref != null && ref.obj != null) {
                        opR0lDdI (ouLizRs0(owner) +
                                  ": fixed package: " + oLxOlLiz(base) +
                                               " for " + base.filename);

                        ((oDMLcwDr) base.java.pkg).setValueQuietly(opP0zMwD (base.filename));
                        new_filename = base.filename;

                        owner.setModifiedQuietly(true);
                        total_changes++;
                    }
                }
            }

            if (!onDdilSx (base.filename, new_filename)) {
                // A null derived filename clears base.filename; the log names the old value if
                // there was one.
                if (new_filename == null) {
                    opR0lDdI (
                        ouLizRs0(owner) +
                        ": removed filename" +
                            (base.filename == null ? ""
                                                   : "=\"" + base.filename + "\"") +
                            " from empty ref.");
                }
                else {
                    opR0lDdI (ouLizRs0(owner) + ": " + base.filename +
                        ": converted filename" +
                        " --> " + new_filename);
                }

                owner.setModifiedQuietly(true);

                total_changes++;
                base.filename = new_filename;
            }
        }

        finally {
            // Runs on every exit from the try, so the ref never keeps proj_info as its data.
            base.setData (saved_data);
        }

        return total_changes > 0;
    }

    //----------------------------------------------------------------------------

    /**
     * Returns true if filename is newer than timestamp_filename.
     */
    public static boolean ovzWpmCz (String filename, String timestamp_filename) {
        return FileUtils.isNewer (filename, timestamp_filename);
    }

    //----------------------------------------------------------------------------

    public static boolean oPssNrMD (String filename, long obj_change_time) {
        return FileUtils.isNewer (filename, obj_change_time);
    }

    //----------------------------------------------------------------------------

    public static void oRSNmCpd (BAPI_Filename owner, boolean read_only) {
        String pkg = ovzMwDML(owner);

        // Read-only is marked by a leading "-" on both package and filename; each prefix is added
        // or removed only once, so repeated calls change nothing.
        if (read_only) {
            if (!pkg.startsWith("-"))
                ocssuizR(owner, "-" + pkg);

            if (owner.filename != null && !owner.filename.startsWith("-"))
                owner.filename = "-" + owner.filename;

            owner.read_only = true;
        }
        else {
            if (pkg.startsWith("-"))
                ocssuizR(owner, pkg.substring(1));

            if (owner.filename != null && owner.filename.startsWith("-"))
                owner.filename = owner.filename.substring(1);

            owner.read_only = false;
        }
    }

    //----------------------------------------------------------------------------

    public static void ocssuizR (BAPI_Filename owner, String pkg_name) {
        // A whole new BAPI_Java replaces the existing one when only pkg is missing, so other
        // fields of the old java object are lost.
        if (owner.java == null || owner.java.pkg == null) {
            owner.java = (BAPI_Java) JacobReader.read ("<BAPI_Java>");
        }

        ((oDMLcwDr) owner.java.pkg). setValueQuietly(pkg_name);
    }

    //----------------------------------------------------------------------------

    public static String ovzMwDML (BAPI_Filename owner) {
        // Gives "" when there is no java or pkg, so callers can call startsWith without a null
        // check on that path.
        String pkg = "";

        if (owner.java != null && owner.java.pkg != null)
            pkg = ((oDMLcwDr) owner.java.pkg).getValue();

        return pkg;
    }

    //----------------------------------------------------------------------------

    public static String oLxOlLiz (BAPI_Filename owner) {
        String pkg = ovzMwDML(owner);

        // Only one leading '-' is removed.
        if (pkg.startsWith("-")) // don't show leading '-' in pkg
            pkg = pkg.substring(1);

        return pkg;
    }

    //----------------------------------------------------------------------------

    public static String omClImmb (String pkg_or_path, String gen_file) {
        return FileUtils.joinPaths (pkg_or_path, gen_file, ".");
    }

    /**
     * Example: "-pkg/sub/Foo_-Bar.gnd" gives "Foo_-Bar".
     */
    public static String ouc0lDML (String filename) {
        // base name of the file: strips a leading '-', the directory
        // and the extension

        String pkg_file = filename;

        // allow for stripped out first "-" for path construction
        if (pkg_file.startsWith("-"))
            pkg_file = pkg_file.substring(1);

        // A backslash is looked for only when the name has no '/'; the +1 moves past the separator
        // or turns -1 into 0.
        int pkg_start = pkg_file.lastIndexOf('/');
        if (pkg_start < 0)
            pkg_start = pkg_file.lastIndexOf('\\');
        ++pkg_start;

        int pkg_end   = pkg_file.lastIndexOf(".");

        return (pkg_end < 0) ? pkg_file.substring(pkg_start)
                             : pkg_file.substring(pkg_start, pkg_end);
    }

    public static String ovP0zMww (String filename) {
        String pkg_file = ouc0lDML(filename);

        // strip away the _- marker
        //
        int name_ref_marker = pkg_file.indexOf("_-");
        if (name_ref_marker >= 0) {
            pkg_file = pkg_file.substring(0, name_ref_marker);
        }

        return pkg_file;
    }

    public static String occvRs0z (String filename) {
        String pkg_file = filename;

        // allow for stripped out first "-" for path construction
        if (pkg_file.startsWith("-/")) {
            pkg_file = pkg_file.substring(2);
        }
        else if (pkg_file.startsWith("-")) {
            pkg_file = pkg_file.substring(1);
        }

        System.err.println ("NOT IMPL. YET: getUserTypeFromFilename => "
                            + pkg_file);

        return pkg_file;
    }

    /**
     * Example: "-aos/jack/Foo.gagent" gives "aos.jack"; null or a name with no separator gives "".
     */
    public static String opP0zMwD (String filename) {
        if (filename == null)
            return "";

        // allow for stripped out first "-" for path construction
        int pkg_start = filename.startsWith("-") ? 1 : 0;

        int pkg_end   = filename.lastIndexOf('/');
        if (pkg_end < 0) {
            pkg_end = filename.lastIndexOf('\\');
            if (pkg_end < 0) {
                return "";
            }
            else {
                return StringUtils.replace ("\\", ".",
                    filename.substring(pkg_start, pkg_end));
            }
        }
        else {
            return StringUtils.replace ("/", ".",
                filename.substring(pkg_start, pkg_end));
        }
    }

    //----------------------------------------------------------------------------

    public static String ornxWOlL (String dropType) {
        if (dropType == null)
            return null;

        String type = null;

        // maps a drop handler name to the type it stands for

        if (dropType.indexOf("CapAgent.") >= 0)
            ;
        else if (dropType.indexOf("TeamData.") >= 0)
            type = "aos.jack.ed.TeamData";
        else if (dropType.indexOf("NamedData") >= 0)
            type = "aos.jack.ed.NamedData";
        else if (dropType.indexOf("NamedRole") >= 0)
            type = "aos.jack.ed.NamedRole";
        else if (dropType.indexOf("Role.") >= 0)
            type = "aos.jack.ed.Role";
        else if (dropType.indexOf("Cap.") >= 0)
            type = "aos.jack.ed.Capability";
        else if (dropType.indexOf("Event.") >= 0)
            type = "aos.jack.ed.Event";
        else if (dropType.indexOf("Agent.") >= 0)
            type = "aos.jack.ed.Agent";
        else if (dropType.indexOf("Plan.") >= 0)
            type = "aos.jack.ed.Plan";

        return type;
    }

    //----------------------------------------------------------------------------

    public static String oLxOCnxR (String filename) {
        String file_type;

        // filename must not be null; an unknown extension maps to ExtClass.
        if (filename.endsWith(".gdb"))
            file_type = "aos.jack.ed.Database";
        else if (filename.endsWith(".gagent"))
            file_type = "aos.jack.ed.Agent";
        else if (filename.endsWith(".gevent"))
            file_type = "aos.jack.ed.Event";
        else if (filename.endsWith(".gview"))
            file_type = "aos.jack.ed.View";
        else if (filename.endsWith(".gplan"))
            file_type = "aos.jack.ed.Plan";
        else if (filename.endsWith(".gcap"))
            file_type = "aos.jack.ed.Capability";
        else if (filename.endsWith(".gteam"))
            file_type = "aos.jack.ed.Team";
        else if (filename.endsWith(".grole"))
            file_type = "aos.jack.ed.Role";
        else if (filename.endsWith(".gtd"))
            file_type = "aos.jack.ed.TeamData";
        else if (filename.endsWith(".gnd"))
            file_type = "aos.jack.ed.NamedData";
        else if (filename.endsWith(".gnr"))
            file_type = "aos.jack.ed.NamedRole";
        else if (filename.endsWith(".gdesign"))
            file_type = "aos.jack.ed.analyst.DesignView";

        // default
        //
        else
            file_type = "aos.jack.ed.ExtClass";

        return file_type;
    }

    //----------------------------------------------------------------------------

    /**
     * Returns the file extension for a type name.
     */
    public static String oNzOPwww (String user_or_file_type) {
        String ext;

        // Matching is by suffix with a leading dot, so ".Team" does not catch ".TeamData" and
        // ".Plan" does not catch ".TeamPlan"; unknown types, ExtClass among them, get ".glass".
        if (user_or_file_type.endsWith(".Database")) {
            ext = ".gdb";
        }
        else if (user_or_file_type.endsWith(".Agent")) {
            ext = ".gagent";
        }
        else if (user_or_file_type.endsWith(".Event")) {
            ext = ".gevent";
        }
        else if (user_or_file_type.endsWith(".View")) {
            ext = ".gview";
        }
        else if (user_or_file_type.endsWith(".Plan")) {
            ext = ".gplan";
        }
        else if (user_or_file_type.endsWith(".TeamPlan")) {
            ext = ".gplan";
        }
        else if (user_or_file_type.endsWith(".Capability")) {
            ext = ".gcap";
        }
        else if (user_or_file_type.endsWith(".Team")) {
            ext = ".gteam";
        }
        else if (user_or_file_type.endsWith(".Role")) {
            ext = ".grole";
        }
        else if (user_or_file_type.endsWith(".TeamData")) {
            ext = ".gtd";
        }
        else if (user_or_file_type.endsWith(".NamedData")) {
            ext = ".gnd";
        }
        else if (user_or_file_type.endsWith(".NamedRole")) {
            ext = ".gnr";
        }
        else if (user_or_file_type.endsWith(".DesignView")) {
            ext = ".gdesign";
        }
        else {
            ext = ".glass";
        }
        return ext;
    }

////////////////////////////////////////////////////////////////////////////////

    public static void oLLcsNbu () {
        Vector external_components = new Vector();

        // Requires orrrdICl.oLDrrWnx to be non-null; there is no check here.
        omWOPvnx (
            orrrdICl.oLDrrWnx.ocSoSNdc.topNodes,
            null,
            external_components);

        for (Enumeration en = external_components.elements();
                                                            en.hasMoreElements(); ) {
            omzMDdcs elem = (omzMDdcs) en.nextElement();
            if (elem == null) {
                System.err.println ("warning: findTopLevelExternalComponents:"+
                                    " returned a null element");
            }
            else {
                String class_name = elem.oNR0zMww();
                // Components without a class name are skipped and their status bit is left as it
                // was.
                if (class_name == null)
                    continue;

                // The class is looked up as a resource path, e.g. "a.b.C" becomes "a/b/C.class".
                String filebase = class_name.replace('.','/');
                String class_filename = filebase + ".class";

                try {
                     // try without prepending anything to get resource
                    PathEntry.open (class_filename, true).close();

                    ((BaseClass) elem).setStatusNotify
                        (2048, false);
                }
                catch (IOException e) {
                    ((BaseClass) elem).setStatusNotify
                        (2048, true);

                     // can't find anything which will work
                    opR0lDdI (elem.oNR0zMww() +
                        ": no class file found. Check CLASSPATH?");
                }
            }
        }
    }

    //----------------------------------------------------------------------------

    /**
     * Decides whether the given file should be generated.
     */

    public static boolean ovMwLcvp (String java_filename,
                                   long obj_base_change_time,
                                   UserDialogs user) {
        return omWOPvpr (java_filename, obj_base_change_time,
                                  false, user);
    }

    //----------------------------------------------------------------------------

    public static boolean omWOPvpr (String java_filename,
                                  long   obj_base_change_time,
                                    boolean gen_anyway,
                                      UserDialogs user) {
        boolean do_gen = gen_anyway;
        String timestamp_filename = JALFile.oiOzRsux (java_filename);

        if (!gen_anyway) {

            // establish do_gen value
            //
            if (obj_base_change_time <= 0) {
                // A change time of zero or less counts as unset and always asks for generation.
                do_gen = true;

                if (orrrdICl.oizRNmmm) {
                    String msg = java_filename +
                        ": obj change time unset - write";

                    if (user != null)
                        user.info(msg);
                    System.err.println (msg);
                }
            }
            else if (oPssNrMD (java_filename, obj_base_change_time)) {
                do_gen = false;
            }
            else {
                do_gen = true;

                if (orrrdICl.oizRNmmm) {
                    String msg = java_filename +
                        ": obj change time newer - write";

                    if (user != null)
                        user.info(msg);
                    System.err.println (msg);
                }
            }
        }

        // This check runs even when gen_anyway is true, so a target newer than its timestamp file
        // is never overwritten, whatever the caller asked for.
        if (ovzWpmCz (java_filename, timestamp_filename)) {
            do_gen = false;
            String msg = java_filename +
                ": has been externally modified - WON'T OVERWRITE!";
            if (orrrdICl.oizRNmmm) {
                System.err.println
                    ("** jal_filename=" + java_filename + " is newer than");
                System.err.println
                    ("** timestamp_filename=" + timestamp_filename);
            }
            if (user != null)
                user.info (msg);
            if (orrrdICl.oizRNmmm)
                System.err.println (msg);
        }

        // Returns true only if no step above turned do_gen off.
        if (!do_gen) {
            String msg = java_filename + ": not generating file!";

            if (user != null)
                user.warning (msg);
            if (orrrdICl.oizRNmmm)
                System.err.println (msg);

            return false;
        }

        return true;   // do_gen == true
    }

////////////////////////////////////////////////////////////////////////////////

    static int oOWR0Psu () {
        // Post-increment: the first call returns 0.
        return oxnipdcw++;
    }

    static int oxzMvpbN (int value) {
        // Returns the value just stored.
        return oDrMwwDr.oowwDdSN = value;
    }

    //----------------------------------------------------------------------------

    static class SaveTraverser implements TraversalController {

        public boolean traverse (Object base,
                                 ApibTraverser bt) {
            if (base instanceof BAPI_FileRef) {
                visit (base, bt);
                return false;  /*  Don't traverse fields below any of these objects */
            } else {
                return true;
            }
        }

        public void visit (Object base, ApibTraverser bt) {
            if (base instanceof BaseClass) {
                BaseClass baseClass = (BaseClass) base;

                // Bits 2048 (0x800) and 2 are cleared together when either one is set. A BaseClass
                // that is also ShowModified does not get setModified(false), since the branches
                // exclude each other.
                if (baseClass.getStatus (2048) ||
                        baseClass.getStatus (2)) {
                    baseClass.setStatusNotify
                        (0x800 | 2, false);
                }
            } else if (base instanceof ShowModified) {
                ((ShowModified) base).setModified (false);
            }
        }
    }

    //----------------------------------------------------------------------------

    interface CodeForRef {
        void ousNmPvO (FileRef base, Object data);
    }
}
