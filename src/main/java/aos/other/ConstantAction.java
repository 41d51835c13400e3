package aos.other;

import aos.jack.jac.compile.NumberNode;
import aos.jack.jac.compile.StringNode;
import aos.jack.jac.compile.ThisNode;
import aos.jack.jac.compile.oRwDrWni;
import aos.jack.jac.compile.omPvpdSo;
import aos.jack.jac.compile.orbuizMv;
import aos.jsdparse.Context;

class ConstantAction extends oCOClICz
{		
	ConstantAction()
	{ super("Constant");
	}

	/**
	 * alt picks which grammar alternative matched; args hold the values it produced.
	 */
	protected Object action(Object[] args,
				byte alt,
				Context c)
	{ switch(alt)
	    { case 0:
	      case 1:
	      case 2:
	      case 3: return new orbuizMv(args[0]);
	      case 4: return new ThisNode();
	      case 5: return new NumberNode(args[0]);
	      case 6: return new StringNode(args[0]);
	      case 7: return new oRwDrWni(args[0]);
	      case 8: return new ThisNode(args[0]);
	      // Alternative 9 expects args[1] to be an Object array; an empty one yields a bare this
	      // node.
	      case 9: Object[] oobj = (Object[])args[1];
		      if(oobj.length == 0) return new ThisNode();
		      return new omPvpdSo("this", oobj[0]);
	      default: return null;
	    }
	}
}
