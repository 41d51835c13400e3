package aos.jack.jac.compile;

import static org.junit.jupiter.api.Assertions.*;

import aos.jsdparse.Grammar;
import aos.other.Core;
import aos.other.LanguageSyntax;
import aos.other.PluginMapGrammar;

import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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
                "-Djack.compiler.plugin.map=" + map, "-cp", cp.toString(), AgentProgramTest.class.getName(),
                dir.resolve("gen").toString()));
        cmd.addAll(List.of(sources));
        Process p = new ProcessBuilder(cmd).directory(src.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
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
}
