package aos.other;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.IndexedNode;
import aos.jack.jac.compile.OpNode;
import aos.jack.jac.compile.VariableNode;
import aos.jsdparse.Context;

import java.util.Vector;

/**
 * Semantic actions for the grammar. Each nested class handles one nonterminal, and opcode selects
 * which of its alternatives matched, counting from 0.
 */
public class ParserActions extends Parser
{
 class AbstractMethodDeclaration extends TSyntax
 {
  AbstractMethodDeclaration(int ii) { super(ii); }
  /**
   * os holds the values of the matched symbols in order. This nonterminal passes its first child
   * through unchanged.
   */
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     // An opcode outside the listed alternatives means the parse tables and these actions
     // disagree, so it fails with an Error instead of returning a value.
     default: throw new Error("PARSER BUG AbstractMethodDeclaration "+opcode);
 } } }

 class AdditionalBound extends TSyntax
 {
  AdditionalBound(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG AdditionalBound "+opcode);
 } } }

 class AdditionalBound1 extends TSyntax
 {
  AdditionalBound1(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG AdditionalBound1 "+opcode);
 } } }

 class AdditionalBoundList extends TSyntax
 {
  AdditionalBoundList(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: { Vector temp=(Vector)os[1]; temp.insertElementAt(os[0],0); return temp; }
       case 1: { Vector temp=new Vector(); temp.addElement(os[0]); return temp; }
     default: throw new Error("PARSER BUG AdditionalBoundList "+opcode);
 } } }

 class AdditionalBoundList1 extends TSyntax
 {
  AdditionalBoundList1(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: { Vector temp=(Vector)os[1]; temp.insertElementAt(os[0],0); return temp; }
       case 1: { Vector temp=new Vector(); temp.addElement(os[0]); return temp; }
     default: throw new Error("PARSER BUG AdditionalBoundList1 "+opcode);
 } } }

 class AdditionalBoundListOpt extends TSyntax
 {
  AdditionalBoundListOpt(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
   { case 0: { Object[]os2=(Object[])os[0]; if (os2.length==0) return new Vector(); return os2[0]; }
     default: throw new Error("PARSER BUG AdditionalBoundListOpt "+opcode);
 } } }

 class AdditiveExpression extends TSyntax
 {
  AdditiveExpression(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
   { case 0: { Object[]os2=(Object[])os[1];
               if (os2.length==0) return os[0];
               // fold the {operator, operand} pairs into a left-associative tree
               os2=(Object[])os2[0]; Object temp=os[0];
               for (int i=0; i<os2.length; i++)
               { Object[]os3=(Object[])os2[i];
                 temp=new OpNode((String)os3[0],temp,os3[1]);
               } return temp; }
     default: throw new Error("PARSER BUG AdditiveExpression "+opcode);
 } } }

 class AdditiveExpressionHead extends TSyntax
 {
  AdditiveExpressionHead(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG AdditiveExpressionHead "+opcode);
 } } }

 class AdditiveExpressionNn extends TSyntax
 {
  AdditiveExpressionNn(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
   { case 0: { Object[]os2=(Object[])os[1];
               // Same optional-repeat shape and left fold as AdditiveExpression.
               if (os2.length==0) return os[0];
               os2=(Object[])os2[0]; Object temp=os[0];
               for (int i=0; i<os2.length; i++)
               { Object[]os3=(Object[])os2[i];
                 temp=new OpNode((String)os3[0],temp,os3[1]);
               } return temp; }
     default: throw new Error("PARSER BUG AdditiveExpressionNn "+opcode);
 } } }

 class AdditiveExpressionNnHead extends TSyntax
 {
  AdditiveExpressionNnHead(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       // This alternative builds one binary node directly from its two operands instead of going
       // through the pair fold.
       case 1: return new OpNode("+",os[0],os[1]);
       case 2: return new OpNode("-",os[0],os[1]);
     default: throw new Error("PARSER BUG AdditiveExpressionNnHead "+opcode);
 } } }

 class AdditiveExpressionNnTail extends TSyntax
 {
  AdditiveExpressionNnTail(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return new Object[]{"+",os[0]};
       case 1: return new Object[]{"-",os[0]};
     default: throw new Error("PARSER BUG AdditiveExpressionNnTail "+opcode);
 } } }

 class AdditiveExpressionTail extends TSyntax
 {
  AdditiveExpressionTail(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return new Object[]{"+",os[0]};
       case 1: return new Object[]{"-",os[0]};
     default: throw new Error("PARSER BUG AdditiveExpressionTail "+opcode);
 } } }

 class AndExpression extends TSyntax
 {
  AndExpression(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
   { case 0: { Object[]os2=(Object[])os[1];
               if (os2.length==0) return os[0];
               // Same left fold as AdditiveExpression; every pair here carries "&", so a & b & c
               // becomes OpNode("&", OpNode("&", a, b), c).
               os2=(Object[])os2[0]; Object temp=os[0];
               for (int i=0; i<os2.length; i++)
               { Object[]os3=(Object[])os2[i];
                 temp=new OpNode((String)os3[0],temp,os3[1]);
               } return temp; }
     default: throw new Error("PARSER BUG AndExpression "+opcode);
 } } }

 class AndExpressionHead extends TSyntax
 {
  AndExpressionHead(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG AndExpressionHead "+opcode);
 } } }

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

 class AndExpressionNnHead extends TSyntax
 {
  AndExpressionNnHead(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return new OpNode("&",os[0],os[1]);
     default: throw new Error("PARSER BUG AndExpressionNnHead "+opcode);
 } } }

 class AndExpressionNnTail extends TSyntax
 {
  AndExpressionNnTail(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return new Object[]{"&",os[0]};
     default: throw new Error("PARSER BUG AndExpressionNnTail "+opcode);
 } } }

 class AndExpressionTail extends TSyntax
 {
  AndExpressionTail(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return new Object[]{"&",os[0]};
     default: throw new Error("PARSER BUG AndExpressionTail "+opcode);
 } } }

 class ArgumentList extends TSyntax
 {
  ArgumentList(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
   { case 0: { Vector temp=new Vector(); temp.addElement(os[0]);
               Object[]os2=(Object[])os[1];
               if (os2.length==0) return temp;
               os2=(Object[])os2[0];
               // Each element of the repeat is taken as one already-built argument and appended
               // after the first.
               for (int i=0; i<os2.length; i++)
                temp.addElement(os2[i]);
               return temp; }
     default: throw new Error("PARSER BUG ArgumentList "+opcode);
 } } }

 class ArgumentListHead extends TSyntax
 {
  ArgumentListHead(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG ArgumentListHead "+opcode);
 } } }

 class ArgumentListOpt extends TSyntax
 {
  ArgumentListOpt(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
   { case 0: { Object[]os2=(Object[])os[0]; if (os2.length==0) return new Vector(); return os2[0]; }
     default: throw new Error("PARSER BUG ArgumentListOpt "+opcode);
 } } }

 class ArgumentListTail extends TSyntax
 {
  ArgumentListTail(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG ArgumentListTail "+opcode);
 } } }

 class ArrayAccess extends TSyntax
 {
  ArrayAccess(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return new IndexedNode(new VariableNode(os[0]),new Object[]{os[1]});
       case 1: if (os[0] instanceof IndexedNode)
                { // chained access: add the index to the existing node
                  IndexedNode temp=(IndexedNode)os[0];
                  // The existing node is changed in place and returned, so anything else holding
                  // os[0] sees the change too. os[1] must be an ExpressionNode here, or the cast
                  // throws.
                  temp.owvpbxWR((ExpressionNode)os[1]);
                  return temp;
                } return new IndexedNode(os[0],new Object[]{os[1]});
       // Unlike the alternative above, this one always wraps os[0] in a fresh IndexedNode, even
       // when it already is one.
       case 2: return new IndexedNode(os[0],new Object[]{os[1]});
     default: throw new Error("PARSER BUG ArrayAccess "+opcode);
 } } }

 class ArrayCreationInit extends TSyntax
 {
  ArrayCreationInit(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
     default: throw new Error("PARSER BUG ArrayCreationInit "+opcode);
 } } }

 class ArrayCreationUninit extends TSyntax
 {
  ArrayCreationUninit(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
     default: throw new Error("PARSER BUG ArrayCreationUninit "+opcode);
 } } }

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

 class AssertStatement extends TSyntax
 {
  AssertStatement(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
     default: throw new Error("PARSER BUG AssertStatement "+opcode);
 } } }

 class Assignment extends TSyntax
 {
  Assignment(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG Assignment "+opcode);
 } } }

 class AssignmentExpression extends TSyntax
 {
  AssignmentExpression(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
     default: throw new Error("PARSER BUG AssignmentExpression "+opcode);
 } } }

 class AssignmentExpressionNn extends TSyntax
 {
  AssignmentExpressionNn(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
       case 1: return os[0];
     default: throw new Error("PARSER BUG AssignmentExpressionNn "+opcode);
 } } }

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

 class Block extends TSyntax
 {
  Block(int ii) { super(ii); }
  protected Object action(Object[]os,byte opcode,Context context)
   { switch(opcode)
     { case 0: return os[0];
     default: throw new Error("PARSER BUG Block "+opcode);
 } } }

}
