/*
 * Reference visitor that removes every reference whose type equals typeName and whose base and
 * full names equal laF and laS. The removal runs on the event thread and depends on the owner: a
 * design object is removed from the analyst views with the flag true, and a BaseAggregate drops
 * the reference. Any other owner has the reference reset.
 */
package aos.jack.ed;

import aos.gui.BaseAggregate;
import aos.jack.dicts.BAPI_DesignObject;
import aos.other.AnalystDesignView;

/** Removes references of the given type whose two names match */
class EditorUtils$39 implements RefUpdater.CodeForRef {
    private final String typeName;
    private final String laF, laS;
    private final ProjectInfo resolver;

    EditorUtils$39(String typeName, String laF, String laS, ProjectInfo resolver) {
        this.typeName = typeName;
        this.laF = laF;
        this.laS = laS;
        this.resolver = resolver;
    }

    public void visit(final FileRef ref, final Object o) {
        // A reference with no type can never match.
        if (ref.type == null) {
            return;
        }
        if (!ref.type.equals(typeName)) {
            return;
        }
        String refF = ref.getBaseName();
        String refS = ref.getFullName();
        // Missing names count as empty, so with laF "" a reference with no base name still
        // matches.
        if (refF == null) {
            refF = "";
        }
        if (refS == null) {
            refS = "";
        }
        if (refF.equals(laF) && refS.equals(laS)) {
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
