/*
 * Builds member and array-initializer nodes for the VariableDeclaration grammar rule, choosing by
 * actionCode.
 */
package aos.other;

import aos.jack.jac.compile.MemberNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.ArrayExpressionNode;
import aos.jsdparse.Context;

class VariableDeclarationAction extends LanguageSyntax {
    VariableDeclarationAction() {
	super("VariableDeclaration");
    }

    protected Object action(Object[] children, byte actionCode, Context context) {
	switch(actionCode) {
	case 0:
	    // every second element is a declarator, the others are separators
	    Object[] t0 = (Object[])children[2];
	    // Declarators and commas alternate. For {x, ",", y}, each of the two members is set up
	    // with the shared children[0], the type and the last comment.
	    Object[] f0 = new Object[(t0.length+1)/2];
	    for(int i=0; i<f0.length; i++) {
		MemberNode member = (MemberNode)t0[2*i];
		f0[i] = member;
		member.initFromDecl(children[0], (TypeRefNode)children[1], context.where.lastComment);
	    }
	    return f0;
	case 1:
	    Object[] t1 = (Object[])children[2];
	    // No initializer part gives null. Otherwise element 1 follows its separator.
	    return new MemberNode(children[0], children[1],
				  t1.length == 0 ? null : t1[1]);
	case 2:
	    return children[0];
	case 3:
	    Object[] t2 = (Object[])children[2];
	    Object[] f2;
	    if(t2.length > 0) {
		Object[] ets = (Object[])t2[0];
		// For ets = {",", e1, ",", e2}, f2 has length 3 and holds e1 and e2 at indexes 1 and 2.
		// Index 0 gets children[1], the first element.
		f2 = new Object[ets.length/2+1];
		for(int i=1; i<f2.length; i++)
		    f2[i] = ets[2*i-1];
	    } else {
		f2 = new Object[1];
	    }
	    f2[0] = children[1];
	    return new ArrayExpressionNode(f2);
	case 4:
	    // An empty initializer gives an ArrayExpressionNode with no elements.
	    return new ArrayExpressionNode(new Object[0]);
	}
	return null;
    }
}
