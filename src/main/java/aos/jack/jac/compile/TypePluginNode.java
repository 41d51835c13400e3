/*
 * A parse-tree node for a plugin type declaration. action turns parser output into modifiers, a
 * name, a superclass, interfaces and body entries, sorted into inner classes, methods, members,
 * hash plugins, extra blocks and static blocks. compile runs numbered phases 1 to 5. Phase 1
 * records how many members, methods and inner classes the user declared, checks the superclass
 * against allowedParents and may add a getDocumentation method. Phases 2 to 4 establish the type
 * and compile or bind its children, and phase 5 prints the class as Java text or hands it to a
 * delegate. The gcode methods fill a BAPI_Java target with the package, interfaces, imports and
 * code blocks, using the phase-1 counts so that only entries present at that point are emitted.
 */
package aos.jack.jac.compile;

import aos.jack.dicts.BAPI_Java;
import aos.jack.dicts.BAPI_Text;
import aos.jack.dicts.BAPI_TextLine;
import aos.jsdparse.Context;
import aos.jsdparse.Syntax;
import aos.other.PluginRule;
import aos.other.ClassFile;
import aos.other.ClassDeclSyntax;

import java.io.File;
import java.util.Hashtable;

public class TypePluginNode extends TypeNode {

    /**
     * These are set in phase 1 before getDocumentation, the variable tables or exception fields
     * can be added. gcodeStdJava walks only the first this-many members, methods and inner
     * classes, so it skips entries appended later.
     */
    public int numUserDefinedJavaMembers;
    public int numUserDefinedJavaMethods;
    public int numUserDefinedJavaClasses;
    
    /**
     * Cloning is not supported for this node. The method always reports an error and returns null.
     */
    public ParseTreeNode defCloneNode(NodeCloner antCtx, boolean localCtx) {
        error("defCloneNode not implemented on TypePluginNode");
        return null;
    }
    
    /**
     * A null allowedParents means any superclass is accepted, because hasAllowedParent returns
     * true.
     */
    public TypePluginNode() {
        super("TypePlugin");
        allowedParents = null;
    }
    
    /**
     * With exactly one allowed parent, checkParent can fill in a missing superclass itself instead
     * of reporting an error.
     */
    public TypePluginNode(String parent) {
        super("TypePlugin");
        allowedParents = new String[] { parent };
    }
    
    public TypePluginNode(String[] parents) {
        super("TypePlugin");
        allowedParents = parents;
    }
    
    /**
     * Wraps agrString in a ClassDeclSyntax, registers it with helps and keeps the text. The result
     * is the syntax name in angle brackets, so a syntax named Foo gives "<Foo>".
     */
    public String syntax(String agrString, PluginRule helps) {
        Syntax s = new ClassDeclSyntax(agrString);
        helps.addSyntax(s);
        syntaxText = agrString;
        return new StringBuffer("<").append(s.getName()).append(">").toString();
    }
    
    /**
     * Class names passed to ClassFile.loadClass when the superclass is checked in phase 1. The
     * order matters only for the error text and the single-parent auto-fill.
     */
    public  final String[] allowedParents;
    
    public Hashtable plugin_data;
	String syntaxText;

    /**
     * Null stands for "no hash plugins": removeHashPlugin sets it back to null when the last one
     * goes, and every reader treats null as size 0. buildHashPlugin with an empty array leaves a
     * zero-length array instead.
     */
    public HashPluginNode[] hashPlugin;
    
    /**
     * Copies into a new array one longer and puts ihn at the end. From length 2 the result has
     * length 3 and the return value is 2, the new index.
     */
    public int appendHashPlugin(HashPluginNode ihn) {
        HashPluginNode[] localChildren;
        int i;
        
        localChildren = new HashPluginNode[(hashPlugin == null ? 0 : hashPlugin.length) + 1];
        for (i = 0; i < (hashPlugin == null ? 0 : hashPlugin.length); i += 1)
            localChildren[i] = hashPlugin[i];
        localChildren[localChildren.length-1] = ihn;
        hashPlugin = localChildren;
        return localChildren.length-1;
    }
    
    /**
     * index must lie in 0..size; when hashPlugin is null only 0 works, since the first loop reads
     * hashPlugin. Inserting X at 1 into [A,B] gives [A,X,B], and the return value is the new size
     * minus one (2 here), whatever the index.
     */
    public int insertHashPlugin(HashPluginNode ihn, int index) {
        HashPluginNode[] localChildren;
        int i;
        
        localChildren = new HashPluginNode[(hashPlugin == null ? 0 : hashPlugin.length) + 1];
        for (i = 0; i < index; i += 1)
            localChildren[i] = hashPlugin[i];
        localChildren[index] = ihn;
        for (i = index; i < (hashPlugin == null ? 0 : hashPlugin.length); i += 1)
            localChildren[i + 1] = hashPlugin[i];
        hashPlugin = localChildren;
        return localChildren.length-1;
    }
    
    public HashPluginNode removeHashPlugin(int position) {
        HashPluginNode localItem;
        int i;
        
        // An empty array or an out-of-range position returns null and leaves the array unchanged.
        if (hashPlugin == null || 
            position < 0 || 
            position >= hashPlugin.length)
            return null;
        
        localItem = hashPlugin[position];
        
        // Removing the only element sets the array to null rather than to a zero-length array,
        // which keeps the null-means-empty rule.
        if (hashPlugin.length == 1) {
            hashPlugin = null;
            return localItem;
        }
        
        HashPluginNode[] localChildren = new HashPluginNode[hashPlugin.length - 1];
        for (i = 0; i < position; i += 1)
            localChildren[i] = hashPlugin[i];
        for (i = position + 1; i < hashPlugin.length; i += 1)
            localChildren[i - 1] = hashPlugin[i];
        hashPlugin = localChildren;
        
        return localItem;
    }
    
    /**
     * Compares with equals against each element in order and returns the first matching index, or
     * -1. Every element must be non-null.
     */
    public int findHashPlugin(Object o) {
        int i;
        if (hashPlugin == null)
            return -1;
        for (i = 0; i < (hashPlugin == null ? 0 : hashPlugin.length); i += 1)
            if (hashPlugin[i].equals(o))
                return i;
        return -1;
    }
    
    public int hashPluginSize() {
        return (hashPlugin == null ? 0 : hashPlugin.length);
    }
    
    public void buildHashPlugin(Object[] o) {
        int i;
        
        if (o == null) {
            hashPlugin = null;
            return;
        }
        // Each element is cast, so a non-HashPluginNode entry throws ClassCastException part way
        // through, after hashPlugin has already been replaced.
        hashPlugin = new HashPluginNode[o.length];
        for (i = 0; i < (o == null ? 0 : o.length); i += 1)
            hashPlugin[i] = (HashPluginNode) o[i];
    }
    

      /**
       * Prints a debug tree. Each child list is headed at depth and its entries are printed at
       * depth+2, ending with a "----" line.
       */
      public void report(int depth) {
        int i;

        printTree(depth, "TypePluginNode");
        printTree(depth,"class = " + this.getClass().getName());
        printTree(depth,"name = " + name);

        printTree(depth,"superClass:");
        if (superClass != null) superClass.report(depth+2);

        printTree(depth,"iface:");
    	for (i = 0; i<(interfaces == null ? 0 : interfaces.length); i++) {
                interfaces[i].report(depth+2);
        }

        printTree(depth, "method:");
        for(i=0; i<(methods == null ? 0 : methods.length); i++) {
            methods[i].report(depth+2);
        }

        printTree(depth, "member:");
        for (i=0; i<(members == null ? 0 : members.length); i++) {
            members[i].report(depth+2);
        }

        printTree(depth,"inner:");
        for (i=0; i<(inners == null ? 0 : inners.length); i++) {
            inners[i].report(depth+2);
        }

        printTree(depth, "hashPlugin:");
        for (i = 0;i < (hashPlugin == null ? 0 : hashPlugin.length);i += 1)
            hashPlugin[i].report(depth + 2);

        printTree(depth, "----");

    }

    /**
     * Slot 1 of o is not read. The method returns this, so the parser gets the filled node itself
     * as the result.
     */
    public Object action(Object o[], Context context) {

        /*
        	   0: Modifier*
	          2: ID
           3: QualifiedID?
           4: ("implements" QualifiedID)?
           5: semi
            | "{" (Member | semi)*  "}"
        */


        buildModifier((Object[])o[0]);
        name = (String) o[2];
        if (o[3] != null) {
            // The optional superclass becomes a type reference. A null slot leaves superClass
            // null, which checkParent may fill in later.
            superClass = newTypeRef(o[3],0);
        }
        
        buildIface((Object[]) o[4]);
        
        Object members[];
        MemberNode localM[];

        // An BlockNode in the body slot stands for the "semi" form of the declaration, which has no
        // body and so no members.
        if (o[5] instanceof BlockNode) {
            members = null;
        } else {
            members = (Object[])o[5];
        }

        // The instanceof tests run in this order, so a node that matches several classes goes to
        // the first branch that fits. The ParseTreeNode branch reports the error through the
        // offending node, and any other value reports it through this node.
        for(int i = 0; i < (members == null ? 0 : members.length); i++) {
            if (members[i] instanceof ClassNode) {
                appendInner((ClassNode) members[i]);
            } else if (members[i] instanceof MethodNode) {
                appendMethod((MethodNode) members[i]);
            } else if (members[i] instanceof VariableDeclNode) {
                // A VariableDeclNode can declare several variables, and each one is added and then
                // passed to addMemberNode on its own.
                localM = ((VariableDeclNode) members[i]).variables;
                for (int j = 0;j < localM.length;j += 1) {
                    appendMember(localM[j]);
                    // appendMember alone only stores the variable; addMemberNode is called as well
                    // for each one.
                    addMemberNode(localM[j]);
                }
            } else if (members[i] instanceof MemberNode) {
                appendMember((MemberNode) members[i]);
                addMemberNode((MemberNode) members[i]);
            } else if (members[i] instanceof HashPluginNode) {
                appendHashPlugin((HashPluginNode) members[i]);
            } else if (members[i] instanceof SemiColonNode) {
                // do nothing
            } else if (members[i] instanceof BlockNode) {
                appendExtra((BlockNode) members[i]);
            } else if (members[i] instanceof StaticNode) {
                appendStatic((StaticNode) members[i]);
            } else if (members[i] instanceof ParseTreeNode) {
                ((ParseTreeNode) members[i]).error("Illegal field declaration for type plugin.");
            } else {
                error("Illegal field declaration for type plugin.");
            }
        }

        return this;
    }
    
    /**
     * Looks up "Variable" and "Jak" through the same one-element array, reused for both, and
     * reports an error for each one lookup cannot find.
     */
    void checkRequiredTypes() {
        String name[];
        name = new String[1];

        name[0] = "Variable";
        if (lookup(name, null) == null)
            error("Unable to find (Variable) type " + name[0]);

        name[0] = "Jak";
        if (lookup(name, null) == null) 
            error("Unable to find (Jak) type " + name[0]);
    }
    
    /**
     * Appends name only when indexOfModifier does not find it, so repeated calls add no duplicate
     * modifiers.
     */
    protected void addModifier(String name) {
        if (indexOfModifier(name) == -1) appendModifier(name);
    }

    /**
     * True when parent resolves to this type or is the Object type, or when the superclass or any
     * interface derives from it. A type with neither superclass nor interfaces matches only itself
     * and Object.
     */
    boolean isOfType(TypeRefNode parent) {
        int i;  
        if (parent.resolvesTo(this)) return true;
        if (parent.isObjectType()) return true;

        if ((superClass != null) && superClass.derivedFrom(parent)) return true;
		
        for (i = 0; i<(interfaces == null ? 0 : interfaces.length); i++) {
            if (interfaces[i].derivedFrom(parent)) return true;
        }
		
        return false;
    }

    boolean isDerivedFrom(ClassFile parentName) {
        int i;
        // Uses == against the class loaded for java.lang.Object, so the test relies on reference
        // identity, not name equality.
        if (parentName == ClassFile.loadClass("java.lang.Object")) return true;
        if ((superClass != null) && superClass.isDerivedFrom(parentName)) return true;
		
        for (i = 0; i<(interfaces == null ? 0 : interfaces.length); i++) {
            if (interfaces[i].isDerivedFrom(parentName)) return true;
        }
		
        return false;
    }
	
    protected void propagateRoot(SourceFileWrapper file, ParseTreeNode root) {
        int i;

        super.propagateRoot(file, root);		

        // Hash plugins take this type as their root and are set up only when file.stage is 0.
        if (file.stage != 0) return;
        for (i = 0; i<(hashPlugin == null ? 0 : hashPlugin.length); i++) {
            hashPlugin[i].propagateRoot(file, this);
        }
    }
       
    //
    // Generation of Java code for class definition.
    //
    
    public void gcodeJavaCode(BAPI_Java target, ParseTreeNode node, boolean separator) {
        // Each call adds a new text block, labelled with the node's name, holding the node's
        // compiled text.
        BAPI_Text t = new BAPI_Text();
        t.lab = node.name;
        t.val = node.compileToString();
        // The separator gives member declarations their trailing ";" and a println; methods and
        // classes are emitted without one.
        if (separator) t.val += ";\n";
        target.code.addLast(t);
    }
    
    /**
     * Appends the node's text to the last code block with a println between them. If there are no
     * blocks yet, it starts one instead, and no separator is added.
     */
    public void appendJavaCode(BAPI_Java target, ParseTreeNode node) {
        // With two blocks already present, s is 1 and the text is joined onto the second block
        // after a newline.
        int s = target.code.getSize()-1;
        if (s < 0) { 
            gcodeJavaCode(target, node, false);
        } else {
            BAPI_Text t = (BAPI_Text)target.code.elementAt(s);
            String text = node.compileToString();
            t.val += "\n"+text;
        }
    }

    public void gcodeJavaCode(BAPI_Java target, ParseTreeNode node) {
        gcodeJavaCode(target, node, false);
    }
    
    /**
     * Turns a package name into a path and checks that the source file's parent directory ends
     * with it. A null parentDir or an empty package skips the check.
     */
    private void checkPackagePath(String packageName) {
        String a,b;
        int s1,s2;
        
        // normalize packageName
        packageName = packageName.replace('.',File.separatorChar);
        // remove leading separators
        if(packageName.startsWith(File.separator))
            packageName = packageName.substring(1);
        // remove trailing separators
        if(packageName.endsWith(File.separator))
            packageName = 
                packageName.substring(0,packageName.length()-1);

        if(sourceFile.parentDir == null) return;

        if(packageName.length() == 0) return;

        a = sourceFile.parentDir;
        // Transform relative paths into absolute ones
        File f = new File(a);
        // A relative parentDir is made absolute, so the suffix test always runs on a full path.
        if(!f.isAbsolute()) a = f.getAbsolutePath();
        
        // With "a.b", a directory ending in "/src/a/b" passes because the character before the
        // suffix is a separator. "/src/xa/b" fails because 'x' comes before "a/b", and a directory
        // equal to the whole suffix passes as well.
        if(a.endsWith(packageName)) { 
            
            s1 = a.length();
            s2 = packageName.length();

            if( s1 == s2 ) {
                return;
            }
        
            if( a.charAt( s1 - s2 - 1 ) == File.separatorChar ) {
                return;
            }
        }
        error( "**** Inconsistent package path: check the source and -P option." );
    }
    
    public void gcodeSetJava(BAPI_Java target) {
        int i;
        BAPI_TextLine t;

        // sourceFile must be non-null here, since it is read before the null test further down.
        if (sourceFile.packageName != null) {
            String packageName = "";
            target.pkg.val = sourceFile.packageName.name;

            // Generate path specification (check for overlap)
            if ((target.pkg.val+".").startsWith(Compiler.packagePrefix)) {
                if (Compiler.packagePrefix.length() >= target.pkg.val.length()) {
                    packageName = "";
                } else {
                    packageName = target.pkg.val.substring(Compiler.packagePrefix.length());
                }
            }
            checkPackagePath(packageName);
        }

        // Each implemented interface goes to target.interfaces as its bare name, with an empty
        // label.
        for (i = 0; i<ifaceSize(); i++) {
            t = new BAPI_TextLine();
            t.lab = "";
            t.val = interfaces[i].name.name;
            target.interfaces.addLast(t);
        }

        // import declarations are collected en masse from the
        // compilation record (sourceFile)

        if ((sourceFile != null)&&(sourceFile.imports != null)) {
            for (i = 0; i < sourceFile.imports.length; i++) 
                gcodeImport(target, sourceFile.imports[i], true);
        }
    }
    
    /**
     * Every static block lands in one text block: the first starts it, and the others are joined
     * on with newlines.
     */
    public void gcodeStaticCode(BAPI_Java target) {
        if (statics != null) {
            // the first node starts a code block, the rest are appended to it
            if (statics.length > 0)
                gcodeJavaCode(target, statics[0]);
            for (int i=1; i<statics.length; i += 1) {
                appendJavaCode(target, statics[i]);
            }
            return;
        }
    }
        
    /**
     * The extra blocks are gathered into one text block in the same way as the static blocks.
     */
    public void gcodeInstanceCode(BAPI_Java target) {
        if (extras != null) {
            // the first node starts a code block, the rest are appended to it
            if (extras.length>0)
                gcodeJavaCode(target, extras[0]);	    
            for (int i=1; i<extras.length; i += 1) {
                appendJavaCode(target, extras[i]);
            }
            return;
        }
    }
    
    /**
     * Members get a ";" separator and each become a block; methods and inner classes each become
     * their own block without one. Instance code and then static code follow, so static code
     * starts a fresh block after the instance block. Before phase 1 the counts are 0 and none of
     * the three loops emit anything.
     */
    public void gcodeStdJava(BAPI_Java target) {
        int i;

        for (i=0;i<numUserDefinedJavaMembers;i++) {
            // Members flagged with omitted are left out here, as they are in the phase 5 output.
            if(!members[i].omitted)
                gcodeJavaCode(target, members[i], true);
        }

        for (i=0;i<numUserDefinedJavaMethods;i++) {
            gcodeJavaCode(target, methods[i]);
        }
    
        for (i=0;i<numUserDefinedJavaClasses;i++) {
            gcodeJavaCode(target, inners[i]);
        }
    
        gcodeInstanceCode(target);
        gcodeStaticCode(target);
    }
    
    void gcodeImport(BAPI_Java target, ImportNode in, boolean newPackage) {
        String s;
        BAPI_TextLine t;
        if (in == null) return;
        if (in.importName == null) return;
        if (in.importName.name == null) return;
        
        // For a single-type import the package is everything before the last dot. "java.util.List"
        // is skipped when the target package is "java.util", and otherwise it is emitted as
        // written.
        if (in.single) {
            int i = in.importName.name.lastIndexOf('.');
            String packageName = in.importName.name.substring(0, i);
            if (packageName.equals(target.pkg.val)) return;
            s = in.importName.name;
        } else {
            // On-demand import: it is skipped when defaultImport is set or when it names the target's
            // own package, and otherwise ".*" is added.
            if (in.defaultImport) return;
            if (in.importName.name.equals(target.pkg.val)) return;
            s = in.importName.name+".*";
        }
        t = new BAPI_TextLine();
        t.lab = "";
        t.val = s;
        target.imports.addLast(t);
    }

    private boolean hasAllowedParent() {
        if(allowedParents == null) return true;

        // Takes this declaration's own type reference and accepts it if it derives from any
        // allowed parent class, tried in order.
        TypeRefNode parent = getType(null);

        for(int i = 0; i < allowedParents.length; i++) 
            if(parent.derivedFrom(ClassFile.loadClass(allowedParents[i])))
                return true;

        return false;
    }

    /**
     * Joins the allowed names with " or ", so {A, B} gives "A or B" for the error message.
     */
    private String allowedParentNames() {
        if(allowedParents == null || allowedParents.length == 0)
            return "INTERNAL ERROR: No Possible Parents!";

        StringBuffer returnValue = new StringBuffer(allowedParents[0]);

        for(int i = 1; i < allowedParents.length; i++) 
            returnValue.append(" or " + allowedParents[i]);

        return returnValue.toString();
    }    

    // returns true when compilation of this node must stop
    private boolean checkParent() {
        // A declared superclass that is not allowed is always an error. Only a missing superclass
        // with exactly one allowed parent is filled in.
        if (hasAllowedParent()) return false;

        if(superClass == null && allowedParents.length == 1) {
            // Handle special case of automatically filling in the parent

            warning("Should derive from " + allowedParents[0] + " or from a subclass of it");
            superClass = newTypeRef(ClassFile.loadClass(allowedParents[0]));
            // The new type reference is rooted in this node right away, because it is created
            // after action has built the rest of the tree.
            superClass.propagateRoot(sourceFile, this);
            return false;
        }
        error("Must derive from " + allowedParentNames() + " or from a subclass of " +
                 (allowedParents.length == 1 ? "it" : "one of them"));

        return true;
    }
	
    //
    // Begin pluginCompile handling section
    //

    protected void pluginCompile( int phaseNumber ) {
        // this is a default action - you should override it with
        // specific actions.
    }
	
    //
    // End pluginCompile handling section
    //
	
    protected void compile(int phaseNumber) {
        int i;
        // Phases run in increasing order. Phase 1 fixes the counts and the superclass, phase 2
        // establishes the type, phases 3 and 4 compile children and bind initializers, and phase 5
        // writes the Java text.
        switch(phaseNumber) {
        case 1:
            // Taken before getDocumentation or any plugin-added entries exist, so they count only
            // what action built from the source.
            numUserDefinedJavaMembers = memberSize();
            numUserDefinedJavaMethods = methodSize();
            numUserDefinedJavaClasses = innerSize();

            // When checkParent fails, the rest of phase 1 is skipped for this node: no
            // documentation method, plugin hook, hash plugins or inner classes.
            if (checkParent()) return;

            //
            // If there is a syntax (JDE) comment that has not been
            // processed, process it
            //
            if ((lastComment != null)&&(lastComment.length()>0)) {
                int stringStart;
                if (lastComment.indexOf("Created by the JDE")>0 || lastComment.indexOf("Generated by 'java aos.main.Jack")>0) {
                    stringStart = lastComment.indexOf("*/");
                    if ((stringStart>0)&&(stringStart<lastComment.length()-2)) {
                        lastComment = lastComment.substring(stringStart+2);
                    }
                }
                // The remaining comment becomes a generated method that returns it as a quoted
                // string literal.
                appendMethod(mkMethod("public String getDocumentation() { "
                                      +"return "+ParseTreeNode.quote(lastComment)+"; "
                                      +"}")
                             );
            }
    
            pluginCompile(phaseNumber);

            // Compile hash plugins
            if(!Compiler.suppressed)
                for (i = 0; i<(hashPlugin == null ? 0 : hashPlugin.length); i++)
                    hashPlugin[i].compile(phaseNumber);

            // Runs after getDocumentation and the hash plugins' phase-1 step, so it comes after
            // any nodes those steps add.
            propagateRoot();

            for (i = 0; i<(inners == null ? 0 : inners.length); i++)
                inners[i].compile(phaseNumber);

            break;
    
        case 2:
            establish();

            for (i = 0;i<(inners == null ? 0 : inners.length);i++)
                inners[i].compile(phaseNumber);

            // Compiler.suppressed skips only the plugin hook; establish and the inner classes
            // still run.
            if (!Compiler.suppressed) 
                pluginCompile(phaseNumber);
    
            break;
            
        case 3:
            if (!Compiler.suppressed) {
                for (i = 0; i<(hashPlugin == null ? 0 : hashPlugin.length); i++)
                    hashPlugin[i].compile(phaseNumber);
    
                pluginCompile(phaseNumber);
            }

            // Called again after the phase-3 plugin work, before the children compile.
            propagateRoot();

            for (i = 0; i<(members == null ? 0 : members.length); i++)
                members[i].compile(phaseNumber);
            for (i = 0; i<(methods == null ? 0 : methods.length); i++)
                methods[i].compile(phaseNumber);
            for (i = 0; i<(inners == null ? 0 : inners.length); i++)
                inners[i].compile(phaseNumber);
            for (i = 0; i<(extras == null ? 0 : extras.length); i++)
                extras[i].compile(phaseNumber);
            for (i = 0; i<(statics == null ? 0 : statics.length); i++)
                statics[i].compile(phaseNumber);
    

            break;

        case 4:
            if (!Compiler.suppressed) {
                pluginCompile(phaseNumber);
                // Runs before the member loop, which reads members.length afresh, so any members
                // it appends are compiled in this phase too.
                addExceptionFields();
                for (i = 0; i<(members == null ? 0 : members.length); i++)
                    members[i].compile(phaseNumber);
                for (i = 0; i<(methods == null ? 0 : methods.length); i++)
                    methods[i].compile(phaseNumber);
            }

            for (i = 0; i<(inners == null ? 0 : inners.length); i++)
                inners[i].compile(phaseNumber);

            for (i = 0; i<(extras == null ? 0 : extras.length); i++)
                extras[i].compile(phaseNumber);
            for (i = 0; i<(statics == null ? 0 : statics.length); i++)
                statics[i].compile(phaseNumber);

            // Runs after every member has compiled in phase 4, and each call gets the member's
            // index in members, so that array must not be reordered between phases.
            if (!Compiler.suppressed) {
                for (i = 0; i<(members == null ? 0 : members.length); i++)
                    members[i].bindInit(this, i);
            }

            break;
    
        case 5:
            // When delegate is set, output for this type is handed off to it and none of the class
            // text below is written.
            if (delegate != null) {
                delegate.visitType(this);
                return;
            }
			
            int mi;
            // For modifier public, superclass Bar and interfaces A and B this prints "public class
            // Foo extends Bar implements A, B {". The body follows in this order: extras, statics,
            // members (each ending with ";"), methods, inner classes. Unlike gcodeStdJava, it
            // covers generated entries too.
            preamble();
            printLastComment();
            for (mi = 0; mi<(modifiers == null ? 0 : modifiers.length);mi++) {
                print(modifiers[mi]);
                print(" ");
            }
            print("class ");
            print(name);
            if (superClass  != null) {
                print(" extends ");
                print(superClass.asString());
            }
            if (ifaceSize()>0) {
                print(" implements");
                for (mi = 0; mi<(interfaces == null ? 0 : interfaces.length);mi++) {
                    if (mi>0) print(",");
                    print(" "+interfaces[mi].asString());
                }
            }
            printLine(" {");
            indent();

            for (mi = 0; mi<(extras == null ? 0 : extras.length);mi++) {
                extras[mi].compile(phaseNumber);
            }
    
            for (mi = 0; mi<(statics == null ? 0 : statics.length);mi++) {
                statics[mi].compile(phaseNumber);
            }
    
            for (mi = 0; mi<(members == null ? 0 : members.length);mi++) {
                if (!(members[mi].omitted)) {
                    members[mi].compile(phaseNumber);
                    printLine(";");
                }
            }
    
            for (mi = 0; mi<(methods == null ? 0 : methods.length);mi++) {
                methods[mi].compile(phaseNumber);
            }
    
            for (mi = 0; mi<(inners == null ? 0 : inners.length);mi++) {
                inners[mi].compile(phaseNumber);
            }

            unindent();
            printLine("}");
            break;
        }
    }

    /**
     * Builds two private static String arrays, one with the names and one with the type strings of
     * mnodes, skipping names that start with "__". It also builds two accessor methods. For
     * fieldname "x" and members a and __b, the names table is __xVariableNames = { "a",}, and Java
     * accepts the trailing comma.
     */
    protected void addVariableTables(MemberNode[] mnodes, String fieldname, String keyname) {
        StringBuffer sb = new StringBuffer();

        sb.append("private final static String[] __"+fieldname+"VariableNames = { ");
        for (int i = 0; i<mnodes.length; i++) {
            String name = mnodes[i].name;
            if (!name.startsWith("__"))
                sb.append("\"" + name +"\",");
        }
        sb.append("};");
        appendMember(mkMember(sb.toString()));

        sb.setLength(0);
        sb.append( "private final static String[] __" + fieldname + "VariableTypes = {"
                   );
        for (int i = 0; i<mnodes.length; i++) {
            if (!mnodes[i].name.startsWith("__"))
                sb.append("\""+mnodes[i].type.asString()+"\",");
        }
        sb.append("};");
        appendMember(mkMember(sb.toString()));

        String stem;
        // An empty keyname gives stem "v" and the methods variableNames and variableTypes. Keyname
        // "get" gives "getV", that is getVariableNames and getVariableTypes.
        if (keyname.length()==0) stem = keyname+"v";
        else stem = keyname+"V";

        sb = new StringBuffer();
        sb.append("public String[] "+stem+"ariableNames() {\n");
        sb.append("return __"+fieldname+"VariableNames;\n");
        sb.append("}");
        appendMethod(mkMethod(sb.toString()));

        sb = new StringBuffer();
        sb.append("public String[] "+stem+"ariableTypes() {\n");
        sb.append("return __"+fieldname+"VariableTypes;\n");
        sb.append("}");
        appendMethod(mkMethod(sb.toString()));
    }

    /**
     * The generated getVariable returns the n-th non-"__" member boxed through
     * aos.util.ToObject.box. Any other n throws IndexOutOfBoundsException whose message starts
     * with k and this object.
     */
    protected void addGetVariable (MemberNode[] mnodes, String k) {
        StringBuffer sb = new StringBuffer();
        sb.append("public Object getVariable(int n) {\n");
        sb.append("    switch(n) {\n");
        int ct = 0;
        // This loops over members rather than mnodes and skips "__" names in the same way, so
        // case numbers line up with the order of the VariableNames table only when both are built
        // from the same member list.
        for (int i = 0; i<members.length; i++) {
            String name = members[i].name;
            if (!name.startsWith("__"))
                sb.append("        case "+(ct++)+": return aos.util.ToObject.box("+name+");\n");
        }
        sb.append("    default:\n");
        sb.append("      throw new IndexOutOfBoundsException(\n");
        sb.append("        \""+k+" \" + this\n");
        sb.append("        + \" does not have variable number \" + n);\n");
        sb.append("    }\n");
        sb.append("}\n");
        appendMethod(mkMethod(sb.toString()));
    }
}
