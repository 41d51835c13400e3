/*
 * Reference visitor that, for each reference whose file name matches matchName, sets its file name
 * and package from targetFile on the event thread and refreshes its label. It then marks the
 * reference modified: normally when markAllModified is true, quietly otherwise.
 */
package aos.jack.ed;

import aos.jack.dicts.BAPI_Filename;

/** Points references matching the given file name at the target file */
class EditorUtils$35 implements RefUpdater.CodeForRef {
    private final String matchName;
    private final BAPI_Filename targetFile;
    private final boolean markAllModified;

    EditorUtils$35(String matchName, BAPI_Filename targetFile, boolean markAllModified) {
        this.matchName = matchName;
        this.targetFile = targetFile;
        this.markAllModified = markAllModified;
    }

    /**
     * Only the match runs on the visiting thread; all changes to the reference happen on the event
     * thread.
     */
    public void visit(final FileRef ref, Object o) {
        if (RefUpdater.sameName(ref.filename, matchName)) {
            EditorUtils.runInEventThread(new Runnable() {
                public void run() {
                    EditorUtils.setFilenameAndPackage(ref, targetFile.filename);
                    ref.updateLabel();
                    if (markAllModified) {
                        ref.setModified(true);
                    } else {
                        ref.setModifiedQuietly(true);
                    }
                }
            });
        }
    }
}
