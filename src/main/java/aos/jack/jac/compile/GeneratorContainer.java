package aos.jack.jac.compile;

/**
 * Holds the generator switch statements of a type node: one each for
 * objects, cursors, FSMs and boolean tests.  Expressions are added as
 * cases of these switches and referred to by their index; equal
 * statements share one case.
 */


public class GeneratorContainer
{
	/**
	 * Switch order is fixed by the constructor: 0 objects, 1 cursors, 2 FSMs, 3 boolean tests.
	 */
	public SwitchNode[] generators;

	public TypeNode owner;

	public ClassNode ownerClass;

	/**
	 * Returns the index of the new switch; with 3 switches present it returns 3.
	 */
	public int appendGen(SwitchNode statement)
	{
		int count = (generators == null ? 0 : generators.length);
		SwitchNode[] s = new SwitchNode[count+1];
		for (int i=0; i<count; i++)
			s[i] = generators[i];
		s[count] = statement;
		generators = s;
		return count;
	}

	/**
	 * ix must lie in 0..count; switches from ix onward move up one place, and the old length is
	 * returned, e.g. 4 after inserting at 1 into 4 switches.
	 */
	public int insertGen(SwitchNode statement, int ix)
	{
		int count = (generators == null ? 0 : generators.length);
		SwitchNode[] s = new SwitchNode[count+1];
		for (int i=0; i<ix; i++)
			s[i] = generators[i];
		s[ix] = statement;
		for (int i=ix; i<count; i++)
			s[i+1] = generators[i];
		generators = s;
		return count;
	}

	/**
	 * An index out of range leaves the array unchanged; removing the only switch leaves generators
	 * null, not empty.
	 */
	public SwitchNode removeGen(int index)
	{
		if (generators == null || index < 0 || index >= generators.length)
			return(null);
		SwitchNode r = generators[index];
		if (generators.length == 1)
		{ generators=null; return(r); }
		SwitchNode[] nGen = new SwitchNode[generators.length-1];
		for (int i=0; i<index; i++)
			nGen[i] = generators[i];
		for (int i=index+1; i<generators.length; i++)
			nGen[i-1] = generators[i];
		generators = nGen;
		return(r);
	}

	/**
	 * Matches with equals; -1 when nothing matches or there are no switches.
	 */
	public int findGen(Object switchThing)
	{
		if (generators == null) return(-1);
		int i=0;
		for (; i<(generators == null ? 0 : generators.length); i++)
			if (generators[i].equals(switchThing))
				return(i);
		return(-1);
	}

	public int genSize()
	{ if (generators == null) return(0); return(generators.length); }

	/**
	 * A null array clears the switches; every element must be a SwitchNode or the cast fails.
	 */
	public void buildGen(Object[] switchThings)
	{
		if (switchThings==null)
		{ generators = null; return; }
		generators = new SwitchNode[switchThings.length];
		for (int i=0; i<(switchThings == null ? 0 : switchThings.length); i++)
			generators[i] = (SwitchNode)switchThings[i];
	}

	
	/**
	 * Shared by all containers, so inner class names stay distinct: inner0, inner1 and so on.
	 */
	static int innerCount;
		
	public GeneratorContainer(TypeNode owner)
	{
		this.owner = owner;
		if (owner instanceof ClassNode)
			ownerClass = (ClassNode) owner;
		
    // Each method starts with an empty switch; cases are added later, and an index with no case
    // falls through to the error call.
    Object[] entries = (Object[]) owner.translate("{\n"+
      "public java.lang.Object genObject(int __index)\n"+
      "{\n"+
      "  switch (__index) { }\n"+
      "  aos.jack.jak.core.Jak.error(\"illegal Object Construction\");\n"+
      "  return null;\n"+
      "}\n"+
      "public aos.jack.jak.cursor.Cursor genCursor(int __index)\n"+
      "  throws Exception\n"+
      "{\n"+
      "  switch (__index) { }"+
      "  aos.jack.jak.core.Jak.error"+
      "(\"illegal Cursor Construction\");\n"+
      "  return null;\n"+
      "}\n"+
      "public aos.jack.jak.fsm.FSM genFSM(int __index)\n"+
      "  throws Exception\n"+
      "{\n"+
      "  switch (__index) { }\n"+
      "  aos.jack.jak.core.Jak.error(\"illegal FSM Construction\");\n"+
      "  return null;\n"+
      "}\n"+
      "public boolean testCondition(int __index)\n"+
      "  throws Exception\n"+
      "{\n"+
      "  switch (__index) { }\n"+
      "  Jak.error(\"illegal test Construction\");\n"+
      "  return false;\n"+
      "}\n"+
      "}", "FieldDeclarations");

    // The switch must be the first statement of each method body.
    appendGen((SwitchNode)((MethodNode) entries[0]).body.statements[0]);
    appendGen((SwitchNode)((MethodNode) entries[1]).body.statements[0]);
    appendGen((SwitchNode)((MethodNode) entries[2]).body.statements[0]);
    appendGen((SwitchNode)((MethodNode) entries[3]).body.statements[0]);

    // The methods are added to the owner so the generated class contains them.
    owner.appendMethod((MethodNode) entries[0]);
    owner.appendMethod((MethodNode) entries[1]);
    owner.appendMethod((MethodNode) entries[2]);
    owner.appendMethod((MethodNode) entries[3]);
	}


	private boolean sameStatement(StatementNode a, StatementNode b)
	{ return a.equals(b); }


	/**
	 * create a new statement if necessary, and return the index
	 */

	private int findOrAddEntry(int iSwitch, StatementNode s)
	{
		SwitchNode sw = generators[iSwitch];
		int top = (sw.cases == null ? 0 : sw.cases.length);

		int i, at = 0;
		// Each case holds one statement; an equal statement reuses its case and index.
		for (i=0; i<top; i++)
			if (sameStatement(sw.cases[i].body.statements[0], s))
				return(i);

		// After the loop i equals top, so the new case label equals its position.
		CaseNode ne = sw.createFromInt(i);
		sw.addCase(ne);
		ne.addStatement(s);
		// Binding is only possible when the owner is a class.
		if (ownerClass!=null)
			ne.propagateRoot(ownerClass.sourceFile, sw);

		return i;
	}


	/**
	 * <b>Add an object to the class generators</b>.<br>
	 * <small>
	 * Add an obejct to the class generators  and return the index of the object
	 * </small>
	 * @return index
	 */

	public int addGenObject(ExpressionNode f)
	{ return findOrAddEntry(0, owner.mkStatementExpr("return (#0#) ;", f)); }


	/**
	 * and a cursor
	 */

	public int addGenCursor(ExpressionNode f, boolean negate)
	{
		if (negate)
			return findOrAddEntry(1, owner.mkStatementExpr("return (#0#) ;", f));
		else
			return findOrAddEntry(1, owner.mkStatementExpr("return ( #0# ).negate() ;", f));

	}

	/**
	 * <b>Add an Finite State Machine to the class generators</b>.<br>
	 * <small>
	 * Add an Finite State Machine to the class generators and return the index of the FSM
	 * </small>
	 * @return index
	 */

	public int addGenFSM(ExpressionNode f)
	{ return findOrAddEntry(2, owner.mkStatementExpr("return (#0#) ;", f)); }


	/**
	 * and a boolean test
	 */

	public int addGenTest(ExpressionNode f, boolean negate)
	{
		if (negate)
			return findOrAddEntry(3, owner.mkStatementExpr("return (#0#) ;", f));
		else
			return findOrAddEntry(3, owner.mkStatementExpr("return !(#0#) ;", f));
	}



	/**
	* Returns the generator index for a boolean or cursor operand, or -1.
	**/

	public int genOperandIx(ExpressionNode operand, boolean negate)
	{
		if (operand.isBoolean())
			return addGenTest(operand, negate);
		else if (operand.isCursor())
			return operand.genIndex(this, negate);
		else
			return -1;
	}


	/**
	* Returns the generator index and kind of an operand as argument text,
	* or null if the operand is neither boolean nor cursor.
	**/

	public String genOperand(ExpressionNode operand, boolean negate)
	{
		// The index is passed as a short, so it must fit that range; e.g. cursor index 7 gives ",
		// (short)7,true".
		if (operand.isBoolean())
			return ", (short)"+addGenTest(operand, negate)+",false";
		else if (operand.isCursor())
			return ", (short)"+operand.genIndex(this, negate)+",true";
		else
			return null;
	}


	/**
	 * <b>addGenInner</b><br>
	 * adds an inner FSM class for the plan of a statement
	 * @return the generator index of the inner FSM
	 */

	public int addGenInner(TypeNode op, StatementNode node)
	{
		BlockNode p = owner.createLicFromStatement(node);
			return createInnerFSM(op, p);
	}


	/**
	 * createInnerFSM
	 * 
	 * creates an inner FSM class for the plan and returns its generator index
	 */

	public int createInnerFSM(TypeNode op, BlockNode explain)
	{
		String opName = op.name;
		// For name inner0 the generator expression below is "new __inner0FSM()".
		String name = "inner" + innerCount++;

		FsmClassNode newClass = owner.createFromSignature(op, name, null);

		// add getPlan method to the inner class
		newClass.appendMethod(owner.mkMethod("public aos.jack.jak.plan.Plan getPlan() { return " + opName + ".this; }"));

		// we need to mark the inner class as needing
		// access to $context
		if (owner instanceof FsmClassNode)
		{
			// The inner class sees the locals of the owner only when the owner is an FSM.
			newClass.outerFsm = (FsmClassNode) owner;
			newClass.outerIndex = newClass.outerFsm.currentIndex;
		}

		owner.addClass(newClass, true);
		newClass.compileBody(explain);


		// Finished after the plan is set and the class is added.
		newClass.finishBody();

		ExpressionNode e = owner.mkExpression("new __" + name + "FSM()");
		// The returned index selects this FSM in the FSM switch.
		return addGenFSM(e);
	}



}
