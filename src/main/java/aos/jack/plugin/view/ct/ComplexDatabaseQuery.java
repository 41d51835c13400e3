/*
 * Compiles `#complex` and `#function` queries into a generated cursor class plus a wrapper method
 * on the enclosing type; the `indexed` and `linear` verbs are handed to Query unchanged. gcodeGen
 * records the query's source text as a view query on the owning View or Database. Compilation pass
 * 1 builds the class, its fields, its constructor and the wrapper method, and fills methodSig.
 * Pass 3 then reads that signature and the class node to add the transformed body as a method.
 * This means pass 1 must run before pass 3 for the same instance.
 */
package aos.jack.plugin.view.ct;

import aos.jack.base.plugin.database.ct.Database;
import aos.jack.base.plugin.database.ct.Query;
import aos.jack.dicts.BAPI_Text;
import aos.jack.dicts.BAPI_ViewQuery;
import aos.jack.jac.compile.ClassNode;
import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.GeneratorContainer;
import aos.jack.jac.compile.MemberNode;
import aos.jack.jac.compile.NameNode;
import aos.jack.jac.compile.ParameterNode;
import aos.jack.jac.compile.ParseTreeNode;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.TypeNode;
import aos.jack.jac.compile.VariableDeclNode;
import aos.jack.jac.compile.VariableNode;
import aos.jack.jac.compile.NodeCloner;
import aos.jack.jac.compile.BlockNode;
import aos.jack.jac.compile.ConstantNode;
import aos.jack.jac.compile.Compiler;

import java.util.Vector;

public class ComplexDatabaseQuery extends Query
{
   protected void verifySyntax()
   {
      // verbIndex indexes VERBS, so values below 2 are `indexed` and `linear`; a View accepts only
      // `complex` and `function`.
      if (verbIndex < 2) {
	 if (parent instanceof View)
	    error("Can only have #complex or #function query in View");
	 super.verifySyntax();
	 return;
      }
      if (body == null)
	 error("#complex query <name>(<parameters>) <Body>: body missing");
      // `#complex` expects just the query name as its one qualifier, while `#function` expects at
      // least a type and then the name, which is always the last qualifier.
      if (verbIndex == 2) {
	 if (qualifier == null || qualifier.length != 1)
	    error("#complex query <name>(<parameters>) { <Body> } : expected");
      }
      else {
	 if (qualifier == null || qualifier.length <= 1)
	    error("#function query <type> <name>(<parameters>) { <Body> } : expected");
      }
   }

   public void gcodeGen()
   {
      if (verbIndex < 2) {
	 super.gcodeGen();
	 return;
      }
      BAPI_ViewQuery vq = new BAPI_ViewQuery();
      vq.name = qualifier[qualifier.length-1];
      // The stored type is 1 for `#complex` and 0 for `#function`.
      vq.type = (verbIndex == 2 ? 1 : 0);
      StringBuffer sb = new StringBuffer();
      String spc = "";
      // The definition text is rebuilt from the source as qualifiers joined by spaces,
      // comma-separated parameters in parentheses, a newline and the body. For example, qualifiers
      // `int f` with parameter `int x` give `int f(int x)` followed by the body.
      for (int i=0;i<qualifierSize();i++) {
	 sb.append(spc);
	 sb.append(qualifier[i]);
	 spc = " ";
      }
      sb.append("(");
      spc = "";
      for (int i=0;i<parameterSize();i++) {
	 sb.append(spc);
	 sb.append(parameter[i].compileToString());
	 spc = ",";
      }
      sb.append(")\n");
      sb.append(body.compileToString());
      BAPI_Text txt = new BAPI_Text();
      txt.lab = vq.name;
      txt.val = sb.toString();
      vq.definition = txt;
      // A parent that is not a View is assumed to be a Database; any other parent type fails the
      // cast.
      if (parent instanceof View)
	 ((View)parent).bapiView.vqueries.addLast(vq);
      else
	 ((Database)parent).bapi.vqueries.addLast(vq);
   }

   protected void compile(int pass)
   {
      if (verbIndex < 2) {
	 super.compile(pass);
	 return;
      }
      // When compilation is suppressed, neither pass defines anything, so no class or wrapper is
      // generated.
      if (Compiler.suppressed)
	 return;
      switch (pass) {
      case 1:	   // classes
	 defineClass();
	 break;
      case 3:	   // methods
	 defineMethod();
	 break;
      default:
	 missingMethod("compile("+Integer.toString(pass)+")");
      }
   }

   /**
    * The counter is shared by all instances, so each compiled query gets a distinct `__complex_N`
    * class name within the run.
    */
   private static int nextComplexId = 1;
   private int complexId = -1;
   /**
    * methodDef holds the wrapper method placed on the enclosing type. methodSig holds the
    * signature of the inner method and is filled in pass 1 for use in pass 3.
    */
   StringBuffer methodDef = new StringBuffer(200);
   StringBuffer methodSig = new StringBuffer(200);

   private void defineClass()
   {
      complexId = nextComplexId++;

      // Define class
      classNode = (ClassNode)translate(
	 "class __complex_"+complexId+" extends CleanupCursor { }",
	 "TypeDeclarator");
      ((TypeNode)parent).addClass(classNode, true);
      generators = new GeneratorContainer(classNode);

      // Define data members & constructor
      for (int i=0;i<(parameter==null ? 0 : parameter.length);i++)
	 classNode.appendMember(mkMember(parameter[i].declarationString()+";"));
      StringBuffer body = new StringBuffer(100);
      String fst = null;
      for (int i=0;i<(parameter==null ? 0 : parameter.length);i++) {
	 String nam = parameter[i].name;
	 // The first parameter with a logical type is passed to the CleanupCursor super constructor;
	 // with none, `super()` is called.
	 if (fst == null && parameter[i].typeRef.logical)
	    fst = nam;
	 body.append("this."+nam+" = "+nam+";\n");
      }
      if (fst == null)
	 fst = "";

      // Constructor definition
      StringBuffer ctor = new StringBuffer(100);
      ctor.append("public __complex_"+complexId+" #0# {\n");
      ctor.append("   super("+fst+");\n");
      ctor.append(body);
      ctor.append("}\n");

      // Define the constructor
      ParameterNode pl[] = ParameterNode.copyAll(parameter);
      classNode.appendMethod(mkConstructor(ctor.toString(), pl));

      // Save the argument list for later processing
      argument = ParameterNode.toExpressions(parameter);

      // Compute method signatures
      int end = qualifier.length-1;
      String sig = "__complex_"+complexId+"_"+qualifier[end];
      // For `#function`, every qualifier before the name (its type and any modifiers) prefixes
      // both signatures; `#complex` returns a Cursor instead.
      if (verbIndex != 2) {
	 for (int i=0;i<end;i++) {
	    methodDef.append(qualifier[i]);
	    methodDef.append(" ");
	    methodSig.append(qualifier[i]);
	    methodSig.append(" ");
	 }
      }
      else {
	 methodDef.append("public Cursor ");
	 methodSig.append("Cursor ");
      }
      methodSig.append(sig);
      // The inner method takes no arguments because it reads the parameter fields; the `#1#` slot
      // receives the transformed body in pass 3.
      methodSig.append("() throws Exception\n #1#");
      methodDef.append(qualifier[end]);
      methodDef.append(" #0# throws DatabaseException\n{\n");

      // Write top layer method
      methodDef.append("__complex_"+complexId);
      methodDef.append(" __c = new __complex_"+complexId+" #1# ;\n");
      methodDef.append("try {\n");
      methodDef.append("return ");
      if (verbIndex == 2)
	 methodDef.append("__c.setCursor(");
      methodDef.append("__c."+sig+"()");
      if (verbIndex == 2)
	 methodDef.append(")");
      methodDef.append(";\n");
      methodDef.append("} catch (Exception __e) {\n");
      methodDef.append("  throw new DatabaseException(\"");
      methodDef.append(qualifier[qualifier.length-1]);
      methodDef.append(" got exception \"+__e);\n");
      methodDef.append("}\n");
      methodDef.append("}\n");
      Object oo[] = new Object[2];
      String cc[] = new String[2];
      oo[0] = parameter;
      cc[0] = "ParameterList";
      oo[1] = argument;
      cc[1] = "ArgList";
      ((TypeNode)parent).addMethod(
	 mkMethod(methodDef.toString(), oo, cc));
   }

   private void defineMethod()
   {
      Object oo[] = new Object[2];
      String cc[] = new String[2];
      ParseTreeNode node;
      // Renaming locals to class fields must happen before the body is attached. CursorTransformer
      // then runs against the attached tree, once propagateRoot has linked it to the class.
      node = body.cloneWith(new VariableTransformer(), false);
      node.parent = classNode;
      node.propagateRoot();
      oo[0] = parameter;
      cc[0] = "ParameterList";
      oo[1] = node;
      cc[1] = "MethodBody";
      classNode.addMethod(
	 mkMethod(methodSig.toString(), oo, cc));
      classNode.propagateRoot();
      node.cloneWith(new CursorTransformer(), false);
      node.propagateRoot();
   }

   GeneratorContainer generators;

   /**
    * Each expression is run through processCondition first. An expression that is a cursor is
    * registered with the generator container, and its index is replaced with a `genCursor(ix)`
    * call. Constants are returned before the expression check, so they skip that processing.
    */
   class CursorTransformer extends NodeCloner
   {
      public ParseTreeNode cloneNode(ParseTreeNode node, boolean clone)
      {
	 if (node == null)
	    return null;
	 if (node instanceof ConstantNode)
	    return node.defCloneNode(this, clone);
	 if (node instanceof ExpressionNode) {
	    ExpressionNode enode = (ExpressionNode)node;
	    enode.processCondition(null, true);
	    if (!enode.isCursor())
	       return node.defCloneNode(this, clone);
	    int ix = generators.genOperandIx(enode, true);
	    return enode.mkExpression("genCursor("+ix+")");
	 }
	 return node.defCloneNode(this, clone);
      }
   }

   ClassNode classNode;

   class VariableTransformer extends NodeCloner
   {
      /**
       * originalNames and newNames are parallel stacks mapping a declared local name to its
       * generated field name.
       */
      Vector originalNames = new Vector();
      Vector newNames = new Vector();
      String findLocal(String name)
      {
	 String sub = null;
	 // The search runs from the newest entry backwards, so an inner redeclaration shadows an outer
	 // one.
	 for (int i=originalNames.size()-1;i>=0;i--) {
	    String nam = (String)originalNames.elementAt(i);
	    if (nam.equals(name)) {
	       sub = (String)newNames.elementAt(i);
	       break;
	    }
	 }
	 return sub;
      }
      int counter = 1;
      public ParseTreeNode cloneNode(ParseTreeNode node, boolean clone)
      {
	 if (node == null)
	    return null;
	 // Only the first part of a dotted name is looked up, so `a.b` becomes `__local_N.b` when `a`
	 // is a renamed local.
	 if (node instanceof NameNode) {
	    NameNode nn = (NameNode)node;
	    if (nn.parts == null || nn.parts.length < 1)
	       return node.defCloneNode(this, clone);
	    String sub = findLocal(nn.parts[0]);
	    if (sub == null)
	       return node.defCloneNode(this, clone);
	    NameNode n2 = new NameNode(nn.parts);
	    n2.parts[0] = sub;
	    return n2;
	 }
	 if (node instanceof VariableNode) {
	    VariableNode vn = (VariableNode)node;
	    String nam = vn.nameNode.join(".");
	    String sub = findLocal(nam);
	    if (sub == null)
	       return node.defCloneNode(this, clone);
	    return ((ExpressionNode)node).mkExpression(sub);
	 }
	 if (node instanceof VariableDeclNode) {
	    VariableDeclNode vdn = (VariableDeclNode)node;
	    if (vdn.variables == null)
	       return node.defCloneNode(this, clone);
	    BlockNode st = (BlockNode)
	       mkStatement("{ ; }");
	    for (int i=0;i<vdn.variables.length;i++) {
	       // The counter is incremented before use, so the first generated field is `__local_2`.
	       counter++;
	       String nam = "__local_" + counter;
	       originalNames.addElement(vdn.variables[i].name);
	       newNames.addElement(nam);
	       classNode.appendMember(
		  mkMember(vdn.variables[i].type.asString()+
			   " "+nam+";"));
	       // Logical-typed locals are initialised through `new_variable` with their type class.
	       // Other locals are assigned only if they had an initialiser, and a declaration without
	       // one leaves only the field.
	       if (vdn.variables[i].type.logical)
		  st.addStatement(mkStatement(
		     nam+" = ("+
		     vdn.variables[i].type.genString()+
		     ")new_variable("+
		     vdn.variables[i].type.derefTypeClass(parent)+
		     ");\n"));
	       else if (vdn.variables[i].init != null)
		  st.addStatement(mkStatementExpr(nam+" = #0# ;\n",
      		     vdn.variables[i].init.cloneWith(this, clone)));
	    }
	    // A block holding a single statement is replaced by that statement.
	    if (st.statementCount() == 1)
	       return st.statements[0];
	    return st;
	 }
	 // After any other node's children are cloned, the stacks are cut back to their earlier size.
	 // Declarations made inside a nested block therefore stop being renamed once that block ends.
	 int sz = originalNames.size();
	 ParseTreeNode pn = node.defCloneNode(this, clone);
	 if (sz != originalNames.size()) {
	    originalNames.setSize(sz);
	    newNames.setSize(sz);
	 }
	 return pn;
      }
   }

   /**
    * The position in this table is the verbIndex tested throughout, so the order must not change.
    */
   static String VERBS[] = {
      "indexed",
      "linear",
      "complex",
      "function",
   };

   public ComplexDatabaseQuery()
   {
      hasParameters = true;
      hasArgs = true;
      hasBody = true;
      verbTable = VERBS;
   }
   
   public ExpressionNode mkExpression(String text)
   {
      return super.mkExpression(text);
   }
   public StatementNode mkStatement(String text)
   {
      return super.mkStatement(text);
   }
   public MemberNode mkMember(String text)
   {
      return super.mkMember(text);
   }
}
