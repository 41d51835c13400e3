package aos.jack.jac.compile;

import aos.other.ClassName;

/**
 * Type node for an interface declaration. compile runs in numbered passes, and pass 5 prints the
 * interface as source text.
 */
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

    InterfaceNode(String name, InterfaceNode copyMe) {
        super(name, copyMe);
    }

    /**
     * p holds the parsed parts: p[0] the modifiers (used only when it is an Object[]), p[1] the
     * name, p[2] the extended interfaces or null, and p[3] the body or an EmptyBody.
     */
    public InterfaceNode(Object[] p) {
        super((String)p[1]);
        if (p[0] instanceof Object[])
            buildModifier((Object[])p[0]);

        Object[] itfcs = (Object[])p[2];
        for (int i = 0; i < (itfcs == null ? 0 : itfcs.length); i++)
            appendIface(newTypeRef((NameNode)itfcs[i], 0, false, false));

        if (p[3] instanceof EmptyBody)
            return;

        Object[] ms = (Object[])p[3];
        // Each body element is filed by kind. A VariableDeclNode adds each declared variable as
        // its own member, marked as an interface field. Anything else is reported as illegal, on
        // the element itself when it is a ParseTreeNode.
        for (int i = 0; i < ms.length; i++) {
            if (ms[i] instanceof InterfaceNode){
                appendInner((InterfaceNode)ms[i]);
                continue;
            }
            if (ms[i] instanceof MethodNode){
                appendMethod((MethodNode)ms[i]);
                continue;
            }

            if (ms[i] instanceof VariableDeclNode) {
                VariableDeclNode var = (VariableDeclNode)ms[i];
                for (int j = 0; j < (var.vars == null ? 0 : var.vars.length); j++) {
                    appendMember(var.vars[j]);
                    markInterfaceField(var.vars[j]);
                }
            }
            else if (ms[i] instanceof MemberNode) {
                appendMember((MemberNode)ms[i]);
                markInterfaceField((MemberNode)ms[i]);
            }
            else if (ms[i] instanceof ParseTreeNode)
                ((ParseTreeNode)ms[i]).error("Illegal field declaration for interface.");
            else
                error("Illegal field declaration for interface.");
        }
    }

    boolean isDerivedFrom(TypeRefNode tr) {
        if (tr.matchesType(this))
            return true;

        if (tr.isInterfaceRef())
            return true;

        for (int i = 0; i < (interfaces == null ? 0 : interfaces.length); i++)
            if (interfaces[i].derivedFrom(tr))
                return true;
        
        return false;
    }
    
    boolean derivesFrom(ClassName cp) {
        // Every interface counts as derived from java.lang.Object. Any other answer comes from the
        // extended interfaces.
        if (cp == ClassName.of("java.lang.Object"))
            return true;

        for (int i = 0; i < (interfaces == null ? 0 : interfaces.length); i++)
            if (interfaces[i].derivesFrom(cp))
                return true;
        
        return false;
    }

    /**
     * Pass 1 does nothing, pass 2 establishes the type, passes 3 and 4 forward to every member
     * list, and pass 5 prints the source.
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
                checkModifiers(modifiers, LEGAL_MODIFIERS, "An interface");
                for (i = 0; i < (innerTypes == null ? 0 : innerTypes.length); i++)
                    innerTypes[i].compile(pass);
                for (i = 0; i < (methods == null ? 0 : methods.length); i++)
                    methods[i].compile(pass);
                for (i = 0; i < (constants == null ? 0 : constants.length); i++)
                    constants[i].compile(pass);
                for (i = 0; i < (fields == null ? 0 : fields.length); i++)
                    fields[i].compile(pass);
                for (i = 0; i < (initializers == null ? 0 : initializers.length); i++)
                    initializers[i].compile(pass);
                break;

            case 4:
                for (i = 0; i < (innerTypes == null ? 0 : innerTypes.length); i++)
                    innerTypes[i].compile(pass);
                for (i = 0; i < (methods == null ? 0 : methods.length); i++)
                    methods[i].compile(pass);
                for (i = 0; i < (constants == null ? 0 : constants.length); i++)
                    constants[i].compile(pass);
                for (i = 0; i < (fields == null ? 0 : fields.length); i++)
                    fields[i].compile(pass);
                for (i = 0; i < (initializers == null ? 0 : initializers.length); i++)
                    initializers[i].compile(pass);
                break;

            case 5:
                // A delegate takes over all output, and nothing below is printed.
                if (delegate != null) {
                    delegate.compileInto(this);
                    return;
                }

                // Only a top-level interface gets the preamble. Nested interfaces are printed
                // inside the enclosing body.
                if (parent == null)
                    preamble();
                printLastComment();
                for (i = 0; i < (modifiers == null ? 0 : modifiers.length); i++)
                    print(modifiers[i] + " ");

                print("interface " + name + " ");

                // "extends" appears only when ifaceSize reports at least one interface. The names
                // follow comma-separated, e.g. "extends A, B".
                if (ifaceSize() > 0) {
                    print("extends");
                    for (i = 0; i < (interfaces == null ? 0 : interfaces.length); i++)
                        print((i > 0 ? "," : "") + " " + interfaces[i].asString());
                }

                println(" {");
                indent();
                for (i = 0; i < (constants == null ? 0 : constants.length); i++)
                    constants[i].compile(pass);

                for (i = 0; i < (fields == null ? 0 : fields.length); i++)
                    fields[i].compile(pass);

                // Omitted methods print nothing. Every other method prints as a declaration ending
                // in ";".
                for (i = 0; i < (methods == null ? 0 : methods.length); i++)
                    if (!methods[i].omitted){
                        methods[i].compile(pass);
                        println(";");
                    }

                for (i = 0; i < (innerTypes == null ? 0 : innerTypes.length); i++)
                    innerTypes[i].compile(pass);

                for (i = 0; i < (initializers == null ? 0 : initializers.length); i++)
                    initializers[i].compile(pass);

                unindent();
                println(" }");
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
