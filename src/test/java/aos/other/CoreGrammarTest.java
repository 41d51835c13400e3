package aos.other;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jac.compile.AssignOpNode;
import aos.jack.jac.compile.BlockNode;
import aos.jack.jac.compile.ClassNode;
import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.ForNode;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.IfNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.NameNode;
import aos.jack.jac.compile.OpNode;
import aos.jack.jac.compile.TryNode;
import aos.jack.jac.compile.TypePluginNode;
import aos.jack.jac.compile.VariableDeclNode;
import aos.jsdparse.Context;
import aos.jsdparse.Grammar;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The agent language grammar's rule sets, installed as the licence check's success callback installs them. */
class CoreGrammarTest {

    /** Core without the check: the rule sets get their data as the callback gives it with ok=true. */
    static class Licensed extends Core {
        protected void language() {
            languageRules();
            List<LanguageSyntax> sets = new ArrayList<>();
            // The rule sets are picked out of the grammar's words. The count of 16 must change
            // whenever a set is added or removed.
            for (Object w : words.values())
                if (w instanceof LanguageSyntax)
                    sets.add((LanguageSyntax) w);
            assertEquals(16, sets.size());
            for (LanguageSyntax s : sets)
                assertTrue(s.orOlLSux(LicensedItem.deserialize("aos/jack/jac/lang/" + s.getName() + ".data"), true));
        }
    }

    /**
     * Every rule set registers with the licence machinery; its first registration starts the check,
     * which ends the program without a licence. The tests run behind the check, with the machinery
     * not started, and nothing is ever released by it.
     */
    @BeforeAll
    static void machineryNotStarted() throws Exception {
        Field callbacks = LicenceChecker.class.getDeclaredField("callbacks");
        callbacks.setAccessible(true);
        // Set only while still null, so a value that an earlier test class put there stays.
        if (callbacks.get(null) == null)
            callbacks.set(null, new oOWOzMDr[0]);
    }

    /**
     * Child JVM: parses the agent-language resource args[0] with the plug-in rules of the map that
     * jack.compiler.plugin.map names, and prints the type it declares.
     */
    public static void main(String[] args) throws Exception {
        // The child is a new JVM with fresh statics, so it repeats the setup before any rule set
        // is made.
        machineryNotStarted();
        Grammar g = new Licensed() {
            protected void language() {
                // The plug-in rules go in after the core language's rules.
                super.language();
                pluginRules(PluginMapGrammar.getInstance());
            }
        };
        Context c = new Context(g);
        c.fileName = args[0];
        g.translate(new BufferedReader(new InputStreamReader(
            ClassLoader.getSystemResourceAsStream(args[0]), StandardCharsets.ISO_8859_1)), "CompilationUnit", c);
        Object[] unit = (Object[]) c.value;
        // The unit's first element is a NameNode. Its third is an array whose first entry is taken
        // as the declared type. For BankAgent the NameNode's name is "agents".
        TypePluginNode t = (TypePluginNode) ((Object[]) unit[2])[0];
        System.out.println(((NameNode) unit[0]).name + " " + t.getClass().getName() + " " + t.name
                           + " extends " + t.superClass);
        for (HashPluginNode h : t.hashPlugin)
            System.out.println("#" + h.verb + " " + h.name + " " + String.join(" ", h.qualifier)
                               + (h.argument == null ? "" : " (" + h.argument.length + ")"));
        for (MethodNode m : t.methods)
            System.out.println(m.name + (m.returnType == null ? "()" : " " + m.returnType));
    }

    /** Runs main on the resource in a child JVM with the given plug-in map; returns its output. */
    static String child(String map, String source) throws Exception {
        // The child's class path is this JVM's class path, plus the URLs of a URLClassLoader if
        // one loaded the tests, plus the code sources of this test and of Core. Repeated entries
        // do no harm.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        ClassLoader l = CoreGrammarTest.class.getClassLoader();
        if (l instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) l).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        for (Class<?> k : new Class<?>[] {CoreGrammarTest.class, Core.class})
            cp.append(File.pathSeparator).append(new File(k.getProtectionDomain().getCodeSource().getLocation().toURI()));
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djack.compiler.plugin.map=" + map, "-cp", cp.toString(), CoreGrammarTest.class.getName(), source)
            .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // On a nonzero exit, the child's output is the failure message.
        assertEquals(0, p.waitFor(), out);
        return out;
    }

    static Object parse(Grammar g, String goal, String text) {
        Context c = g.translate(text, goal);
        // The rejected text is the failure message.
        assertTrue(c.accepted, text);
        return c.value;
    }

    @Test
    void parsesJavaThroughTheRuleSets() {
        Grammar g = new Licensed();
        assertTrue(parse(g, "Expression", "a.b(c, 1) + x[2] * -y.z++ - (q ? r : s)") instanceof OpNode);
        assertTrue(parse(g, "Expression", "n = (long) (1000 * (t)) >> 2") instanceof AssignOpNode);
        assertTrue(parse(g, "Statement", "for (int i = 0; i < n; i++) { s += i; }") instanceof ForNode);
        assertTrue(parse(g, "Statement",
                         "if (x instanceof Foo) return (Foo) x; else throw new Error(\"no\");") instanceof IfNode);
        assertTrue(parse(g, "Statement", "try { f(); } catch (Exception e) { } finally { g(); }") instanceof TryNode);
        assertTrue(parse(g, "Statement", "final int[] v = {1, 2}, w[] = new int[3][];") instanceof VariableDeclNode);
        MethodNode m = (MethodNode) parse(g, "MethodDeclaration",
                                          "public static int f(int a, String[] b) throws E { return a; }");
        assertEquals("f", m.name);
        assertEquals(2, m.parameters.length);
        assertEquals(1, m.exceptions.length);

        ClassNode c = (ClassNode) parse(g, "TypeDeclarator",
            "public class A extends B implements C, D {\n"
            + "  int x = 1, y[];\n  static { x = 2; }\n"
            + "  A(int a) { super(a); }\n  void m() { this.x = a.b().c; }\n}");
        assertEquals("A", c.name);
        assertEquals(2, c.interfaces.length);

    }

    @Test
    void parsesTheBankAgentWithThePluginRules() throws Exception {
        String out = child("aos/other/agent.map", "agents/BankAgent.agent");
        // Expected output: the name-and-type line, then one line per plug-in with its argument
        // count, then the constructor. The constructor has no return type, so it prints "()".
        assertTrue(out.contains("agents aos.jack.base.plugin.agent.ct.Agent BankAgent extends Agent\n"
                                + "#private data Accounts accounts (1)\n"
                                + "#private data Balances balances (1)\n"
                                + "#sends event WithdrawResponse response\n"
                                + "#handles event WithdrawRequest\n"
                                + "#uses plan ProcessWithdraw\n"
                                + "BankAgent()\n"), out);
    }

    @Test
    void mergesReadyTreesAndRejectsBadText() {
        Grammar g = new Licensed();
        ExpressionNode target = (ExpressionNode) parse(g, "Expression", "a.b");
        // #0# refers to index 0 of both arrays. assertSame below shows the ready tree goes into
        // the result as the same object, not parsed again.
        Context c = g.mergeTranslate(" #0# += 1", "Expression", new Object[] {target}, new String[] {"Expr12"});
        assertTrue(c.accepted);
        assertSame(target, ((AssignOpNode) c.value).target);
        Object body = g.mergeTranslate("{ #0# }", "MethodBody",
                                       new Object[] {parse(g, "Statement", "f();")}, new String[] {"Statement"}).value;
        assertEquals(1, ((BlockNode) body).statementCount());

        // Bad text gives accepted == false instead of throwing.
        assertFalse(g.translate("int x = ;", "Statement").accepted);
        assertFalse(g.translate("a + ", "Expression").accepted);
        assertFalse(g.translate("class { }", "TypeDeclarator").accepted);
    }
}
