/*
 * Builds compiler nodes for the FieldDeclaration grammar rule, choosing by actionCode what to
 * return from the parsed children. It returns static blocks, methods, blocks or plain children.
 * Two helper methods grow arrays one element or one array at a time, and the list-flattening case
 * uses them to merge nested results.
 */
package aos.other;

import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.StaticNode;
import aos.jack.jac.compile.BlockNode;
import aos.jsdparse.Context;

class FieldDeclarationAction extends LanguageSyntax {
    FieldDeclarationAction() {
	super("FieldDeclaration");
    }

    /**
     * Codes 0 and any code outside 1 to 10 return null.
     */
    protected Object action(Object[] children, byte actionCode, Context context) {
	switch(actionCode) {
	case 0:
	    return null;
	case 1:
	    return new StaticNode((BlockNode)children[1]);
	case 2:
	case 3:
	    return children[0];
	case 4:
	    return children[0];
	case 5:
	    // copy all but the last element
	    Object[] source = (Object[])children[1];
	    // source must hold at least one element, or the array size is negative. For example, three
	    // elements give a block of the first two.
	    Object[] copy = new Object[source.length - 1];
	    for(int i=0; i<copy.length; i++)
		copy[i] = source[i];
	    return new BlockNode(copy);
	case 6:
	    return new MethodNode(children);
	case 7:
	    return new MethodNode(children, true);
	case 8:
	    return new BlockNode(new Object[0]);
	case 9:
	    return children[1];
	case 10:
	    // flatten the non-null entries, skipping the last one
	    Object[] list = null;
	    Object[] _list = (Object[])children[1];
	    for(int i=0; i<_list.length - 1; i++) {
		if(_list[i] != null) {
		    if(_list[i] instanceof Object[]) {
			list = concatArrays(list, (Object[])_list[i]);
		    } else {
			list = appendElement(list, _list[i]);
		    }
		}
	    }
	    return list;
	default:
	    return null;
	}
    }

    /**
     * Treats a null array as empty and returns a new array one longer; {x} plus y gives {x, y}.
     */
    Object[] appendElement(Object[] array, Object obj) {
	int n = array == null ? 0 : array.length;
	Object[] r = new Object[n + 1];
	for(int i=0; i<n; i++) {
	    r[i] = array[i];
	}
	r[n] = obj;
	return r;
    }

    /**
     * array1 may be null, but array2 must not be. The result is a new array with array1's items
     * first.
     */
    Object[] concatArrays(Object[] array1, Object[] array2) {
	int n = array1 == null ? 0 : array1.length;
	Object[] r = new Object[n + array2.length];
	for(int i=0; i<n; i++) {
	    r[i] = array1[i];
	}
	for(int i=0; i<array2.length; i++) {
	    r[n+i] = array2[i];
	}
	return r;
    }
}
