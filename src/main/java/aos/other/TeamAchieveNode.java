package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class TeamAchieveNode extends ActionNode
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
    public PlanNode newInstance()
    {
        PlanNode newNode = new TeamAchieveNode();
        newNode.init();
        return newNode;
    }

    public boolean isVisible()
    {
        return true;
    }

    /* @override */
    public boolean generate(BAPI_PlanGraph graph,
            Hashtable edgeMap,
            int nodeNumber,
            JALFile jalFile,
            UserDialogs ui)
    {
        // A team achieve node takes exactly two arguments: the agent and the spec, in that order.
        int numArgs = arguments.getSize();
        switch (numArgs) {
        case 2:
            // beginNode is only called on the two-argument path, but endNode below runs on both
            // paths.
            beginNode(jalFile);
            String agent = getArgument(0);
            String spec = getArgument(1);

            // Generate the code for this node.
            jalFile.writeLine(
                    "boolean __nodeSucceeded;");
            // The arguments are pasted into the generated code as written, so they must already be
            // valid expressions.
            jalFile.writeLine(
                    "if(@team_achieve(" + agent + ", " + spec+"))");
            jalFile.openBlock();
            jalFile.writeLine("__nodeSucceeded = true;");
            jalFile.closeBlock();
            jalFile.writeLine("else");
            jalFile.openBlock();
            jalFile.writeLine("__nodeSucceeded = false;");
            jalFile.closeBlock();
            break;

        default:
            ui.error("Wrong number of arguments for node",
                    new String[] {"'" + getNodeName() + "' node " +
                    " in graph '" + graph.name + "' has the wrong " +
                    "number of arguments.",
                    "It should have 2."});
            // After an argument error the node is still generated as succeeding, so the output
            // stays structurally complete.
            jalFile.writeLine(
                    "boolean __nodeSucceeded = true;");
            break;
        }

        // Close the activities
        endNode(jalFile);

        // Generate code that sets the status variables.
        writeResult(jalFile, "__nodeSucceeded");

        // Generate code that follows edges and breaks
        linkBranches(graph, edgeMap, "pass", "fail", jalFile, ui);
        // The generated code for each node ends with a break.
        jalFile.writeLine("break;");

        return true;
    }
}
