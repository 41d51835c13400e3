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
import aos.jack.ed.PlanSourceWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.jupiter.api.Test;

/** A plan graph's branches without a link fail the plan, and a link to no node is reported. */
class PlanGraphCodeTest {

    /** The generated text of a file. */
    static class Out extends JALFile {
        /**
         * The file is named Graph with the .plan extensions; the writer writes its text into this
         * file's buffer.
         */
        Out() { super(file(), null, ".plan", ".plan", null, null); }
        static BAPI_Filename file() {
            BAPI_Filename f = new BAPI_Filename();
            f.name = "Graph";
            f.java = new BAPI_Java();
            f.java.pkg = new TextLine();
            return f;
        }
        /**
         * The text written so far, read back by the assertions.
         */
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
        /**
         * Keyed errors record only the key, so the list holds whichever form the caller passed,
         * message or key.
         */
        public void error(String key, String vars[]) { errors.add(key); }
        public void error(String key, String msg, String vars[]) { errors.add(key); }
        public boolean recordMessages(int level) { return false; }
        public String getWhere() { return null; }
    }

    /** A node as the palette makes it: a fresh copy of the prototype. */
    static PlanGraphNode add(BAPI_PlanGraph g, PlanGraphNode prototype, String... args) {
        // Going through ItemButton gives this node its own copy, so the arguments added below go
        // to it and not to the shared prototype.
        PlanGraphNode n = new ItemButton(prototype).getRootItem();
        for (String a : args) {
            BAPI_PlanGraphObjectArgument arg = new BAPI_PlanGraphObjectArgument();
            arg.val = a;
            n.arguments.addLast(arg);
        }
        g.objects.addLast(n);
        return n;
    }

    /** A link labelled as the link tool labels it. */
    static void link(BAPI_PlanGraph g, PlanGraphNode from, PlanGraphNode to) {
        BAPI_PlanGraphLink l = new BAPI_PlanGraphLink();
        // The label comes from the source node, so each outgoing link gets the next label in its
        // turn.
        l.label = from.nextLinkLabel();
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

    @Test
    void aBranchWithoutALinkFailsThePlanAndALinkToNoNodeIsReported() {
        // Fills the prototype fields that the nodes below are copied from.
        PlanGraphEditorHost.createPrototypes();
        BAPI_PlanGraph g = graph("body");
        PlanGraphNode decide = add(g, PlanGraphEditorHost.decisionNode, "true");
        PlanGraphNode end = add(g, PlanGraphEditorHost.endNode);
        // Only one branch of the decision gets a link; the other is left without one.
        link(g, decide, end);
        Errors ui = new Errors();
        Out out = new Out();
        assertTrue(PlanSourceWriter.writeGraphMethod(g, out, ui));
        // Whitespace is collapsed so the check does not depend on the writer's line breaks or
        // indentation.
        assertTrue(out.text().replaceAll("\\s+", " ").contains("} else { return false; }"), out.text());
        // The node table is empty, so the link's target is not found; that gives the one error
        // asserted next.
        decide.writeLinks(g, new Hashtable(), DecisionNode.YES, DecisionNode.NO, new Out(), ui);
        assertEquals(List.of("Link leads to no node"), ui.errors);
    }
}
