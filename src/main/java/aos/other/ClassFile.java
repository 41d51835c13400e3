/*
 * Parses a JVM class file from a byte stream into an in-memory model (constant pool, access flags,
 * interfaces, fields, methods, attributes) and answers type questions over it: names, superclass,
 * fields, interfaces and subtyping. Static tables shared by every instance memoize loaded classes,
 * missing class paths, single descriptors and descriptor lists. loadClass fills these tables
 * lazily, loading the nine primitive wrapper classes first so that each wrapper carries a
 * primitive index. Descriptor parsing records the position after each parsed type in the static
 * nextPos, which parseDescriptors and array parsing read back after each call. Per-instance caches
 * hand out shared UTF-8 and name-and-type constants.
 */
package aos.other;

import aos.jack.jac.compile.CyclicClassNode;
import aos.jack.jac.compile.Compiler;
import aos.util.PathEntry;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ClassFile implements ClassDescription {
	/**
	 * Flag bits follow the class file format, and bit 1<<i is named by ACCESS_FLAG_NAMES[i], so
	 * for example 512 lines up with "interface" at index 9.
	 */
	public static final int ACC_PUBLIC = 1;
	public static final int ACC_PRIVATE = 2;
	public static final int ACC_PROTECTED = 4;
	public static final int ACC_STATIC = 8;
	public static final int ACC_FINAL = 16;
	public static final int ACC_SYNCHRONIZED = 32;
	public static final int ACC_VOLATILE = 64;
	public static final int ACC_TRANSIENT = 128;
	public static final int ACC_NATIVE = 256;
	public static final int ACC_INTERFACE = 512;
	public static final int ACC_ABSTRACT = 1024;
	public boolean marked = false;
	public static final long ACC_ABSTRACT_LONG = 1024L;
	public static boolean verbose;
	public String tag;
	private int magic;
	int minorVersion;
	int majorVersion;
	Constant[] constantPool;
	int accessFlags;
	int thisClass;
	int superClass;
	public ClassRef[] interfaces;
	public Field[] fields;
	public Method[] methods;
	Attribute[] attributes;
	/**
	 * This count and utf8Count go up only when getNameAndType or getUtf8 creates a constant that
	 * was not already cached.
	 */
	public int nameAndTypeCount;
	public int utf8Count;
	public Hashtable utf8Cache = new Hashtable();
	/**
	 * Keys have the form name + ":#:" + descriptor, and both buildCaches and getNameAndType build
	 * them the same way.
	 */
	public Hashtable nameAndTypeCache = new Hashtable();
	/**
	 * buildCaches runs only after this flag has been cleared, because it starts out true.
	 */
	public boolean cachesValid = true;
	public static final String[] ACCESS_FLAG_NAMES;
	/**
	 * Keyed by slash-separated path plus ".class", for example "java/lang/String.class"; both
	 * tables stay null until the first loadClass call.
	 */
	static Hashtable loadedClasses;
	static Hashtable missingClasses;
	public int reserved;

	/**
	 * Looks for a declared method, then a declared field, matching both strings; on a match copies two of
	 * its strings into result[0] and result[1].
	 */
	public boolean findMember(final String name, final String type, final String[] result) {
		// result must have room for two entries, and it is left untouched when the method returns
		// false.
		for (int i = 0; i < this.methods.length; ++i) {
			if (this.methods[i].name.equals(name) && this.methods[i].descriptor.equals(type)) {
				result[0] = this.methods[i].originalName;
				result[1] = this.methods[i].originalDescriptor;
				return true;
			}
		}
		for (int i = 0; i < this.fields.length; ++i) {
			if (this.fields[i].name.equals(name) && this.fields[i].descriptor.equals(type)) {
				result[0] = this.fields[i].originalName;
				result[1] = this.fields[i].originalDescriptor;
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns one shared Utf8Constant per string value, creating it on a miss; a new constant goes
	 * only into the cache, never into constantPool.
	 */
	public Utf8Constant getUtf8(final String s) {
		if (!this.cachesValid) {
			this.buildCaches();
		}
		Object o = this.utf8Cache.get(s);
		if (o == null) {
			o = new Utf8Constant(s);
			this.utf8Cache.put(s, o);
			++this.utf8Count;
		}
		return (Utf8Constant) o;
	}

	/**
	 * Tag 1 (UTF-8) and tag 12 (NameAndType) entries are indexed; a two-slot constant appears
	 * twice in the pool, but its tag matches neither case. Pool entries replace any cached entry
	 * that has the same key.
	 */
	private void buildCaches() {
		this.cachesValid = true;
		for (int i = 0; i < this.constantPool.length; ++i) {
			if (this.constantPool[i].tag == 1) {
				final Utf8Constant o = (Utf8Constant) this.constantPool[i];
				this.utf8Cache.put(o.value, o);
			}
			if (this.constantPool[i].tag == 12) {
				final NameAndType nt = (NameAndType) this.constantPool[i];
				this.nameAndTypeCache.put(
						new StringBuffer(String.valueOf(this.getStringAt(nt.nameIndex))).append(":#:")
								.append(this.getStringAt(nt.descriptorIndex)).toString(),
						nt);
			}
		}
	}

	/**
	 * On a miss, builds the pair from shared UTF-8 constants, so repeated requests for the same
	 * name and type return the same object.
	 */
	public NameAndType getNameAndType(final String nameString, final String typeString) {
		if (!this.cachesValid) {
			this.buildCaches();
		}
		Object o = this.nameAndTypeCache.get(new StringBuffer(String.valueOf(nameString)).append(":#:").append(typeString)
				.toString());
		if (o == null) {
			o = new NameAndType(this.getUtf8(nameString), this.getUtf8(typeString));
			this.nameAndTypeCache.put(
					new StringBuffer(String.valueOf(nameString)).append(":#:").append(typeString).toString(), o);
			++this.nameAndTypeCount;
		}
		return (NameAndType) o;
	}

	/**
	 * Consumes the 4-byte magic number and then the rest of the class; the stream is not closed
	 * here. A wrong magic number or any parse exception is reported on stderr and gives null.
	 */
	public static ClassFile readClassFile(final String classPathName, final DataInputStream in) {
		try {
			final int i = in.readInt();
			// class file magic number 0xCAFEBABE
			if (i != -889275714) {
				System.err
						.println(
								new StringBuffer(String.valueOf(classPathName)).append(" is not a valid class file")
										.toString());
				return null;
			}
			return new ClassFile(in, i);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The order matches the letters "BCDFIJSVZ" in parseDescriptor and PRIMITIVE_NAMES, so a
	 * single index selects the type letter, the wrapper class and the primitive name.
	 */
	static String[] PRIMITIVE_WRAPPERS;

	/**
	 * A class file supplied by CyclicClassNode is stored under className + ".class" before the
	 * lookup, so loadClass returns it instead of reading from the class path.
	 */
	public static ClassFile resolveClass(final ClassFile original, final String className) {
		final ClassFile cf = CyclicClassNode.cyclicClassFor(original, className);
		if (cf != null) {
			if (ClassFile.loadedClasses == null) {
				// Creates the tables and loads the wrappers; the wrapper is then a cached hit.
				loadClass(ClassFile.PRIMITIVE_WRAPPERS[0], 0);
			}
			ClassFile.loadedClasses
					.put(new StringBuffer(String.valueOf(className)).append(".class").toString(), cf);
		}
		return loadClass(className);
	}

	public ClassFile resolveClass(final String className) {
		return resolveClass(this, className);
	}

	public static ClassFile loadClass(final String className) {
		return loadClass(className, -1);
	}

	/**
	 * The lookup order is the loaded table, then the missing table, then PathEntry. On first use
	 * the tables are created before the wrappers are loaded, so the nested wrapper calls find
	 * non-null tables and do not recurse again.
	 */
	public static ClassFile loadClass(final String className, final int primitiveIndex) {
		if (ClassFile.loadedClasses == null) {
			ClassFile.loadedClasses = new Hashtable();
			ClassFile.missingClasses = new Hashtable();
			for (int i = 0; i < ClassFile.PRIMITIVE_WRAPPERS.length; ++i) {
				loadClass(ClassFile.PRIMITIVE_WRAPPERS[i], i);
			}
		}
		// For example, "java.util.Map.Entry" becomes "java/util/Map/Entry", and the path looked up
		// is "java/util/Map/Entry.class".
		final String normalName = className.replace('.', '/');
		final String classPathName = new StringBuffer(String.valueOf(normalName)).append(".class").toString();
		Object o = ClassFile.loadedClasses.get(classPathName);
		if (o != null) {
			return (ClassFile) o;
		}
		o = ClassFile.missingClasses.get(classPathName);
		if (o != null) {
			return null;
		}
		o = null;
		try {
			final InputStream b = PathEntry.open(classPathName, false);
			if (b == null) {
				// Both forms are recorded, but only the ".class" form is checked at the
				// missing-table lookup above.
				ClassFile.missingClasses.put(normalName, classPathName);
				ClassFile.missingClasses.put(classPathName, classPathName);
				return null;
			}
			if (Compiler.verbose) {
				System.err.println(new StringBuffer("[Loading class ").append(classPathName).append("]").toString());
			}
			final DataInputStream dis = new DataInputStream(new BufferedInputStream(b));
			final ClassFile cp = readClassFile(classPathName, dis);
			if (cp != null) {
				ClassFile.loadedClasses.put(classPathName, cp);
			}
			b.close();
			final ClassFile classFile = cp;
			if (classFile != null) {
				// The primitive index is set only on a fresh load; a cached hit returns whatever
				// index the entry already has.
				classFile.primitiveIndex = primitiveIndex;
			}
			return classFile;
		} catch (IOException e2) {
			ClassFile.missingClasses.put(normalName, classPathName);
			ClassFile.missingClasses.put(classPathName, classPathName);
			// 47 is '/'. Only an IOException leads to the nested-class retry; a null stream from
			// PathEntry does not.
			final int slash = normalName.lastIndexOf(47);
			if (slash > 0) {
				// retry as a nested class: outer$inner
				final String secondTry = new StringBuffer(String.valueOf(normalName.substring(0, slash))).append("$")
						.append(normalName.substring(slash + 1)).toString();
				// For example, "java/util/Map/Entry" is retried as "java/util/Map$Entry". Each
				// failure turns the next slash into '$', and a successful result is also cached
				// under the first path.
				final ClassFile cp2 = loadClass(secondTry, primitiveIndex);
				if (cp2 == null) {
					return null;
				}
				ClassFile.loadedClasses.put(classPathName, cp2);
				return cp2;
			}
			return null;
		}
	}

	static Hashtable classCache;
	static int nextPos;

	/**
	 * Builds a new array one element longer on each call, starting from a one-element array when
	 * cfs is null.
	 */
	static ClassFile[] appendClass(ClassFile[] cfs, final ClassFile c) {
		if (cfs == null) {
			cfs = new ClassFile[1];
		} else {
			final ClassFile[] t = new ClassFile[cfs.length + 1];
			for (int i = 0; i < cfs.length; ++i) {
				t[i] = cfs[i];
			}
			cfs = t;
		}
		cfs[cfs.length - 1] = c;
		return cfs;
	}

	static {
		ACCESS_FLAG_NAMES = new String[] { "public", "private", "protected", "static", "final", "synchronized", "volatile", "transient",
				"native", "interface", "abstract" };
		ClassFile.PRIMITIVE_WRAPPERS = new String[] { "java.lang.Byte", "java.lang.Character", "java.lang.Double",
				"java.lang.Float", "java.lang.Integer", "java.lang.Long", "java.lang.Short", "java.lang.Void",
				"java.lang.Boolean" };
		ClassFile.classCache = new Hashtable();
	}

	/**
	 * Resolves a single descriptor such as "Ljava/lang/String;" or "I" and memoizes it in the
	 * static classCache; null results are not cached.
	 */
	ClassFile parseClass(final String className) {
		ClassFile c = (ClassFile) ClassFile.classCache.get(className);
		if (c != null) {
			return c;
		}
		c = parseDescriptor(className, 0);
		if (c != null) {
			ClassFile.classCache.put(className, c);
		}
		return c;
	}

	public void reset() {
	}

	static {
		ClassFile.nextPos = 0;
	}

	/**
	 * The table index selects the case: 0–8 are primitive letters, 9 is '[' and 10 is 'L'. Any
	 * other character gives -1, which throws at the wrapper array. For example, "[[I" recurses
	 * twice, reaches 'I' (index 4, nextPos 3) and returns the Integer wrapper, then wraps it as
	 * "[I" and then as "[[I".
	 */
	ClassFile parseDescriptor(final String descriptor, int pos) {
		final int typeCode = "BCDFIJSVZ[L".indexOf(descriptor.charAt(pos));
		if (typeCode == 9) {
			final ClassFile elemType = parseDescriptor(descriptor, pos + 1);
			// nextPos must be read after the recursive call, because that call sets it to the end
			// of the element type.
			final ClassFile c = new ClassFile(descriptor.substring(pos, ClassFile.nextPos));
			c.elementType = elemType;
			return c;
		}
		if (typeCode == 10) {
			// 59 is ';'. The class name is the text between 'L' and ';', and nextPos points just
			// past the ';'.
			ClassFile.nextPos = descriptor.indexOf(59, pos) + 1;
			return resolveClass(this, descriptor.substring(pos + 1, ClassFile.nextPos - 1));
		}
		ClassFile.nextPos = pos + 1;
		return loadClass(ClassFile.PRIMITIVE_WRAPPERS[typeCode], typeCode);
	}

	static Hashtable descriptorCache;

	static {
		ClassFile.descriptorCache = new Hashtable();
	}

	/**
	 * Expects type descriptors placed back to back with nothing between them. For example,
	 * "ILjava/lang/String;[J" gives nextPos 1, then 19, then 21, which yields the Integer wrapper,
	 * String and "[J". An empty string returns null and is not cached. Because nextPos is shared,
	 * calls must not run concurrently.
	 */
	ClassFile[] parseDescriptors(final String descriptor) {
		ClassFile[] r = (ClassFile[]) ClassFile.descriptorCache.get(descriptor);
		if (r != null) {
			return r;
		}
		ClassFile.nextPos = 0;
		while (ClassFile.nextPos < descriptor.length()) {
			final int pos = ClassFile.nextPos;
			try {
				r = appendClass(r, parseDescriptor(descriptor, ClassFile.nextPos));
			} catch (Throwable t) {
				// A failed parse prints nextPos, the descriptor length, the start position and the
				// descriptor, and then ends the process with status 1.
				System.err.println(new StringBuffer(String.valueOf(ClassFile.nextPos)).append(":")
						.append(descriptor.length()).append(":").append(pos).append(":").append(descriptor).toString());
				t.printStackTrace();
				System.exit(1);
			}
		}
		if (r != null) {
			ClassFile.descriptorCache.put(descriptor, r);
		}
		return r;
	}

	public ClassFile getElementType() {
		return this.elementType;
	}

	/**
	 * elementType is set only by parseDescriptor for '[' descriptors, so only those synthetic
	 * class files count as arrays.
	 */
	public boolean isArray() {
		if (this.elementType == null) {
			return false;
		}
		return true;
	}

	public boolean isInterface() {
		// 0x200 is ACC_INTERFACE.
		if ((this.accessFlags & 0x200) == 0x0) {
			return false;
		}
		return true;
	}

	/**
	 * Each ClassRef is resolved again on every call; the resulting array may hold whatever resolve
	 * returns for unresolvable entries.
	 */
	public ClassFile[] getInterfaces() {
		if (this.interfaces == null) {
			return null;
		}
		final ClassFile[] classes = new ClassFile[this.interfaces.length];
		for (int i = 0; i < this.interfaces.length; ++i) {
			classes[i] = this.interfaces[i].resolve(this);
		}
		return classes;
	}

	ClassFile elementType;
	/**
	 * -1 means not primitive; 0–8 indexes PRIMITIVE_NAMES and PRIMITIVE_WRAPPERS.
	 */
	int primitiveIndex;
	String name;
	public String cachedName;
	String innerName;
	ClassFile enclosingClass;
	String typeDescriptor;
	String packageName;

	public boolean isPrimitive() {
		if (this.primitiveIndex < 0) {
			return false;
		}
		return true;
	}

	public Method[] getDeclaredMethods() {
		return this.methods;
	}

	/**
	 * Matches on name only, not descriptor, and looks only in this class.
	 */
	public Field getDeclaredField(final String s) throws NoSuchFieldException {
		if (this.fields == null) {
			throw new NoSuchFieldException(s);
		}
		for (int i = 0; i < this.fields.length; ++i) {
			if (this.fields[i].name.equals(s)) {
				return this.fields[i];
			}
		}
		throw new NoSuchFieldException(s);
	}

	/**
	 * Searches declared fields, then the superclass chain, then each interface in order. A lookup
	 * failure in a supertype, or a null from an unresolved interface, moves the search on instead
	 * of ending it.
	 */
	public Field getField(final String s) throws NoSuchFieldException {
		if (this.fields == null) {
			throw new NoSuchFieldException(s);
		}
		for (int i = 0; i < this.fields.length; ++i) {
			if (this.fields[i].name.equals(s)) {
				return this.fields[i];
			}
		}
		final ClassFile superclass = this.getSuperclass();
		if (superclass != null) {
			try {
				return superclass.getField(s);
			} catch (NoSuchFieldException ex) {
			}
		}
		int i = 0;
		while (i < this.interfaces.length) {
			try {
				return this.interfaces[i].resolve(this).getField(s);
			} catch (NullPointerException | NoSuchFieldException ignored) {
				++i;
			}
		}
		throw new NoSuchFieldException(s);
	}

	public ClassFile getDeclaringClass() {
		return null;
	}

	/**
	 * Compares by identity, so correctness depends on loadClass returning the same cached instance
	 * for a class; the search is depth-first through the superclass, then the interfaces.
	 */
	public boolean isSubtypeOf(final ClassFile cls) {
		if (cls == this) {
			return true;
		}
		final ClassFile superclass = this.getSuperclass();
		if (superclass != null && superclass.isSubtypeOf(cls)) {
			return true;
		}
		final ClassFile[] interfaces = this.getInterfaces();
		if (interfaces != null) {
			for (int i = 0; i < interfaces.length; ++i) {
				if (interfaces[i] != null && interfaces[i].isSubtypeOf(cls)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	public boolean isAssignableFrom(final ClassFile cls) {
		return cls.isSubtypeOf(this);
	}

	/**
	 * index is a 1-based constant pool index as in the class file, and slot 0 is not stored, hence
	 * the decrement. An entry that is not a NameConstant fails at the cast.
	 */
	public String getClassString(int index) {
		--index;
		if (index >= 0 && index < this.constantPool.length) {
			final NameConstant classConst = (NameConstant) this.constantPool[index];
			return classConst.name;
		}
		throw new Error(
				new StringBuffer("getClassString ").append(index).append(" Not a class constant").toString());
	}

	/**
	 * Builds a synthetic class with empty tables for array types; getName returns the given name
	 * unchanged because name is already set.
	 */
	public ClassFile(final String name) {
		this.primitiveIndex = -1;
		this.name = name;
		this.cachedName = this.name;
		this.constantPool = new Constant[0];
		this.accessFlags = 0;
		this.thisClass = 0;
		this.superClass = 0;
		this.interfaces = new ClassRef[0];
		this.fields = new Field[0];
		this.methods = new Method[0];
		this.attributes = new Attribute[0];
	}

	/**
	 * Reads the fields in class file order after the magic number. The pool has cpCount-1 entries
	 * because entry 0 does not exist.
	 */
	public ClassFile(final DataInputStream in, final int magic) throws Exception {
		this.primitiveIndex = -1;
		this.magic = magic;
		this.minorVersion = in.readUnsignedShort();
		this.majorVersion = in.readUnsignedShort();
		final int cpCount = in.readUnsignedShort();
		this.constantPool = new Constant[cpCount - 1];
		for (int i = 0; i < cpCount - 1; ++i) {
			this.constantPool[i] = Constant.read(in);
			// For example, a long at array slot 3 gets index 4 and also fills slot 4.
			this.constantPool[i].index = i + 1;
			// two-slot constants occupy the following pool entry as well
			if (this.constantPool[i].isWide()) {
				this.constantPool[i + 1] = this.constantPool[i];
				++i;
			}
		}
		// Resolution runs as a second pass so that constants can refer to entries later in the
		// pool.
		for (int i = 0; i < cpCount - 1; ++i) {
			this.constantPool[i].resolve(this.constantPool);
			if (this.constantPool[i].isWide()) {
				++i;
			}
		}
		this.accessFlags = in.readUnsignedShort();
		this.thisClass = in.readUnsignedShort();
		this.superClass = in.readUnsignedShort();
		final int interfaceCount = in.readUnsignedShort();
		this.interfaces = new ClassRef[interfaceCount];
		for (int i = 0; i < interfaceCount; ++i) {
			this.interfaces[i] = new ClassRef(in.readUnsignedShort(), this);
		}
		final int fieldCount = in.readUnsignedShort();
		this.fields = new Field[fieldCount];
		for (int i = 0; i < fieldCount; ++i) {
			this.fields[i] = Field.read(in, this);
		}
		final int methodCount = in.readUnsignedShort();
		this.methods = new Method[methodCount];
		for (int i = 0; i < methodCount; ++i) {
			this.methods[i] = Method.read(in, this);
		}
		final int attrCount = in.readUnsignedShort();
		this.attributes = new Attribute[attrCount];
		for (int i = 0; i < attrCount; ++i) {
			this.attributes[i] = Attribute.read(in, this.constantPool);
		}
	}

	public String getStringAt(final int index) {
		return Constant.getString(this.constantPool, index);
	}

	/**
	 * A superClass of 0 means no superclass is recorded.
	 */
	public ClassFile getSuperclass() {
		if (this.superClass == 0) {
			return null;
		}
		return resolveClass(this, this.getClassString(this.superClass));
	}

	static void debugPrint(final String msg) {
		System.err.println(new StringBuffer("debugln ").append(msg).toString());
	}

	public String getPackage() {
		return this.packageName;
	}

	/**
	 * The name is built lazily from the thisClass constant, for example "java/lang/String" becomes
	 * "java.lang.String".
	 */
	public String getName() {
		if (this.name == null) {
			this.name = this.getClassString(this.thisClass);
			this.name = this.name.replace('/', '.');
			this.cachedName = this.name;
		}
		return this.cachedName;
	}

	static String[] PRIMITIVE_NAMES;

	static {
		ClassFile.PRIMITIVE_NAMES = new String[] { "byte", "char", "double", "float", "int", "long", "short",
				"void", "boolean" };
	}

	/**
	 * Wrapper class files loaded with a primitive index print as the primitive name, for example
	 * "int" for index 4.
	 */
	public String toString() {
		if (this.primitiveIndex >= 0) {
			return ClassFile.PRIMITIVE_NAMES[this.primitiveIndex];
		}
		return this.getName();
	}
}
