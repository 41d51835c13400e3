/*
 * Runnable that walks the references to targetFile with RefUpdater.forEachRef. Each one that names
 * a file goes to EditorUtils.possiblyAddRef, together with the resolver, the file, the project and
 * the flag true.
 */
package aos.jack.ed;

import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_ProjectInfo;

class EditorUtils$12 implements Runnable {
    private final BAPI_Filename targetFile;
    private final ProjectInfo resolver;
    private final BAPI_ProjectInfo project;

    EditorUtils$12(BAPI_Filename targetFile, ProjectInfo resolver, BAPI_ProjectInfo project) {
        this.targetFile = targetFile;
        this.resolver = resolver;
        this.project = project;
    }

    public void run() {
        RefUpdater.forEachRef(targetFile, new RefUpdater.CodeForRef() {
            public void visit(FileRef ref, Object o) {
                // only references which name a file are handled
                if (ref.filename != null) {
                    // The worker dialog is read from the static field at each visit, not when this
                    // object is built.
                    EditorUtils.possiblyAddRef(EditorUtils.currentWorkerDialog, ref, resolver,
                            targetFile, project, true);
                }
            }
        });
    }
}
