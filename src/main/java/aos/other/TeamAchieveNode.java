/*
 * Plan graph node that emits JAL code for a team achieve step. newNode makes fresh prepared
 * copies. writeCase writes the node's case body, which calls @team_achieve with the node's two
 * arguments and records the outcome in __nodeSucceeded. It then emits trace code and the pass and
 * fail links.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class TeamAchieveNode extends PassFailNode
{
    //*************************************************************
    // Constructors
    //*************************************************************
    public TeamAchieveNode()
    {
        super("aos/ext/icons/PlanTeamAchieve.gif","team_achieve",
                "aos.jack.ed.plan.TeamAchieveNode");
    }

    //*************************************************************
    // PlanNode methods
    //*************************************************************
    public PlanGraphNode newNode()
    {
        PlanGraphNode newNode = new TeamAchieveNode();
        newNode.prepareNewNode();
        return newNode;
    }

    public boolean isVisible()
    {
        return true;
    }

    /* @override */
    public boolean writeCase(BAPI_PlanGraph graph,
            Hashtable edgeMap,
            int nodeNumber,
            JALFile jalFile,
            UserDialogs ui)
    {
        // Exactly two arguments are expected, agent then spec; with arguments a and s the emitted
        // test reads if(@team_achieve(a, s)).
        int numArgs = arguments.getSize();
        switch (numArgs) {
        case 2:
            writeTraceEnter(jalFile);
            String agent = argumentText(0);
            String spec = argumentText(1);

            // Generate the code for this node.
            jalFile.println(
                    "boolean __nodeSucceeded;");
            jalFile.println(
                    "if(@team_achieve(" + agent + ", " + spec+"))");
            jalFile.indent();
            jalFile.println("__nodeSucceeded = true;");
            jalFile.unindent();
            jalFile.println("else");
            jalFile.indent();
            jalFile.println("__nodeSucceeded = false;");
            jalFile.unindent();
            break;

        default:
            // A wrong argument count is reported to the user, and success is hard-wired to true,
            // so the trace and link code that follows still finds __nodeSucceeded declared.
            ui.error("Wrong number of arguments for node",
                    new String[] {"'" + getTypeName() + "' node " +
                    " in graph '" + graph.name + "' has the wrong " +
                    "number of arguments.",
                    "It should have 2."});
            jalFile.println(
                    "boolean __nodeSucceeded = true;");
            break;
        }

        // Close the activities
        writeTraceVariables(jalFile);

        // Generate code that sets the status variables.
        writeTraceLeave(jalFile, "__nodeSucceeded");

        // Generate code that follows edges and breaks
        writeLinks(graph, edgeMap, "pass", "fail", jalFile, ui);
        // Each node body ends its case with break, and true is returned even after a reported
        // argument error.
        jalFile.println("break;");

        return true;
    }
}
