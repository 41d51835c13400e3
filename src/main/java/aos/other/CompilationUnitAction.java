/*
 * Turns the matched pieces of each alternative of the CompilationUnit grammar rule into compile
 * nodes or plain arrays, chosen by the alternative index ei; em holds that alternative's matched
 * elements in order.
 */
package aos.other;

import aos.jack.jac.compile.ClassNode;
import aos.jack.jac.compile.ImportNode;
import aos.jack.jac.compile.InterfaceNode;
import aos.jack.jac.compile.NameNode;
import aos.jack.jac.compile.TypeNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jsdparse.Context;

class CompilationUnitAction extends LanguageSyntax {
    CompilationUnitAction() {
        super("CompilationUnit");
    }

    protected Object action(Object[] em, byte ei, Context xt) {
        switch (ei) {
            case 0:
                Object[] ia = new Object[3];
                // An empty em[0] means its optional part was absent, giving null; otherwise the
                // element at index 1 is kept, while em[1] contributes its element at index 0.
                ia[0] = ((Object[]) em[0]).length > 0 ? ((Object[]) em[0])[1] : null;
                ia[1] =
                        ((Object[]) em[1]).length > 0 ? ((Object[]) em[1])[0] : null;
                ia[2] = em[2];
                return ia;
            case 1:
                Object[] eb = (Object[]) em[0];
                // Copying into an ImportNode array fails with ArrayStoreException if any element
                // is not an ImportNode.
                Object[] ig = new ImportNode[eb.length];
                for (int j = 0; j < ig.length; ++j)
                    ig[j] = eb[j];
                return ig;
            case 2:
                TypeNode ea = (TypeNode) em[1];
                // The modifiers in em[0] are applied to the type node in place, and that same node
                // is returned.
                ea.buildModifier((Object[]) em[0]);
                return ea;
            case 3:
                return null;
            case 4:
                return new ClassNode(em);
            case 5:
                return new InterfaceNode(em);
            case 6:
                Object[] ic = (Object[]) em[0];
                if (ic.length == 0)
                    return null;
                else
                    return ic[1];
            case 7:
                Object[] ie = (Object[]) em[0];
                if (ie.length == 0)
                    return null;
                Object[] vc = (Object[]) ie[1];
                // Keeps only even positions, skipping the odd ones: a list of length 5 yields 3
                // entries taken from indexes 0, 2 and 4, each wrapped in a TypeRefNode.
                Object[] ee = new Object[(vc.length + 1) / 2];
                for (int k = 0; k < ee.length; ++k)
                    ee[k] = new TypeRefNode(vc[k * 2], 0);
                return ee;
            case 8:
                Object[] ib = (Object[]) em[0];
                if (ib.length == 0) return null;
                Object[] ve = (Object[]) ib[1];
                // Same even-position selection as case 7, but the entries are kept unwrapped.
                Object[] ed = new Object[(ve.length + 1) / 2];
                for (int m = 0; m < ed.length; ++m)
                    ed[m] = ve[m * 2];
                return ed;
            case 9:
                return em[0];
            case 10:
                Object[] ii = (Object[]) em[2];
                // The second argument is true exactly when em[2] is empty.
                return new ImportNode((NameNode) em[1], ii.length == 0);
        }
        // Any unlisted index yields null, as case 3 does.
        return null;
    }
}
