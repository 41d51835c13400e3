/*
 * Generates the Java source of one plan method as a nested state-machine class: a PlanFSM subclass
 * whose run method loops over a switch on __state, with one case per state. Callers drive it in
 * order: the constructor builds the class skeleton, compileBody walks the body statements, which
 * call back into the create and finish state helpers, and finishBody adds the final state and the
 * tables. While states are being built, most jump targets are not yet known. Each pending "__state
 * = 0" literal is therefore queued as a NumberNode and patched to a real state number later, and
 * break targets wait in their own list until their scope closes. Static tables, namely the
 * exception map, the source lines and the variable names, are placed on the outermost type.
 */
package aos.jack.jac.compile;

public class FsmClassNode extends ClassNode {

  /**
   * The generated class name is the method name wrapped in "__" and "FSM". printName, the owner
   * type name plus the method name, is baked into the error and log text of the generated code.
   * The switch starts with only a default case, which reports an illegal state and returns
   * FAILED_STATE; finishState adds the real cases.
   */
  public FsmClassNode(TypeNode owner, String name, ParameterNode[] param) {
    super("__"+name+"FSM");
    ownerType = owner;
    String oname = ownerType.name;
    fsmName = name;
    exMapName = "__exMap_" + fsmName;
    String printName = oname + "." + name;
    superClass = newTypeRef("PlanFSM",false);
    TypeRefNode genIface = newTypeRef(newName("Generator"),0,false,false);
    appendIface(genIface);
    genIface.propagateRoot(sourceFile,this);
    parameters = param;
    stateSwitch = (SwitchNode)mkStatement(
	    "switch (__state) {\n"+
	    "default: Jak.error(\""+printName+": Illegal state\");\n"+
	    "return FAILED_STATE;\n"+
	    "}\n"
	);
    // Each pass of the generated loop first rethrows any exception parked in __tothrow, so that
    // the catch below hands it to handleException. It then spends one step of the task's nsteps
    // budget and calls changeFocus when the budget reaches zero. States below STATE_BASE go to
    // stdrun with the owner instance. Any other state is stored in __curstate for stateInfo and
    // then run through stateSwitch, which replaces the #0# marker. The loop ends when the agent is
    // changing focus.
    appendMethod(mkMethod(
	    "public int run(int __status) throws Throwable {\n"+
	    "do {\n"+
	    "try {\n"+
	    "if (__tothrow != null) throw __tothrow;\n"+
	    "if ((Jak.debugging & Jak.LOG_PLANS) != 0)\n"+
	          "aos.util.logging.LogMsg.log(this, Jak.LOG_PLANS, "+
	          	"__task +\"-"+printName+":\"+Integer.toString(__state));"+
	    "if (__task.nsteps > 0) {\n"+
	    "__task.nsteps--;\n"+
	    "if (__task.nsteps == 0) agent.changeFocus();\n"+
	    "}\n"+
	    "if (__state < "+STATE_BASE+") {\n"+
	    "__status = super.stdrun("+oname+".this, __status);\n"+
	    "if (__status != CONTINUE || agent.changing_focus) return __status;\n"+
	    "continue;\n"+
	    "}\n"+
	    "__curstate = __state;\n"+
	    " #0# // ACTUAL BODY \n"+
	    "} catch (Throwable e) { handleException(e, "+exMapName+"); }\n"+
	    "} while (!agent.changing_focus);\n"+
	    "return CONTINUE;\n"+
	    "}",
	    stateSwitch,
	    "Statement"));
    appendMethod(mkMethod(
	    "public String methodName() {\n"+
	    "return \"" + name + "\";\n" +
	    "}"));
    // The constructor body starts empty; the parameter loop below adds one field assignment per
    // parameter.
    MethodNode cons = mkConstructor(this.name+" #0# { }", parameters);
    appendMethod(cons);
    // stateInfo maps a state to the __tt__ table built by appendSourceTable. Slots 0 and 1 of that
    // table hold the file name and the method name, and slot 2 onward holds one line per state.
    // Example: a __curstate of 12, or of -12 while a subtask runs, gives n = 12 - 8 = 4, which is
    // the line of the third state created. Any magnitude below 10 gives n < 2 and prints "??".
    appendMethod(mkMethod("public String stateInfo() \n{ int n = __curstate;\n"+
			  "  String file = __tt__"+fsmName+"[0];\n" +
			  "  String method = __tt__"+fsmName+"[1];\n" +
			  "  if (n < 0) n = -n;\n" +			  
			  "  n -= ("+STATE_BASE+"-2);\n"+
			  "  String line = (n < 2)? \"??\" : __tt__"+fsmName+"[n];\n" +
			  "  return file+\":\"+line+\" \"+method+\" [\"+__curstate+\"]\";\n" +
			  "}\n"));
    // Each parameter becomes a field with the same declaration and is copied from the matching
    // constructor argument, so the generated states read it as a field.
    for(int i=0;i<((param==null)?0:param.length);i++) {
      String id = param[i].name;
      appendMember(mkMember(param[i].declarationString()+";"));
      cons.appendBody(mkStatement("this."+id+" = "+id+";"));
    }
    // Make a GeneratorContainer for this FSM.
    generatorContainer = new GeneratorContainer(this);
    propagateRoot();
  }

  public String fsmName;
  public ParameterNode [] parameters;
  public TypeNode ownerType;
  GeneratorContainer generatorContainer;
  /**
   * All expressions share the single container made in the constructor, whatever en is.
   */
  public GeneratorContainer getGeneratorContainer(ExpressionNode en) {
    return generatorContainer;
  }
  /**
   * Holds the member index where the current scope's name lookup starts. appendLocalMember
   * advances it and exitBreakScope restores it from savedIndices.
   */
  int currentIndex;	// record each member
  public int [] savedIndices;
  
  /**
   * Holds one entry per created state, the label's line count, in state order, so entry k belongs
   * to state STATE_BASE+k.
   */
  public String[] lineStrings;
  
  /**
   * Queue of NumberNodes, each the literal of a generated "__state = ..." assignment whose target
   * is not yet known. setNumberValue and the fill methods take entries from a given index and
   * patch them.
   */
  public NumberNode [] numberNodes;
  public String [] strings;
  /**
   * Holds the "new ExMap(...)" expressions that appendExMapField turns into this FSM's static
   * exception map.
   */
  public ExpressionNode [] expressions;
  public String [] exceptionClasses;
  
  /**
   * createState puts this level on the next state it creates as "__breakLevel = level;", and every
   * state creation or finish resets it to -1.
   */
  private int pendingBreakLevel = -1; // If >= 0, this is the break level at which we are currently
  					  // being targetted by the break.
  public int breakDepth;
  /**
   * links[i] is the value of currentIndex when member i was added; findLocal follows these links
   * to skip members of scopes that have closed.
   */
  public int [] links;
  public SwitchNode stateSwitch;
  /**
   * Number the next created state will receive; createStateWithLevel takes it and adds one.
   */
  public int nextState = STATE_BASE;
  /**
   * States below this value are handled by stdrun in the superclass, so generated states start
   * here.
   */
  static final int STATE_BASE = 10;
  /**
   * Break assignments still waiting for a target; resolveBreaksWith moves the matching ones into
   * numberNodes.
   */
  public BreakInfo [] breaks;
  boolean hasPassedFlag = false;
  String exMapName;
  FsmClassNode outerFsm;
  int outerIndex;

  static int fsmCounter;
  /**
   * Drawn from a static counter at construction, so each instance made in one compiler run gets a
   * distinct id; it is passed to makeLocal.
   */
  int fsmId = FsmClassNode.fsmCounter++;
  
  /**
   * The fields take the constructor arguments in order. addBreakInfo passes the state counter as l
   * and the depth as p, so level holds the state number at the time of the break and position
   * holds its depth, and resolveBreaksWith tests them in that sense.
   */
  class BreakInfo {
    NumberNode node;
    int level;
    int position;
    BreakInfo(NumberNode n,int l,int p) {
      node = n;
      level = l;
      position = p;
    }
  }

  /**
   * Reports an error and returns this node itself instead of a copy.
   */
  public ParseTreeNode defCloneNode(NodeCloner root, boolean withSelection) {
    error("defCloneNode not implemented for FSM_ClassNode");
    return this;
  }

  /**
   * Grows the array by one through a full copy. The returned index of the new element equals the
   * old length, so an empty list returns 0.
   */
  public int addNumberNode(NumberNode node) {
    int len = (numberNodes == null)? 0 : numberNodes.length;
    NumberNode [] newa = new NumberNode[len+1];
    for (int i = 0; i < len; ++i) newa[i] = numberNodes[i];
    newa[len] = node;
    numberNodes = newa;
    return len;
  }

  /**
   * Shifts the elements from pos upward by one and returns the old length, not pos. pos must lie
   * between 0 and the length.
   */
  public int insertNumberNode(NumberNode node,int pos) {
    int len = (numberNodes == null)? 0 : numberNodes.length;
    NumberNode [] newa = new NumberNode[len+1];
    for (int i = 0; i < pos; ++i) newa[i] = numberNodes[i];
    newa[pos] = node;
    for (int i = pos; i < len; ++i) newa[i+1] = numberNodes[i];
    numberNodes = newa;
    return len;
  }

  /**
   * Returns null for a null array or a negative pos. Removing the last element sets the array back
   * to null, so numberNodeCount reads 0 again.
   */
  public NumberNode removeNumberNode(int pos) {
    if (numberNodes == null || pos < 0 || pos > numberNodes.length) return null;
    NumberNode node = numberNodes[pos];
    if (numberNodes.length == 1) {
      numberNodes = null;
      return node;
    }
    NumberNode [] newa = new NumberNode[numberNodes.length-1];
    for (int i = 0; i < pos; ++i) newa[i] = numberNodes[i];
    for (int i = pos+1; i < numberNodes.length; ++i) newa[i-1] = numberNodes[i];
    numberNodes = newa;
    return node;
  }

  /**
   * Compares with equals and returns the first match, or -1 when the list is empty.
   */
  public int findNumberNode(Object o) {
    if (numberNodes == null) return -1;
    for (int i = 0; i < ((numberNodes == null)? 0 : numberNodes.length); ++i)
      if (numberNodes[i].equals(o)) return i;
    return -1;
  }

  public int numberNodeCount() {
    if (numberNodes == null) return 0;
    return numberNodes.length;
  }

  /**
   * Copies into a fresh array with a cast to NumberNode, so an element of another type fails with
   * ClassCastException; null clears the list.
   */
  public void setNumberNodes(Object [] arr) {
    if (arr == null) {
      numberNodes = null;
      return;
    }
    numberNodes = new NumberNode[arr.length];
    for (int i = 0; i < ((arr == null)? 0 : arr.length); ++i) numberNodes[i] = (NumberNode)arr[i];
  }

  /**
   * Uses the same grow-by-copy scheme as addNumberNode, here for the strings list.
   */
  public int appendString(String s) {
    int len = (strings == null)? 0 : strings.length;
    String [] newa = new String[len+1];
    for (int i = 0; i < len; ++i) newa[i] = strings[i];
    newa[len] = s;
    strings = newa;
    return len;
  }

  public int insertString(String s,int pos) {
    int len = (strings == null)? 0 : strings.length;
    String [] newa = new String[len+1];
    for (int i = 0; i < pos; ++i) newa[i] = strings[i];
    newa[pos] = s;
    for (int i = pos; i < len; ++i) newa[i+1] = strings[i];
    strings = newa;
    return len;
  }

  public String removeString(int pos) {
    if (strings == null || pos < 0 || pos > strings.length) return null;
    String s = strings[pos];
    if (strings.length == 1) {
      strings = null;
      return s;
    }
    String [] newa = new String[strings.length-1];
    for (int i = 0; i < pos; ++i) newa[i] = strings[i];
    for (int i = pos+1; i < strings.length; ++i) newa[i-1] = strings[i];
    strings = newa;
    return s;
  }

  public int findString(Object o) {
    if (strings == null) return -1;
    for (int i = 0; i < ((strings == null)? 0 : strings.length); ++i)
      if (strings[i].equals(o)) return i;
    return -1;
  }

  public int stringCount() {
    if (strings == null) return 0;
    return strings.length;
  }

  public void setStrings(Object [] arr) {
    if (arr == null) {
      strings = null;
      return;
    }
    strings = new String[arr.length];
    for (int i = 0; i < ((arr == null)? 0 : arr.length); ++i) strings[i] = (String)arr[i];
  }

  /**
   * Uses the same grow-by-copy scheme for pending breaks; the index returned is the old length.
   */
  public int addBreak(BreakInfo br) {
    int len = (breaks == null)? 0 : breaks.length;
    BreakInfo [] newa = new BreakInfo[len+1];
    for (int i = 0; i < len; ++i) newa[i] = breaks[i];
    newa[len] = br;
    breaks = newa;
    return len;
  }

  public int insertBreak(BreakInfo br,int pos) {
    int len = (breaks == null)? 0 : breaks.length;
    BreakInfo [] newa = new BreakInfo[len+1];
    for (int i = 0; i < pos; ++i) newa[i] = breaks[i];
    newa[pos] = br;
    for (int i = pos; i < len; ++i) newa[i+1] = breaks[i];
    breaks = newa;
    return len;
  }

  public BreakInfo removeBreak(int pos) {
    if (breaks == null || pos < 0 || pos > breaks.length) return null;
    BreakInfo br = breaks[pos];
    if (breaks.length == 1) {
      breaks = null;
      return br;
    }
    BreakInfo [] newa = new BreakInfo[breaks.length-1];
    for (int i = 0; i < pos; ++i) newa[i] = breaks[i];
    for (int i = pos+1; i < breaks.length; ++i) newa[i-1] = breaks[i];
    breaks = newa;
    return br;
  }

  public int findBreak(Object o) {
    if (breaks == null) return -1;
    for (int i = 0; i < ((breaks == null)? 0 : breaks.length); ++i)
      if (breaks[i].equals(o)) return i;
    return -1;
  }

  public int breakCount() {
    if (breaks == null) return 0;
    return breaks.length;
  }

  public void setBreaks(Object [] arr) {
    if (arr == null) {
      breaks = null;
      return;
    }
    breaks = new BreakInfo[arr.length];
    for (int i = 0; i < ((arr == null)? 0 : arr.length); ++i) breaks[i] = (BreakInfo)arr[i];
  }
  
  /**
   * The statement must be an assignment whose right side is a NumberNode, as produced from
   * "__state = 0;". That literal joins the patch queue.
   */
  void recordNumber(StatementNode stmt) {
    addNumberNode((NumberNode)((AssignOpNode)stmt).value);
  }
  
  /**
   * Records the break at the current breakDepth.
   */
  void recordBreak(StatementNode stmt) {
    addBreakInfo(stmt,breakDepth);
  }
  
  /**
   * The literal is stored together with nextState, the number of the next state to be created, so
   * resolveBreaksWith can tell which breaks were recorded at or after a given state.
   */
  void addBreakInfo(StatementNode stmt,int lev) {
    NumberNode num = (NumberNode)((AssignOpNode)stmt).value;
    addBreak(new BreakInfo(num,nextState,lev));
  }
  
  /**
   * Removes the node at which, shifting later nodes down, and renames it, which changes the
   * literal printed in the generated code. Example: which 0 with state 14 turns the oldest queued
   * "__state = 0" into "__state = 14".
   */
  void setNumberValue(int which,int state) {
    NumberNode num = removeNumberNode(which);
    num.name = Integer.toString(state);
  }
  
  /**
   * Patches the literal to the state that will be created next, which is the code that directly
   * follows.
   */
  void setNumberValueToNext(int which) {
    setNumberValue(which,nextState);
  }

  // each call removes the node at 'from', so the index stays fixed
  void fillNumberValues(int from,int to,int state) {
    // Patches to-from nodes, all taken at index from. Example: with five queued,
    // fillNumberValues(1,3,12) removes index 1 twice, setting the 2nd and 3rd original entries to
    // 12.
    for (; from < to; to--) setNumberValue(from,state);
  } 

  /**
   * Patches every queued node from index from to the end of the queue.
   */
  void fillNumberValuesFrom(int from,int state) {
    while (from < numberNodeCount()) setNumberValue(from,state);
  }

  void fillFrom(int from) {
    fillNumberValuesFrom(from,nextState);
  }

  /**
   * Uses the same grow-by-copy scheme for the ExMap expressions that appendExMapField reads.
   */
  public int addExpression(ExpressionNode expr) {
    int len = (expressions == null)? 0 : expressions.length;
    ExpressionNode [] newa = new ExpressionNode[len+1];
    for (int i = 0; i < len; ++i) newa[i] = expressions[i];
    newa[len] = expr;
    expressions = newa;
    return len;
  }

  public int insertExpression(ExpressionNode expr,int pos) {
    int len = (expressions == null)? 0 : expressions.length;
    ExpressionNode [] newa = new ExpressionNode[len+1];
    for (int i = 0; i < pos; ++i) newa[i] = expressions[i];
    newa[pos] = expr;
    for (int i = pos; i < len; ++i) newa[i+1] = expressions[i];
    expressions = newa;
    return len;
  }

  public ExpressionNode removeExpression(int pos) {
    if (expressions == null || pos < 0 || pos > expressions.length) return null;
    ExpressionNode expr = expressions[pos];
    if (expressions.length == 1) {
      expressions = null;
      return expr;
    }
    ExpressionNode [] newa = new ExpressionNode[expressions.length-1];
    for (int i = 0; i < pos; ++i) newa[i] = expressions[i];
    for (int i = pos+1; i < expressions.length; ++i) newa[i-1] = expressions[i];
    expressions = newa;
    return expr;
  }

  public int findExpression(Object o) {
    if (expressions == null) return -1;
    for (int i = 0; i < ((expressions == null)? 0 : expressions.length); ++i)
      if (expressions[i].equals(o)) return i;
    return -1;
  }

  public int expressionCount() {
    if (expressions == null) return 0;
    return expressions.length;
  }

  public void setExpressions(Object [] arr) {
    if (arr == null) {
      expressions = null;
      return;
    }
    expressions = new ExpressionNode[arr.length];
    for (int i = 0; i < ((arr == null)? 0 : arr.length); ++i) expressions[i] = (ExpressionNode)arr[i];
  }

  public int appendExceptionClass(String s) {
    int len = (exceptionClasses == null)? 0 : exceptionClasses.length;
    String [] newa = new String[len+1];
    for (int i = 0; i < len; ++i) newa[i] = exceptionClasses[i];
    newa[len] = s;
    exceptionClasses = newa;
    return len;
  }

  public int insertExceptionClass(String s,int pos) {
    int len = (exceptionClasses == null)? 0 : exceptionClasses.length;
    String [] newa = new String[len+1];
    for (int i = 0; i < pos; ++i) newa[i] = exceptionClasses[i];
    newa[pos] = s;
    for (int i = pos; i < len; ++i) newa[i+1] = exceptionClasses[i];
    exceptionClasses = newa;
    return len;
  }

  public String removeExceptionClass(int pos) {
    if (exceptionClasses == null || pos < 0 || pos > exceptionClasses.length) return null;
    String s = exceptionClasses[pos];
    if (exceptionClasses.length == 1) {
      exceptionClasses = null;
      return s;
    }
    String [] newa = new String[exceptionClasses.length-1];
    for (int i = 0; i < pos; ++i) newa[i] = exceptionClasses[i];
    for (int i = pos+1; i < exceptionClasses.length; ++i) newa[i-1] = exceptionClasses[i];
    exceptionClasses = newa;
    return s;
  }

  public int findExceptionClass(Object object) {
    String[] a = this.exceptionClasses;
    if (a == null) {
      return -1;
    } else {
      int i = 0;
      int lim = a == null ? 0 : a.length;

      do {
        if (i >= lim) {
          return -1;
        }

        if (a[i].equals(object)) {
          return i;
        }
        ++i;
      } while (true);
    }
  }

  public int exceptionClassSize() {
    if (exceptionClasses == null) return 0;
    return exceptionClasses.length;
  }

  public void buildExceptionClass(Object [] arr) {
    if (arr == null) {
      exceptionClasses = null;
      return;
    }
    exceptionClasses = new String[arr.length];
    for (int i = 0; i < ((arr == null)? 0 : arr.length); ++i) exceptionClasses[i] = (String)arr[i];
  }
  
  /**
   * The catch type is resolved against this class, and its name is then looked up in, or appended
   * to, the list kept on the outermost type, so every FSM under that type shares one numbering.
   * The entry refers to the field __exClass_<index>, or to null when there is no catch parameter.
   * Each call appends one ExMap expression holding the start state, the end state and the handler
   * state.
   */
  void addExMapEntry(int start,int end,int handler,ParameterNode catchPar) {
    String cname = "null";
    if (catchPar != null) {
      TypeNode root = this;
      while (root.parent != null)
        root = (TypeNode)root.parent;
      catchPar.typeRef.resolve(this);
      int cno = root.findExceptionClass(catchPar.typeRef.typeName());
      if (cno < 0) {
        cno = root.appendExceptionClass(catchPar.typeRef.typeName());
      }
      cname = "__exClass_" + cno;
    }
    
    addExpression(mkExpression(
       "new ExMap("+start+","+end+","+handler+","+cname+");"));

  }
  
  /**
   * Covers the states from start up to the one last created and hands control to the next state to
   * be created. Example: start 12 with nextState 15 gives ExMap(12,14,15,null).
   */
  void addExMapNoHandler(int start) {
    addExMapEntry(start,nextState-1,nextState,null);
  }
  
  /**
   * The handler is the next state to be created, so this must be called just before that handler's
   * state is created.
   */
  void addExMapWithHandler(int start,int end,ParameterNode catchPar) {
    addExMapEntry(start,end,nextState,catchPar);
  }

  /**
   * The field goes on the outermost type. With no entries it has no init and so stays null.
   */
  void appendExMapField() {
    // Walks up the parent links to the outermost type.
    TypeNode root = this;
    while (root.parent != null)
      root = (TypeNode)root.parent;
    if (expressions == null) {
      root.appendMember(mkMember("private static ExMap [] "+exMapName+";"));
      return;
    }
    // When expressions exist, the queued ExMap expressions become an array initializer for the
    // static field.
    ArrayExpressionNode init = createFromArray(expressions);
    root.appendMember(mkMemberInit(
	"private static ExMap [] "+exMapName+" = #0# ;",
	init));
  }

  /**
   * Uses the same grow-by-copy scheme for per-state line entries; createStateWithLevel is the
   * caller that keeps the entries in state order.
   */
  public int addLineString(String s) {
    int len = (lineStrings == null)? 0 : lineStrings.length;
    String [] newa = new String[len+1];
    for (int i = 0; i < len; ++i) newa[i] = lineStrings[i];
    newa[len] = s;
    lineStrings = newa;
    return len;
  }

  public int insertLineString(String s,int pos) {
    int len = (lineStrings == null)? 0 : lineStrings.length;
    String [] newa = new String[len+1];
    for (int i = 0; i < pos; ++i) newa[i] = lineStrings[i];
    newa[pos] = s;
    for (int i = pos; i < len; ++i) newa[i+1] = lineStrings[i];
    lineStrings = newa;
    return len;
  }

  public String removeLineString(int pos) {
    if (lineStrings == null || pos < 0 || pos > lineStrings.length) return null;
    String s = lineStrings[pos];
    if (lineStrings.length == 1) {
      lineStrings = null;
      return s;
    }
    String [] newa = new String[lineStrings.length-1];
    for (int i = 0; i < pos; ++i) newa[i] = lineStrings[i];
    for (int i = pos+1; i < lineStrings.length; ++i) newa[i-1] = lineStrings[i];
    lineStrings = newa;
    return s;
  }

  public int findLineString(Object o) {
    if (lineStrings == null) return -1;
    for (int i = 0; i < ((lineStrings == null)? 0 : lineStrings.length); ++i)
      if (lineStrings[i].equals(o)) return i;
    return -1;
  }

  public int lineStringCount() {
    if (lineStrings == null) return 0;
    return lineStrings.length;
  }

  public void setLineStrings(Object [] arr) {
    if (arr == null) {
      lineStrings = null;
      return;
    }
    lineStrings = new String[arr.length];
    for (int i = 0; i < ((arr == null)? 0 : arr.length); ++i) lineStrings[i] = (String)arr[i];
  }
  
  /**
   * Builds the __tt__ table on the outermost type: the quoted source name, then fsmName, then one
   * entry per line string. State STATE_BASE+k therefore sits in slot k+2, which matches the
   * arithmetic in stateInfo. It must run after the last state is created.
   */
  void appendSourceTable() {
    TypeNode root = this;
    while (root.parent != null)
      root = (TypeNode)root.parent;
    
    StringBuffer sb = new StringBuffer();
    
    sb.append("private static String [] __tt__");
    sb.append(fsmName);
    sb.append(" = { \"");
    sb.append(sourceFile.sourceNameQuoted());
    sb.append("\", \"");
    sb.append(fsmName);
    sb.append('\"');
    if (lineStrings != null) {
      for (int i = 0; i < ((lineStrings == null) ? 0 : lineStrings.length); i++) {
        sb.append(", \"");
        sb.append(lineStrings[i]);
        sb.append('\"');
      }
    }
    sb.append("};");
    root.appendMember(mkMember(sb.toString()));

  }
  
  /**
   * Applies any level left by enterBreakScope to this state.
   */
  public CaseNode createState(ParseTreeNode n) {
    return createStateWithLevel(n,pendingBreakLevel);
  }
  
  /**
   * Takes nextState and increments it; a null node falls back to this class. Example: with
   * nextState 10, the result is case 10 and nextState becomes 11. The break-level assignment is
   * added first, so it runs on entry before the state's own statements. The line entry keeps
   * lineStrings parallel with the state numbers.
   */
  public CaseNode createStateWithLevel(ParseTreeNode n,int level) {
    if (n == null) n = this;
    CaseNode label = n.createFromInt(nextState++);
    label.traceCase = true;
    if (level >= 0) {
      StatementNode stmt = mkStatement("__breakLevel = "+level+";");
      label.addStatement(stmt);
    }
    pendingBreakLevel = -1;
    label.setScope(this,currentIndex);
    addLineString(String.valueOf(label.lineCount));
    return label;
  }
  
  /**
   * Adds the case to the switch. If last is given, its literal is queued so that a later fill
   * points this state's exit at its successor.
   */
  public void finishState(CaseNode label,StatementNode last) {
    pendingBreakLevel = -1;
    stateSwitch.addCase(label);
    if (last != null) recordNumber(last);
    label.propagateRoot(sourceFile,stateSwitch);
  }
  
  /**
   * Inserts into the case most recently added to the switch and passes the suspend flag on.
   */
  void addCaseStatement(StatementNode stmt,boolean suspend) {
    stateSwitch.lastCase().insertStatement(stmt,suspend);
  }

  /**
   * Undoes the counter and the line entry of the last created state; lineStrings must hold at
   * least one entry.
   */
  public void popState() {
    --nextState;
    removeLineString(lineStrings.length-1);
  }
  
  /**
   * The exit assignment is queued as a break at depth 0 with this state's own number, so it is
   * resolved only by a resolveBreaks call that matches it, such as resolveBreaks(0,0) in
   * finishBody. The state also sets __breakLevel to 0. When last is given, it only supplies the
   * case's position.
   */
  void addEntryState(StatementNode last) {
    StatementNode assign = mkStatement("__state = 0;");
    addBreakInfo(assign,0);
    CaseNode label = createStateWithLevel(
    		(last == null)? this : last,0);
    label.addStatement(assign);
    label.addStatement(mkStatement("break;"));
    finishState(label,null);
  }
    
  
  /**
   * The exit assignment comes before the statement, so a statement that sets __state itself
   * overrides it. Throw and return end the case on their own, and a break after them would be
   * unreachable code, which Java rejects.
   */
  void addStatementState(StatementNode stmt) {
    CaseNode label = createState((stmt == null)? this : stmt);
    StatementNode assign = mkStatement("__state = 0;");
    label.addStatement(assign);
    if (stmt != null) label.addStatement(stmt);
    if (!(stmt instanceof ThrowNode) && !(stmt instanceof ReturnNode))
      label.addStatement(mkStatement("break;"));
    finishState(label,assign);
  }
  
  /**
   * Creates a state with no break level. A true condition falls to the queued target and a false
   * one throws planfailed.
   */
  public void addConditionState(ExpressionNode cond) {
    CaseNode lab = createStateWithLevel((cond == null) ? this : cond,-1);
    addIfCondition(lab,cond,true,true);
  }

  /**
   * Creates a state for cond and hands it to addIfCondition with the same flags.
   */
  void addBooleanCondition(ExpressionNode cond,boolean positive,boolean failure) {    
    CaseNode label = createState((cond == null)? this : cond);
    addIfCondition(label,cond,positive,failure);    
  }
  
  /**
   * cond must be non-null, since genIndex is called on it. The cursor comes from generator index n
   * in the shared container, and finished() runs in the finally block even when next() throws. The
   * boolean __b then drives the same if logic as a plain condition.
   */
  void addCursorCondition(ExpressionNode cond,boolean positive,boolean failure) {
    CaseNode label = createState((cond == null)? this : cond);
    int n = cond.genIndex(generatorContainer,true);
    label.addStatement(
    		mkStatement("boolean __b;"));
    label.addStatement(
    		mkStatement("Cursor __c = null;"));
    label.addStatement(
    		mkStatement("try {\n"+
    			    "  __c = genCursor("+n+");\n"+
    			    "  __b = __c.next();\n"+
    			    "} finally {\n"+
    			    "  if (__c != null) __c.finished();\n"+
    			    "}\n"));
    addIfCondition(label,mkExpression("__b"),positive,failure);
  }
  
  /**
   * A reversed condition flips positive. With failure set, the losing branch throws planfailed.
   * Without it, one branch jumps to nextState, which is the state right after this label because
   * createState has already incremented it. The recorded statement is always the "__state = 0"
   * branch. Example: a label at 12 with positive true and failure false gives "if (c) __state =
   * 13; else __state = 0;", and the 0 is patched later.
   */
  void addIfCondition(CaseNode label,ExpressionNode cond,boolean positive,boolean failure) {
    if (cond.isReversed()) positive = !positive;
    String ifstmt;
    if (failure) {
	if (positive) ifstmt = "if ( #0# ) __state = 0; else throw planfailed;";
	else ifstmt = "if ( #0# ) throw planfailed; else __state = 0;";
    } else {
    	if (positive) ifstmt = "if ( #0# ) __state = "+nextState+"; else __state = 0;";
        else ifstmt = "if ( #0# ) __state = 0; else __state = "+nextState+";";
    }
    IfNode ifn = (IfNode)mkStatementExpr(ifstmt,cond);
    StatementNode nextStatement = (failure == positive)? ifn.thenStatement : ifn.elseStatement;
    label.addStatement(ifn);
    label.addStatement(mkStatement("break;"));
    finishState(label,nextStatement);
  }

  /**
   * With cleanup set, both outcomes first target the fixed state 4, which is below STATE_BASE and
   * so handled by stdrun. The state is negated before returning SUBTASK. Only one of the pass and
   * error assignments is recorded for later patching.
   */
  void addSubtaskCondition(ExpressionNode cond,boolean success,boolean cleanup) {
    CaseNode label = createState(cond);
    // With cleanup set, both targets are the fixed state 4; otherwise they are the state created
    // next.
    int next = (cleanup) ? 4 : nextState;
    if (cond.isReversed()) success = !success;
    label.addStatement(cond.mkStatementExpr(
	"__task.push( #0# );",
	cond));
    StatementNode pass = cond.mkStatement("__subtask_pass = "+next+";");
    StatementNode error = cond.mkStatement("__subtask_fail = "+next+";");
    label.addStatement(cond.mkStatement("__state = -__state;"));
    label.addStatement(pass);
    label.addStatement(error);
    label.addStatement(cond.mkStatement("return SUBTASK;"));
    // The recorded literal is pass when success equals cleanup, and error otherwise. Example:
    // cleanup false, success true and nextState 13 give __subtask_pass = 13 fixed, while
    // __subtask_fail stays queued for patching.
    finishState(label,(success == cleanup)? pass : error);
  }

  void addCondition(ExpressionNode cond,boolean failure) {
    dispatchCondition(cond,failure,false);
  }
  
  /**
   * A null condition adds no state. Untyped conditions are processed first so the type tests below
   * work. The failure argument goes on as the second, positive or success, flag of the add
   * methods, and cleanup as their third flag. A condition of any other type reports an error and
   * creates no state.
   */
  void dispatchCondition(ExpressionNode cond,boolean failure,boolean cleanup) {
    if (cond == null) return;
    if (cond.type == null) cond.processCondition(generatorContainer,failure);
    if (cond.isBoolean()) addBooleanCondition(cond,failure,cleanup);    
    else if (cond.isCursor()) addCursorCondition(cond,failure,cleanup);
    else if (cond.isFSM()) addSubtaskCondition(cond,failure,cleanup);
    else cond.error("Illegal type for condition");
  }
  
  /**
   * Grows the links list, which stays parallel to the members list.
   */
  public int pushLink(int index) {
    int len = (links == null)? 0 : links.length;
    int [] newl = new int[len+1];
    for (int i = 0; i < len; ++i) newl[i] = links[i];
    newl[len] = index;
    links = newl;
    return len;
  }

  public int insertLink(int index,int pos) {
    int len = (links == null)? 0 : links.length;
    int [] newl = new int[len+1];
    for (int i = 0; i < pos; ++i) newl[i] = links[i];
    newl[pos] = index;
    for (int i = pos; i < len; ++i) newl[i+1] = links[i];
    links = newl;
    return len;
  }

  public int removeLink(int pos) {
    if (links == null || pos < 0 || pos > links.length) return 0;
    int val = links[pos];
    if (links.length == 1) {
      links = null;
      return val;
    }
    int [] newl = new int[links.length-1];
    for (int i = 0; i < pos; ++i) newl[i] = links[i];
    for (int i = pos+1; i < links.length; ++i) newl[i-1] = links[i];
    links = newl;
    return val;
  }

  public int findLink(int index) {
    if (links == null) return -1;
    for (int i = 0; i < ((links == null)? 0 : links.length); ++i)
      if (links[i] == index) return i;
    return -1;
  }

  public int linkCount() {
    if (links == null) return 0;
    return links.length;
  }

  public void setLinks(int [] arr) {
    if (arr == null) {
      links = null;
      return;
    }
    links = new int[arr.length];
    for (int i = 0; i < ((arr == null)? 0 : arr.length); ++i) links[i] = arr[i];
  }

  /**
   * Pushes onto savedIndices, which enterBreakScope and exitBreakScope use as a stack of
   * currentIndex values.
   */
  public int pushSaved(int index) {
    int len = (savedIndices == null)? 0 : savedIndices.length;
    int [] newl = new int[len+1];
    for (int i = 0; i < len; ++i) newl[i] = savedIndices[i];
    newl[len] = index;
    savedIndices = newl;
    return len;
  }

  public int insertSaved(int index,int pos) {
    int len = (savedIndices == null)? 0 : savedIndices.length;
    int [] newl = new int[len+1];
    for (int i = 0; i < pos; ++i) newl[i] = savedIndices[i];
    newl[pos] = index;
    for (int i = pos; i < len; ++i) newl[i+1] = savedIndices[i];
    savedIndices = newl;
    return len;
  }

  /**
   * Returns 0 when there is nothing to pop.
   */
  public int popSaved(int pos) {
    if (savedIndices == null || pos < 0 || pos > savedIndices.length) return 0;
    int val = savedIndices[pos];
    if (savedIndices.length == 1) {
      savedIndices = null;
      return val;
    }
    int [] newl = new int[savedIndices.length-1];
    for (int i = 0; i < pos; ++i) newl[i] = savedIndices[i];
    for (int i = pos+1; i < savedIndices.length; ++i) newl[i-1] = savedIndices[i];
    savedIndices = newl;
    return val;
  }

  public int findSaved(int index) {
    if (savedIndices == null) return -1;
    for (int i = 0; i < ((savedIndices == null)? 0 : savedIndices.length); ++i)
      if (savedIndices[i] == index) return i;
    return -1;
  }

  public int savedCount() {
    if (savedIndices == null) return 0;
    return savedIndices.length;
  }

  public void setSavedIndices(int [] arr) {
    if (arr == null) {
      savedIndices = null;
      return;
    }
    savedIndices = new int[arr.length];
    for (int i = 0; i < ((arr == null)? 0 : arr.length); ++i) savedIndices[i] = arr[i];
  }

  void appendLocalMember(MemberNode mem) {
    // makeLocal receives the member's index and this FSM's id.
    mem.makeLocal(memberSize(),fsmId);
    appendMember(mem);
    // link every newly added member back to the current scope start
    for (int i = linkCount(); i < memberSize(); i++) {
      pushLink(currentIndex);
      currentIndex = i+1;
    }
    mem.propagateRoot(sourceFile,this);
  }

  /**
   * index is an exclusive bound. Example: members 0 and 1 are added, a scope is entered, member 2
   * is added and the scope is exited, so currentIndex goes back to 2 and member 3 is added; links
   * are {0,1,2,2}. findLocal(4,n) checks 3, jumps to links[3]=2, checks 1 and then 0, and skips
   * member 2.
   */
  ParseTreeNode findLocal(int index,String name) {
    // walk backwards through the members, following the scope links
    for (; index-- > 0; index = links[index]) {
      if (members[index].defName != null && members[index].defName.equals(name))
        return members[index];
    }
    return null;
  }

  /**
   * In a nested FSM, the locals of the enclosing FSM that are visible at outerIndex are searched
   * first, then the normal member lookup runs.
   */
  ParseTreeNode memberNamed(String name) {
    if (outerFsm != null) {
      ParseTreeNode node = outerFsm.findLocal(outerIndex,name);
      if (node != null) return node;
    }
    return super.memberNamed(name);
  }
  
  boolean resolveBreaks(int dest,int skip) {
    return resolveBreaksWith(dest,skip,true);
  }

  /**
   * A break matches when its state number is at least skip and its depth is at least dest. Without
   * atEnd, its depth must also equal dest+1. Matches go to the end of numberNodes, where the
   * caller's fills patch them. The i-- after removal keeps the element that shifted into slot i
   * from being skipped.
   */
  boolean resolveBreaksWith(int dest,int skip,boolean atEnd) {
    boolean res = false;
    for (int i = 0; i < breakCount(); ++i) {
      BreakInfo br = breaks[i];
      if (br.level >= skip && br.position >= dest && (atEnd || br.position == dest+1)) {
	addNumberNode(br.node);
	removeBreak(i--);
	res = true;
      }
    }
    return res;
  }
  
  /**
   * Creates one field per depth, only on first use. The new state copies the runtime __breakLevel
   * into that field, and its exit literal is queued. Returns the field name.
   */
  String saveBreakLevel(ParseTreeNode node) {
    String varname = "__saveBreak_"+breakDepth;
    if (findMember(varname) == -1)
    appendMember(mkMember("private int " + varname + ";"));
  
    CaseNode label = createStateWithLevel(node,-1);
    label.addStatement(
	mkStatement(varname+" = __breakLevel;"));
     StatementNode assign = mkStatement("__state = 0;");
     label.addStatement(assign);
     label.addStatement(mkStatement("break;"));
    finishState(label,assign);
    return varname;
  }
  
  /**
   * With update set, the saved level is put back only when __breakLevel is at least breakDepth;
   * the state then ends through addPendingThrow.
   */
  void restoreBreakLevel(ParseTreeNode node,boolean update) {
    CaseNode label = createStateWithLevel(node,-1);
    if (update) {
      label.addStatement(
	  mkStatement("if (__breakLevel >= "+breakDepth+")\n" +
	  	"__breakLevel = __saveBreak_"+breakDepth+";"));
    }
    addPendingThrow(label);
  }
  
  /**
   * The first exit literal is queued normally. Inside a break scope, a runtime level below
   * breakDepth overrides it with a second target, which is queued as a break two depths out.
   * __pending then moves into __tothrow, which the run loop throws at the top of its next pass; if
   * it is null, the jump stands.
   */
  void addPendingThrow(CaseNode label) {
    StatementNode assign = mkStatement("__state = 0;");
    label.addStatement(assign);
    if (breakDepth > 0) {
        StatementNode ifstmt = mkStatement("if (__breakLevel < "+breakDepth+") __state = 0;");
        addBreakInfo(((IfNode)ifstmt).thenStatement, breakDepth-2);
        label.addStatement(ifstmt);
    }
    label.addStatement(
	mkStatement("__tothrow = __pending;"));
    label.addStatement(mkStatement("break;"));
    finishState(label,assign);
  }
  
  /**
   * Example: at depth 0, it saves currentIndex, makes the next created state set "__breakLevel =
   * 0", raises the depth to 2 and returns 0.
   */
  public int enterBreakScope() {
    int curLink = currentIndex;
    pushSaved(curLink);
    pendingBreakLevel = breakDepth;
    breakDepth += 2;
    return pendingBreakLevel;
  }
  
  public void exitBreakScope(ParseTreeNode n,int curLink, int curNode, int curStatement) {
    // Restoring currentIndex hides the members declared inside the scope from later findLocal
    // calls. Breaks at depth breakDepth+1 that were recorded at or after state curStatement are
    // then moved to the patch queue.
    currentIndex = popSaved(savedCount()-1);
    breakDepth -= 2;
    resolveBreaksWith(breakDepth,curStatement,false);
  }

  /**
   * Resets the scope start and the depth; each statement calls back into this class to create its
   * states.
   */
  public void compileBody(BlockNode st) {
    currentIndex = 0;
    breakDepth= 0;
    st.propagateRoot(sourceFile,this);
    st.processStatement(this);
  }

  /**
   * Everything still queued, including all remaining breaks, is patched to nextState, which is the
   * final state created right after. Example: if the last state is 17, every literal becomes 18
   * and case 18 is the final one. That state passes when __pending is null and otherwise hands it
   * to __tothrow. The tables come last because appendSourceTable reads lineStrings.
   */
  public void finishBody() {
    breakDepth = 0;
    resolveBreaks(0,0);
    fillFrom(0);
    CaseNode label = createStateWithLevel(this,-1);
    label.addStatement(
	mkStatement("if (__pending==null) __state = PASSED_STATE;"));
    label.addStatement(mkStatement("__tothrow = __pending;"));
    label.addStatement(mkStatement("break;"));
    finishState(label,null);

    if (hasPassedFlag)
      appendMember(mkMember("private boolean __passed;"));
    appendMember(mkMember("private int __breakLevel = 0;"));
    appendExMapField();
    appendSourceTable();
    propagateRoot();
  }
    
  /**
   * Pass 1 adds documentation, pass 3 adds enter and the variable tables, and pass 4 adds the
   * exception fields; super.compile always runs afterward.
   */
  protected void compile(int pass) {
    switch (pass) {
    case 1:
      if ((lastComment != null) && (lastComment.length() > 0))
        appendMethod(mkMethod("public String getDocumentation() { return " + 
            ParseTreeNode.quote(lastComment) + "; }"));
      break;

    case 3:
      NameNode nm = ownerType.sourceFile.packageName;
      String nmprefix = (nm == null)? "" : nm+".";
      // The trace name is the package name, if there is one, followed by the owner type and the
      // method name.
      String printName = nmprefix + ownerType.name + "." + fsmName;
      MethodNode enter = mkMethod(
	      "public void enter() {\n"+
	      "__trace = agent.trace(\""+printName+"\");\n"+
	      "}");
      appendMethod(enter);
      enter.propagateRoot(sourceFile,this);
      
      // Counts the parameters plus the members whose defName does not start with "__", which
      // excludes generated fields. The tables below are built only when this count is positive.
      int n = (parameters==null)? 0 : parameters.length;
      for (int i = 0; i < ((members == null) ? 0 : members.length); i++) {
	MemberNode mem = members[i];
	if (mem.defName != null && !mem.defName.startsWith("__")) ++n;
      }
    
      if (n > 0) {
	  TypeNode root = this;
	  while (root.parent != null)
	    root = (TypeNode)root.parent;
	
	  // Three parallel arrays are built with parameters first and then members in the same order,
	  // and Java accepts the trailing comma in an initializer. Example: parameters a and b with a
	  // local x give {"a","b","x",}.
	  StringBuffer sb = new StringBuffer();
	  sb.append("private final static String[] __fsmVariableNames_");
	  sb.append(fsmName);
	  sb.append(" = {");
	  for (int i = 0; i < ((parameters==null)? 0 : parameters.length); ++i) {
	    ParameterNode p = parameters[i];
	    sb.append("\"" + p.name + "\",");
	  }
	  for (int i = 0; i < ((members == null) ? 0 : members.length); i++) {
	    MemberNode mem = members[i];
	    if (mem.defName != null && !mem.defName.startsWith("__")) {
	      sb.append("\""+mem.defName+"\",");
	    }
	  }
	  sb.append("};");
	  root.appendMember(mkMember(sb.toString()));

	  sb.setLength(0);
	  sb.append("private final static String[] __fsmTypes_");
	  sb.append(fsmName);
	  sb.append(" = {");
	  for (int i = 0; i < ((parameters==null)? 0 : parameters.length); ++i) {
	    ParameterNode p = parameters[i];
	    sb.append("\"" + p.typeRef.asShortString() + "\",");
	  }
	  for (int i = 0; i < ((members == null) ? 0 : members.length); i++) {
	    MemberNode mem = members[i];
	    if (mem.defName != null && !mem.defName.startsWith("__")) {
	      sb.append("\""+mem.type.asShortString()+"\",");
	    }
	  }
	  sb.append("};");
	  root.appendMember(mkMember(sb.toString()));

	  sb.setLength(0);
	  sb.append("private final static String[] __fsmLocalNames_");
	  sb.append(fsmName);
	  sb.append(" = {");
	  for (int i = 0; i < ((parameters==null)? 0 : parameters.length); ++i) {
	    ParameterNode p = parameters[i];
	    sb.append("\"" + p.name + "\",");
	  }
	  for (int i = 0; i < ((members == null) ? 0 : members.length); i++) {
	    MemberNode mem = members[i];
	    if (mem.defName != null && !mem.defName.startsWith("__")) {
	      // Uses the member's name here where the first table uses defName.
	      sb.append("\""+mem.name+"\",");
	    }
	  }
	  sb.append("};");
	  root.appendMember(mkMember(sb.toString()));
    
	  sb.setLength(0);
	  // Case numbers follow the same order as the tables, so case i returns the boxed value of the
	  // variable in slot i; any other index throws IndexOutOfBoundsException.
	  sb.append("public Object getVariable(int n) {\n");
	  sb.append("    switch(n) {\n");
	  int m = 0;
	  for (int i = 0; i < ((parameters==null)? 0 : parameters.length); ++i) {
	    ParameterNode p = parameters[i];
	    sb.append("        case "+(m++)+": return aos.util.ToObject.box("+
		      p.name+");\n");
	  }
	  for (int i = 0; i < ((members == null) ? 0 : members.length); i++) {
	    MemberNode mem = members[i];
	    if (mem.defName != null && !mem.defName.startsWith("__")) {
	      sb.append("        case "+(m++)+": return aos.util.ToObject.box("+
		      mem.name+");\n");
	    }
	  }
	  sb.append("    default: \n");
	  sb.append("      throw new IndexOutOfBoundsException(\n");
	  sb.append("        \"Reasoning Method \" + methodName()\n");
	  sb.append("        + \" does not have variable number \" + n);\n");
	  sb.append("    }\n");
	  sb.append("}\n");
	  MethodNode get = mkMethod(sb.toString());
	  appendMethod(get);
	  get.propagateRoot(sourceFile,this);
	  
	  MethodNode namesGet = mkMethod(
		"public String[] variableNames() {\n" +
		"return __fsmVariableNames_"+fsmName+";\n"+
		"}");
	  appendMethod(namesGet);
	  namesGet.propagateRoot(sourceFile,this);
	  
	  MethodNode typesGet = mkMethod(
	  	"public String[] variableTypes() {\n"+
	  	"return __fsmTypes_"+fsmName+";\n"+
	  	"}");
	  appendMethod(typesGet);
	  typesGet.propagateRoot(sourceFile,this);
	  
	  MethodNode localNamesGet = mkMethod(
	      	"public String[] variableLocalNames() {\n"+
	      	"return __fsmLocalNames_"+fsmName+";\n"+
	      	"}");
	  appendMethod(localNamesGet);
	  localNamesGet.propagateRoot(sourceFile,this);
      }
      break;

    case 4:
      addExceptionFields();
      break;
    default: break;      
    }
    super.compile(pass);
  }
}
