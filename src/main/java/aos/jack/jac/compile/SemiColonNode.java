/*
 * Represents an empty statement: it prints only a semicolon at level 5, does nothing at other
 * compile levels, and passes itself unchanged to addStatementState during statement processing.
 */
package aos.jack.jac.compile;

public class SemiColonNode extends StatementNode
{
   public ParseTreeNode defCloneNode(NodeCloner tree, boolean use)
   {
      SemiColonNode clone = this;

      if (use)
      {
         cloneOrigin = this;

         clone = new SemiColonNode();

         cloneOrigin = null;
      }

      return (clone);
   }
   protected void propagateRoot(SourceFileWrapper root,
      ParseTreeNode parent)
   {
      sourceFile = root;

      this.parent = parent;
   }

   protected void compile(int level)
   {
      switch (level)
      {
         case 5:

            printLine(";");

            break;

         default:

            break;
      }
   }

   public void processStatement(FsmClassNode compiler)
   {
      compiler.addStatementState(this);
   }
}
