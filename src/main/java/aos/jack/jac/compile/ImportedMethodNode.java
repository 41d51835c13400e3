/*
 * Wraps an imported Method so that it can take part in call resolution. Parameter types are either
 * set through the array helpers or loaded from the method on the first matchArguments call. The
 * return type is built lazily by getType. matchArguments checks a call's argument count and types.
 * compareMethodClass and compareMethodParam rank two candidates by how specific their parameters
 * are, and compareMethodNode asks the other node to compare itself against these parameters.
 */
package aos.jack.jac.compile;

import aos.other.Method;
import aos.other.ClassFile;

public class ImportedMethodNode extends ParseTreeNode {

    Method method;
    
    TypeRefNode type;

    public ClassFile[] parameterTypes;
    
    public int addParameterType(ClassFile v) {
        int i = (parameterTypes == null) ? 0 : parameterTypes.length;
        ClassFile x[] = new ClassFile[i + 1];
        for (int j = 0; j < i; ++j)
            x[j] = parameterTypes[j];
        x[i] = v;
        parameterTypes = x;
        return i;
    }

    public int insertParameterType(ClassFile v, int idx) {
        int i = (parameterTypes == null) ? 0 : parameterTypes.length;
        ClassFile x[] = new ClassFile[i + 1];
        for (int j = 0; j < idx; ++j)
            x[j] = parameterTypes[j];
        x[idx] = v;
        for (int j = idx; j < i; ++j)
            x[j+1] = parameterTypes[j];
        parameterTypes = x;
        return i;
    }

    public ClassFile removeParameterType(int i) {
        if (parameterTypes == null || i < 0 || i >= parameterTypes.length)
            return null;
        ClassFile r = parameterTypes[i];
        if (parameterTypes.length == 1)
            parameterTypes = null;
        else {
            ClassFile[] tmp = new ClassFile[parameterTypes.length - 1];
            for (int j = 0; j < i; ++j)
                tmp[j] = parameterTypes[j];
            for (int j = i + 1; j < parameterTypes.length; ++j)
                tmp[j - 1] = parameterTypes[j];
            parameterTypes = tmp;
        }
        return r;
    }

    public int indexOfParameterType(Object v) {
        if (parameterTypes == null)
            return -1;
        for (int i = 0;
             i < ((parameterTypes==null)?0:parameterTypes.length); ++i)
            if (parameterTypes[i].equals(v))
                return i;
        return -1;
    }

    public int parameterTypeCount() {
        return (parameterTypes == null) ? 0 : parameterTypes.length;
    }

    public void setParameterTypes(Object[] v) {
        if (v == null)
            parameterTypes = null;
        else {
            parameterTypes = new ClassFile[v.length];
            for (int i = 0; i < ((v==null)?0:v.length); ++i)
                parameterTypes[i] = (ClassFile)v[i];
        }
    }
    /**
     * Shares the method and type reference with `cpy`, but copies the parameter types into a new
     * array.
     */
    ImportedMethodNode(ImportedMethodNode cpy) {
	super();
	method = cpy.method;
	type = cpy.type;
	setParameterTypes(cpy.parameterTypes);
    }
    public ParseTreeNode defCloneNode(NodeCloner lc, boolean blsahC) {
        ImportedMethodNode tmp = this;
        if (blsahC) {
            ParseTreeNode.cloneOrigin = this;
            tmp = new ImportedMethodNode(this);
            ParseTreeNode.cloneOrigin = null;
        }
        tmp.type =
            (TypeRefNode)lc.cloneNode(tmp.type,blsahC);
        return tmp;
    }
    /**
     * Only the method is stored; the import node argument is not kept.
     */
    public ImportedMethodNode(ImportNode p, Method m) {
	super();
	method = m;
    }

    /**
     * Cached after the first non-null result. If returnClass() returns null, type stays null and the
     * lookup is retried on the next call.
     */
    public TypeRefNode getType(ParseTreeNode ctx) {
	if (type == null) {
	    ClassFile retType = method.returnClass();
	    if (retType != null)
		type = newTypeRef(retType);
	}
	return type;
    }
    /**
     * Wraps the cached return type in another type reference through newTypeRef.
     */
    TypeRefNode typeRefFor(ParseTreeNode ctx) {
	return newTypeRef(getType(ctx));
    }
    /**
     * Copies the text up to and including '(' and then one comma-separated segment per parameter,
     * putting "<UNKNOWN>" before the segment of any parameter type that is null. The last segment
     * drops the final character, and ')' is appended afterwards. For example,
     * "a.B.m(int,java.lang.String)" with two parameters gives "int", ",", then "java.lang.String"
     * and ")", which is the same text.
     */
    String signatureString() {
        String methodStr = method.toString();
        // Convert internal class names to dotted form.
        methodStr = methodStr.replace('/', '.');
	StringBuffer b = new StringBuffer();
	int mi = methodStr.indexOf('(') + 1;
	b.append(methodStr.substring(0, mi));
	for (int i = 0; i < ((parameterTypes==null)?0:parameterTypes.length); i++) {
	    int ci = methodStr.indexOf(',', mi);
	    if (parameterTypes[i] == null)
		b.append("<UNKNOWN>");
	    if (ci == -1) {
		b.append(methodStr.substring(mi, methodStr.length() - 1));
		break;
	    } else
		b.append(methodStr.substring(mi, ci));
	    b.append(",");
	    mi = ci + 1;
	}
	b.append(')');
	return b.toString();
    }



    /**
     * The other node compares its own parameters against ours, so the sign is flipped to give the
     * result from this node's side.
     */
    int compareMethodNode(ParseTreeNode node) {
	return -1 * node.compareMethodClass(parameterTypes);
    }
    /**
     * A primitive matches only a primitive with the same type name, and never a reference type;
     * reference types defer to ClassFile.isAssignableFrom.
     */
    boolean isAssignableFrom(ClassFile v1, ClassFile v2) {
	if (v1.isPrimitive()) 
	    if (v2.isPrimitive())
		return TypeRefNode.sameTypeName(v1, v2);
	    else
		return false;
	else
	    return v1.isAssignableFrom(v2);
    }
    /**
     * Return -1 if the parameter types are more specific than the
     * given types, 0 if neither is more specific, and 1 otherwise.
     */
    int compareMethodClass(final ClassFile [] arguments) {
	// `arguments` must have at least as many entries as parameterTypes. `self` marks a parameter
	// that is strictly wider than its argument, and `other` marks an argument that is strictly
	// wider. For params (Object) and args (String), only `self` is set, so the result is 1. Equal
	// types set neither flag and also give 1, and a mix of both flags returns 0 as soon as it
	// appears.
	boolean other = false;
	boolean self = false;
	if (parameterTypes == null)
	    return -1;
	for (int i = 0;
	     i < ((parameterTypes==null)?0:parameterTypes.length); i++) {
	    if (isAssignableFrom(parameterTypes[i], arguments[i])) {
		if (!isAssignableFrom(arguments[i], parameterTypes[i]))
		    {
			self = true;
		    }
	    } else if (isAssignableFrom(arguments[i], parameterTypes[i])) {
		other = true;
	    }
	    if (other && self)
		return 0;
	}
	if (other)
	    return -1;
	else
	    return 1;
    }
    /**
     * Same ranking as compareMethodClass, but it tests with the argument's typeRef through
     * derivedFrom and isSuperOf.
     */
    int compareMethodParam(final ParameterNode[] arguments) {
	boolean other = false;
	boolean self = false;
	if (parameterTypes == null)
	    return -1;
	for (int i = 0;
	     i < ((parameterTypes==null)?0:parameterTypes.length); i++) {
	    if (arguments[i].typeRef.derivedFrom(parameterTypes[i])) {
		if (!arguments[i].typeRef.isSuperOf(parameterTypes[i])) {
		    self = true;
		}
	    } else if (arguments[i].typeRef.
		       isSuperOf(parameterTypes[i])) {
		other = true;
	    }
	    if (other && self)
		return 0;
	}
	if (other)
	    return -1;
	else
	    return 1;
    }

    /**
     * Result of the last matchArguments call that got past the count checks.
     */
    boolean matched;

    boolean matchArguments(final ExpressionNode[] arguments) {
	// Parameter types are loaded lazily from the method the first time a match is attempted.
	if (parameterTypes == null)
	    parameterTypes = this.method.parameterClasses();
	// A null argument list matches only a method with no parameters.
	if (arguments == null) {
	    if (parameterTypeCount() == 0)
		return true;
	    else
		return false;
	}
	if (arguments.length != parameterTypeCount())
	    return false;
	matched = true;
	// The loop does not stop at the first mismatch, so every failing argument whose type has
	// hasErrors set is marked.
	for (int i = 0;
	     i < ((parameterTypes==null)?0:parameterTypes.length); i++) {
            TypeRefNode tp = arguments[i].type;
	    if (tp == null)
		matched = false;
	    else if (!tp.derivedFrom(parameterTypes[i])) {
		if (tp.hasErrors) 
		    arguments[i].markError();
		matched = false;
	    }
	}
	return matched;
    }
}
