/*
 * Reference visitor that repoints each reference whose file name matches matchName at targetFile's
 * file name. The work runs on the event thread: it sets the file name and package, refreshes the
 * label and marks the reference modified. It marks it either normally or quietly, depending on
 * markModified. When the owning object is a design object, it is also removed from the analyst
 * views with the flag false.
 */
package aos.jack.ed;

import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_Filename;
import aos.other.AnalystDesignView;

/** Points references matching the given file name at the target file */
class EditorUtils$1 implements RefUpdater.CodeForRef {
    private final String matchName;
    private final BAPI_Filename targetFile;
    private final boolean markModified;
    private final ProjectInfo resolver;

    EditorUtils$1(String matchName, BAPI_Filename targetFile, boolean markModified, ProjectInfo resolver) {
        this.matchName = matchName;
        this.targetFile = targetFile;
        this.markModified = markModified;
        this.resolver = resolver;
    }

    /**
     * Only the name test runs on the calling thread; the changes themselves are queued to the
     * event thread.
     */
    public void visit(final FileRef ref, final Object o) {
        if (RefUpdater.sameName(ref.filename, matchName)) {
            EditorUtils.runInEventThread(new Runnable() {
                public void run() {
                    // The file name must be set before updateLabel so that the label shows the new
                    // name.
                    EditorUtils.setFilenameAndPackage(ref, targetFile.filename);
                    ref.updateLabel();
                    if (markModified) {
                        ref.setModified(true);
                    } else {
                        ref.setModifiedQuietly(true);
                    }
                    if (o instanceof BAPI_DesignObject) {
                        AnalystDesignView.removeObjectFromViews(resolver, (BAPI_DesignObject) o, false);
                    }
                }
            });
        }
    }
}
