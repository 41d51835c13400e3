/*
 * Represents one method parameter: a type reference, a name and an optional array of modifier
 * strings, of which only final passes checkModifiers. It can be built from the parser's raw
 * Object[] tuple, from a type name and parameter name, or from another parameter. The modifier
 * array is null rather than empty when there are no modifiers, and the add, insert and remove
 * helpers each build a new array. Static helpers turn parameter arrays into variable expressions,
 * copy them or prepend one parameter. In the print pass, compile writes the declaration.
 */
package aos.jack.jac.compile;

/**
 * ParameterNode: a method parameter, which may carry the modifier final.
 */
public class ParameterNode extends ParseTreeNode {

  public TypeRefNode typeRef;
  // modifiers
  public String[] modifiers;

  /**
   * Returns the old count, which is the index of the new modifier; a null array counts as empty,
   * so the first add returns 0.
   */
  public int addModifier(String value) {
    int count = modifiers == null ? 0 : modifiers.length;
    String[] newModifiers = new String[count + 1];
    for (int i = 0; i < count; ++i)
      newModifiers[i] = modifiers[i];
    newModifiers[count] = value;
    modifiers = newModifiers;
    return count;
  }


  /**
   * index must be from 0 to the current count, and later entries shift up by one; the return value
   * is the old count, not the index, e.g. inserting at 0 into {"final"} returns 1.
   */
  public int insertModifier(String value, int index) {
    int count = modifiers == null ? 0 : modifiers.length;
    String[] newModifiers = new String[count + 1];
    for (int i = 0; i < index; ++i)
      newModifiers[i] = modifiers[i];
    newModifiers[index] = value;
    for (int i = index; i < count; ++i)
      newModifiers[i + 1] = modifiers[i];
    modifiers = newModifiers;
    return count;
  }

  /**
   * A null array or an index out of range gives null and changes nothing; removing the only
   * modifier sets the array back to null.
   */
  public String removeModifier(int index) {
    if (modifiers == null || index < 0 || index >= modifiers.length)
      return null;

    String result = modifiers[index];
    if (modifiers.length == 1) {
      modifiers = null;
      return result;
    }
    String[] newModifiers = new String[modifiers.length - 1];
    for (int i = 0; i < index; ++i)
      newModifiers[i] = modifiers[i];
    for (int i = index + 1; i < modifiers.length; ++i)
      newModifiers[i - 1] = modifiers[i];
    modifiers = newModifiers;
    return result;
  }


  public ParameterNode(TypeRefNode theTypeRef) {
    super();

    typeRef = theTypeRef;
  }

  public ParseTreeNode defCloneNode(NodeCloner theArg0, boolean copy) {
    ParameterNode theCopy = this;

    if (copy) {
      // As with other nodes, cloneOrigin is set only for the duration of the constructor.
      ParseTreeNode.cloneOrigin = this;
      theCopy = new ParameterNode(typeRef);
      ParseTreeNode.cloneOrigin = null;
    }
    // The new node gets only the type reference from the constructor, and that reference is then
    // replaced by its clone, or cloned in place when copy is false.
    theCopy.typeRef = (TypeRefNode) theArg0.cloneNode(theCopy.typeRef, copy);

    return theCopy;
  }

  public int indexOfModifier(Object modifier) {
    if (modifiers == null) return -1;

    for (int i = 0; i < modifiers.length; ++i) {
      // Compared with equals, so a String argument matches by content.
      if (modifiers[i].equals(modifier)) return i;
    }
    return -1;
  }

  public int modifierCount() {
    return (modifiers == null) ? 0 : modifiers.length;
  }

  public void setModifiers(Object[] theModifiers) {
    // Each element must be a String, or the cast throws ClassCastException.
    if (theModifiers == null) modifiers = null;
    else {
      modifiers = new String[theModifiers.length];

      for (int i = 0; i < theModifiers.length; ++i)
        modifiers[i] = (String) theModifiers[i];
    }
  }

  public final static String[] LEGAL_MODIFIERS = {"final"};

  public ParameterNode(Object[] methodParam) {
    super();
    // Tuple slots: 0 holds the modifiers, 1 the type, 3 the name, and 2 and 4 two Integer
    // dimension counts that are added, e.g. 1 and 1 give 2 dimensions.
    int dims = ((Integer) methodParam[2]).intValue() +
               ((Integer) methodParam[4]).intValue();

    typeRef = newTypeRef(methodParam[1], dims);
    name = (String) methodParam[3];
    setModifiers((Object[]) methodParam[0]);
  }

  
  
  /**
   * Construct a ParameterNode from strings.
   *
   * @param typeName the name of the type
   * @param name the parameter name
   */
   public ParameterNode(String typeName, String name) {
     super();
     this.typeRef = newTypeRef(newName(typeName), 0);
     this.name = name;
  }

  
  
  
  
  // get a copy of self
  ParameterNode(ParameterNode that) {
    super();
    typeRef = newTypeRef(that.typeRef);
    name = that.name;
    // setModifiers builds a new array, so the two nodes do not share one modifier array.
    setModifiers(that.modifiers);
  }


  // reporter
  void report(int indentAmount) {
    printTree(indentAmount, "ParameterNode");
    printTree(indentAmount, "name = " + name);
    typeRef.report(indentAmount + 2);

    printTree(indentAmount, "modifier:");

    for (int i = 0; i < (modifiers == null ? 0 : modifiers.length); ++i)
      printTree(indentAmount + 2, modifiers[i]);

    printTree(indentAmount, "----");
  }

  public TypeRefNode getType(ParseTreeNode theParent) {
    return typeRef;
  }

  public static ExpressionNode[] toExpressions(ParameterNode[] parameters) 
  {
          // Null or empty input gives null, not an empty array.
          if (parameters == null || parameters.length == 0) return null;

          ExpressionNode[] theExpressions = 
                         new ExpressionNode[parameters.length];
          for (int i = 0; i < parameters.length; ++i) theExpressions[i] =
                  parameters[i].newVariable(parameters[i].name);

          return theExpressions;
  }

    // copyAll
    public static ParameterNode[] copyAll(ParameterNode[] parameters) {
            if (parameters == null)
                    return null;

            ParameterNode[] result = new ParameterNode[parameters.length];

            // Each entry is replaced by newParameter(entry); null input gives null and an empty
            // array gives an empty array.
            for (int i = 0; i < parameters.length; ++i)
                    result[i] = parameters[i].newParameter(parameters[i]);

            return result;
    }
  
  public static ParameterNode[] prepend(ParameterNode head, ParameterNode[] tail) {
    ParameterNode[] result = new ParameterNode[(tail == null ? 0 : tail.length) + 1];
    // head is stored as given, while each tail entry goes through newParameter; a null tail gives
    // a one-element array.
    result[0] = head;
    for (int i = 0; i < (tail == null ? 0 : tail.length); ++i) {
      result[i + 1] = tail[i].newParameter(tail[i]);
    }
    return result;
  }

  protected void propagateRoot(SourceFileWrapper root,
                               ParseTreeNode parent) {
    this.sourceFile = root;
    this.parent = parent;
    if (typeRef != null)
      typeRef.propagateRoot(root, this);
  }


  // declaration code
  public String declarationString() {
    // Leaves out the modifiers and uses asString, while the print pass uses genString.
    return typeRef.asString() + " " + name;
  }

  // derive type
  void resolveType(ParseTreeNode theParent) {
    typeRef.resolve(this);
    checkModifiers(modifiers,LEGAL_MODIFIERS,"A parameter");
  }


  protected void compile(int op) {

    switch (op) {

      case 1:
        return;

      case 3: // explicit inherit and define
        // Pass 3 does the same work as resolveType.
        typeRef.resolve(this);
        checkModifiers(modifiers,LEGAL_MODIFIERS,"A parameter");
        return;

      case 4: // resolve types
        resolveType(this);
        return;

      case 5: // print code
        // Each modifier is followed by a space, giving output such as "final int x".
        for (int i = 0; i < (modifiers == null ? 0 : modifiers.length); ++i) {
          print(modifiers[i]);
          print(" ");
        }
        print(typeRef.genString());
        print(" ");
        print(name);
        break;

      default:
        break;
    }
  }
}
