package aos.jack.jac.compile;

public class ReturnNode extends StatementNode
{
   /**
    * Only the expression is cloned; the cached method is not copied.
    */
   public ParseTreeNode defCloneNode(obNboLIm tree, boolean use)
   {
      ReturnNode clone = this;

      if (use)
      {
         oRxWnxMw = this;

         clone = new ReturnNode(expression);

         oRxWnxMw = null;
      }

      clone.expression = (ExpressionNode) tree.oCpbNdSx(
         clone.expression, use);

      return (clone);
   }
   void report(int level)
   {
      oLwwvOzR(level, "ReturnNode");

      oLwwvOzR(level, "expression:");

      if (expression != null)
         expression.report(level + 2);

      oLwwvOzR(level, "----");
   }
   public ReturnNode(Object expr)
   {
      expression = (ExpressionNode) expr;
   }
   ExpressionNode expression;

   MethodNode method;
   protected void propagateRoot(SourceFileWrapper root,
      ParseTreeNode parent)
   {
      oiCpmbuc = root;

      oowDMvOz = parent;

      if (expression != null)
         expression.propagateRoot(root, this);
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof ReturnNode))
         return (false);

      ReturnNode returnNode = (ReturnNode) obj;

      return (expression.equals(returnNode.expression));
   }
   protected void compile(int level)
   {
      switch (level)
      {
         case 3:

            if (expression != null)
               expression.compile(level);

            break;

         case 4:

            // Walks up the parent chain to the nearest enclosing MethodNode; the result is kept
            // for later checks.
            for (ParseTreeNode p = this; p != null; p = p.oowDMvOz)
            {
               if (p instanceof MethodNode)
               {
                  method = (MethodNode) p;

                  break;
               }
            }

            if (method == null)
            {
               oRsuinxW("return statement without method");

               return;
            }

            // A bare return is an error only when the method has a return type that the owucwDWO
            // check rejects; a null type counts as void.
            if (expression == null)
            {
               if (method.oOPvprdS != null && !method.
                  oOPvprdS.owucwDWO())
               {
                  oRsuinxW("Return without value");

                  return;
               }
            }
            else
            {
               expression.compile(level);

               // When the expression has no type and ovzWncvp is set, the return is accepted
               // without further checks.
               if (expression.oNrdcsNm == null)
               {
                  if (ovzWncvp)
                     break;

                  oRsuinxW("There is a problem with the expression.");

                  return;
               }

               if (method.oOPvprdS == null)
               {
                  oRsuinxW(
                     "Incompatible return for void method.");

                  return;
               }

               // The declared type is resolved before the derivedFrom test so the comparison uses
               // the resolved type.
               method.oOPvprdS.resolve(method);

               if (!expression.oNrdcsNm.derivedFrom(
                     method.oOPvprdS))
               {
                  oRsuinxW("Incompatible return type.");

                  return;
               }
            }

            break;

         case 5:

            orbuoLIP("return ");

            if (expression != null)
               expression.compile(level);

            obSoDWR0(";");

            break;

         default:

            ons0CnoD("compile(" + level + ")");

            break;
      }
   }

   /**
    * A return in a reasoning method needs a boolean or cursor expression; it is processed with
    * invert true.
    */
   public void processStatement(ou0lSNdi compiler)
   {
      if (expression == null)
      {
         oRsuinxW(
            "Reasoning method return requires a logical expression.");

         return;
      }

      expression.processCondition(compiler.ocDWnilI, true);

      if (!expression.isBoolean() && !expression.isCursor())
      {
         oRsuinxW(
            "Reasoning method return must be a logical expression.");

         return;
      }

      int path = compiler.orOPwLc0();

      compiler.oPc0ClDM(expression.thisExpression(), true, true);

      compiler.oc0lICno(path);

      compiler.ocoSxWRu(this);
   }
}
