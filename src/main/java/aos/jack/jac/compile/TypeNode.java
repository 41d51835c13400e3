/*
 * Holds one Java type declaration of the compile tree as child arrays and turns it into output. It
 * edits those arrays, links nodes to their file and parent, resolves names, members and methods,
 * checks for duplicate definitions, and writes either a Java file preamble or a gcode file. Each
 * child array is null when empty; the append, insert and remove helpers rebuild the array on every
 * change, and a remove that empties it sets it back to null. propagateRoot, which establish runs
 * first, must have set sourceFile and parent before lookups and output, since both read them.
 * Types chained by setMajor hand their lookups and file opening to the major node.
 */
package aos.jack.jac.compile;

import aos.apib.AsciiOutStream;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_SourceInfo;
import aos.other.ClassFile;
import aos.other.Method;
import aos.util.Properties;

import java.io.File;
import java.util.Hashtable;

public abstract class TypeNode extends Base
{

	/**
	 * Modifier words of this type; null when there are none, as for every child array below.
	 */
	public String[] modifiers;

	/**
	 * The extends clause, or null; memberNamed, matchPath, resolvePath and lookupMethod search it
	 * after this type's own entries.
	 */
	public TypeRefNode superClass;

	/**
	 * Imports attached to this type; lookupInImports tries entries with fromPackage set before
	 * file-level imports and the others after them, and stores some matches here.
	 */
	public ImportNode[] imports;

	/**
	 * Nested type declarations; propagateRoot makes this node their parent, which is how
	 * qualifiedName builds dotted names for them.
	 */
	public TypeNode[] inners;

	public TypeRefNode[] interfaces;

	public MethodNode[] methods;

	public MemberNode[] members;

	/**
	 * Class names that addExceptionFields turns into generated static fields.
	 */
	public String[] exceptionClasses;

	/**
	 * addMemberNode appends static members here, wrapped as StaticMemberNode.
	 */
	public StaticNode[] statics;

	/**
	 * addMemberNode appends non-static members here, wrapped as WrapMemberNode.
	 */
	public BlockNode[] extras;

	/**
	 * When set, lookup and preamble are redirected to this node, so the chained types share its
	 * lookup cache and its Java output file.
	 */
	protected TypeNode major;

	/**
	 * Next node in the chain that setMajor builds; on a major node it is the most recently linked
	 * type.
	 */
	protected TypeNode minor;

	/**
	 * Reference to this type, made on first use by getType and reused afterwards.
	 */
	TypeRefNode typeRef;

	// The node this type was generated from, if any.
	public ParseTreeNode sourceRef;

	// When set, writes the output of this type in place of the normal class text.
	public TypeCallback delegate;

	/**
	 * Copies into an array one longer and puts node last; returns the new element's index, which
	 * is the old length, e.g. 0 when modifiers was null.
	 */
	public int appendModifier(String node)
	{
		int count = modifiers == null ? 0 : modifiers.length;
		String[] temp = new String[count + 1];
		for (int idx = 0; idx < count; idx++)
		{
			temp[idx] = modifiers[idx];
		}
		temp[count] = node;
		modifiers = temp;
		return count;
	}

	/**
	 * Shifts entries from idx onward one place right and puts node at idx; idx must lie from 0 to
	 * the old length or the copy loops fail. Returns the old length, not idx: inserting at 1 into
	 * {a, b} gives {a, node, b} and returns 2.
	 */
	public int insertModifier(String node, int idx)
	{
		int count = modifiers == null ? 0 : modifiers.length;
		String[] temp = new String[count + 1];
		for (int j = 0; j < idx; j++)
		{
			temp[j] = modifiers[j];
		}
		temp[idx] = node;
		for (int j = idx; j < count; j++)
		{
			temp[j + 1] = modifiers[j];
		}
		modifiers = temp;
		return count;
	}

	/**
	 * Returns null without change for a null array or an index out of range. Removing the only
	 * entry sets the array to null rather than to an empty array, keeping the null-means-empty
	 * rule.
	 */
	public String removeModifier(int idx)
	{
		if (modifiers == null || idx < 0 || idx >= modifiers.length)
		{
			return null;
		}
		String oldVal = modifiers[idx];
		if (modifiers.length == 1)
		{
			modifiers = null;
			return oldVal;
		}
		String[] newVector = new String[modifiers.length - 1];
		for (int j = 0; j < idx; j++)
		{
			newVector[j] = modifiers[j];
		}
		for (int j = idx + 1; j < modifiers.length; j++)
		{
			newVector[j - 1] = modifiers[j];
		}
		modifiers = newVector;
		return oldVal;
	}

	/**
	 * Linear search calling equals on each stored element, so the first equal entry wins; returns
	 * -1 when nothing matches or the array is null.
	 */
	public int indexOfModifier(Object node)
	{
		if (modifiers == null)
		{
			return -1;
		}
		int limit = modifiers == null ? 0 : modifiers.length;
		for (int i = 0; i < limit; i++)
		{
			if (modifiers[i].equals(node))
			{
				return i;
			}
		}
		return -1;
	}

	public int modifierSize()
	{
		if (modifiers == null)
		{
			return 0;
		}
		return modifiers.length;
	}

	/**
	 * Copies list into a new array, so later edits to either array don't touch the other; each
	 * element must be a String or the cast throws ClassCastException. A null list clears the
	 * field.
	 */
	public void buildModifier(Object[] list)
	{
		if (list == null)
		{
			modifiers = null;
			return;
		}
		modifiers = new String[list.length];
		int limit = list == null ? 0 : list.length;
		for (int i = 0; i < limit; i++)
		{
			modifiers[i] = (String) list[i];
		}
	}

	/**
	 * Same append, insert, remove, find, size and build scheme as the modifier helpers, applied to
	 * imports.
	 */
	public int appendImported(ImportNode node)
	{
		int count = imports == null ? 0 : imports.length;
		ImportNode[] temp = new ImportNode[count + 1];
		for (int idx = 0; idx < count; idx++)
		{
			temp[idx] = imports[idx];
		}
		temp[count] = node;
		imports = temp;
		return count;
	}

	public int insertImported(ImportNode node, int idx)
	{
		int count = imports == null ? 0 : imports.length;
		ImportNode[] temp = new ImportNode[count + 1];
		for (int j = 0; j < idx; j++)
		{
			temp[j] = imports[j];
		}
		temp[idx] = node;
		for (int j = idx; j < count; j++)
		{
			temp[j + 1] = imports[j];
		}
		imports = temp;
		return count;
	}

	public ImportNode removeImported(int idx)
	{
		if (imports == null || idx < 0 || idx >= imports.length)
		{
			return null;
		}
		ImportNode oldVal = imports[idx];
		if (imports.length == 1)
		{
			imports = null;
			return oldVal;
		}
		ImportNode[] newVector = new ImportNode[imports.length - 1];
		for (int j = 0; j < idx; j++)
		{
			newVector[j] = imports[j];
		}
		for (int j = idx + 1; j < imports.length; j++)
		{
			newVector[j - 1] = imports[j];
		}
		imports = newVector;
		return oldVal;
	}

	public int findImported(Object node)
	{
		if (imports == null)
		{
			return -1;
		}
		int limit = imports == null ? 0 : imports.length;
		for (int i = 0; i < limit; i++)
		{
			if (imports[i].equals(node))
			{
				return i;
			}
		}
		return -1;
	}

	public int importedSize()
	{
		if (imports == null)
		{
			return 0;
		}
		return imports.length;
	}

	public void buildImported(Object[] list)
	{
		if (list == null)
		{
			imports = null;
			return;
		}
		imports = new ImportNode[list.length];
		int limit = list == null ? 0 : list.length;
		for (int i = 0; i < limit; i++)
		{
			imports[i] = (ImportNode) list[i];
		}
	}

	/**
	 * Same array scheme as the modifier helpers, applied to inner types.
	 */
	public int appendInner(TypeNode node)
	{
		int count = inners == null ? 0 : inners.length;
		TypeNode[] temp = new TypeNode[count + 1];
		for (int idx = 0; idx < count; idx++)
		{
			temp[idx] = inners[idx];
		}
		temp[count] = node;
		inners = temp;
		return count;
	}

	public int insertInner(TypeNode node, int idx)
	{
		int count = inners == null ? 0 : inners.length;
		TypeNode[] temp = new TypeNode[count + 1];
		for (int j = 0; j < idx; j++)
		{
			temp[j] = inners[j];
		}
		temp[idx] = node;
		for (int j = idx; j < count; j++)
		{
			temp[j + 1] = inners[j];
		}
		inners = temp;
		return count;
	}

	public TypeNode removeInner(int idx)
	{
		if (inners == null || idx < 0 || idx >= inners.length)
		{
			return null;
		}
		TypeNode oldVal = inners[idx];
		if (inners.length == 1)
		{
			inners = null;
			return oldVal;
		}
		TypeNode[] newVector = new TypeNode[inners.length - 1];
		for (int j = 0; j < idx; j++)
		{
			newVector[j] = inners[j];
		}
		for (int j = idx + 1; j < inners.length; j++)
		{
			newVector[j - 1] = inners[j];
		}
		inners = newVector;
		return oldVal;
	}

	public int findInner(Object node)
	{
		if (inners == null)
		{
			return -1;
		}
		int limit = inners == null ? 0 : inners.length;
		for (int i = 0; i < limit; i++)
		{
			if (inners[i].equals(node))
			{
				return i;
			}
		}
		return -1;
	}

	public int innerSize()
	{
		if (inners == null)
		{
			return 0;
		}
		return inners.length;
	}

	public void buildInner(Object[] list)
	{
		if (list == null)
		{
			inners = null;
			return;
		}
		inners = new TypeNode[list.length];
		int limit = list == null ? 0 : list.length;
		for (int i = 0; i < limit; i++)
		{
			inners[i] = (TypeNode) list[i];
		}
	}

	/**
	 * Same array scheme as the modifier helpers, applied to implemented interfaces.
	 */
	public int appendIface(TypeRefNode node)
	{
		int count = interfaces == null ? 0 : interfaces.length;
		TypeRefNode[] temp = new TypeRefNode[count + 1];
		for (int idx = 0; idx < count; idx++)
		{
			temp[idx] = interfaces[idx];
		}
		temp[count] = node;
		interfaces = temp;
		return count;
	}

	public int insertIface(TypeRefNode node, int idx)
	{
		int count = interfaces == null ? 0 : interfaces.length;
		TypeRefNode[] temp = new TypeRefNode[count + 1];
		for (int j = 0; j < idx; j++)
		{
			temp[j] = interfaces[j];
		}
		temp[idx] = node;
		for (int j = idx; j < count; j++)
		{
			temp[j + 1] = interfaces[j];
		}
		interfaces = temp;
		return count;
	}

	public TypeRefNode removeIface(int idx)
	{
		if (interfaces == null || idx < 0 || idx >= interfaces.length)
		{
			return null;
		}
		TypeRefNode oldVal = interfaces[idx];
		if (interfaces.length == 1)
		{
			interfaces = null;
			return oldVal;
		}
		TypeRefNode[] newVector = new TypeRefNode[interfaces.length - 1];
		for (int j = 0; j < idx; j++)
		{
			newVector[j] = interfaces[j];
		}
		for (int j = idx + 1; j < interfaces.length; j++)
		{
			newVector[j - 1] = interfaces[j];
		}
		interfaces = newVector;
		return oldVal;
	}

	public int findIface(Object node)
	{
		if (interfaces == null)
		{
			return -1;
		}
		int limit = interfaces == null ? 0 : interfaces.length;
		for (int i = 0; i < limit; i++)
		{
			if (interfaces[i].equals(node))
			{
				return i;
			}
		}
		return -1;
	}

	public int ifaceSize()
	{
		if (interfaces == null)
		{
			return 0;
		}
		return interfaces.length;
	}

	public void buildIface(Object[] list)
	{
		if (list == null)
		{
			interfaces = null;
			return;
		}
		interfaces = new TypeRefNode[list.length];
		int limit = list == null ? 0 : list.length;
		for (int i = 0; i < limit; i++)
		{
			interfaces[i] = (TypeRefNode) list[i];
		}
	}

	/**
	 * Same array scheme as the modifier helpers, applied to methods; addMethod wraps this and also
	 * links the node.
	 */
	public int appendMethod(MethodNode node)
	{
		int count = methods == null ? 0 : methods.length;
		MethodNode[] temp = new MethodNode[count + 1];
		for (int idx = 0; idx < count; idx++)
		{
			temp[idx] = methods[idx];
		}
		temp[count] = node;
		methods = temp;
		return count;
	}

	public int insertMethod(MethodNode node, int idx)
	{
		int count = methods == null ? 0 : methods.length;
		MethodNode[] temp = new MethodNode[count + 1];
		for (int j = 0; j < idx; j++)
		{
			temp[j] = methods[j];
		}
		temp[idx] = node;
		for (int j = idx; j < count; j++)
		{
			temp[j + 1] = methods[j];
		}
		methods = temp;
		return count;
	}

	public MethodNode removeMethod(int idx)
	{
		if (methods == null || idx < 0 || idx >= methods.length)
		{
			return null;
		}
		MethodNode oldVal = methods[idx];
		if (methods.length == 1)
		{
			methods = null;
			return oldVal;
		}
		MethodNode[] newVector = new MethodNode[methods.length - 1];
		for (int j = 0; j < idx; j++)
		{
			newVector[j] = methods[j];
		}
		for (int j = idx + 1; j < methods.length; j++)
		{
			newVector[j - 1] = methods[j];
		}
		methods = newVector;
		return oldVal;
	}

	public int findMethod(Object node)
	{
		if (methods == null)
		{
			return -1;
		}
		int limit = methods == null ? 0 : methods.length;
		for (int i = 0; i < limit; i++)
		{
			if (methods[i].equals(node))
			{
				return i;
			}
		}
		return -1;
	}

	public int methodSize()
	{
		if (methods == null)
		{
			return 0;
		}
		return methods.length;
	}

	public void buildMethod(Object[] list)
	{
		if (list == null)
		{
			methods = null;
			return;
		}
		methods = new MethodNode[list.length];
		int limit = list == null ? 0 : list.length;
		for (int i = 0; i < limit; i++)
		{
			methods[i] = (MethodNode) list[i];
		}
	}

	/**
	 * Same array scheme as the modifier helpers, applied to members; addExceptionFields uses
	 * insertMember at index 0.
	 */
	public int appendMember(MemberNode node)
	{
		int count = members == null ? 0 : members.length;
		MemberNode[] temp = new MemberNode[count + 1];
		for (int idx = 0; idx < count; idx++)
		{
			temp[idx] = members[idx];
		}
		temp[count] = node;
		members = temp;
		return count;
	}

	public int insertMember(MemberNode node, int idx)
	{
		int count = members == null ? 0 : members.length;
		MemberNode[] temp = new MemberNode[count + 1];
		for (int j = 0; j < idx; j++)
		{
			temp[j] = members[j];
		}
		temp[idx] = node;
		for (int j = idx; j < count; j++)
		{
			temp[j + 1] = members[j];
		}
		members = temp;
		return count;
	}

	public MemberNode removeMember(int idx)
	{
		if (members == null || idx < 0 || idx >= members.length)
		{
			return null;
		}
		MemberNode oldVal = members[idx];
		if (members.length == 1)
		{
			members = null;
			return oldVal;
		}
		MemberNode[] newVector = new MemberNode[members.length - 1];
		for (int j = 0; j < idx; j++)
		{
			newVector[j] = members[j];
		}
		for (int j = idx + 1; j < members.length; j++)
		{
			newVector[j - 1] = members[j];
		}
		members = newVector;
		return oldVal;
	}

	public int findMember(Object node)
	{
		if (members == null)
		{
			return -1;
		}
		int limit = members == null ? 0 : members.length;
		for (int i = 0; i < limit; i++)
		{
			if (members[i].equals(node))
			{
				return i;
			}
		}
		return -1;
	}

	public int memberSize()
	{
		if (members == null)
		{
			return 0;
		}
		return members.length;
	}

	public void buildMember(Object[] list)
	{
		if (list == null)
		{
			members = null;
			return;
		}
		members = new MemberNode[list.length];
		int limit = list == null ? 0 : list.length;
		for (int i = 0; i < limit; i++)
		{
			members[i] = (MemberNode) list[i];
		}
	}

	/**
	 * Same array scheme as the modifier helpers, applied to exception class names.
	 */
	public int appendExceptionClass(String node)
	{
		int count = exceptionClasses == null ? 0 : exceptionClasses.length;
		String[] temp = new String[count + 1];
		for (int idx = 0; idx < count; idx++)
		{
			temp[idx] = exceptionClasses[idx];
		}
		temp[count] = node;
		exceptionClasses = temp;
		return count;
	}

	public int insertExceptionClass(String node, int idx)
	{
		int count = exceptionClasses == null ? 0 : exceptionClasses.length;
		String[] temp = new String[count + 1];
		for (int j = 0; j < idx; j++)
		{
			temp[j] = exceptionClasses[j];
		}
		temp[idx] = node;
		for (int j = idx; j < count; j++)
		{
			temp[j + 1] = exceptionClasses[j];
		}
		exceptionClasses = temp;
		return count;
	}

	public String removeExceptionClass(int idx)
	{
		if (exceptionClasses == null || idx < 0
				|| idx >= exceptionClasses.length)
		{
			return null;
		}
		String oldVal = exceptionClasses[idx];
		if (exceptionClasses.length == 1)
		{
			exceptionClasses = null;
			return oldVal;
		}
		String[] newVector = new String[exceptionClasses.length - 1];
		for (int j = 0; j < idx; j++)
		{
			newVector[j] = exceptionClasses[j];
		}
		for (int j = idx + 1; j < exceptionClasses.length; j++)
		{
			newVector[j - 1] = exceptionClasses[j];
		}
		exceptionClasses = newVector;
		return oldVal;
	}

	public int findExceptionClass(Object node)
	{
		if (exceptionClasses == null)
		{
			return -1;
		}
		int limit = exceptionClasses == null ? 0 : exceptionClasses.length;
		for (int i = 0; i < limit; i++)
		{
			if (exceptionClasses[i].equals(node))
			{
				return i;
			}
		}
		return -1;
	}

	public int exceptionClassSize()
	{
		if (exceptionClasses == null)
		{
			return 0;
		}
		return exceptionClasses.length;
	}

	public void buildExceptionClass(Object[] list)
	{
		if (list == null)
		{
			exceptionClasses = null;
			return;
		}
		exceptionClasses = new String[list.length];
		int limit = list == null ? 0 : list.length;
		for (int i = 0; i < limit; i++)
		{
			exceptionClasses[i] = (String) list[i];
		}
	}

	/**
	 * Same array scheme as the modifier helpers, applied to static member wrappers.
	 */
	public int appendStatic(StaticNode node)
	{
		int count = statics == null ? 0 : statics.length;
		StaticNode[] temp = new StaticNode[count + 1];
		for (int idx = 0; idx < count; idx++)
		{
			temp[idx] = statics[idx];
		}
		temp[count] = node;
		statics = temp;
		return count;
	}

	public int insertStatic(StaticNode node, int idx)
	{
		int count = statics == null ? 0 : statics.length;
		StaticNode[] temp = new StaticNode[count + 1];
		for (int j = 0; j < idx; j++)
		{
			temp[j] = statics[j];
		}
		temp[idx] = node;
		for (int j = idx; j < count; j++)
		{
			temp[j + 1] = statics[j];
		}
		statics = temp;
		return count;
	}

	public StaticNode removeStatic(int idx)
	{
		if (statics == null || idx < 0 || idx >= statics.length)
		{
			return null;
		}
		StaticNode oldVal = statics[idx];
		if (statics.length == 1)
		{
			statics = null;
			return oldVal;
		}
		StaticNode[] newVector = new StaticNode[statics.length - 1];
		for (int j = 0; j < idx; j++)
		{
			newVector[j] = statics[j];
		}
		for (int j = idx + 1; j < statics.length; j++)
		{
			newVector[j - 1] = statics[j];
		}
		statics = newVector;
		return oldVal;
	}

	public int findStatic(Object node)
	{
		if (statics == null)
		{
			return -1;
		}
		int limit = statics == null ? 0 : statics.length;
		for (int i = 0; i < limit; i++)
		{
			if (statics[i].equals(node))
			{
				return i;
			}
		}
		return -1;
	}

	public int staticSize()
	{
		if (statics == null)
		{
			return 0;
		}
		return statics.length;
	}

	public void buildStatic(Object[] list)
	{
		if (list == null)
		{
			statics = null;
			return;
		}
		statics = new StaticNode[list.length];
		int limit = list == null ? 0 : list.length;
		for (int i = 0; i < limit; i++)
		{
			statics[i] = (StaticNode) list[i];
		}
	}

	/**
	 * Same array scheme as the modifier helpers, applied to non-static member wrappers.
	 */
	public int appendExtra(BlockNode node)
	{
		int count = extras == null ? 0 : extras.length;
		BlockNode[] temp = new BlockNode[count + 1];
		for (int idx = 0; idx < count; idx++)
		{
			temp[idx] = extras[idx];
		}
		temp[count] = node;
		extras = temp;
		return count;
	}

	public int insertExtra(BlockNode node, int idx)
	{
		int count = extras == null ? 0 : extras.length;
		BlockNode[] temp = new BlockNode[count + 1];
		for (int j = 0; j < idx; j++)
		{
			temp[j] = extras[j];
		}
		temp[idx] = node;
		for (int j = idx; j < count; j++)
		{
			temp[j + 1] = extras[j];
		}
		extras = temp;
		return count;
	}

	public BlockNode removeExtra(int idx)
	{
		if (extras == null || idx < 0 || idx >= extras.length)
		{
			return null;
		}
		BlockNode oldVal = extras[idx];
		if (extras.length == 1)
		{
			extras = null;
			return oldVal;
		}
		BlockNode[] newVector = new BlockNode[extras.length - 1];
		for (int j = 0; j < idx; j++)
		{
			newVector[j] = extras[j];
		}
		for (int j = idx + 1; j < extras.length; j++)
		{
			newVector[j - 1] = extras[j];
		}
		extras = newVector;
		return oldVal;
	}

	public int findExtra(Object node)
	{
		if (extras == null)
		{
			return -1;
		}
		int limit = extras == null ? 0 : extras.length;
		for (int i = 0; i < limit; i++)
		{
			if (extras[i].equals(node))
			{
				return i;
			}
		}
		return -1;
	}

	public int extraSize()
	{
		if (extras == null)
		{
			return 0;
		}
		return extras.length;
	}

	public void buildExtra(Object[] list)
	{
		if (list == null)
		{
			extras = null;
			return;
		}
		extras = new BlockNode[list.length];
		int limit = list == null ? 0 : list.length;
		for (int i = 0; i < limit; i++)
		{
			extras[i] = (BlockNode) list[i];
		}
	}

	/**
	 * Copies another type node: each child array is rebuilt through the build helpers, so this
	 * node owns fresh arrays holding the same element nodes, while superClass, typeRef, sourceRef,
	 * minor and major are shared references. The name is taken from _node; delegate is not copied
	 * and cache starts empty.
	 */
	public TypeNode(String name, TypeNode _node)
	{
		String _name = _node.name;
		buildModifier(_node.modifiers);
		superClass = _node.superClass;
		buildImported(_node.imports);
		buildInner(_node.inners);
		buildIface(_node.interfaces);
		buildMethod(_node.methods);
		buildMember(_node.members);
		buildExceptionClass(_node.exceptionClasses);
		buildStatic(_node.statics);
		buildExtra(_node.extras);
		typeRef = _node.typeRef;
		sourceRef = _node.sourceRef;
		minor = _node.minor;
		major = _node.major;
		this.name = _name;
	}

	/**
	 * Replaces each child in place with whatever context.cloneNode returns. modifiers and
	 * exceptionClasses are strings and are left alone.
	 */
	public ParseTreeNode doDefCloneNode(NodeCloner context, boolean doClones)
	{
		// Because it writes into this node's own arrays, running it on a node made by the copy
		// constructor leaves the source node's arrays untouched.
		superClass = (TypeRefNode) context.cloneNode(superClass, doClones);
		int arraySize = imports == null ? 0 : imports.length;
		for (int i = 0; i < arraySize; i++)
		{
			imports[i] = (ImportNode) context.cloneNode(imports[i], doClones);
		}
		arraySize = inners == null ? 0 : inners.length;
		for (int i = 0; i < arraySize; i++)
		{
			inners[i] = (TypeNode) context.cloneNode(inners[i], doClones);
		}
		arraySize = interfaces == null ? 0 : interfaces.length;
		for (int i = 0; i < arraySize; i++)
		{
			interfaces[i] = (TypeRefNode) context.cloneNode(interfaces[i],
					doClones);
		}
		arraySize = methods == null ? 0 : methods.length;
		for (int i = 0; i < arraySize; i++)
		{
			methods[i] = (MethodNode) context.cloneNode(methods[i], doClones);
		}
		arraySize = members == null ? 0 : members.length;
		for (int i = 0; i < arraySize; i++)
		{
			members[i] = (MemberNode) context.cloneNode(members[i], doClones);
		}
		arraySize = statics == null ? 0 : statics.length;
		for (int i = 0; i < arraySize; i++)
		{
			statics[i] = (StaticNode) context.cloneNode(statics[i], doClones);
		}
		arraySize = extras == null ? 0 : extras.length;
		for (int i = 0; i < arraySize; i++)
		{
			extras[i] = (BlockNode) context.cloneNode(extras[i], doClones);
		}
		typeRef = (TypeRefNode) context.cloneNode(typeRef, doClones);

		return this;
	}

	/**
	 * Starts unlinked, with no major or minor and every child array null until filled.
	 */
	public TypeNode(String typeName)
	{
		super();
		name = typeName;
		major = null;
		minor = null;
	}

	/**
	 * Debug dump that prints the name, then the superclass and the interfaces two levels deeper;
	 * other children are not printed.
	 */
	void report(int level)
	{
		printTree(level, "TypeNode");
		printTree(level, "name = " + name);
		printTree(level, "superClass:");
		if (superClass != null)
		{
			superClass.report(level + 2);
		}
		printTree(level, "iface:");

		int limit = interfaces == null ? 0 : interfaces.length;
		for (int i = 0; i < limit; i++)
		{
			interfaces[i].report(level + 2);
		}
		printTree(level, "----");
	}

	/**
	 * A member carrying the "static" modifier goes into statics as a StaticMemberNode, any other
	 * into extras as a WrapMemberNode; a null node is ignored.
	 */
	protected void addMemberNode(MemberNode node)
	{
		if (node == null)
			return;
		if (node.indexOfModifier("static") >= 0)
		{
			appendStatic(new StaticMemberNode(node));
		}
		else
		{
			appendExtra(new WrapMemberNode(node));
		}
	}

	/**
	 * Sets this node's file and parent, then recurses into the superclass, interfaces, inner
	 * types, methods, members, statics and extras with this node as their parent. Imports are not
	 * visited here; preamble sets their sourceFile before compiling them.
	 */
	protected void propagateRoot(SourceFileWrapper file, ParseTreeNode p)
	{
		sourceFile = file;
		parent = p;
		if (superClass != null)
		{
			superClass.propagateRoot(file, this);
		}

		int arraySize = interfaces == null ? 0 : interfaces.length;
		for (int i = 0; i < arraySize; i++)
		{
			interfaces[i].propagateRoot(file, this);
		}

		arraySize = inners == null ? 0 : inners.length;
		for (int i = 0; i < arraySize; i++)
		{
			inners[i].propagateRoot(file, this);
		}

		arraySize = methods == null ? 0 : methods.length;
		for (int i = 0; i < arraySize; i++)
		{
			methods[i].propagateRoot(file, this);
		}

		arraySize = members == null ? 0 : members.length;
		for (int i = 0; i < arraySize; i++)
		{
			members[i].propagateRoot(file, this);
		}

		arraySize = statics == null ? 0 : statics.length;
		for (int i = 0; i < arraySize; i++)
		{
			statics[i].propagateRoot(file, this);
		}

		arraySize = extras == null ? 0 : extras.length;
		for (int i = 0; i < arraySize; i++)
		{
			extras[i].propagateRoot(file, this);
		}
	}

	/**
	 * A nested type prefixes its enclosing type's qualified name and a top-level type prefixes its
	 * package joined with dots; with no file or no package the bare name is returned. For example,
	 * Inner inside Outer in package p.q gives p.q.Outer.Inner.
	 */
	String qualifiedName()
	{
		if (parent != null && (parent instanceof TypeNode))
		{
			return ((TypeNode) parent).qualifiedName() + "." + name;
		}
		else if (sourceFile == null)
		{
			return name;
		}
		else if (sourceFile.packageName == null)
		{
			return name;
		}
		else
		{
			String name2 = sourceFile.packageName.join(".");
			return name2 + "." + name;
		}
	}

	/**
	 * Creates the reference on the first call and returns the same object afterwards; root is not
	 * used.
	 */
	public TypeRefNode getType(ParseTreeNode root)
	{
		if (typeRef == null)
		{
			typeRef = newTypeRef(this);
		}
		return typeRef;
	}

	/**
	 * Walks klass's superclass chain starting above klass and reports whether any ancestor's name
	 * equals this type's package-prefixed name. klass itself is never compared, so a class is not
	 * reported as its own superclass.
	 */
	boolean isSuperOf(ClassFile klass)
	{
		String name2;
		if (sourceFile == null || sourceFile.packageName == null)
		{
			name2 = name;
		}
		else
		{
			name2 = sourceFile.packageName.name + "." + name;
		}
		while (true)
		{
			klass = klass.getSuperclass();
			if (klass == null)
			{
				break;
			}
			if (name2.equals(klass.getName()))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * With inside set, node becomes an inner type with this node as parent. Otherwise it becomes a
	 * top-level type of the same source file with no parent, receives every import of this type by
	 * reference, and is registered with the file through addNode.
	 */
	public void addClass(ClassNode node, boolean inside)
	{
		if (inside)
		{
			node.propagateRoot(sourceFile, this);
			appendInner(node);
		}
		else
		{
			node.propagateRoot(sourceFile, null);
			int limit = imports == null ? 0 : imports.length;
			for (int i = 0; i < limit; i++)
			{
				node.appendImported(imports[i]);
			}
			sourceFile.addNode(node);
		}
	}

	/**
	 * The reference is appended and then linked, so it resolves names with this type as its
	 * parent.
	 */
	public void addInterface(TypeRefNode node)
	{
		appendIface(node);
		node.propagateRoot(sourceFile, this);
	}

	/**
	 * Splices this node into major1's chain right after major1. For example, if A.minor is B, then
	 * C.setMajor(A) leaves A.minor = C, C.minor = B and C.major = A.
	 */
	public void setMajor(TypeNode major1)
	{
		minor = major1.minor;
		major1.minor = this;
		major = major1;
	}

	/**
	 * Called from the preamble of a node whose major is this node, so that node's text goes into
	 * this node's file; the last argument is true here and false where preamble first opens the
	 * file.
	 */
	void openJavaFile()
	{
		openOutputFile(sourceFile.parentDir, name, "java", true);
	}

	/**
	 * A node with a major only reopens the major's file and returns, writing no header, package
	 * line or imports of its own. Otherwise it opens name.java in the source file's directory and
	 * writes the compiler header and the package line before the imports.
	 */
	public void preamble()
	{
		if (sourceFile != null)
		{
			if (major != null)
			{
				major.openJavaFile();
				return;
			}
			openOutputFile(sourceFile.parentDir, name, "java", false);
			Compiler.writeHeader(outWriter);
			if ((sourceFile != null) && (sourceFile.packageName != null))
			{
				print("package ");
				print(sourceFile.packageName.name);
				printLine(";");
			}
		}
		// Both loops set sourceFile on each import before compiling it, because compile() writes
		// through that file. File-level imports are written only when their print flag is set. The
		// second loop is skipped when sourceFile is null.
		if (Properties.getBooleanProperty("jack.compiler.emit.imports", true))
		{
			int limit = imports == null ? 0 : imports.length;
			for (int i = 0; i < limit; i++)
			{
				imports[i].sourceFile = sourceFile;
				imports[i].compile(5);
			}
			limit = sourceFile == null || sourceFile.imports == null ? 0
					: sourceFile.imports.length;
			for (int i = 0; i < limit; i++)
			{
				sourceFile.imports[i].sourceFile = sourceFile;
				if (sourceFile.imports[i].emit)
					sourceFile.imports[i].compile(5);
			}
		}
		// Ends the preamble with a blank line, including when the property turns import output
		// off.
		printLine("");
	}

	/**
	 * Writes fname as a gcode file under Compiler.gdir, in a subdirectory mirroring the package,
	 * then records a BAPI_SourceInfo for it in Compiler.sourceInfos. sourceFile must be set, since
	 * its package and file name are read.
	 */
	protected void writeGcode(BAPI_Filename fname, String ext)
	{
		String gdir = Compiler.gdir;
		String f1 = null;
		String dotname = null;
		if (sourceFile.packageName != null)
		{
			f1 = sourceFile.packageName.join(".");
			dotname = f1;
			// A package equal to the prefix minus its trailing dot gets no subdirectory, and a
			// package starting with the prefix loses it. For example, prefix p.q. with package p.q
			// writes into gdir itself, and with package p.q.r.s into gdir/r/s. dotname keeps the
			// full package for the source info.
			if (Compiler.packagePrefix != null)
			{
				if (Compiler.packagePrefix.equals(f1 + "."))
				{
					// we're at the prefix --- no sub directory
					f1 = null;
				}
				else
				{
					if (f1.startsWith(Compiler.packagePrefix))
					{
						f1 = f1.substring(Compiler.packagePrefix.length());
					}
				}
			}
		}
		if (gdir == null)
		{
			// Returning here means no file is written and no source info is recorded.
			System.err.println("ERROR: JackBuild did not specify a gcode dir");
			return;
		}
		if (f1 != null)
		{
			gdir = gdir + File.separator + f1.replace('.', '/');
		}
		// Directories are created before openOutputFile, which does not make missing parents itself.
		new File(gdir).mkdirs();
		openOutputFile(gdir, name, ext, false);
		AsciiOutStream aos = new AsciiOutStream(outWriter);
		// The streamed fname is the whole content of the gcode file.
		aos.writeObject(fname);
		BAPI_SourceInfo info = new BAPI_SourceInfo();
		info.name = fname.name;
		info.type = fname.getStreamer().getType();
		info.pkg = dotname;
		info.source = sourceFile.fileName;
		// The recorded path uses gdir after the package subdirectory was appended, so it matches
		// where the file was opened.
		info.gcode = gdir + File.separator + name + "." + ext;
		Compiler.sourceInfos.addElement(info);
	}

	/**
	 * Per-node lookup cache from path-and-key strings to resolved nodes; only lookup fills it.
	 */
	Hashtable cache = new Hashtable();

	ParseTreeNode lookup(String[] path, String key)
	{
		// A chained type resolves through its major node, so the whole chain shares the major's
		// cache and imports.
		if (major != null)
		{
			return major.lookup(path, key);
		}
		// Only non-null results are cached, so a failed lookup is repeated every time. The cache
		// key comes from path and key together, so lookups that differ only in key keep separate
		// entries.
		String cacheKey = joinNames(path) + " " + key;
		ParseTreeNode node = (ParseTreeNode) cache.get(cacheKey);
		if (node == null)
		{
			node = lookupInImports(path, key);
			if (node != null)
			{
				cache.put(cacheKey, node);
			}
		}
		return node;
	}

	/**
	 * A type with a parent defers wholly to the parent's lookup, so only a type without a parent
	 * searches imports. The order is package imports of this type, file-level imports, this type's
	 * other imports, then fully qualified names; the first non-null result wins.
	 */
	private ParseTreeNode lookupInImports(String[] path, String key)
	{
		if (parent != null)
		{
			return parent.lookup(path, key);
		}
		else
		{
			// do current class imports
			int limit = imports == null ? 0 : imports.length;
			for (int i = 0; i < limit; i++)
			{
				if (imports[i].fromPackage)
				{
					ParseTreeNode rtn = imports[i].matchImport(path, key);
					if (rtn != null)
					{
						return rtn;
					}
				}
			}
			// do file level imports
			if (sourceFile != null)
			{
				limit = sourceFile.imports == null ? 0
						: sourceFile.imports.length;
				for (int i = 0; i < limit; i++)
				{
					ImportNode nn = sourceFile.imports[i];
					// matchSource is tried on each file import before matchImport, so a source
					// match returns without adding anything to this type's imports.
					ParseTreeNode src = nn.matchSource(path);
					if (src != null)
					{
						return src;
					}
					ImportNode rtn = nn.matchImport(path, key);
					if (rtn != null)
					{
						// Appending the match to this type's imports means preamble compiles it in
						// its first import loop.
						appendImported(rtn);
						return rtn;
					}
				}
			}
			// do current class imports
			limit = imports == null ? 0 : imports.length;
			for (int i = 0; i < limit; i++)
			{
				if (!imports[i].fromPackage)
				{
					ImportNode rtn = imports[i].matchImport(path, key);
					if (rtn != null)
					{
						// The match is inserted at i, ahead of the import that produced it, which
						// moves to i + 1.
						insertImported(rtn, i);
						return rtn;
					}
				}
			}
			// a fully qualified name: a type of the files being compiled, or a class of the
			// package its first parts name
			ParseTreeNode src = Compiler.instance == null ? null : Compiler.instance.findNode(newName(path));
			if (src != null)
			{
				return src;
			}
			// Tries each split of path into a package and a remainder, shortest package first. For
			// path {p, q, R} it tries package p with {q, R}, then package p.q with {R}; a one-part
			// path makes no attempt.
			for (int i = 1; i < path.length; i++)
			{
				ImportNode rtn = newImport(newName(path, i), false).matchImport(
						java.util.Arrays.copyOfRange(path, i, path.length), key);
				if (rtn != null)
				{
					return rtn;
				}
			}
		}
		return null;
	}

	/**
	 * Adds one private static Class field per exception class, each loading its class through
	 * FSM.loadClass in the generated code. Each field is inserted at index 0, so the order is
	 * reversed: with two classes, members starts with __exClass_1 and then __exClass_0.
	 */
	void addExceptionFields()
	{
		int count = exceptionClasses == null ? 0 : exceptionClasses.length;
		for (int i = 0; i < count; i++)
		{
			insertMember(
					mkMember("private static Class __exClass_" + i
							+ " = FSM.loadClass(\"" + exceptionClasses[i]
							+ "\");"), 0);
		}
	}

	/**
	 * Declared methods of java.lang.Object, loaded on the first addObjectMethods call and reused
	 * by all later calls.
	 */
	static Method[] objectMethods = null;

	/**
	 * Hands each Object method to lookup as an import candidate; a null method array yields no
	 * candidates.
	 */
	static void addObjectMethods(FunctionNode lookup)
	{
		if (objectMethods == null)
			objectMethods = ClassFile.loadClass("java.lang.Object")
					.getDeclaredMethods();
		for (int i = 0; i < (objectMethods == null ? 0 : objectMethods.length); i++)
			lookup.addMatchingImport(objectMethods[i]);
	}

	/**
	 * Methods are recorded in this order: own methods, interfaces, superclass, Object, then the
	 * enclosing node. FunctionNode therefore sees the nearest declarations first.
	 */
	void lookupMethod(FunctionNode lookup)
	{
		int count = methods == null ? 0 : methods.length;
		for (int i = 0; i < count; i++)
		{
			lookup.addMatchingMethod(this, methods[i]);
		}
		count = interfaces == null ? 0 : interfaces.length;
		for (int i = 0; i < count; i++)
		{
			interfaces[i].lookupMethod(lookup);
		}

		if (superClass != null)
		{
			superClass.lookupMethod(lookup);
		}
		addObjectMethods(lookup);

		// The enclosing node comes last, after Object, so Object's methods are recorded before
		// those of an outer type.
		if (parent != null)
			parent.lookupMethod(lookup);
	}

	/**
	 * Appends node and then links it to this type's file with this node as parent, so it resolves
	 * names through this type.
	 */
	public void addMethod(MethodNode node)
	{
		appendMethod(node);
		node.propagateRoot(sourceFile, this);
	}

	/**
	 * Finds a member by exact name: this type's members first, then the superclass, the interfaces
	 * in order, then the enclosing node. Each superclass or interface reference is resolved
	 * against this type's parent just before it is searched.
	 */
	ParseTreeNode memberNamed(String key)
	{
		int limit = members == null ? 0 : members.length;
		for (int i = 0; i < limit; i++)
		{
			if (members[i].name.equals(key))
			{
				return members[i];
			}
		}
		ParseTreeNode rtn;
		if (superClass != null)
		{
			superClass.resolve(parent);
			rtn = superClass.memberNamed(key);
			if (rtn != null)
			{
				return rtn;
			}
		}
		limit = interfaces == null ? 0 : interfaces.length;
		for (int i = 0; i < limit; i++)
		{
			interfaces[i].resolve(parent);
			rtn = interfaces[i].memberNamed(key);
			if (rtn != null)
			{
				return rtn;
			}
		}
		if (parent != null)
		{
			return parent.memberNamed(key);
		}
		return null;
	}

	/**
	 * Matches path from position index. When this type's name equals path[index], it returns
	 * itself at the end of path or tries the inner types at the next position, and returns null if
	 * none match, without trying supertypes. Otherwise the superclass and then each interface is
	 * asked at the same position through lookupType. For example, Outer given {Outer, Inner} at
	 * index 0 returns its inner type Inner. index must be below path.length.
	 */
	ParseTreeNode matchPath(String[] path, int index)
	{
		ParseTreeNode rtn;
		if (name.equals(path[index]))
		{
			++index;
			if (index == path.length)
			{
				return this;
			}
			else
			{
				int limit = inners == null ? 0 : inners.length;
				for (int i = 0; i < limit; i++)
				{
					// what about extends and implements ??
					rtn = inners[i].matchPath(path, index);
					if (rtn != null)
					{
						return rtn;
					}
				}
			}
			return null;
		}
		else
		{
			rtn = null;
			if (superClass != null)
			{
				rtn = superClass.lookupType(path, index);
				if (rtn != null)
				{
					return rtn;
				}
			}
			int limit = interfaces == null ? 0 : interfaces.length;
			for (int i = 0; i < limit; i++)
			{
				rtn = interfaces[i].lookupType(path, index);
				if (rtn != null)
				{
					return rtn;
				}
			}
		}
		return null;
	}

	/**
	 * Resolves a name path from this type outward: this type through matchPath, then inner types
	 * whose name equals path[0], then members of the superclass and interfaces, then the enclosing
	 * node. path must have at least one part.
	 */
	ParseTreeNode resolvePath(String[] path)
	{
		ParseTreeNode rtn = null;

		// try the current class
		rtn = matchPath(path, 0);
		if (rtn != null)
		{
			return rtn;
		}

		// try all the inner classes
		int limit = inners == null ? 0 : inners.length;
		for (int i = 0; i < limit; i++)
		{
			if (inners[i].name.equals(path[0]))
			{
				rtn = inners[i].matchPath(path, 0);
				if (rtn != null)
				{
					return rtn;
				}
			}
		}

		if (superClass != null)
		{
			rtn = superClass.lookupMember(path);
			if (rtn != null)
			{
				return rtn;
			}
		}
		limit = interfaces == null ? 0 : interfaces.length;
		for (int i = 0; i < limit; i++)
		{
			rtn = interfaces[i].lookupMember(path);
			if (rtn != null)
			{
				return rtn;
			}
		}
		if (parent != null)
		{
			return parent.resolvePath(path);
		}
		return null;
	}

	/**
	 * Links the subtree, binds the superclass and interface references to this type, and reports
	 * an error when the compiler finds another definition of the same qualified name.
	 */
	protected void establish()
	{
		String name2;
		propagateRoot(sourceFile, parent);
		if (superClass != null)
		{
			superClass.bindType(this);
		}
		int limit = interfaces == null ? 0 : interfaces.length;
		for (int i = 0; i < limit; i++)
		{
			interfaces[i].bindType(this);
		}
		// hide this type's own name while looking for another definition
		String sname = name;
		// The qualified name is read before the rename, so the search uses the real name, and the
		// name is restored before the error message, so the message shows it too.
		name2 = qualifiedName();
		name = "-";
		// Without a compile run there are no other files to clash with.
		ParseTreeNode rtn = (Compiler.instance == null) ? null : Compiler.instance.findNode(newName(name2));
		name = sname;
		if (rtn != null)
		{
			error("Type " + qualifiedName() + " multiply defined.");
		}

	}

	/**
	 * Looks for thisnode by identity among members after position start; with start 2, only
	 * members[3] onward are checked. If found, the result is true when inTypDecl is set or the
	 * member is not static and false otherwise; if not found, false.
	 */
	public boolean hasLaterMember(ParseTreeNode thisnode, int start,
			boolean inTypDecl)
	{
		for (int i = start + 1; i < memberSize(); i++)
		{
			if (members[i] == thisnode)
			{
				if (inTypDecl || (members[i].indexOfModifier("static") < 0))
				{
					return true;
				}
				return false;
			}
		}
		return false;
	}
}
