package aos.jack.ed;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * java aos.main.JackGen on the sample project writes one agent-language file per component, and
 * the agent-language compiler (behind its licence check, as its test runs it) reads them all.
 */
class HeadlessGenerationTest {

    @TempDir
    Path dir;

    static String java() {
        // The child process runs on the same Java installation as this test, whatever java the
        // shell path would find.
        return new File(System.getProperty("java.home"), "bin/java").getPath();
    }

    /** The class path of this test, with the folders the test launcher adds. */
    static String classPath() throws Exception {
        // On class loaders that are not URLClassLoader, only java.class.path is passed. The
        // folders are then appended in the launcher's URL order.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        ClassLoader l = HeadlessGenerationTest.class.getClassLoader();
        if (l instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) l).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        return cp.toString();
    }

    static String run(Path cwd, String... cmd) throws Exception {
        // Standard error is merged into standard output, so one read drains both. Reading to the
        // end before waitFor keeps the child from stalling on a full pipe. The output becomes the
        // failure message when the exit code is not 0.
        Process p = new ProcessBuilder(cmd).directory(cwd.toFile()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    @Test
    void generatesTheSampleProjectAndTheCompilerReadsIt() throws Exception {
        Path prj = dir.resolve("hello");
        Path sample = Path.of("samples/jde/hello");
        // The walk visits the sample folder first, and its relative path "" resolves to prj
        // itself. That first copy creates the project folder, and each folder comes before its
        // files.
        try (var files = Files.walk(sample)) {
            for (Path f : (Iterable<Path>) files::iterator)
                Files.copy(f, prj.resolve(sample.relativize(f).toString()));
        }
        String cp = classPath();
        // JackGen runs from dir, so the generated project is located only through the absolute
        // hello.prj path.
        String out = run(dir, java(), "-cp", cp, "aos.main.JackGen", prj.resolve("hello.prj").toString());

        // The project's root package is hello, so its directory is the project's jack directory.
        Path gen = prj.resolve("jack");
        String agent = Files.readString(gen.resolve("Greeter.agent"));
        assertTrue(agent.contains("public agent Greeter extends Agent"), out + agent);
        assertTrue(agent.contains("#handles event Hello"), agent);
        assertTrue(agent.contains("#posts event Hello hi"), agent);
        assertTrue(agent.contains("#uses plan SayHello"), agent);
        assertTrue(agent.contains("#has capability Greeting greeting"), agent);
        assertTrue(agent.contains("#private data Friends friends"), agent);
        assertTrue(Files.readString(gen.resolve("Greeting.cap")).contains("public capability Greeting extends Capability"));
        String plan = Files.readString(gen.resolve("SayHello.plan"));
        assertTrue(plan.contains("public plan SayHello extends Plan"), plan);
        assertTrue(plan.contains("#handles event Hello ev"), plan);
        assertTrue(plan.contains("#reads data Friends friends"), plan);
        assertTrue(plan.contains("body()"), plan);
        assertTrue(Files.readString(gen.resolve("Hello.event")).contains("event Hello extends"));
        assertTrue(Files.readString(gen.resolve("Friends.bel")).contains("beliefset Friends extends"));

        // The compiler is handed an output folder and bare file names, so it must run with the
        // generated jack folder as its working directory.
        List<String> cmd = new ArrayList<>(List.of(java(), "-Djack.compiler.plugin.map=aos/jack/jac/plugin/standard.map",
                "-cp", cp, "aos.jack.jac.compile.AgentProgramTest", dir.resolve("java").toString()));
        for (String f : new String[] {"Hello.event", "Friends.bel", "SayHello.plan", "Greeting.cap", "Greeter.agent"})
            cmd.add(f);
        String compiled = run(gen, cmd.toArray(new String[0]));
        assertTrue(compiled.contains("errors: 0"), compiled);
        // Generated Java goes under a folder per package, here hello.
        assertTrue(Files.exists(dir.resolve("java/hello/Greeter.java")), compiled);
    }
}
