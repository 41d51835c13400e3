/*
 * Turns grammar matches over Java source into syntax-tree nodes from aos.jack.jac.compile.
 * language() loads a grammar data file and an encoding file through the Parser base, then
 * registers one TSyntax subclass per rule with a running index, followed by token scanners and the
 * syntaxes supplied by PluginMapGrammar. Each rule's action receives its matched parts in n and
 * the number of the matched alternative in i. It returns a new node, one of its parts unchanged,
 * or an intermediate Vector, array or holder such as DimsCounter. These results come back as
 * elements of n in enclosing rules: MethodHeader's MethodNode, for example, is cast and completed
 * in MethodDeclaration. Several actions change the nodes passed up to them in place instead of
 * copying them.
 */
package aos.other;

import aos.jack.jac.compile.ClassNode;
import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.IfNode;
import aos.jack.jac.compile.ImportNode;
import aos.jack.jac.compile.IndexedNode;
import aos.jack.jac.compile.InstanceofNode;
import aos.jack.jac.compile.InterfaceNode;
import aos.jack.jac.compile.LabelNode;
import aos.jack.jac.compile.MemberNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.NameNode;
import aos.jack.jac.compile.NewArrayNode;
import aos.jack.jac.compile.NewClassNode;
import aos.jack.jac.compile.NewExprNode;
import aos.jack.jac.compile.NumberNode;
import aos.jack.jac.compile.ParameterNode;
import aos.jack.jac.compile.PostOpNode;
import aos.jack.jac.compile.PreOpNode;
import aos.jack.jac.compile.ReturnNode;
import aos.jack.jac.compile.SemiColonNode;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.StaticNode;
import aos.jack.jac.compile.StringNode;
import aos.jack.jac.compile.SwitchNode;
import aos.jack.jac.compile.SynchronisedNode;
import aos.jack.jac.compile.TestOpNode;
import aos.jack.jac.compile.ThisNode;
import aos.jack.jac.compile.ThrowNode;
import aos.jack.jac.compile.TryNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.VariableDeclNode;
import aos.jack.jac.compile.VariableNode;
import aos.jack.jac.compile.WhileNode;
import aos.jack.jac.compile.CaseNode;
import aos.jack.jac.compile.BreakNode;
import aos.jack.jac.compile.ContinueNode;
import aos.jack.jac.compile.CharNode;
import aos.jack.jac.compile.CastNode;
import aos.jack.jac.compile.ForNode;
import aos.jack.jac.compile.FunctionNode;
import aos.jack.jac.compile.BlockNode;
import aos.jack.jac.compile.DoWhileNode;
import aos.jack.jac.compile.ArrayExpressionNode;
import aos.jack.jac.compile.ConstantNode;
import aos.jack.jac.compile.CatchNode;
import aos.jack.jac.compile.AssignOpNode;
import aos.jsdparse.CharacterScanner;
import aos.jsdparse.Context;
import aos.jsdparse.DoubleScanner;
import aos.jsdparse.Eoln;
import aos.jsdparse.Ident;
import aos.jsdparse.NumberScanner;
import aos.jsdparse.StringScanner;
import aos.util.Properties;

import java.util.Hashtable;
import java.util.Vector;

public class Java12Parser extends Parser {

   /**
    * Read once when the class loads, from the Java12 property, with true passed as the default
    * argument to getBooleanProperty.
    */
   public static final boolean JAVA12 = Properties.getBooleanProperty("Java12",true);

   /**
    * Words that FilteredIdent refuses to accept as identifiers. Each is stored with itself as both
    * key and value. That matters because FilteredIdent looks them up with Hashtable.contains,
    * which tests values rather than keys.
    */
   static Hashtable keywords = new Hashtable();

   static {
      // Only these four words are in the table, so any other word passes through FilteredIdent
      // unchanged.
      keywords.put("super","super");
      keywords.put("this","this");          
      keywords.put("default","default");
      keywords.put("new","new");           
   }

   /**
    * Every rule class follows one pattern. The constructor hands its index s to TSyntax, and
    * action switches on the alternative number i. Any number without a case ends in an Error
    * naming the rule. This rule hands back its first part unchanged.
    */
   class AbstractMethodDeclaration extends TSyntax {
      AbstractMethodDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG AbstractMethodDeclaration " + i);
         }
      }
   }

   /**
    * buildOpTree gets only the matched sequence n[0], with no operator argument, so the operator
    * for each step must come from n[0] itself. The same holds for the equality, relational, shift
    * and multiplicative rules.
    */
   class AdditiveExpression extends TSyntax {
      AdditiveExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return buildOpTree(n[0]);

            default: throw new Error("PARSER BUG AdditiveExpression " + i);
         }
      }
   }

   /**
    * The operator is fixed here as &, so every operand in n[0] is combined with that one operator.
    * ExclusiveOr, InclusiveOr, ConditionalAnd and ConditionalOr do the same with ^, |, && and ||.
    */
   class AndExpression extends TSyntax {
      AndExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return buildOpTreeWithOp(n[0],"&");

            default: throw new Error("PARSER BUG AndExpression " + i);
         }
      }
   }

   class ArgumentList extends TSyntax {
      ArgumentList(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG ArgumentList " + i);
         }
      }
   }

   /**
    * empty is the fallback handed to firstOr, so a call with no arguments does not depend on a
    * null check in the node constructors that receive this result.
    */
   class ArgumentListOpt extends TSyntax {
      ArgumentListOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return firstOr(n[0],empty);

            default: throw new Error("PARSER BUG ArgumentListOpt " + i);
         }
      }
   }

   /**
    * Case 1 keeps a run of subscripts in one IndexedNode. When the left part is already an
    * IndexedNode for a[i], j is added to it as a second index rather than nesting one IndexedNode
    * inside another. Case 0 starts a chain on a bare name by wrapping it in a VariableNode. Case 2
    * always starts a fresh IndexedNode on whatever its left part is.
    */
   class ArrayAccess extends TSyntax {
      ArrayAccess(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new IndexedNode(new VariableNode(n[0]),new Object[] {n[1]});

            // addIndex changes the IndexedNode passed up from the inner match and returns that
            // same object.
            case 1 :  if (n[0] instanceof IndexedNode) { IndexedNode rval = (IndexedNode)n[0]; rval.addIndex((ExpressionNode)n[1]); return rval; }
                      else return new IndexedNode(n[0],new Object[] {n[1]});

            case 2 :  return new IndexedNode(n[0],new Object[] {n[1]});

            default: throw new Error("PARSER BUG ArrayAccess " + i);
         }
      }
   }

   /**
    * Both alternatives create an array that has an initializer, so the size slot is null and the
    * constant zero is passed ahead of the initializer n[2]. Case 0 writes the bracket count over
    * the arity of the matched TypeRefNode. Case 1 builds a new TypeRefNode from a name with that
    * count.
    */
   class ArrayCreationInit extends TSyntax {
      ArrayCreationInit(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  { TypeRefNode pType = (TypeRefNode)n[0]; 
                           pType.arity = ((DimsCounter)n[1]).dims;
                           return new NewArrayNode(pType,null,zero,n[2]); }

            case 1 :  { DimsCounter dc = (DimsCounter)n[1];
                           TypeRefNode ntype = new TypeRefNode((NameNode)n[0],dc.dims,false,false);
                           return new NewArrayNode(ntype,null,zero,n[2]); }

            default: throw new Error("PARSER BUG ArrayCreationInit " + i);
         }
      }
   }

   /**
    * Here the explicit size expressions become the size array, and the DimsCounter count is passed
    * separately as an Integer. The type node keeps its own arity (case 1 builds it with 0), so the
    * two counts reach NewArrayNode as separate values.
    */
   class ArrayCreationUninit extends TSyntax {
      ArrayCreationUninit(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  { TypeRefNode type = (TypeRefNode)n[0]; 
                         Object[] size = toArrayOrEmpty(n[1]);
                         DimsCounter dc = (DimsCounter)n[2];
                         return new NewArrayNode(type,size,new Integer(dc.dims)); }

            case 1 :  { TypeRefNode type = new TypeRefNode((NameNode)n[0],0,false,false); 
                         Object[] size = toArrayOrEmpty(n[1]);
                         DimsCounter dc = (DimsCounter)n[2];
                         return new NewArrayNode(type,size,new Integer(dc.dims)); }

            default: throw new Error("PARSER BUG ArrayCreationUninit " + i);
         }
      }
   }

   /**
    * Case 0 wraps the listed elements as an array. Cases 1 and 2 both give a node whose element
    * array is null, so a consumer has to treat null as having no elements.
    */
   class ArrayInitializer extends TSyntax {
      ArrayInitializer(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new ArrayExpressionNode(toArrayOrEmpty(n[0]));

            case 1 :  return new ArrayExpressionNode(null);

            case 2 :  return new ArrayExpressionNode(null);

            default: throw new Error("PARSER BUG ArrayInitializer " + i);
         }
      }
   }

   /**
    * Case 0 assigns the bracket count to arity, replacing rather than adding to what the node
    * held: for int[][] the count 2 becomes the arity whatever it was before. Case 1 builds a new
    * TypeRefNode from a name.
    */
   class ArrayType extends TSyntax {
      ArrayType(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  { TypeRefNode pType = (TypeRefNode)n[0]; 
                           pType.arity = ((DimsCounter)n[1]).dims; 
                           return pType; }

            case 1 :  { DimsCounter dc = (DimsCounter)n[1];
                           return new TypeRefNode((NameNode)n[0],dc.dims,false,false); }

            default: throw new Error("PARSER BUG ArrayType " + i);
         }
      }
   }

   /**
    * The three parts go to AssignOpNode in matched order, with the middle one being the operator
    * text that AssignmentOperator returns.
    */
   class Assignment extends TSyntax {
      Assignment(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new AssignOpNode(n[0],n[1],n[2]);

            default: throw new Error("PARSER BUG Assignment " + i);
         }
      }
   }

   class AssignmentExpression extends TSyntax {
      AssignmentExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            default: throw new Error("PARSER BUG AssignmentExpression " + i);
         }
      }
   }

   /**
    * Maps the alternative number straight to operator text, so these cases must follow the order
    * of the alternatives in the grammar data. Swapping two cases would silently swap the operators
    * in the tree.
    */
   class AssignmentOperator extends TSyntax {
      AssignmentOperator(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return "=";

            case 1 :  return "*=";

            case 2 :  return "/=";

            case 3 :  return "%=";

            case 4 :  return "+=";

            case 5 :  return "-=";

            case 6 :  return "<<=";

            case 7 :  return ">>=";

            case 8 :  return ">>>=";

            case 9 :  return "&=";

            case 10 :  return "^=";

            case 11 :  return "|=";

            default: throw new Error("PARSER BUG AssignmentOperator " + i);
         }
      }
   }

   /**
    * The statement part is cast to Object[], so a Vector arriving here would raise
    * ClassCastException.
    */
   class Block extends TSyntax {
      Block(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new BlockNode((Object[])n[0]);

            default: throw new Error("PARSER BUG Block " + i);
         }
      }
   }

   class BlockStatement extends TSyntax {
      BlockStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            case 2 :  return n[0];

            case 3 :  return n[0];

            default: throw new Error("PARSER BUG BlockStatement " + i);
         }
      }
   }

   class BlockStatements extends TSyntax {
      BlockStatements(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG BlockStatements " + i);
         }
      }
   }

   /**
    * empty is the fallback handed to firstOr. Block casts this result to Object[], so for {} the
    * fallback has to be an array value.
    */
   class BlockStatementsOpt extends TSyntax {
      BlockStatementsOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return firstOr(n[0],empty);

            default: throw new Error("PARSER BUG BlockStatementsOpt " + i);
         }
      }
   }

   /**
    * An unlabeled break matches with no parts at all. The length check gives BreakNode a null
    * label instead of reading past the end of n.
    */
   class BreakStatement extends TSyntax {
      BreakStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new BreakNode(n.length == 0 ? null : n[0]);

            default: throw new Error("PARSER BUG BreakStatement " + i);
         }
      }
   }

   /**
    * Case 0 casts to a primitive array type and sets the bracket count on that type. Case 1 wraps
    * the target type in a TypeRefNode with arity 0. Case 2 builds an array type from a name. In
    * each case the operand being cast is the last element of n.
    */
   class CastExpression extends TSyntax {
      CastExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  { TypeRefNode pType = (TypeRefNode)n[0]; 
                           pType.arity = ((DimsCounter)n[1]).dims;
                           return new CastNode(pType,n[2]); }

            case 1 :  return new CastNode(new TypeRefNode(n[0],0),n[1]);

            case 2 :  { DimsCounter dc = (DimsCounter)n[1];
                           TypeRefNode ntype = new TypeRefNode((NameNode)n[0],dc.dims,false,false);
                           return new CastNode(ntype,n[2]); }

            default: throw new Error("PARSER BUG CastExpression " + i);
         }
      }
   }

   class CatchClause extends TSyntax {
      CatchClause(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new CatchNode(n[0],n[1]);

            default: throw new Error("PARSER BUG CatchClause " + i);
         }
      }
   }

   /**
    * Collects the catch clauses into a Vector. TryStatement later turns that Vector back into an
    * array with toArrayOrEmpty.
    */
   class Catches extends TSyntax {
      Catches(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return vectorFrom((Object[])n[0]);

            default: throw new Error("PARSER BUG Catches " + i);
         }
      }
   }

   /**
    * Unlike most Opt rules, the fallback here is null, not empty. TryStatement passes the result
    * to toArrayOrEmpty rather than casting it.
    */
   class CatchesOpt extends TSyntax {
      CatchesOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return firstOr(n[0],null);

            default: throw new Error("PARSER BUG CatchesOpt " + i);
         }
      }
   }

   /**
    * An empty class body can reach this action with no parts, so n.length is checked before n[0]
    * is read. Both paths produce an Object[].
    */
   class ClassBody extends TSyntax {
      ClassBody(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  if (n.length == 0) return new Object[0]; else return toArrayOrEmpty(n[0]);

            default: throw new Error("PARSER BUG ClassBody " + i);
         }
      }
   }

   class ClassBodyDeclaration extends TSyntax {
      ClassBodyDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            case 2 :  return n[0];

            case 3 :  return n[0];

            default: throw new Error("PARSER BUG ClassBodyDeclaration " + i);
         }
      }
   }

   /**
    * vectorFrom turns the repeated sequence into a Vector. ClassBody converts its part back to an
    * array with toArrayOrEmpty.
    */
   class ClassBodyDeclarations extends TSyntax {
      ClassBodyDeclarations(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return vectorFrom((Object[])n[0]);

            default: throw new Error("PARSER BUG ClassBodyDeclarations " + i);
         }
      }
   }

   class ClassBodyDeclarationsOpt extends TSyntax {
      ClassBodyDeclarationsOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            // firstOr can return null here, so an empty Vector is returned instead and callers
            // never receive null.
            case 0 :  Vector rVal = (Vector)firstOr(n[0],null);
                           if (rVal == null) return new Vector(); else return rVal;

            default: throw new Error("PARSER BUG ClassBodyDeclarationsOpt " + i);
         }
      }
   }

   /**
    * The five parts go to ClassNode in matched order. ClassMemberDeclaration case 3 builds member
    * classes with the same five-slot array, so a change to the slot layout has to be made in both
    * places.
    */
   class ClassDeclaration extends TSyntax {
      ClassDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            // Slot 2 of the class node may be null when firstOr yields nothing.
            case 0 :  return new ClassNode(new Object[] {n[0],n[1],firstOr(n[2],null),n[3],n[4]});

            default: throw new Error("PARSER BUG ClassDeclaration " + i);
         }
      }
   }

   /**
    * The third part is optional. When firstOr yields null, the two-argument NewClassNode
    * constructor is used; otherwise the extra part is passed as a third argument. n[1] is cast to
    * Object[], so the argument list must already be an array.
    */
   class ClassInstanceCreationExpression extends TSyntax {
      ClassInstanceCreationExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object temp = firstOr(n[2],null);
                           if (temp == null) return new NewClassNode((NameNode)n[0],(Object[])n[1]); else return new NewClassNode((NameNode)n[0],(Object[])n[1],temp);

            default: throw new Error("PARSER BUG ClassInstanceCreationExpression " + i);
         }
      }
   }

   /**
    * Case 3 repeats ClassDeclaration's construction for a class declared among members. Case 5
    * makes a fresh SemiColonNode without reading n, and the remaining cases pass their part
    * through.
    */
   class ClassMemberDeclaration extends TSyntax {
      ClassMemberDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            case 2 :  return n[0];

            case 3 :  return new ClassNode(new Object[] {n[0],n[1],firstOr(n[2],null),n[3],n[4]});

            case 4 :  return n[0];

            case 5 :  return new SemiColonNode();

            case 6 :  return n[0];

            default: throw new Error("PARSER BUG ClassMemberDeclaration " + i);
         }
      }
   }

   class ClassOrInterfaceType extends TSyntax {
      ClassOrInterfaceType(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG ClassOrInterfaceType " + i);
         }
      }
   }

   class ClassType extends TSyntax {
      ClassType(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG ClassType " + i);
         }
      }
   }

   class ClassTypeList extends TSyntax {
      ClassTypeList(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return vectorFrom((Object[])n[0]);

            default: throw new Error("PARSER BUG ClassTypeList " + i);
         }
      }
   }

   /**
    * Returns a plain three-slot array rather than a node. The first slot is null when firstOr
    * yields nothing, and the other two parts are passed through as matched.
    */
   class CompilationUnit extends TSyntax {
      CompilationUnit(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new Object[] {firstOr(n[0],null),n[1],n[2]};

            default: throw new Error("PARSER BUG CompilationUnit " + i);
         }
      }
   }

   class ConditionalAndExpression extends TSyntax {
      ConditionalAndExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return buildOpTreeWithOp(n[0],"&&");

            default: throw new Error("PARSER BUG ConditionalAndExpression " + i);
         }
      }
   }

   /**
    * n[1] holds the optional ?: tail as an array. Zero length means there is no conditional
    * operator, and the condition alone is returned. Otherwise element 0 is the branch for true and
    * element 1 the branch for false, so a ? b : c gives TestOpNode(a, b, c).
    */
   class ConditionalExpression extends TSyntax {
      ConditionalExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object[] rval = (Object[])n[1]; 
                           if (rval.length == 0) return n[0];
                           else return new TestOpNode(n[0],rval[0],rval[1]);

            default: throw new Error("PARSER BUG ConditionalExpression " + i);
         }
      }
   }

   class ConditionalOrExpression extends TSyntax {
      ConditionalOrExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return buildOpTreeWithOp(n[0],"||");

            default: throw new Error("PARSER BUG ConditionalOrExpression " + i);
         }
      }
   }

   class ConstantDeclaration extends TSyntax {
      ConstantDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG ConstantDeclaration " + i);
         }
      }
   }

   class ConstantExpression extends TSyntax {
      ConstantExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG ConstantExpression " + i);
         }
      }
   }

   /**
    * Builds the statement Vector for a constructor body. The explicit constructor call, when
    * present, is added first so it stays ahead of the ordinary statements. For this(x); y(); the
    * Vector holds the this call and then y(). With neither part present, the result is an empty
    * Vector, not null.
    */
   class ConstructorBody extends TSyntax {
      ConstructorBody(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object e1 = firstOr(n[0],null);
                           Object[] e2 = (Object[])firstOr(n[1],null);
                           Vector rval = new Vector();
                           if (e1 != null) rval.addElement(e1);
                           if (e2 == null) return rval;
                           return appendAll(rval,e2);

            default: throw new Error("PARSER BUG ConstructorBody " + i);
         }
      }
   }

   /**
    * dec is the raw part array from ConstructorDeclarator, so its first two elements are read by
    * position. nonEmptyOrNull is applied to the parameters and to n[2]. The Vector from
    * ConstructorBody becomes an array for the BlockNode. Unlike MethodHeader, this uses the
    * two-argument MethodNode constructor and passes true.
    */
   class ConstructorDeclaration extends TSyntax {
      ConstructorDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object[] dec = (Object[])n[1];
                           return new MethodNode(new Object[] {n[0],dec[0],nonEmptyOrNull(dec[1]),nonEmptyOrNull(n[2]),new BlockNode(toArrayOrEmpty(n[3]))},true);

            default: throw new Error("PARSER BUG ConstructorDeclaration " + i);
         }
      }
   }

   /**
    * Returns the part array itself rather than a node, leaving ConstructorDeclaration to pick its
    * elements by position.
    */
   class ConstructorDeclarator extends TSyntax {
      ConstructorDeclarator(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n;

            default: throw new Error("PARSER BUG ConstructorDeclarator " + i);
         }
      }
   }

   /**
    * Same length check as BreakStatement: zero parts gives ContinueNode a null label.
    */
   class ContinueStatement extends TSyntax {
      ContinueStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new ContinueNode(n.length == 0 ? null : n[0]);

            default: throw new Error("PARSER BUG ContinueStatement " + i);
         }
      }
   }

   class DimExpr extends TSyntax {
      DimExpr(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG DimExpr " + i);
         }
      }
   }

   /**
    * Collects the explicit dimension expressions into a Vector. ArrayCreationUninit converts it
    * into its size array with toArrayOrEmpty.
    */
   class DimExprs extends TSyntax {
      DimExprs(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return vectorFrom((Object[])n[0]);

            default: throw new Error("PARSER BUG DimExprs " + i);
         }
      }
   }

   /**
    * Counts bracket pairs by the length of the matched sequence, so a sequence of two entries
    * gives a DimsCounter of 2. The counter is only a holder, read through its dims field by the
    * type, cast, method and array rules.
    */
   class Dims extends TSyntax {
      Dims(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object[] n1 = (Object[])n[0];
                           return new DimsCounter(n1.length);

            default: throw new Error("PARSER BUG Dims " + i);
         }
      }
   }

   class DimsOpt extends TSyntax {
      DimsOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object rval = firstOr(n[0],null);
                           // When there are no brackets, this returns a counter of 0 instead of
                           // null, so readers of dims never need a null check.
                           if (rval == null) return new DimsCounter(0); else return rval;

            default: throw new Error("PARSER BUG DimsOpt " + i);
         }
      }
   }

   class DoStatement extends TSyntax {
      DoStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new DoWhileNode(n[0],n[1]);

            default: throw new Error("PARSER BUG DoStatement " + i);
         }
      }
   }

   class EmptyStatement extends TSyntax {
      EmptyStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new SemiColonNode();

            default: throw new Error("PARSER BUG EmptyStatement " + i);
         }
      }
   }

   class EqualityExpression extends TSyntax {
      EqualityExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return buildOpTree(n[0]);

            default: throw new Error("PARSER BUG EqualityExpression " + i);
         }
      }
   }

   class ExclusiveOrExpression extends TSyntax {
      ExclusiveOrExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return buildOpTreeWithOp(n[0],"^");

            default: throw new Error("PARSER BUG ExclusiveOrExpression " + i);
         }
      }
   }

   /**
    * Cases 0 and 1 call this or super by plain name. Case 2 hangs a super call on a primary
    * expression as a PostOpNode access. Case 3 appends super to the qualifying NameNode in place,
    * so the node matched as n[0] is changed and reused as the call target.
    */
   class ExplicitConstructorInvocation extends TSyntax {
      ExplicitConstructorInvocation(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new FunctionNode("this",n[0]);

            case 1 :  return new FunctionNode("super",n[0]);

            case 2 :  return new PostOpNode(n[0],new ExpressionNode[] {new FunctionNode("super",n[1])},null);

            case 3 :  NameNode theNode = (NameNode)n[0]; theNode.extendName("super"); return new FunctionNode(theNode,n[1]);

            default: throw new Error("PARSER BUG ExplicitConstructorInvocation " + i);
         }
      }
   }

   class Expression extends TSyntax {
      Expression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG Expression " + i);
         }
      }
   }

   class ExpressionOpt extends TSyntax {
      ExpressionOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG ExpressionOpt " + i);
         }
      }
   }

   class ExpressionStatement extends TSyntax {
      ExpressionStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG ExpressionStatement " + i);
         }
      }
   }

   class ExtendsInterfaces extends TSyntax {
      ExtendsInterfaces(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG ExtendsInterfaces " + i);
         }
      }
   }

   class ExtendsInterfacesOpt extends TSyntax {
      ExtendsInterfacesOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return firstOr(n[0],empty);

            default: throw new Error("PARSER BUG ExtendsInterfacesOpt " + i);
         }
      }
   }

   /**
    * Case 0 writes super.x as a two-part name starting with super. Case 1 changes the qualifying
    * NameNode, appending super and then the field name. Outer.super.x thus becomes one NameNode
    * inside a VariableNode.
    */
   class FieldAccess extends TSyntax {
      FieldAccess(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new VariableNode(new NameNode(new String[] {"super",(String)n[0]}));

            case 1 :  NameNode theNode = (NameNode)n[0]; theNode.extendName("super"); theNode.extendName((String)n[1]); return new VariableNode(theNode);

            default: throw new Error("PARSER BUG FieldAccess " + i);
         }
      }
   }

   /**
    * Case 0 sets logical on the type node before variableDecl sees it, while case 1 passes the
    * type through unchanged. In both, n[0] fills the modifier slot that LocalVariableDeclaration
    * fills with null or {"final"}, and n[2] carries the declarators.
    */
   class FieldDeclaration extends TSyntax {
      FieldDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  TypeRefNode tag = (TypeRefNode)n[1]; tag.logical = true;
                           return variableDecl(n[0],tag,n[2]);

            case 1 :  return variableDecl(n[0],n[1],n[2]);

            default: throw new Error("PARSER BUG FieldDeclaration " + i);
         }
      }
   }

   class Finally extends TSyntax {
      Finally(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG Finally " + i);
         }
      }
   }

   /**
    * Returns plain type-name strings. PrimitiveType case 0 casts its part to String, so these
    * values have to remain Strings.
    */
   class FloatingPointType extends TSyntax {
      FloatingPointType(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return "float";

            case 1 :  return "double";

            default: throw new Error("PARSER BUG FloatingPointType " + i);
         }
      }
   }

   /**
    * Case 0 converts a statement-expression list to an array. Case 1 wraps a single declaration in
    * a one-element array, so both alternatives give ForNode an array for its first slot.
    */
   class ForInit extends TSyntax {
      ForInit(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return toArrayOrEmpty(n[0]);

            case 1 :  return new Object[] {n[0]};

            default: throw new Error("PARSER BUG ForInit " + i);
         }
      }
   }

   class ForInitOpt extends TSyntax {
      ForInitOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return firstOr(n[0],empty);

            default: throw new Error("PARSER BUG ForInitOpt " + i);
         }
      }
   }

   /**
    * The condition is optional, with null as its fallback, and the first and third parts are
    * passed as matched. The body is assigned after construction and must be a StatementNode or the
    * cast fails.
    */
   class ForStatement extends TSyntax {
      ForStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  ForNode rval = new ForNode(n[0],firstOr(n[1],null),n[2]); rval.body = (StatementNode)n[3]; return rval;

            default: throw new Error("PARSER BUG ForStatement " + i);
         }
      }
   }

   /**
    * Builds exactly the same ForNode as ForStatement; the two rules differ only in the grammar,
    * not in the tree they produce.
    */
   class ForStatementNoShortIf extends TSyntax {
      ForStatementNoShortIf(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  ForNode rval = new ForNode(n[0],firstOr(n[1],null),n[2]); rval.body = (StatementNode)n[3]; return rval;

            default: throw new Error("PARSER BUG ForStatementNoShortIf " + i);
         }
      }
   }

   class ForUpdate extends TSyntax {
      ForUpdate(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return toArrayOrEmpty(n[0]);

            default: throw new Error("PARSER BUG ForUpdate " + i);
         }
      }
   }

   class ForUpdateOpt extends TSyntax {
      ForUpdateOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return firstOr(n[0],empty);

            default: throw new Error("PARSER BUG ForUpdateOpt " + i);
         }
      }
   }

   /**
    * Declarator brackets are added to the type's own arity, so int[] a[] gives 1 + 1 = 2. The type
    * node is changed in place rather than copied. Case 1 handles a parameter with qualifiers: any
    * non-empty qualifier list adds the final modifier whatever it contains, and unlike case 0 the
    * type is not marked logical.
    */
   class FormalParameter extends TSyntax {
      FormalParameter(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            // Marks the shared type node through logical before it is used, so the change is
            // visible to anything else that holds this node.
            case 0 :  TypeRefNode type = (TypeRefNode)n[0]; type.logical = true;
                           VariableDeclaratorValue decl = (VariableDeclaratorValue)n[1];
                           type.arity += decl.dims; 
                           ParameterNode d = new ParameterNode(type); d.name = decl.name;
                           return d;

            case 1 :  Object[] qualifiers = (Object[])n[0];
                           VariableDeclaratorValue decl1 = (VariableDeclaratorValue)n[2]; 
                           TypeRefNode type1 = (TypeRefNode)n[1]; 
                           type1.arity += decl1.dims;
                           ParameterNode d1 = new ParameterNode(type1); d1.name = decl1.name;
                           if (qualifiers.length > 0) d1.addModifier("final");
                           return d1;

            default: throw new Error("PARSER BUG FormalParameter " + i);
         }
      }
   }

   class FormalParameterList extends TSyntax {
      FormalParameterList(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG FormalParameterList " + i);
         }
      }
   }

   class FormalParameterListOpt extends TSyntax {
      FormalParameterListOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return firstOr(n[0],empty);

            default: throw new Error("PARSER BUG FormalParameterListOpt " + i);
         }
      }
   }

   class Goal extends TSyntax {
      Goal(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG Goal " + i);
         }
      }
   }

   /**
    * The fallback is null, so an absent identifier reaches the enclosing rule as null.
    */
   class IdentifierOpt extends TSyntax {
      IdentifierOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return firstOr(n[0],null);

            default: throw new Error("PARSER BUG IdentifierOpt " + i);
         }
      }
   }

   /**
    * Condition, branch for true and branch for false go to IfNode in that order. IfThenStatement
    * builds the same node with a null third part, so the two forms are told apart only by that
    * null.
    */
   class IfThenElseStatement extends TSyntax {
      IfThenElseStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new IfNode(n[0],n[1],n[2]);

            default: throw new Error("PARSER BUG IfThenElseStatement " + i);
         }
      }
   }

   /**
    * Builds the same IfNode as IfThenElseStatement.
    */
   class IfThenElseStatementNoShortIf extends TSyntax {
      IfThenElseStatementNoShortIf(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new IfNode(n[0],n[1],n[2]);

            default: throw new Error("PARSER BUG IfThenElseStatementNoShortIf " + i);
         }
      }
   }

   class IfThenStatement extends TSyntax {
      IfThenStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new IfNode(n[0],n[1],null);

            default: throw new Error("PARSER BUG IfThenStatement " + i);
         }
      }
   }

   /**
    * Both alternatives take a NameNode. The boolean is the only thing that records which
    * alternative matched: true for case 0, false for case 1.
    */
   class ImportDeclaration extends TSyntax {
      ImportDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new ImportNode((NameNode)n[0],true);

            case 1 :  return new ImportNode((NameNode)n[0],false);

            default: throw new Error("PARSER BUG ImportDeclaration " + i);
         }
      }
   }

   class ImportDeclarations extends TSyntax {
      ImportDeclarations(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return vectorFrom((Object[])n[0]);

            default: throw new Error("PARSER BUG ImportDeclarations " + i);
         }
      }
   }

   class ImportDeclarationsOpt extends TSyntax {
      ImportDeclarationsOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            // An absent import list passes null on to toArrayOrEmpty.
            case 0 :  return toArrayOrEmpty(firstOr(n[0],null));

            default: throw new Error("PARSER BUG ImportDeclarationsOpt " + i);
         }
      }
   }

   class InclusiveOrExpression extends TSyntax {
      InclusiveOrExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return buildOpTreeWithOp(n[0],"|");

            default: throw new Error("PARSER BUG InclusiveOrExpression " + i);
         }
      }
   }

   /**
    * Case numbers map straight to type names, so the order must follow the grammar alternatives.
    * The strings feed PrimitiveType through NumericType.
    */
   class IntegralType extends TSyntax {
      IntegralType(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return "byte";

            case 1 :  return "short";

            case 2 :  return "int";

            case 3 :  return "long";

            case 4 :  return "char";

            default: throw new Error("PARSER BUG IntegralType " + i);
         }
      }
   }

   class InterfaceBody extends TSyntax {
      InterfaceBody(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG InterfaceBody " + i);
         }
      }
   }

   /**
    * The four parts go into InterfaceNode as an array in matched order, one slot fewer than
    * ClassNode's five.
    */
   class InterfaceDeclaration extends TSyntax {
      InterfaceDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new InterfaceNode(new Object[] {n[0],n[1],n[2],n[3]});

            default: throw new Error("PARSER BUG InterfaceDeclaration " + i);
         }
      }
   }

   /**
    * Case 4 produces a fresh SemiColonNode without reading n; the other cases pass their part
    * through.
    */
   class InterfaceMemberDeclaration extends TSyntax {
      InterfaceMemberDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            case 2 :  return n[0];

            case 3 :  return n[0];

            case 4 :  return new SemiColonNode();

            default: throw new Error("PARSER BUG InterfaceMemberDeclaration " + i);
         }
      }
   }

   class InterfaceMemberDeclarations extends TSyntax {
      InterfaceMemberDeclarations(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return vectorFrom((Object[])n[0]);

            default: throw new Error("PARSER BUG InterfaceMemberDeclarations " + i);
         }
      }
   }

   class InterfaceMemberDeclarationsOpt extends TSyntax {
      InterfaceMemberDeclarationsOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            // An absent member list passes null on to toArrayOrEmpty.
            case 0 :  return toArrayOrEmpty(firstOr(n[0],null));

            default: throw new Error("PARSER BUG InterfaceMemberDeclarationsOpt " + i);
         }
      }
   }

   class InterfaceType extends TSyntax {
      InterfaceType(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG InterfaceType " + i);
         }
      }
   }

   class InterfaceTypeList extends TSyntax {
      InterfaceTypeList(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return vectorFrom((Object[])n[0]);

            default: throw new Error("PARSER BUG InterfaceTypeList " + i);
         }
      }
   }

   /**
    * Replaces each entry of the array from toArrayOrEmpty with a TypeRefNode of arity 0 around it,
    * in place, and returns that same array. Throws does the same for exception names.
    */
   class Interfaces extends TSyntax {
      Interfaces(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object[] rval = toArrayOrEmpty(n[0]);
                           for (int i1=0; i1<rval.length; i1++) rval[i1] = new TypeRefNode(rval[i1],0);
                           return rval;

            default: throw new Error("PARSER BUG Interfaces " + i);
         }
      }
   }

   class InterfacesOpt extends TSyntax {
      InterfacesOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return firstOr(n[0],empty);

            default: throw new Error("PARSER BUG InterfacesOpt " + i);
         }
      }
   }

   class LabeledStatement extends TSyntax {
      LabeledStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new LabelNode(n[0],n[1]);

            default: throw new Error("PARSER BUG LabeledStatement " + i);
         }
      }
   }

   class LabeledStatementNoShortIf extends TSyntax {
      LabeledStatementNoShortIf(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new LabelNode(n[0],n[1]);

            default: throw new Error("PARSER BUG LabeledStatementNoShortIf " + i);
         }
      }
   }

   /**
    * true, false and null share ConstantNode and are told apart only by their text. Numbers,
    * characters and strings wrap the scanned token in their own node types.
    */
   class Literal extends TSyntax {
      Literal(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new NumberNode(n[0]);

            case 1 :  return new ConstantNode("true");

            case 2 :  return new ConstantNode("false");

            case 3 :  return new CharNode(n[0]);

            case 4 :  return new StringNode(n[0]);

            case 5 :  return new ConstantNode("null");

            default: throw new Error("PARSER BUG Literal " + i);
         }
      }
   }

   /**
    * Case 0 marks the type logical and passes no modifiers. Case 1 passes a single final modifier
    * whenever the qualifier array is non-empty, whatever it holds, and null when it is empty.
    */
   class LocalVariableDeclaration extends TSyntax {
      LocalVariableDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  TypeRefNode type = (TypeRefNode)n[0]; type.logical = true;
                           return variableDecl(null,type,n[1]);

            case 1 :  if ( ((Object[])n[0]).length == 0) return variableDecl(null,n[1],n[2]); else return variableDecl(new String[] {"final"},n[1],n[2]);

            default: throw new Error("PARSER BUG LocalVariableDeclaration " + i);
         }
      }
   }

   class LocalVariableDeclarationStatement extends TSyntax {
      LocalVariableDeclarationStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG LocalVariableDeclarationStatement " + i);
         }
      }
   }

   /**
    * Case 1 gives a BlockNode built from a null array. The cast picks the array constructor, the
    * same one Block uses.
    */
   class MethodBody extends TSyntax {
      MethodBody(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return new BlockNode((Object[])null);

            default: throw new Error("PARSER BUG MethodBody " + i);
         }
      }
   }

   /**
    * Completes the MethodNode built by MethodHeader by assigning its body. The header's node is
    * changed and returned, not copied, and the body part must be a BlockNode.
    */
   class MethodDeclaration extends TSyntax {
      MethodDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  MethodNode m = (MethodNode)n[0]; m.body = (BlockNode)n[1]; return m;

            default: throw new Error("PARSER BUG MethodDeclaration " + i);
         }
      }
   }

   /**
    * Returns a three-slot array for MethodHeader. Slot 1 holds the parameters as filtered by
    * nonEmptyOrNull. Slot 2 holds the DimsCounter that MethodHeader casts by index.
    */
   class MethodDeclarator extends TSyntax {
      MethodDeclarator(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new Object[] {n[0],nonEmptyOrNull(n[1]),n[2]};

            default: throw new Error("PARSER BUG MethodDeclarator " + i);
         }
      }
   }

   /**
    * Case 0 builds seven slots: n[0], the result type, the declarator name and parameters, the
    * bracket count as an Integer, the filtered n[3], and a trailing null. For int f()[] the
    * DimsCounter gives 1 in the count slot. Case 1 fills the type slot with a void TypeRefNode and
    * the count slot with 0, and passes n[2] unfiltered.
    */
   class MethodHeader extends TSyntax {
      MethodHeader(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object[] dec1 = (Object[])n[2]; 
                           DimsCounter dc1 = (DimsCounter)dec1[2];
                           return new MethodNode(new Object [] {n[0],n[1],dec1[0],dec1[1],new Integer(dc1.dims),nonEmptyOrNull(n[3]),null});

            case 1 :  Object[] dec2 = (Object[])n[1]; 
                           DimsCounter dc2 = (DimsCounter)dec2[2];
                           return new MethodNode(new Object [] {n[0],new TypeRefNode("void",true),dec2[0],dec2[1],new Integer(0),n[2],null});

            default: throw new Error("PARSER BUG MethodHeader " + i);
         }
      }
   }

   /**
    * Cases 0 and 4 build identical calls. Case 1 attaches ident(args) to a primary as a PostOpNode
    * access. Case 2 makes super.ident a two-part name. Case 3 extends the qualifying name in place
    * with super and then the method name, so Outer becomes Outer.super.m.
    */
   class MethodInvocation extends TSyntax {
      MethodInvocation(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new FunctionNode(n[0],n[1]);

            case 1 :  return new PostOpNode(n[0],new ExpressionNode[] {new FunctionNode(new NameNode((String)n[1]),n[2])},null);

            case 2 :  return new FunctionNode(new NameNode(new Object[] {"super",n[0]}),n[1]);

            case 3 :  NameNode target = (NameNode)n[0]; target.extendName("super"); target.extendName((String)n[1]); return new FunctionNode(target, n[2]);

            case 4 :  return new FunctionNode(n[0],n[1]);

            default: throw new Error("PARSER BUG MethodInvocation " + i);
         }
      }
   }

   /**
    * As with AssignmentOperator, each case number stands for one alternative, so the order must
    * follow the grammar data exactly.
    */
   class Modifier extends TSyntax {
      Modifier(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return "public";

            case 1 :  return "protected";

            case 2 :  return "private";

            case 3 :  return "static";

            case 4 :  return "abstract";

            case 5 :  return "final";

            case 6 :  return "native";

            case 7 :  return "synchronized";

            case 8 :  return "transient";

            case 9 :  return "volatile";

            case 10 :  return "strictfp";

            default: throw new Error("PARSER BUG Modifier " + i);
         }
      }
   }

   class Modifiers extends TSyntax {
      Modifiers(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG Modifiers " + i);
         }
      }
   }

   /**
    * The fallback is empty, so declarations with no modifiers still pass a non-null value to the
    * node builders.
    */
   class ModifiersOpt extends TSyntax {
      ModifiersOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return firstOr(n[0],empty);

            default: throw new Error("PARSER BUG ModifiersOpt " + i);
         }
      }
   }

   class MultiplicativeExpression extends TSyntax {
      MultiplicativeExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return buildOpTree(n[0]);

            default: throw new Error("PARSER BUG MultiplicativeExpression " + i);
         }
      }
   }

   /**
    * Builds a dotted name in three steps. Case 2 starts a Vector from one identifier, case 1 puts
    * n[0] in front of the Vector n[1], and case 0 turns the finished Vector into a NameNode. For
    * a.b.c the Vector grows as [c], [b, c], [a, b, c].
    */
   class Name extends TSyntax {
      Name(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new NameNode(Parser.toArray((Vector)n[0]));

            case 1 :  return prependToVector(n[1],n[0]);

            case 2 :  return vectorOf(n[0]);

            default: throw new Error("PARSER BUG Name " + i);
         }
      }
   }

   class NumericType extends TSyntax {
      NumericType(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            default: throw new Error("PARSER BUG NumericType " + i);
         }
      }
   }

   class PackageDeclaration extends TSyntax {
      PackageDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG PackageDeclaration " + i);
         }
      }
   }

   class PackageDeclarationOpt extends TSyntax {
      PackageDeclarationOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG PackageDeclarationOpt " + i);
         }
      }
   }

   class PostdecrementExpression extends TSyntax {
      PostdecrementExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new PostOpNode(n[0],null,"--");

            default: throw new Error("PARSER BUG PostdecrementExpression " + i);
         }
      }
   }

   /**
    * Case 0 wraps the operand in one PostOpNode per postfix operator, left to right. Operators p
    * then q give PostOpNode(PostOpNode(x, null, p), null, q). With the empty fallback the loop
    * runs zero times and the operand itself is returned. Case 1 wraps a bare name in a
    * VariableNode.
    */
   class PostfixExpression extends TSyntax {
      PostfixExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object[] rval = (Object[])firstOr(n[1],empty); Object toR = n[0];
                           for (int i1=0; i1<rval.length; i1++) toR = new PostOpNode(toR,null,rval[i1]);
                           return toR;

            case 1 :  return new VariableNode(n[0]);

            case 2 :  return n[0];

            case 3 :  return n[0];

            default: throw new Error("PARSER BUG PostfixExpression " + i);
         }
      }
   }

   class PostincrementExpression extends TSyntax {
      PostincrementExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new PostOpNode(n[0],null,"++");

            default: throw new Error("PARSER BUG PostincrementExpression " + i);
         }
      }
   }

   class PredecrementExpression extends TSyntax {
      PredecrementExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new PreOpNode("--",n[0]);

            default: throw new Error("PARSER BUG PredecrementExpression " + i);
         }
      }
   }

   class PreincrementExpression extends TSyntax {
      PreincrementExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new PreOpNode("++",n[0]);

            default: throw new Error("PARSER BUG PreincrementExpression " + i);
         }
      }
   }

   /**
    * With no tail, the head is returned as is. Otherwise buildChain folds the tail onto the head,
    * starting from the last index.
    */
   class Primary extends TSyntax {
      Primary(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object[] rval = (Object[])firstOr(n[1],null);
                           if (rval == null) return n[0];
                           return buildChain((ExpressionNode)n[0],rval,rval.length-1);

            default: throw new Error("PARSER BUG Primary " + i);
         }
      }

      /**
       * Recurses down to index 0 before handling index i, so the tail elements are applied left to
       * right. A target that is not yet a PostOpNode is wrapped only once; later elements are
       * added to that same wrapper. A tail {b(), c} on a gives one PostOpNode on a with accesses
       * b() then c.
       */
      ExpressionNode buildChain(ExpressionNode target,Object[] n, int i) { 
         if (i > 0) target = buildChain(target,n,i-1); 
         // The NewClassNode is changed in place and returned as the new target, so later tail
         // elements attach to the creation and not to the earlier chain.
         if (n[i] instanceof NewClassNode) { NewClassNode n1 = (NewClassNode)n[i]; n1.outer = target; return n1; }
         // otherwise append n[i] to a postfix chain on target
         if (!(target instanceof PostOpNode)) target = new PostOpNode(target,null,null);
         ((PostOpNode)target).addAccess((ExpressionNode)n[i]);
         return target;
       }
   }


   /**
    * Case 0 turns ident(args) into a FunctionNode on a one-part name, and case 1 turns a bare
    * identifier into a VariableNode. Both are ExpressionNodes, which buildChain casts its elements
    * to.
    */
   class PrimaryTail extends TSyntax {
      PrimaryTail(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new FunctionNode(new NameNode((String)n[0]),n[1]);

            case 1 :  return new VariableNode((String)n[0]);

            case 2 :  return n[0];

            default: throw new Error("PARSER BUG PrimaryTail " + i);
         }
      }
   }


   class PrimaryHead extends TSyntax {
      PrimaryHead(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            case 2 :  return n[0];

            default: throw new Error("PARSER BUG PrimaryHead " + i);
         }
      }
   }

   /**
    * All subscripts that follow the head become the index array of a single IndexedNode. With
    * none, the head is returned unchanged.
    */
   class PrimaryNoNewArray extends TSyntax {
      PrimaryNoNewArray(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object[] rval = (Object[])firstOr(n[1],null); if (rval == null) return n[0];
                           else return new IndexedNode(n[0],rval);

            default: throw new Error("PARSER BUG PrimaryNoNewArray " + i);
         }
      }
   }

   /**
    * Cases 7 and 10 append class to a name in place and wrap the result in a VariableNode. Case 7
    * takes the name out of a TypeRefNode; case 10 uses a NameNode directly. Case 11 builds a
    * ThisNode qualified by a name and case 1 an unqualified one. Case 2 wraps its part in a
    * NewExprNode.
    */
   class PrimaryNoNewArrayHead extends TSyntax {
      PrimaryNoNewArrayHead(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return new ThisNode();

            case 2 :  return new NewExprNode(n[0]);

            case 3 :  return n[0];

            case 4 :  return n[0];

            case 5 :  return n[0];

            case 6 :  return n[0];

            case 7 :  NameNode theName = ((TypeRefNode)n[0]).name; theName.extendName("class"); return new VariableNode(theName);

            case 10 : NameNode theName1 = (NameNode)n[0]; theName1.extendName("class"); return new VariableNode(theName1);

            case 11 : return new ThisNode((NameNode)n[0]);

            case 12 : return n[0];

            default: throw new Error("PARSER BUG PrimaryNoNewArrayHead " + i);
         }
      }
   }

   /**
    * Case 0 takes a type-name string passed up through NumericType, and case 1 spells boolean out
    * directly. Both pass true as the second argument, as MethodHeader does for void.
    */
   class PrimitiveType extends TSyntax {
      PrimitiveType(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new TypeRefNode((String)n[0],true);

            case 1 :  return new TypeRefNode("boolean",true);

            default: throw new Error("PARSER BUG PrimitiveType " + i);
         }
      }
   }

   /**
    * Appends to the NameNode it receives and returns that same object, so any earlier holder of
    * the node sees the longer name.
    */
   class QualifiedName extends TSyntax {
      QualifiedName(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  NameNode pick = (NameNode)n[0]; pick.extendName((String)n[1]); return pick;

            default: throw new Error("PARSER BUG QualifiedName " + i);
         }
      }
   }

   /**
    * Case 0 wraps a name as a TypeRefNode of arity 0. Case 1 passes through a part that is already
    * a type node, such as one from ArrayType.
    */
   class ReferenceType extends TSyntax {
      ReferenceType(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new TypeRefNode(n[0],0);

            case 1 :  return n[0];

            default: throw new Error("PARSER BUG ReferenceType " + i);
         }
      }
   }

   /**
    * instanceof gets its own node; every other comparison goes to buildOpTree with the whole
    * sequence.
    */
   class RelationalExpression extends TSyntax {
      RelationalExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new InstanceofNode(n[0],n[1]);

            case 1 :  return buildOpTree(n[0]);

            default: throw new Error("PARSER BUG RelationalExpression " + i);
         }
      }
   }

   /**
    * A bare return gives ReturnNode a null expression through the firstOr fallback.
    */
   class ReturnStatement extends TSyntax {
      ReturnStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new ReturnNode(firstOr(n[0],null));

            default: throw new Error("PARSER BUG ReturnStatement " + i);
         }
      }
   }

   class ShiftExpression extends TSyntax {
      ShiftExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return buildOpTree(n[0]);

            default: throw new Error("PARSER BUG ShiftExpression " + i);
         }
      }
   }

   class SimpleName extends TSyntax {
      SimpleName(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG SimpleName " + i);
         }
      }
   }

   class SingleTypeImportDeclaration extends TSyntax {
      SingleTypeImportDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG SingleTypeImportDeclaration " + i);
         }
      }
   }

   class Statement extends TSyntax {
      Statement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            case 2 :  return n[0];

            case 3 :  return n[0];

            case 4 :  return n[0];

            case 5 :  return n[0];

            default: throw new Error("PARSER BUG Statement " + i);
         }
      }
   }

   class StatementExpression extends TSyntax {
      StatementExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            case 2 :  return n[0];

            case 3 :  return n[0];

            case 4 :  return n[0];

            default: throw new Error("PARSER BUG StatementExpression " + i);
         }
      }
   }

   class StatementExpressionList extends TSyntax {
      StatementExpressionList(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return vectorFrom((Object[])n[0]);

            default: throw new Error("PARSER BUG StatementExpressionList " + i);
         }
      }
   }

   class StatementNoShortIf extends TSyntax {
      StatementNoShortIf(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            case 2 :  return n[0];

            case 3 :  return n[0];

            case 4 :  return n[0];

            default: throw new Error("PARSER BUG StatementNoShortIf " + i);
         }
      }
   }

   class StatementWithoutTrailingSubstatement extends TSyntax {
      StatementWithoutTrailingSubstatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            case 2 :  return n[0];

            case 3 :  return n[0];

            case 4 :  return n[0];

            case 5 :  return n[0];

            case 6 :  return n[0];

            case 7 :  return n[0];

            case 8 :  return n[0];

            case 9 :  return n[0];

            case 10 :  return n[0];

            default: throw new Error("PARSER BUG StatementWithoutTrailingSubstatement " + i);
         }
      }
   }

   class StaticInitializer extends TSyntax {
      StaticInitializer(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new StaticNode((BlockNode)n[0]);

            default: throw new Error("PARSER BUG StaticInitializer " + i);
         }
      }
   }

   class Super extends TSyntax {
      Super(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG Super " + i);
         }
      }
   }

   class SuperOpt extends TSyntax {
      SuperOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG SuperOpt " + i);
         }
      }
   }

   /**
    * r1 holds the statement groups and r2 the trailing labels. When only one of them is present,
    * it is used directly. When both are present, r2 is appended in place onto r1's Vector before
    * the result becomes an array.
    */
   class SwitchBlock extends TSyntax {
      SwitchBlock(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Vector r1 = (Vector)firstOr(n[0],null); 
                           Vector r2 = (Vector)firstOr(n[1],null);
                           // When both parts are null, rval is null and toArrayOrEmpty receives null.
                           Vector rval = r1 == null ? r2 : r1;
                           if (r1 != null && r2 != null) Parser.addAll(rval,r2);
                           return toArrayOrEmpty(rval);

            default: throw new Error("PARSER BUG SwitchBlock " + i);
         }
      }
   }

   /**
    * Only the last label of the group gets the statements as its body. For case 1: case 2: x();
    * the case 2 CaseNode holds x(), while case 1 gets no body here. The labels Vector itself is
    * returned, so SwitchBlockStatementGroups can merge the groups.
    */
   class SwitchBlockStatementGroup extends TSyntax {
      SwitchBlockStatementGroup(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Vector labels = (Vector)n[0]; ((CaseNode)labels.elementAt(labels.size()-1)).body = new BlockNode((Object[])n[1]); return labels;

            default: throw new Error("PARSER BUG SwitchBlockStatementGroup " + i);
         }
      }
   }

   /**
    * The first group's Vector is reused as the accumulator, and each later group is appended to it
    * in order. CaseNodes thus come out in source order without a new Vector, and the first group's
    * Vector is changed in place.
    */
   class SwitchBlockStatementGroups extends TSyntax {
      SwitchBlockStatementGroups(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object[] n1 = (Object[])n[0]; Vector recVal = (Vector)n1[0];
                           for (int i1=1; i1<n1.length; i1++) Parser.addAll(recVal,(Vector)n1[i1]);
                           return recVal;

            default: throw new Error("PARSER BUG SwitchBlockStatementGroups " + i);
         }
      }
   }

   /**
    * Case 0 keeps its expression; case 1 builds a CaseNode with a null expression, which is the
    * only mark of that alternative.
    */
   class SwitchLabel extends TSyntax {
      SwitchLabel(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new CaseNode(n[0]);

            case 1 :  return new CaseNode(null);

            default: throw new Error("PARSER BUG SwitchLabel " + i);
         }
      }
   }

   class SwitchLabels extends TSyntax {
      SwitchLabels(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return vectorFrom((Object[])n[0]);

            default: throw new Error("PARSER BUG SwitchLabels " + i);
         }
      }
   }

   class SwitchStatement extends TSyntax {
      SwitchStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new SwitchNode(n[0],n[1]);

            default: throw new Error("PARSER BUG SwitchStatement " + i);
         }
      }
   }

   /**
    * The parts go to SynchronisedNode in matched order.
    */
   class SynchronizedStatement extends TSyntax {
      SynchronizedStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new SynchronisedNode(n[0],n[1]);

            default: throw new Error("PARSER BUG SynchronizedStatement " + i);
         }
      }
   }

   class ThrowStatement extends TSyntax {
      ThrowStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new ThrowNode(n[0]);

            default: throw new Error("PARSER BUG ThrowStatement " + i);
         }
      }
   }

   /**
    * Same conversion as Interfaces: each name in the array is replaced in place by a TypeRefNode
    * of arity 0.
    */
   class Throws extends TSyntax {
      Throws(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object[] rval = toArrayOrEmpty(n[0]);
                           for (int i1=0; i1<rval.length; i1++) rval[i1] = new TypeRefNode(rval[i1],0);
                           return rval;

            default: throw new Error("PARSER BUG Throws " + i);
         }
      }
   }

   class ThrowsOpt extends TSyntax {
      ThrowsOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return firstOr(n[0],empty);

            default: throw new Error("PARSER BUG ThrowsOpt " + i);
         }
      }
   }

   /**
    * The finally part goes through firstOr with a null fallback, so it is null when absent. The
    * catch part always goes through toArrayOrEmpty, even when CatchesOpt passed null.
    */
   class TryStatement extends TSyntax {
      TryStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  Object fin = null; Object[] cat = null;
                           fin = firstOr(n[2],null);
                           cat = toArrayOrEmpty(n[1]); 
                           return new TryNode(n[0],cat,fin);

            default: throw new Error("PARSER BUG TryStatement " + i);
         }
      }
   }

   class Type extends TSyntax {
      Type(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            default: throw new Error("PARSER BUG Type " + i);
         }
      }
   }

   /**
    * Case 2 returns null, so the sequence of type declarations can contain null entries.
    */
   class TypeDeclaration extends TSyntax {
      TypeDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            case 2 :  return null;

            case 3 :  return n[0];

            default: throw new Error("PARSER BUG TypeDeclaration " + i);
         }
      }
   }

   class TypeDeclarations extends TSyntax {
      TypeDeclarations(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG TypeDeclarations " + i);
         }
      }
   }

   class TypeDeclarationsOpt extends TSyntax {
      TypeDeclarationsOpt(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return firstOr(n[0],empty);

            default: throw new Error("PARSER BUG TypeDeclarationsOpt " + i);
         }
      }
   }

   class TypeImportOnDemandDeclaration extends TSyntax {
      TypeImportOnDemandDeclaration(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            default: throw new Error("PARSER BUG TypeImportOnDemandDeclaration " + i);
         }
      }
   }

   /**
    * Cases 2 and 3 build prefix plus and minus as PreOpNodes; the other cases pass an already
    * built node through.
    */
   class UnaryExpression extends TSyntax {
      UnaryExpression(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            case 2 :  return new PreOpNode("+",n[0]);

            case 3 :  return new PreOpNode("-",n[0]);

            case 4 :  return n[0];

            default: throw new Error("PARSER BUG UnaryExpression " + i);
         }
      }
   }

   /**
    * Bitwise complement and logical not become PreOpNodes with ~ and !.
    */
   class UnaryExpressionNotPlusMinus extends TSyntax {
      UnaryExpressionNotPlusMinus(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return new PreOpNode("~",n[0]);

            case 2 :  return new PreOpNode("!",n[0]);

            case 3 :  return n[0];

            default: throw new Error("PARSER BUG UnaryExpressionNotPlusMinus " + i);
         }
      }
   }

   /**
    * Both cases unpack the VariableDeclaratorValue from VariableDeclaratorId into a MemberNode,
    * with its bracket count boxed as an Integer. Case 0 carries the initializer, and case 1 passes
    * null when there is none.
    */
   class VariableDeclarator extends TSyntax {
      VariableDeclarator(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  VariableDeclaratorValue d1 = (VariableDeclaratorValue)n[0];
                           return new MemberNode(d1.name,new Integer(d1.dims),n[1]);

            case 1 :  VariableDeclaratorValue d2 = (VariableDeclaratorValue)n[0];
                           return new MemberNode(d2.name,new Integer(d2.dims),null);

            default: throw new Error("PARSER BUG VariableDeclarator " + i);
         }
      }
   }

   /**
    * Packs the identifier and its bracket part into a holder. FormalParameter and
    * VariableDeclarator read its name and dims fields.
    */
   class VariableDeclaratorId extends TSyntax {
      VariableDeclaratorId(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new VariableDeclaratorValue(n[0],n[1]);

            default: throw new Error("PARSER BUG VariableDeclaratorId " + i);
         }
      }
   }

   class VariableDeclarators extends TSyntax {
      VariableDeclarators(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return vectorFrom((Object[])n[0]);

            default: throw new Error("PARSER BUG VariableDeclarators " + i);
         }
      }
   }

   class VariableInitializer extends TSyntax {
      VariableInitializer(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return n[0];

            case 1 :  return n[0];

            default: throw new Error("PARSER BUG VariableInitializer " + i);
         }
      }
   }

   class VariableInitializers extends TSyntax {
      VariableInitializers(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return vectorFrom((Object[])n[0]);

            default: throw new Error("PARSER BUG VariableInitializers " + i);
         }
      }
   }

   class WhileStatement extends TSyntax {
      WhileStatement(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new WhileNode(n[0],n[1]);

            default: throw new Error("PARSER BUG WhileStatement " + i);
         }
      }
   }

   /**
    * Builds the same WhileNode as WhileStatement.
    */
   class WhileStatementNoShortIf extends TSyntax {
      WhileStatementNoShortIf(int s) {super(s);}
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :  return new WhileNode(n[0],n[1]);

            default: throw new Error("PARSER BUG WhileStatementNoShortIf " + i);
         }
      }
   }

   /**
    * Case 1 wraps a NameNode in a VariableNode; case 0 returns its part unchanged.
    */
   class PostfixHead extends TSyntax {

      PostfixHead(int s) {
         super(s);
      }

      protected Object action(Object[] n , byte i, Context t) {
        switch (i) {
          case 0 : return n[0];
          case 1 : return new VariableNode((NameNode)n[0]);
          default : throw new Error("PARSER BUG PostfixHead " + i);
        }
      }
   }

   /**
    * Folds postfix operators like PostfixExpression case 0, but n[1] is cast directly with no
    * fallback, so this rule relies on receiving an array.
    */
   class PostIncrementDecrementExpression extends TSyntax {

      PostIncrementDecrementExpression(int s) {
         super(s);
      }

      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 :
               Object[] rval = (Object[])n[1]; 
               Object toR = n[0];
               for (int i1=0; i1<rval.length; i1++) toR = new PostOpNode(toR,null,rval[i1]);
               return toR;
            default : throw new Error("PARSER BUG PostIncrementDecrementExpression " + i);
         }
      }
   }

   /**
    * Returns the fixed text [] for each pair. Dims counts how many entries its sequence has and
    * does not read their content.
    */
   class BracketPair extends TSyntax {
      BracketPair(int s) {
         super(s);
      }
      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 : return "[]";
            default: throw new Error("PARSER BUG BracketPair " + i);
         }
      }
   }

   /**
    * Unlike the other rules, an alternative without a case falls to default and returns n[0]
    * instead of throwing. Case 2 converts a Vector part to an array.
    */
   class Trampoline extends TSyntax {
      Trampoline(int s) {
         super(s);
      }

      protected Object action(Object[] n , byte i, Context t) {
         switch (i) {
            case 0 : return n[0];
            // Returns the field vars of the declaration node instead of the node itself.
            case 1 : return ((VariableDeclNode)n[0]).variables;
            case 2 : return toArrayOrEmpty((Vector)n[0]);
            default : return n[0];
         }
      }
   }
   
   /**
    * Each instance reads its operator spellings from the grammar table at position 2*s+1, so the
    * index passed in decides which list it serves; for s = 3 that is table[7].
    */
   class OpSymbols extends TSyntax {

      /**
       * Indexed by alternative number, so action can return the spelling of whichever operator
       * matched.
       */
      String[] symbols;

      OpSymbols(int s) {
           super(s);
           String[] n1 = (String[])table[2*s+1];
           symbols = new String[n1.length];
           for (int i=0; i<symbols.length; i++) {
              // Trims surrounding spaces and then drops one leading quote mark, so an entry '+
              // becomes +. A quote anywhere else in the text is kept.
              symbols[i] = n1[i].trim();
              if (symbols[i].indexOf('\'') == 0) symbols[i] = symbols[i].substring(1);
           }
      }
      protected Object action (Object[] n,byte i,Context t) {
          // i is used directly as an index into symbols; a number beyond the list raises
          // ArrayIndexOutOfBoundsException.
          return symbols[i]; 
      }
   }

   /**
    * Scans an identifier with the inherited Ident logic, then rejects any word found in keywords.
    * It does so by clearing accepted on the context and returning null, so this, super, new and
    * default cannot match where this scanner is used.
    */
   class FilteredIdent extends Ident {
      protected Object scanToken(Context s) {
         String rval = (String)super.scanToken(s);
         // A null from the inherited scan skips the keyword test and is returned as it is.
         if (rval != null && keywords.contains(rval)) {
           s.accepted = false;
           return null;
         }
         return rval;
      }
   }

   /**
    * Loads the grammar resources, then registers the rule actions, scanners and plugin syntaxes.
    * The running index i ties each rule class to its table entry, as OpSymbols shows by reading
    * table[2*s+1]. Inserting, removing or reordering a def therefore shifts every later rule onto
    * a different entry.
    */
   protected void language() {
      // Runs before any def, passing the grammar data path, the encoding path and this parser to
      // the base class.
      super.language("aos/jack/jac/lang/Java12.data","aos/jack/jac/compile/Java12.enc",this);
      int i = 0;
      def(new AbstractMethodDeclaration(i++));
      def(new AdditiveExpression(i++));
      def(new AndExpression(i++));
      def(new ArgumentList(i++));
      def(new ArgumentListOpt(i++));
      def(new ArrayAccess(i++));
      def(new ArrayCreationInit(i++));
      def(new ArrayCreationUninit(i++));
      def(new ArrayInitializer(i++));
      def(new ArrayType(i++));
      def(new Assignment(i++));
      def(new AssignmentExpression(i++));
      def(new AssignmentOperator(i++));
      def(new Block(i++));
      def(new BlockStatement(i++));
      def(new BlockStatements(i++));
      def(new BlockStatementsOpt(i++));
      def(new BreakStatement(i++));
      def(new CastExpression(i++));
      def(new CatchClause(i++));
      def(new Catches(i++));
      def(new CatchesOpt(i++));
      def(new ClassBody(i++));
      def(new ClassBodyDeclaration(i++));
      def(new ClassBodyDeclarations(i++));
      def(new ClassBodyDeclarationsOpt(i++));
      def(new ClassDeclaration(i++));
      def(new ClassInstanceCreationExpression(i++));
      def(new ClassMemberDeclaration(i++));
      def(new ClassOrInterfaceType(i++));
      def(new ClassType(i++));
      def(new ClassTypeList(i++));
      def(new CompilationUnit(i++));
      def(new ConditionalAndExpression(i++));
      def(new ConditionalExpression(i++));
      def(new ConditionalOrExpression(i++));
      def(new ConstantDeclaration(i++));
      def(new ConstantExpression(i++));
      def(new ConstructorBody(i++));
      def(new ConstructorDeclaration(i++));
      def(new ConstructorDeclarator(i++));
      def(new ContinueStatement(i++));
      def(new DimExpr(i++));
      def(new DimExprs(i++));
      def(new Dims(i++));
      def(new DimsOpt(i++));
      def(new DoStatement(i++));
      def(new EmptyStatement(i++));
      def(new EqualityExpression(i++));
      def(new ExclusiveOrExpression(i++));
      def(new ExplicitConstructorInvocation(i++));
      def(new Expression(i++));
      def(new ExpressionOpt(i++));
      def(new ExpressionStatement(i++));
      def(new ExtendsInterfaces(i++));
      def(new ExtendsInterfacesOpt(i++));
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
      def(new FormalParameter(i++));
      def(new FormalParameterList(i++));
      def(new FormalParameterListOpt(i++));
      // Advances the index without a def: no rule object is created with this position, and
      // FormalParameterListOpt and IdentifierOpt end up two apart.
      i++;
      def(new IdentifierOpt(i++));
      def(new IfThenElseStatement(i++));
      def(new IfThenElseStatementNoShortIf(i++));
      def(new IfThenStatement(i++));
      def(new ImportDeclaration(i++));
      def(new ImportDeclarations(i++));
      def(new ImportDeclarationsOpt(i++));
      def(new InclusiveOrExpression(i++));
      def(new IntegralType(i++));
      def(new InterfaceBody(i++));
      def(new InterfaceDeclaration(i++));
      def(new InterfaceMemberDeclaration(i++));
      def(new InterfaceMemberDeclarations(i++));
      def(new InterfaceMemberDeclarationsOpt(i++));
      def(new InterfaceType(i++));
      def(new InterfaceTypeList(i++));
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
      def(new MethodHeader(i++));
      def(new MethodInvocation(i++));
      def(new Modifier(i++));
      def(new Modifiers(i++));
      def(new ModifiersOpt(i++));
      def(new MultiplicativeExpression(i++));
      def(new Name(i++));
      def(new NumericType(i++));
      def(new PackageDeclaration(i++));
      def(new PackageDeclarationOpt(i++));
      // Another skipped position, so PostfixExpression takes the index after it.
      i++;
      def(new PostfixExpression(i++));
      // One more skipped position between PostfixExpression and PredecrementExpression.
      i++;
      def(new PredecrementExpression(i++));
      def(new PreincrementExpression(i++));
      def(new Primary(i++));
      def(new PrimaryTail(i++));
      def(new PrimaryHead(i++));
      def(new PrimaryNoNewArray(i++));
      def(new PrimaryNoNewArrayHead(i++));
      def(new PrimitiveType(i++));
      def(new QualifiedName(i++));
      def(new ReferenceType(i++));
      def(new RelationalExpression(i++));
      def(new ReturnStatement(i++));
      def(new ShiftExpression(i++));
      def(new SimpleName(i++));
      def(new SingleTypeImportDeclaration(i++));
      def(new Statement(i++));
      def(new StatementExpression(i++));
      def(new StatementExpressionList(i++));
      def(new StatementNoShortIf(i++));
      def(new StatementWithoutTrailingSubstatement(i++));
      def(new StaticInitializer(i++));
      def(new Super(i++));
      def(new SuperOpt(i++));
      def(new SwitchBlock(i++));
      def(new SwitchBlockStatementGroup(i++));
      def(new SwitchBlockStatementGroups(i++));
      def(new SwitchLabel(i++));
      def(new SwitchLabels(i++));
      def(new SwitchStatement(i++));
      def(new SynchronizedStatement(i++));
      def(new ThrowStatement(i++));
      def(new Throws(i++));
      def(new ThrowsOpt(i++));
      def(new TryStatement(i++));
      def(new Type(i++));
      def(new TypeDeclaration(i++));
      def(new TypeDeclarations(i++));
      def(new TypeDeclarationsOpt(i++));
      def(new TypeImportOnDemandDeclaration(i++));
      def(new UnaryExpression(i++));
      def(new UnaryExpressionNotPlusMinus(i++));
      def(new VariableDeclarator(i++));
      def(new VariableDeclaratorId(i++));
      def(new VariableDeclarators(i++));
      def(new VariableInitializer(i++));
      def(new VariableInitializers(i++));
      def(new WhileStatement(i++));
      def(new WhileStatementNoShortIf(i++));
      def(new PostfixHead(i++));
      def(new PostIncrementDecrementExpression(i++));
      def(new BracketPair(i++));
      // Seven OpSymbols instances on consecutive indices, each reading its own operator list from
      // table.
      def(new OpSymbols(i++));
      def(new OpSymbols(i++));
      def(new OpSymbols(i++));
      def(new OpSymbols(i++));
      def(new OpSymbols(i++));
      def(new OpSymbols(i++));
      def(new OpSymbols(i++));
      def(new Trampoline(i++));
      // The token scanners that follow take no index. FilteredIdent is registered ahead of the
      // unfiltered AnyIdent scanner.
      def(new Eoln());
      def(new FilteredIdent());
      def(new Ident("AnyIdent"));
      def(new NumberScanner());
      def(new CharacterScanner());
      def(new DoubleScanner());
      def(new StringScanner());
      // Letter case is significant when matching, so only the lower-case spellings stored in
      // keywords are rejected by FilteredIdent.
      case_sensitive = true;
      // Type, field and factor syntaxes come from the single shared PluginMapGrammar instance, not
      // from this class.
      PluginMapGrammar d = PluginMapGrammar.getInstance();
      def(d.getTypeSyntax());
      def(d.getFieldSyntax());
      def(d.getFactorSyntax());
      int k = d.maxTypeIndex();
      // Registers an AssumeLexical and a RequireLexical for each index from maxTypeIndex down to
      // 0, highest first. If k is negative, the loop registers nothing.
      for (int i1 = k; i1 >= 0; i1--) { 
        def(new AssumeLexical(i1));
        def(new RequireLexical(i1));
      }
   }
}
