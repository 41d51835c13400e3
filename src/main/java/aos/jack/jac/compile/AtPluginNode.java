package aos.jack.jac.compile;

import aos.jsdparse.Context;
import aos.jsdparse.Syntax;
import aos.other.PluginRule;
import aos.other.ArgListSyntax;

/**
 * Superclass of the nodes derived from macros.  Each macro instance
 * becomes an instance of <code>AtPluginNode</code> or one of its
 * derived classes.
 *
 * <p><code>AtPluginNode</code> is abstract because classes that derive
 * from it must declare specific additional slots for their own internal
 * use and link these up in their parsing methods.  Common node methods
 * that deal with parsing are here in <tt>AtPluginNode</tt> so as to
 * ensure uniform treatment of arguments.
 *
 * @see TypePluginNode
 */
public abstract class AtPluginNode extends ExpressionNode {
    /** If this plugin has a body. */
    protected boolean has_body = false;
    /** The TypeNode that this plugin/macro is enclosed within. */
    protected TypePluginNode enclosingType;
    
    
    /** The arguments of the plugin/macro. */
    public ExpressionNode[] argument;
    
    /** The body of the plugin/macro. */
    protected BlockNode body;
    
    
    
    /** Get syntax for plugin node.
     *
     * Registers a syntax for this plugin with the parser so that
     * its arguments can be parsed.
     *
     * @return The syntax.
     * @param pname The full type name of the plugin.
     * @param parser The parser.
     */
    public String syntax(String pname, PluginRule parser) {
	// The current value of has_body goes into the syntax, so it must be set before this is called.
	Syntax syntx = new ArgListSyntax(pname, has_body);
	
	parser.addSyntax(syntx);
	
	// The syntax name is wrapped in angle brackets, e.g. a syntax named Foo gives "<Foo>".
	return "<" + syntx.getName() + ">";
    }
    
    
    
    /** Append an argument to the end of the arguments of this plugin.
     *
     * @see #removeArgument(int)
     *
     * @return the index of the arg.
     */
    public int appendArgument(ExpressionNode e) {
	ExpressionNode args[];
	// A null argument array counts as empty here and in every other argument method.
	int size = (this.argument ==null ? 0 : this.argument.length);
	
	// The array grows by one slot per call. The return value is the old size, which is the new
	// element's index: with two arguments, the new one lands at index 2 and 2 is returned.
	args = new ExpressionNode[size + 1];
	for(int j=0;j<size; j++){
	    args[j] = this.argument[j];
	}
	
	args[size] = e;
	
	this.argument = args;
	return size;
    }
    
    /** Insert an argument at the proper place in the list of arguments of this plugin.
     *
     * @see #removeArgument(int)
     *
     * @return the previous number of args.
     */
    public int insertArgument(ExpressionNode e, int n) {
	ExpressionNode args[];
	// n must lie in 0..size. When the array is null, only n = 0 is usable.
	int size = (this.argument ==null ? 0 : this.argument.length);
	
	args = new ExpressionNode[size + 1];
	for(int j=0;j<n; j++){
	    args[j] = this.argument[j];
	}
	
	// Elements from n on shift up one slot, e.g. [a,b,c] with x inserted at 1 gives [a,x,b,c], and
	// 3 is returned.
	args[n] = e;

	for(int j=n; j<size; j++) {
	    args[j+1] = this.argument[j];
	}
	
	this.argument = args;
	return size;
    }
    
    
    /** Remove argument number n of the arguments of this plugin.
     *
     * @see #appendArgument(ExpressionNode)
     *
     * @return the removed expresion
     */
    public ExpressionNode removeArgument(int n) {
	ExpressionNode args[];
	ExpressionNode res;
	
	// An empty list or an out-of-range n returns null and leaves the arguments unchanged.
	if (this.argument == null || n < 0 || n >= this.argument.length) return null;
	
	res = this.argument[n];
	
	// Removing the last argument sets the array to null rather than to a zero-length array.
	if (this.argument.length == 1) {
	    this.argument = null;
	} else {
	    args =  new ExpressionNode[this.argument.length - 1];
	    
	    for(int j=0;j<n;j++){
		args[j] = this.argument[j];	    
	    }
	    
	    for(int j=n+1;j<this.argument.length;j++){
		args[j-1] = this.argument[j];	    
	    }
	    
	    this.argument = args;
	}
	
	return res;
    }
    
    /** Find the position of the argument.
     *
     * @param o the Object we are looking for in the arguments.
     *
     * @return -1 if it is not found.
     */
    public int findArgument(Object o) {
	if (this.argument == null) return -1;
	
	int size = (this.argument ==null ? 0 : this.argument.length);
	
	for(int j=0;j<size; j++){
	    // Returns the first match. Equality is decided by the stored argument's equals, not by
	    // identity.
	    if (this.argument[j].equals(o)) {
		return j;
	    }
	}
	return -1;
    }
    
    /** Get the number of arguments .
     *
     * @return the number of args.
     */
    public int argumentSize() {
	if (this.argument == null) return 0;
	return this.argument.length;
    }
    
    
    /** Set the args to equal the list. */
    public void buildArgument(Object[] p) {
	int n =0;
	
	// Null clears the arguments. An empty array gives a zero-length array, not null. Each element
	// must be an ExpressionNode or the cast throws ClassCastException.
	if(p == null) {
	    this.argument = null;
	    return;
	}
	
	this.argument = new ExpressionNode[p.length];
	for(int j=0; j<(p ==null ? 0 : p.length); j++) {
	    this.argument[n++] = (ExpressionNode)p[j];
	}
    }
    
    /** Clone this node.
     *
     * @see ParseTreeNode#doDefCloneNode(NodeCloner,boolean)
     *
     * @return Returns the cloned node.
     */
    public ParseTreeNode defCloneNode(NodeCloner context, boolean deep) {
	// Works on this node itself rather than on a new instance. A deep request passes error the
	// message below, since the abstract class cannot be instantiated.
	AtPluginNode clone = this;
	if (deep) {
	    error("defCloneNode cant create abstract AtPluginNode");
	}
	clone.body = (BlockNode)context.cloneNode(this.body, deep);
	
	int size = (this.argument ==null ? 0 : this.argument.length);
	for(int j=0; j<size; j++) {
	    clone.argument[j] = (ExpressionNode)context.cloneNode(this.argument[j],deep);
	}
	
	clone.copyExpression(this);
	
	clone.doDefCloneNode(context,deep); /* do specific stuff for this node only. */
	return clone;
    }
    
    
    /** Set the roots of the hierarchy, as well as for the arguments and body.
     *
     * @param parent The parent of the node.
     * @param sfw The parent SourceFileWrapper of the node.
     */
    protected void propagateRoot(SourceFileWrapper sfw, ParseTreeNode parent) {
	// Source file and parent are set before recursing, so each argument and the body get this node
	// as parent.
	this.sourceFile = sfw;  // Set the parent files.
	this.parent = parent; 

	for(int j=0; j<(argument ==null ? 0 : argument.length); j++){
	    argument[j].propagateRoot(sfw,this);
	}
	if(this.body != null) {
	    this.body.propagateRoot(sfw,this);
	}
	
	// Find the TypePlugin that encloses the AtPlugin.
	
	for(ParseTreeNode tmp = parent; tmp != null; tmp = tmp.parent) {
	    // The nearest TypePluginNode ancestor wins. The search starts at the parent, not at this
	    // node.
	    if (tmp instanceof TypePluginNode) {
		this.enclosingType = (TypePluginNode)tmp;
		return; // we found a type node!
	    }
	}
	// Reached only when no ancestor is a TypePluginNode; enclosingType is then left unassigned.
	error("@ plugin without context");
    }
    

    /**
     * Propagate this node's source file to the given expression,
     * with this node as its parent.
     */
    public void propagateRootSideways (ExpressionNode curNode) {
      
        // Uses this node's current sourceFile, so it is meaningful only after propagateRoot has run
        // on this node.
        curNode.propagateRoot (sourceFile, this);
    }

    /**
     * Passes this node on to each argument.
     */
    void resolveType (ParseTreeNode twnd)
    {
      // twnd is ignored; each argument is given this node instead.
      for(int j=0; j<(this.argument ==null ? 0 : this.argument.length); j++){
        this.argument[j].resolveType (this);
      }
    }
    
    
    /* sub class need to provide this function. */
    protected abstract void verifySyntax();
    
    
    
    /** User action.
     *
     * @param p The node array.
     * @param c The parser context.
     */
    public Object action (Object[] p, Context c) {
	int n = 0;
	
	// p holds the name String in slot 0, the argument array (possibly null) in slot 1, and the
	// body in slot 2.
	name = (String)p[n++];
	buildArgument((Object[])p[n++]);
	
	
	// p[2] is read only for plugins with a body. A null body leaves the previous body in place.
	if(this.has_body && p[n] != null) {
	  body = (BlockNode)p[n];
      }
	
	// Runs last, so subclasses can check the name, arguments and body together.
	verifySyntax();
	
	return this;
    }    
}
