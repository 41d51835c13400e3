/*
 * Plan-graph node that generates a boolean test: its single argument becomes an if condition
 * setting __nodeSucceeded, and its outgoing links are labelled yes or no. nextLinkLabel suggests
 * the label for the next outgoing link from the labels already used. writeCase writes the test,
 * then the trace calls that read __nodeSucceeded, then the link dispatch, and ends the case with
 * break.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphLink;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class DecisionNode extends PassFailNode {

    static final String YES = "yes";
    static final String NO = "no";

    public DecisionNode() {
        super("aos/ext/icons/PlanDecision.gif", "decision", "aos.jack.ed.plan.DecisionNode");
        // The two allowed link labels, with oPs0zMDr holding the one nextLinkLabel offers when no
        // link exists yet.
        omPvOzMv = new String[] { YES, NO };
        oPs0zMDr = YES;
    }

    public PlanGraphNode newNode() {
        PlanGraphNode n = new DecisionNode();
        n.prepareNewNode();
        return n;
    }

    /**
     * No links gives oPs0zMDr (yes by default); one link labelled yes gives no; one link with any
     * other label, null included, gives yes; two or more links give null.
     */
    public String nextLinkLabel() {
        if ((outLinks == null) || (outLinks.getSize() == 0))
          return oPs0zMDr;
        else if (outLinks.getSize() == 1) {
            String s = ((BAPI_PlanGraphLink)outLinks.elements().nextElement()).label;
            if (YES.equals(s))
              return NO;
            else
              return YES;
        }
        else
          return null;
    }

    public boolean writeCase(BAPI_PlanGraph pg, Hashtable ht, int depth, JALFile f, UserDialogs dialogs) {

        //
        // Build the code
        //
        switch (arguments.getSize())
          {
          case 1: {
              writeTraceEnter(f);

              //
              // Evaluate arguments.
              //
              String boolCond = argumentText(0);          // Boolean Condition

              //
              // Code up statement
              //
              f.println( "boolean __nodeSucceeded;");
              f.println( "if(" + boolCond);
              f.println( ")");
              f.indent();
              f.println( "__nodeSucceeded = true;");
              f.unindent();
              f.println( "else");
              f.indent();
              f.println( "__nodeSucceeded = false;");
              f.unindent();
              break; }
          default:
            // Any count other than one is reported, but __nodeSucceeded is still declared as true
            // so the trace and link code written next still has its variable.
            dialogs.error("Wrong number of arguments for node", new String[]{"'" + getTypeName() + "' node" + " " + "in graph '"+pg.name+"' has the wrong number of arguments.", "It should have 1."});
            f.println( "boolean __nodeSucceeded = true;");
        }

        writeTraceVariables(f);

        writeTraceLeave(f, "__nodeSucceeded");

        // Passes the same yes and no labels that nextLinkLabel hands out.
        writeLinks(pg, ht, YES, NO, f, dialogs);

        f.println( "break;");

        return true;
    }
}
