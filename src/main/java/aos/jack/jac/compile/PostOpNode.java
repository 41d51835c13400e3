/*
 * Represents an expression followed by a chain of access expressions and an optional trailing
 * operator. The accesses array is grown and shrunk by copying into fresh arrays, and null stands
 * for an empty chain. Compilation runs in numbered levels. Level 3 compiles the children, and
 * level 4 resolves types left to right through the chain and then verifies them. Level 5 prints
 * the expression, then each access after a dot, then the operator and a space. Cloning, root
 * propagation and reporting all walk the children in the same order: the expression first, then
 * the accesses.
 */
package aos.jack.jac.compile;

public class PostOpNode extends ExpressionNode
{
   /**
    * Appends by copying into an array one element longer and returns the new element's index,
    * which equals the old length, so the first append to a null chain returns 0.
    */
   public int addAccess(ExpressionNode a)
   {
      int orig = accesses == null ? 0 : accesses.length;

      ExpressionNode newAccesses[] = new ExpressionNode[orig + 1];

      for (int i = 0; i < orig; i++)
         newAccesses[i] = accesses[i];

      newAccesses[orig] = a;

      accesses = newAccesses;

      return orig;
   }

   /**
    * Elements at and after index move up one slot, and index must lie between 0 and the old
    * length. With a null chain only index 0 works. The return value is the old length, not index.
    */
   public int insertAccess(ExpressionNode a, int index)
   {
      int orig = accesses == null ? 0 : accesses.length;

      ExpressionNode newAccesses[] = new ExpressionNode[orig + 1];

      for (int i = 0; i < index; i++)
         newAccesses[i] = accesses[i];

      newAccesses[index] = a;

      for (int j = index; j < orig; j++)
         newAccesses[j + 1] = accesses[j];

      accesses = newAccesses;

      return orig;
   }

   public ExpressionNode removeAccess(int index)
   {
      if (accesses == null || index < 0 || index >= accesses.length)
         return (null);

      ExpressionNode access = accesses[index];

      // Removing the only element resets the chain to null rather than leaving an empty array, so
      // an emptied chain reads like one never filled.
      if (accesses.length == 1)
      {
         accesses = null;

         return (access);
      }

      ExpressionNode newAccesses[] = new ExpressionNode[accesses.
         length - 1];

      for (int i = 0; i < index; i++)
         newAccesses[i] = accesses[i];

      for (int j = index + 1; j < accesses.length; j++)
         newAccesses[j - 1] = accesses[j];

      accesses = newAccesses;

      return (access);
   }

   /**
    * Compares using each element's equals, so the first structurally equal access wins; returns -1
    * when nothing matches or the chain is null.
    */
   public int indexOfAccess(Object n)
   {
      if (accesses == null)
         return (-1);

      for (int i = 0; i < (accesses == null ? 0 : accesses.
            length); i++)
         if (accesses[i].equals(n))
            return (i);

      return (-1);
   }

   public int accessCount()
   {
      if (accesses == null)
         return (0);

      return (accesses.length);
   }

   /**
    * Copies the references into a new array, casting each one, so later changes to this node's
    * array leave the caller's array alone; an element that is not an ExpressionNode throws
    * ClassCastException.
    */
   public void setAccesses(Object args[])
   {
      if (args == null)
      {
         accesses = null;

         return;
      }

      accesses = new ExpressionNode[args.length];

      for (int i = 0; i < (args == null ? 0 : args.length);
         i++)
         accesses[i] = (ExpressionNode) args[i];
   }
   /**
    * Shares the expression but gets its own accesses array through setAccesses, which defCloneNode
    * needs because it overwrites clone.accesses element by element.
    */
   PostOpNode(PostOpNode node)
   {
      expression = node.expression;

      setAccesses(node.accesses);

      op = node.op;
   }
   public ParseTreeNode defCloneNode(NodeCloner tree, boolean use)
   {
      // When use is false, no copy is made and this node's own children are replaced by the
      // cloner's results.
      PostOpNode clone = this;

      if (use)
      {
         cloneOrigin = this;

         clone = new PostOpNode(this);

         cloneOrigin = null;
      }

      clone.expression = (ExpressionNode) tree.cloneNode(
         clone.expression, use);

      // The bound comes from this node's array, which matches the clone's length because the copy
      // constructor copied it.
      for (int i = 0; i < (accesses == null ? 0 : accesses
            .length); i++)
         clone.accesses[i] = (ExpressionNode) tree.cloneNode(
         clone.accesses[i], use);

      clone.copyExpression(this);

      clone.doDefCloneNode(tree, use);

      return (clone);
   }
   public PostOpNode(Object expr, ExpressionNode a[], Object op)
   {
      this.expression = (ExpressionNode) expr;

      accesses = a;

      this.op = (String) op;
   }
   ExpressionNode expression;

   public ExpressionNode[] accesses;

   String op;

   void report(int level)
   {
      printTree(level, "PostOpNode");

      printTree(level, "op = " + op);

      printTree(level, "expression:");

      if (expression != null)
         expression.report(level + 2);

      printTree(level, "access:");

      for (int i = 0; i < (accesses == null ? 0 : accesses
            .length); i++)
         accesses[i].report(level + 2);

      printTree(level, "----");
   }
   public boolean equals(Object obj)
   {
      if (!(obj instanceof PostOpNode))
         return (false);

      PostOpNode postOpNode = (PostOpNode) obj;

      if (!expression.equals(postOpNode.expression))
         return (false);

      // op matches only when both are null or both are equal strings.
      if (op == null)
      {
         if (postOpNode.op != null)
            return (false);
      }
      else
      if (postOpNode.op == null)
         return (false);
      else if (!op.equals(postOpNode.op))
         return (false);

      // Checking the counts first keeps the element loop from indexing past the other node's
      // array.
      if (accessCount() != postOpNode.accessCount())
         return (false);

      for (int i = 0; i < (accesses == null ? 0 : accesses
            .length); i++)
         if (!accesses[i].equals(postOpNode.accesses[i]))
            return (false);

      return (true);
   }
   protected void propagateRoot(SourceFileWrapper root,
      ParseTreeNode parent)
   {
      sourceFile = root;

      this.parent = parent;

      expression.propagateRoot(root, this);

      for (int i = 0; i < (accesses == null ? 0 : accesses
            .length); i++)
         accesses[i].propagateRoot(root, this);
   }


   /**
    * Each access resolves against the type reached so far, so the node ends with the last access's
    * type. For example, with expression a and accesses b and c, b resolves in a's type and c
    * resolves in b's type.
    */
   void resolveType(ParseTreeNode currentContext)
   {
      expression.resolveType(this);

      type = expression.type;

      for (int i = 0; i < (accesses == null ? 0 : accesses
            .length); i++)
      {
         accesses[i].resolveType(type);

         type = accesses[i].type;
      }
   }
   protected void compile(int level)
   {
      switch (level)
      {
         case 3:

            expression.compile(level);

            for (int i = 0; i < (accesses == null ? 0 : accesses
                  .length); i++)
               accesses[i].compile(level);

            break;

         case 4:

            resolveType(this);

            verifyType();

            break;

         case 5:

            expression.compile(level);

            for (int i = 0; i < (accesses == null ? 0 : accesses
                  .length); i++)
            {
               // A leading dot goes before each access, so expression a with accesses b and c and
               // op "++" prints "a.b.c++ ".
               print(".");

               accesses[i].compile(level);
            }

            if (op != null)
            {
               print(op);

               print(" ");
            }

            break;

         default:

            missingMethod("compile(" + level + ")");

            break;
      }
   }
   /**
    * Registers the whole node with the generator as a cursor, passing invert through unchanged.
    */
   int genIndex(GeneratorContainer gen, boolean invert)
   {
      return (gen.addGenCursor(this, invert));
   }



   public void visitType(TypeNode typeNode, int depth,
      boolean close_templates)
   {
      if (expression == null)
         return;
   }
}
