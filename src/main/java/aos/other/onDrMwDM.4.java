package aos.other;
import aos.jack.jac.compile.OpNode;
import aos.jsdparse.CharacterScanner;
import aos.jsdparse.Context;
import aos.jsdparse.DoubleScanner;
import aos.jsdparse.Eoln;
import aos.jsdparse.Ident;
import aos.jsdparse.NumberScanner;
import aos.jsdparse.StringScanner;
import aos.util.Properties;

import java.util.Vector;

/**
 * Parser for the Java15 language: language() loads its tables and registers one action class per
 * syntax rule, then the lexical scanners.
 */
public class onDrMwDM extends Parser {

    class AbstractMethodDeclaration extends TSyntax {
	AbstractMethodDeclaration(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		// Passes the single child through with no node of its own.
		return (o[0]);
	    default:
		// Only action 0 exists for this rule. Any other number means the rule tables and this
		// class disagree. It is thrown as an Error so that an ordinary catch of Exception does not
		// hide it.
		throw new Error(
		    "PARSER BUG AbstractMethodDeclaration "+a);
	    }
	}
    }

    class AdditionalBound extends TSyntax {
	AdditionalBound(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		return (o[0]);
	    default:
		throw new Error("PARSER BUG AdditionalBound "+a);
	    }
	}
    }

    class AdditionalBound1 extends TSyntax {
	AdditionalBound1(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		return (o[0]);
	    default:
		throw new Error("PARSER BUG AdditionalBound1 "+a);
	    }
	}
    }

    /**
     * Right-recursive list: the tail is built first and each head is put in front. For bounds A,
     * B, C the steps give [C], then [B, C], then [A, B, C], so source order is kept.
     */
    class AdditionalBoundList extends TSyntax {
	AdditionalBoundList(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		{
		    // prepend the head element to the already built tail list
		    Vector list = (Vector)o[1];
		    // Changes the tail's Vector in place and returns that same object, so no new list is
		    // made per element.
		    list.insertElementAt(o[0], 0);
		    return (list);
		}
	    case 1:
		{
		    // Single-element case: it ends the recursion and creates the Vector that the outer
		    // alternatives then prepend into.
		    Vector list = new Vector();
		    list.addElement(o[0]);
		    return (list);
		}
	    default:
		throw new Error("PARSER BUG AdditionalBoundList "+a);
	    }
	}
    }

    class AdditionalBoundList1 extends TSyntax {
	AdditionalBoundList1(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		{
		    // Same in-place prepend as AdditionalBoundList, so elements keep source order.
		    Vector list = (Vector)o[1];
		    list.insertElementAt(o[0], 0);
		    return (list);
		}
	    case 1:
		{
		    Vector list = new Vector();
		    list.addElement(o[0]);
		    return (list);
		}
	    default:
		throw new Error("PARSER BUG AdditionalBoundList1 "+a);
	    }
	}
    }

    class AdditionalBoundListOpt extends TSyntax {
	AdditionalBoundListOpt(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		{
		    // an absent optional list yields an empty list
		    Object oo[] = (Object[])o[0];
		    if (oo.length == 0)
			return (new Vector());
		    return (oo[0]);
		  }
	    default:
		throw new Error("PARSER BUG AdditionalBoundListOpt "+a);
	    }
	}
    }

    /**
     * Builds a left-associative OpNode tree from a head operand and an optional run of (operator,
     * operand) pairs.
     */
    class AdditiveExpression extends TSyntax {
	AdditiveExpression(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		{
		    // An empty array means no operator followed, so the head operand is returned unwrapped
		    // rather than wrapped in an OpNode.
		    Object oo[] = (Object[])o[1];
		    if (oo.length == 0)
			return o[0];
		    // fold the (operator, operand) pairs left-associatively
		    oo = (Object[])oo[0];
		    Object r = o[0];
		    for (int i = 0; i < oo.length; i++) {
			Object ooo[] = (Object[])oo[i];
			r = new OpNode((String)ooo[0], r, ooo[1]);
		    }
		    return r;
		}
	    default:
		throw new Error("PARSER BUG AdditiveExpression "+a);
	    }
	}
    }

    class Wildcard1 extends TSyntax {
	Wildcard1(int c) { super(c); }

	/**
	 * All three alternatives pass their first symbol through unchanged. They are kept as separate
	 * cases so that each action number the tables can produce is accepted.
	 */
	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		return (o[0]);
	    case 1:
		return (o[0]);
	    case 2:
		return (o[0]);
	    default:
		throw new Error("PARSER BUG Wildcard1 "+a);
	    }
	}
    }

    class Wildcard2 extends TSyntax {
	Wildcard2(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		return (o[0]);
	    case 1:
		return (o[0]);
	    case 2:
		return (o[0]);
	    default:
		throw new Error("PARSER BUG Wildcard2 "+a);
	    }
	}
    }

    class Wildcard3 extends TSyntax {
	Wildcard3(int c) { super(c); }

	protected Object action(Object o[], byte a,
				Context cx) {
	    switch (a) {
	    case 0:
		return (o[0]);
	    case 1:
		return (o[0]);
	    case 2:
		return (o[0]);
	    default:
		throw new Error("PARSER BUG Wildcard3 "+a);
	    }
	}
    }

    /**
     * Read once, when the class is initialized. A later change to the "Java15" property has no
     * effect, and false is used when the property is not set.
     */
    public static final boolean ENABLED =
	Properties.getBooleanProperty("Java15", false);

    protected void language() {
	// Called before any def(), so the data and encoding files are loaded and this parser is
	// registered before rules and scanners are added.
	super.language("aos/jack/jac/lang/Java15.data",
		       "aos/jack/jac/compile/Java15Java12.enc", this);

	// Syntax rules
	int i = 0;
	def(new AbstractMethodDeclaration(i++));
	def(new AdditionalBound(i++));
	def(new AdditionalBound1(i++));
	def(new AdditionalBoundList(i++));
	def(new AdditionalBoundList1(i++));
	def(new AdditionalBoundListOpt(i++));
	def(new AdditiveExpression(i++));
	def(new AdditiveExpressionHead(i++));
	def(new AdditiveExpressionNn(i++));
	def(new AdditiveExpressionNnHead(i++));
	def(new AdditiveExpressionNnTail(i++));
	def(new AdditiveExpressionTail(i++));
	def(new AndExpression(i++));
	def(new AndExpressionHead(i++));
	def(new AndExpressionNn(i++));
	def(new AndExpressionNnHead(i++));
	def(new AndExpressionNnTail(i++));
	def(new AndExpressionTail(i++));
	def(new ArgumentList(i++));
	def(new ArgumentListHead(i++));
	def(new ArgumentListOpt(i++));
	def(new ArgumentListTail(i++));
	def(new ArrayAccess(i++));
	def(new ArrayCreationInit(i++));
	def(new ArrayCreationUninit(i++));
	def(new ArrayInitializer(i++));
	def(new ArrayType(i++));
	def(new AssertStatement(i++));
	def(new Assignment(i++));
	def(new AssignmentExpression(i++));
	def(new AssignmentExpressionNn(i++));
	def(new AssignmentOperator(i++));
	def(new Block(i++));
	def(new BlockStatement(i++));
	def(new BlockStatements(i++));
	def(new BlockStatementsHead(i++));
	def(new BlockStatementsOpt(i++));
	def(new BlockStatementsTail(i++));
	def(new BreakStatement(i++));
	def(new CastExpression(i++));
	def(new CatchClause(i++));
	def(new Catches(i++));
	def(new CatchesHead(i++));
	def(new CatchesOpt(i++));
	def(new CatchesTail(i++));
	def(new ClassBody(i++));
	def(new ClassBodyDeclaration(i++));
	def(new ClassBodyDeclarations(i++));
	def(new ClassBodyDeclarationsHead(i++));
	def(new ClassBodyDeclarationsOpt(i++));
	def(new ClassBodyDeclarationsTail(i++));
	def(new ClassBodyOpt(i++));
	def(new ClassDeclaration(i++));
	def(new ClassInstanceCreationExpression(i++));
	def(new ClassMemberDeclaration(i++));
	def(new ClassOrInterface(i++));
	def(new ClassOrInterfaceHead(i++));
	def(new ClassOrInterfaceTail(i++));
	def(new ClassOrInterfaceType(i++));
	def(new ClassType(i++));
	def(new ClassTypeList(i++));
	def(new ClassTypeListHead(i++));
	def(new ClassTypeListTail(i++));
	def(new CompilationUnit(i++));
	def(new ConditionalAndExpression(i++));
	def(new ConditionalAndExpressionHead(i++));
	def(new ConditionalAndExpressionNn(i++));
	def(new ConditionalAndExpressionNnHead(i++));
	def(new ConditionalAndExpressionNnTail(i++));
	def(new ConditionalAndExpressionTail(i++));
	def(new ConditionalExpression(i++));
	def(new ConditionalExpressionNn(i++));
	def(new ConditionalOrExpression(i++));
	def(new ConditionalOrExpressionHead(i++));
	def(new ConditionalOrExpressionNn(i++));
	def(new ConditionalOrExpressionNnHead(i++));
	def(new ConditionalOrExpressionNnTail(i++));
	def(new ConditionalOrExpressionTail(i++));
	def(new ConstantDeclaration(i++));
	def(new ConstantExpression(i++));
	def(new ConstructorBody(i++));
	def(new ConstructorDeclaration(i++));
	def(new ConstructorDeclarator(i++));
	def(new ContinueStatement(i++));
	def(new DimExpr(i++));
	def(new DimExprs(i++));
	def(new DimExprsHead(i++));
	def(new DimExprsTail(i++));
	def(new Dims(i++));
	def(new DimsHead(i++));
	def(new DimsOpt(i++));
	def(new DimsTail(i++));
	def(new DoStatement(i++));
	def(new EmptyStatement(i++));
	def(new EnumArgumentsOpt(i++));
	def(new EnumBody(i++));
	def(new EnumBodyDeclarationsOpt(i++));
	def(new EnumConstant(i++));
	def(new EnumConstants(i++));
	def(new EnumConstantsHead(i++));
	def(new EnumConstantsOpt(i++));
	def(new EnumConstantsTail(i++));
	def(new EnumDeclaration(i++));
	def(new EqualityExpression(i++));
	def(new EqualityExpressionHead(i++));
	def(new EqualityExpressionNn(i++));
	def(new EqualityExpressionNnHead(i++));
	def(new EqualityExpressionNnTail(i++));
	def(new EqualityExpressionTail(i++));
	def(new ExclusiveOrExpression(i++));
	def(new ExclusiveOrExpressionHead(i++));
	def(new ExclusiveOrExpressionNn(i++));
	def(new ExclusiveOrExpressionNnHead(i++));
	def(new ExclusiveOrExpressionNnTail(i++));
	def(new ExclusiveOrExpressionTail(i++));
	def(new ExplicitConstructorInvocation(i++));
	def(new Expression(i++));
	def(new ExpressionNn(i++));
	def(new ExpressionOpt(i++));
	def(new ExpressionStatement(i++));
	def(new ExtendsInterfaces(i++));
	def(new ExtendsInterfacesHead(i++));
	def(new ExtendsInterfacesOpt(i++));
	def(new ExtendsInterfacesTail(i++));
	def(new FieldAccess(i++));
	def(new FieldDeclaration(i++));
	def(new Finally(i++));
	def(new FloatingPointType(i++));
	def(new ForInit(i++));
	def(new ForInitOpt(i++));
	def(new ForStatement(i++));
	def(new ForStatementNoShortIf(i++));
	def(new ForUpdate(i++));
	def(new ForUpdateOpt(i++));
	def(new ForeachStatement(i++));
	def(new ForeachStatementNoShortIf(i++));
	def(new FormalParameter(i++));
	def(new FormalParameterList(i++));
	def(new FormalParameterListHead(i++));
	def(new FormalParameterListOpt(i++));
	def(new FormalParameterListTail(i++));
	def(new Goal(i++));
	def(new IdentifierOpt(i++));
	def(new IfThenElseStatement(i++));
	def(new IfThenElseStatementNoShortIf(i++));
	def(new IfThenStatement(i++));
	def(new ImportDeclaration(i++));
	def(new ImportDeclarations(i++));
	def(new ImportDeclarationsHead(i++));
	def(new ImportDeclarationsOpt(i++));
	def(new ImportDeclarationsTail(i++));
	def(new InclusiveOrExpression(i++));
	def(new InclusiveOrExpressionHead(i++));
	def(new InclusiveOrExpressionNn(i++));
	def(new InclusiveOrExpressionNnHead(i++));
	def(new InclusiveOrExpressionNnTail(i++));
	def(new InclusiveOrExpressionTail(i++));
	def(new InstanceofExpression(i++));
	def(new InstanceofExpressionHead(i++));
	def(new InstanceofExpressionNn(i++));
	def(new InstanceofExpressionNnHead(i++));
	def(new InstanceofExpressionNnTail(i++));
	def(new InstanceofExpressionTail(i++));
	def(new IntegralType(i++));
	def(new InterfaceBody(i++));
	def(new InterfaceDeclaration(i++));
	def(new InterfaceMemberDeclaration(i++));
	def(new InterfaceMemberDeclarations(i++));
	def(new InterfaceMemberDeclarationsHead(i++));
	def(new InterfaceMemberDeclarationsOpt(i++));
	def(new InterfaceMemberDeclarationsTail(i++));
	def(new InterfaceType(i++));
	def(new InterfaceTypeList(i++));
	def(new InterfaceTypeListHead(i++));
	def(new InterfaceTypeListTail(i++));
	def(new Interfaces(i++));
	def(new InterfacesOpt(i++));
	def(new LabeledStatement(i++));
	def(new LabeledStatementNoShortIf(i++));
	def(new Literal(i++));
	def(new LocalVariableDeclaration(i++));
	def(new LocalVariableDeclarationStatement(i++));
	def(new MethodBody(i++));
	def(new MethodDeclaration(i++));
	def(new MethodDeclarator(i++));
	def(new MethodDeclaratorHead(i++));
	def(new MethodDeclaratorTail(i++));
	def(new MethodHeader(i++));
	def(new MethodInvocation(i++));
	def(new Modifier(i++));
	def(new Modifiers(i++));
	def(new ModifiersHead(i++));
	def(new ModifiersOpt(i++));
	def(new ModifiersTail(i++));
	def(new MultiplicativeExpression(i++));
	def(new MultiplicativeExpressionHead(i++));
	def(new MultiplicativeExpressionNn(i++));
	def(new MultiplicativeExpressionNnHead(i++));
	def(new MultiplicativeExpressionNnTail(i++));
	def(new MultiplicativeExpressionTail(i++));
	def(new Name(i++));
	def(new NumericType(i++));
	def(new PackageDeclaration(i++));
	def(new PackageDeclarationOpt(i++));
	def(new PostdecrementExpression(i++));
	def(new PostfixExpression(i++));
	def(new PostfixExpressionNn(i++));
	def(new PostincrementExpression(i++));
	def(new PredecrementExpression(i++));
	def(new PreincrementExpression(i++));
	def(new Primary(i++));
	def(new PrimaryNoNewArray(i++));
	def(new PrimitiveType(i++));
	def(new QualifiedName(i++));
	def(new ReferenceType(i++));
	def(new ReferenceType1(i++));
	def(new ReferenceType2(i++));
	def(new ReferenceType3(i++));
	def(new RelationalExpression(i++));
	def(new RelationalExpressionHead(i++));
	def(new RelationalExpressionNn(i++));
	def(new RelationalExpressionNnHead(i++));
	def(new RelationalExpressionNnTail(i++));
	def(new RelationalExpressionTail(i++));
	def(new ReturnStatement(i++));
	def(new ShiftExpression(i++));
	def(new ShiftExpressionHead(i++));
	def(new ShiftExpressionNn(i++));
	def(new ShiftExpressionNnHead(i++));
	def(new ShiftExpressionNnTail(i++));
	def(new ShiftExpressionTail(i++));
	def(new SimpleName(i++));
	def(new SingleTypeImportDeclaration(i++));
	def(new Statement(i++));
	def(new StatementExpression(i++));
	def(new StatementExpressionList(i++));
	def(new StatementExpressionListHead(i++));
	def(new StatementExpressionListTail(i++));
	def(new StatementNoShortIf(i++));
	def(new StatementWithoutTrailingSubstatement(i++));
	def(new StaticInitializer(i++));
	def(new StaticSingleTypeImportDeclaration(i++));
	def(new StaticTypeImportOnDemandDeclaration(i++));
	def(new Super(i++));
	def(new SuperOpt(i++));
	def(new SwitchBlock(i++));
	def(new SwitchBlockStatementGroup(i++));
	def(new SwitchBlockStatementGroups(i++));
	def(new SwitchBlockStatementGroupsHead(i++));
	def(new SwitchBlockStatementGroupsTail(i++));
	def(new SwitchLabel(i++));
	def(new SwitchLabels(i++));
	def(new SwitchLabelsHead(i++));
	def(new SwitchLabelsTail(i++));
	def(new SwitchStatement(i++));
	def(new SynchronizedStatement(i++));
	def(new ThrowStatement(i++));
	def(new Throws(i++));
	def(new ThrowsOpt(i++));
	def(new TryStatement(i++));
	def(new Type(i++));
	def(new TypeArgument(i++));
	def(new TypeArgument1(i++));
	def(new TypeArgument2(i++));
	def(new TypeArgument3(i++));
	def(new TypeArgumentList(i++));
	def(new TypeArgumentList1(i++));
	def(new TypeArgumentList2(i++));
	def(new TypeArgumentList3(i++));
	def(new TypeArgumentListHead(i++));
	def(new TypeArgumentListTail(i++));
	def(new TypeArguments(i++));
	def(new TypeArgumentsOpt(i++));
	def(new TypeBound(i++));
	def(new TypeBound1(i++));
	def(new TypeBoundOpt(i++));
	def(new TypeDeclaration(i++));
	def(new TypeDeclarations(i++));
	def(new TypeDeclarationsHead(i++));
	def(new TypeDeclarationsOpt(i++));
	def(new TypeDeclarationsTail(i++));
	def(new TypeImportOnDemandDeclaration(i++));
	def(new TypeParameter(i++));
	def(new TypeParameter1(i++));
	def(new TypeParameterList(i++));
	def(new TypeParameterList1(i++));
	def(new TypeParameterListHead(i++));
	def(new TypeParameterListTail(i++));
	def(new TypeParameters(i++));
	def(new TypeParametersOpt(i++));
	def(new TypeVariable(i++));
	def(new UnaryExpression(i++));
	def(new UnaryExpressionNn(i++));
	def(new UnaryExpressionNotPlusMinus(i++));
	def(new UnaryExpressionNotPlusMinusNn(i++));
	def(new VariableDeclarator(i++));
	def(new VariableDeclaratorId(i++));
	def(new VariableDeclaratorIdHead(i++));
	def(new VariableDeclaratorIdTail(i++));
	def(new VariableDeclarators(i++));
	def(new VariableDeclaratorsHead(i++));
	def(new VariableDeclaratorsTail(i++));
	def(new VariableInitializer(i++));
	def(new VariableInitializers(i++));
	def(new VariableInitializersHead(i++));
	def(new VariableInitializersTail(i++));
	def(new WhileStatement(i++));
	def(new WhileStatementNoShortIf(i++));
	def(new Wildcard(i++));
	def(new Wildcard1(i++));
	def(new Wildcard2(i++));
	def(new Wildcard3(i++));

	// Lexical Analysis
	def(new Eoln());
	def(new Ident("Ident"));
	def(new NumberScanner());
	def(new CharacterScanner());
	def(new DoubleScanner());
	def(new StringScanner());

	// Case-sensitive
	case_sensitive = true;

	ouImbNbu ou = ouImbNbu.oPinoDMw();
	def(ou.oP0zWOlS());
	def(ou.oxrMvprM());
	def(ou.owilDdcv());
	// Counts down from the value returned by oLoSoSuo() to 0 inclusive, defining a pair for each
	// j. A negative start defines nothing.
	for (int j = ou.oLoSoSuo(); j >= 0; j--) {
	    def(new ocvniprM(j));
	    def(new ooIbxMww(j));
	}
    }

}
