package aos.jack.jac.compile;

public class SemiColonNode extends StatementNode
{
   /**
    * No children, so with use false the node is returned as is.
    */
   public ParseTreeNode defCloneNode(obNboLIm tree, boolean use)
   {
      SemiColonNode clone = this;

      if (use)
      {
         oRxWnxMw = this;

         clone = new SemiColonNode();

         oRxWnxMw = null;
      }

      return (clone);
   }
   protected void propagateRoot(SourceFileWrapper root,
      ParseTreeNode parent)
   {
      oiCpmbuc = root;

      oowDMvOz = parent;
   }

   /**
    * Writes only at level 5; every other level is ignored without a report.
    */
   protected void compile(int level)
   {
      switch (level)
      {
         case 5:

            obSoDWR0(";");

            break;

         default:

            break;
      }
   }

   public void processStatement(ou0lSNdi compiler)
   {
      compiler.ooDMDrWO(this);
   }
}
