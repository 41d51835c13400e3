/*
 * Base is a general-purpose parse tree node named "unnamed" that keeps a process-wide id counter
 * and builds nodes from Java source text. Each mk helper passes a string and a grammar rule name
 * to translate or translateWith and casts the result to the expected node type. Base cannot be
 * cloned, and its syntax and action hooks return null.
 */
package aos.jack.jac.compile;

import aos.jsdparse.Context;
import aos.other.PluginRule;

public class Base extends ParseTreeNode {
  
    /**
     * Shared by every Base and its subclasses. Each nextId call returns the current value and then
     * increments it, so the first ids are "0", "1", "2".
     */
    static int idCounter = 0;
    /** Returns a new unique id as a string. */
    public static String nextId() { return Integer.toString(idCounter++); }

    /**
     * Starts at -1 until something assigns it.
     */
    public int sourceIndex = -1;

    /**
     * Base cannot be cloned: error gets the message and null is returned.
     */
    public ParseTreeNode defCloneNode(NodeCloner context, boolean deep) {
      error("defCloneNode called on Base");
      return null;
    }
    
    public Base() {
	name = "unnamed";
    }
	

    /**
     * Wraps one string as a one-element array, the shape that translate's String[] argument lists
     * take.
     */
    static String[] single(String s) {
        String[] r = new String[1];
        r[0] = s;
        return r;
    }
  
    protected Object[] wrap (Object arg) {
        Object[] r = new Object[1];
        r[0] = arg;
        return r;
    }

    public String syntax(String mpwEP, PluginRule parser) {
        return null;
    }
  
    public Object action (Object[] p, Context c) {
        return null;
    }

    /** create member syntactically from a string */
    public MemberNode mkMember(String s) {
        // The VariableDeclaration result is cast to Object[] and only its first element is kept,
        // so a declaration such as "int a, b;" yields just a. Only this helper sets the new
        // member's source file and parent, using this node as the parent.
        MemberNode m=(MemberNode)((Object[])translate(s,"VariableDeclaration"))[0];
        if(m!=null)
          m.propagateRoot(sourceFile,this);
        return m;
    }      

    /** create member init syntactically from a string */
    public MemberNode mkMemberInit(String s, ExpressionNode e) {
      // Like mkMember, but e is passed for the VariableInitializer rule, and the member's root is
      // not propagated here.
      return (MemberNode)((Object[])translateWith(s,"VariableDeclaration", e, "VariableInitializer"))[0];
    }        
    
    public ExpressionNode mkExpression(String s) {
      return (ExpressionNode)translate(s,"Expression");
    }
    
    public StatementNode mkStatement(String s) {
        return (StatementNode)translate(s,"Statement");
    }

    public StatementNode mkStatement(String s, ParseTreeNode e) {
        return (StatementNode)translateWith(s,"Statement",e,"Statement");
    }

    public StatementNode mkStatementExpr(String s, ParseTreeNode n) {
        return (StatementNode)translateWith(s,"Statement",n,"Expression");
    }

    public MethodNode mkMethod(String s) { 
        return (MethodNode)translate(s,"MethodDeclaration");
    } 

    public MethodNode mkMethod(String s, ParseTreeNode n, String arg) {
        return (MethodNode)translateWith(s,"MethodDeclaration",n,arg);
    }

    public MethodNode mkMethod(String s, Object[] n, String[] arg) {
        return (MethodNode)translate(s,"MethodDeclaration",n,arg);
    }

    public MethodNode mkConstructor(String s) { 
        return (MethodNode)translate(s,"ConstructorDeclaration");
    } 

    /**
     * The whole parameter array goes in one slot and is bound to the ParameterList rule.
     */
    public MethodNode mkConstructor(String s, ParameterNode[] p) {
        return (MethodNode)translate(s,"ConstructorDeclaration",
                                     new Object[] { p },
                                     new String[] { "ParameterList" });
    }
}
