/*
 * Compiles #complex and #function queries into generated Java, and hands the indexed and linear
 * forms to Query unchanged. gcodeGen records the query's source text in the parent View's or
 * BeliefSet's vqueries list. Compile pass 1 adds a nested class __complex_N extending
 * CleanupCursor, with a field per parameter and a constructor. It also gives the parent a wrapper
 * method that builds that class and calls its invocation method. Pass 3 rewrites the body with
 * VariableTransformer and installs it as that invocation method, then runs CursorTransformer over
 * it. Pass 3 relies on complexClass, generatorContainer and invokeDecl, which pass 1 sets up.
 */
package aos.jack.plugin.view.ct;

import aos.jack.base.plugin.beliefset.ct.BeliefSet;
import aos.jack.base.plugin.beliefset.ct.Query;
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

public class ComplexQuery extends Query 
{
  /**
   * Only the position of each verb matters to this class: indices 0 and 1 go to Query, 2 is
   * #complex and 3 is #function.
   */
  static String verbs[] = { "indexed", "linear", "complex", "function" };

  public ComplexQuery()
  {
    hasParameters = true;
    hasArgs     = true;
    hasBody     = true;
    verbTable   = verbs;
  }

  /**
   * A #complex query needs exactly one qualifier, its name. A #function query needs at least two,
   * because the last is the name and the earlier ones form the return type and modifiers.
   */
  protected void verifySyntax () 
  {
    if ( verbIndex < 2 ) {
      if ( parent instanceof View ) {
        error( "Can only have #complex or #function query in View" );
      }
      super.verifySyntax();
    } else {
      if ( body == null ) 
        error("#complex query <name>(<parameters>) <Body>: body missing");
      if ( verbIndex == 2 ) {
        if ( qualifier == null || qualifier.length != 1 ) 
	  error("#complex query <name>(<parameters>) { <Body> } : expected");
      } else {
        if ( qualifier == null || qualifier.length <= 1 ) 
	  error("#function query <type> <name>(<parameters>) { <Body> } : expected");
      }
    }
  }


  public void gcodeGen()
  {
    if ( verbIndex < 2 ) 
      super.gcodeGen();
    else {
      // q.type is 1 for #complex and 0 for #function.
      BAPI_ViewQuery  q = new BAPI_ViewQuery();
      q.name = qualifier[qualifier.length-1];
      q.type = (verbIndex == 2 ? 1 : 0);

      StringBuffer defn = new StringBuffer();
      String sep = "";
      // Builds the text "qualifiers(params)\nbody". For qualifiers {"boolean","f"} and two
      // parameters this gives "boolean f(p1,p2)" followed by a newline and the compiled body.
      for (int i=0; i<qualifierSize(); i++) {
        defn.append( sep );
        defn.append( qualifier[i] );
        sep = " ";
      }
      
      defn.append("(");
      sep = "";
      for (int i=0; i<parameterSize(); i++) {
        defn.append( sep );
        defn.append( parameter[i].compileToString() );
        sep = ",";
      }

      defn.append(")\n");
      defn.append( body.compileToString() );
      BAPI_Text t = new BAPI_Text();
      t.lab = q.name;
      t.val = defn.toString(); 
      q.definition = t;

      // Any parent that is not a View is cast to BeliefSet.
      if ( parent instanceof View ) {
        View view = (View) parent;
        view.bapiView.vqueries.addLast( q );
      } else {
        BeliefSet beliefSet = (BeliefSet) parent; 
        beliefSet.bapi.vqueries.addLast( q );
      }
    }
  }

  protected void compile( int pass )
  {
   
    // When the Compiler flag is set, complex and function queries generate nothing. Only passes 1
    // and 3 do work; any other pass goes to missingMethod with its number.
    if ( verbIndex < 2 ) {
      super.compile( pass );
    } else if ( Compiler.suppressed ) {
      return;
    } else
      switch ( pass ) 
      {
        // Pass 1 must come before pass 3, since compileMethodBody uses the class and the
        // invokeDecl text built here.
        case 1: 
	  compileClassDecl(); 
	  break;
        case 3: 
	  compileMethodBody(); 
	  break;

        default:
	  missingMethod( "compile(" + Integer.toString( pass ) +")" );
      }
  }


  // ---------------------------------------------------------------
  // 
  //   P A S S - 1  
  //


  static private int nextComplexId = 1;
  /**
   * complexId is drawn from the static counter, so each query compiled in the same run gets its
   * own class name, such as __complex_1 and __complex_2.
   */
  private int    complexId = -1;
  ClassNode      complexClass;
  GeneratorContainer  generatorContainer;

  /**
   * These templates carry #0# and #1# placeholders. mkMethod and mkConstructor fill them from the
   * args array, matched by the grammar rule named at the same index of tps.
   */
  StringBuffer   methodDecl = new StringBuffer( 200 );
  StringBuffer   invokeDecl = new StringBuffer( 200 );

  private void compileClassDecl()
  {
     int           i;
     String        signature;
     String        pName;

     complexId = nextComplexId++;

     // time to create a class for this complexQuery
     
     signature = "class __complex_" + complexId + " extends CleanupCursor { }";

     // The signature text is parsed as a TypeDeclarator and added to the parent type as a nested
     // class.
     complexClass = (ClassNode)
                     translate(signature, "TypeDeclarator");
     ((TypeNode)parent).addClass( complexClass,true);
     // CursorTransformer later allocates cursor operand indices from this container.
     generatorContainer = new GeneratorContainer( complexClass );

     // and for each of the invocation parameters, plus constructor

     for (i=0; i < (parameter == null ? 0 : parameter.length); i++)
       complexClass.appendMember( mkMember(parameter[i].declarationString() + ";"));

     // fstmts copies each constructor argument into the field of the same name.
     StringBuffer fstmts = new StringBuffer( 100 );
     String firstParam = null;
     for (i=0; i < (parameter == null ? 0 : parameter.length); i++) 
     {
       pName = parameter[i].name;
       // The first parameter whose type has logical set is passed to the CleanupCursor
       // constructor. If there is none, super() gets no arguments.
       if (firstParam == null)
         if ( parameter[i].typeRef.logical)
           firstParam = pName;

       fstmts.append( "this." + pName + " = " + pName + ";\n");
     }

     if (firstParam == null)
       firstParam = "";

     StringBuffer cbody = new StringBuffer( 100 );
     // With id 3, parameters a and b, and only b's type logical, this builds "public __complex_3
     // #0# { super(b); this.a = a; this.b = b; }".
     cbody.append( "public __complex_" + complexId + " #0# {\n");
     cbody.append( "   super(" + firstParam + ");\n");
     cbody.append( fstmts );
     cbody.append( "}\n");

     ParameterNode pList[] = ParameterNode.copyAll(parameter);
     complexClass.appendMethod( mkConstructor( cbody.toString(), pList ) );

     // ok - that's its constructors done, now we are right to 
     // build the public and private views

     argument = ParameterNode.toExpressions( parameter );

     // rt indexes the query name, which is the last qualifier. For name q and id 3, alabel is
     // "__complex_3_q".
     int rt = qualifier.length-1;
     String alabel = "__complex_" + complexId + "_" + qualifier[rt];

     // A #function query reuses its leading qualifiers as written. A #complex query always gets a
     // public wrapper returning Cursor.
     if (verbIndex != 2) {
       for (int q=0; q < rt; q++) {
         methodDecl.append( qualifier[q] + " " );
         invokeDecl.append( qualifier[q] + " " );
       }
     } else {
       methodDecl.append( "public Cursor " );
       invokeDecl.append( "Cursor " );
     }
     
     // For #complex q with id 3, the wrapper becomes "public Cursor q(params) throws
     // BeliefSetException", which creates __c = new __complex_3(args) and returns
     // __c.setCursor(__c.__complex_3_q()). Any Exception is rethrown as a BeliefSetException whose
     // message names q.
     invokeDecl.append( alabel + "() throws Exception\n #1#");
     methodDecl.append( qualifier[rt] + " #0# throws BeliefSetException\n{\n");
     methodDecl.append( "__complex_" + complexId );
     methodDecl.append(" __c = new __complex_" + complexId + " #1# ;\n");
     methodDecl.append("try {\n");
     methodDecl.append("return ");
     if (verbIndex == 2)
       methodDecl.append( "__c.setCursor("  );
     methodDecl.append( "__c." + alabel + "()" );
     if (verbIndex == 2)
       methodDecl.append(")");
     methodDecl.append(";\n");
     methodDecl.append("} catch (Exception __e) {\n");
     methodDecl.append("  throw new BeliefSetException(\"");
     methodDecl.append( qualifier[qualifier.length-1] );
     methodDecl.append(" got exception \"+__e);\n");
     methodDecl.append("}\n");
     methodDecl.append("}\n");

     Object args[] = new Object[2];
     String tps[] = new String[2];

     args[0] = parameter;         tps[0] = "ParameterList";
     args[1] = argument;          tps[1] = "ArgList";

     ((TypeNode)parent).addMethod
        ( mkMethod(methodDecl.toString(), args, tps ));
  }

  // --------------------------------------------------------------
  //
  //  P A S S   -- 3  V . C R E A T E S   C O M P L E X  S T U F F
  //

  class VariableTransformer extends aos.jack.jac.compile.NodeCloner
  {
     final ComplexQuery owner = ComplexQuery.this;
     /**
      * originalNames and renamedNames are parallel stacks. Index i maps a declared local to its
      * generated field name.
      */
     Vector originalNames = new Vector();
     Vector renamedNames  = new Vector();
     /**
      * localCounter is incremented before use, so the first renamed local is __local_2.
      */
     int    localCounter  = 1;
     int scratch;

     /**
      * The search runs from the top of the stack, so the most recent declaration of a name shadows
      * earlier ones. The result is null for names not declared in the body.
      */
     String lookupRenamed( String orig )
     {
       int sz = originalNames.size();
       String renamed = null;

       for (int i = sz-1; i>=0; i--) {
         String q = (String) originalNames.elementAt(i);
         if (q.equals( orig)) {
           renamed = (String) renamedNames.elementAt(i);
           break;
         }
       }

       return renamed;
     }

     public ParseTreeNode cloneNode
     (
       ParseTreeNode     node,
       boolean           req
     )
     {
       String r;

       if (node == null)
         return null;

       if (node instanceof NameNode) {
         NameNode s = (NameNode) node;
         if (s.parts == null || s.parts.length < 1)
           return node.defCloneNode(this,req);
         // Only the first part of a dotted name is renamed, so x.y with x mapped to __local_2
         // becomes __local_2.y.
         r = lookupRenamed( s.parts[0] );
         if (r == null)
           return node.defCloneNode(this,req);

         s = new NameNode(s.parts);
         s.parts[0] = r;
         return s;

       } else if (node instanceof VariableNode) {
         VariableNode V = (VariableNode)node;
         // A VariableNode is matched on its whole dotted name joined with dots, not on its first
         // part.
         String      id = V.nameNode.join(".");
         r = lookupRenamed( id );

         return (r != null ? ((ExpressionNode)node).mkExpression( r ) : 
               node.defCloneNode(this,req));

       } else if (node instanceof VariableDeclNode) {
         VariableDeclNode vd = (VariableDeclNode)node;
         if (vd.variables == null)
           return node.defCloneNode(this,req);

         // translate   { .., type n = q, ... }
         //     into
         //             { ..., type local_n, local_n = q;, }

         BlockNode  vds = (BlockNode)owner.mkStatement("{ }");

         // Each declared variable becomes a field on the generated class. For example, "int n =
         // q;" adds the member "int __local_2;" and the statement "__local_2 = q;".
         for (int i=0; i < vd.variables.length; i++)
         {
           localCounter++;
           String localName = "__local_" + localCounter;
           // The name is pushed before the initializer is cloned, so references inside the
           // initializer already see the new name.
           originalNames.addElement( vd.variables[i].name );
           renamedNames.addElement( localName );

           owner.complexClass.appendMember( 
	         owner.mkMember( 
	           vd.variables[i].type.asString() + " " + 
	           localName + ";"));
        
           // A type with logical set is initialised through new_variable(...). Otherwise an
           // initializer becomes an assignment. Without an initializer no statement is emitted,
           // and the field keeps its Java default.
           if (vd.variables[i].type.logical) {
             vds.addStatement( owner.mkStatement(
                localName + " = (" + vd.variables[i].type.genString() + 
                ")new_variable(" + 
                vd.variables[i].type.derefTypeClass(owner.parent) + 
                ");\n")
              );
           } else if (vd.variables[i].init != null) {
             // The initializer is cloned with this same transformer, so earlier renames apply
             // inside it.
             ParseTreeNode rhsExpr = vd.variables[i].init.cloneWith(this,req);
             vds.addStatement( owner.mkStatementExpr
              ( localName + " = #0# ;\n", rhsExpr )
             );
           }
         }

         // A single assignment is returned on its own. Otherwise the block is returned, and it may
         // be empty when no variable had an initializer or a logical type.
         if (vds.statementCount() == 1) 
           return vds.statements[0]; else  return vds;

       } else {
         // Renames pushed while cloning this node's children are dropped once it is done. A
         // declaration therefore stays visible to later siblings, but not outside the enclosing
         // node.
         int counter = originalNames.size();
         ParseTreeNode rn = node.defCloneNode( this,req);
         if (counter != originalNames.size()) {
	  originalNames.setSize( counter ); 
	  renamedNames.setSize( counter ); 
         }
         return rn;
       }
     }
  
     VariableTransformer() { }
  }

  // Factor out the Cursor. When a query is turned into a complex
  // query, the system need a little plumbing to link up the query
  // with its dynamically allocated continuation, the @i{Cursor}.


  class CursorTransformer extends NodeCloner
  {

     /**
      * Each expression is prepared with processCondition and then tested with isCursor. A cursor
      * expression is replaced by genCursor(k), where k is the operand index that
      * generatorContainer allocates for it.
      */
     public ParseTreeNode cloneNode( ParseTreeNode node,
                                 boolean   req)
     {
       if (node == null)
         return null;

       // ConstantNode nodes skip the cursor test.
       if (node instanceof ConstantNode)  
         return node.defCloneNode(this,req);

       if (node instanceof ExpressionNode) {
         ExpressionNode e = (ExpressionNode) node;
         e.processCondition( null, true );
         if (!e.isCursor()) {
           return node.defCloneNode(this,req);
         } else {
           int cex = generatorContainer.genOperandIx( e, true );
           return e.mkExpression( "genCursor(" + cex + ")" );
         }
       } else 
         return node.defCloneNode(this,req);
     }

     CursorTransformer() { }

  }

  // *Modify* the original body. It's already been scoped with
  // local names, so time to build the final version of the 
  // class declaration that goes with it. 
  //

  private void compileMethodBody()
  {
    Object args[] = new Object[2];
    String tps[]  = new String[2];

    // Renaming works on a clone of body. The clone is reparented to complexClass, and
    // propagateRoot is called so that its nodes resolve against the generated class.
    VariableTransformer vt = new VariableTransformer();
    ParseTreeNode nb = 
      body.cloneWith( vt, false );
    nb.parent = complexClass;
    nb.propagateRoot();

    // The invocation method receives the query's parameter list and the renamed body through the
    // #0# and #1# placeholders of invokeDecl.
    args[0] = parameter;         tps[0] = "ParameterList";
    args[1] = nb;                tps[1] = "MethodBody";

    complexClass.addMethod( mkMethod(invokeDecl.toString(), args, tps) );

    // The class root is propagated after the method is added and before CursorTransformer runs.
    // That pass registers cursor operands in generatorContainer.
    complexClass.propagateRoot();

    nb.cloneWith( new CursorTransformer(), false );
    nb.propagateRoot();
  }


  /**
   * These public overrides forward to Query, and the nested transformers call them through owner.
   */
  public aos.jack.jac.compile.ExpressionNode mkExpression
                (String expression)
  { return super.mkExpression(expression); }

  public aos.jack.jac.compile.StatementNode mkStatement
                (String statement)
  { return super.mkStatement(statement); }

  public aos.jack.jac.compile.MemberNode mkMember
                (String member)
  { return super.mkMember(member); }

}
