package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reads class files made by javac at test time. */
class ClassFileTest {
	/**
	 * The source has long and double constants, a two-level array field, an inner class, a throws
	 * list and an inherited field, all of which are read back below.
	 */
	static final String SOURCE = String.join("\n",
			"package t;",
			"public class Sample extends Number implements Runnable, Comparable<Sample> {",
			"  public static final long L = 1234567890123L;",
			"  public static final double D = 2.5;",
			"  protected Runnable[][] names;",
			"  int count;",
			"  public class Inner { int x; }",
			"  public void run() { count++; }",
			"  public int compareTo(Sample o) { return count - o.count; }",
			"  public Runnable[] load(Runnable[] path, int n) throws java.io.IOException, InterruptedException { return path; }",
			"  public int intValue() { return count; }",
			"  public long longValue() { return L * count; }",
			"  public float floatValue() { return count; }",
			"  public double doubleValue() { return D * count; }",
			"}");

	@TempDir
	static Path dir;
	static ClassFile sample, inner;

	static ClassFile read(String name) throws Exception {
		try (DataInputStream in = new DataInputStream(new FileInputStream(dir.resolve(name).toFile()))) {
			return ClassFile.readClassFile(name, in);
		}
	}

	@BeforeAll
	static void compile() throws Exception {
		Path src = dir.resolve("Sample.java");
		Files.writeString(src, SOURCE);
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		// javac returns 0 on success; -d puts the classes under t/ in dir, where read looks for
		// them.
		assertEquals(0, javac.run(null, null, null, "-g", "-d", dir.toString(), src.toString()));
		sample = read("t/Sample.class");
		inner = read("t/Sample$Inner.class");
	}

	@Test
	void readsClassStructure() throws Exception {
		assertEquals("t.Sample", sample.getName());
		assertEquals("java.lang.Number", sample.getSuperclass().getName());
		ClassFile[] ifs = sample.getInterfaces();
		assertEquals("java.lang.Runnable", ifs[0].getName());
		assertEquals("java.lang.Comparable", ifs[1].getName());
		assertTrue(ClassFile.loadClass("java.lang.Runnable").isAssignableFrom(sample));
		// Serializable comes in only through Number, so the check has to walk up the superclass.
		assertTrue(ClassFile.loadClass("java.io.Serializable").isAssignableFrom(sample)); // through Number
		assertFalse(sample.isAssignableFrom(ClassFile.loadClass("java.lang.Number")));
		assertFalse(sample.isInterface());
		assertTrue(ifs[0].isInterface());

		assertEquals("[[Ljava/lang/Runnable;", sample.getDeclaredField("names").descriptor);
		assertEquals("int", sample.getField("count").getType().toString());
		ClassFile arr = sample.getField("names").getType();
		assertTrue(arr.isArray());
		assertEquals("java.lang.Runnable", arr.getElementType().getElementType().getName());
		// inherited from Number through the superclass
		assertEquals("long", sample.getField("serialVersionUID").getType().toString());
		assertThrows(NoSuchFieldException.class, () -> sample.getField("missing"));
		// getDeclaredField looks only at the class's own fields, and this one is Number's.
		assertThrows(NoSuchFieldException.class, () -> sample.getDeclaredField("serialVersionUID"));

		Method load = method(sample, "load");
		assertEquals("([Ljava/lang/Runnable;I)[Ljava/lang/Runnable;", load.descriptor);
		ClassFile[] params = load.parameterClasses();
		assertEquals(2, params.length);
		assertEquals("[Ljava/lang/Runnable;", params[0].getName());
		assertEquals("int", params[1].toString());
		assertTrue(load.returnClass().isArray());
		assertEquals("t.Sample.load(java/lang/Runnable[],int)", load.toString());
		ExceptionsAttribute ex = attribute(load.attributes, ExceptionsAttribute.class);
		// The Exceptions attribute holds pool indices of class entries, in declared order.
		assertEquals("java/io/IOException", sample.getClassString(ex.indices[0]));
		assertEquals("java/lang/InterruptedException", sample.getClassString(ex.indices[1]));
		assertEquals("void", method(sample, "run").returnClass().toString());
	}

	@Test
	void readsWideConstantsAndInnerClasses() throws Exception {
		// Long and double take two pool slots; a misread shifts every later entry.
		Constant l = valueOf(sample.getDeclaredField("L"));
		Constant d = valueOf(sample.getDeclaredField("D"));
		assertEquals(1234567890123L, ((LongConstant) l).value);
		assertEquals(2.5, ((DoubleConstant) d).value);
		// The constant sits in the pool at its own index.
		assertSame(d, sample.constantPool[d.index]);
		assertEquals("D", sample.getDeclaredField("D").name);
		// The JDK's own class files hold method-handle and invoke-dynamic entries (tags 15-20).
		ClassFile str = ClassFile.loadClass("java.lang.String");
		assertTrue(ClassFile.loadClass("java.lang.CharSequence").isAssignableFrom(str));
		// String's pool holds entries that are read as OpaqueConstant.
		assertTrue(java.util.Arrays.stream(str.constantPool).anyMatch(c -> c instanceof OpaqueConstant));

		InnerClassesAttribute ic = attribute(sample.attributes, InnerClassesAttribute.class);
		assertEquals("Inner", ic.classes[0].innerName.value);
		assertEquals("t/Sample$Inner", sample.getClassString(ic.classes[0].innerClassIndex));
		assertEquals("t.Sample$Inner", inner.getName());
		// javac adds this$0 to the inner class to hold the outer instance.
		assertEquals("Lt/Sample;", inner.getDeclaredField("this$0").descriptor);
		assertNotNull(attribute(method(sample, "run").attributes, CodeAttribute.class));
	}

	@Test
	void writesFieldBackWithPoolIndices() throws Exception {
		Field f = sample.getDeclaredField("D");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		f.write(new DataOutputStream(bytes));
		// Read back against sample's pool, so the indices written out must still name the same
		// entries.
		Field back = new Field(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), sample);
		assertEquals("D", back.name);
		assertEquals("D", back.descriptor);
		// The constant-value index is written out unchanged.
		assertEquals(((IndexedAttribute) f.attributes[0]).valueIndex, ((IndexedAttribute) back.attributes[0]).valueIndex);
	}

	@Test
	void rejectsBadInputAndMissingClasses() throws Exception {
		byte[] notClass = { 1, 2, 3, 4, 0, 0 };
		// Bytes that are not a class file give null, not an exception.
		assertNull(ClassFile.readClassFile("x.class", new DataInputStream(new ByteArrayInputStream(notClass))));
		assertNull(ClassFile.loadClass("no.such.Type"));
		// Dotted and slashed names give the same loaded object.
		assertSame(ClassFile.loadClass("java.lang.Number"), ClassFile.loadClass("java/lang/Number"));
	}

	static Constant valueOf(Field f) {
		IndexedAttribute cv = attribute(f.attributes, IndexedAttribute.class);
		// The attribute's index is one more than the array slot read here.
		return f.constantPool.constantPool[cv.valueIndex - 1];
	}

	static Method method(ClassFile c, String name) {
		for (Method m : c.getDeclaredMethods())
			if (m.name.equals(name))
				return m;
		// A missing member fails the test with its name.
		throw new AssertionError(name);
	}

	static <T> T attribute(Attribute[] attrs, Class<T> type) {
		for (Attribute a : attrs)
			if (type.isInstance(a))
				return type.cast(a);
		// A missing attribute fails the test with its type's name.
		throw new AssertionError(type.getSimpleName());
	}
}
