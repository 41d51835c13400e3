/*
 * Represents a reference to a type in the parse tree: a dotted name, an array arity, and flags for
 * logical and scalar types. The declaration it points to is kept in realType once it resolves to a
 * TypeNode, ImportNode or NewClassNode. resolve and resolveFrom fill realType by asking a source
 * node's resolvePath and then its lookup. Compatibility checks (derivedFrom, isDerivedFrom,
 * isAssignableFrom) use static primitive-promotion tables for scalars and delegate to realType
 * otherwise. String methods produce type names and boxing or unboxing expressions for generated
 * code. Several checks call resolve(this) themselves when realType is still null.
 */
package aos.jack.jac.compile;

import aos.jack.jak.logic.Variable;
import aos.other.ClassFile;

import java.io.File;
import java.util.Hashtable;

public class TypeRefNode extends ParseTreeNode {

    public NameNode name;
    public boolean logical;
    public boolean scalar;
    /**
     * Number of array dimensions, e.g. 2 for int[][].
     */
    public int arity;
    /**
     * Declaration this reference resolved to; null until resolved, and resolve leaves it null for
     * plain scalar types.
     */
    public ParseTreeNode realType;
    /**
     * When set, derivedFrom accepts any non-primitive target and isDerivedFrom accepts any
     * logical, non-scalar or array target.
     */
    public boolean unresolved;
    /**
     * Suppresses the "not found" error in resolveFrom; bindType sets it only around its first
     * attempt.
     */
    boolean quiet = false;

    /**
     * Alternating primitive name and wrapper class name: even index is the primitive, the next
     * index its wrapper, so loops step by 2.
     */
    static String[] scalarPairs = {"boolean","Boolean",
				   "byte","Byte",
				   "char","Character",
				   "short","Short",
				   "int","Integer",
				   "long","Long",
				   "float","Float",
				   "double","Double"};

    /**
     * Only even indices are compared, so "int" gives true and "Integer" gives false.
     */
    public static boolean isScalar (String scalar) {
	for (int i=0; i<scalarPairs.length; i+=2) {
	    if (scalarPairs[i].equals(scalar))
		return true;
 	}
	return false;
    }


    public boolean isLogical() { return logical; }


    /**
     * Shallow cloning reuses this node and overwrites its own name with the cloner's result; deep
     * cloning builds a new node through the copy constructor first.
     */
    public ParseTreeNode defCloneNode ( NodeCloner cloner,
						boolean deep) {
	TypeRefNode thsCopy = this;
	if (deep) {
	    // mark this node as the one being cloned while the copy is built
	    cloneOrigin = this;
	    thsCopy = new TypeRefNode(this);
	    cloneOrigin = null;
	}
	thsCopy.name = (NameNode)cloner.cloneNode(name,deep);
	thsCopy.arity = arity;
	// realType is shared by reference, so the copy keeps the original's resolution.
	thsCopy.realType = realType;
	return thsCopy;
    }

    /**
     * Debug dump of the fields, with name and realType printed two columns deeper.
     */
    void report (int indent) {
	printTree(indent,"TypeRefNode");
	printTree(indent,"name:");
	if (name!=null) { name.report(indent+2); }
	printTree(indent,"logical = "+(logical ? "true" : "false"));
	printTree(indent,"scalar = "+(scalar ? "true" : "false"));
	printTree(indent,"arity = "+arity);
	printTree(indent,"realType:");
	if (realType!=null) { printTree(indent+2,realType.toString()+" "+realType.name); }
	printTree(indent,"----");
    }

    /**
     * name stays null here; it must be set before propagateRoot or asShortString, which
     * dereference it.
     */
    public TypeRefNode (int arity) {
	this.arity = arity;
	this.logical = false;
	this.scalar = false;
	this.unresolved = false;
    }

    public TypeRefNode (NameNode name, int arity, boolean logical, boolean scalar) {
	this.name = name;
	this.arity = arity;
	this.logical = logical;
	this.scalar = scalar;
	this.unresolved = false;
    }

    /**
     * The delegated constructor sets scalar true for any String id; the parameter then overrides
     * that.
     */
    public TypeRefNode (String typeName, boolean scalar) {
	this(typeName,0);
	this.scalar = scalar;
    }

    /**
     * Equal only when both sides have a non-null realType and those are equal; an unresolved
     * reference is not equal even to itself.
     */
    public boolean equals ( Object thing ) {
	if (!(thing instanceof TypeRefNode))
	    return false;
	TypeRefNode otherTypeRef = (TypeRefNode)thing;
	if (realType != null) {
	    if (otherTypeRef.realType != null) {
	        return realType.equals(otherTypeRef.realType); }
	    else {
		return false; }
	} else {
	    return false;
	}
    }


    /**
     * Built already resolved, with the name copied from the type declaration.
     */
    public TypeRefNode (TypeNode type) {
	this.name = new NameNode(type.name);
	this.arity = 0;
	this.logical = false;
	this.scalar = false;
	this.unresolved = false;
	this.realType = type;
    }

    /**
     * realType is the class-creation node itself, and name is left null.
     */
    public TypeRefNode (NewClassNode ncNode) {
	this.arity = 0;
	this.logical = false;
	this.scalar = false;
	this.unresolved = false;
	this.realType = ncNode;
    }

    /**
     * Copy from existing <code>TypeRefNode</code>.
     * @param tr the <code>TypeRefNode</code> to copy
     */
    public TypeRefNode (TypeRefNode tr) {
        this(tr.name, tr.arity, tr.logical, tr.scalar);
        this.realType = tr.realType;
    }


    /**
     * The id may be a LogicalNode wrapping the real id, a String (taken as a scalar name) or a
     * NameNode. For example, a LogicalNode wrapping "int" gives a logical, scalar reference named
     * int. A null id throws Error.
     */
    public TypeRefNode(Object id, int arity) {
	this(null,arity,false,false);
	if (id==null) { throw new Error("No id???"); }
	if (id instanceof LogicalNode) {
	    logical = true;
	    id = ((LogicalNode) (id)).value;
	}
	if (id instanceof String) {
	    scalar = true;
	    String typeName = (String)id;
	    name = newName(typeName);
	    return;
	}
	name = (NameNode)id;
    }

    /**
     * The boxed arity is unboxed, so a null arity throws NullPointerException.
     */
    public TypeRefNode(Object name, Integer arity) {
        this(name, arity.intValue());
    }

    /**
     * Array layers are stripped while counting arity. For example, a ClassFile for int[][] gives
     * name int, arity 2, scalar true, and realType from newImportFor on the element type.
     */
    public TypeRefNode(ClassFile type) {
	int arity = 0;
	while (type.isArray()) {
	    arity++;
	    type = type.getElementType();
	}
	name = newName(type);
	this.arity = arity;
	logical = false;
	scalar = type.isPrimitive();
	unresolved = false;
	realType = newImportFor(name,type);
    }

    /**
     * Records the root and parent, then pushes them into the name with this node as its parent;
     * name must be non-null.
     */
    public void propagateRoot(SourceFileWrapper sourceFile, ParseTreeNode parent) {
        this.sourceFile = sourceFile;
        this.parent = parent;
        name.propagateRoot(sourceFile,this);
    }

    public String asString () {
	return typeName();
    }

    /**
     * Example: logical, name foo.Bar, arity 1 gives "logical foo.Bar[]".
     */
    public String asShortString () {
	String base = "";
	if (logical) { base = "logical "; }
	base += name.name;
	for (int i=0; i<arity; i++) { base += "[]"; }
	return base;
    }

    /**
     * Each name part is preceded by the file separator, e.g. parts {a,b} on Unix give "/a/b", then
     * "[]" is added per dimension.
     */
    public String asFunnyString() {
	String base = "";
	if (logical) { base = "logical "; }
	for (int i=0; i<name.parts.length; i++) {
	    base += File.separator+name.parts[i];
	}
	for (int i=0; i<arity; i++) { base += "[]"; }
	return base;
    }

    public String toString() {
	return asString();
    }


    /**
     * Logical types are emitted as the Variable class name for the declared name, unless
     * Compiler.suppressed is set.
     */
    public String genString() {
	if (logical && !Compiler.suppressed) {
	    return Variable.variableType(name.name);
	} else {
	    return asString();
	}
    }

    /**
     * Prefers the qualified name from realType: the joined import name for an ImportNode, or
     * qualifiedName for a TypeNode, then one "[]" per dimension. For example, a TypeNode named p.Q
     * with arity 2 gives "p.Q[][]". Any other realType, or none, falls back to asShortString.
     */
    public String typeName () {
	String base = null;
	if (realType == null) {
	    return asShortString();
	} else if (realType instanceof ImportNode) {
	    base = ((ImportNode)realType).importName.join(".");
	} else if (realType instanceof TypeNode) {
	    base = ((TypeNode)realType).qualifiedName();
	}

	if (base==null) { return asShortString(); }
	for (int i=0; i<arity; i++) { base += "[]"; }

	return base;
    }

    /**
     * Gives the class expression of the type a logical variable holds. For a non-scalar logical
     * type, a copy is made with logical and realType cleared, rooted at source before resolving,
     * so the result names the plain type instead of the Variable type.
     */
    public String derefTypeName(ParseTreeNode source) {
        if (!logical) {
	    return typeName();
	} else if (scalar) {
	    return VariableDeclNode.toClassExpression(name.name);
	} else {
	    TypeRefNode newType = newTypeRef(this);
	    newType.propagateRoot(sourceFile,source);
	    newType.logical = false;
	    newType.realType = null;	    
	    newType.resolve(source);
	    return VariableDeclNode.toClassExpression(newType.typeName());
	}
    }

    /**
     * Same path as derefTypeName, but yields a Java class literal such as "p.Q.class".
     */
    public String derefTypeClass(ParseTreeNode source) {
        if (!logical) {
	    return typeName();
	} else if (scalar) {
	    return VariableDeclNode.toClassExpression(name.name);
	} else {
	    TypeRefNode newType = newTypeRef(this);
	    newType.propagateRoot(sourceFile,source);
	    newType.logical = false;
	    newType.realType = null;	    
	    newType.resolve(source);
	    return newType.typeName()+".class";
	}
    }

    /**
     * Follows an import to the type it names; any other reference is its own resolved form.
     */
    TypeRefNode resolvedType() {
      if (realType instanceof ImportNode) {
	return realType.getType(null);
      } else {
	return this;
      }
    }

    public TypeRefNode getType (ParseTreeNode source) { return this; }

    public void resolve (ParseTreeNode source) { resolve(source,null); }

    /**
     * Does nothing once realType is set. Logical types resolve the path of the Variable type for
     * the name and throw Error if that fails. expectedType is passed on, but resolveFrom does not
     * read it.
     */
    public void resolve (ParseTreeNode source, String expectedType) {
	if (realType!=null) { return; }
	if (logical) {
	    resolveFrom(source,new NameNode(Variable.variableType(name.name)).parts,null);
	    if (realType==null) { throw new Error("No Variable?"); }
	} else if (scalar) {
	    return;
	} else {
	    resolveFrom(source,name.parts,expectedType);
	}
    }


    /**
     * A TypeNode matches the path directly; an import delegates to its typeRef. The self check
     * stops an import that points back here from recursing forever.
     */
    ParseTreeNode lookupType(String[] types, int offset) {
	if (realType == null) { return null; }
	if (realType instanceof TypeNode) {
	    return ((TypeNode)realType).matchPath(types,offset);
	} else {
	    TypeRefNode importNode = null;
	    if (realType instanceof ImportNode) {
		importNode = ((ImportNode)realType).typeRef;
	    }
	    if (importNode!=null && importNode!=this) {
		return importNode.lookupType(types,offset);
	    }
	}
	return null;
    }

    /**
     * Same delegation as lookupType, but reaches the import's type through getType(null) and
     * resolves member paths.
     */
    ParseTreeNode lookupMember (String[] members) {
	if (realType == null) {
	    return null; }
	if (realType instanceof TypeNode) {
	    return ((TypeNode)realType).resolvePath(members);
	} else {
	    TypeRefNode importNode = realType.getType(null);
	    if (importNode != null && importNode != this) {
		return importNode.lookupMember(members); }
	}
	return null;
    }


    /**
     * First tries resolving silently from the type's enclosing node, then falls back to the type's
     * own lookup, so an error is reported only when both fail. quiet is restored to its earlier
     * value rather than cleared.
     */
    void bindType(TypeNode type) {
	if (type.parent != null) {
	    boolean wasQuiet = quiet;
	    quiet = true;
	    resolveFrom(type.parent,name.parts,null);
	    quiet = wasQuiet; }
	if (realType == null) {
	    realType = type.lookup(name.parts,null); }
	if (realType == null) {
	    error("Type "+asString()+" not found."); }
    }

    /**
     * resolvePath is tried before lookup; a null source leaves realType untouched and reports
     * nothing.
     */
    void resolveFrom (ParseTreeNode source, String[] names, String expectedType) {
	if (source == null) { return; }
	realType = source.resolvePath(names);
	if (realType == null) {
	    realType = source.lookup(names,null);
	}
	if (realType == null && !quiet) {
	    error("Type "+asString()+" not found.");
	}
    }

    /**
     * Only "length" is accepted, typed as a scalar int; any other member reports an error and
     * yields null.
     */
    ParseTreeNode arrayMember (String member) {
	if (member.equals("length")) {
	    return createNrFromType(newTypeRef("int",true));
	} else {
	    error(member+" is not accessible for an array.");
	    return null;
	}
    }

    /**
     * Arrays are checked first, so an array of a class type never exposes that class's members.
     */
    ParseTreeNode memberNamed (String member) {
	if (arity>0) {
	    return arrayMember(member);
	} else if (realType!=null) {
	    return realType.memberNamed(member);
	} else {
	    if (member.equals("class")) {
		error("The .class member is not supported");
	    }
	    return null;
	}
    }


    /**
     * Resolves against itself if needed; an unresolved array still gets Object's methods.
     */
    void lookupMethod (FunctionNode tr) {
	if (realType == null) { resolve(this); }
	if (realType != null) {
	    realType.lookupMethod(tr);
	} else if (arity>0) {
	    TypeNode.addObjectMethods(tr);
	} else {
	    tr.error("Couldn't resolve method.");
	}
    }

    boolean acceptsCp (ClassFile others) {
	return false;
    }

    /**
     * True only when both names map to primitives and their pair has a promotion entry, e.g. int
     * and java.lang.Long.
     */
    static boolean sameTypeName (ClassFile a, ClassFile b) {
	return isPromotable(a.toString(),b.toString());
    }



    /**
     * Maps primitive and wrapper names to the primitive name used to build promotion keys.
     */
    static Hashtable primitiveNames = new Hashtable();
    static {
	primitiveNames.put("boolean","boolean");
	primitiveNames.put("java.lang.Boolean","boolean");
	primitiveNames.put("byte","byte");
	primitiveNames.put("java.lang.Byte","byte");
	primitiveNames.put("char","char");
	primitiveNames.put("java.lang.Character","char");
	primitiveNames.put("double","double");
	primitiveNames.put("java.lang.Double","double");
	primitiveNames.put("float","float");
	primitiveNames.put("java.lang.Float","float");
	primitiveNames.put("int","int");
	primitiveNames.put("java.lang.Integer","int");
	primitiveNames.put("long","long");
	primitiveNames.put("java.lang.Long","long");
	primitiveNames.put("short","short");
	primitiveNames.put("java.lang.Short","short");
	primitiveNames.put("void","void");
	primitiveNames.put("Void","void");
    }

    /**
     * Key is receiver primitive followed by sender primitive, and the value is the resulting type.
     * Only listed pairs count; for example "longint" has no entry.
     */
    static Hashtable promotions = new Hashtable();
    static {
	promotions.put("booleanboolean","boolean");
	promotions.put("charchar","char");
	promotions.put("charint","int");
	promotions.put("charlong","long");
	promotions.put("chardouble","double");
	promotions.put("charfloat","float");
	promotions.put("bytebyte","byte");
	promotions.put("byteshort","short");
	promotions.put("byteint","int");
	promotions.put("bytelong","long");
	promotions.put("bytedouble","double");
	promotions.put("bytefloat","float");
	promotions.put("shortshort","short");
	promotions.put("shortint","int");
	promotions.put("shortlong","long");
	promotions.put("shortdouble","double");
	promotions.put("shortfloat","float");
	promotions.put("intint","int");
	promotions.put("intlong","long");
	promotions.put("intdouble","double");
	promotions.put("intfloat","float");
	promotions.put("longlong","long");
	promotions.put("longdouble","double");
	promotions.put("longfloat","float");
	promotions.put("doubledouble","double");
	promotions.put("floatdouble","double");
	promotions.put("floatfloat","float");
    }

    static boolean isPromotable(String receiver, String sender) {
	return promotedType(receiver,sender) != null;
    }

    /**
     * Example: receiver "short" and sender "java.lang.Integer" give "short"+"int" = "shortint",
     * which maps to "int". An unknown name on either side gives null.
     */
    static String promotedType(String receiver, String sender) {
	String receiverBase = (String)primitiveNames.get(receiver);
	if (receiverBase==null) { return null; }
	String senderBase = (String)primitiveNames.get(sender);
	if (senderBase==null) { return null; }
	return (String)promotions.get(receiverBase+senderBase);
    }

    /**
     * This type's name is the receiver and n the sender in the promotion lookup.
     */
    boolean isNamedPrimitive (String n) {
	return isPromotable(name.name,n);
    }

    static TypeRefNode cachedRef = null;

    public boolean derivedFrom (TypeRefNode other) {
	TypeRefNode target = other;
	if (isDerivedFrom(target)) {
        return true; }
	return false;
    }



    /**
     * A plain scalar matched to a scalar needs equal arity and a promotion entry; matched to a
     * non-scalar, the check is reversed onto other. Otherwise an Object target accepts anything
     * with a realType, and other targets need equal arity plus realType.isOfType. An error is
     * reported when the check fails and realType has errors.
     */
    boolean isDerivedFrom (TypeRefNode other) { // from.isDerivedFrom(to)
	if (!logical && !other.logical && scalar) {
	    if (other.scalar) {
		if (arity != other.arity) { return false; }
		return isNamedPrimitive(other.name.name);
	    } else {
		return other.derivedFrom(this);
	    }
	} else {
	    if (unresolved) {
		if (other.logical || !other.scalar || other.arity>0) {
		    return true; }
		return false;
	    }
	    if (realType == null) {
		return false;
	    }

	    TypeRefNode otherResolved = other.resolvedType();

	    if (otherResolved != null) {
		if (otherResolved.isObjectType()) {
		    return true; }

		if (arity == other.arity &&
			realType.isOfType(otherResolved)) {
		    return true; }
	    }
	    if (realType.hasErrors) {
	      error("Cannot resolve "+toString()); }
	    return false;
	}
    }
    
    boolean isSuperOf (ClassFile type) {
	if (realType == null || !realType.isSuperOf(type)) {
	    return false; }
	return true;
    }

    public boolean derivedFrom (String other) {
	return derivedFrom(ClassFile.loadClass(other));
    }

    /**
     * One array layer is peeled per dimension, and Object is accepted at any layer. For example,
     * arity 2 against Object[]: the first pass peels it to Object, and the second pass matches
     * Object and returns true. At element level, Object accepts logical and non-scalar types but
     * not plain scalars.
     */
    public boolean derivedFrom (ClassFile other) {
	int remaining;
	remaining = arity;
	while (remaining>0) {
	    if (other==ClassFile.loadClass("java.lang.Object")) {
		return true; }
	    if (!other.isArray()) {
		return false; }
	    other = other.getElementType();
	    remaining--;
	}

	if (other==ClassFile.loadClass("java.lang.Object")) {
	    if (logical) {
		return true; }
	    if (scalar) {
		return false; }
	    return true;
	}

	if (unresolved) {
	    if (other.isPrimitive()) {
		return false;
	    }
	    return true;
	}
	// A plain scalar needs a primitive target with a promotion entry.
	if (scalar && !logical) {
	    if (!other.isPrimitive()) {
		return false; }
	    return isNamedPrimitive(other.toString());
	}
	if (realType == null) { resolve(this); }
	if (realType == null) {
	    return false;
	}
	if (realType.isDerivedFrom(other)) {
	    return true; }
	return false;
    }

    boolean isDerivedFrom (ClassFile other) {
	return derivedFrom(other);
    }

    boolean isOfType (TypeRefNode otherTypeRef) {
	if (realType == null) {
	    return false;
	} else {
	    return realType.isOfType(otherTypeRef);
	}
    }

    /**
     * Compares by identity with the node given; scalars never match.
     */
    boolean resolvesTo (ParseTreeNode other) {
	if (scalar) { return false; }
	if (realType == null) { resolve(this); }
	if (realType==other) { return true; }
	return false;
    }

    /**
     * Decided by the qualified name, so the type must resolve to a TypeNode or import for this to
     * match.
     */
    boolean isObjectType () {
	if (!scalar && !logical) {
	    return typeName().equals("java.lang.Object");
	}
	return false;
    }

    public boolean isString () {
	if (realType == null) { return false; }
	if (realType.isDerivedFrom(ClassFile.loadClass("java.lang.String"))) {
	    return true; }
	return false;
    }

    boolean isVoid () {
	if (scalar && arity == 0) {
	    return name.isSinglePart("void"); }
	return false;
    }



    /**
     * Only scalar references qualify.
     */
    public boolean isBoolean () {
	if (!scalar) { return false; }
	if (name.name.equals("boolean")) { return true; }
	if (name.name.equals("java.lang.Boolean")) { return true; }
	return false;
    }

    /**
     * Unresolved references are excluded here even though derivedFrom would accept them.
     */
    public boolean isCursor () {
	if (unresolved==false && derivedFrom(ClassFile.loadClass("aos.jack.jak.cursor.Cursor"))) { return true; }
	return false;
    }

    public boolean isFSM () {
      if (unresolved==false && derivedFrom(ClassFile.loadClass("aos.jack.jak.fsm.FSM"))) { return true; }
      return false;
    }


    public boolean isException (ParseTreeNode including) {
      return derivedFrom(ClassFile.loadClass("java.lang.Throwable"));
    }

    /**
     * Boxing expression, e.g. int with "x" gives "new Integer(x)"; non-scalars are returned
     * unchanged.
     */
    public String intoObject(String exp) {
      if (!scalar) { return exp; }
      for (int i=0; i<scalarPairs.length; i+=2) {
	if (scalarPairs[i].equals(name.name)) {
	  return "new "+scalarPairs[i+1]+"("+exp+")";
	}
      }
      
      return exp;
    }

    /**
     * Unboxing, e.g. int with "o" gives "((Integer)o).intValue()". Non-scalars, and scalar names
     * missing from the table, get a plain cast "(Name)o".
     */
    public String ofObject(String exp) {
      if (scalar) {
	for (int i=0; i<scalarPairs.length; i+=2) {
	  if (scalarPairs[i].equals(name.name)) {
	    return "(("+scalarPairs[i+1]+")"+exp+")."+scalarPairs[i]+"Value()";
	  }
	}
      }
      return "("+name.name+")"+exp;
    }

    /**
     * Falls back to constant narrowing for non-array scalars whose value is known. For example,
     * constant 100 into byte goes to fitsInt, lies within -128..127, and is accepted; 200 is
     * rejected.
     */
    public boolean isAssignableFrom(ExpressionNode value) {
	if (value.type.derivedFrom(this)) {  return true; }
	if (scalar && value.type.scalar && arity==0 && value.type.arity==0) {
	    Object val = value.getValue();
	    if (val==null || !(val instanceof Number)) {
		return false;
	    }
	    if (val instanceof Float) {
		return fitsFloat(((Float)val).floatValue());
	    } else if (val instanceof Double) {
		return fitsDouble(((Double)val).doubleValue());
	    } else if (val instanceof Long) {
		return fitsLong(((Long)val).longValue());
	    } else {
		return fitsInt(((Number)val).intValue());
	    }
	}
	return false;
    }

    /**
     * Only the target kind matters; the value itself is not examined.
     */
    public boolean fitsFloat(float val) {
	if (name.isSinglePart("float")) { return true; }
	if (name.isSinglePart("double")) { return true; }
	return false;
    }

    public boolean fitsDouble(double val) {
	if (name.isSinglePart("double")) { return true; }
	return false;
    }

    public boolean fitsLong(long val) {
	if (name.isSinglePart("long")) { return true; }
	if (name.isSinglePart("float")) { return true; } // cast
	if (name.isSinglePart("double")) { return true; } // cast
	return false;
    }

    /**
     * Range checks apply only to byte, char (0..65535) and short; int, long, float and double
     * accept any int.
     */
    public boolean fitsInt(int val) {
	if (name.isSinglePart("byte")) {
	    if (val<Byte.MIN_VALUE) { return false; }
	    if (val>Byte.MAX_VALUE) { return false; }
	    return true;
	}
	if (name.isSinglePart("char")) {
	    if (val<Character.MIN_VALUE) { return false; }
	    if (val>Character.MAX_VALUE) { return false; }
	    return true;
	}
	if (name.isSinglePart("short")) {
	    if (val<Short.MIN_VALUE) { return false; }
	    if (val>Short.MAX_VALUE) { return false; }
	    return true;
	}
	if (name.isSinglePart("int")) { return true; }
	if (name.isSinglePart("long")) { return true; }
	if (name.isSinglePart("float")) { return true; } // cast
	if (name.isSinglePart("double")) { return true; } // cast
	return false;
    }

}
