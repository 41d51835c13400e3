package aos.jack.jac.compile;

public class ReturnNode extends StatementNode
{
   /**
    * Only the expression is cloned; the cached method is not copied.
    */
   public ParseTreeNode defCloneNode(NodeCloner tree, boolean use)
   {
      ReturnNode clone = this;

      if (use)
      {
         cloneOrigin = this;

         clone = new ReturnNode(expression);

         cloneOrigin = null;
      }

      clone.expression = (ExpressionNode) tree.cloneNode(
         clone.expression, use);

      return (clone);
   }
   void report(int level)
   {
      printTree(level, "ReturnNode");

      printTree(level, "expression:");

      if (expression != null)
         expression.report(level + 2);

      printTree(level, "----");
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
      sourceFile = root;

      this.parent = parent;

      if (expression != null)
         expression.propagateRoot(root, this);
   }

   public boolean equals(Object obj)
   {
      if (!(obj instanceof ReturnNode))
         return (false);

      ReturnNode returnNode = (ReturnNode) obj;

      if (expression == null)
         return (returnNode.expression == null);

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
            for (ParseTreeNode p = this; p != null; p = p.parent)
            {
               if (p instanceof MethodNode)
               {
                  method = (MethodNode) p;

                  break;
               }
            }

            if (method == null)
            {
               error("return statement without method");

               return;
            }

            // A bare return is an error only when the method has a return type that the isVoid
            // check rejects; a null type counts as void.
            if (expression == null)
            {
               if (method.returnType != null && !method.
                  returnType.isVoid())
               {
                  error("Return without value");

                  return;
               }
            }
            else
            {
               expression.compile(level);

               // When the expression has no type and hasErrors is set, the return is accepted
               // without further checks.
               if (expression.type == null)
               {
                  if (hasErrors)
                     break;

                  error("There is a problem with the expression.");

                  return;
               }

               if (method.returnType == null)
               {
                  error(
                     "Incompatible return for void method.");

                  return;
               }

               // The declared type is resolved before the derivedFrom test so the comparison uses
               // the resolved type.
               method.returnType.resolve(method);

               if (!expression.type.derivedFrom(
                     method.returnType))
               {
                  error("Incompatible return type.");

                  return;
               }
            }

            break;

         case 5:

            print("return ");

            if (expression != null)
               expression.compile(level);

            printLine(";");

            break;

         default:

            missingMethod("compile(" + level + ")");

            break;
      }
   }

   /**
    * A return in a reasoning method needs a boolean or cursor expression; it is processed with
    * invert true, so a false value fails the method.
    */
   public void processStatement(FsmClassNode compiler)
   {
      if (expression == null)
      {
         error(
            "Reasoning method return requires a logical expression.");

         return;
      }

      expression.processCondition(compiler.generatorContainer, true);

      if (!expression.isBoolean() && !expression.isCursor())
      {
         error(
            "Reasoning method return must be a logical expression.");

         return;
      }

      int path = compiler.numberNodeCount();

      compiler.dispatchCondition(expression.thisExpression(), true, true);

      compiler.fillFrom(path);

      // A true value passes the method: the kernel's passed state, not a Java return out of run().
      StatementNode pass = mkStatement("__state = PASSED_STATE;");

      pass.lineCount = lineCount;

      compiler.addStatementState(pass);
   }
}
