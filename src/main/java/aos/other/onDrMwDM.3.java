package aos.other;
import aos.jsdparse.Context;

/**
 * Each inner class handles one nonterminal: its action is given the children of a matched
 * alternative and returns that node's value. Every alternative in this file returns the first
 * child unchanged, so the leftmost child's value becomes the whole node's value and the other
 * children are dropped. The inner classes are not static, so each instance needs an enclosing
 * onDrMwDM.
 */
public class onDrMwDM extends Parser {

    class ShiftExpressionTail extends Parser.TSyntax {

      /**
       * aOprec goes unchanged to the Parser.TSyntax constructor; this class never reads it.
       */
      ShiftExpressionTail(int aOprec) {super(aOprec);}

      /**
       * Only aChildren[0] is read and pSemActs is never consulted, so the Context cannot change
       * the result of any alternative in this file.
       */
      protected Object action(Object[] aChildren, byte aProductionAlternative, Context pSemActs) {
        // The index is a byte, so only 0..127 can arrive as non-negative values. A negative index,
        // as from casting a larger int, also falls to default.
        switch (aProductionAlternative) {
          case 0:
          {
              // An empty aChildren throws ArrayIndexOutOfBoundsException here instead of the
              // PARSER BUG Error. A null first child is passed up as null.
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
          // An index outside 0..2 means the caller and this switch disagree on how many
          // alternatives ShiftExpressionTail has. Adding an alternative without adding a case here
          // makes every use of it end in this Error. Error, not Exception, is thrown, so catch
          // (Exception) handlers do not absorb it.
          default: throw new Error("PARSER BUG ShiftExpressionTail " + aProductionAlternative);
      }}
  
    }
    
    /**
     * Single-alternative nonterminals like this one reject every index but 0, so a grammar change
     * that splits the rule must add cases in step.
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
     * Import declaration classes here each accept only alternative 0. The first child's value
     * stands for the whole declaration.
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
          // Statement accepts alternatives 0..6. All seven return the first child, so the value
          // cannot tell which alternative matched.
          default: throw new Error("PARSER BUG Statement " + aProductionAlternative);
      }}
  
    }
    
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
          // StatementExpression accepts 0..6. Every case passes through the first child, so
          // callers get whatever value the matched sub-rule built.
          default: throw new Error("PARSER BUG StatementExpression " + aProductionAlternative);
      }}
  
    }
    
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
     * The Head and Tail classes for statement expression lists each take only alternative 0 and
     * pass the first child through. Their values are just the leftmost child, not a collected
     * list.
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
          // StatementNoShortIf accepts 0..5, one fewer than Statement's 0..6. The two switches are
          // separate, and a change to one does not carry over to the other.
          default: throw new Error("PARSER BUG StatementNoShortIf " + aProductionAlternative);
      }}
  
    }
    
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
          // StatementWithoutTrailingSubstatement accepts 0..11, the widest range in this file. A
          // twelfth alternative needs case 12 before this line.
          default: throw new Error("PARSER BUG StatementWithoutTrailingSubstatement " + aProductionAlternative);
      }}
  
    }
    
    /**
     * StaticInitializer accepts only alternative 0. Its value is the first child; later children
     * are not passed on.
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
     * Super accepts only alternative 0, so every other index ends in the PARSER BUG Error.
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
     * SuperOpt takes only alternative 0. Any other index, including one for an empty form, reaches
     * the Error below.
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
          // SwitchBlock accepts 0..3. Alternatives that end up with different children still yield
          // only the first child's value.
          default: throw new Error("PARSER BUG SwitchBlock " + aProductionAlternative);
      }}
  
    }
    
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
     * SwitchBlockStatementGroupsHead and SwitchBlockStatementGroupsTail both accept only
     * alternative 0 and pass the first child through. Any grouping of later children is lost at
     * this level.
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
     * SwitchLabel accepts 0 and 1. Both return the first child, so nothing in the result tells the
     * two forms apart.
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
     * SwitchLabelsHead and SwitchLabelsTail follow the same rule: only index 0, and only the first
     * child survives.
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
     * SwitchStatement, SynchronizedStatement and ThrowStatement each accept only alternative 0 and
     * return the first child.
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
     * Throws accepts only alternative 0. The value is the first child alone, not a collection of
     * every child.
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
     * ThrowsOpt, like SuperOpt, takes only alternative 0, and any other index throws.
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
     * TryStatement accepts 0 and 1. The value of either is the first child, and the remaining
     * children are not examined.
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
     * Type accepts 0 and 1, each yielding the first child unchanged.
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
     * TypeArgument, TypeArgument1, TypeArgument2 and TypeArgument3 each accept exactly 0 and 1.
     * The four switches are independent copies, so a new alternative must be added to each that
     * gains it.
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
     * TypeArgumentList takes only alternative 0, while TypeArgumentList1..3 take 0 and 1. Keep the
     * case counts matched to each rule separately.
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
     * Both alternatives return the first child, so the list value is whatever the first child
     * produced.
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
     * Same two-case rule as TypeArgumentList1. The Error message names TypeArgumentList2, which
     * points to the nonterminal whose cases are out of step.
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
     * Same two-case rule as TypeArgumentList1 and TypeArgumentList2. An index of 2 or more reaches
     * the Error below.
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
    
}
