/*
 * Represents one method call in the parse tree: either a named call held in a NameNode or a
 * special call held only as a string, plus its argument expressions. The addMatching methods
 * collect possible target methods as candidates, filtering only by the last part of the name.
 * resolveCall then picks the best candidate whose arguments match and stores it in referred.
 * compile drives the work by stage: stage 3 recurses into the arguments, stage 4 resolves and
 * types the call, and stage 5 prints it as name(arg,arg).
 */
package aos.jack.jac.compile;

import aos.other.Method;
import aos.other.ClassFile;

public class FunctionNode extends ExpressionNode {
  /**
   * True when the call was built from a plain string rather than a NameNode; then nameNode stays
   * null and specialName holds the string.
   */
  boolean isSpecial;
  String specialName;
  NameNode nameNode;
  ParseTreeNode referred;      // the chosen candidate

  /**
   * Null, not empty, when nothing has been added; every mutator replaces the whole array instead
   * of editing it in place.
   */
  public ParseTreeNode[] candidates;

  /**
   * Appends at the end and returns the new item's index, which is the old length; adding to a
   * two-item list returns 2.
   */
  public int addCandidate(ParseTreeNode arg) {
    ParseTreeNode oldList[] = candidates;
    ParseTreeNode newList[];
    int oldLength = (oldList == null) ? 0 : oldList.length;
    int newLength = oldLength + 1;     // we're adding one item
    newList = new ParseTreeNode[newLength];
    for (int i = 0; i < oldLength; i++) {
      newList[i] = oldList[i];
    }
    newList[oldLength] = arg;
    candidates = newList;
    return oldLength;
  }

  /**
   * ndx must lie between 0 and the current count inclusive. The result is the old length, not ndx:
   * inserting X at 1 into [a,b] gives [a,X,b] and returns 2.
   */
  public int insertCandidate(ParseTreeNode arg, int ndx) {
    ParseTreeNode oldList[] = candidates;
    ParseTreeNode newList[];
    int i;
    int oldLength = (oldList == null) ? 0 : oldList.length;
    int newLength = oldLength + 1;     // we're adding one item
    newList = new ParseTreeNode[newLength];
    for (i = 0; i < ndx; i++) {
      newList[i] = oldList[i];
    }
    newList[ndx] = arg;
    for (i = ndx; i < oldLength; i++) {
      newList[i + 1] = oldList[i];
    }
    candidates = newList;
    return oldLength;
  }

  /**
   * Returns null and leaves the list unchanged when ndx is out of range or the list is null.
   */
  public ParseTreeNode removeCandidate(int ndx) {
    ParseTreeNode oldList[] = candidates;
    ParseTreeNode newList[];
    if (oldList == null || ndx < 0 || ndx >= oldList.length) {
      return null;
    }
    ParseTreeNode removed = oldList[ndx];
    if (oldList.length == 1) {    // if removing only item...
      candidates = null;          // ...just set to null
      return removed;
    }
    // Copies around the gap: for [a,b,c] and ndx 1, a stays at 0 and c moves from 2 to 1.
    newList = new ParseTreeNode[oldList.length - 1];
    int i;
    for (i = 0; i < ndx; i++) {
      newList[i] = oldList[i];
    }
    for (i = ndx + 1; i < oldList.length; i++) {
      newList[i - 1] = oldList[i];
    }
    candidates = newList;
    return removed;
  }

  /**
   * Matching uses each candidate's own equals, so the result is the first position whose element
   * considers itself equal to arg, or -1.
   */
  public int indexOfCandidate(Object arg) {
    if (candidates == null) {
      return -1;   // not found
    }
    for (int i = 0; i < ((candidates == null)?0:candidates.length); i++) {
      if (candidates[i].equals(arg)) {
        return i;
      }
    }
    return -1;   // not found
  }

  public int candidateCount() {
    if (candidates == null) {
      return 0;
    } else {
      return candidates.length;
    }
  }

  /**
   * Builds a fresh array of the same length; each element must be a ParseTreeNode or the cast
   * throws ClassCastException.
   */
  public void setCandidates(Object[] arg) {
    if (arg == null) {
      candidates = null;
      return;
    }
    candidates = new ParseTreeNode[arg.length];
    for (int i = 0; i < ((arg == null)?0:arg.length); i++) {
      candidates[i] = (ParseTreeNode)arg[i];
    }
  }

  /**
   * Argument expressions in call order, with the same null-when-empty rule as candidates.
   */
  public ExpressionNode[] arguments;

  /**
   * Same scheme as addCandidate: returns the index the new argument received.
   */
  public int addArgument(ExpressionNode arg) {
    ExpressionNode oldList[] = arguments;
    ExpressionNode newList[];
    int oldLength = (oldList == null) ? 0 : oldList.length;
    int newLength = oldLength + 1;     // we're adding one item
    newList = new ExpressionNode[newLength];
    for (int i = 0; i < oldLength; i++) {
      newList[i] = oldList[i];
    }
    newList[oldLength] = arg;
    arguments = newList;
    return oldLength;
  }

  /**
   * ndx must lie between 0 and the argument count inclusive; the old length is returned.
   */
  public int insertArgument(ExpressionNode arg, int ndx) {
    ExpressionNode oldList[] = arguments;
    ExpressionNode newList[];
    int i;
    int oldLength = (oldList == null) ? 0 : oldList.length;
    int newLength = oldLength + 1;     // we're adding one item
    newList = new ExpressionNode[newLength];
    for (i = 0; i < ndx; i++) {
      newList[i] = oldList[i];
    }
    newList[ndx] = arg;
    for (i = ndx; i < oldLength; i++) {
      newList[i + 1] = oldList[i];
    }
    arguments = newList;
    return oldLength;
  }

  /**
   * An out-of-range ndx returns null; removing the last remaining argument sets arguments to null.
   */
  public ExpressionNode removeArgument(int ndx) {
    ExpressionNode oldList[] = arguments;
    ExpressionNode newList[];
    if (oldList == null || ndx < 0 || ndx >= oldList.length) {
      return null;
    }
    ExpressionNode removed = oldList[ndx];
    if (oldList.length == 1) {    // if removing only item...
      arguments = null;          // ...just set to null
      return removed;
    }
    newList = new ExpressionNode[oldList.length - 1];
    int i;
    for (i = 0; i < ndx; i++) {
      newList[i] = oldList[i];
    }
    for (i = ndx + 1; i < oldList.length; i++) {
      newList[i - 1] = oldList[i];
    }
    arguments = newList;
    return removed;
  }

  public int argumentIndex(Object arg) {
    if (arguments == null) {
      return -1;   // not found
    }
    for (int i = 0; i < ((arguments == null)?0:arguments.length); i++) {
      if (arguments[i].equals(arg)) {
        return i;
      }
    }
    return -1;   // not found
  }

  public int numArguments() {
    if (arguments == null) {
      return 0;
    } else {
      return arguments.length;
    }
  }

  /**
   * Copies into a new array, so later changes to the caller's array do not reach this node;
   * elements that are not ExpressionNodes throw ClassCastException.
   */
  public void setArguments(Object[] arg) {
    if (arg == null) {
      arguments = null;
      return;
    }
    arguments = new ExpressionNode[arg.length];
    for (int i = 0; i < ((arg == null)?0:arg.length); i++) {
      arguments[i] = (ExpressionNode)arg[i];
    }
  }

  /**
   * With deeply false no new node is made, and the arguments and name are replaced on this node
   * itself with whatever the cloner returns.
   */
  public ParseTreeNode defCloneNode(NodeCloner cloner, boolean deeply) {
    FunctionNode theClone = this;
    if (deeply) {
      // cloneOrigin points at this node only while the constructor runs and is cleared right
      // after.
      cloneOrigin = this;
      if (nameNode != null) {
        // The constructor copies the argument array, so the loop below can overwrite the clone's
        // entries without touching this node's array.
        theClone = new FunctionNode(nameNode, arguments);
      } else {
        theClone = new FunctionNode(specialName, arguments);
      }
      cloneOrigin = null;
      theClone.referred = referred;
    }
    int i;
    for (i = 0; i < ((arguments == null)?0:arguments.length); i++) {
      theClone.arguments[i] =
        (ExpressionNode)cloner.cloneNode(arguments[i], deeply);
    }
    theClone.nameNode = (NameNode)cloner.cloneNode(nameNode, deeply);
    theClone.copyExpression(this);
    theClone.doDefCloneNode(cloner, deeply);
    return theClone;
  }

  /**
   * arg1 decides the kind. A NameNode gives a named call whose name comes from that node. Anything
   * else must be a String and gives a special call whose name has an "S:" prefix, so "this"
   * becomes "S:this". arg2 must be an Object[] of ExpressionNodes or null.
   */
  public FunctionNode(Object arg1, Object arg2) {
    if (arg1 instanceof NameNode) {
      isSpecial = false;
      nameNode = (NameNode)arg1;
      name = nameNode.name;
    } else {
      isSpecial = true;
      specialName = (String)arg1;
      name = "S:" + specialName;
    }
    setArguments((Object[])arg2);
    for (int i = 0; i < ((arguments == null)?0:arguments.length); i++) {
      arguments[i].toString();
    }
  }

  /**
   * Nested nodes are reported two levels deeper than this one.
   */
  void report(int depth) {
    printTree(depth, "FunctionNode");
    printTree(depth, "name = " + name);
    printTree(depth, "special = " + (isSpecial ? "true" : "false"));
    printTree(depth, "sname = " + specialName);
    printTree(depth, "nameNode:");
    if (nameNode != null) {
      nameNode.report(depth + 2);
    }
    printTree(depth, "argument:");
    for (int i = 0; i < ((arguments == null)?0:arguments.length); i++) {
      arguments[i].report(depth + 2);
    }
    printTree(depth, "referred:");
    if (referred != null) {
      referred.report(depth + 2);
    }
    printTree(depth, "type:");
    if (type != null) {
      type.report(depth + 2);
    }
    printTree(depth, "----");
  }

  /**
   * Two calls are equal when they are the same kind, have the same name and have pairwise equal
   * arguments; for named calls both the name parts and the first referred entry of the names are
   * compared.
   */
  public boolean equals(Object arg) {
    if (!(arg instanceof FunctionNode)) {
      return false;
    }
    FunctionNode fn = (FunctionNode)arg;
    // When this call is special, the first test returns false if fn is not special, because
    // !isSpecial is false here.
    if (isSpecial) {
      if (!isSpecial == fn.isSpecial ||
          !specialName.equals(fn.specialName)) {
        return false;
      }
    } else {
      if (!nameNode.equalsNameParts(fn.nameNode)) {
        return false;
      }
      if (!nameNode.equalsFirstReferred(fn.nameNode)) {
        return false;
      }
    }
    // The count check guards the loop below, which indexes fn.arguments with this node's
    // positions.
    if (numArguments() != fn.numArguments()) {
      return false;
    }
    for (int i = 0; i < ((arguments == null)?0:arguments.length); i++) {
      if (!arguments[i].equals(fn.arguments[i])) {
        return false;
      }
    }
    return true;
  }

  /**
   * Returns null, not an empty array, when there are no arguments; each type is requested with
   * this call as the requester.
   */
  TypeRefNode[] argumentTypes() {
    if (arguments == null) {
      return null;
    }
    TypeRefNode[] result = new TypeRefNode[numArguments()];
    for (int i = 0; i < ((arguments == null)?0:arguments.length); i++) {
      result[i] = arguments[i].getType(this);
    }
    return result;
  }

  /**
   * Only the last part of the name is checked, so every overload with that name is added;
   * resolveCall later chooses among them by arguments.
   */
  void addMatchingMethod(TypeNode container, MethodNode m) {
    if (!nameNode.lastPart.equals(m.name)) {
      return;
    }
    addCandidate(m);
  }

  void addMatchingMethod(MethodNode m) {
    if (!nameNode.lastPart.equals(m.name)) {
      return;
    }
    addCandidate(m);
  }

  /**
   * createFromMethod wraps the library method together with its import so it can sit in candidates
   * next to source methods.
   */
  void addMatchingImport(ImportNode i, Method method) {
    if (!nameNode.lastPart.equals(method.getName())) {
      return;
    }
    addCandidate(createFromMethod(i, method));
  }

  /**
   * Same check for a method that arrived without an import node; null is passed in its place.
   */
  void addMatchingImport(Method method) {
    if (!nameNode.lastPart.equals(method.getName())) {
      return;
    }
    addCandidate(createFromMethod(null, method));
  }

  /**
   * Compares by position; the argument count must equal the number of parameters.
   */
  boolean argumentsMatch(Method m) {
    int i;
    ClassFile[] ptypes = m.parameterClasses();
    if (numArguments() != ptypes.length) {
      return false;
    }
    for (i = 0; i < ((arguments == null)?0:arguments.length); i++) {
      // An argument without a type never matches. For example, two arguments against a
      // two-parameter method match only if each argument type derives from the parameter class at
      // the same position.
      if (arguments[i].type == null || !arguments[i].type.derivedFrom(ptypes[i])) {
        return false;
      }
    }
    return true;
  }

  /**
   * Builds text such as foo(int,String) from the argument types. An untyped argument shows as
   * <error>, and an argument that has errors, or whose type has errors, shows as <ERROR> followed
   * by the type's toString.
   */
  String signatureString() {
    StringBuffer args = new StringBuffer();
    String pfx = "";
    for (int i = 0; i < ((arguments == null)?0:arguments.length); i++) {
      args.append(pfx);
      pfx = ",";
      if (arguments[i].type == null) {
        args.append("<error>");
      } else if (arguments[i].type.hasErrors ||
                 arguments[i].hasErrors) {
        args.append("<ERROR>");
        args.append(arguments[i].type.toString());
      } else {
        args.append(arguments[i].type.typeName());
      }
    }
    return name + "(" + args.toString() + ")";
  }

  void resolveCall() {
    if (nameNode.name != null && nameNode.name.endsWith(".super")) {
      // calls through super are not resolved here
      return;
    }
    if (candidates == null) {
      error("Couldn't resolve method " + nameNode.name);
      return;
    }
    for (int i = 0; i < ((candidates == null)?0:candidates.length); i++) {
      if (candidates[i].matchArguments(arguments)) {
        if (referred == null) {
          referred = candidates[i];
        } else {
          // compareMethodNode settles between the current choice and another match: 0 keeps the
          // current one and only warns, 1 switches to the new candidate, and any other result
          // keeps the current one.
          switch (referred.compareMethodNode(candidates[i])) {
          case 0:
            warning("Possibly ambiguous call to " + referred.signatureString()
                            + " or " + candidates[i].signatureString());
            break;
          case 1:
            referred = candidates[i];
            break;
          default:
          }
        }
      }
    }
    // When nothing matched, the message lists the call's signature and each candidate's signature.
    if (referred == null) {
      for (int i = 0; i < ((arguments == null)?0:arguments.length); i++) {
        if (arguments[i] != null && arguments[i].hasErrors) {
          // We avoid making an error noise if one of the args has an
          // error.
          markError();
          return;
        }
      }
      String options = "";
      String argstring = signatureString();
      if (argstring == null) {
        return;
      }
      if (candidateCount() != 1) {
        for (int i = 0; i < ((candidates == null)?0:candidates.length); i++) {
          options = options + "\n" + candidates[i].signatureString();
        }
        options = "Options are: " + options;
      } else {
        options = "Option is: " + candidates[0].signatureString();
      }
      // A node that is already marked with errors gets no second message.
      if (!hasErrors) {
        error("No matching method for " + argstring +
                    '\n' + options);
      }
    }
  }

  /**
   * Passes this node down as parent to the name and to each argument, so the whole call subtree
   * shares the same source file.
   */
  protected void propagateRoot(SourceFileWrapper sfw, ParseTreeNode mumblerNode) {
    sourceFile = sfw;
    parent = mumblerNode;
    if (nameNode != null) {
      nameNode.propagateRoot(sfw, this);
    }
    for (int i = 0; i < ((arguments == null)?0:arguments.length); i++) {
      arguments[i].propagateRoot(sfw, this);
    }
  }

  /**
   * Only stages 3, 4 and 5 are handled; any other stage is reported as missingMethod.
   */
  protected void compile(int stage) {
    switch (stage) {
    case 3:  // generators
      {
        int i;
        for (i = 0; i < ((arguments == null)?0:arguments.length); i++) {
          arguments[i].compile(stage);
        }
      }
      break;
    case 4:  // resolve names
      // Resolves the call and its type first, then verifies the type.
      resolveType(this);
      verifyType();
      break;
    case 5:  // print code
      {
        // Example: a named call with two arguments prints its written name followed by (a,b), and
        // each argument prints itself through its own stage 5 compile.
        if (isSpecial) {
          print(specialName);
        } else {
          nameNode.writeName();
        }
        print("(");
        for (int i = 0; i < ((arguments == null)?0:arguments.length); i++) {
          if (i > 0) {
            print(",");
          }
          arguments[i].compile(stage);
        }
        print(")");
      }
      break;
    default:
      missingMethod("compile(" + stage + ")");
      break;
    }
  }

  void resolveType(ParseTreeNode initiator) {
    // Special calls compile their arguments but never pick a candidate, so referred and type
    // stay unset.
    if (isSpecial) {
      int i;
      for (i = 0; i < ((arguments == null)?0:arguments.length); i++) {
        arguments[i].compile(4);
      }
      if (specialName.equals("super")) {
      } else if (specialName.equals("this")) {
      } else {
      }
    } else {
      if ("super".equals(specialName)) {
        System.err.println("SUPER AS METHOD");
      }
      // Once a candidate is chosen, repeating stage 4 neither recompiles the arguments nor looks
      // the name up again.
      if (referred != null) {
        return;
      }
      int i;
      // Arguments are compiled before the call is resolved, because matchArguments and signatureString
      // depend on their types.
      for (i = 0; i < ((arguments == null)?0:arguments.length); i++) {
        arguments[i].compile(4);
      }
      if (isSpecial) {
        return;
      }
      // resolveCall reads candidates, so the lookup must run before it.
      nameNode.lookup(initiator, this);
      resolveCall();
      // type is set only when the chosen candidate has a type.
      if (referred != null && referred.getType(initiator) != null) {
        // The call's type is a new type reference built from the chosen method's type and resolved
        // against that method.
        type = newTypeRef(referred.getType(initiator));
        type.resolve(referred);
      }
    }
  }

  /**
   * Registers this call with the container as a generator cursor and returns the index the
   * container assigns.
   */
  int genIndex(GeneratorContainer container, boolean asSocket) {
    return container.addGenCursor(this, asSocket);
  }

  /**
   * Forwards the visit only to non-null arguments; the name node is not visited.
   */
  public void visitType(TypeNode arg, int index, boolean copyNodes) {
    for (int i = 0; i < ((arguments == null)?0:arguments.length); i++) {
      if (arguments[i] != null) {
        arguments[i].visitType(arg, index, copyNodes);
      }
    }
  }
}
