/*
 * Represents a prefix operator applied to one expression, and the node takes its operand's type.
 * Outside FSM context, a "!" requires a boolean operand, and the operator is printed before the
 * operand. When isFSM holds, the operator is not printed. Negation then works through the invert
 * flag, which genIndex and processCondition flip before passing it to the operand.
 */
package aos.jack.jac.compile;

public class PreOpNode extends ExpressionNode
{
   /**
    * The copy starts with the original operand, which the cloner call below then replaces.
    */
   public ParseTreeNode defCloneNode(NodeCloner tree, boolean use)
   {
      PreOpNode clone = this;

      if (use)
      {
         cloneOrigin = this;

         clone = new PreOpNode(op, expression);

         cloneOrigin = null;
      }

      clone.expression = (ExpressionNode) tree.cloneNode(
         clone.expression, use);

      clone.copyExpression(this);

      clone.doDefCloneNode(tree, use);

      return (clone);
   }

   public PreOpNode(Object op, Object expr)
   {
      this.op = (String) op;

      expression = ((ExpressionNode) expr);
   }

   void report(int level)
   {
      printTree(level, "PreOpNode");

      printTree(level, "name = " + name);

      printTree(level, "op = " + op);

      printTree(level, "expression:");

      if (expression != null)
         expression.report(level + 2);

      printTree(level, "----");
   }

   String op;

   ExpressionNode expression;
   public boolean equals(Object obj)
   {
      if (!(obj instanceof PreOpNode))
         return (false);

      PreOpNode preOpNode = (PreOpNode) obj;

      if (op.equals(preOpNode.op) &&
         expression.equals(preOpNode.expression))
         return (true);
      else
         return (false);
   }
   protected void propagateRoot(SourceFileWrapper root,
      ParseTreeNode parent)
   {
      sourceFile = root;

      this.parent = parent;

      expression.propagateRoot(root, this);
   }

   void resolveType(ParseTreeNode currentContext)
   {
      expression.resolveType(this);

      type = expression.type;

      // The boolean check runs only outside FSM context.
      if (op.equals("!"))
         if (isFSM())
         {
         }
         else if (!expression.isBoolean())
            expression.error(
               "Negation requires a boolean expression.");

   }
   protected void compile(int level)
   {
      switch (level)
      {
         case 3:

            expression.compile(level);

            break;

         case 4:

            resolveType(this);

            verifyType();

            break;

         case 5:

            // Under FSM the operator is left out and negation is carried by inversion flags
            // instead.
            if (!isFSM())
               print(op);

            expression.compile(level);

            break;

         default:

            missingMethod("compile(" + level + ")");

            break;
      }
   }

   /**
    * True only for a "!" under FSM whose operand is not itself reversed, so a double negation
    * reads as not reversed.
    */
   public boolean isReversed()
   {
      if (!isFSM())
         return (false);

      if (op.equals("!"))
         if (!expression.isReversed())
            return (true);

      return (false);
   }
   /**
    * Flips invert for the operand whatever the operator is, so invert false reaches the operand as
    * true.
    */
   int genIndex(GeneratorContainer gen, boolean invert)
   {
      return (gen.genOperandIx(expression, !invert));
   }

   /**
    * For "!", the operand is processed with the flag flipped, and the node takes the operand's
    * type when that type is boolean, cursor or FSM. Otherwise it reports an error and sets a
    * boolean type. Any other operator falls back to level-4 type resolution.
    */
   public void processCondition(GeneratorContainer gen,
      boolean invert)
   {
      if (op.equals("!"))
      {
         expression.processCondition(gen, !invert);

         if (expression.isBoolean() || expression.isCursor() ||
            expression.isFSM())
            type = expression.type;
         else
         {
            error("Unknown condition type.");

            type = newTypeRef(
               "boolean", true);
         }
      }
      else
         compile(4);
   }



   public void visitType(TypeNode typeNode, int depth,
      boolean close_templates)
   {
      if (expression != null)
         expression.visitType(typeNode, depth, close_templates);
   }
}
