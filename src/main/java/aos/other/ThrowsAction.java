/*
 * Turns a parsed throws clause into an array of TypeRefNode, or null when the clause is empty.
 */
package aos.other;

import aos.jack.jac.compile.TypeRefNode;
import aos.jsdparse.Context;

class ThrowsAction extends LanguageSyntax {
    ThrowsAction() {
	super("Throws");
    }

    protected Object action(Object[] children, byte actionCode, Context context) {
	Object[] throwsPart = (Object[])children[0];
	if(throwsPart.length == 0)
	    return null;
	// every second element is a type, the others are separators
	Object[] typeList = (Object[])throwsPart[1];
	// Types and commas alternate in the list. For example, {A, ",", B} has length 3, giving
	// (3+1)/2 = 2 types, taken from indexes 0 and 2.
	Object[] setting = new Object[(typeList.length+1)/2];
	for(int i=0; i<setting.length; i++) {
	    setting[i] = new TypeRefNode(typeList[2*i], 0);
	}
	return setting;
    }
}
