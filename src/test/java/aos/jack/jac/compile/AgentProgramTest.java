package aos.jack.jac.compile;

import static org.junit.jupiter.api.Assertions.*;

import aos.jsdparse.Grammar;
import aos.other.Core;
import aos.other.LanguageSyntax;
import aos.other.PluginMapGrammar;

import java.io.BufferedReader;
import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Executable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Agent-language sources compiled to Java behind the licence check of the compiler's grammar. */
class AgentProgramTest {

    /** The grammar with its rule sets and plug-in rules installed as the licensed path installs them. */
    static class Licensed extends Core {
        protected void language() {
            languageRules();
            List<LanguageSyntax> sets = new ArrayList<>();
            for (Object w : words.values())
                if (w instanceof LanguageSyntax)
                    sets.add((LanguageSyntax) w);
            for (LanguageSyntax s : sets)
                try (ObjectInputStream in = new ObjectInputStream(getClass().getClassLoader()
                         .getResourceAsStream("aos/jack/jac/lang/" + s.getName() + ".data"))) {
                    s.orOlLSux(in.readObject(), true);
                } catch (Exception e) {
                    throw new Error(e);
                }
            pluginRules(PluginMapGrammar.getInstance());
        }
    }

    /**
     * Child JVM (the plug-in map is read once per JVM): compiles the sources args[1..], relative
     * to the working directory, into the folder args[0]; prints the error count.
     */
    public static void main(String[] args) throws Exception {
        // The rule sets register with the licence machinery, which is not started here.
        Field callbacks = Class.forName("aos.other.LicenceChecker").getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        callbacks.set(null, Array.newInstance(callbacks.getType().getComponentType(), 0));
        Compiler.instance = new Compiler(new Licensed());
        Compiler.errorLimit = Compiler.DEFAULT_ERROR_LIMIT;
        String[] run = new String[args.length + 1];
        run[0] = "-dj";
        System.arraycopy(args, 0, run, 1, args.length);
        Compiler.instance.run(run);
        System.out.println("errors: " + Compiler.errorCount);
    }

    /** Copies the resources into a source folder and compiles them there with the plug-in map. */
    static String compile(Path dir, String map, String... sources) throws Exception {
        Path src = Files.createDirectories(dir.resolve("src"));
        for (String s : sources) {
            Path to = src.resolve(s);
            Files.createDirectories(to.getParent());
            Files.copy(AgentProgramTest.class.getClassLoader().getResourceAsStream(s), to);
        }
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        ClassLoader l = AgentProgramTest.class.getClassLoader();
        if (l instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) l).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        for (Class<?> k : new Class<?>[] {AgentProgramTest.class, Compiler.class})
            cp.append(File.pathSeparator).append(new File(k.getProtectionDomain().getCodeSource().getLocation().toURI()));
        List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djack.compiler.plugin.map=" + map, "-cp", classPath = cp.toString(), AgentProgramTest.class.getName(),
                dir.resolve("gen").toString()));
        cmd.addAll(List.of(sources));
        Process p = new ProcessBuilder(cmd).directory(src.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    /** The class path of the last compile, which holds the kernel. */
    static String classPath;

    /** Compiles every generated Java file against the kernel into dir/classes. */
    static Path javac(Path dir, String out) throws Exception {
        List<String> args = new ArrayList<>(List.of("-nowarn", "-cp", classPath, "-d", dir.resolve("classes").toString()));
        try (var files = Files.walk(dir.resolve("gen"))) {
            files.filter(f -> f.toString().endsWith(".java")).forEach(f -> args.add(f.toString()));
        }
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])), out);
        return dir.resolve("classes");
    }

    @TempDir
    Path dir;

    @Test
    void compilesASourceThroughEveryPhaseIntoJavaThatJavacAccepts() throws Exception {
        String out = compile(dir, "aos/other/agent.map", "p/Counter.agent");
        assertTrue(out.contains("errors: 0"), out);
        Path java = dir.resolve("gen/p/Counter.java");
        String text = Files.readString(java);
        assertTrue(text.contains("public class Counter extends java.util.Vector {"), text);
        assertTrue(text.contains("n += a * m[1];"), text);
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                     "-d", dir.resolve("classes").toString(), java.toString()), text);
    }

    @Test
    void resolvesLocalsLoopVariablesQualifiedTypesAndStringArgumentsInAMethodBody() throws Exception {
        String out = compile(dir, "aos/other/agent.map", "p/Names.agent");
        assertTrue(out.contains("errors: 0") && !out.contains("has no"), out);
        Path java = dir.resolve("gen/p/Names.java");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null,
                     "-d", dir.resolve("classes").toString(), java.toString()), Files.readString(java));
    }

    @Test
    void compilesAnEventAPlanABeliefsetAndAnAgentIntoJavaThatRunsOnTheKernel() throws Exception {
        String[] sources = {"hello/Hello.event", "hello/SayHello.plan", "hello/Friends.bel", "hello/Greeter.agent"};
        String out = compile(dir, "aos/jack/jac/plugin/standard.map", sources);
        assertTrue(out.contains("errors: 0"), out);
        assertTrue(Files.readString(dir.resolve("gen/hello/SayHello.java")).contains("class __bodyFSM extends"), out);
        Path classes = javac(dir, out);
        // The agent posts its event at start; the plan that handles it prints the greeting.
        assertEquals("Hello world", run(classes, "new hello.Greeter(\"g\");"));
    }

    /** Runs a statement that makes an agent; gives the first greeting it prints, or all it printed. */
    String run(Path classes, String make) throws Exception {
        Files.writeString(dir.resolve("Run.java"), "class Run { public static void main(String[] a) throws Exception {"
                          + make + " Thread.sleep(10000); System.exit(0); } }");
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                classes + File.pathSeparator + classPath, dir.resolve("Run.java").toString()).redirectErrorStream(true).start();
        try (BufferedReader r = p.inputReader()) {
            String line, out = "";
            while ((line = r.readLine()) != null && !line.matches("(Hello|Welcome) .*"))
                out += line + "\n";
            return line == null ? out : line;
        } finally {
            p.destroy();
        }
    }

    @Test
    void joinsAQueryAndATestWithAndOrAndPrintsAnArrayElementInAPlanThatRunsOnTheKernel() throws Exception {
        String out = compile(dir, "aos/jack/jac/plugin/standard.map", "hello/Hello.event", "hello/SayHello.plan",
                "hello/Friends.bel", "hello/Welcome.plan", "hello/Host.agent");
        assertTrue(out.contains("errors: 0"), out);
        Path classes = javac(dir, out);
        // ann (30) meets Welcome's context; bob (12) does not, so the next plan, SayHello, takes his event.
        assertEquals("Welcome ann 30 adult", run(classes, "new hello.Host(\"h\", \"ann\");"));
        assertEquals("Hello bob", run(classes, "new hello.Host(\"h\", \"bob\");"));
    }

    @Test
    void aBreakOrContinueNamingALoopsLabelLeavesOrGoesOnWithThatLoopInAPlan() throws Exception {
        String out = compile(dir, "aos/jack/jac/plugin/standard.map", "hello/Hello.event", "hello/Loops.plan", "hello/Looper.agent");
        assertTrue(out.contains("errors: 0"), out);
        assertEquals("Hello 3 5", run(javac(dir, out), "new hello.Looper(\"l\");"));
    }

    @Test
    void aPlanThatHandlesAllOfAnEventTypeIsMadeForThatEvent() throws Exception {
        String out = compile(dir, "aos/jack/jac/plugin/standard.map", "hello/Hello.event", "hello/GreetAll.plan", "hello/AllGreeter.agent");
        assertTrue(out.contains("errors: 0"), out);
        assertEquals("Hello all", run(javac(dir, out), "new hello.AllGreeter(\"a\");"));
    }

    /** A class's superclass, interfaces, public fields, methods and constructors; the graphical plan code aside. */
    static Set<String> shape(Class<?> c) {
        Set<String> s = new TreeSet<>(List.of("extends " + c.getSuperclass().getName()));
        for (Class<?> i : c.getInterfaces())
            s.add("implements " + i.getName());
        for (Field f : c.getDeclaredFields())
            if (Modifier.isPublic(f.getModifiers()))
                s.add(f.getType().getName() + " " + f.getName());
        for (Executable m : c.getDeclaredMethods())
            if (Modifier.isPublic(m.getModifiers()))
                s.add(((Method) m).getReturnType().getName() + " " + m.getName() + Arrays.toString(m.getParameterTypes()));
        for (Executable m : c.getDeclaredConstructors())
            if (Modifier.isPublic(m.getModifiers()))
                s.add("new" + Arrays.toString(m.getParameterTypes()));
        s.removeIf(m -> m.contains("GCode"));
        return s;
    }

    @Test
    void compilesTheBankExampleIntoClassesOfTheSameShapeAsTheAgentsPackage() throws Exception {
        String out = compile(dir, "aos/jack/jac/plugin/standard.map", "agents/Accounts.bel", "agents/Balances.bel",
                "agents/WithdrawRequest.event", "agents/WithdrawResponse.event", "agents/ProcessWithdraw.plan",
                "agents/BankAgent.agent");
        assertTrue(out.contains("errors: 0"), out);
        Path classes = javac(dir, out);
        List<URL> urls = new ArrayList<>(List.of(classes.toUri().toURL()));
        for (String p : classPath.split(File.pathSeparator))
            urls.add(new File(p).toURI().toURL());
        try (URLClassLoader gen = new URLClassLoader(urls.toArray(new URL[0]), ClassLoader.getPlatformClassLoader())) {
            for (String n : new String[] {"Accounts", "Accounts__Tuple", "Balances", "Balances__Tuple",
                                          "WithdrawRequest", "WithdrawResponse", "ProcessWithdraw", "BankAgent"}) {
                assertTrue(Files.exists(classes.resolve("agents/" + n + ".class")), n);
                assertEquals(shape(Class.forName("agents." + n)), shape(gen.loadClass("agents." + n)), n);
            }
        }
    }
}
