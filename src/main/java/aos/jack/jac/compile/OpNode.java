/*
 * Represents a binary operator expression with two operands and the operator text, and takes part
 * in the compiler's numbered passes. Pass 3 is forwarded to both operands, pass 4 resolves the
 * result type, and pass 5 prints "left op right". resolveType gives comparisons a boolean type and
 * other operators the type shared by both operands, with string concatenation as a special case.
 * Used as a condition, && and || go through processLogical and may become a cursor expression
 * built by genLogicalCursor, while comparisons only resolve their type.
 */
package aos.jack.jac.compile;

public class OpNode extends ExpressionNode {
  
  public ParseTreeNode defCloneNode(NodeCloner theArg0, boolean copy) {
    OpNode theCopy = this;

    if (copy) {
      ParseTreeNode.cloneOrigin = this;
      theCopy = new OpNode(operator, left, right);
      ParseTreeNode.cloneOrigin = null;
    }
    // The constructor received the original operands; here they are replaced by their clones, or
    // cloned in place when copy is false.
    theCopy.left = (ExpressionNode) theArg0.cloneNode(theCopy.left, copy);
    theCopy.right = (ExpressionNode) theArg0.cloneNode(theCopy.right, copy);
    theCopy.copyExpression(this);
    theCopy.doDefCloneNode(theArg0, copy);
    return theCopy;
  }
  
  ExpressionNode left;
  ExpressionNode right;
  String operator;


  public OpNode(Object  theOp , Object aLeftExp, Object aRightExp) {
    super();
    left = (ExpressionNode) aLeftExp;
    right = (ExpressionNode) aRightExp;
    operator = (String) theOp;
  }

  // equality
  public boolean equals(Object that) {
    if (!(that instanceof OpNode))
      return false;
    OpNode thatNode = (OpNode) that;
    if (operator.equals(thatNode.operator) 
        && left.equals(thatNode.left)
        && right.equals(thatNode.right)) return true;
    return false;
  }

  protected void propagateRoot(SourceFileWrapper root, ParseTreeNode parent) {
    this.sourceFile = root;
    this.parent = parent;
    // Each operand gets this node as its parent, so errors and lookups from the operands reach the
    // enclosing tree.
    left.propagateRoot(root, this);
    right.propagateRoot(root, this);
  }

  protected void compile(int op) {

    switch (op) {

      case 3: // explicit inherit and define
        left.compile(op);
        right.compile(op);
        break;

      case 4: // resolve types
        resolveType(this);
        verifyType();
        break;

      case 5: // print code
        left.compile(op);
        print(" ");
        print(operator);
        print(" ");
        // No parentheses are added around either operand.
        right.compile(op);
        break;

      default:
        // Any pass other than 3, 4 or 5 is reported as an error, unlike NumberNode, which ignores
        // unknown passes.
        error("compile(" + op + ")");
    }
  }

  // resolve type
  void resolveType(ParseTreeNode theParent) {
    if (type != null)
      return;

    if (left == null || right == null) {
      (new Error("Funny OpNode " + operator)).printStackTrace();
      return ;
    }

    left.resolveType(this);
    right.resolveType(this);

    // If either operand could not be typed, this node stays untyped and reports nothing more here.
    if (left.type == null || right.type == null) return;

    // == and != accept any operand types; only <, <=, > and >= require both operands to be scalar.
    if (isComparison()) {
      if (isRelational()
         && !(left.type.scalar && right.type.scalar)) {
        error("Operands of non-scalar types.");
        return;
      }
      type = newTypeRef("boolean", true);
      return;
    }

    // For +, a string on either side gives the whole expression that string type, with the left
    // side checked first.
    if (operator.equals("+")) {
      if (left.type.isString()) {
        type = newTypeRef(left.type);
        return;
      }
      if (right.type.isString()) {
        type = newTypeRef(right.type);
        return;
      }
    }

    if (!(left.type.scalar && right.type.scalar)) {
      error("Operands of non-scalar types.");
      return;
    }

    // The result takes the type that the other operand derives from; if neither derives from the
    // other, the operands are rejected.
    if (left.type.derivedFrom(right.type)) {
      type = newTypeRef(right.type);
    } else if (right.type.derivedFrom(left.type)) {
      type = newTypeRef(left.type);
    } else {
      error("Operands of different types.");
      return;
    }
  }

  /**
   * Holds every comparison operator, the relational ones included, so isComparison matches all
   * six.
   */
  static String[] EQUALITY_OPERATORS = {
    "==",
    "!=",
    "<=",
    ">=",
    "<",
    ">",
  };

  static String[] RELATIONAL_OPERATORS = {
    "<=",
    ">=",
    "<",
    ">",
  };

  boolean isComparison() {
    for (int i = 0; i < EQUALITY_OPERATORS.length; ++i)
      if (operator.equals(EQUALITY_OPERATORS[i]))
        return true;
    return false;
  }

  boolean isRelational() {
    for (int i = 0; i < RELATIONAL_OPERATORS.length; ++i)
      if (operator.equals(RELATIONAL_OPERATORS[i]))
        return true;
    return false;
  }

  void compileComparison(GeneratorContainer container, boolean sense) {
    resolveType(this);
  }

  void processLogical(GeneratorContainer container, boolean sense, boolean operation)
  {
	  // normalise to positive sense, inverting the operation
	  if (!sense) {sense = !sense;operation=!operation;}

	  // After the normalising step above, both operands are always processed with positive sense.
	  left.processCondition(container, sense);
	  right.processCondition(container, sense);

	  // Two boolean operands give a plain boolean; otherwise at least one is a cursor, and the
	  // result gets a Cursor type that is resolved here.
	  if (left.isBoolean() && right.isBoolean()) {
		  type = newTypeRef("boolean", true);
		  return;
	  }

	  // This is a logical expression of two cursors.
	  type = newTypeRef("Cursor", false);
	  type.resolve(this);

}

  int genLogicalCursor(GeneratorContainer container,boolean sense) {
    String leftCursor = container.genOperand(left, sense);
    if (leftCursor == null) left.error("Boolean or Cursor expected.");
    String rightCursor = container.genOperand(right, sense);
    if (rightCursor == null)right.error("Boolean or Cursor expected.");

    String theCursor = "BinaryBoolOp( this, __logic, BinaryBoolOp."
      + ((operator.equals("&&") == sense) ? "AND" : "OR");
    // The operand strings are appended directly after the operator constant, and then the
    // constructor call is closed.
    String impl = "new " + theCursor
       + leftCursor + rightCursor + ")";
    return container.addGenCursor(mkExpression(impl),true);
  }

  int genIndex(GeneratorContainer container, boolean sense) {
    return genLogicalCursor(container, sense);
  }

  public void processCondition(GeneratorContainer container, boolean sense) {
    // && and || go through processLogical with true and false as the operation flag; any other
    // operator that is not a comparison falls back to the base class.
    if (operator.equals("&&")) {processLogical(container, sense, true); return; }
	
	if (operator.equals("||")) {processLogical(container, sense, false); return; }
    
    if (isComparison()) {
      compileComparison(container,sense);
      return;
    }

    super.processCondition(container, sense);
  }


  // for scraping and resolving inner types.
  public void visitType(TypeNode theRootType, 
                         int theDepth,
                         boolean decl) {
          // Either operand may be null here, so each is checked before visiting.
          if (left != null) left.visitType(theRootType, theDepth, decl);
          if (right != null) right.visitType(theRootType, theDepth, decl);
  }
}
