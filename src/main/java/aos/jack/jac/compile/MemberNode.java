/*
 * Models one variable or field: its name, modifiers, type ref, optional initializer and array
 * arity. Modifiers live in a String array that is replaced by a new array on each change, with
 * null meaning none. compile checks modifiers in pass 3, resolves types and checks that the
 * initializer is assignable in pass 4, and prints the declaration in pass 5. makeLocal renames the
 * member while keeping the source name in defName, which equals(String) then matches against.
 */
package aos.jack.jac.compile;

public class MemberNode
    extends ParseTreeNode {

    /**
     * Returns the index of the new entry, which is the old count; example: ["public"] plus
     * "static" gives ["public","static"] and returns 1.
     */
    public int addModifier(String value) {
        int count = modifiers == null ? 0 : modifiers.length;
        String[] tmp = new String[count + 1];
        for(int i = 0; i < count; i++)
            tmp[i] = modifiers[i];

        tmp[count] = value;
        modifiers = tmp;
        return count; 
    }
    
    /**
     * index must lie in 0..count, and when modifiers is null only 0 works. Example:
     * ["public","final"] with "static" at 1 gives ["public","static","final"] and returns 2, the
     * old count, not the index.
     */
    public int insertModifier(String value, int index) {
        int count = modifiers == null ? 0 : modifiers.length;
        String[] tmp = new String[count + 1];
        int i = 0;

        for(i = 0; i < index; i++)
            tmp[i] = modifiers[i];

        tmp[index] = value;
        for(i = index; i < count; i++)
            tmp[i + 1] = modifiers[i];
        modifiers = tmp;
        return count; 
    }
    
    /**
     * remove and return a modifier node.
     *
     * @param index index of the modifier to be removed.
     * @return  returns the node being removed
     */
    public String removeModifier(int index) {
        // A null array or out-of-range index changes nothing and yields null.
        if (modifiers != null && index >= 0 && index < modifiers.length){
            String element = modifiers[index];
            // Removing the last modifier sets the array to null, not to an empty array, so the
            // null checks elsewhere read it as no modifiers.
            if (modifiers.length == 1)
                modifiers = null;
            else {
                String[] tmp = new String[modifiers.length - 1];
                int i = 0, j = 0;

                for(i = 0; i < index; i++)
                    tmp[j++] = modifiers[i];

                for(i = index + 1; i < modifiers.length; i++)
                    tmp[j++] = modifiers[i];
                modifiers = tmp;
            }
        return element;
        }
        return null;
    }
    
    /**
     * return the index of a modifier node that equals <code>v</code>.
     *
     * @param v the modifier
     * @return the index of this modifier. return -1
     *         if not found.
     */
    public int indexOfModifier(Object v){
        // String.equals is used, so a v that is not a String never matches.
        if (modifiers == null)
            return -1;
        for(int i = 0; i < (modifiers == null ? 0 : modifiers.length); i++)
            if (modifiers[i].equals(v))
                return i;
        return -1;
    }
    
    /**
     * Return the total number of modifiers in 
     * this member.
     * @return the number of modifiers
     */
    public int modifierCount(){
        if (modifiers == null)
            return 0;

        return modifiers.length;
    }

    /**
     * Entries are copied into a new array, each cast to String; a null argument clears the
     * modifiers.
     */
    public void setModifiers(Object[] mv) {
        if (mv == null){
            modifiers = null;
            return;
        }

        modifiers = new String[mv.length];
        for(int i = 0; i < (mv == null ? 0 : mv.length); i++)
            modifiers[i] = (String)mv[i];
    }

    /**
     * When set, no code is generated for this member.
     */
    public boolean omitted = false;

    /**
     * A new node copies modifiers, arity and defName; in both modes type and init are replaced by
     * what context.cloneNode returns.
     */
    public ParseTreeNode defCloneNode(NodeCloner context, boolean asNewNode) {
        MemberNode newNode = this;
        if (asNewNode) {
            cloneOrigin = this;
            newNode = new MemberNode(type, name);
            cloneOrigin = null;
            newNode.setModifiers(modifiers);
            newNode.init = init;
            newNode.arity = arity;
            newNode.defName = defName;
        }
        newNode.type = (TypeRefNode)context.cloneNode(type, asNewNode);
        newNode.init = (ExpressionNode)context.cloneNode(init, asNewNode);
        return newNode;
    }

    /**
     * Debug dump, with nested values printed at level + 2.
     */
    void report(int level) {
        printTree(level, "MemberNode");
        printTree(level, "name = " + name);
        printTree(level, "defName = " + defName);
        printTree(level, "arity = " + arity);
        printTree(level, "modifier:");
        for (int i = 0; i < (modifiers == null ? 0 : modifiers.length); i++)
            printTree(level + 2, modifiers[i]);

        printTree(level, "type:");
        if (type != null) type.report(level + 2);
        printTree(level, "init:");
        if (init != null) init.report(level + 2);
        printTree(level, "----");
    }

    /**
     * Renames only once, because a set defName blocks later calls; example: name "x" with index 3
     * and level 1 becomes "__local__3_1", and defName becomes "x".
     */
    void makeLocal(int level, int index) {
        if (defName == null) {
            defName = name;
            name = "__local__" + index +"_"+ level;
        }
    }

    public MemberNode(TypeRefNode type, String name){
        this.name = name;
        this.type = type;
    }

    /**
     * Parser constructor: ar must be an Integer, and type stays null until initFromDecl sets it.
     */
    public MemberNode(Object nm, Object ar, Object in){
        this.name = (String)nm;
        this.arity = ((Integer)ar).intValue();
        this.init = (ExpressionNode)in;
    }

    public TypeRefNode getType(ParseTreeNode loc) {
        return type;
    }

    /**
     * Builds a new type ref from the declared type and adds this member's own arity; example: a
     * declared arity of 1 plus a member arity of 1 gives 2.
     */
    public void initFromDecl(Object v, TypeRefNode tr, String line){
        type =
            newTypeRef(tr.name, tr.arity, tr.logical, tr.scalar);
        type.arity += arity;
        setModifiers((Object[])v);
        this.line = line;
    }

    protected void propagateRoot(SourceFileWrapper parseFile, ParseTreeNode parent) {
        sourceFile = parseFile;
        this.parent = parent;

        // type must already be set here, or this call fails.
        type.propagateRoot(parseFile, this);
        if (init != null)
            init.propagateRoot(parseFile, this);
    }

    /**
     * An initializer of a local sees the variables of its declaration, then the scopes enclosing
     * the declaration statement.
     */
    ParseTreeNode findVariable(String name) {
        ParseTreeNode v = parent == null ? null : parent.findVariable(name);
        if (v == null && parent instanceof VariableDeclNode && parent.parent != null)
            v = parent.parent.findVariable(name, (StatementNode) parent);
        return v;
    }

    void resolveType(ParseTreeNode loc) {
        if (Compiler.shouldStop())
            return;

        // The declared type is resolved even when there is no initializer.
        type.resolve(this);

        if (init == null)
            return;
        
        init.resolveType(this);
        
        // Without a value type for the init, the assignment check is skipped.
        if (init.type == null)
            return;
        
        // The initializer's type is resolved before the assignability check that follows.
        init.type.resolve(this);
        if (!type.isAssignableFrom(init))
            error(
              "Incompatible types for assignment operator. \n" +
              "  The left-hand side is " + type.typeName() + "\n" +
              "  The right-hand side is " + init.type.typeName()
            );
    }

    protected void compile(int pass) {
        switch (pass){
            case 3:
                checkModifiers(modifiers, LEGAL_MODIFIERS, "A variable");
                break;

            case 4:
                resolveType(this);
                break;

            case 5:
                // An omitted member prints nothing in pass 5.
                if (omitted)
                    break;

                printLastComment();
                for (int i = 0; i < (modifiers == null ? 0 : modifiers.length); i++)
                    print(modifiers[i] + " ");

                print(type.genString());
                print(" ");
                print(name);
                // The initializer is printed indented one level; no semicolon is printed here.
                if (init != null) {
                    print(" = ");
                    indent();
                    init.compile(pass);
                    unindent();
                }
                break;

            default:
                break;
        }
    }


    public String toObjectString(){
        return type.intoObject(name);
    }

    
    public String ofObjectString(String target){
        return type.ofObject(target);
    }


    /**
     * A renamed local still matches its source name through defName; equals(MemberNode) compares
     * current names instead.
     */
    public boolean equals(String name) {
        if (defName != null)
            return defName.equals(name);

        return this.name.equals(name);
    }

    public boolean equals(Object other) {
        if (other instanceof String)
            return equals((String)other);

        if (other instanceof MemberNode)
            return equals((MemberNode)other);

        return false;
    }

    public boolean equals(MemberNode other) {
        return this.name.equals(other.name);
    }

    public boolean isStatic() {
        if (indexOfModifier("static") < 0)
        return false;
        return true;
    }

    /**
     * Binds the initializers of this member to the given type node.
     * @param parent the type node
     */
    public void bindInit(TypeNode parent, int reverseIndex) {
        // True for static members; the same flag is passed for both init and extraInit.
        boolean pjsf = indexOfModifier("static") >= 0;

        if (init != null)
            init.visitType(parent, reverseIndex, pjsf);
        
        if (extraInit != null)
            extraInit.visitType(parent, reverseIndex, pjsf);
    }

    public String[] modifiers;
    public int arity;
    public TypeRefNode type;
    public ExpressionNode init;
    public ExpressionNode extraInit;
    public String defName;

    /**
     * modifier constants
     */
    public static final String[] LEGAL_MODIFIERS = new String[] {
        "final", "private", "protected", "public",
         "static",  "strictfp",  "transient", "volatile"
    };
}
