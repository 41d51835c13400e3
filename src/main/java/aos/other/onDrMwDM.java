/*
 * Defines a parser subclass whose nested rule classes each turn the values matched for one grammar
 * symbol into a single result, plus the language() method that wires them up. language() first
 * hands two resource paths and this object to the inherited language method. It then calls
 * defineRules(), which creates one instance of every rule class with a running index starting at
 * 0, passes each to def, adds the lexical scanners and sets two inherited flags. Finally
 * language() adds three syntax objects and one pair of lexical objects per index, all taken from a
 * single PluginMapGrammar instance. Most action methods return their first child unchanged; a few
 * fold operator pairs into OpNode trees, collect Vectors, or build IndexedNode values for
 * subscripts.
 */
package aos.other;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.IndexedNode;
import aos.jack.jac.compile.OpNode;
import aos.jack.jac.compile.VariableNode;
import aos.jsdparse.CharacterScanner;
import aos.jsdparse.Context;
import aos.jsdparse.DoubleScanner;
import aos.jsdparse.Eoln;
import aos.jsdparse.Ident;
import aos.jsdparse.NumberScanner;
import aos.jsdparse.StringScanner;
import aos.util.Properties;

import java.util.Vector;

/**
 * Declares every rule class as a non-static inner class, so each rule object is tied to the
 * onDrMwDM instance that created it; defineRules creates them through the implicit this. The only
 * field declared here is the static flag ENABLED. The flags case_sensitive and terminal_value,
 * assigned at the end of defineRules, are inherited.
 */
public class onDrMwDM extends Parser {


    /**
     * Accepts only alternative 0, which passes the first child value through. Any other byte,
     * including negative values because Java bytes are signed, reaches the default branch and
     * throws an Error with a message such as PARSER BUG AbstractMethodDeclaration 3. Being an
     * Error, it is not caught by handlers written for Exception.
     */
    class AbstractMethodDeclaration extends TSyntax {
	AbstractMethodDeclaration(int c) { super(c); }

	/**
	 * For alternative 0, o must hold at least one element, or reading o[0] throws
	 * ArrayIndexOutOfBoundsException; the same holds for every action in this class that returns a
	 * child.
	 */
	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		return (o[0]);
	    default:
		throw new Error(
		    "PARSER BUG AbstractMethodDeclaration "+a);
	    }
	}
    }

    /**
     * Single-alternative pass-through: alternative 0 yields its first child unchanged, so whatever
     * value that child carries becomes this symbol's value with no wrapping.
     */
    class AdditionalBound extends TSyntax {
	AdditionalBound(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		return (o[0]);
	    default:
		throw new Error("PARSER BUG AdditionalBound "+a);
	    }
	}
    }

    /**
     * Behaves exactly like AdditionalBound but is a separate class, so defineRules gives it its
     * own index: 2, one above AdditionalBound's 1.
     */
    class AdditionalBound1 extends TSyntax {
	AdditionalBound1(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		return (o[0]);
	    default:
		throw new Error("PARSER BUG AdditionalBound1 "+a);
	    }
	}
    }

    /**
     * Builds a java.util.Vector of bound values, one element per bound. Alternative 1 starts a
     * list holding a single element, and alternative 0 puts a new head in front of an existing
     * list, so the list grows at its front. The Vector is raw, so its elements are typed as
     * Object.
     */
    class AdditionalBoundList extends TSyntax {
	AdditionalBoundList(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		{
		    // prepend the head element to the already built tail list
		    Vector list = (Vector)o[1];
		    // insertElementAt at index 0 moves every existing element up one slot, so prepending n
		    // heads one at a time costs on the order of n squared moves. When reductions nest to
		    // the right, bounds A, B, C give [C], then [B, C], then [A, B, C]. The Vector read
		    // from o[1] is changed in place and returned, not copied; a non-Vector in o[1] throws
		    // ClassCastException.
		    list.insertElementAt(o[0], 0);
		    return (list);
		}
	    case 1:
		{
		    // Base case: a new Vector holding just o[0]. Any list this class returns either starts
		    // here or is a Vector passed in through o[1] with heads put in front.
		    Vector list = new Vector();
		    list.addElement(o[0]);
		    return (list);
		}
	    default:
		throw new Error("PARSER BUG AdditionalBoundList "+a);
	    }
	}
    }

    /**
     * Repeats AdditionalBoundList's logic exactly: alternative 0 prepends o[0] to the Vector in
     * o[1], and alternative 1 makes a one-element Vector. A change to the list shape in one of the
     * two classes needs the same change in the other, or they return different structures for the
     * same kind of list.
     */
    class AdditionalBoundList1 extends TSyntax {
	AdditionalBoundList1(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		{
		    Vector list = (Vector)o[1];
		    list.insertElementAt(o[0], 0);
		    return (list);
		}
	    case 1:
		{
		    Vector list = new Vector();
		    list.addElement(o[0]);
		    return (list);
		}
	    default:
		throw new Error("PARSER BUG AdditionalBoundList1 "+a);
	    }
	}
    }

    /**
     * Turns an optional list into a value that is never null for the absent case, reading the
     * optional as an Object[] of length 0 or more.
     */
    class AdditionalBoundListOpt extends TSyntax {
	AdditionalBoundListOpt(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		{
		    // an absent optional list yields an empty list
		    Object oo[] = (Object[])o[0];
		    if (oo.length == 0)
			return (new Vector());
		    // When present, only index 0 is read and returned as is, without a cast or copy; the
		    // fresh Vector on the other path means each absent list gets its own new, separate
		    // empty Vector.
		    return (oo[0]);
		  }
	    default:
		throw new Error("PARSER BUG AdditionalBoundListOpt "+a);
	    }
	}
    }

    /**
     * Turns a first operand followed by zero or more operator-operand pairs into a left-leaning
     * tree of OpNode objects, or returns the operand alone when no pair follows.
     */
    class AdditiveExpression extends TSyntax {
	AdditiveExpression(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		{
		    // o[1] is an Object[] that is empty when nothing follows the first operand; otherwise
		    // its element 0 is itself an Object[] whose entries are two-element arrays of operator
		    // text and right operand, the shape AdditiveExpressionTail returns. A value of any
		    // other shape throws ClassCastException at these casts.
		    Object oo[] = (Object[])o[1];
		    // With no pairs the first operand is returned unwrapped, so a lone term such as x gets
		    // no OpNode around it.
		    if (oo.length == 0)
			return o[0];
		    // fold the (operator, operand) pairs left-associatively
		    oo = (Object[])oo[0];
		    Object r = o[0];
		    for (int i = 0; i < oo.length; i++) {
			Object ooo[] = (Object[])oo[i];
			// Each pass makes the tree so far the left child, so a + b - c, with pairs [+, b] and
			// [-, c], becomes OpNode(-, OpNode(+, a, b), c), the usual left-to-right grouping.
			// ooo[0] must be a String, or the cast throws.
			r = new OpNode((String)ooo[0], r, ooo[1]);
		    }
		    return r;
		}
	    default:
		throw new Error("PARSER BUG AdditiveExpression "+a);
	    }
	}
    }



 /**
  * Pass-through for the leading operand: alternative 0 returns the first child as it is, without
  * building any node.
  */
 class AdditiveExpressionHead extends TSyntax
 {
  AdditiveExpressionHead(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG AdditiveExpressionHead "+opcode);
 } } }

 /**
  * Repeats AdditiveExpression's left fold: an empty os[1] returns os[0] unchanged; otherwise each
  * [operator, operand] pair from os[1][0] wraps the result so far as the left child of a new
  * OpNode.
  */
 class AdditiveExpressionNn extends TSyntax
 {
  AdditiveExpressionNn(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
   { case 0: { Object[]os2=(Object[])os[1];
               if (os2.length==0) return os[0];
               os2=(Object[])os2[0]; Object temp=os[0];
               // Worked case: with os[0] = x and pairs [-, y], [+, z], the loop gives OpNode(-, x,
               // y) after the first pass and OpNode(+, OpNode(-, x, y), z) after the second.
               for (int i=0; i<os2.length; i++)
               { Object[]os3=(Object[])os2[i];
                 temp=new OpNode((String)os3[0],temp,os3[1]);
               } return temp; }
     default: throw new Error("PARSER BUG AdditiveExpressionNn "+opcode);
 } } }

 /**
  * Unlike the plain head, this class builds nodes itself for two of its three alternatives.
  */
 class AdditiveExpressionNnHead extends TSyntax
 {
  AdditiveExpressionNnHead(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       // Alternatives 1 and 2 build one binary node from the first two children with a fixed
       // operator string, "+" for 1 and "-" for 2, so children x and y give OpNode("+", x, y) or
       // OpNode("-", x, y). These alternatives need at least two children.
       case 1: return new OpNode("+",os[0],os[1]);
       case 2: return new OpNode("-",os[0],os[1]);
     default: throw new Error("PARSER BUG AdditiveExpressionNnHead "+opcode);
 } } }

 /**
  * Packs the operand with its operator into a two-element array {operator, operand}, the pair
  * shape the folding loops read; alternative 0 pairs with "+", alternative 1 with "-". The
  * operator comes from the alternative number, not from any child value.
  */
 class AdditiveExpressionNnTail extends TSyntax
 {
  AdditiveExpressionNnTail(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return new Object[]{"+",os[0]};
       case 1: return new Object[]{"-",os[0]};
     default: throw new Error("PARSER BUG AdditiveExpressionNnTail "+opcode);
 } } }

 /**
  * Same pairing as AdditiveExpressionNnTail: alternative 0 yields {"+", os[0]} and alternative 1
  * yields {"-", os[0]}. Changing a string here changes the operator stored in every OpNode folded
  * from these pairs.
  */
 class AdditiveExpressionTail extends TSyntax
 {
  AdditiveExpressionTail(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return new Object[]{"+",os[0]};
       case 1: return new Object[]{"-",os[0]};
     default: throw new Error("PARSER BUG AdditiveExpressionTail "+opcode);
 } } }

 /**
  * Left fold for chains of "&", with the same shape rules as AdditiveExpression: with no trailing
  * pairs os[0] comes back unchanged, otherwise a & b & c becomes OpNode(&, OpNode(&, a, b), c).
  * The operator stored is whatever each pair carries, which for pairs from AndExpressionTail is
  * "&".
  */
 class AndExpression extends TSyntax
 {
  AndExpression(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
   { case 0: { Object[]os2=(Object[])os[1];
               if (os2.length==0) return os[0];
               os2=(Object[])os2[0]; Object temp=os[0];
               for (int i=0; i<os2.length; i++)
               { Object[]os3=(Object[])os2[i];
                 temp=new OpNode((String)os3[0],temp,os3[1]);
               } return temp; }
     default: throw new Error("PARSER BUG AndExpression "+opcode);
 } } }

 /**
  * Single-alternative pass-through of the first child; no node is built at this level.
  */
 class AndExpressionHead extends TSyntax
 {
  AndExpressionHead(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG AndExpressionHead "+opcode);
 } } }

 /**
  * Identical fold to AndExpression over os[1][0]; the loop expects every element of that array to
  * be a two-element Object[] with a String first, and throws ClassCastException otherwise.
  */
 class AndExpressionNn extends TSyntax
 {
  AndExpressionNn(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
   { case 0: { Object[]os2=(Object[])os[1];
               if (os2.length==0) return os[0];
               os2=(Object[])os2[0]; Object temp=os[0];
               for (int i=0; i<os2.length; i++)
               { Object[]os3=(Object[])os2[i];
                 temp=new OpNode((String)os3[0],temp,os3[1]);
               } return temp; }
     default: throw new Error("PARSER BUG AndExpressionNn "+opcode);
 } } }

 /**
  * Alternative 0 passes the first child through; alternative 1 builds OpNode("&", os[0], os[1])
  * directly, so children x and y become one node without going through the pair list.
  */
 class AndExpressionNnHead extends TSyntax
 {
  AndExpressionNnHead(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return new OpNode("&",os[0],os[1]);
     default: throw new Error("PARSER BUG AndExpressionNnHead "+opcode);
 } } }

 /**
  * One alternative: wraps the operand as {"&", os[0]}, the pair shape the folding loops expect.
  */
 class AndExpressionNnTail extends TSyntax
 {
  AndExpressionNnTail(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return new Object[]{"&",os[0]};
     default: throw new Error("PARSER BUG AndExpressionNnTail "+opcode);
 } } }

 /**
  * Returns the same {"&", operand} pair as AndExpressionNnTail, so either tail feeds the folds
  * identically.
  */
 class AndExpressionTail extends TSyntax
 {
  AndExpressionTail(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return new Object[]{"&",os[0]};
     default: throw new Error("PARSER BUG AndExpressionTail "+opcode);
 } } }

 /**
  * Flattens an argument list into one Vector in source order: first the leading argument, then
  * every element of the trailing repetition.
  */
 class ArgumentList extends TSyntax
 {
  ArgumentList(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
   { case 0: { Vector temp=new Vector(); temp.addElement(os[0]);
               Object[]os2=(Object[])os[1];
               if (os2.length==0) return temp;
               // os[1][0] holds the remaining items; each is appended unchanged in index order, so
               // a leading a followed by items b and c gives [a, b, c]. Unlike the operator folds,
               // these items are not unpacked as pairs.
               os2=(Object[])os2[0];
               for (int i=0; i<os2.length; i++)
                temp.addElement(os2[i]);
               return temp; }
     default: throw new Error("PARSER BUG ArgumentList "+opcode);
 } } }

 /**
  * Single-alternative pass-through of the first child; any other alternative number throws the
  * PARSER BUG Error.
  */
 class ArgumentListHead extends TSyntax
 {
  ArgumentListHead(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG ArgumentListHead "+opcode);
 } } }

 /**
  * Gives a Vector for the empty case: an empty os[0] array yields a new empty Vector, so a call
  * with no arguments gets size 0 rather than null; otherwise the single wrapped value at index 0
  * is returned unchanged.
  */
 class ArgumentListOpt extends TSyntax
 {
  ArgumentListOpt(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
   { case 0: { Object[]os2=(Object[])os[0]; if (os2.length==0) return new Vector(); return os2[0]; }
     default: throw new Error("PARSER BUG ArgumentListOpt "+opcode);
 } } }

 /**
  * Pass-through of the first child; whatever it returns is one of the items ArgumentList later
  * reads from its os[1][0] array only if the shapes line up, since nothing here wraps it.
  */
 class ArgumentListTail extends TSyntax
 {
  ArgumentListTail(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG ArgumentListTail "+opcode);
 } } }

 /**
  * Builds IndexedNode values for subscripted access. Alternative 1 reuses an existing IndexedNode
  * for chained subscripts, so repeated subscripts collect in one node's index list instead of
  * nesting.
  */
 class ArrayAccess extends TSyntax
 {
  ArrayAccess(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return new IndexedNode(new VariableNode(os[0]),new Object[]{os[1]});
       // The instanceof test chooses between growing and nesting: a first child that is already an
       // IndexedNode is changed in place and returned, so a[i][j] ends as a single node with
       // indices i then j. The cast of os[1] to ExpressionNode means a second child of any other
       // type throws ClassCastException on this path only.
       case 1: if (os[0] instanceof IndexedNode)
                { // chained access: add the index to the existing node
                  IndexedNode temp=(IndexedNode)os[0];
                  temp.addIndex((ExpressionNode)os[1]);
                  return temp;
                } return new IndexedNode(os[0],new Object[]{os[1]});
       // Alternative 2 always creates a new IndexedNode around os[0], even when os[0] is already
       // an IndexedNode, so the result nests rather than extending the earlier node's index list.
       case 2: return new IndexedNode(os[0],new Object[]{os[1]});
     default: throw new Error("PARSER BUG ArrayAccess "+opcode);
 } } }

 /**
  * Two alternatives, 0 and 1, both return the first child, so the value does not show which form
  * matched.
  */
 class ArrayCreationInit extends TSyntax
 {
  ArrayCreationInit(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
     default: throw new Error("PARSER BUG ArrayCreationInit "+opcode);
 } } }

 /**
  * Alternatives 0 and 1 give identical results; a number outside 0 to 1 throws the PARSER BUG
  * Error naming ArrayCreationUninit.
  */
 class ArrayCreationUninit extends TSyntax
 {
  ArrayCreationUninit(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
     default: throw new Error("PARSER BUG ArrayCreationUninit "+opcode);
 } } }

 /**
  * Alternatives 0 through 3 each return the first child; all four share one outcome, so the caller
  * receives only that child value.
  */
 class ArrayInitializer extends TSyntax
 {
  ArrayInitializer(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
       case 2: return os[0];
       case 3: return os[0];
     default: throw new Error("PARSER BUG ArrayInitializer "+opcode);
 } } }

 /**
  * Four alternatives, 0 to 3, each passing the first child through; a number of 4 or above, or
  * below 0, throws.
  */
 class ArrayType extends TSyntax
 {
  ArrayType(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
       case 2: return os[0];
       case 3: return os[0];
     default: throw new Error("PARSER BUG ArrayType "+opcode);
 } } }

 /**
  * Both alternatives return the first child; no statement node is built here.
  */
 class AssertStatement extends TSyntax
 {
  AssertStatement(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
     default: throw new Error("PARSER BUG AssertStatement "+opcode);
 } } }

 /**
  * One alternative, returning the first child without building an assignment node.
  */
 class Assignment extends TSyntax
 {
  Assignment(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG Assignment "+opcode);
 } } }

 /**
  * Alternatives 0 and 1 pass the first child through; the choice between them leaves no trace in
  * the value returned.
  */
 class AssignmentExpression extends TSyntax
 {
  AssignmentExpression(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
     default: throw new Error("PARSER BUG AssignmentExpression "+opcode);
 } } }

 /**
  * Same two-way pass-through as AssignmentExpression, kept as a separate class so it gets its own
  * index in defineRules.
  */
 class AssignmentExpressionNn extends TSyntax
 {
  AssignmentExpressionNn(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
     default: throw new Error("PARSER BUG AssignmentExpressionNn "+opcode);
 } } }

 /**
  * Accepts alternatives 0 through 11, twelve in all, and every one returns the first child.
  * Nothing in the result records which alternative matched, so any distinction between them has to
  * be carried by the child value itself.
  */
 class AssignmentOperator extends TSyntax
 {
  AssignmentOperator(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
       case 2: return os[0];
       case 3: return os[0];
       case 4: return os[0];
       case 5: return os[0];
       case 6: return os[0];
       case 7: return os[0];
       case 8: return os[0];
       case 9: return os[0];
       case 10: return os[0];
       case 11: return os[0];
     default: throw new Error("PARSER BUG AssignmentOperator "+opcode);
 } } }

 /**
  * Single alternative: the first child becomes the value, with no block node built around it.
  */
 class Block extends TSyntax
 {
  Block(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG Block "+opcode);
 } } }

    // Each nested class handles the grammar symbol it is named after. Every action shown returns the
    // first value of the matched production unchanged, so these classes add no tree nodes of their
    // own. Because they are inner classes rather than static ones, each instance needs an enclosing
    // onDrMwDM.

	class BlockStatement extends TSyntax {

		/**
		 * Cases 0 through 4 fall through to one shared return, so each of the five alternatives
		 * yields vals[0]; an alternative numbered 5 or higher reaches the default and throws.
		 */
		BlockStatement (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				return vals [0];
			default:
				throw new Error ("PARSER BUG BlockStatement " + prodNo);
			}
		}
	}

	/**
	 * Single pass-through; unlike ArgumentList it gathers nothing into a Vector, so the value is
	 * whatever the first child already is.
	 */
	class BlockStatements extends TSyntax {

		BlockStatements (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG BlockStatements " + prodNo);
			}
		}
	}

	/**
	 * Pass-through of the first child; only alternative 0 is accepted.
	 */
	class BlockStatementsHead extends TSyntax {

		BlockStatementsHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG BlockStatementsHead " + prodNo);
			}
		}
	}

	/**
	 * Returns vals[0] as is, with no empty-array check; unlike ArgumentListOpt, an absent optional
	 * is not replaced by an empty Vector, so callers see the first child's own shape.
	 */
	class BlockStatementsOpt extends TSyntax {

		BlockStatementsOpt (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG BlockStatementsOpt " + prodNo);
			}
		}
	}

	/**
	 * Pass-through of the first child for its single alternative.
	 */
	class BlockStatementsTail extends TSyntax {

		BlockStatementsTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG BlockStatementsTail " + prodNo);
			}
		}
	}

	/**
	 * Single alternative returning the first child; the Error message names BreakStatement for any
	 * other number.
	 */
	class BreakStatement extends TSyntax {

		BreakStatement (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG BreakStatement " + prodNo);
			}
		}
	}

	/**
	 * Cases 0 to 4 fall through to one return, so all five alternatives yield vals[0].
	 */
	class CastExpression extends TSyntax {

		CastExpression (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				return vals [0];
			default:
				throw new Error ("PARSER BUG CastExpression " + prodNo);
			}
		}
	}

	/**
	 * One alternative, passing the first child through unchanged.
	 */
	class CatchClause extends TSyntax {

		CatchClause (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG CatchClause " + prodNo);
			}
		}
	}

	/**
	 * Pass-through; no list is assembled here, unlike the Vector-building list classes near the
	 * top.
	 */
	class Catches extends TSyntax {

		Catches (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG Catches " + prodNo);
			}
		}
	}

	/**
	 * Single-alternative pass-through of the first child.
	 */
	class CatchesHead extends TSyntax {

		CatchesHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG CatchesHead " + prodNo);
			}
		}
	}

	/**
	 * Like BlockStatementsOpt, passes the optional's value through with no empty-case
	 * substitution.
	 */
	class CatchesOpt extends TSyntax {

		CatchesOpt (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG CatchesOpt " + prodNo);
			}
		}
	}

	/**
	 * Pass-through of the first child; other numbers throw.
	 */
	class CatchesTail extends TSyntax {

		CatchesTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG CatchesTail " + prodNo);
			}
		}
	}

	/**
	 * Single alternative returning vals[0] unchanged.
	 */
	class ClassBody extends TSyntax {

		ClassBody (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBody " + prodNo);
			}
		}
	}

	/**
	 * Cases 0 to 3 share one return, so all four alternatives give the first child.
	 */
	class ClassBodyDeclaration extends TSyntax {

		ClassBodyDeclaration (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
			case 2:
			case 3:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBodyDeclaration " + prodNo);
			}
		}
	}

	/**
	 * Pass-through of the first child for alternative 0 only.
	 */
	class ClassBodyDeclarations extends TSyntax {

		ClassBodyDeclarations (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBodyDeclarations " + prodNo);
			}
		}
	}

	/**
	 * Single-alternative pass-through.
	 */
	class ClassBodyDeclarationsHead extends TSyntax {

		ClassBodyDeclarationsHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBodyDeclarationsHead " + prodNo);
			}
		}
	}

	/**
	 * Returns the optional's first child as is; the empty case is not turned into an empty Vector
	 * here.
	 */
	class ClassBodyDeclarationsOpt extends TSyntax {

		ClassBodyDeclarationsOpt (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBodyDeclarationsOpt " + prodNo);
			}
		}
	}

	/**
	 * Pass-through; any alternative other than 0 throws.
	 */
	class ClassBodyDeclarationsTail extends TSyntax {

		ClassBodyDeclarationsTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBodyDeclarationsTail " + prodNo);
			}
		}
	}

	/**
	 * Optional pass-through with no empty-case handling: vals[0] comes back exactly as received.
	 */
	class ClassBodyOpt extends TSyntax {

		ClassBodyOpt (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassBodyOpt " + prodNo);
			}
		}
	}

	/**
	 * Single alternative: the first child is the value, with no declaration node built.
	 */
	class ClassDeclaration extends TSyntax {

		ClassDeclaration (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassDeclaration " + prodNo);
			}
		}
	}

	/**
	 * Cases 0 to 3 fall through to one return, so each of the four alternatives yields vals[0].
	 */
	class ClassInstanceCreationExpression extends TSyntax {

		ClassInstanceCreationExpression (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
			case 2:
			case 3:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassInstanceCreationExpression " + prodNo);
			}
		}
	}

	/**
	 * Six alternatives, 0 to 5, all falling through to the same return of the first child.
	 */
	class ClassMemberDeclaration extends TSyntax {

		ClassMemberDeclaration (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassMemberDeclaration " + prodNo);
			}
		}
	}

	/**
	 * Single-alternative pass-through of the first child.
	 */
	class ClassOrInterface extends TSyntax {

		ClassOrInterface (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassOrInterface " + prodNo);
			}
		}
	}

	/**
	 * Pass-through; only alternative 0 is valid.
	 */
	class ClassOrInterfaceHead extends TSyntax {

		ClassOrInterfaceHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassOrInterfaceHead " + prodNo);
			}
		}
	}

	/**
	 * Pass-through of vals[0] for its one alternative.
	 */
	class ClassOrInterfaceTail extends TSyntax {

		ClassOrInterfaceTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassOrInterfaceTail " + prodNo);
			}
		}
	}

	/**
	 * Alternatives 0 and 1 share one return of the first child.
	 */
	class ClassOrInterfaceType extends TSyntax {

		ClassOrInterfaceType (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassOrInterfaceType " + prodNo);
			}
		}
	}

	/**
	 * Single alternative returning the first child.
	 */
	class ClassType extends TSyntax {

		ClassType (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassType " + prodNo);
			}
		}
	}

	/**
	 * Pass-through; nothing is collected into a Vector for this list symbol.
	 */
	class ClassTypeList extends TSyntax {

		ClassTypeList (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassTypeList " + prodNo);
			}
		}
	}

	/**
	 * Pass-through of the first child.
	 */
	class ClassTypeListHead extends TSyntax {

		ClassTypeListHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassTypeListHead " + prodNo);
			}
		}
	}

	/**
	 * Single-alternative pass-through.
	 */
	class ClassTypeListTail extends TSyntax {

		ClassTypeListTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ClassTypeListTail " + prodNo);
			}
		}
	}

	/**
	 * The value returned is whatever the first child carries; nothing is assembled at this level.
	 */
	class CompilationUnit extends TSyntax {

		CompilationUnit (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG CompilationUnit " + prodNo);
			}
		}
	}

	/**
	 * In contrast to AndExpression, it folds no operator pairs into OpNode objects; it returns
	 * vals[0] only.
	 */
	class ConditionalAndExpression extends TSyntax {

		ConditionalAndExpression (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalAndExpression " + prodNo);
			}
		}
	}

	/**
	 * Pass-through of the first child.
	 */
	class ConditionalAndExpressionHead extends TSyntax {

		ConditionalAndExpressionHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalAndExpressionHead " + prodNo);
			}
		}
	}

	/**
	 * Single alternative returning vals[0]; no fold is done here either.
	 */
	class ConditionalAndExpressionNn extends TSyntax {

		ConditionalAndExpressionNn (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalAndExpressionNn " + prodNo);
			}
		}
	}

	/**
	 * Both alternatives return vals[0]; unlike AndExpressionNnHead, alternative 1 builds no
	 * OpNode, so a second child is not part of the value.
	 */
	class ConditionalAndExpressionNnHead extends TSyntax {

		ConditionalAndExpressionNnHead (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalAndExpressionNnHead " + prodNo);
			}
		}
	}

	/**
	 * Returns the first child as is rather than an {operator, operand} pair, so it does not match
	 * the shape the OpNode folds read.
	 */
	class ConditionalAndExpressionNnTail extends TSyntax {

		ConditionalAndExpressionNnTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalAndExpressionNnTail " + prodNo);
			}
		}
	}

	/**
	 * Same as the Nn tail: the first child comes back with no operator attached.
	 */
	class ConditionalAndExpressionTail extends TSyntax {

		ConditionalAndExpressionTail (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalAndExpressionTail " + prodNo);
			}
		}
	}

	/**
	 * Alternatives 0 and 1 both return the first child.
	 */
	class ConditionalExpression extends TSyntax {

		ConditionalExpression (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalExpression " + prodNo);
			}
		}
	}

	/**
	 * Three alternatives, 0 to 2, falling through to one return of vals[0].
	 */
	class ConditionalExpressionNn extends TSyntax {

		ConditionalExpressionNn (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
			case 1:
			case 2:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalExpressionNn " + prodNo);
			}
		}
	}

	/**
	 * Single alternative returning the first child; no OpNode fold is made here.
	 */
	class ConditionalOrExpression extends TSyntax {

		ConditionalOrExpression (int columns) {
			super(columns);
		}

		protected Object action(Object [] vals, byte prodNo, Context context) {
			switch (prodNo) {
			case 0:
				return vals [0];
			default:
				throw new Error ("PARSER BUG ConditionalOrExpression " + prodNo);
			}
		}
	}

    // Nested syntax action classes: each returns its first child value and
    // throws an error for any unknown action code.


class ConditionalOrExpressionHead extends TSyntax {
    /**
     * This group has no default label: a byte that matches no case leaves the switch and reaches
     * the throw after it, giving the same Error as a default branch would.
     */
    ConditionalOrExpressionHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConditionalOrExpressionHead "+t);
    }
}

class ConditionalOrExpressionNn extends TSyntax {
    /**
     * Pass-through of cc[0] for alternative 0.
     */
    ConditionalOrExpressionNn(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConditionalOrExpressionNn "+t);
    }
}

class ConditionalOrExpressionNnHead extends TSyntax {
    /**
     * Alternatives 0 and 1 both return cc[0]; as with the conditional-and head, no OpNode is made.
     */
    ConditionalOrExpressionNnHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        }
        throw new Error("PARSER BUG ConditionalOrExpressionNnHead "+t);
    }
}

class ConditionalOrExpressionNnTail extends TSyntax {
    /**
     * Returns the first child, not an operator pair.
     */
    ConditionalOrExpressionNnTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConditionalOrExpressionNnTail "+t);
    }
}

class ConditionalOrExpressionTail extends TSyntax {
    /**
     * Single-alternative pass-through of cc[0].
     */
    ConditionalOrExpressionTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConditionalOrExpressionTail "+t);
    }
}

class ConstantDeclaration extends TSyntax {
    /**
     * One alternative: the first child is returned unchanged.
     */
    ConstantDeclaration(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConstantDeclaration "+t);
    }
}

class ConstantExpression extends TSyntax {
    /**
     * Pass-through; the value is not evaluated or checked to be constant here.
     */
    ConstantExpression(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConstantExpression "+t);
    }
}

class ConstructorBody extends TSyntax {
    /**
     * Four alternatives, 0 to 3, each returning cc[0].
     */
    ConstructorBody(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        case 2:
            return cc[0];
        case 3:
            return cc[0];
        }
        throw new Error("PARSER BUG ConstructorBody "+t);
    }
}

class ConstructorDeclaration extends TSyntax {
    /**
     * Alternatives 0 and 1 both yield the first child.
     */
    ConstructorDeclaration(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        }
        throw new Error("PARSER BUG ConstructorDeclaration "+t);
    }
}

class ConstructorDeclarator extends TSyntax {
    /**
     * Single-alternative pass-through.
     */
    ConstructorDeclarator(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ConstructorDeclarator "+t);
    }
}

class ContinueStatement extends TSyntax {
    /**
     * Pass-through of the first child.
     */
    ContinueStatement(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ContinueStatement "+t);
    }
}

class DimExpr extends TSyntax {
    /**
     * One alternative returning cc[0].
     */
    DimExpr(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimExpr "+t);
    }
}

class DimExprs extends TSyntax {
    /**
     * Pass-through; nothing is gathered into a list.
     */
    DimExprs(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimExprs "+t);
    }
}

class DimExprsHead extends TSyntax {
    /**
     * Single-alternative pass-through.
     */
    DimExprsHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimExprsHead "+t);
    }
}

class DimExprsTail extends TSyntax {
    /**
     * Pass-through of cc[0].
     */
    DimExprsTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimExprsTail "+t);
    }
}

class Dims extends TSyntax {
    /**
     * One alternative returning the first child.
     */
    Dims(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG Dims "+t);
    }
}

class DimsHead extends TSyntax {
    /**
     * Pass-through.
     */
    DimsHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimsHead "+t);
    }
}

class DimsOpt extends TSyntax {
    /**
     * Optional pass-through with no empty-case substitution.
     */
    DimsOpt(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimsOpt "+t);
    }
}

class DimsTail extends TSyntax {
    /**
     * Pass-through of cc[0] for alternative 0.
     */
    DimsTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DimsTail "+t);
    }
}

class DoStatement extends TSyntax {
    /**
     * Single alternative; the first child is the value.
     */
    DoStatement(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG DoStatement "+t);
    }
}

class EmptyStatement extends TSyntax {
    /**
     * Reads cc[0] like the others, so it relies on at least one child value being passed.
     */
    EmptyStatement(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EmptyStatement "+t);
    }
}

class EnumArgumentsOpt extends TSyntax {
    /**
     * Optional pass-through; an absent value is not replaced by an empty Vector.
     */
    EnumArgumentsOpt(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumArgumentsOpt "+t);
    }
}

class EnumBody extends TSyntax {
    /**
     * Single-alternative pass-through.
     */
    EnumBody(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumBody "+t);
    }
}

class EnumBodyDeclarationsOpt extends TSyntax {
    /**
     * Optional pass-through of cc[0].
     */
    EnumBodyDeclarationsOpt(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumBodyDeclarationsOpt "+t);
    }
}

class EnumConstant extends TSyntax {
    /**
     * Alternatives 0 and 1 both return the first child.
     */
    EnumConstant(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumConstant "+t);
    }
}

class EnumConstants extends TSyntax {
    /**
     * Pass-through; no list is built.
     */
    EnumConstants(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumConstants "+t);
    }
}

class EnumConstantsHead extends TSyntax {
    /**
     * Single-alternative pass-through.
     */
    EnumConstantsHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumConstantsHead "+t);
    }
}

class EnumConstantsOpt extends TSyntax {
    /**
     * Optional pass-through without empty handling.
     */
    EnumConstantsOpt(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumConstantsOpt "+t);
    }
}

class EnumConstantsTail extends TSyntax {
    /**
     * Pass-through of cc[0].
     */
    EnumConstantsTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumConstantsTail "+t);
    }
}

class EnumDeclaration extends TSyntax {
    /**
     * One alternative returning the first child.
     */
    EnumDeclaration(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EnumDeclaration "+t);
    }
}

class EqualityExpression extends TSyntax {
    /**
     * Unlike AdditiveExpression, it folds no operator pairs; the first child is returned as is.
     */
    EqualityExpression(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EqualityExpression "+t);
    }
}

class EqualityExpressionHead extends TSyntax {
    /**
     * Pass-through of the first child.
     */
    EqualityExpressionHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EqualityExpressionHead "+t);
    }
}

class EqualityExpressionNn extends TSyntax {
    /**
     * Single alternative returning cc[0].
     */
    EqualityExpressionNn(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG EqualityExpressionNn "+t);
    }
}

class EqualityExpressionNnHead extends TSyntax {
    /**
     * Three alternatives, 0 to 2, all returning cc[0]; none builds an OpNode.
     */
    EqualityExpressionNnHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        case 2:
            return cc[0];
        }
        throw new Error("PARSER BUG EqualityExpressionNnHead "+t);
    }
}

class EqualityExpressionNnTail extends TSyntax {
    /**
     * Alternatives 0 and 1 return the operand itself, not an {operator, operand} pair as the
     * additive tails do.
     */
    EqualityExpressionNnTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        }
        throw new Error("PARSER BUG EqualityExpressionNnTail "+t);
    }
}

class EqualityExpressionTail extends TSyntax {
    /**
     * Same as the Nn tail: both alternatives give cc[0] with no operator attached.
     */
    EqualityExpressionTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        }
        throw new Error("PARSER BUG EqualityExpressionTail "+t);
    }
}

class ExclusiveOrExpression extends TSyntax {
    /**
     * Pass-through; no fold into OpNode objects.
     */
    ExclusiveOrExpression(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ExclusiveOrExpression "+t);
    }
}

class ExclusiveOrExpressionHead extends TSyntax {
    /**
     * Single-alternative pass-through.
     */
    ExclusiveOrExpressionHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ExclusiveOrExpressionHead "+t);
    }
}

class ExclusiveOrExpressionNn extends TSyntax {
    /**
     * Pass-through of cc[0].
     */
    ExclusiveOrExpressionNn(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ExclusiveOrExpressionNn "+t);
    }
}

class ExclusiveOrExpressionNnHead extends TSyntax {
    /**
     * Alternatives 0 and 1 both return cc[0].
     */
    ExclusiveOrExpressionNnHead(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        case 1:
            return cc[0];
        }
        throw new Error("PARSER BUG ExclusiveOrExpressionNnHead "+t);
    }
}

class ExclusiveOrExpressionNnTail extends TSyntax {
    /**
     * Returns the first child, not a pair.
     */
    ExclusiveOrExpressionNnTail(int nb) { super(nb); }
    protected Object action(Object[] cc, byte t, Context ctx) {
        switch (t) {
        case 0:
            return cc[0];
        }
        throw new Error("PARSER BUG ExclusiveOrExpressionNnTail "+t);
    }
}



    class ExclusiveOrExpressionTail extends TSyntax {
        /**
         * The message built with StringBuffer has the same text as the plus-concatenation used
         * elsewhere, for example PARSER BUG ExclusiveOrExpressionTail 2.
         */
        ExclusiveOrExpressionTail(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExclusiveOrExpressionTail ")).append(byte0).toString());
        }
    }

    class ExplicitConstructorInvocation extends TSyntax {
        /**
         * Eight alternatives, 0 to 7, each returning aobj[0]; a number outside that range throws.
         */
        ExplicitConstructorInvocation(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            case 2: // '\002'
                return aobj[0];
            case 3: // '\003'
                return aobj[0];
            case 4: // '\004'
                return aobj[0];
            case 5: // '\005'
                return aobj[0];
            case 6: // '\006'
                return aobj[0];
            case 7: // '\007'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExplicitConstructorInvocation ")).append(byte0).toString());
        }
    }

    class Expression extends TSyntax {
        /**
         * Single alternative returning the first child.
         */
        Expression(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG Expression ")).append(byte0).toString());
        }
    }

    class ExpressionNn extends TSyntax {
        /**
         * Pass-through of aobj[0].
         */
        ExpressionNn(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExpressionNn ")).append(byte0).toString());
        }
    }

    class ExpressionOpt extends TSyntax {
        /**
         * Optional pass-through; an absent expression is not turned into any placeholder.
         */
        ExpressionOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExpressionOpt ")).append(byte0).toString());
        }
    }

    class ExpressionStatement extends TSyntax {
        /**
         * One alternative returning the first child.
         */
        ExpressionStatement(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExpressionStatement ")).append(byte0).toString());
        }
    }

    class ExtendsInterfaces extends TSyntax {
        /**
         * Pass-through; nothing is collected into a Vector.
         */
        ExtendsInterfaces(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExtendsInterfaces ")).append(byte0).toString());
        }
    }

    class ExtendsInterfacesHead extends TSyntax {
        /**
         * Single-alternative pass-through.
         */
        ExtendsInterfacesHead(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExtendsInterfacesHead ")).append(byte0).toString());
        }
    }

    class ExtendsInterfacesOpt extends TSyntax {
        /**
         * Optional pass-through of aobj[0].
         */
        ExtendsInterfacesOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExtendsInterfacesOpt ")).append(byte0).toString());
        }
    }

    class ExtendsInterfacesTail extends TSyntax {
        /**
         * Pass-through.
         */
        ExtendsInterfacesTail(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ExtendsInterfacesTail ")).append(byte0).toString());
        }
    }

    class FieldAccess extends TSyntax {
        /**
         * Alternatives 0 to 2 all return aobj[0]; no field-access node is built.
         */
        FieldAccess(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            case 2: // '\002'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FieldAccess ")).append(byte0).toString());
        }
    }

    class FieldDeclaration extends TSyntax {
        /**
         * Single alternative returning the first child.
         */
        FieldDeclaration(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FieldDeclaration ")).append(byte0).toString());
        }
    }

    class Finally extends TSyntax {
        /**
         * Pass-through.
         */
        Finally(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG Finally ")).append(byte0).toString());
        }
    }

    class FloatingPointType extends TSyntax {
        /**
         * Alternatives 0 and 1 both return aobj[0].
         */
        FloatingPointType(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FloatingPointType ")).append(byte0).toString());
        }
    }

    class ForInit extends TSyntax {
        /**
         * Two alternatives, both yielding the first child.
         */
        ForInit(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForInit ")).append(byte0).toString());
        }
    }

    class ForInitOpt extends TSyntax {
        /**
         * Optional pass-through with no empty substitution.
         */
        ForInitOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForInitOpt ")).append(byte0).toString());
        }
    }

    class ForStatement extends TSyntax {
        /**
         * Single-alternative pass-through.
         */
        ForStatement(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForStatement ")).append(byte0).toString());
        }
    }

    class ForStatementNoShortIf extends TSyntax {
        /**
         * Pass-through of aobj[0].
         */
        ForStatementNoShortIf(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForStatementNoShortIf ")).append(byte0).toString());
        }
    }

    class ForUpdate extends TSyntax {
        /**
         * One alternative returning the first child.
         */
        ForUpdate(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForUpdate ")).append(byte0).toString());
        }
    }

    class ForUpdateOpt extends TSyntax {
        /**
         * Optional pass-through.
         */
        ForUpdateOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForUpdateOpt ")).append(byte0).toString());
        }
    }

    class ForeachStatement extends TSyntax {
        /**
         * Alternatives 0 and 1 both return aobj[0].
         */
        ForeachStatement(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForeachStatement ")).append(byte0).toString());
        }
    }

    class ForeachStatementNoShortIf extends TSyntax {
        /**
         * Same two-way pass-through as ForeachStatement.
         */
        ForeachStatementNoShortIf(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ForeachStatementNoShortIf ")).append(byte0).toString());
        }
    }

    class FormalParameter extends TSyntax {
        /**
         * Four alternatives, 0 to 3, all returning the first child.
         */
        FormalParameter(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            case 2: // '\002'
                return aobj[0];
            case 3: // '\003'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FormalParameter ")).append(byte0).toString());
        }
    }

    class FormalParameterList extends TSyntax {
        /**
         * Pass-through; no Vector of parameters is built.
         */
        FormalParameterList(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FormalParameterList ")).append(byte0).toString());
        }
    }

    class FormalParameterListHead extends TSyntax {
        /**
         * Single-alternative pass-through.
         */
        FormalParameterListHead(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FormalParameterListHead ")).append(byte0).toString());
        }
    }

    class FormalParameterListOpt extends TSyntax {
        /**
         * Optional pass-through without empty handling.
         */
        FormalParameterListOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FormalParameterListOpt ")).append(byte0).toString());
        }
    }

    class FormalParameterListTail extends TSyntax {
        /**
         * Pass-through of aobj[0].
         */
        FormalParameterListTail(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG FormalParameterListTail ")).append(byte0).toString());
        }
    }

    class Goal extends TSyntax {
        /**
         * Single alternative returning the first child unchanged.
         */
        Goal(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG Goal ")).append(byte0).toString());
        }
    }

    class IdentifierOpt extends TSyntax {
        /**
         * Optional pass-through of aobj[0].
         */
        IdentifierOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG IdentifierOpt ")).append(byte0).toString());
        }
    }

    class IfThenElseStatement extends TSyntax {
        /**
         * One alternative returning the first child.
         */
        IfThenElseStatement(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG IfThenElseStatement ")).append(byte0).toString());
        }
    }

    class IfThenElseStatementNoShortIf extends TSyntax {
        /**
         * Pass-through.
         */
        IfThenElseStatementNoShortIf(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG IfThenElseStatementNoShortIf ")).append(byte0).toString());
        }
    }

    class IfThenStatement extends TSyntax {
        /**
         * Single-alternative pass-through.
         */
        IfThenStatement(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG IfThenStatement ")).append(byte0).toString());
        }
    }

    class ImportDeclaration extends TSyntax {
        /**
         * Alternatives 0 to 3 each return aobj[0].
         */
        ImportDeclaration(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            case 1: // '\001'
                return aobj[0];
            case 2: // '\002'
                return aobj[0];
            case 3: // '\003'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ImportDeclaration ")).append(byte0).toString());
        }
    }

    class ImportDeclarations extends TSyntax {
        /**
         * Pass-through; no list is assembled.
         */
        ImportDeclarations(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ImportDeclarations ")).append(byte0).toString());
        }
    }

    class ImportDeclarationsHead extends TSyntax {
        /**
         * Single-alternative pass-through.
         */
        ImportDeclarationsHead(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ImportDeclarationsHead ")).append(byte0).toString());
        }
    }

    class ImportDeclarationsOpt extends TSyntax {
        /**
         * Optional pass-through without empty substitution.
         */
        ImportDeclarationsOpt(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ImportDeclarationsOpt ")).append(byte0).toString());
        }
    }

    class ImportDeclarationsTail extends TSyntax {
        /**
         * Pass-through of aobj[0].
         */
        ImportDeclarationsTail(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG ImportDeclarationsTail ")).append(byte0).toString());
        }
    }

    class InclusiveOrExpression extends TSyntax {
        /**
         * Pass-through; no fold into OpNode objects.
         */
        InclusiveOrExpression(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG InclusiveOrExpression ")).append(byte0).toString());
        }
    }

    class InclusiveOrExpressionHead extends TSyntax {
        /**
         * Single-alternative pass-through.
         */
        InclusiveOrExpressionHead(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG InclusiveOrExpressionHead ")).append(byte0).toString());
        }
    }

    class InclusiveOrExpressionNn extends TSyntax {
        /**
         * Pass-through of aobj[0].
         */
        InclusiveOrExpressionNn(int i) {
            super(i);
        }

        protected Object action(Object[] aobj, byte byte0, Context context) {
            switch (byte0) {
            case 0: // '\0'
                return aobj[0];
            }
            throw new Error((new StringBuffer("PARSER BUG InclusiveOrExpressionNn ")).append(byte0).toString());
        }
    }

    // Parser whose syntax nodes pass the first symbol of the reduced rule on as their value.


    /**
     * Inner classes are non-static, so each instance belongs to an enclosing onDrMwDM and
     * can only be created through one. The same shape repeats in every class below.
     */
    class InclusiveOrExpressionNnHead extends TSyntax {

        /**
         * The case labels written in hex, 0x0 and 0x1, are the same values as 0 and 1; both
         * alternatives return the first child.
         */
        InclusiveOrExpressionNnHead(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InclusiveOrExpressionNnHead " + b);
            }
        }
    }

    class InclusiveOrExpressionNnTail extends TSyntax {

        /**
         * Returns the first child, not an {operator, operand} pair.
         */
        InclusiveOrExpressionNnTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InclusiveOrExpressionNnTail " + b);
            }
        }
    }

    class InclusiveOrExpressionTail extends TSyntax {

        /**
         * Pass-through of the first child.
         */
        InclusiveOrExpressionTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InclusiveOrExpressionTail " + b);
            }
        }
    }

    class InstanceofExpression extends TSyntax {

        /**
         * Single alternative returning the first child.
         */
        InstanceofExpression(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InstanceofExpression " + b);
            }
        }
    }

    class InstanceofExpressionHead extends TSyntax {

        /**
         * Pass-through.
         */
        InstanceofExpressionHead(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InstanceofExpressionHead " + b);
            }
        }
    }

    class InstanceofExpressionNn extends TSyntax {

        /**
         * Single-alternative pass-through.
         */
        InstanceofExpressionNn(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InstanceofExpressionNn " + b);
            }
        }
    }

    class InstanceofExpressionNnHead extends TSyntax {

        /**
         * Alternatives 0 and 1 both return the first child.
         */
        InstanceofExpressionNnHead(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InstanceofExpressionNnHead " + b);
            }
        }
    }

    class InstanceofExpressionNnTail extends TSyntax {

        /**
         * Pass-through of the first child.
         */
        InstanceofExpressionNnTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InstanceofExpressionNnTail " + b);
            }
        }
    }

    class InstanceofExpressionTail extends TSyntax {

        /**
         * Single-alternative pass-through.
         */
        InstanceofExpressionTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InstanceofExpressionTail " + b);
            }
        }
    }

    class IntegralType extends TSyntax {

        /**
         * Five alternatives, 0x0 to 0x4, all returning the first child.
         */
        IntegralType(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                case 0x2: return p_arrayObject[0];
                case 0x3: return p_arrayObject[0];
                case 0x4: return p_arrayObject[0];
                default: throw new Error("PARSER BUG IntegralType " + b);
            }
        }
    }

    class InterfaceBody extends TSyntax {

        /**
         * Pass-through.
         */
        InterfaceBody(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceBody " + b);
            }
        }
    }

    class InterfaceDeclaration extends TSyntax {

        /**
         * One alternative returning the first child.
         */
        InterfaceDeclaration(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceDeclaration " + b);
            }
        }
    }

    class InterfaceMemberDeclaration extends TSyntax {

        /**
         * Six alternatives, 0x0 to 0x5, each returning the first child.
         */
        InterfaceMemberDeclaration(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                case 0x2: return p_arrayObject[0];
                case 0x3: return p_arrayObject[0];
                case 0x4: return p_arrayObject[0];
                case 0x5: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceMemberDeclaration " + b);
            }
        }
    }

    class InterfaceMemberDeclarations extends TSyntax {

        /**
         * Pass-through; no list is built.
         */
        InterfaceMemberDeclarations(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceMemberDeclarations " + b);
            }
        }
    }

    class InterfaceMemberDeclarationsHead extends TSyntax {

        /**
         * Single-alternative pass-through.
         */
        InterfaceMemberDeclarationsHead(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceMemberDeclarationsHead " + b);
            }
        }
    }

    class InterfaceMemberDeclarationsOpt extends TSyntax {

        /**
         * Optional pass-through without empty substitution.
         */
        InterfaceMemberDeclarationsOpt(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceMemberDeclarationsOpt " + b);
            }
        }
    }

    class InterfaceMemberDeclarationsTail extends TSyntax {

        /**
         * Pass-through of the first child.
         */
        InterfaceMemberDeclarationsTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceMemberDeclarationsTail " + b);
            }
        }
    }

    class InterfaceType extends TSyntax {

        /**
         * Single alternative returning the first child.
         */
        InterfaceType(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceType " + b);
            }
        }
    }

    class InterfaceTypeList extends TSyntax {

        /**
         * Pass-through; nothing is collected into a Vector.
         */
        InterfaceTypeList(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceTypeList " + b);
            }
        }
    }

    class InterfaceTypeListHead extends TSyntax {

        /**
         * Single-alternative pass-through.
         */
        InterfaceTypeListHead(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceTypeListHead " + b);
            }
        }
    }

    class InterfaceTypeListTail extends TSyntax {

        /**
         * Pass-through of the first child.
         */
        InterfaceTypeListTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfaceTypeListTail " + b);
            }
        }
    }

    class Interfaces extends TSyntax {

        /**
         * One alternative returning the first child.
         */
        Interfaces(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG Interfaces " + b);
            }
        }
    }

    class InterfacesOpt extends TSyntax {

        /**
         * Optional pass-through.
         */
        InterfacesOpt(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG InterfacesOpt " + b);
            }
        }
    }

    class LabeledStatement extends TSyntax {

        /**
         * Single-alternative pass-through.
         */
        LabeledStatement(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG LabeledStatement " + b);
            }
        }
    }

    class LabeledStatementNoShortIf extends TSyntax {

        /**
         * Pass-through.
         */
        LabeledStatementNoShortIf(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG LabeledStatementNoShortIf " + b);
            }
        }
    }

    class Literal extends TSyntax {

        /**
         * Six alternatives, 0x0 to 0x5, all returning the first child unchanged.
         */
        Literal(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                case 0x2: return p_arrayObject[0];
                case 0x3: return p_arrayObject[0];
                case 0x4: return p_arrayObject[0];
                case 0x5: return p_arrayObject[0];
                default: throw new Error("PARSER BUG Literal " + b);
            }
        }
    }

    class LocalVariableDeclaration extends TSyntax {

        /**
         * Alternatives 0 and 1 both return the first child.
         */
        LocalVariableDeclaration(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                default: throw new Error("PARSER BUG LocalVariableDeclaration " + b);
            }
        }
    }

    class LocalVariableDeclarationStatement extends TSyntax {

        /**
         * Single-alternative pass-through.
         */
        LocalVariableDeclarationStatement(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG LocalVariableDeclarationStatement " + b);
            }
        }
    }

    class MethodBody extends TSyntax {

        /**
         * Alternatives 0 and 1 both return the first child.
         */
        MethodBody(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodBody " + b);
            }
        }
    }

    class MethodDeclaration extends TSyntax {

        /**
         * Pass-through.
         */
        MethodDeclaration(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodDeclaration " + b);
            }
        }
    }

    class MethodDeclarator extends TSyntax {

        /**
         * Single-alternative pass-through.
         */
        MethodDeclarator(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodDeclarator " + b);
            }
        }
    }

    class MethodDeclaratorHead extends TSyntax {

        /**
         * Pass-through of the first child.
         */
        MethodDeclaratorHead(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodDeclaratorHead " + b);
            }
        }
    }

    class MethodDeclaratorTail extends TSyntax {

        /**
         * Single alternative returning the first child.
         */
        MethodDeclaratorTail(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodDeclaratorTail " + b);
            }
        }
    }

    class MethodHeader extends TSyntax {

        /**
         * Four alternatives, 0x0 to 0x3, each returning the first child.
         */
        MethodHeader(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                case 0x2: return p_arrayObject[0];
                case 0x3: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodHeader " + b);
            }
        }
    }

    class MethodInvocation extends TSyntax {

        /**
         * Eight alternatives, 0x0 to 0x7, all returning the first child; no call node is built.
         */
        MethodInvocation(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                case 0x2: return p_arrayObject[0];
                case 0x3: return p_arrayObject[0];
                case 0x4: return p_arrayObject[0];
                case 0x5: return p_arrayObject[0];
                case 0x6: return p_arrayObject[0];
                case 0x7: return p_arrayObject[0];
                default: throw new Error("PARSER BUG MethodInvocation " + b);
            }
        }
    }



    class Modifier extends TSyntax {

        /**
         * Eleven alternatives, 0x0 to 0xA, all returning the first child.
         */
        Modifier(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                case 0x1: return p_arrayObject[0];
                case 0x2: return p_arrayObject[0];
                case 0x3: return p_arrayObject[0];
                case 0x4: return p_arrayObject[0];
                case 0x5: return p_arrayObject[0];
                case 0x6: return p_arrayObject[0];
                case 0x7: return p_arrayObject[0];
                case 0x8: return p_arrayObject[0];
                case 0x9: return p_arrayObject[0];
                case 0xA: return p_arrayObject[0];
                default: throw new Error("PARSER BUG Modifier " + b);
            }
        }
    }

    class Modifiers extends TSyntax {

        /**
         * Pass-through; nothing is gathered into a list.
         */
        Modifiers(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG Modifiers " + b);
            }
        }
    }

    class ModifiersHead extends TSyntax {

        /**
         * Single-alternative pass-through.
         */
        ModifiersHead(int p_nId) { super(p_nId); }

        protected Object action(Object[] p_arrayObject, byte b, Context p_context) {
            switch(b) {
                case 0x0: return p_arrayObject[0];
                default: throw new Error("PARSER BUG ModifiersHead " + b);
            }
        }
    }

    // Each nested class below is an inner class, not static, so it can only be built through an
    // instance of onDrMwDM. Each one hands ruleNumber straight to TSyntax and keeps no state
    // of its own.

	class ModifiersOpt extends TSyntax {
		/**
		 * Optional pass-through of children[0]; the empty case is not replaced by an empty Vector.
		 */
		ModifiersOpt(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  // The two string literals are joined before the number, so the message reads PARSER BUG
		  // ModifiersOpt followed by the number.
		  default: throw new Error("PARSER BUG " + "ModifiersOpt " + actionNum);
		  }
		}
	}

	class ModifiersTail extends TSyntax {
		/**
		 * Pass-through of children[0].
		 */
		ModifiersTail(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "ModifiersTail " + actionNum);
		  }
		}
	}

	class MultiplicativeExpression extends TSyntax {
		/**
		 * Unlike AdditiveExpression, it folds no pairs into OpNode objects.
		 */
		MultiplicativeExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "MultiplicativeExpression " + actionNum);
		  }
		}
	}

	class MultiplicativeExpressionHead extends TSyntax {
		/**
		 * Single-alternative pass-through.
		 */
		MultiplicativeExpressionHead(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "MultiplicativeExpressionHead " + actionNum);
		  }
		}
	}

	class MultiplicativeExpressionNn extends TSyntax {
		/**
		 * Pass-through of children[0].
		 */
		MultiplicativeExpressionNn(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "MultiplicativeExpressionNn " + actionNum);
		  }
		}
	}

	class MultiplicativeExpressionNnHead extends TSyntax {
		/**
		 * Four alternatives, 0 to 3, each returning children[0].
		 */
		MultiplicativeExpressionNnHead(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  case 3: return children[0];
		  default: throw new Error("PARSER BUG " + "MultiplicativeExpressionNnHead " + actionNum);
		  }
		}
	}

	class MultiplicativeExpressionNnTail extends TSyntax {
		/**
		 * Three alternatives, 0 to 2, each returning the first child rather than an operator pair.
		 */
		MultiplicativeExpressionNnTail(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  default: throw new Error("PARSER BUG " + "MultiplicativeExpressionNnTail " + actionNum);
		  }
		}
	}

	class MultiplicativeExpressionTail extends TSyntax {
		/**
		 * Same as the Nn tail: three alternatives, all returning children[0].
		 */
		MultiplicativeExpressionTail(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  default: throw new Error("PARSER BUG " + "MultiplicativeExpressionTail " + actionNum);
		  }
		}
	}

	class Name extends TSyntax {
		/**
		 * Alternatives 0 and 1 both return children[0].
		 */
		Name(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "Name " + actionNum);
		  }
		}
	}

	class NumericType extends TSyntax {
		/**
		 * Two alternatives, both yielding the first child.
		 */
		NumericType(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "NumericType " + actionNum);
		  }
		}
	}

	class PackageDeclaration extends TSyntax {
		/**
		 * Single-alternative pass-through.
		 */
		PackageDeclaration(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "PackageDeclaration " + actionNum);
		  }
		}
	}

	class PackageDeclarationOpt extends TSyntax {
		/**
		 * Optional pass-through.
		 */
		PackageDeclarationOpt(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "PackageDeclarationOpt " + actionNum);
		  }
		}
	}

	class PostdecrementExpression extends TSyntax {
		/**
		 * Pass-through of children[0].
		 */
		PostdecrementExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "PostdecrementExpression " + actionNum);
		  }
		}
	}

	class PostfixExpression extends TSyntax {
		/**
		 * Four alternatives, 0 to 3, all returning children[0].
		 */
		PostfixExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  case 3: return children[0];
		  default: throw new Error("PARSER BUG " + "PostfixExpression " + actionNum);
		  }
		}
	}

	class PostfixExpressionNn extends TSyntax {
		/**
		 * Three alternatives, 0 to 2, all returning children[0].
		 */
		PostfixExpressionNn(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  default: throw new Error("PARSER BUG " + "PostfixExpressionNn " + actionNum);
		  }
		}
	}

	class PostincrementExpression extends TSyntax {
		/**
		 * Single-alternative pass-through.
		 */
		PostincrementExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "PostincrementExpression " + actionNum);
		  }
		}
	}

	class PredecrementExpression extends TSyntax {
		/**
		 * Pass-through.
		 */
		PredecrementExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "PredecrementExpression " + actionNum);
		  }
		}
	}

	class PreincrementExpression extends TSyntax {
		/**
		 * Single-alternative pass-through.
		 */
		PreincrementExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "PreincrementExpression " + actionNum);
		  }
		}
	}

	class Primary extends TSyntax {
		/**
		 * Alternatives 0 to 2 each return children[0].
		 */
		Primary(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  default: throw new Error("PARSER BUG " + "Primary " + actionNum);
		  }
		}
	}

	class PrimaryNoNewArray extends TSyntax {
		/**
		 * Fourteen alternatives, 0 to 13, all returning children[0].
		 */
		PrimaryNoNewArray(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  case 3: return children[0];
		  case 4: return children[0];
		  case 5: return children[0];
		  case 6: return children[0];
		  case 7: return children[0];
		  case 8: return children[0];
		  case 9: return children[0];
		  case 10: return children[0];
		  case 11: return children[0];
		  case 12: return children[0];
		  case 13: return children[0];
		  default: throw new Error("PARSER BUG " + "PrimaryNoNewArray " + actionNum);
		  }
		}
	}

	class PrimitiveType extends TSyntax {
		/**
		 * Alternatives 0 and 1 both return the first child.
		 */
		PrimitiveType(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "PrimitiveType " + actionNum);
		  }
		}
	}

	class QualifiedName extends TSyntax {
		/**
		 * Single-alternative pass-through.
		 */
		QualifiedName(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "QualifiedName " + actionNum);
		  }
		}
	}

	class ReferenceType extends TSyntax {
		/**
		 * Alternatives 0 and 1 both return children[0].
		 */
		ReferenceType(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "ReferenceType " + actionNum);
		  }
		}
	}

	class ReferenceType1 extends TSyntax {
		/**
		 * Same two-way pass-through as ReferenceType.
		 */
		ReferenceType1(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "ReferenceType1 " + actionNum);
		  }
		}
	}

	class ReferenceType2 extends TSyntax {
		/**
		 * Alternatives 0 and 1 both return children[0].
		 */
		ReferenceType2(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "ReferenceType2 " + actionNum);
		  }
		}
	}

	class ReferenceType3 extends TSyntax {
		/**
		 * Single-alternative pass-through.
		 */
		ReferenceType3(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "ReferenceType3 " + actionNum);
		  }
		}
	}

	class RelationalExpression extends TSyntax {
		/**
		 * Pass-through; no fold into OpNode objects.
		 */
		RelationalExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "RelationalExpression " + actionNum);
		  }
		}
	}

	class RelationalExpressionHead extends TSyntax {
		/**
		 * Single-alternative pass-through.
		 */
		RelationalExpressionHead(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "RelationalExpressionHead " + actionNum);
		  }
		}
	}

	class RelationalExpressionNn extends TSyntax {
		/**
		 * Pass-through of children[0].
		 */
		RelationalExpressionNn(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "RelationalExpressionNn " + actionNum);
		  }
		}
	}

	class RelationalExpressionNnHead extends TSyntax {
		/**
		 * Seven alternatives, 0 to 6, all returning children[0].
		 */
		RelationalExpressionNnHead(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  case 3: return children[0];
		  case 4: return children[0];
		  case 5: return children[0];
		  case 6: return children[0];
		  default: throw new Error("PARSER BUG " + "RelationalExpressionNnHead " + actionNum);
		  }
		}
	}

	class RelationalExpressionNnTail extends TSyntax {
		/**
		 * Alternatives 0 and 1 return the first child, not an operator pair.
		 */
		RelationalExpressionNnTail(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  default: throw new Error("PARSER BUG " + "RelationalExpressionNnTail " + actionNum);
		  }
		}
	}

	class RelationalExpressionTail extends TSyntax {
		/**
		 * Four alternatives, 0 to 3, each returning children[0].
		 */
		RelationalExpressionTail(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  case 3: return children[0];
		  default: throw new Error("PARSER BUG " + "RelationalExpressionTail " + actionNum);
		  }
		}
	}

	class ReturnStatement extends TSyntax {
		/**
		 * Single-alternative pass-through.
		 */
		ReturnStatement(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "ReturnStatement " + actionNum);
		  }
		}
	}

	class ShiftExpression extends TSyntax {
		/**
		 * Pass-through; no fold into OpNode objects.
		 */
		ShiftExpression(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "ShiftExpression " + actionNum);
		  }
		}
	}

	class ShiftExpressionHead extends TSyntax {
		/**
		 * Single-alternative pass-through.
		 */
		ShiftExpressionHead(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "ShiftExpressionHead " + actionNum);
		  }
		}
	}

	class ShiftExpressionNn extends TSyntax {
		/**
		 * Pass-through of children[0].
		 */
		ShiftExpressionNn(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  default: throw new Error("PARSER BUG " + "ShiftExpressionNn " + actionNum);
		  }
		}
	}

	class ShiftExpressionNnHead extends TSyntax {
		/**
		 * Four alternatives, 0 to 3, each returning children[0].
		 */
		ShiftExpressionNnHead(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  case 3: return children[0];
		  default: throw new Error("PARSER BUG " + "ShiftExpressionNnHead " + actionNum);
		  }
		}
	}

	class ShiftExpressionNnTail extends TSyntax {
		/**
		 * Three alternatives, 0 to 2, each returning the first child.
		 */
		ShiftExpressionNnTail(int ruleNumber) {
			super(ruleNumber);
		}
		protected Object action(Object[] children, byte actionNum, Context context)
		{ switch(actionNum) {
		  case 0: return children[0];
		  case 1: return children[0];
		  case 2: return children[0];
		  default: throw new Error("PARSER BUG " + "ShiftExpressionNnTail " + actionNum);
		  }
		}
	}



    /**
     * Parser.TSyntax names the same nested type as the unqualified TSyntax used above, inherited
     * through Parser. Alternatives 0 to 2 all return aChildren[0].
     */
    class ShiftExpressionTail extends Parser.TSyntax {

      ShiftExpressionTail(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          case 1:
          {
              return aChildren[0];
          }
          case 2:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG ShiftExpressionTail " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Single-alternative pass-through.
     */
    class SimpleName extends Parser.TSyntax {

      SimpleName(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SimpleName " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Pass-through of aChildren[0].
     */
    class SingleTypeImportDeclaration extends Parser.TSyntax {

      SingleTypeImportDeclaration(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SingleTypeImportDeclaration " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Seven alternatives, 0 to 6, each returning aChildren[0].
     */
    class Statement extends Parser.TSyntax {

      Statement(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          case 1:
          {
              return aChildren[0];
          }
          case 2:
          {
              return aChildren[0];
          }
          case 3:
          {
              return aChildren[0];
          }
          case 4:
          {
              return aChildren[0];
          }
          case 5:
          {
              return aChildren[0];
          }
          case 6:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG Statement " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Seven alternatives, 0 to 6, all returning the first child.
     */
    class StatementExpression extends Parser.TSyntax {

      StatementExpression(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          case 1:
          {
              return aChildren[0];
          }
          case 2:
          {
              return aChildren[0];
          }
          case 3:
          {
              return aChildren[0];
          }
          case 4:
          {
              return aChildren[0];
          }
          case 5:
          {
              return aChildren[0];
          }
          case 6:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG StatementExpression " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Pass-through; no Vector is built.
     */
    class StatementExpressionList extends Parser.TSyntax {

      StatementExpressionList(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG StatementExpressionList " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Single-alternative pass-through.
     */
    class StatementExpressionListHead extends Parser.TSyntax {

      StatementExpressionListHead(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG StatementExpressionListHead " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Pass-through of aChildren[0].
     */
    class StatementExpressionListTail extends Parser.TSyntax {

      StatementExpressionListTail(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG StatementExpressionListTail " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Six alternatives, 0 to 5, each returning aChildren[0].
     */
    class StatementNoShortIf extends Parser.TSyntax {

      StatementNoShortIf(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          case 1:
          {
              return aChildren[0];
          }
          case 2:
          {
              return aChildren[0];
          }
          case 3:
          {
              return aChildren[0];
          }
          case 4:
          {
              return aChildren[0];
          }
          case 5:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG StatementNoShortIf " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Twelve alternatives, 0 to 11, each returning aChildren[0].
     */
    class StatementWithoutTrailingSubstatement extends Parser.TSyntax {

      StatementWithoutTrailingSubstatement(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          case 1:
          {
              return aChildren[0];
          }
          case 2:
          {
              return aChildren[0];
          }
          case 3:
          {
              return aChildren[0];
          }
          case 4:
          {
              return aChildren[0];
          }
          case 5:
          {
              return aChildren[0];
          }
          case 6:
          {
              return aChildren[0];
          }
          case 7:
          {
              return aChildren[0];
          }
          case 8:
          {
              return aChildren[0];
          }
          case 9:
          {
              return aChildren[0];
          }
          case 10:
          {
              return aChildren[0];
          }
          case 11:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG StatementWithoutTrailingSubstatement " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Single-alternative pass-through.
     */
    class StaticInitializer extends Parser.TSyntax {

      StaticInitializer(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG StaticInitializer " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Pass-through.
     */
    class StaticSingleTypeImportDeclaration extends Parser.TSyntax {

      StaticSingleTypeImportDeclaration(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG StaticSingleTypeImportDeclaration " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Single-alternative pass-through.
     */
    class StaticTypeImportOnDemandDeclaration extends Parser.TSyntax {

      StaticTypeImportOnDemandDeclaration(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG StaticTypeImportOnDemandDeclaration " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Pass-through of aChildren[0].
     */
    class Super extends Parser.TSyntax {

      Super(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG Super " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Optional pass-through.
     */
    class SuperOpt extends Parser.TSyntax {

      SuperOpt(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SuperOpt " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Four alternatives, 0 to 3, each returning aChildren[0].
     */
    class SwitchBlock extends Parser.TSyntax {

      SwitchBlock(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          case 1:
          {
              return aChildren[0];
          }
          case 2:
          {
              return aChildren[0];
          }
          case 3:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SwitchBlock " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Single-alternative pass-through.
     */
    class SwitchBlockStatementGroup extends Parser.TSyntax {

      SwitchBlockStatementGroup(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SwitchBlockStatementGroup " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Pass-through; nothing is collected into a list.
     */
    class SwitchBlockStatementGroups extends Parser.TSyntax {

      SwitchBlockStatementGroups(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SwitchBlockStatementGroups " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Single-alternative pass-through.
     */
    class SwitchBlockStatementGroupsHead extends Parser.TSyntax {

      SwitchBlockStatementGroupsHead(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SwitchBlockStatementGroupsHead " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Pass-through of aChildren[0].
     */
    class SwitchBlockStatementGroupsTail extends Parser.TSyntax {

      SwitchBlockStatementGroupsTail(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SwitchBlockStatementGroupsTail " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Alternatives 0 and 1 both return aChildren[0].
     */
    class SwitchLabel extends Parser.TSyntax {

      SwitchLabel(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          case 1:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SwitchLabel " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Pass-through; no list is built.
     */
    class SwitchLabels extends Parser.TSyntax {

      SwitchLabels(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SwitchLabels " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Single-alternative pass-through.
     */
    class SwitchLabelsHead extends Parser.TSyntax {

      SwitchLabelsHead(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SwitchLabelsHead " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Pass-through of aChildren[0].
     */
    class SwitchLabelsTail extends Parser.TSyntax {

      SwitchLabelsTail(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SwitchLabelsTail " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Single alternative returning the first child.
     */
    class SwitchStatement extends Parser.TSyntax {

      SwitchStatement(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SwitchStatement " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Pass-through.
     */
    class SynchronizedStatement extends Parser.TSyntax {

      SynchronizedStatement(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG SynchronizedStatement " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Single-alternative pass-through.
     */
    class ThrowStatement extends Parser.TSyntax {

      ThrowStatement(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG ThrowStatement " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Pass-through of aChildren[0].
     */
    class Throws extends Parser.TSyntax {

      Throws(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG Throws " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Optional pass-through.
     */
    class ThrowsOpt extends Parser.TSyntax {

      ThrowsOpt(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG ThrowsOpt " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Alternatives 0 and 1 both return aChildren[0].
     */
    class TryStatement extends Parser.TSyntax {

      TryStatement(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          case 1:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG TryStatement " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Alternatives 0 and 1 both return aChildren[0].
     */
    class Type extends Parser.TSyntax {

      Type(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          case 1:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG Type " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Alternatives 0 and 1 both return the first child.
     */
    class TypeArgument extends Parser.TSyntax {
      TypeArgument(int aOprec) {super(aOprec);}

      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        switch (aProductionAlternative) {
          case 0:
          {
              return aChildren[0];
          }
          case 1:
          {
              return aChildren[0];
          }
          default: throw new Error("PARSER BUG TypeArgument " + aProductionAlternative);
      }}
    }
    /**
     * Same two-way pass-through as TypeArgument.
     */
    class TypeArgument1 extends Parser.TSyntax {
    	TypeArgument1(int aOprec) {super(aOprec);}

        protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
          switch (aProductionAlternative) {
            case 0:
            {
                return aChildren[0];
            }
            case 1:
            {
                return aChildren[0];
            }
            default: throw new Error("PARSER BUG TypeArgument1 " + aProductionAlternative);
        }}
    }
    /**
     * Alternatives 0 and 1 both return aChildren[0].
     */
    class TypeArgument2 extends Parser.TSyntax {
    	TypeArgument2(int aOprec) {super(aOprec);}

        protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
          switch (aProductionAlternative) {
            case 0:
            {
                return aChildren[0];
            }
            case 1:
            {
                return aChildren[0];
            }
            default: throw new Error("PARSER BUG TypeArgument2 " + aProductionAlternative);
        }}
    }
    /**
     * Alternatives 0 and 1 both return aChildren[0].
     */
    class TypeArgument3 extends Parser.TSyntax {
    	TypeArgument3(int aOprec) {super(aOprec);}

        protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
          switch (aProductionAlternative) {
            case 0:
            {
                return aChildren[0];
            }
            case 1:
            {
                return aChildren[0];
            }
            default: throw new Error("PARSER BUG TypeArgument3 " + aProductionAlternative);
        }}
    }
    /**
     * Single-alternative pass-through; no Vector is built.
     */
    class TypeArgumentList extends Parser.TSyntax {
    	TypeArgumentList(int aOprec) {super(aOprec);}

        protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
          switch (aProductionAlternative) {
            case 0:
            {
                return aChildren[0];
            }
            default: throw new Error("PARSER BUG TypeArgumentList " + aProductionAlternative);
        }}
    }
    /**
     * Alternatives 0 and 1 both return the first child.
     */
    class TypeArgumentList1 extends Parser.TSyntax {
    	TypeArgumentList1(int aOprec) {super(aOprec);}

        protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
          switch (aProductionAlternative) {
            case 0:
            {
                return aChildren[0];
            }
            case 1:
            {
                return aChildren[0];
            }
            default: throw new Error("PARSER BUG TypeArgumentList1 " + aProductionAlternative);
        }}
    }
    
    /**
     * Two alternatives, both yielding aChildren[0].
     */
    class TypeArgumentList2 extends Parser.TSyntax {
    	TypeArgumentList2(int aOprec) {super(aOprec);}

        protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
          switch (aProductionAlternative) {
            case 0:
            {
                return aChildren[0];
            }
            case 1:
            {
                return aChildren[0];
            }
            default: throw new Error("PARSER BUG TypeArgumentList2 " + aProductionAlternative);
        }}
    }
    
    /**
     * Alternatives 0 and 1 both return aChildren[0].
     */
    class TypeArgumentList3 extends Parser.TSyntax {
    	TypeArgumentList3(int aOprec) {super(aOprec);}

        protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
          switch (aProductionAlternative) {
            case 0:
            {
                return aChildren[0];
            }
            case 1:
            {
                return aChildren[0];
            }
            default: throw new Error("PARSER BUG TypeArgumentList3 " + aProductionAlternative);
        }}
    }

    // Semantic actions for the grammar's nonterminals: every rule passes the
    // value of its first symbol through unchanged.




class TypeArgumentListHead extends TSyntax  {
    /**
     * Single-alternative pass-through of oa[0].
     */
    TypeArgumentListHead(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeArgumentListHead "+rule);
      }
    }
}

class TypeArgumentListTail extends TSyntax  {
    /**
     * Pass-through of oa[0].
     */
    TypeArgumentListTail(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeArgumentListTail "+rule);
      }
    }
}

class TypeArguments extends TSyntax  {
    /**
     * Single-alternative pass-through.
     */
    TypeArguments(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeArguments "+rule);
      }
    }
}

class TypeArgumentsOpt extends TSyntax  {
    /**
     * Optional pass-through.
     */
    TypeArgumentsOpt(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeArgumentsOpt "+rule);
      }
    }
}

class TypeBound extends TSyntax  {
    /**
     * Pass-through of oa[0].
     */
    TypeBound(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeBound "+rule);
      }
    }
}

class TypeBound1 extends TSyntax  {
    /**
     * Alternatives 0 and 1 both return oa[0].
     */
    TypeBound1(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      default: throw new Error("PARSER BUG TypeBound1 "+rule);
      }
    }
}

class TypeBoundOpt extends TSyntax  {
    /**
     * Optional pass-through.
     */
    TypeBoundOpt(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeBoundOpt "+rule);
      }
    }
}

class TypeDeclaration extends TSyntax  {
    /**
     * Four alternatives, 0 to 3, each returning oa[0].
     */
    TypeDeclaration(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      case 2:
        return oa[0];
      case 3:
        return oa[0];
      default: throw new Error("PARSER BUG TypeDeclaration "+rule);
      }
    }
}

class TypeDeclarations extends TSyntax  {
    /**
     * Pass-through; no list is built.
     */
    TypeDeclarations(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeDeclarations "+rule);
      }
    }
}

class TypeDeclarationsHead extends TSyntax  {
    /**
     * Single-alternative pass-through.
     */
    TypeDeclarationsHead(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeDeclarationsHead "+rule);
      }
    }
}

class TypeDeclarationsOpt extends TSyntax  {
    /**
     * Optional pass-through without empty substitution.
     */
    TypeDeclarationsOpt(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeDeclarationsOpt "+rule);
      }
    }
}

class TypeDeclarationsTail extends TSyntax  {
    /**
     * Pass-through of oa[0].
     */
    TypeDeclarationsTail(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeDeclarationsTail "+rule);
      }
    }
}

class TypeImportOnDemandDeclaration extends TSyntax  {
    /**
     * Single-alternative pass-through.
     */
    TypeImportOnDemandDeclaration(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeImportOnDemandDeclaration "+rule);
      }
    }
}

class TypeParameter extends TSyntax  {
    /**
     * Pass-through of oa[0].
     */
    TypeParameter(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameter "+rule);
      }
    }
}

class TypeParameter1 extends TSyntax  {
    /**
     * Alternatives 0 and 1 both return oa[0].
     */
    TypeParameter1(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameter1 "+rule);
      }
    }
}

class TypeParameterList extends TSyntax  {
    /**
     * Single-alternative pass-through.
     */
    TypeParameterList(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameterList "+rule);
      }
    }
}

class TypeParameterList1 extends TSyntax  {
    /**
     * Alternatives 0 and 1 both return oa[0].
     */
    TypeParameterList1(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameterList1 "+rule);
      }
    }
}

class TypeParameterListHead extends TSyntax  {
    /**
     * Pass-through.
     */
    TypeParameterListHead(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameterListHead "+rule);
      }
    }
}

class TypeParameterListTail extends TSyntax  {
    /**
     * Single-alternative pass-through.
     */
    TypeParameterListTail(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameterListTail "+rule);
      }
    }
}

class TypeParameters extends TSyntax  {
    /**
     * Pass-through of oa[0].
     */
    TypeParameters(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParameters "+rule);
      }
    }
}

class TypeParametersOpt extends TSyntax  {
    /**
     * Optional pass-through.
     */
    TypeParametersOpt(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeParametersOpt "+rule);
      }
    }
}

class TypeVariable extends TSyntax  {
    /**
     * Single-alternative pass-through.
     */
    TypeVariable(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG TypeVariable "+rule);
      }
    }
}

class UnaryExpression extends TSyntax  {
    /**
     * Five alternatives, 0 to 4, all returning oa[0].
     */
    UnaryExpression(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      case 2:
        return oa[0];
      case 3:
        return oa[0];
      case 4:
        return oa[0];
      default: throw new Error("PARSER BUG UnaryExpression "+rule);
      }
    }
}

class UnaryExpressionNn extends TSyntax  {
    /**
     * Five alternatives, 0 to 4, each returning oa[0].
     */
    UnaryExpressionNn(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      case 2:
        return oa[0];
      case 3:
        return oa[0];
      case 4:
        return oa[0];
      default: throw new Error("PARSER BUG UnaryExpressionNn "+rule);
      }
    }
}

class UnaryExpressionNotPlusMinus extends TSyntax  {
    /**
     * Four alternatives, 0 to 3, all returning oa[0].
     */
    UnaryExpressionNotPlusMinus(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      case 2:
        return oa[0];
      case 3:
        return oa[0];
      default: throw new Error("PARSER BUG UnaryExpressionNotPlusMinus "+rule);
      }
    }
}

class UnaryExpressionNotPlusMinusNn extends TSyntax  {
    /**
     * Four alternatives, 0 to 3, each returning oa[0].
     */
    UnaryExpressionNotPlusMinusNn(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      case 2:
        return oa[0];
      case 3:
        return oa[0];
      default: throw new Error("PARSER BUG UnaryExpressionNotPlusMinusNn "+rule);
      }
    }
}

class VariableDeclarator extends TSyntax  {
    /**
     * Alternatives 0 and 1 both return oa[0].
     */
    VariableDeclarator(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclarator "+rule);
      }
    }
}

class VariableDeclaratorId extends TSyntax  {
    /**
     * Single-alternative pass-through.
     */
    VariableDeclaratorId(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclaratorId "+rule);
      }
    }
}

class VariableDeclaratorIdHead extends TSyntax  {
    /**
     * Pass-through of oa[0].
     */
    VariableDeclaratorIdHead(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclaratorIdHead "+rule);
      }
    }
}

class VariableDeclaratorIdTail extends TSyntax  {
    /**
     * Single-alternative pass-through.
     */
    VariableDeclaratorIdTail(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclaratorIdTail "+rule);
      }
    }
}

class VariableDeclarators extends TSyntax  {
    /**
     * Pass-through; nothing is collected into a Vector.
     */
    VariableDeclarators(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclarators "+rule);
      }
    }
}

class VariableDeclaratorsHead extends TSyntax  {
    /**
     * Single-alternative pass-through.
     */
    VariableDeclaratorsHead(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclaratorsHead "+rule);
      }
    }
}

class VariableDeclaratorsTail extends TSyntax  {
    /**
     * Pass-through of oa[0].
     */
    VariableDeclaratorsTail(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableDeclaratorsTail "+rule);
      }
    }
}

class VariableInitializer extends TSyntax  {
    /**
     * Alternatives 0 and 1 both return oa[0].
     */
    VariableInitializer(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      default: throw new Error("PARSER BUG VariableInitializer "+rule);
      }
    }
}

class VariableInitializers extends TSyntax  {
    /**
     * Pass-through; no list is built.
     */
    VariableInitializers(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableInitializers "+rule);
      }
    }
}

class VariableInitializersHead extends TSyntax  {
    /**
     * Single-alternative pass-through.
     */
    VariableInitializersHead(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableInitializersHead "+rule);
      }
    }
}

class VariableInitializersTail extends TSyntax  {
    /**
     * Pass-through of oa[0].
     */
    VariableInitializersTail(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG VariableInitializersTail "+rule);
      }
    }
}

class WhileStatement extends TSyntax  {
    /**
     * Single-alternative pass-through.
     */
    WhileStatement(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG WhileStatement "+rule);
      }
    }
}

class WhileStatementNoShortIf extends TSyntax  {
    /**
     * Pass-through of oa[0].
     */
    WhileStatementNoShortIf(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      default: throw new Error("PARSER BUG WhileStatementNoShortIf "+rule);
      }
    }
}

class Wildcard extends TSyntax  {
    /**
     * Three alternatives, 0 to 2, each returning oa[0].
     */
    Wildcard(int id) { super(id); }
    protected Object action (
    Object[] oa, byte rule, Context context) {
      switch(rule) {
      case 0:
        return oa[0];
      case 1:
        return oa[0];
      case 2:
        return oa[0];
      default: throw new Error("PARSER BUG Wildcard "+rule);
      }
    }
}

    /**
     * Three alternatives, 0 to 2, all returning o[0].
     */
    class Wildcard1 extends TSyntax {
	Wildcard1(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		return (o[0]);
	    case 1:
		return (o[0]);
	    case 2:
		return (o[0]);
	    default:
		throw new Error("PARSER BUG Wildcard1 "+a);
	    }
	}
    }

    /**
     * Same three-way pass-through as Wildcard1.
     */
    class Wildcard2 extends TSyntax {
	Wildcard2(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		return (o[0]);
	    case 1:
		return (o[0]);
	    case 2:
		return (o[0]);
	    default:
		throw new Error("PARSER BUG Wildcard2 "+a);
	    }
	}
    }

    /**
     * Three alternatives, 0 to 2, each returning o[0].
     */
    class Wildcard3 extends TSyntax {
	Wildcard3(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		return (o[0]);
	    case 1:
		return (o[0]);
	    case 2:
		return (o[0]);
	    default:
		throw new Error("PARSER BUG Wildcard3 "+a);
	    }
	}
    }

    /**
     * Static final, so it is read once when the class is initialized; setting the Java15 property
     * afterwards has no effect on it. false is the second argument passed to the lookup.
     */
    public static final boolean ENABLED =
	Properties.getBooleanProperty("Java15", false);

    /**
     * Builds the grammar in a fixed order: the resource data first, then this class's rules,
     * scanners and flags, then the plugin's syntax objects and lexical pairs. The rule indices
     * start at 0 inside defineRules, so they do not depend on anything the plugin adds afterwards.
     */
    protected void language() {
	// Both paths are fixed strings; renaming or moving either resource means editing them here.
	super.language("aos/jack/jac/lang/Java15.data",
		       "aos/jack/jac/compile/Java15Java12.enc", this);
	// Runs only after super.language has returned, so every rule object, scanner and flag set in
	// defineRules is passed in after the resource data and before any plugin-supplied object.
	defineRules();

	// getInstance is called once and the result reused for the three syntax objects and the index
	// bound, so all later def calls draw on the same object.
	PluginMapGrammar ou = PluginMapGrammar.getInstance();
	// The three plugin syntax objects are passed to def in this order, after every rule object
	// from defineRules.
	def(ou.getTypeSyntax());
	def(ou.getFieldSyntax());
	def(ou.getFactorSyntax());
	// Counts down from the value returned by maxTypeIndex() to 0 inclusive, defining a pair for
	// each j. A negative start defines nothing.
	for (int j = ou.maxTypeIndex(); j >= 0; j--) {
	    // Each index gets an AssumeLexical and then a RequireLexical; with maxTypeIndex()
	    // returning 2 the order is AssumeLexical(2), RequireLexical(2), AssumeLexical(1),
	    // RequireLexical(1), AssumeLexical(0), RequireLexical(0).
	    def(new AssumeLexical(j));
	    def(new RequireLexical(j));
	}
    }

    /**
     * Defines the syntax rules from the table that the licensed callback (orOlLSux) has set,
     * in table order, then the lexical scanners.
     */
    void defineRules() {
	// Syntax rules
	int i = 0;
	// Each constructor receives the current value of i, after which i goes up by one, so
	// AbstractMethodDeclaration gets 0 and each later rule gets one more than the one before it.
	// Adding, removing or reordering a line shifts the index of every rule after it. The list
	// follows sorted class names by character code, which is why ForUpdateOpt comes before
	// ForeachStatement.
	def(new AbstractMethodDeclaration(i++));
	def(new AdditionalBound(i++));
	def(new AdditionalBound1(i++));
	def(new AdditionalBoundList(i++));
	def(new AdditionalBoundList1(i++));
	def(new AdditionalBoundListOpt(i++));
	def(new AdditiveExpression(i++));
	def(new AdditiveExpressionHead(i++));
	def(new AdditiveExpressionNn(i++));
	def(new AdditiveExpressionNnHead(i++));
	def(new AdditiveExpressionNnTail(i++));
	def(new AdditiveExpressionTail(i++));
	def(new AndExpression(i++));
	def(new AndExpressionHead(i++));
	def(new AndExpressionNn(i++));
	def(new AndExpressionNnHead(i++));
	def(new AndExpressionNnTail(i++));
	def(new AndExpressionTail(i++));
	def(new ArgumentList(i++));
	def(new ArgumentListHead(i++));
	def(new ArgumentListOpt(i++));
	def(new ArgumentListTail(i++));
	def(new ArrayAccess(i++));
	def(new ArrayCreationInit(i++));
	def(new ArrayCreationUninit(i++));
	def(new ArrayInitializer(i++));
	def(new ArrayType(i++));
	def(new AssertStatement(i++));
	def(new Assignment(i++));
	def(new AssignmentExpression(i++));
	def(new AssignmentExpressionNn(i++));
	def(new AssignmentOperator(i++));
	def(new Block(i++));
	def(new BlockStatement(i++));
	def(new BlockStatements(i++));
	def(new BlockStatementsHead(i++));
	def(new BlockStatementsOpt(i++));
	def(new BlockStatementsTail(i++));
	def(new BreakStatement(i++));
	def(new CastExpression(i++));
	def(new CatchClause(i++));
	def(new Catches(i++));
	def(new CatchesHead(i++));
	def(new CatchesOpt(i++));
	def(new CatchesTail(i++));
	def(new ClassBody(i++));
	def(new ClassBodyDeclaration(i++));
	def(new ClassBodyDeclarations(i++));
	def(new ClassBodyDeclarationsHead(i++));
	def(new ClassBodyDeclarationsOpt(i++));
	def(new ClassBodyDeclarationsTail(i++));
	def(new ClassBodyOpt(i++));
	def(new ClassDeclaration(i++));
	def(new ClassInstanceCreationExpression(i++));
	def(new ClassMemberDeclaration(i++));
	def(new ClassOrInterface(i++));
	def(new ClassOrInterfaceHead(i++));
	def(new ClassOrInterfaceTail(i++));
	def(new ClassOrInterfaceType(i++));
	def(new ClassType(i++));
	def(new ClassTypeList(i++));
	def(new ClassTypeListHead(i++));
	def(new ClassTypeListTail(i++));
	def(new CompilationUnit(i++));
	def(new ConditionalAndExpression(i++));
	def(new ConditionalAndExpressionHead(i++));
	def(new ConditionalAndExpressionNn(i++));
	def(new ConditionalAndExpressionNnHead(i++));
	def(new ConditionalAndExpressionNnTail(i++));
	def(new ConditionalAndExpressionTail(i++));
	def(new ConditionalExpression(i++));
	def(new ConditionalExpressionNn(i++));
	def(new ConditionalOrExpression(i++));
	def(new ConditionalOrExpressionHead(i++));
	def(new ConditionalOrExpressionNn(i++));
	def(new ConditionalOrExpressionNnHead(i++));
	def(new ConditionalOrExpressionNnTail(i++));
	def(new ConditionalOrExpressionTail(i++));
	def(new ConstantDeclaration(i++));
	def(new ConstantExpression(i++));
	def(new ConstructorBody(i++));
	def(new ConstructorDeclaration(i++));
	def(new ConstructorDeclarator(i++));
	def(new ContinueStatement(i++));
	def(new DimExpr(i++));
	def(new DimExprs(i++));
	def(new DimExprsHead(i++));
	def(new DimExprsTail(i++));
	def(new Dims(i++));
	def(new DimsHead(i++));
	def(new DimsOpt(i++));
	def(new DimsTail(i++));
	def(new DoStatement(i++));
	def(new EmptyStatement(i++));
	def(new EnumArgumentsOpt(i++));
	def(new EnumBody(i++));
	def(new EnumBodyDeclarationsOpt(i++));
	def(new EnumConstant(i++));
	def(new EnumConstants(i++));
	def(new EnumConstantsHead(i++));
	def(new EnumConstantsOpt(i++));
	def(new EnumConstantsTail(i++));
	def(new EnumDeclaration(i++));
	def(new EqualityExpression(i++));
	def(new EqualityExpressionHead(i++));
	def(new EqualityExpressionNn(i++));
	def(new EqualityExpressionNnHead(i++));
	def(new EqualityExpressionNnTail(i++));
	def(new EqualityExpressionTail(i++));
	def(new ExclusiveOrExpression(i++));
	def(new ExclusiveOrExpressionHead(i++));
	def(new ExclusiveOrExpressionNn(i++));
	def(new ExclusiveOrExpressionNnHead(i++));
	def(new ExclusiveOrExpressionNnTail(i++));
	def(new ExclusiveOrExpressionTail(i++));
	def(new ExplicitConstructorInvocation(i++));
	def(new Expression(i++));
	def(new ExpressionNn(i++));
	def(new ExpressionOpt(i++));
	def(new ExpressionStatement(i++));
	def(new ExtendsInterfaces(i++));
	def(new ExtendsInterfacesHead(i++));
	def(new ExtendsInterfacesOpt(i++));
	def(new ExtendsInterfacesTail(i++));
	def(new FieldAccess(i++));
	def(new FieldDeclaration(i++));
	def(new Finally(i++));
	def(new FloatingPointType(i++));
	def(new ForInit(i++));
	def(new ForInitOpt(i++));
	def(new ForStatement(i++));
	def(new ForStatementNoShortIf(i++));
	def(new ForUpdate(i++));
	def(new ForUpdateOpt(i++));
	def(new ForeachStatement(i++));
	def(new ForeachStatementNoShortIf(i++));
	def(new FormalParameter(i++));
	def(new FormalParameterList(i++));
	def(new FormalParameterListHead(i++));
	def(new FormalParameterListOpt(i++));
	def(new FormalParameterListTail(i++));
	def(new Goal(i++));
	def(new IdentifierOpt(i++));
	def(new IfThenElseStatement(i++));
	def(new IfThenElseStatementNoShortIf(i++));
	def(new IfThenStatement(i++));
	def(new ImportDeclaration(i++));
	def(new ImportDeclarations(i++));
	def(new ImportDeclarationsHead(i++));
	def(new ImportDeclarationsOpt(i++));
	def(new ImportDeclarationsTail(i++));
	def(new InclusiveOrExpression(i++));
	def(new InclusiveOrExpressionHead(i++));
	def(new InclusiveOrExpressionNn(i++));
	def(new InclusiveOrExpressionNnHead(i++));
	def(new InclusiveOrExpressionNnTail(i++));
	def(new InclusiveOrExpressionTail(i++));
	def(new InstanceofExpression(i++));
	def(new InstanceofExpressionHead(i++));
	def(new InstanceofExpressionNn(i++));
	def(new InstanceofExpressionNnHead(i++));
	def(new InstanceofExpressionNnTail(i++));
	def(new InstanceofExpressionTail(i++));
	def(new IntegralType(i++));
	def(new InterfaceBody(i++));
	def(new InterfaceDeclaration(i++));
	def(new InterfaceMemberDeclaration(i++));
	def(new InterfaceMemberDeclarations(i++));
	def(new InterfaceMemberDeclarationsHead(i++));
	def(new InterfaceMemberDeclarationsOpt(i++));
	def(new InterfaceMemberDeclarationsTail(i++));
	def(new InterfaceType(i++));
	def(new InterfaceTypeList(i++));
	def(new InterfaceTypeListHead(i++));
	def(new InterfaceTypeListTail(i++));
	def(new Interfaces(i++));
	def(new InterfacesOpt(i++));
	def(new LabeledStatement(i++));
	def(new LabeledStatementNoShortIf(i++));
	def(new Literal(i++));
	def(new LocalVariableDeclaration(i++));
	def(new LocalVariableDeclarationStatement(i++));
	def(new MethodBody(i++));
	def(new MethodDeclaration(i++));
	def(new MethodDeclarator(i++));
	def(new MethodDeclaratorHead(i++));
	def(new MethodDeclaratorTail(i++));
	def(new MethodHeader(i++));
	def(new MethodInvocation(i++));
	def(new Modifier(i++));
	def(new Modifiers(i++));
	def(new ModifiersHead(i++));
	def(new ModifiersOpt(i++));
	def(new ModifiersTail(i++));
	def(new MultiplicativeExpression(i++));
	def(new MultiplicativeExpressionHead(i++));
	def(new MultiplicativeExpressionNn(i++));
	def(new MultiplicativeExpressionNnHead(i++));
	def(new MultiplicativeExpressionNnTail(i++));
	def(new MultiplicativeExpressionTail(i++));
	def(new Name(i++));
	def(new NumericType(i++));
	def(new PackageDeclaration(i++));
	def(new PackageDeclarationOpt(i++));
	def(new PostdecrementExpression(i++));
	def(new PostfixExpression(i++));
	def(new PostfixExpressionNn(i++));
	def(new PostincrementExpression(i++));
	def(new PredecrementExpression(i++));
	def(new PreincrementExpression(i++));
	def(new Primary(i++));
	def(new PrimaryNoNewArray(i++));
	def(new PrimitiveType(i++));
	def(new QualifiedName(i++));
	def(new ReferenceType(i++));
	def(new ReferenceType1(i++));
	def(new ReferenceType2(i++));
	def(new ReferenceType3(i++));
	def(new RelationalExpression(i++));
	def(new RelationalExpressionHead(i++));
	def(new RelationalExpressionNn(i++));
	def(new RelationalExpressionNnHead(i++));
	def(new RelationalExpressionNnTail(i++));
	def(new RelationalExpressionTail(i++));
	def(new ReturnStatement(i++));
	def(new ShiftExpression(i++));
	def(new ShiftExpressionHead(i++));
	def(new ShiftExpressionNn(i++));
	def(new ShiftExpressionNnHead(i++));
	def(new ShiftExpressionNnTail(i++));
	def(new ShiftExpressionTail(i++));
	def(new SimpleName(i++));
	def(new SingleTypeImportDeclaration(i++));
	def(new Statement(i++));
	def(new StatementExpression(i++));
	def(new StatementExpressionList(i++));
	def(new StatementExpressionListHead(i++));
	def(new StatementExpressionListTail(i++));
	def(new StatementNoShortIf(i++));
	def(new StatementWithoutTrailingSubstatement(i++));
	def(new StaticInitializer(i++));
	def(new StaticSingleTypeImportDeclaration(i++));
	def(new StaticTypeImportOnDemandDeclaration(i++));
	def(new Super(i++));
	def(new SuperOpt(i++));
	def(new SwitchBlock(i++));
	def(new SwitchBlockStatementGroup(i++));
	def(new SwitchBlockStatementGroups(i++));
	def(new SwitchBlockStatementGroupsHead(i++));
	def(new SwitchBlockStatementGroupsTail(i++));
	def(new SwitchLabel(i++));
	def(new SwitchLabels(i++));
	def(new SwitchLabelsHead(i++));
	def(new SwitchLabelsTail(i++));
	def(new SwitchStatement(i++));
	def(new SynchronizedStatement(i++));
	def(new ThrowStatement(i++));
	def(new Throws(i++));
	def(new ThrowsOpt(i++));
	def(new TryStatement(i++));
	def(new Type(i++));
	def(new TypeArgument(i++));
	def(new TypeArgument1(i++));
	def(new TypeArgument2(i++));
	def(new TypeArgument3(i++));
	def(new TypeArgumentList(i++));
	def(new TypeArgumentList1(i++));
	def(new TypeArgumentList2(i++));
	def(new TypeArgumentList3(i++));
	def(new TypeArgumentListHead(i++));
	def(new TypeArgumentListTail(i++));
	def(new TypeArguments(i++));
	def(new TypeArgumentsOpt(i++));
	def(new TypeBound(i++));
	def(new TypeBound1(i++));
	def(new TypeBoundOpt(i++));
	def(new TypeDeclaration(i++));
	def(new TypeDeclarations(i++));
	def(new TypeDeclarationsHead(i++));
	def(new TypeDeclarationsOpt(i++));
	def(new TypeDeclarationsTail(i++));
	def(new TypeImportOnDemandDeclaration(i++));
	def(new TypeParameter(i++));
	def(new TypeParameter1(i++));
	def(new TypeParameterList(i++));
	def(new TypeParameterList1(i++));
	def(new TypeParameterListHead(i++));
	def(new TypeParameterListTail(i++));
	def(new TypeParameters(i++));
	def(new TypeParametersOpt(i++));
	def(new TypeVariable(i++));
	def(new UnaryExpression(i++));
	def(new UnaryExpressionNn(i++));
	def(new UnaryExpressionNotPlusMinus(i++));
	def(new UnaryExpressionNotPlusMinusNn(i++));
	def(new VariableDeclarator(i++));
	def(new VariableDeclaratorId(i++));
	def(new VariableDeclaratorIdHead(i++));
	def(new VariableDeclaratorIdTail(i++));
	def(new VariableDeclarators(i++));
	def(new VariableDeclaratorsHead(i++));
	def(new VariableDeclaratorsTail(i++));
	def(new VariableInitializer(i++));
	def(new VariableInitializers(i++));
	def(new VariableInitializersHead(i++));
	def(new VariableInitializersTail(i++));
	def(new WhileStatement(i++));
	def(new WhileStatementNoShortIf(i++));
	def(new Wildcard(i++));
	def(new Wildcard1(i++));
	def(new Wildcard2(i++));
	def(new Wildcard3(i++));

	// Lexical Analysis
	def(new Eoln());
	// Scanners are passed to def after all syntax rules, starting with Eoln and an Ident scanner
	// given the name "Ident". After the last scanner, defineRules sets the inherited flags
	// case_sensitive and terminal_value to true.
	def(new Ident("Ident"));
	def(new NumberScanner());
	def(new CharacterScanner());
	def(new DoubleScanner());
	// StringScanner is the last scanner passed to def.
	def(new StringScanner());

	// Case-sensitive
	case_sensitive = true;
	// The actions read the text of matched terminals (operators, keywords).
	terminal_value = true;
    }
}
