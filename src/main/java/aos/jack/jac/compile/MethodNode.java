/*
 * Represents one method or constructor declaration in a parse tree that is written back out as
 * Java source. Modifiers, parameters and thrown types are kept in arrays that are replaced
 * wholesale on every edit, with null standing for an empty list. A null return type marks a
 * constructor for the checks, explicit-call lookups and printing below. After the node is built,
 * propagateRoot links each child to it, and compile then runs in phases: 3 checks modifiers and
 * resolves types, 4 resolves the body, and 5 prints source. matchArguments and the compareMethod
 * methods support overload selection by testing argument and parameter types with derivedFrom.
 */
package aos.jack.jac.compile;

import aos.other.ClassFile;

public class MethodNode
    extends ParseTreeNode {

  /**
   * Copies the old array into one a slot longer and returns the new element's index, which is the
   * old size: appending to {"public"} gives {"public", x} and returns 1.
   */
  public int appendModifier(String modifier) {
    int cnt = (modifiers == null ? 0 : modifiers.length);
    String arr[] = new String[cnt + 1];
    for (int i = 0; i < cnt; i++)
      arr[i] = modifiers[i];
    arr[cnt] = modifier;
    modifiers = arr;
    return cnt;
  }

  /**
   * idx must lie between 0 and the current size. The return value is the old size, not idx:
   * inserting at 0 into {"a","b"} gives {x,"a","b"} and returns 2.
   */
  public int insertModifier(String modifier, int idx) {
    int cnt = (modifiers == null ? 0 : modifiers.length);
    String arr[] = new String[cnt + 1];
    for (int i = 0; i < idx; i++)
      arr[i] = modifiers[i];
    arr[idx] = modifier;
    for (int i = idx; i < cnt; i++)
      arr[i + 1] = modifiers[i];
    modifiers = arr;
    return cnt;
  }

  /**
   * An out-of-range index returns null and changes nothing. Removing the only element sets the
   * field back to null rather than leaving a zero-length array.
   */
  public String removeModifier(int idx) {
    if (modifiers == null || idx < 0 || idx >= modifiers.length)
      return null;
    String ret = modifiers[idx];
    if (modifiers.length == 1)
      modifiers = null;
    else {
      String arr[] = new String[modifiers.length - 1];
      for (int i = 0; i < idx; i++)
        arr[i] = modifiers[i];
      for (int i = idx + 1; i < modifiers.length; i++)
        arr[i - 1] = modifiers[i];
      modifiers = arr;
    }
    return ret;
  }

  /**
   * Returns the first position whose stored string equals the argument, or -1.
   */
  public int indexOfModifier(Object modifier) {
    if (modifiers == null)
      return -1;
    for (int i = 0; i < (modifiers == null ? 0 : modifiers.length); i++)
      if (modifiers[i].equals(modifier))
        return i;
    return -1;
  }

  public int modifierSize() {
    return (modifiers == null ? 0 : modifiers.length);
  }

  /**
   * A null argument clears the list; an empty array gives a zero-length array, not null. Each
   * element is cast, so a non-String entry throws ClassCastException.
   */
  public void buildModifier(Object[] arr) {
    if (arr == null) {
      modifiers = null;
      return;
    }
    modifiers = new String[arr.length];
    for (int i = 0; i < (arr == null ? 0 : arr.length); i++)
      modifiers[i] = (java.lang.String) arr[i];
  }

  /**
   * Same growth pattern as appendModifier; the returned index is the old parameter count.
   */
  public int appendParameter(ParameterNode parameter) {
    int cnt = (parameters == null ? 0 : parameters.length);
    ParameterNode arr[] = new ParameterNode[cnt + 1];
    for (int i = 0; i < cnt; i++)
      arr[i] = parameters[i];
    arr[cnt] = parameter;
    parameters = arr;
    return cnt;
  }

  /**
   * idx must be between 0 and parameterSize(); the old count is returned.
   */
  public int insertParameter(ParameterNode parameter, int idx) {
    int cnt = (parameters == null ? 0 : parameters.length);
    ParameterNode arr[] = new ParameterNode[cnt + 1];
    for (int i = 0; i < idx; i++)
      arr[i] = parameters[i];
    arr[idx] = parameter;
    for (int i = idx; i < cnt; i++)
      arr[i + 1] = parameters[i];
    parameters = arr;
    return cnt;
  }

  /**
   * Keeps the rule that the array becomes null once its last parameter is removed.
   */
  public ParameterNode removeParameter(int idx) {
    if (parameters == null || idx < 0 || idx >= parameters.length)
      return null;
    ParameterNode ret = parameters[idx];
    if (parameters.length == 1)
      parameters = null;
    else {
      ParameterNode arr[] = new ParameterNode[parameters.length - 1];
      for (int i = 0; i < idx; i++)
        arr[i] = parameters[i];
      for (int i = idx + 1; i < parameters.length; i++)
        arr[i - 1] = parameters[i];
      parameters = arr;
    }
    return ret;
  }

  /**
   * Matching uses each stored ParameterNode's equals, so the result depends on how that class
   * defines equality.
   */
  public int findParameter(Object parameter) {
    if (parameters == null)
      return -1;
    for (int i = 0; i < (parameters == null ? 0 : parameters.length); i++)
      if (parameters[i].equals(parameter))
        return i;
    return -1;
  }

  public int parameterSize() {
    return (parameters == null ? 0 : parameters.length);
  }

  /**
   * Element references are copied, not the nodes themselves; defCloneNode relies on this before it
   * replaces each slot.
   */
  public void buildParameter(Object[] arr) {
    if (arr == null) {
      parameters = null;
      return;
    }
    parameters = new ParameterNode[arr.length];
    for (int i = 0; i < (arr == null ? 0 : arr.length); i++)
      parameters[i] = (aos.jack.jac.compile.ParameterNode) arr[i];
  }

  /**
   * Returns the old size as the new element's index.
   */
  public int appendException(TypeRefNode exception) {
    int cnt = (exceptions == null ? 0 : exceptions.length);
    TypeRefNode arr[] = new TypeRefNode[cnt + 1];
    for (int i = 0; i < cnt; i++)
      arr[i] = exceptions[i];
    arr[cnt] = exception;
    exceptions = arr;
    return cnt;
  }

  /**
   * idx must be between 0 and exceptionSize(); the old size is returned.
   */
  public int insertException(TypeRefNode exception, int idx) {
    int cnt = (exceptions == null ? 0 : exceptions.length);
    TypeRefNode arr[] = new TypeRefNode[cnt + 1];
    for (int i = 0; i < idx; i++)
      arr[i] = exceptions[i];
    arr[idx] = exception;
    for (int i = idx; i < cnt; i++)
      arr[i + 1] = exceptions[i];
    exceptions = arr;
    return cnt;
  }

  /**
   * Out-of-range indexes return null; removing the last type leaves exceptions null.
   */
  public TypeRefNode removeException(int idx) {
    if (exceptions == null || idx < 0 || idx >= exceptions.length)
      return null;
    TypeRefNode ret = exceptions[idx];
    if (exceptions.length == 1)
      exceptions = null;
    else {
      TypeRefNode arr[] = new TypeRefNode[exceptions.length - 1];
      for (int i = 0; i < idx; i++)
        arr[i] = exceptions[i];
      for (int i = idx + 1; i < exceptions.length; i++)
        arr[i - 1] = exceptions[i];
      exceptions = arr;
    }
    return ret;
  }

  public int findException(Object exception) {
    if (exceptions == null)
      return -1;
    for (int i = 0; i < (exceptions == null ? 0 : exceptions.length); i++)
      if (exceptions[i].equals(exception))
        return i;
    return -1;
  }

  public int exceptionSize() {
    return (exceptions == null ? 0 : exceptions.length);
  }

  /**
   * Null clears the list; otherwise every element must be a TypeRefNode.
   */
  public void buildException(Object[] arr) {
    if (arr == null) {
      exceptions = null;
      return;
    }
    exceptions = new TypeRefNode[arr.length];
    for (int i = 0; i < (arr == null ? 0 : arr.length); i++)
      exceptions[i] = (aos.jack.jac.compile.TypeRefNode) arr[i];
  }

  /**
   * Null and zero length both count as empty for the size methods and every loop over these
   * arrays.
   */
  public String[] modifiers;
  public aos.jack.jac.compile.ParameterNode parameters[];
  public TypeRefNode exceptions[];

  /**
   * With needCopy false the cloner's results are stored back into this node's own fields; with
   * needCopy true they go into a new node. cloneOrigin points at this only while the new node is
   * constructed.
   */
  public ParseTreeNode defCloneNode(
      NodeCloner duping,
      boolean needCopy)
  {
    MethodNode node = this;
    if(needCopy) {
    	cloneOrigin = this;
      node = new MethodNode();
      cloneOrigin=null;
      node.returnType=this.returnType;
      node.buildModifier(modifiers);
      // The arrays must be rebuilt before the loops below print into node's arrays, or the copy
      // would share and overwrite the original's arrays.
      node.buildParameter(parameters);
      node.buildException(exceptions);
      node.body=this.body;
    }
    // Return type and body were first copied as references, so these two calls replace them with
    // the cloner's result for each child.
    node.returnType=(TypeRefNode)(duping.cloneNode(node.returnType,needCopy));
    node.body=(aos.jack.jac.compile.BlockNode)(duping.cloneNode(node.body,needCopy));
    // Reads from this node's arrays but writes into node's, so each slot of the rebuilt array ends
    // up holding the cloned child.
    for(int i=0;i<(this.parameters==null?0:this.parameters.length);i++)
      node.parameters[i]=(aos.jack.jac.compile.ParameterNode)(duping.cloneNode(this.parameters[i],needCopy));
    for(int i=0;i<(this.exceptions==null?0:this.exceptions.length);i++)
      node.exceptions[i]=(TypeRefNode)(duping.cloneNode(this.exceptions[i],needCopy));
    return node;
  }

  /**
   * Null means the declaration has no return type; isConstructor, resolveType and the source
   * printer all treat that as a constructor.
   */
  public TypeRefNode returnType;

  // An omitted method is not written out.
  public boolean omitted = false;
  /**
   * Null means no body, and phase 5 then prints a semicolon instead of a block.
   */
  public BlockNode body;

  MethodNode() {
  }

  /**
   * "public" is always added first; a null rType leaves returnType null, so the node counts as a
   * constructor.
   */
  public MethodNode(String rType, String name, Object pArray[], Object tArr[],
                    Object body) {
    appendModifier("public");
    if (rType != null)
      returnType = newTypeRef(newName(rType), 0, false, false);
    this.name = name;
    // An empty pArray leaves parameters null, which keeps the null-means-empty rule that matchArguments
    // relies on.
    if (pArray != null && pArray.length > 0)
      buildParameter(pArray);
    buildException(tArr);
    this.body = (aos.jack.jac.compile.BlockNode) body;
  }


  /**
   * Prints this node at the given level and its children two levels deeper, ending with a "----"
   * separator.
   */
  void report(int level) {
    printTree(level, "MethodNode");
    printTree(level, "name = " + name);
    printTree(level, "type:");
    if (returnType != null)
      returnType.report(level + 2);
    printTree(level, "modifier:");
    for (int i = 0; i < (modifiers == null ? 0 : modifiers.length); i++)
      printTree(level + 2, modifiers[i]);
    printTree(level, "parameter:");
    for (int i = 0; i < (parameters == null ? 0 : parameters.length); i++)
      parameters[i].report(level + 2);
    printTree(level, "exception:");
    for (int i = 0; i < (exceptions == null ? 0 : exceptions.length); i++)
      exceptions[i].report(level + 2);
    printTree(level, "body:");
    if (body != null)
      body.report(level + 2);
    printTree(level, "----");
  }

  /**
   * Expects the parser's layout: 0 modifiers, 1 return type, 2 name, 3 parameters, 4 an Integer of
   * extra array dimensions, 5 exceptions, 6 body.
   */
  public MethodNode(Object mNodes[]) {
    returnType = (aos.jack.jac.compile.TypeRefNode) mNodes[1];
    // Mutates the passed TypeRefNode: a return type of arity 1 with an extra 1 becomes arity 2.
    returnType.arity += ( ( (Integer) mNodes[4]).intValue());
    name = (java.lang.String) mNodes[2];
    buildModifier( (Object[]) mNodes[0]);
    buildParameter( (Object[]) mNodes[3]);
    buildException( (Object[]) mNodes[5]);
    body = (aos.jack.jac.compile.BlockNode) mNodes[6];
  }

  /**
   * Layout without a return type: 0 modifiers, 1 name, 2 parameters, 3 exceptions, 4 body.
   * returnType stays null, so the node is a constructor.
   */
  public MethodNode(Object mNodes[], boolean constr) {
    buildModifier( (Object[]) mNodes[0]);
    name = (java.lang.String) mNodes[1];
    buildParameter( (Object[]) mNodes[2]);
    buildException( (Object[]) mNodes[3]);
    body = (aos.jack.jac.compile.BlockNode) mNodes[4];
  }


  /**
   * Sets this node's source file and parent, then recurses with this node as each child's parent.
   * Any failure is printed and rethrown as an Error naming the method.
   */
  protected void propagateRoot(
      SourceFileWrapper root,
      ParseTreeNode parent) {
    try {
      sourceFile = root; this.parent = parent;
      if (returnType != null)
        returnType.propagateRoot(root, this);
      for (int i = 0; i < (parameters == null ? 0 : parameters.length); i++)
        parameters[i].propagateRoot(root, this);
      for (int i = 0; i < (exceptions == null ? 0 : exceptions.length); i++)
        exceptions[i].propagateRoot(root, this);
      if (body != null)
        body.propagateRoot(root, this);
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new Error("** Method " + name);
    }
  }

  /**
   * Returns -1 for every label.
   */
  protected int findBreakLevel(String label) {
    return -1;
  }

  protected int findLevel(String label) {
    return -1;
  }

  /**
   * Only a node with no return type and a non-empty body is checked. Its first statement must be
   * an FunctionNode with isSpecial set.
   */
  private FunctionNode findExplicitConstructorCall() {
    if (returnType != null || body == null || body.statementCount() == 0)
      return null;
    if (!(body.statements[0] instanceof FunctionNode))
      return null;
    FunctionNode sNode = (FunctionNode) body.statements[0];
    if (!sNode.isSpecial)
      return null;
    return sNode;
  }

  /**
   * tName must not be null; a name match counts only when there is no return type.
   */
  public boolean isConstructor(String tName) {
    if (returnType != null)
      return false;
    return tName.equals(name);
  }

  /**
   * A leading super() call gives false; only a special call whose specialName is "this" gives
   * true.
   */
  public boolean constructorWithThisCall() {
    FunctionNode exp = findExplicitConstructorCall();
    if (exp == null)
      return false;
    return "this".equals(exp.specialName);
  }

  /**
   * body must not be null. With a leading this()/super() call the statement goes to position 1,
   * otherwise to position 0.
   */
  public void prependBody(aos.jack.jac.compile.StatementNode stmt) {
    int idx = 0;
    // keep an explicit this()/super() call as the first statement
    if (findExplicitConstructorCall() != null)
      idx = 1;
    body.insertStatement(stmt, idx);
  }

  /**
   * A null stmt on an existing body only reports the statement count. With no body, a new body is
   * built from stmt and 0 is returned.
   */
  public int appendBody(aos.jack.jac.compile.StatementNode stmt) {
    if (body != null) {
      if (stmt == null)
        return body.statementCount();
      return body.addStatement(stmt);
    } else {
      body = createLicFromStatement(stmt);
      return 0;
    }
  }

  /**
   * Parameters are searched before the enclosing scopes, so a parameter shadows an outer member of
   * the same name; null is returned when there is no parent.
   */
  ParseTreeNode memberNamed(String name) {
    for (int i = 0; i < (parameters == null ? 0 : parameters.length); i++) {
      if (parameters[i].name.equals(name))
        return parameters[i];
    }
    if (parent != null)
      return parent.memberNamed(name);
    return null;
  }


  /**
   * The parent argument is not consulted; everything resolves against this node.
   */
  void resolveType(ParseTreeNode parent) {

    MethodNode target = this;

    if (returnType != null) {
      returnType.resolve(target);
    } else {
      ParseTreeNode container = findTypeContext(this);
      // With no return type, the enclosing type context must be a TypeNode with the same name.
      // Otherwise an error is reported, for example for a method f() without a type inside class
      // C.
      if (container == null || !(container instanceof TypeNode) || ! this.name.equals(container.name))
        error("Method " + name + " must have return type.");
    }


    for (int i = 0; i < (parameters == null ? 0 : parameters.length); i++)
      parameters[i].resolveType(target);

    for (int i = 0; i < (exceptions == null ? 0 : exceptions.length); i++)
      exceptions[i].resolve(target);

    // When Compiler.suppressed is set, the body is skipped and only the declaration's types are
    // resolved.
    if(!Compiler.suppressed) {
      if (body != null) {
        // resolve phase
        body.compile(4);
      }
    }
  }

  /**
   * compile phase 3 checks ordinary methods' modifiers against this list.
   */
  public static final String[] LEGAL_MODIFIERS = {
      "abstract", "final", "native",
      "private", "protected", "public", "static", "strictfp",
      "synchronized"
  };

  /**
   * Used instead of LEGAL_MODIFIERS when the parent is an InterfaceNode.
   */
  public static final String[] INTERFACE_MODIFIERS = {
      "abstract", "public"
  };

  /**
   * Left holding the outcome of the last matchArguments call that got past its null and length
   * checks.
   */
  boolean allMatch;

  /**
   * Only 3, 4 and 5 do anything; any other phase number is ignored.
   */
  protected void compile(int how) {
    switch (how) {
    case 3: // resolve types
      if (returnType != null) {
        returnType.resolve(this);
      }
      if (parent instanceof InterfaceNode)
        checkModifiers(modifiers, INTERFACE_MODIFIERS, "An interface method");
      else
        checkModifiers(modifiers, LEGAL_MODIFIERS, "A method");
      for (int i = 0; i < (parameters == null ? 0 : parameters.length); i++)
        parameters[i].compile(how);
      for (int i = 0; i < (exceptions == null ? 0 : exceptions.length); i++)
        exceptions[i].resolve(this);
      if(!Compiler.suppressed) {
        if (body != null)
          body.compile(how);
      }
      break;
    case 4: // resolve
      resolveType(this);
      break;
    // For modifiers {"public","static"}, return type void and name f, this prints "public static
    // void f(" followed by the parameters separated by ", ", then ")".
    case 5: // generate source
      printLastComment();
      for (int i = 0; i < (modifiers == null ? 0 : modifiers.length); i++) {
        print(modifiers[i]);
        print(" ");
      }
      if (returnType != null) {
        print(returnType.asString());
        print(" ");
      }
      print(name);
      print("(");
      for (int i = 0; i < (parameters == null ? 0 : parameters.length); i++) {
        if (i > 0)
          print(", ");
        parameters[i].compile(how);
      }
      print(")");
      // The throws clause goes on its own indented line, with names separated by ", ", as in
      // "throws A, B".
      if (exceptionSize() > 0) {
        indent();
        printLine("");
        print("throws");
        for (int i = 0; i < (exceptions == null ? 0 : exceptions.length); i++) {
          if (i > 0)
            print(",");
          print(" ");
          print(exceptions[i].typeName());
        }
        unindent();
      }
      if (body != null) {
        printLine("");
        body.compile(how);
      } else
        printLine(";");
      printLine("");
    }
  }


  /**
   * The node argument is ignored; a constructor yields null.
   */
  public aos.jack.jac.compile.TypeRefNode getType(aos.jack.jac.compile.
                                      ParseTreeNode node) {
    return returnType;
  }

  /**
   * Parameter type names are joined with commas and no spaces, for example "f(int,String)"; with
   * no parameters the result is "f()".
   */
  String signature() {
    StringBuffer buf = new StringBuffer();
    String delim = "";
    for (int i = 0; i < (parameters == null ? 0 : parameters.length); i++) {
      buf.append(delim); delim=",";
      if (parameters[i].typeRef.hasErrors || parameters[i].hasErrors)
        buf.append("<UNKNOWN>");
      buf.append(parameters[i].typeRef.typeName());
    }
    return name + "(" + buf.toString() + ")";
  }


  /**
   * Lets cNode compare its parameters against this node's and flips the sign. When cNode is a
   * MethodNode and no position differs in either direction, its 1 becomes -1 here.
   */
  int compareMethodNode(ParseTreeNode cNode) {
    return -1 * cNode.compareMethodParam(parameters); // call *my* with argument of that
  }

  /**
   * tplate must have at least one entry per parameter. A method with no parameters returns -1.
   */
  int compareMethodClass(ClassFile tplate[]) {
    boolean prevToMine = false, mineToPrev = false;
    if (parameters == null)
      return -1;
    for (int i = 0; i < (parameters == null ? 0 : parameters.length); i++) {
      if (parameters[i].typeRef.derivedFrom(tplate[i])) {
        if (!parameters[i].typeRef.isSuperOf(tplate[i]))
          mineToPrev = true;
      } else {
        if (parameters[i].typeRef.isSuperOf(tplate[i]))
          prevToMine = true;
      }
      // Narrower and wider positions both exist, so neither signature wins and the result is 0.
      if (mineToPrev && prevToMine)
        return 0;
    }
    // -1 only when mineToPrev alone was raised; neither flag or only prevToMine gives 1.
    if (mineToPrev)
      return -1;
    return 1;
  }

  /**
   * params belongs to the other method and must be at least as long as this node's parameters.
   * godToMe marks a position where the other type derives from this one but not the reverse;
   * meToGod marks the opposite case.
   */
  int compareMethodParam(ParameterNode params[]) {
    boolean godToMe = false, meToGod = false;
    if (parameters == null)
      return -1;
    for (int i = 0; i < (parameters == null ? 0 : parameters.length); i++) {
      if (params[i].typeRef.derivedFrom(parameters[i].typeRef)) {
        if (!parameters[i].typeRef.derivedFrom(params[i].typeRef))
          godToMe = true;
      } else {
        if (parameters[i].typeRef.derivedFrom(params[i].typeRef))
          meToGod = true;
      }

      if (meToGod && godToMe)
        return 0;
    }
    // Only meToGod gives -1; no flags, or only godToMe, gives 1.
    if (meToGod)
      return -1;
    return 1;
  }

  /**
   * Null arguments match only a null parameter array, so a zero-length parameter array fails here.
   * A count mismatch fails before any type is checked.
   */
  boolean matchArguments(ExpressionNode exprs[]) {
    if (exprs == null) {
      if (parameters != null)
        return false;
      else
        return true;
    }
    if (exprs.length != parameterSize())
      return false;
    allMatch = true;
    // The loop does not stop at the first mismatch, so every parameter type is resolved and every
    // argument with type errors is marked.
    for (int i = 0; i < (parameters == null ? 0 : parameters.length); i++) {
      aos.jack.jac.compile.TypeRefNode argType = exprs[i].type;
      if (argType == null) {
        allMatch = false;
      } else {
        parameters[i].typeRef.resolve(this);
        if (!argType.derivedFrom(parameters[i].typeRef)) {
          if (argType.hasErrors)
            exprs[i].markError();
          allMatch = false;
        }
      }
    }
    return allMatch;
  }

  /**
   * Always returns null.
   */
  public GeneratorContainer findGenerator(ExpressionNode expr) {
    return null;
  }

}
