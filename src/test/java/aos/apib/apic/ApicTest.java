package aos.apib.apic;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.apic.boot.DefReader;
import aos.apib.apic.java.JavaFileNames;

import java.io.File;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The compiler's work behind the licence check of Apic.run, on the shipped sample.api. */
class ApicTest
{
  @TempDir Path dir;

  /** Copies sample.api into the temporary directory and runs the compiler for lang on it. */
  private String compile(String lang) throws Exception
  {
    // Files.copy without REPLACE_EXISTING throws if the target exists, so this runs at most once
    // per test. The generated files are read from this same directory.
    Path api = Files.copy(Path.of("sample.api"), dir.resolve("sample.api"));
    System.clearProperty("JACOB.javaGenDir");
    // Apic keeps its error flag and file list in static fields. They are reset so one test's
    // failure or file list never carries into the next.
    Apic.ok = true;
    Apic.entries = new Vector();
    Apic.setLanguage(lang);
    assertEquals(0, Apic.compileFiles(new String[] {api.toString()}));
    return api.toString();
  }

  /**
   * Compares files as a set of absolute paths, so order, duplicates and relative against absolute
   * spelling do not matter.
   */
  private static Set<File> files(Object[] names)
  {
    Set<File> s = new HashSet<>();
    for (Object n : names)
      s.add(new File(n.toString()).getAbsoluteFile());
    return s;
  }

  @Test
  void javaClassesCompileAndStreamADataFile() throws Exception
  {
    String api = compile("java");
    // The files listed for the build are the ones written.
    assertEquals(4, Apic.entries.size());
    assertEquals(files(Apic.entries.toArray()), files(JavaFileNames.javaFilesFor(api)));

    String check = "package demo;\nimport aos.apib.*;\n"
      + "public class Check implements java.util.concurrent.Callable<String> {\n"
      + " public String call() throws Exception {\n"
      + "  Record bob = new Record(); bob.name = \"Bob\";\n"
      + "  Employee e = new Employee(); e.name = \"Ann\"; e.colour = Colour.BLUE; e.salary = 5;\n"
      + "  e.notes = \"two\\nlines\"; e.friends = new Record[] {bob}; e.spouse = bob;\n"
      + "  String f = " + quote(dir.resolve("ann.dat").toString()) + ";\n"
      + "  OutStream out = new AsciiOutStream(new java.io.FileOutputStream(f));\n"
      + "  out.writeObject(e); out.close();\n"
      + "  Employee r = (Employee) InStream.open(f, Init__sample.dict).readObject();\n"
      + "  return r.name + ' ' + r.colour + ' ' + r.notes + ' ' + r.friends[0].name + ' '\n"
      + "   + r.friends[0].colour + ' ' + r.spouse.name + ' ' + r.salary + ' ' + r.equals(e)\n"
      + "   + ' ' + Colour.RED + Colour.GREEN + Colour.BLUE;\n"
      + " }\n}\n";
    Files.writeString(dir.resolve("Check.java"), check);
    // The directory or jar holding Base, so Check and the generated classes compile against the
    // same runtime that runs this test.
    String runtime = Path.of(Base.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    Path classes = Files.createDirectories(dir.resolve("classes"));
    // -proc:none keeps annotation processors on the path from running. Check.java and every
    // generated file go through one javac run, so Check sees the generated types.
    Vector<String> args = new Vector<>(java.util.List.of("-proc:none", "-cp", runtime, "-d", classes.toString(),
        dir.resolve("Check.java").toString()));
    for (Object f : Apic.entries)
      args.add(f.toString());
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));

    // The test's loader is the parent, so the runtime classes are shared. Callable comes from the
    // platform, so the cast below holds.
    try (URLClassLoader cl = new URLClassLoader(new java.net.URL[] {classes.toUri().toURL()},
        getClass().getClassLoader())) {
      Callable<?> c = (Callable<?>) cl.loadClass("demo.Check").getDeclaredConstructor().newInstance();
      // BLUE prints as 10, both in the record and as the last two characters of 0110. Bob's colour
      // is never set and reads back as 1. The salary of 5 reads back as 5.0, and the record read
      // back equals the one written.
      assertEquals("Ann 10 two\nlines Bob 1 Bob 5.0 true 0110", c.call());
    }
  }

  @Test
  void staticFinalFieldWithAValueCompiles() throws Exception
  {
    Path api = dir.resolve("limits.api");
    // A static final field given a value; the Java generated for it must compile.
    Files.writeString(api, "<Code :lang \"java\" :code \"package demo;\">\n<Class :name \"Limits\" :fields [ <Field"
      + " :name \"MAX\" :type :INT :isStatic :true :isFinal :true :value \"3\"> ]>\n");
    System.clearProperty("JACOB.javaGenDir");
    Apic.ok = true;
    Apic.entries = new Vector();
    Apic.setLanguage("java");
    assertEquals(0, Apic.compileFiles(new String[] {api.toString()}));
    String runtime = Path.of(Base.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
    Vector<String> args = new Vector<>(java.util.List.of("-proc:none", "-cp", runtime, "-d", dir.toString()));
    for (Object f : Apic.entries)
      args.add(f.toString());
    assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
  }

  private static String quote(String s)
  {
    // Backslashes are doubled so a Windows path stays a valid Java string literal in Check.
    return "\"" + s.replace("\\", "\\\\") + "\"";
  }

  @Test
  void cxxFilesHoldEveryClassAndNumberEveryField() throws Exception
  {
    compile("C++");
    String h = Files.readString(dir.resolve("sample.h"));
    String c = Files.readString(dir.resolve("sample.C"));
    for (String k : new String[] {"Colour :public APIB_EnumInfo", "Record :public APIB_Base", "Employee :public Record"})
      assertTrue(h.contains("class " + k), k);
    assertTrue(c.contains("Employee__SS::read(") && c.contains("Record__SS::write("));
    // Each of Record's seven fields, the unstreamable :OTHER one too, takes one field number.
    Matcher m = Pattern.compile("Record__SS::write\\(.*?\\n}", Pattern.DOTALL).matcher(c);
    assertTrue(m.find());
    // With limit -1, trailing empty pieces are kept, so pieces minus one is the count of "i++"
    // even when one ends the match. For example, "a i++ b i++" gives 3 pieces, so the count is 2.
    assertEquals(7, m.group().split("i\\+\\+", -1).length - 1);
  }

  @Test
  void errorsFailOneCallOnly() throws Exception
  {
    Path bad = dir.resolve("bad.api");
    Files.writeString(bad, "<Directive>\n");
    Apic.ok = true;
    Apic.setLanguage("java");
    // No generator for the type: reported, and the file fails.
    assertEquals(1, Apic.compileFiles(new String[] {bad.toString()}));
    assertFalse(Apic.ok);
    // A read error (here a missing ']') fails the file too.
    Files.writeString(bad, "<Enum :name \"E\" :members [ <Member :name \"A\"> >\n");
    Apic.ok = true;
    assertEquals(1, Apic.compileFiles(new String[] {bad.toString()}));

    // Reads the shipped definitions directly, so generate can be called without compileFiles.
    InStream in = new DefReader().getReader("sample.api");
    Vector<Base> defs = new Vector<>();
    for (Base b; (b = in.readObject()) != null; )
      defs.add(b);
    String out = dir.toString() + File.separator;
    assertTrue(Apic.generate("java", defs.toArray(new Base[0]), out));
    assertTrue(Files.exists(dir.resolve("Employee.java")));
    // generate on its own writes the class files but no Init__sample.java; that file comes only
    // from compileFiles, as in the first test.
    assertFalse(Files.exists(dir.resolve("Init__sample.java")));
    // An unknown language makes generate return false.
    assertFalse(Apic.generate("cobol", defs.toArray(new Base[0]), out));
  }
}
