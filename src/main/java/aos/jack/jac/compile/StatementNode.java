package aos.jack.jac.compile;

import aos.jsdparse.Context;
import aos.other.PluginRule;

/**
 * Base class for statement nodes.
 */

public
class StatementNode extends Base {
   /**
    * Statements take no part in grammar actions, so these overrides always throw.
    */
   public String syntax(String ruleName, PluginRule syn) {
      throw new RuntimeException("Illegal method call");
   }

   public Object action(Object[] res, Context cxt) {
      throw new RuntimeException("Illegal method call");
   }

   // Text written before the statement, or null.
   String prefix;

   // Writes the prefix if there is one, then the generated code, then a
   // semicolon when the statement is an expression.
   protected void dogenerate() {
      // The statement text is written in phase 5; expressions used as statements get their
      // terminating semicolon here.
      if (prefix != null) {
         print(prefix);
      }
      compile(5);
      if (this instanceof ExpressionNode) {
         print(";");
      }
   }

   /**
    * Writes the body on its own line one indent level deeper.
    */
   protected void subgenerate() {
      indent();
      print("");
      dogenerate();
      unindent();
   }

   /**
    * Statements have no defined equality; this reports the call and always returns false.
    */
   public boolean equals(Object other) {
      missingMethod("equals");
      return false;
   }

   // Find the enclosing LabelNode carrying the given label.

   StatementNode findLabel(String text) {
      // Starts at the parent, so a labelled statement never finds its own label, only enclosing
      // ones.
      ParseTreeNode p = parent;

      while (p != null) {
         if (p instanceof LabelNode) {
            if (text.equals( ( (LabelNode) p).label)) {
               return (StatementNode) p;
            }
         }
         p = p.parent;
      }
      return null;
   }

   // Find any block that this statement is a part of. Starting at the parent so that if
   // we are called on a block we pick an outer one.
   StatementNode findBlock() {
      ParseTreeNode p = parent;

      while (p != null) {
         if (p instanceof BlockNode)
             return (StatementNode) p;
         p = p.parent;
      }
      return null;
   }

   public void processStatement(FsmClassNode p) {
      missingMethod("processStatement");
   }

   public String getLabel() {
      return null;
   }
}
