package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.apib.apic.Apic;
import aos.jack.jac.compile.Compiler;
import aos.jsdparse.Grammar;
import aos.util.StringArrayQ;

import java.io.BufferedReader;
import java.io.File;
import java.io.ObjectInputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The build tool (aos.main.JackBuild) on a sample program. Its two compilers are named through the
 * tool's APIC and JAC settings as the compilers' work behind their licence checks.
 */
class JackBuildTest {

    /** The object-model compiler behind the check of Apic.run. */
    static class Jacob {
        public static Integer main(String[] files) throws Exception {
            Method m = Apic.class.getDeclaredMethod("compileFiles", String[].class);
            m.setAccessible(true);
            return (Integer) m.invoke(null, (Object) files);
        }
    }

    /** The agent-language compiler over the grammar as the licensed path of Core.language installs it. */
    static class Jac {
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

        public static Integer main(String[] args) throws Exception {
            // The rule sets register with the licence machinery, which is not started here.
            Field callbacks = LicenceChecker.class.getDeclaredField("callbacks");
            callbacks.setAccessible(true);
            callbacks.set(null, Array.newInstance(callbacks.getType().getComponentType(), 0));
            Constructor<Compiler> c = Compiler.class.getDeclaredConstructor(Grammar.class);
            c.setAccessible(true);
            Compiler.instance = c.newInstance(new Licensed());
            Compiler.errorLimit = Compiler.DEFAULT_ERROR_LIMIT;
            Compiler.instance.run(args);
            // as MainImproved.JackCompile records the files the compiler wrote
            MainImproved.addGeneratedFiles(Compiler.entries);
            return Compiler.errorCount;
        }
    }

    @TempDir
    Path dir;

    static String java() {
        return new File(System.getProperty("java.home"), "bin/java").getPath();
    }

    /** The class path of this test, with the entries of a launcher's own class loader. */
    static String classPath() throws Exception {
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        ClassLoader l = JackBuildTest.class.getClassLoader();
        if (l instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) l).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        return cp.toString();
    }

    @Test
    void buildsAnObjectModelAndAnAgentProgramWhoseAgentHandlesItsEventOnTheKernel() throws Exception {
        String[] sources = {"Item.api", "Sale.event", "Sell.plan", "Stock.bel", "Shop.agent", "Main.java"};
        Path shop = Files.createDirectories(dir.resolve("shop"));
        for (String s : sources)
            Files.copy(getClass().getClassLoader().getResourceAsStream("buildtool/shop/" + s), shop.resolve(s));
        String cp = classPath();
        Process build = new ProcessBuilder(java(), "-cp", cp, "aos.main.JackBuild", "-x", "-r",
                "-DAPIC=" + Jacob.class.getName(), "-DJAC=" + Jac.class.getName(),
                "-DJAVAC=" + new File(System.getProperty("java.home"), "bin/javac"))
            .directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(build.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, build.waitFor(), out);
        assertTrue(out.contains("[JackBuild Done]"), out);
        for (String c : new String[] {"Item", "Init__Item", "Sale", "Sell", "Stock", "Shop", "Main"})
            assertTrue(Files.exists(shop.resolve(c + ".class")), c + "\n" + out);

        // The Java main creates the agent and hands it a sale; its plan updates the beliefset.
        Process run = new ProcessBuilder(java(), "-cp", dir + File.pathSeparator + cp, "shop.Main")
            .redirectErrorStream(true).start();
        try (BufferedReader r = run.inputReader()) {
            String line;
            while ((line = r.readLine()) != null && !line.startsWith("Sold "))
                out += line + "\n";
            assertEquals("Sold 2 apple, 3 left", line, out);
        } finally {
            run.destroy();
        }
    }

    @Test
    void editorModeWritesTheProjectFileUnderTheWorkingDirectory() throws Exception {
        Path shop = Files.createDirectories(dir.resolve("w/shop"));
        for (String s : new String[] {"Item.api", "Sale.event", "Sell.plan", "Stock.bel", "Shop.agent", "Main.java"})
            Files.copy(getClass().getClassLoader().getResourceAsStream("buildtool/shop/" + s), shop.resolve(s));
        Process build = new ProcessBuilder(java(), "-cp", classPath(), "aos.main.JackBuild", "-x", "-r",
                "-wd", "w", "-E", "shop/shop.prj", "-Pshop",
                "-DAPIC=" + Jacob.class.getName(), "-DJAC=" + Jac.class.getName())
            .directory(dir.toFile()).redirectErrorStream(true).start();
        String out = new String(build.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, build.waitFor(), out);
        assertTrue(Files.readString(shop.resolve("shop.prj")).contains(":filename \"Sell.gplan\""), out);
    }

    /** Creates the files in dir, each modified the given number of seconds after the first. */
    void files(Object... nameAndSeconds) throws Exception {
        long t = System.currentTimeMillis() / 1000 * 1000 - 100000;
        for (int i = 0; i < nameAndSeconds.length; i += 2)
            Files.writeString(dir.resolve((String) nameAndSeconds[i]), "").toFile()
                .setLastModified(t + 1000L * (Integer) nameAndSeconds[i + 1]);
    }

    static Set<String> names(String[] paths) {
        Set<String> s = new TreeSet<>();
        for (String p : paths)
            s.add(new File(p).getName());
        return s;
    }

    @Test
    void listsTheSourcesWhoseOutputsAreMissingOrOlderThanThem() throws Exception {
        // A.java is A.agent's output and newer; B.plan has no output; C.class is newer than C.java.
        files("A.agent", 0, "A.java", 1, "B.plan", 0, "C.java", 0, "C.class", 1, "D.java", 0);
        FileList l = new FileList(dir.toString(), dir.toString(), false, true);
        assertEquals(Set.of("A.agent", "B.plan"), names(l.getOther(true).toArray()));
        assertEquals(Set.of("B.plan"), names(l.getOther(false).toArray()));
        assertEquals(Set.of("C.java", "D.java"), names(l.getJava(true).toArray()));
        assertEquals(Set.of("D.java"), names(l.getJava(false).toArray()));
        assertEquals(Set.of("A.java", "C.class"), names(l.getMatches()));

        // A source edited after its output was written is built again, and its old output goes.
        dir.resolve("A.agent").toFile().setLastModified(System.currentTimeMillis());
        l = new FileList(dir.toString(), dir.toString(), false, true);
        assertEquals(Set.of("A.agent", "B.plan"), names(l.getOther(false).toArray()));
        assertEquals(Set.of("A.java"), names(l.getChangedMatches()));
    }

    @Test
    void oldBuilderFiltersTakeStaleSourcesAndRecordTheFilesGeneratedFromThem() throws Exception {
        // A.java is older than A.agent, B.java newer than B.plan, M.class older than M.java.
        files("A.agent", 1, "A.java", 0, "A.class", 0, "B.plan", 0, "B.java", 1, "M.java", 1, "M.class", 0);
        File d = dir.toFile();
        JackBuild.baseDir = ".";
        JackBuild.listOnly = JackBuild.cleanMode = JackBuild.editorMode = JackBuild.recursive = false;
        JackBuild.compileEnabled = true;
        JackBuild.excludedFiles = null;
        JackBuild.generatedFiles = new StringArrayQ();
        assertEquals(Set.of("A.agent"), Set.of(d.list(new AgentFileType())));
        assertEquals(Set.of(), Set.of(d.list(new PlanFilter())));
        // Java sources without up-to-date classes, generated ones too (B.java has no class yet)
        assertEquals(Set.of("A.java", "B.java", "M.java"), Set.of(d.list(new ClassFileFilter())));
        // stale outputs are deleted before the build; a Java source is never one of them
        assertEquals(Set.of("A.java", "A.class", "M.class"), names(JackBuild.generatedFiles.toArray()));

        // Cleaning takes every generated file, and generated Java is then no source of its own.
        JackBuild.cleanMode = true;
        JackBuild.generatedFiles = new StringArrayQ();
        assertEquals(Set.of("B.plan"), Set.of(d.list(new PlanFilter())));
        assertEquals(Set.of("M.java"), Set.of(d.list(new ClassFileFilter())));
        assertEquals(Set.of("B.java", "M.class"), names(JackBuild.generatedFiles.toArray()));
        JackBuild.cleanMode = false;
        JackBuild.generatedFiles = null;
    }
}
