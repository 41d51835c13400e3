/*
 * Builds parse tree nodes for the alternatives of the "Statement" syntax rule. The action method
 * takes the matched children and a numeric action code, and each case picks children by position
 * to build the matching node. Optional parts arrive as arrays that are empty when absent and are
 * read through childAt. Cases 15 and 17 hand back a child node rather than building a new one.
 */
package aos.other;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.IfNode;
import aos.jack.jac.compile.LabelNode;
import aos.jack.jac.compile.ParseTreeNode;
import aos.jack.jac.compile.ReturnNode;
import aos.jack.jac.compile.SwitchNode;
import aos.jack.jac.compile.SynchronisedNode;
import aos.jack.jac.compile.ThrowNode;
import aos.jack.jac.compile.TryNode;
import aos.jack.jac.compile.VariableDeclNode;
import aos.jack.jac.compile.WhileNode;
import aos.jack.jac.compile.CaseNode;
import aos.jack.jac.compile.BreakNode;
import aos.jack.jac.compile.ContinueNode;
import aos.jack.jac.compile.ForNode;
import aos.jack.jac.compile.BlockNode;
import aos.jack.jac.compile.DoWhileNode;
import aos.jack.jac.compile.CatchNode;
import aos.jsdparse.Context;

class StatementRule extends LanguageSyntax
{
  StatementRule ()
  {
    super("Statement");
  }

  // Element i of an optional part, or null if the part is empty.
  Object childAt (Object array, int i)
  { Object[] children = (Object[]) array;
    if (children.length == 0)
      return null;
    return children[i];
  }

  // Build the parse tree node for the matched alternative.
  protected Object action (Object[] children, byte action, Context ctx)
  {
    Object[] ch;
    switch (action)
      { case 0 :
        { return new VariableDeclNode((Object[]) children[0]); }
      case 1 :
        { ch = (Object[]) childAt(children[1], 0);
	  return new BlockNode(ch); }
      case 2:
        {
	  // Element 1 of the optional part at position 5 is passed, so an if without that part gets
	  // null.
	  return new IfNode(children[2], children[4],
			     childAt(children[5], 1));
	}
      case 3:
	{ return new WhileNode(children[2], children[4]); }
      case 4:
      {
	return new DoWhileNode(children[1], children[4]);
      }
      case 5:
	{ ch = (Object[]) children[2];
	  ParseTreeNode[] catches = null;
	  if (ch.length > 0)
	    {
	      // Clauses are flattened at five entries per catch, and entries 2 and 4 of each group
	      // feed CatchNode; for example, 10 entries give 2 catches from indices 2,4 and 7,9.
	      Object[] clauses = (Object[]) ch[0]; // 1st child.
	      catches = new ParseTreeNode
		[clauses.length / 5];
	      for (int i = 0;  i < catches.length;  ++i)
		catches[i] = new CatchNode
		  (clauses[i*5+2], clauses[i*5+4]);
	    }
	  return new TryNode(children[1], catches,
			      childAt(children[3], 1));
	}
      case 6 :
	{ return new SwitchNode(children[2], childAt(children[5], 0)); }
      case 7 :
	{ return new SynchronisedNode(children[2], children[4]); }
      case 8 :
	{ return new ReturnNode(childAt(children[1], 0)); }
      case 9 :
	{ return new ThrowNode(children[1]); }
      case 10:
	{ return new CaseNode(children[1]); }
      case 11:
	{
	  return new CaseNode(null);
	}
      case 12:
	{
	  return new BreakNode(childAt(children[1], 0));
	}
      case 13:
	{
	  return new ContinueNode(childAt(children[1], 0));
	}
      case 14:
	{ return new LabelNode(children[0], children[2]); }
      case 15:
	{
	  return children[0];
	}
      case 16:
	{
	  return null;
	}
      case 17:
	{
	  ((ForNode) (children[2]))
	    .setBody(children[4]);
	  return children[2];
	}
      case 18:
	{
	  ch = (Object[]) children[3];
	  Object[] labels = null;
	  if (ch.length > 0)
	    {
	      Object[] items = (Object[]) ch[0];
	      // Items alternate value and separator, so (n+1)/2 values sit at even indices; for
	      // example, 5 items give 3 labels from 0, 2 and 4.
	      labels = new Object
		[(items.length + 1) / 2];
	      for (int i = 0;  i < labels.length;  ++i)
		labels[i] = items[i*2+0];
	    }
	  return new ForNode(children[0],
					  childAt(children[1], 0), labels);
	}
      case 19:
	{ ch = (Object[]) children[0];
	  // The same alternation applies here: 3 entries give 2 expressions.
	  ExpressionNode[] seq = new ExpressionNode[(ch.length + 1) / 2];
	  for (int i = 0;  i < seq.length;  ++i)
	    seq[i] = (ExpressionNode) ch[i * 2];
	  return seq;
	}
      } // switch.
    // Unhandled action codes return null, as case 16 does.
    return null;
  }
}
