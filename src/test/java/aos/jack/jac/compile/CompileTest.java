package aos.jack.jac.compile;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Compiles node trees against a class made by javac at test time. */
class CompileTest {
	static final String LIB = String.join("\n",
			"package lib;",
			"public class Counter {",
			"  public static int total;",
			"  public static int twice(int n) { return 2 * n; }",
			"  public static String twice(String s) { return s + s; }",
			"  public static int pick(Object o) { return 0; }",
			"  public static String pick(String s) { return s; }",
			"}");

	@TempDir
	static Path dir;
	static ClassLoader saved;
	static JavaCompiler javac = ToolProvider.getSystemJavaCompiler();

	@BeforeAll
	static void compileLibrary() throws Exception {
		Path src = dir.resolve("Counter.java");
		Files.writeString(src, LIB);
		assertEquals(0, javac.run(null, null, null, "-d", dir.toString(), src.toString()));
		// Class files are found through the context class loader.
		saved = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] {dir.toUri().toURL()}, saved));
		Compiler.errorLimit = 10;
	}

	@AfterAll
	static void restore() {
		Thread.currentThread().setContextClassLoader(saved);
	}

	@Test
	void resolvesImportFieldAndMethod() {
		ImportNode single = new ImportNode(new NameNode("lib.Counter"), true);
		ImportNode found = single.matchImport(new String[] {"Counter"}, null);
		assertEquals("lib.Counter", found.getClassFile().getName());
		assertNull(single.matchImport(new String[] {"Other"}, null));
		ImportNode pkg = new ImportNode(new String[] {"lib"});
		assertTrue(pkg.matchImport(new String[] {"Counter"}, null).fromPackage);
		assertNull(pkg.matchImport(new String[] {"Missing"}, null));

		FieldRefNode total = (FieldRefNode) found.memberNamed("total");
		assertEquals("int", total.getType(found).typeName());
		assertNull(found.memberNamed("missing"));

		// twice(1) picks twice(int) out of the two overloads.
		FunctionNode call = new FunctionNode(new NameNode("twice"), new Object[] {new NumberNode("1")});
		call.propagateRoot(null, found);
		call.arguments[0].compile(4);
		found.lookupMethod(call);
		assertEquals(2, call.candidateCount());
		call.resolveCall();
		assertTrue(call.referred.signatureString().contains("twice(int)"), call.referred.signatureString());
	}

	@Test
	void picksTheMoreSpecificOfTwoImportedOverloads() {
		ImportNode found = new ImportNode(new NameNode("lib.Counter"), true).matchImport(new String[] {"Counter"}, null);
		FunctionNode call = new FunctionNode(new NameNode("pick"), new Object[] {new StringNode("x")});
		call.propagateRoot(null, found);
		call.arguments[0].type = new TypeRefNode(new NameNode("java.lang.String"), 0);
		call.arguments[0].type.realType = new ImportNode(new NameNode("java.lang.String"), true).matchImport(new String[] {"String"}, null);
		found.lookupMethod(call);
		call.resolveCall();
		assertTrue(call.referred.signatureString().contains("pick(java.lang.String)"), call.referred.signatureString());
	}

	@Test
	void aStandInForASuperclassIsAssignableFromItsSubclass() {
		ClassNode base = new ClassNode(new Object[] {null, "CycBase", null, null, null});
		ClassNode sub = new ClassNode(new Object[] {null, "CycSub", new NameNode("CycBase"), null, null});
		sub.superClass.realType = base;
		java.util.Hashtable saved = CyclicClassNode.classTable;
		CyclicClassNode.classTable = new java.util.Hashtable<>(java.util.Map.of("CycBase", base, "CycSub", sub));
		try {
			assertTrue(new CyclicClassNode("CycBase", base).isAssignableFrom(new CyclicClassNode("CycSub", sub)));
			assertFalse(new CyclicClassNode("CycSub", sub).isAssignableFrom(new CyclicClassNode("CycBase", base)));
			assertTrue(new CyclicClassNode("CycSub", sub).isAssignableFrom(new CyclicClassNode("CycSub", sub)));
		} finally {
			CyclicClassNode.classTable = saved;
		}
	}

	@Test
	void compilesClassToJavaText() throws Exception {
		Compiler.errorCount = 0;
		// public boolean run(Object o, int[] a) {
		//   Counter.total = Counter.twice(a[0]); new Counter(); return (o instanceof Counter); }
		ParameterNode o = new ParameterNode("Object", "o");
		ParameterNode a = new ParameterNode("int", "a");
		a.typeRef = new TypeRefNode("int", 1);
		ExpressionNode index = new IndexedNode(new VariableNode("a"), new NumberNode("0"));
		Object[] body = {
				new AssignOpNode(new VariableNode("Counter.total"), "=",
						new FunctionNode(new NameNode("Counter.twice"), new Object[] {index})),
				new NewClassNode(new NameNode("Counter"), new Object[0]),
				new ReturnNode(new NewExprNode(new InstanceofNode(new VariableNode("o"), new TypeRefNode(new NameNode("Counter"), 0))))};
		MethodNode run = new MethodNode(new Object[] {new Object[] {"public"}, new TypeRefNode("boolean", 0), "run",
				new Object[] {o, a}, 0, new Object[0], new BlockNode(body)});
		ClassNode shop = new ClassNode(new Object[] {new Object[] {"public"}, "Shop", null, null, new Object[] {run}});

		SourceFileWrapper sf = new SourceFileWrapper();
		sf.fileName = "Shop.agent";
		sf.file = new java.io.File(sf.fileName);
		Path out = Files.createDirectories(dir.resolve("shop"));
		sf.parentDir = out.toString();
		sf.applyParseResult(new Object[] {new NameNode("shop"),
				new Object[] {new ImportNode(new NameNode("lib.Counter"), true)}, new Object[] {shop}});
		sf.stage = 1;
		while (sf.runStage(5))
			;
		assertEquals(0, Compiler.errorCount);
		Path java = out.resolve("Shop.java");
		String text = Files.readString(java);
		assertTrue(text.contains("import lib.Counter;"), text);
		assertTrue(text.contains("a[0]") && text.contains("instanceof lib.Counter") && text.contains("new lib.Counter()"), text);
		assertEquals(0, javac.run(null, null, null, "-cp", dir.toString(), "-d", out.toString(), java.toString()), text);
	}
}
