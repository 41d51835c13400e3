/*
 * Models an interface declaration in the parse tree and turns it back into Java source. The
 * parser's parts array is sorted into modifiers, extended interfaces, inner interfaces, methods
 * and fields, and any other body entry is reported as an error. isOfType and isDerivedFrom accept
 * Object, this interface, or anything reached through the extended interfaces. compile is driven
 * pass by pass: pass 2 establishes the type, passes 3 and 4 check and forward to the children, and
 * pass 5 prints the declaration or hands it to a delegate.
 */
package aos.jack.jac.compile;

import aos.other.ClassFile;

public class InterfaceNode
    extends TypeNode {

    /**
     * With asNewNode set, a copy is built while cloneOrigin points at this node, and cloneOrigin
     * is cleared straight after. Otherwise this node is processed in place. Either way
     * doDefCloneNode then handles the copy's contents.
     */
    public ParseTreeNode defCloneNode(NodeCloner context, boolean asNewNode) {
        InterfaceNode newNode = this;
        if (asNewNode) {
            cloneOrigin = this;
            newNode = new InterfaceNode(name, this);
            cloneOrigin = null;
        }
        newNode.doDefCloneNode(context, asNewNode);
        return newNode;
    }

    /**
     * Copy constructor used by defCloneNode; the name and the node being copied go to TypeNode.
     */
    InterfaceNode(String name, InterfaceNode copyMe) {
        super(name, copyMe);
    }

    /**
     * Layout of p: p[0] is the modifiers, used only when it is an array; p[1] is the name; p[2] is
     * the extended names or null; p[3] is a SemiColonNode or the array of body entries.
     */
    public InterfaceNode(Object[] p) {
        super((String)p[1]);
        if (p[0] instanceof Object[])
            buildModifier((Object[])p[0]);

        Object[] itfcs = (Object[])p[2];
        // Each extended name becomes a type ref with arity 0 and both boolean flags false; a null
        // list adds none.
        for (int i = 0; i < (itfcs == null ? 0 : itfcs.length); i++)
            appendIface(newTypeRef((NameNode)itfcs[i], 0, false, false));

        // A SemiColonNode in place of a body leaves the interface with no inners, methods or
        // fields.
        if (p[3] instanceof SemiColonNode)
            return;

        Object[] ms = (Object[])p[3];
        for (int i = 0; i < ms.length; i++) {
            if (ms[i] instanceof InterfaceNode){
                appendInner((InterfaceNode)ms[i]);
                continue;
            }
            if (ms[i] instanceof MethodNode){
                appendMethod((MethodNode)ms[i]);
                continue;
            }

            // One declaration can name several variables, and each is registered twice, through
            // appendMember and addMemberNode; a null variables array adds nothing.
            if (ms[i] instanceof VariableDeclNode) {
                VariableDeclNode var = (VariableDeclNode)ms[i];
                for (int j = 0; j < (var.variables == null ? 0 : var.variables.length); j++) {
                    appendMember(var.variables[j]);
                    addMemberNode(var.variables[j]);
                }
            }
            else if (ms[i] instanceof MemberNode) {
                appendMember((MemberNode)ms[i]);
                addMemberNode((MemberNode)ms[i]);
            }
            else if (ms[i] instanceof ParseTreeNode)
                ((ParseTreeNode)ms[i]).error("Illegal field declaration for interface.");
            else
                error("Illegal field declaration for interface.");
        }
    }

    /**
     * Example: for interface B extends A, a ref to A fails resolvesTo(B) and isObjectType, then
     * succeeds through the loop over interfaces.
     */
    boolean isOfType(TypeRefNode tr) {
        if (tr.resolvesTo(this))
            return true;

        if (tr.isObjectType())
            return true;

        for (int i = 0; i < (interfaces == null ? 0 : interfaces.length); i++)
            if (interfaces[i].derivedFrom(tr))
                return true;
        
        return false;
    }
    
    /**
     * Same rule as isOfType but against a loaded class: Object always matches, otherwise the
     * extended interfaces are checked.
     */
    boolean isDerivedFrom(ClassFile cp) {
        if (cp == ClassFile.loadClass("java.lang.Object"))
            return true;

        for (int i = 0; i < (interfaces == null ? 0 : interfaces.length); i++)
            if (interfaces[i].derivedFrom(cp))
                return true;
        
        return false;
    }

    /**
     * Unlisted passes, including pass 1, do nothing.
     */
    protected void compile(int pass){
        int i;
        switch (pass){
            case 1:
                break;

            case 2:
                establish();
                break;

            case 3:
                // Modifiers are checked against LEGAL_MODIFIERS before the children see pass 3;
                // children run in the order inners, methods, statics, members, extras.
                checkModifiers(modifiers, LEGAL_MODIFIERS, "An interface");
                for (i = 0; i < (inners == null ? 0 : inners.length); i++)
                    inners[i].compile(pass);
                for (i = 0; i < (methods == null ? 0 : methods.length); i++)
                    methods[i].compile(pass);
                for (i = 0; i < (statics == null ? 0 : statics.length); i++)
                    statics[i].compile(pass);
                for (i = 0; i < (members == null ? 0 : members.length); i++)
                    members[i].compile(pass);
                for (i = 0; i < (extras == null ? 0 : extras.length); i++)
                    extras[i].compile(pass);
                break;

            case 4:
                for (i = 0; i < (inners == null ? 0 : inners.length); i++)
                    inners[i].compile(pass);
                for (i = 0; i < (methods == null ? 0 : methods.length); i++)
                    methods[i].compile(pass);
                for (i = 0; i < (statics == null ? 0 : statics.length); i++)
                    statics[i].compile(pass);
                for (i = 0; i < (members == null ? 0 : members.length); i++)
                    members[i].compile(pass);
                for (i = 0; i < (extras == null ? 0 : extras.length); i++)
                    extras[i].compile(pass);
                break;

            case 5:
                // With a delegate set, the delegate produces all output for this type and nothing
                // is printed here.
                if (delegate != null) {
                    delegate.visitType(this);
                    return;
                }

                // Only a top-level interface, one with no parent, gets the preamble.
                if (parent == null)
                    preamble();
                printLastComment();
                for (i = 0; i < (modifiers == null ? 0 : modifiers.length); i++)
                    print(modifiers[i] + " ");

                print("interface " + name + " ");

                // Example: interfaces A and B print as "extends A, B", since each name after the
                // first is preceded by a comma.
                if (ifaceSize() > 0) {
                    print("extends");
                    for (i = 0; i < (interfaces == null ? 0 : interfaces.length); i++)
                        print((i > 0 ? "," : "") + " " + interfaces[i].asString());
                }

                printLine(" {");
                indent();
                // Output order here differs from passes 3 and 4: statics, members, methods,
                // inners, extras.
                for (i = 0; i < (statics == null ? 0 : statics.length); i++)
                    statics[i].compile(pass);

                for (i = 0; i < (members == null ? 0 : members.length); i++)
                    members[i].compile(pass);

                // Methods marked omitted are skipped; each printed method is followed by a line
                // with ";".
                for (i = 0; i < (methods == null ? 0 : methods.length); i++)
                    if (!methods[i].omitted){
                        methods[i].compile(pass);
                        printLine(";");
                    }

                for (i = 0; i < (inners == null ? 0 : inners.length); i++)
                    inners[i].compile(pass);

                for (i = 0; i < (extras == null ? 0 : extras.length); i++)
                    extras[i].compile(pass);

                unindent();
                printLine(" }");
                break;

            default:
                break;
        }
    }

    /**
     * Modifiers accepted on an interface in pass 3.
     */
    public static final String[] LEGAL_MODIFIERS = new String[] {
        "abstract", "private", "protected", "public",  "static", "strictfp"
    };
}
