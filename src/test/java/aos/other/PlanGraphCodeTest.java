package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Java;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.dicts.BAPI_PlanGraphObjectArgument;
import aos.jack.ed.JALFile;
import aos.jack.ed.TextLine;
import aos.jack.ed.UserDialogs;
import aos.jack.ed.oiMDrdIP;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A plan graph drawn from the palette's nodes becomes a reasoning method that the agent-language compiler compiles. */
class PlanGraphCodeTest {

    /** The generated text of a file. */
    static class Out extends JALFile {
        Out() { super(file(), null, ".plan", ".plan", null, null); }
        static BAPI_Filename file() {
            BAPI_Filename f = new BAPI_Filename();
            f.name = "Graph";
            f.java = new BAPI_Java();
            f.java.pkg = new TextLine();
            return f;
        }
        String text() { return buffer.toString(); }
    }

    /** Dialogs that keep the errors. */
    static class Errors implements UserDialogs {
        List<String> errors = new ArrayList<>();
        public void info(String msg) {}
        public void info(String key, String vars[]) {}
        public void info(String key, String msg, String vars[]) {}
        public void warning(String msg) {}
        public void warning(String key, String vars[]) {}
        public void warning(String key, String msg, String vars[]) {}
        public void error(String msg) { errors.add(msg); }
        public void error(String key, String vars[]) { errors.add(key); }
        public void error(String key, String msg, String vars[]) { errors.add(key); }
        public boolean recordMessages(int level) { return false; }
        public String getWhere() { return null; }
    }

    /** A node as the palette makes it: a fresh copy of the prototype. */
    static ommCzRuo add(BAPI_PlanGraph g, ommCzRuo prototype, String... args) {
        ommCzRuo n = new ItemButton(prototype).getRootItem();
        for (String a : args) {
            BAPI_PlanGraphObjectArgument arg = new BAPI_PlanGraphObjectArgument();
            arg.val = a;
            n.arguments.addLast(arg);
        }
        g.objects.addLast(n);
        return n;
    }

    /** A link labelled as the link tool labels it. */
    static void link(BAPI_PlanGraph g, ommCzRuo from, ommCzRuo to) {
        BAPI_PlanGraphLink l = new BAPI_PlanGraphLink();
        l.label = from.opdcwLSo();
        l.id = from.id + "-" + to.id;
        l.fromObject = from;
        l.toObject = to;
        from.outLinks.addLast(l);
        to.inLinks.addLast(l);
        g.links.addLast(l);
    }

    static BAPI_PlanGraph graph(String name) {
        BAPI_PlanGraph g = new BAPI_PlanGraph();
        g.name = name;
        return g;
    }

    @TempDir
    Path dir;

    @Test
    void aGraphWithAPostADecisionAWaitAFailAndAnEndBecomesAReasoningMethodThatCompiles() throws Exception {
        ow0lImPs.omrrMvRu();
        BAPI_PlanGraph g = graph("body");
        ommCzRuo start = add(g, ow0lImPs.oL0zR0Pw);
        ommCzRuo post = add(g, ow0lImPs.opbuoDdS, "hev.hello(\"again\")");
        ommCzRuo decide = add(g, ow0lImPs.oOdcwwDW, "ev.text.length() > 3");
        ommCzRuo wait = add(g, ow0lImPs.oCdcs0Cl, "elapsedMillis(10)");
        ommCzRuo fail = add(g, ow0lImPs.oowvOP0l);
        ommCzRuo end = add(g, ow0lImPs.ocSoSuxM);
        link(g, start, post);
        link(g, post, decide);
        link(g, decide, wait);              // yes
        link(g, decide, fail);              // no
        link(g, wait, end);                 // pass
        assertEquals(DecisionNode.YES, ((BAPI_PlanGraphLink) decide.outLinks.elementAt(0)).label);
        assertEquals(DecisionNode.NO, ((BAPI_PlanGraphLink) decide.outLinks.elementAt(1)).label);

        Errors ui = new Errors();
        Out out = new Out();
        assertTrue(oiMDrdIP.oidIPvRs(g, out, ui), ui.errors.toString());
        assertEquals(List.of(), ui.errors);
        String body = out.text();
        assertTrue(body.contains("@post(hev.hello(\"again\"));"), body);
        assertTrue(body.contains("if(@wait_for(elapsedMillis(10)))"), body);

        Path src = Files.createDirectories(dir.resolve("src/hello"));
        Files.copy(getClass().getClassLoader().getResourceAsStream("hello/Hello.event"), src.resolve("Hello.event"));
        Files.writeString(src.resolve("Graph.plan"), "package hello;\npublic plan Graph extends Plan {\n"
                          + "    #handles event Hello ev;\n    #posts event Hello hev;\n" + body + "}\n");
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        if (getClass().getClassLoader() instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) getClass().getClassLoader()).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        // The compiler in a child JVM, as AgentProgramTest runs it (the plug-in map is read once a JVM).
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djack.compiler.plugin.map=aos/jack/jac/plugin/standard.map", "-cp", cp.toString(),
                "aos.jack.jac.compile.AgentProgramTest", dir.resolve("gen").toString(), "hello/Hello.event", "hello/Graph.plan")
                .directory(dir.resolve("src").toFile()).redirectErrorStream(true).start();
        String log = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, p.waitFor(), log);
        assertTrue(log.contains("errors: 0"), log + body);
        Path java = dir.resolve("gen/hello/Graph.java");
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-nowarn", "-cp", cp.toString(),
                     "-d", dir.resolve("classes").toString(), java.toString(), dir.resolve("gen/hello/Hello.java").toString()),
                     Files.readString(java));
    }

    @Test
    void aBranchWithoutALinkFailsThePlanAndALinkToNoNodeIsReported() {
        ow0lImPs.omrrMvRu();
        BAPI_PlanGraph g = graph("body");
        ommCzRuo decide = add(g, ow0lImPs.oOdcwwDW, "true");
        ommCzRuo end = add(g, ow0lImPs.ocSoSuxM);
        link(g, decide, end);
        Errors ui = new Errors();
        Out out = new Out();
        assertTrue(oiMDrdIP.oidIPvRs(g, out, ui));
        assertTrue(out.text().replaceAll("\\s+", " ").contains("} else { return false; }"), out.text());
        decide.oOlSNmbo(g, new Hashtable(), DecisionNode.YES, DecisionNode.NO, new Out(), ui);
        assertEquals(List.of("Link leads to no node"), ui.errors);
    }
}
