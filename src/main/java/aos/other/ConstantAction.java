/*
 * Builds a syntax-tree node for the grammar rule registered as "Constant", choosing the node class
 * from the alternative index the parser passes in.
 */
package aos.other;

import aos.jack.jac.compile.NumberNode;
import aos.jack.jac.compile.StringNode;
import aos.jack.jac.compile.ThisNode;
import aos.jack.jac.compile.CharNode;
import aos.jack.jac.compile.FunctionNode;
import aos.jack.jac.compile.ConstantNode;
import aos.jsdparse.Context;

class ConstantAction extends LanguageSyntax
{		
	ConstantAction()
	{ super("Constant");
	}

	protected Object action(Object[] args,
				byte alt,
				Context c)
	{ switch(alt)
	    { case 0:
	      case 1:
	      case 2:
	      // Alternatives 0 through 3 all wrap the first argument in a ConstantNode.
	      case 3: return new ConstantNode(args[0]);
	      case 4: return new ThisNode();
	      case 5: return new NumberNode(args[0]);
	      case 6: return new StringNode(args[0]);
	      case 7: return new CharNode(args[0]);
	      case 8: return new ThisNode(args[0]);
	      // Alternative 9 reads an Object array from the second argument: an empty array gives a
	      // plain ThisNode, otherwise its first element becomes the argument of a FunctionNode
	      // named "this".
	      case 9: Object[] oobj = (Object[])args[1];
		      if(oobj.length == 0) return new ThisNode();
		      return new FunctionNode("this", oobj[0]);
	      // Any other alternative yields null.
	      default: return null;
	    }
	}
}
