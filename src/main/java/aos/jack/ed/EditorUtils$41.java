/*
 * Reference visitor that removes references to targetFile. A reference counts only if its file
 * name matches by name and RefUpdater.sameFile also accepts it. Removal runs on the event thread:
 * design objects leave the analyst views, a BaseAggregate owner drops the reference, and any other
 * owner has the reference reset.
 */
package aos.jack.ed;

import aos.gui.BaseAggregate;
import aos.jack.dicts.BAPI_DesignObject;
import aos.jack.dicts.BAPI_Filename;
import aos.other.AnalystDesignView;

/** Removes references to the target file */
class EditorUtils$41 implements RefUpdater.CodeForRef {
    private final BAPI_Filename targetFile;
    private final ProjectInfo resolver;

    EditorUtils$41(BAPI_Filename targetFile, ProjectInfo resolver) {
        this.targetFile = targetFile;
        this.resolver = resolver;
    }

    public void visit(final FileRef ref, final Object o) {
        // Both checks must pass: a matching name alone is not enough.
        if (RefUpdater.sameName(ref.filename, targetFile.filename) && RefUpdater.sameFile(ref, targetFile)) {
            EditorUtils.runInEventThread(new Runnable() {
                public void run() {
                    if (o instanceof BAPI_DesignObject) {
                        AnalystDesignView.removeObjectFromViews(resolver, (BAPI_DesignObject) o, true);
                    } else if (o instanceof BaseAggregate) {
                        ((BaseAggregate) o).rm(ref);
                    } else {
                        ref.reset();
                    }
                }
            });
        }
    }
}
