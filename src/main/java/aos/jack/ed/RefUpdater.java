/*
 * Renames package prefixes across a loaded project and rewrites its package lines, imports and
 * file references to match. It also compares files by name, location and type, confirms renames
 * and package changes, pushes change notifications to observers, and reacts to change
 * notifications on file objects. renamePrefixes runs updatePackages, updateImports and
 * updateReferences one after another, each under its own progress dialog. Edits to model objects
 * are handed to runInEventThread, while the file walks drive the dialog. forEachFileRef first
 * collects every reference from the project tree and only then passes each one to a CodeForRef
 * callback, which updateReferences and updateReferencesTo both rely on.
 */
package aos.jack.ed;
import aos.apib.ApibTraverser;
import aos.apib.Base;
import aos.apib.ListChanged;
import aos.gui.BaseAggregate;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_FileObj;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Text;
import aos.jack.util.HasChangeTime;
import aos.swing.util.DefaultWorkerDialog;
import aos.util.BaseClass;
import aos.util.ChangeNotification;
import aos.util.FileUtils;
import aos.util.ObservableStatus;
import aos.util.StringUtils;
import aos.util.Support;
import aos.util.VetoChangeNotification;
import java.util.Enumeration;
import java.util.Vector;

public class RefUpdater extends EditorUtils {

    /**
     * The platform's file separator character, which simpleName uses to find where the last path
     * segment starts.
     */
    final public static char separator = java.io.File.separatorChar;

    /**
     * Shared progress dialog that renamePrefixes' Runnables pass to the update methods. Its value
     * is read when each Runnable runs, not when the Runnable is created.
     */
    protected static DefaultWorkerDialog workerDialog;

    /**
     * Callback for reference walks. It receives each FileRef and the node that holds it in the
     * traversal.
     */
    static interface CodeForRef {
        public void visit (FileRef ref, Object parent);
    }


    /**
     * Returns the text between the last separator and the last dot. For example, on a '/' platform
     * "a/b/Foo.java" gives loc 3 and end 8, so the result is "Foo". With no dot, everything after
     * the last separator is returned.
     */
    public static String simpleName(String name) {
        int loc = name.lastIndexOf(separator);
        int end = name.lastIndexOf('.');
        if (end < 0) end = name.length();
        return name.substring(loc + 1, end);
    }

    /**
     * Returns true only when the import line was rewritten. The value is set quietly, so the
     * caller must mark the line modified itself, as updateImports does.
     */
    public static boolean updateImportPrefix(
            ProjectInfo model,
            TextLine ims,
            String oldPrefix,
            String newPrefix)
    {
        String value = ims.getValue();
        String rest = FileUtils.removeStart(oldPrefix, value, ".");

        // If old prefix is not followed by a valid package,
        // then this import does not need to be changed.
        if (rest == null) return false;
        // An import is changed only when the text after the old prefix names a base that the model
        // can resolve by Java name. Other imports that share the prefix are left alone.
        if (model.getBaseByJavaName(rest) == null) return false;

        // This import needs to be changed.
        String suffix = FileUtils.removeStart(oldPrefix, value, ".");

        if (suffix == null) {
            // The import doesn't have the old prefix.
            return false;
        } else {
            // The import has the old prefix.
            // We can check value.startsWith(oldPrefix)
            // instead of FileUtils.removeStart
            String newValue = joinDotted(newPrefix, suffix);
            // joinDotted puts the new prefix in front of the remaining dotted suffix, so the rest
            // of the import keeps its old form.
            ims.setValueQuietly(newValue);
            return true;
        }
    }



    /** Changes all occurrences of an old prefix in all the packages, imports, and references.
     *  e.g. prefix "foo.bar" => prefix "foo.baz" will change:
     *  package foo.bar.stuff => package foo.baz.stuff
     *  import foo.bar.utils.* => import foo.baz.utils.*
     *  <packagename>.xyz => <newpackagename>.xyz
     * @param model the suo data models whose pacakges to convert
     * @param oldPrefix  the prefix to change
     * @param newPrefix   the new prefix to change all prefixes to.
     */
    public static void renamePrefixes(ProjectInfo model, String oldPrefix, String newPrefix) {

        // The other methods must be called in this order.

        runWithProgress(JackEd.parentFrame(), "Changing package prefixes", "",
                new Runnable() {
                    public void run() {
                        // The first pass changes package values and renames the files. The imports
                        // and references passes run only after this call returns.
                        updatePackages(workerDialog, model, oldPrefix, newPrefix);
                    }});

        runWithProgress(JackEd.parentFrame(), "Searching for changed \"imports\"", "",
                new Runnable() {
                    public void run() {
                        // The second pass rewrites import lines that point into the renamed
                        // packages.
                        updateImports(workerDialog, model, oldPrefix, newPrefix);
                    }});

        runWithProgress(JackEd.parentFrame(), "Searching for changed references", "",
                new Runnable() {
                    public void run() {
                        // The third pass walks every file reference in the project tree.
                        updateReferences(workerDialog, model, oldPrefix, newPrefix);
                    }});

    }


    /**
     * Walks the loaded files and updates the dialog once per file with progress 0. Each qualifying
     * file's import lines are rewritten inside an event-thread Runnable.
     */
    public static void updateImports(
            DefaultWorkerDialog workerDialog,
            final ProjectInfo model,
            final String oldPrefix,
            final String newPrefix)
    {
        // Update import values.
        Enumeration files = model.allLoadedFiles();
        // Only files with Java data are processed. OtherFile and ExtClass files, and files for
        // which isExternal holds, are skipped, matching the filter in updatePackages.
        while (files.hasMoreElements()) {
            // Each element's obj must be a BAPI_Filename, or the cast throws ClassCastException.
            final BAPI_Filename obj = (BAPI_Filename) ((BAPI_FileObj)files.nextElement()).obj;
            if ((obj.java != null)
                    && (!(obj instanceof OtherFile))
                    && (!(obj instanceof ExtClass))
                    && (!isExternal(obj))) {

                workerDialog.update("Changing imports", "processing " + displayName(obj), 0);

                runInEventThread(
                        new Runnable() {
                            public void run() {
                                Enumeration imports = obj.java.imports.elements();
                                while (imports.hasMoreElements()) {
                                    TextLine ims = (TextLine) imports.nextElement();
                                    if (updateImportPrefix(model, ims, oldPrefix, newPrefix)) {
                                        // updateImportPrefix set the value quietly, so the line is
                                        // marked modified here, without a veto, only when it
                                        // actually changed.
                                        ims.setModifiedNoVeto(true);
                                    }
                                }
                            }
                        });

            }

        } //end of while (files.hasMoreElements())
    }


    /**
     * Hands every non-top file reference to an EditorUtils$29 callback built with the dialog.
     * Objects are not preloaded first, because the preload flag passed is false.
     */
    public static void updateReferences(
            DefaultWorkerDialog workerDialog,
            ProjectInfo model,
            String oldPrefix,
            String newPrefix)
    {
        forEachFileRef(
                workerDialog,
                model,
                false,
                new EditorUtils$29(workerDialog));
    }


    /** Updates the package of each file in the file tree.
     */
    public static void updatePackages(
            DefaultWorkerDialog workerDialog,
            final ProjectInfo model,
            final String oldPrefix,
            final String newPrefix)
    {
        // Qualifying files are collected here first, so every rename in the second loop happens
        // after the walk over allLoadedFiles has finished.
        Vector vectBox = new Vector();

        // Update package value.
        Enumeration files = model.allLoadedFiles();
        while (files.hasMoreElements()) {
            BAPI_FileObj fileObj = (BAPI_FileObj) files.nextElement();
            // getLoadedBase is applied to each file, and files for which it returns null are skipped.
            final BAPI_Filename obj = (BAPI_Filename) model.getLoadedBase((BAPI_Filename) fileObj.obj);
            if ((obj!=null) && (obj.java!=null)
                    && (!(obj instanceof OtherFile))
                    && (!(obj instanceof ExtClass))
                    && (!isExternal(obj))) {

                // The collected object is the one returned by getLoadedBase, not the raw
                // enumerated entry.
                vectBox.addElement(obj);
            }
        }

        Enumeration boxed = vectBox.elements();
        while (boxed.hasMoreElements()) {
            final BAPI_Filename filename = (BAPI_Filename) boxed.nextElement();
            workerDialog.update("Changing package", "processing " + displayName(filename), 0);

            runInEventThread(
                    new Runnable() {
                        public void run() {
                            TextLine ols = (TextLine) filename.java.pkg;
                            String value = ols.getValue();

                            // Don't do anything if the package name is already correct:
                            if (value.equals(newPrefix)) return;
                            // Files already under the new prefix are skipped. The trailing "."
                            // keeps a package such as "foo.bazaar" from counting as already under
                            // "foo.baz".
                            if (value.startsWith(newPrefix+".")) return;

                            // A file in the old root package itself gets the new root package.
                            String suffix = value.equals(oldPrefix) ? ""
                                : FileUtils.removeStart(oldPrefix, value, ".");

                            // A null suffix means the package is neither the old root nor under
                            // it. Such a file only gets a warning on stderr and is left unchanged.
                            if (suffix == null) {
                                // The file doesn't have the old prefix.
                                System.err.println(Support.toString(filename)+"/"+filename.filename
                                    +": warning: wrong package prefix: "
                                    +"["+value+"]"
                                    +" oldroot=["+oldPrefix+"]"
                                    +" newroot=["+newPrefix+"]");
                                return;
                            }

                            // The old filename is captured before the package changes, because
                            // canonicalFilename below derives the new filename from the updated
                            // package. With oldPrefix "foo.bar" and newPrefix "foo.baz", package
                            // "foo.bar.stuff" becomes "foo.baz.stuff".
                            String oldFilename = filename.filename;
                            ols.setValueQuietly(joinDotted(newPrefix, suffix));
                            ols.setModifiedQuietly(true);
                            filename.java.setModifiedQuietly(true);

                            String newFilename = canonicalFilename(filename);
                            // The project renames its loaded entry from old to new before the
                            // file's own filename field is overwritten. References to the old
                            // filename are then replaced across the project.
                            JackEd.instance.project.renameLoadedFile(filename, oldFilename, newFilename);
                            filename.filename = newFilename;
                            replaceReferencesTo(JackEd.instance.project, filename, oldFilename, false, true);
                            filename.setModifiedQuietly(true);
                        }
                    }
            );
        }

        // Observers are notified once, after every file has been queued for an update.
        notifyFileObservers(model);
    }


    /**
     * Does nothing for a null project. Otherwise it refreshes every JacobFieldUpdater in
     * JackEd.sharedTable, then sends an update notification to the project and to each loaded
     * file's object. Every sharedTable element must be a JacobFieldUpdater.
     */
    public static void notifyAllChanged(ProjectInfo ous) {
        if (ous == null) return;
        Enumeration e = JackEd.sharedTable.elements();
        while (e.hasMoreElements()) {
            JackEd.JacobFieldUpdater f = (JackEd.JacobFieldUpdater) e.nextElement();
            f.update();
        }
        ous.notifyChanged(ChangeNotification.update());

        e = ous.allLoadedFiles();
        while (e.hasMoreElements()) {
            BAPI_FileObj fileObj = (BAPI_FileObj) e.nextElement();
            BaseClass file = (BaseClass) fileObj.obj;
            file.notifyChanged(ChangeNotification.update());
        }
    }


    /**
     * Starts the visibility refresh at the project's top nodes, which must be a BaseAggregate.
     */
    public static void refreshVisibility(ProjectInfo ous) {
        if (ous == null) return;
        BaseAggregate topNodes = (BaseAggregate) ous.topNodes;
        refreshAggregate(topNodes);
    }


    /**
     * Visibility: ".agents" nodes are hidden only when ShowTeams is set and TeamsShowAgent is not.
     * ".team." nodes are shown only with ShowTeams, and ".nmroles" team nodes also need roleDropEnabled.
     * Every ContainerObject child is recursed into, whatever its tag.
     */
    public static void refreshAggregate(BaseAggregate aggregate) {
        // "any" records whether a direct child's visibility was set at this level. The aggregate
        // is refreshed only in that case.
        Enumeration e = aggregate.elements();
        boolean any = false;
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof ContainerObject) {
                ContainerObject child = (ContainerObject) o;
                // A tag that contains both ".agents" and ".team." takes this first branch only.
                // For example, with ShowTeams on and TeamsShowAgent off, agent nodes are hidden.
                if ((child.tag != null) && (child.tag.indexOf(".agents") >= 0)) {
                    child.setVisible(
                            !booleanProperty("JDE.ShowTeams", false)
                            || booleanProperty("JDE.TeamsShowAgent", false));
                    any = true;
                } else if ((child.tag != null) && (child.tag.indexOf(".team.") >= 0)) {
                    // For example, with ShowTeams on and roleDropEnabled off, a ".team." node
                    // whose tag also contains ".nmroles" is hidden, while other team nodes are
                    // shown.
                    child.setVisible(
                            booleanProperty("JDE.ShowTeams", false)
                            && (JackEd.roleDropEnabled || (child.tag.indexOf(".nmroles") < 0)));
                    any = true;
                }
                // Each ContainerObject child is passed where a BaseAggregate is expected, so the
                // recursion relies on every ContainerObject being one.
                refreshAggregate(child);
            }
        }
        if (any)
            aggregate.notifyRefresh();
    }


    /**
     * Does nothing for a null project. Loaded files with a null object are skipped, and each of
     * the others is flagged as changed and then told to notify its observers. Named data is
     * notified last.
     */
    public static void notifyFileObservers(ProjectInfo ous) {
        if (ous == null) return;
        Enumeration e = ous.allLoadedFiles();
        while (e.hasMoreElements()) {
            BaseClass child = (BaseClass) ((BAPI_FileObj) e.nextElement()).obj;
            if (child != null) {
                child.setChanged();
                child.notifyObservers();
            }
        }
        notifyNameData(ous);
    }


    /**
     * For every item tagged ".nmdata", each NamedData child is flagged as changed and notified.
     * Children of any other type are skipped. The project argument is not read.
     */
    public static void notifyNameData(ProjectInfo ous) {
        Enumeration nd = taggedItemsWithTag(".nmdata");
        while (nd.hasMoreElements()) {
            ContainerObject child = (ContainerObject) nd.nextElement();
            Enumeration bodyIt = child.elements();
            while (bodyIt.hasMoreElements()) {
                Object o = bodyIt.nextElement();
                if (o instanceof NamedData) {
                    NamedData ndo = (NamedData) o;
                    ndo.setChanged();
                    ndo.notifyObservers();
                }
            }
        }
    }


    /**
     * The dialog may be null, in which case no progress is shown. Null entries, null objects and
     * objects with no data are skipped, and missing data also prints an error to stderr. Each
     * remaining non-NamedType file is loaded through runInEventThread.
     */
    public static void preloadObjects(DefaultWorkerDialog x, ProjectInfo ous) {
        Enumeration e = ous.allLoadedFiles();
        while (e.hasMoreElements()) {
            final BAPI_FileObj obj = (BAPI_FileObj)e.nextElement();
            if (obj == null) continue;
            BAPI_Filename file = (BAPI_Filename) obj.obj;
            if (file == null) continue;
            if (file.getData() == null) {
                System.err.println("preload: ERROR: no data: skipping "
                        +file.filename+" "+Support.s(file));
                continue;        
            }
            // A library's loadName is set from its save path before loading. NamedType objects
            // still get this step but are not loaded.
            if (obj.obj instanceof OtherFile) {
                OtherFile library = (OtherFile) obj.obj;
                library.loadName = library.getSavePath(null);
            }
            if (obj.obj instanceof NamedType)
                continue;
            if (x != null)
                x.update("Preloading Objects", obj.filename, 0);
            runInEventThread(
                new Runnable() {
                    public void run() {
                        ous.loadFileBase((BAPI_Filename) obj.obj);
                    }
                });
            // Loaded a second time.
            runInEventThread(
                    new Runnable() {
                        public void run() {
                            ous.loadFileBase((BAPI_Filename) obj.obj);
                        }
                    });
        }
    }


    /**
     * Visits FileRef nodes in depth-first order as the traversal reaches them, including
     * TopFileRef nodes. The parent passed is the traverser's parent at the moment of the visit.
     */
    public static void forEachRef(Base o, CodeForRef cref) {
        ApibTraverser ot = o.getStreamer().depthFirstTraverser(o, true, null);
        Object node = null;
        while (ot.hasMoreElements()) {
            node = ot.nextElement();
            if (node instanceof FileRef) {
                cref.visit((FileRef) node, ot.getParent());
            }
        }
    }


    /**
     * Collects the references first and then calls the callback on each one, so callbacks that
     * change the tree do not run while the traverser is still walking it. TopFileRef nodes are
     * excluded. When shouldPreloadObjects is true, every loaded file is loaded before the walk.
     */
    public static void forEachFileRef(
            DefaultWorkerDialog x,
            ProjectInfo ous,
            boolean shouldPreloadObjects,
            CodeForRef cref)
    {
        if (shouldPreloadObjects) {
            preloadObjects(x, ous);
        }

        BaseAggregate o = (BaseAggregate) ous.topNodes;
        ApibTraverser ot = o.getStreamer().depthFirstTraverser(o, true, null);
        if (x != null)
            x.update(null, "", 0);

        Vector v = new Vector();
        Object node = null;

        while (ot.hasMoreElements()) {
            node = ot.nextElement();
            if (node instanceof FileRef
                    && !(node instanceof TopFileRef)) {
                FileRef ref = (FileRef) node;
                Object parent = ot.getParent();
                // Put references held by design objects at the beginning.
                if (parent instanceof BAPI_DesignObject)
                    v.add(0, new Object[] { ref, parent });
                else
                    v.add(new Object[] { ref, parent });
            }
        }

        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            Object[] entry = (Object[]) e.nextElement();
            FileRef ref = (FileRef) entry[0];
            if (x != null)
                x.update(null, (ref.label != null) ? ref.label : ref.name, 0);
            cref.visit(ref, entry[1]);
        }
    }


    /**
     * The same object, or both null, counts as the same file. A single null does not. Otherwise
     * the two canonical filenames are compared, ignoring a leading "-".
     */
    public static boolean sameFile(BAPI_Filename file1, BAPI_Filename file2) {
        if (file1 == file2)
            return true;
        if ((file1 == null) || (file2 == null))
            return false;
        return sameNameAs(file1, canonicalFilename(file2));
    }


    public static boolean sameNameAs(BAPI_Filename file1, String fileName) {
        if (file1 == null) {
            return false;
        } else {
            return sameName(canonicalFilename(file1), fileName);
        }
    }


    /**
     * Only one leading "-" is stripped from each name, so "-foo/Bar" matches "foo/Bar". Two null
     * names compare as different.
     */
    public static boolean sameName(String fn1, String fn2) {
        if ((fn1 == null) || (fn2 == null))
            return false;
        if (fn1.startsWith("-"))
            fn1 = fn1.substring(1);
        if (fn2.startsWith("-"))
            fn2 = fn2.substring(1);
        return fn1.equals(fn2);
    }


    public static boolean sameLocation(BAPI_Filename file1, BAPI_Filename file2) {
        // Files are in the same location when their package names are equal strings.
        String path1 = packageName(file1);
        String path2 = packageName(file2);
        return path1.equals(path2);
    }


    /**
     * Two null types count as equal, and a single null type counts as different.
     */
    public static boolean sameType(BAPI_Filename file1, BAPI_Filename file2) {
        if ((file1.type == null) && (file2.type == null))
            return true;
        if ((file1.type == null) || (file2.type == null))
            return false;
        return file1.type.equals(file2.type);
    }


    /**
     * Only files whose package starts with "-" are renamed here. Returns true if renamed or
     * already named newname, and false if not external or if checkNewClassName rejects the name.
     */
    public static boolean renameIfExternal(BAPI_Filename file, String newname)
    {
        TextLine ols = (TextLine) file.java.pkg;
        if (!ols.getValue().startsWith("-"))
            return false;
        // The old filename is captured first, because the filename is recomputed from the new name
        // below and references to the old one must still be found.
        String oldFilename = file.filename;
        if (newname.equals(oldFilename))
            return true;
        if (!RefUpdater.checkNewClassName(file, newname))
            return false;
        JackEd.instance.project.renameFileAndModify(file, file.name, newname);
        file.name = newname;
        file.filename = canonicalFilename(file);
        // References are replaced using the old filename, and then both the file and the project
        // are marked modified.
        replaceReferencesTo(JackEd.instance.project, file, oldFilename, true, true);
        file.setModified(true);
        JackEd.instance.project.setModified(true);
        return true;
    }


    public static void updateRef(DefaultWorkerDialog x, ProjectInfo ous,
            BAPI_Filename fromFile, String innerLabel, boolean preBuffered)
    {
        // Always passes an update flag of true.
        updateReferencesTo(x, ous, fromFile, innerLabel, true, preBuffered);
    }


    /** Visits every reference to fromFile in the name data, the roles
     *  and the file tree.
     */
    public static void updateReferencesTo(final DefaultWorkerDialog x,
            ProjectInfo ous, final BAPI_Filename fromFile,
            String oldName,
            boolean updateFlag, boolean preBuffered) {
        // Name data and roles share one callback. The file tree gets its own EditorUtils$1
        // callback, and preBuffered decides whether files are preloaded before that walk.
        if (fromFile == null) return;
        
        CodeForRef checkRef = new EditorUtils$35(oldName, fromFile, updateFlag);
        forEachRef(findProjectTaggedItem(".nmdata"), checkRef);
        forEachRef(findProjectTaggedItem(".nmroles"), checkRef);
        forEachFileRef(x, ous, preBuffered, new EditorUtils$1(oldName, fromFile, updateFlag, ous));
    }


    /**
     * Returns 2 (cancel) when checkNewClassName rejects the name, otherwise the confirmation result.
     */
    public static int checkRename(BAPI_Filename file, String newName) {
        if (!checkNewClassName(file, newName))
            return 2; // cancel
        // The id "name" tells confirmRename to also rewrite constructor text.
        String id = "name";
        int choice = confirmRename(file, newName, id);
        return choice;
    }


    public static int checkPackageChange(BAPI_Filename obf, String newPackage) {
        // A throwaway file with the same type and data is given the new filename, so the name
        // check runs at the new location without touching obf.
        String newFilename =
                filenameInPackage(obf, obf.name, newPackage);
        BAPI_Filename dummy = new BAPI_Filename();
        dummy.type = obf.type;
        dummy.setData(obf.getData());

        setFilenameAndPackage(dummy, newFilename);
        // Moving between the "-" form and the plain form of the same filename asks whether to make
        // the object internal or external. For example, "-a/B" moving to "a/B" asks about
        // internal.
        if (obf.filename.equals("-" + newFilename))
            return showPropertyDialogWithArg("warning:confirm.internal.object.create", "*yes=internal cancel", displayName(obf));
        else if (newFilename.equals("-" + obf.filename))
            return showPropertyDialogWithArg("warning:confirm.external.object.create", "*yes=external cancel", displayName(obf));
        if (!checkNewClassName(dummy, obf.name))
            return 2; // cancel
        // A package without "-" for a file that isExternal holds for also asks the internal
        // confirmation.
        if (!newPackage.startsWith("-") && isExternal(obf))
            return showPropertyDialogWithArg("warning:confirm.internal.object.create", "*yes=internal cancel", displayName(obf));
        String id = "package";
        int choice = confirmRename(obf, newPackage, id);
        return choice;
    }


    /** Asks for confirmation of a new name or package value for a file.
     */
    public static int confirmRename(BAPI_Filename obf, String newPackage,
            String id) {
        // Files with no loadName, or for which isExternal holds, are accepted as 1 without asking. A
        // confirmed rename of a loaded file marks it toBeDeleted.
        int choice = 2;
        //  If not newly created, should allow option of changing name
        if ((obf.loadName == null) || isExternal(obf)) {
            choice = 1;
        } else {
            // The dialog is given the id and the new value. A choice of 1 means rename, and any
            // other value leaves the file as it is.
            choice = showPropertyDialogWithArgs(
                    "question:confirm.rename",
                    "*yes=rename cancel",
                    new String[]{id, newPackage});
            if (choice == 1)
                obf.toBeDeleted = true;
        }
        if (choice == 1) {
            BAPI_Text oName = null;
            if (obf instanceof Agent)
                oName = ((Agent) obf).constructor;
            else if (obf instanceof Team)
                oName = ((Team) obf).constructor;
            // For a name change, whole-word occurrences of the old name in the constructor text are replaced.
            if ((oName != null) && (oName.val != null) && "name".equals(id)) {
                // Here newPackage holds the new name. For example, name "Foo" and new name "Bar"
                // turn constructor text "new Foo()" into "new Bar()". A package change leaves the
                // constructor text alone.
                oName.val = StringUtils.replaceWords(obf.name, newPackage, oName.val);
            }
        }
        return choice;
    }


    public static void onChange(BAPI_Filename obf, Object s) throws VetoChangeNotification {
        // checkLowMemory runs for every notification, including null ones.
        checkLowMemory();
        if (s==null) return;
        if (!(s instanceof ChangeNotification)) return;
        ChangeNotification chg = (ChangeNotification) s;
        // Only notifications with status bit 2 set in the mask trigger work. The file is renamed
        // before its dependencies are registered.
        if (BAPI_Filename.getStatus(2, chg.cnMask)) {
            renameFile(obf);
            registerDependencies(obf);
        }
    }


    /**
     * Returns true only for a ChangeNotification whose mask is 0, and false on every other path. A
     * ListChanged updates the file reference and stamps the change time. A ChangeNotification with
     * mask bit 2 stamps it only if the object's own status bit 2 is set.
     */
    public static boolean handleNotification(BAPI_Filename obf, Object s) {
        boolean updateChangeTime = false;
        if (s == null) {
            // ignore
        } else if (s instanceof ListChanged) {
            ListChanged m = (ListChanged) s;
            updateFileRef(obf, m);
            updateChangeTime = true;
        } else if (s instanceof ChangeNotification) {
            ChangeNotification chg = (ChangeNotification) s;
            // The cast happens before the mask check, so cnObj must be an ObservableStatus even
            // when the mask is 0.
            ObservableStatus oo = (ObservableStatus) chg.cnObj;
            if (chg.cnMask==0) return true;
            if (ObservableStatus.getStatus(2, chg.cnMask)) {
                updateChangeTime = oo.getStatus(2);
            }
        }
        if (!updateChangeTime) return false;
        if (obf == null) return false;
        if (!(obf instanceof HasChangeTime)) return false;
        // The stamp is the current wall-clock time in milliseconds, and it is set only on files
        // that implement HasChangeTime.
        long now = System.currentTimeMillis();
        HasChangeTime timed = (HasChangeTime) obf;
        timed.setChangeTime(now);
        return false;
    }


    /**
     * Each interface and import line adds the text before its last dot as a known package of the
     * file's project. For example, "foo.bar.Baz" adds "foo.bar". Lines with no dot, or whose only
     * dot is first, add nothing.
     */
    public static void registerDependencies(BAPI_Filename obf) {
        if (obf.java == null) return;
        Enumeration[] ie = {obf.java.interfaces.elements(), obf.java.imports.elements()};
        for (int j = 0; j < ie.length; j++)
            while (ie[j].hasMoreElements()) {
                String s = ((TextLine)
                        ie[j].nextElement()).val;
                int dot = s.lastIndexOf('.');
                if (dot > 0) {
                    ProjectInfo ob = (ProjectInfo) obf.getData();
                    if (ob != null)
                        ob.addKnownPackage(s.substring(0, dot));
                }
            }
    }


    /**
     * Applies only to change kinds 1 and 4 on FileRef elements whose type does not start with
     * "aos.jack.ed.Named". A non-empty refName with empty args is replaced, quietly, by a name
     * that is unique in obf's tree.
     */
    public static void updateFileRef(BAPI_Filename obf, ListChanged m) {
        if (m == null)
            return;
        if ((m.changeKind == 1) ||
                (m.changeKind == 4)) {
            if (!(m.element instanceof FileRef))
                return;
            FileRef ref = (FileRef) m.element;
            if ((ref.type != null) && ref.type.startsWith("aos.jack.ed.Named"))
                return;
            if ((ref.refName != null) && (ref.refName.length() > 0)
                    && (ref.getArgs().length() == 0)) {
                ref.setRefNameQuietly(uniqueRefNameInTree(obf, ref.refName, ref));
            }
        }
    }



} //end of public class RefUpdater
