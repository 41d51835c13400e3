/*
 * Reference visitor that retargets references whose type equals source's class name and whose base
 * and full names equal laF and laS. On the event thread it gives each match source's name, code,
 * file name and package, and the external flag of source's file reference. It then refreshes the
 * label and marks the reference modified. If the owner is a design object, it is removed from the
 * analyst views with the flag false.
 */
package aos.jack.ed;

import aos.jack.dicts.BAPI_DesignObject;
import aos.other.AnalystDesignView;

/** Retargets references of the source's type whose two names match */
class EditorUtils$5 implements RefUpdater.CodeForRef {
    private final NamedType source;
    private final String laF, laS;
    private final ProjectInfo resolver;

    EditorUtils$5(NamedType source, String laF, String laS, ProjectInfo resolver) {
        this.source = source;
        this.laF = laF;
        this.laS = laS;
        this.resolver = resolver;
    }

    public void visit(final FileRef ref, final Object o) {
        if (ref.type == null) {
            return;
        }
        if (!ref.type.equals(source.getClassName())) {
            return;
        }
        String refF = ref.getBaseName();
        String refS = ref.getFullName();
        // Missing names count as empty, so an empty laF matches a reference with no base name.
        if (refF == null) {
            refF = "";
        }
        if (refS == null) {
            refS = "";
        }
        if (refF.equals(laF) && refS.equals(laS)) {
            EditorUtils.runInEventThread(new Runnable() {
                public void run() {
                    // The reference keeps its own arguments: with source named "Foo" and getArgs
                    // returning "(a)", the name becomes "Foo(a)".
                    ref.setRefNameQuietly(source.getName() + ref.getArgs());
                    ref.hasName = true;
                    ref.name = source.getCode();
                    FileRef sourceRef = source.getFileRef();
                    // File name and package are taken from source's description.
                    EditorUtils.setFilenameAndPackage(ref, source.getDescription());
                    EditorUtils.setExternal(ref, EditorUtils.isExternal(sourceRef));
                    // The label is refreshed only after the name, file and external flag are all
                    // set.
                    ref.updateLabel();
                    ref.setModified(true);
                    if (o instanceof BAPI_DesignObject) {
                        AnalystDesignView.removeObjectFromViews(resolver, (BAPI_DesignObject) o, false);
                    }
                }
            });
        }
    }
}
