package aos.jack.jac.compile;

import aos.other.Field;
import aos.other.Method;
import aos.other.ClassFile;

import java.util.Hashtable;

/** Resolve cyclic class references between the files being compiled.
 * 
 * If a type is being queried that cannot be loaded but is declared in
 * one of the files of the current compilation set, this class stands in
 * for it, answering from the parse tree of its declaration.
 *
**/

public class CyclicClassNode extends ClassFile {
    TypeNode typeNode;
    ClassFile[] interfaces;
    /**
     * Filled once, on the first lookup in cyclicClassFor.
     */
    static Hashtable classTable;

    CyclicClassNode(String name, ParseTreeNode node) {
        super(name);
        typeNode = (TypeNode)node;
    }

    /** Maps the slash-separated names of all compiled top level types to their nodes. */
    static void fillClassTable() {
        if (Compiler.instance == null) return;
        SourceFileWrapper[] splits = Compiler.instance.sourceFiles;
        if (splits == null) return;
        for(int i=0;i<splits.length;i++) {
            // Keys use slashes, e.g. type Foo in package a.b gives "a/b/Foo", and with no package
            // just "Foo". Only types listed in nodes are entered.
            String pack = (splits[i].packageName == null) ? "" 
                : splits[i].packageName.join(".")+".";
            ParseTreeNode p[] = splits[i].nodes;
            if (p == null) continue;
            for(int j=0;j<p.length;j++) {
                String ape = (pack + p[j].name).replace('.','/');
                classTable.put(ape,p[j]);
            }

        }
    }

    public static ClassFile cyclicClassFor(ClassFile nodot, String dotless) {
        if (classTable == null) {
            classTable = new Hashtable<>();
            fillClassTable();
        }
        // Returns null for names outside the compilation set. Otherwise the found node gets the
        // warning and a new wrapper is built on every call.
        Object s = classTable.get(dotless);
        if (s == null) return null;
        ParseTreeNode nade = (ParseTreeNode)s;

        nade.warning("The set of files being compiled has a reference to type "+
                     nodot.getName() +" which in turn refers " +
                     "back to  "+ dotless.replace('/','.')+ ". "+
                     "This might cause spurious errors which may be "+
                     " resolved by including class "+nodot.getName()+ " in the compilation set.");
        return new CyclicClassNode(dotless,nade);
    }

    static void debugLog(String s) 
        {System.err.println("**** CyclicClassNode: "+s);}

    /** Is this a ClassFile representing an interface? */
    public boolean isInterface() {
        return (typeNode instanceof InterfaceNode) ;
    }
    
    /** Get the interfaces implemented by this ClassFile. */
    public ClassFile[] getInterfaces() {
        if (interfaces != null) return interfaces;
        // No interfaces gives null, not an empty array. A non-empty result is cached after the
        // first call.
        if (typeNode.ifaceSize() == 0) return null;
        interfaces = new ClassFile[typeNode.ifaceSize()];
        for(int i=0;i<interfaces.length;i++) {
            interfaces[i] = resolveClass(this,
                                                      typeNode.interfaces[i].typeName());
        }
        return interfaces;
    }

    /** Is this a ClassFile representing a primitive type? */
    public boolean isPrimitive() { return false; }
    
    /** What Methods are declared by this class? */
    public Method[] getDeclaredMethods() {
        // Always reports no methods.
        return new Method[0];
    }

    /** Get declared field. */
    public Field getDeclaredField(String name)
        throws NoSuchFieldException {
        // A field that memberNamed cannot find throws NoSuchFieldException.
        ParseTreeNode f = typeNode.memberNamed(name);
        if (f == null) throw new NoSuchFieldException(name);
        return new CyclicFieldNode(this,f);
    }

    public ClassFile getDeclaringClass() {
        return null;
    }
    
    public boolean isAssignableFrom(ClassFile cls) {
        return (cls.getName().equals(getName()) || typeNode.isSuperOf(cls));
    }
    
    /** Always answers a placeholder string. */
    public String getClassString(int index) { return "NOSUCHSTRING"; }

    
    /** Superclass */
    public ClassFile getSuperclass() {
        if (typeNode.superClass !=null) {
            return resolveClass(this,
                                             typeNode.superClass.typeName());
        } else {
            return null;
        }
    }
    
    /** Package name. */
    public String getPackage() { return null; }
    
    
    /** Get full name. */
    public String getName() { 
        // Returns the node's name as stored, not the slash-separated key it was looked up by.
        return typeNode.name;
    }
    
    /** Get full name. */
    public String toString() { 
        return getName();
    }

  
}
