package aos.jack.jac.compile;

// 
// jack.compile.ForNode is a jack.compile.StatementNode that represents
// the Java for statement.
//
// The constructor stores the init(s) (which may be a variable
// declaration statement, an array of statements, or null), the test
// (may be null) and the updater(s) (may also be null). The loop body
// is linked in separately by using setBody.
//
public class ForNode extends StatementNode {

public StatementNode[] initializers; //Expressions or variable declarations
public ExpressionNode condition;   //may be null
public ExpressionNode[] updates;
public StatementNode body;
int loopLevel;

/**
 * Grows the array by one per call, copying all elements, and returns the index the new init
 * now holds (the old count).
 */
public int addInitializer(StatementNode x) {
	int oi = initializers == null ? 0 : initializers.length;
	StatementNode[] na = new StatementNode[oi + 1];
	for(int i = 0; i < oi; i++) na[i] = initializers[i];
	na[oi] = x;
	initializers = na;
	return oi;
}

/**
 * Requires 0 <= q <= current count, otherwise an index exception; elements at q and after shift up
 * by one. Returns the old count, not q.
 */
public int insertInitializer(StatementNode x, int q) {
	int oi = initializers == null ? 0 : initializers.length;
	StatementNode[] na = new StatementNode[oi + 1];
	for(int i = 0; i < q; i++) na[i] = initializers[i];
	na[q] = x;
	for(int i = q; i < oi; i++) na[i+1] = initializers[i];
	initializers = na;
	return oi;
}

/**
 * Out-of-range or empty yields null with no change; removing the last element sets the array back
 * to null rather than empty, so callers must test for null.
 */
public StatementNode removeInitializer(int i) {
	if(initializers == null || i < 0 || i >= initializers.length) return null;
	StatementNode x = initializers[i];
	if(initializers.length == 1) {
		initializers = null;
		return x;
	}
	StatementNode[] a = new StatementNode[initializers.length - 1];
	for(int k = 0; k < i; k++) a[k] = initializers[k];
	for(int k = i+1; k < initializers.length; k++) a[k-1] = initializers[k];
	initializers = a;
	return x;
}

/**
 * Matches with equals on each stored element, so a null element throws; the first match wins when
 * an element appears twice.
 */
public int indexOfInitializer(Object x) {
	if(initializers == null) return -1;
	for(int i = 0; i < (initializers==null?0:initializers.length); i++)
		if(initializers[i].equals(x)) return i;
	return -1;
}

public int initializerCount() {
	return initializers == null ? 0 : initializers.length;
}

/**
 * Every element must be a StatementNode or the cast throws ClassCastException; a null argument
 * clears the initializers.
 */
public void setInitializers(Object[] a) {
	if(a == null) {
		initializers = null;
		return;
	}
	initializers = new StatementNode[a.length];
	for(int i = 0; i < (a==null?0:a.length); i++) initializers[i] = (StatementNode) a[i];
}

/**
 * Same growth and return rule as addInitializer: returns the old count, e.g. 2 updates gives index
 * 2.
 */
public int addUpdate(ExpressionNode x) {
	int oi = updates == null ? 0 : updates.length;
	ExpressionNode[] na = new ExpressionNode[oi + 1];
	for(int i = 0; i < oi; i++) na[i] = updates[i];
	na[oi] = x;
	updates = na;
	return oi;
}

public int insertUpdate(ExpressionNode x, int q) {
	int oi = updates == null ? 0 : updates.length;
	ExpressionNode[] na = new ExpressionNode[oi + 1];
	for(int i = 0; i < q; i++) na[i] = updates[i];
	na[q] = x;
	for(int i = q; i < oi; i++) na[i+1] = updates[i];
	updates = na;
	return oi;
}

/**
 * Like removeInitializer, an array left with no updates becomes null, not zero-length.
 */
public ExpressionNode removeUpdate(int i) {
	if(updates == null || i < 0 || i >= updates.length) return null;
	ExpressionNode x = updates[i];
	if(updates.length == 1) {
		updates = null;
		return x;
	}
	ExpressionNode[] a = new ExpressionNode[updates.length - 1];
	for(int k = 0; k < i; k++) a[k] = updates[k];
	for(int k = i+1; k < updates.length; k++) a[k-1] = updates[k];
	updates = a;
	return x;
}

public int indexOfUpdate(Object x) {
	if(updates == null) return -1;
	for(int i = 0; i < (updates==null?0:updates.length); i++)
		if(updates[i].equals(x)) return i;
	return -1;
}

public int updateCount() {
	return updates == null ? 0 : updates.length;
}

public void setUpdates(Object[] a) {
	if(a == null) {
		updates = null;
		return;
	}
	updates = new ExpressionNode[a.length];
	for(int i = 0; i < (a==null?0:a.length); i++) updates[i] = (ExpressionNode) a[i];
}

/**
 * When sr is true a new node is built sharing the same arrays, then each slot is overwritten by
 * its copy; when false this node's own slots are replaced in place.
 */
public ParseTreeNode defCloneNode(NodeCloner cr, boolean sr) {
	ForNode na = this;
	if(sr) {
		cloneOrigin = this;
		na = new ForNode(initializers, condition, updates);
		cloneOrigin = null;
		na.body = body;
	}
	for(int i = 0; i < (initializers==null?0:initializers.length); i++) na.initializers[i] = (StatementNode) cr.cloneNode(initializers[i], sr);
	for(int i = 0; i < (updates==null?0:updates.length); i++) na.updates[i] = (ExpressionNode) cr.cloneNode(updates[i], sr);
	na.condition = (ExpressionNode) cr.cloneNode(condition, sr);
	na.body = (StatementNode) cr.cloneNode(body, sr);

	return na;
}

/**
 * A single VariableDeclNode becomes a one-element init array; anything else must be an
 * Object[] or null, otherwise the cast throws.
 */
public ForNode(Object inivars, Object test, Object update) {
	if(inivars instanceof VariableDeclNode)
		addInitializer((StatementNode) inivars);
	else setInitializers((Object[]) inivars);
	condition = (ExpressionNode) test;
	setUpdates((Object[]) update);
}

//Traverse aggregation tree.
protected void compile(int pass) {
	switch(pass) {
	case 3:
		for(int i = 0; i < (initializers==null?0:initializers.length); i++)
			initializers[i].compile(pass);
		if(condition != null) condition.compile(pass);
		for(int i = 0; i < (updates==null?0:updates.length); i++)
			updates[i].compile(pass);
		if(body != null) body.compile(pass);
		break;
	case 4:
		for(int i = 0; i < (initializers==null?0:initializers.length); i++)
			initializers[i].compile(pass);
		if(condition != null) condition.compile(pass);
		for(int i = 0; i < (updates==null?0:updates.length); i++)
			updates[i].compile(pass);
		if(body != null) body.compile(pass);
		break;
	case 5:
		// Pass 5 writes the loop back out as source; both semicolons are always written, so a
		// missing condition gives "for (; ; ...)".
		print("for (");
		for(int i = 0; i < (initializers==null?0:initializers.length); i++) {
			if(i > 0) print(", ");
			initializers[i].compile(pass);
		}
		print("; ");
		if(condition != null) condition.compile(pass);
		print("; ");
		for(int i = 0; i < (updates==null?0:updates.length); i++) {
			if(i > 0) print(", ");
			updates[i].compile(pass);
		}
		print(")");
		if(body != null) {
			// Only a BlockNode body gets a space after ")"; other bodies are written by subgenerate
			// as they are.
			if(body instanceof BlockNode)
				print(" ");
			body.subgenerate();
		} else {
			//empty body
			printLine(""); indent(); printLine(";"); unindent();
		}
		break;
	default: missingMethod("compile("+pass+")");
	}
}

public void setBody(Object n) {
	body = (StatementNode) n;
}

//Setup parent root references and attachments.
protected void propagateRoot(SourceFileWrapper np, ParseTreeNode pp) {
	sourceFile = np;
	parent = pp;
	for(int i = 0; i < (initializers==null?0:initializers.length); i++)
		initializers[i].propagateRoot(sourceFile, this);
	if(condition != null)
		condition.propagateRoot(sourceFile, this);
	for(int i = 0; i < (updates==null?0:updates.length); i++)
		updates[i].propagateRoot(sourceFile, this);
	if(body != null) body.propagateRoot(sourceFile, this);
}

//Methods relating to breaking out of control scopes.
protected int findBreakLevel(String name) {
	// An unlabelled break targets this loop's level, which is only set once processStatement has
	// run; labelled breaks go to the parent, or -1 at the root.
	if(name == null) return loopLevel;
	return parent == null ? -1 : parent.findBreakLevel(name);
}

//Continue level: an unlabelled continue targets the level after the loop level.
protected int findLevel(String name) {
	// An unlabelled continue uses loopLevel + 1, one above the break level.
	if(name == null) return loopLevel + 1;
	return parent == null ? -1 : parent.findLevel(name);
}

//Find declaration for name, looking first at variables declared in the initializers.
ParseTreeNode findVariable(String nam, StatementNode onlyBlock) {
	// Variables declared in the initializers hide outer declarations of the same name;
	// non-declaration initializers are skipped.
	for(int i = 0; i < (initializers==null?0:initializers.length); i++) {
		if(!(initializers[i] instanceof VariableDeclNode)) continue;
		ParseTreeNode d = ((VariableDeclNode)initializers[i]).findVariable(nam);
		if(d != null) return d;
	}
	return findVariable(nam);
}

public void processStatement(FsmClassNode au) {
	int savePC = au.linkCount();
	int loopJumpBackPC = au.numberNodeCount();

	int startJumpBackPC = au.nextState;
	// Each init is preceded by the same fillFrom call on loopJumpBackPC, and one more
	// follows the last.
	for(int i = 0; i < (initializers==null?0:initializers.length); i++) {
		au.fillFrom(loopJumpBackPC);
		initializers[i].processStatement(au);
	}
	au.fillFrom(loopJumpBackPC);

	//Evaluate the loop condition:
	int testLoc = au.nextState;
	// The condition is evaluated before the body; a null condition is passed as is.
	au.addCondition(condition, true);
	int testNPC = au.numberNodeCount();

	// loopLevel must be set before the body is processed so that break and continue inside the
	// body find this loop.
	loopLevel = au.enterBreakScope();
	if(body != null) body.processStatement(au);
	// Called after the body and before the updates; the updates are emitted after it.
	au.exitBreakScope(this, testNPC, savePC, startJumpBackPC);

	//Now the update statements, with a jump back to loop test:
	for(int i = 0; i < (updates==null?0:updates.length); i++) {
		au.fillFrom(testNPC);
		updates[i].processStatement(au);
	}
	// Links the end of the updates back to the test at testLoc, closing the loop.
	au.fillNumberValuesFrom(testNPC, testLoc);
	au.resolveBreaks(loopLevel, startJumpBackPC);
}

} //end class
