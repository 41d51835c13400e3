/*
 * Builds expression-tree nodes for the "Factor" grammar rule: action chooses a node kind by
 * production number and turns the parsed components into array creation, class instantiation, a
 * NewExprNode, a cast, a variable, a function call or a pass-through value. The indexed helper
 * adds an IndexedNode only when the optional bracket list is non-empty.
 */
package aos.other;

import aos.jack.jac.compile.IndexedNode;
import aos.jack.jac.compile.NameNode;
import aos.jack.jac.compile.NewArrayNode;
import aos.jack.jac.compile.NewClassNode;
import aos.jack.jac.compile.NewExprNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.VariableNode;
import aos.jack.jac.compile.CastNode;
import aos.jack.jac.compile.FunctionNode;
import aos.jsdparse.Context;

class FactorSyntax extends LanguageSyntax
{ FactorSyntax()
  { super("Factor");
  }

  /** Wrap the form in an index node if an index follows it. */
  Object indexed(Object form, Object[] lbrackets)
  { if (lbrackets.length == 0) return form;
    // Only the first element of the bracket list becomes the index.
    return new IndexedNode(form, lbrackets[0]);
  }

  protected Object action(Object[] components, byte prod, Context context)
  { switch(prod)
    { case 0 : { return new NewArrayNode(
            new TypeRefNode(
              components[0], 0),
            components[1], components[2]);
      }
      // An empty optional list means no class body was parsed, so the two-argument constructor is
      // used; otherwise its first element is passed as the body.
      case 1 : { Object[] rest = (Object[]) components[2];
        if (rest.length == 0)
        { return new NewClassNode(new NameNode((String) components[0]), (Object[]) components[1]);
        }
        else
        { return new NewClassNode(new NameNode((String) components[0]), (Object[]) components[1], rest[0] /* body */);
        }
      }
      case 2 : { return new NewExprNode(
            components[1]);
      }
      case 3 : { return new CastNode(
            components[1],
            indexed(components[3], (Object[]) components[4]));
      }
      case 4 : { return indexed(
            new NewExprNode(components[1]), (Object[]) components[3]);
      }
      case 5 : { return components[0];

      }
      // No argument list gives a plain variable; otherwise the first element becomes the
      // function's arguments.
      case 6 : { Object[] arguments = (Object[]) components[1];
        if (arguments.length == 0)
        { return new VariableNode(components[0]);
        }
        else
        { return new FunctionNode(components[0], arguments[0]);
        }


      }
      case 7 : { return new FunctionNode(components[0], components[1]);

      }
      case 8 : { return components[1];

      }
      // Like case 0, but an empty array fills the second constructor position and components[1]
      // and [2] move one place along.
      case 9 : { return new NewArrayNode(
            new TypeRefNode(
              components[0], 0),
            new Object[0], components[1],
            components[2]);
      }
    }
    // Any production outside 0 to 9 yields null.
    return null;
  }
}
