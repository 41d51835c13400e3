/*
 * Builds method-body parse results for the MethodBody grammar, choosing by style: null, the first
 * element, or a BlockNode.
 */
package aos.other;

import aos.jack.jac.compile.BlockNode;
import aos.jsdparse.Context;

class MethodBodySyntax extends LanguageSyntax {

    MethodBodySyntax() {
        super("MethodBody");
    }

    protected Object action(Object[] sentence, byte style, Context context) {

        Object result = null;

        switch (style) {

        case 0:
            result = null;
            break;

        case 1:
            result = sentence[0];
            break;

        // sentence[1] must hold at least one element, or the new array size is negative; for {a,
        // b, c} the block gets {a, b}.
        case 5: // all but the last element of the list
        {
            Object[] list = (Object[]) sentence[1];
            Object[] newlist = new Object[list.length - 1];
            for (int i = 0; i < newlist.length; i++)
                newlist[i] = list[i];
            result = new BlockNode(newlist);
            break;
        }

        case 8:
            result = new BlockNode((Object[]) null);
            break;

        } // end switch
        // Any other style number returns null, as style 0 does.
        return result;

    }

}
