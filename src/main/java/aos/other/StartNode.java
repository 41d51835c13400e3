package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class StartNode extends PlanNode
{
    //*************************************************************
    // Constructors
    //*************************************************************
    public StartNode()
    {
        super("aos/ext/icons/PlanStart.gif","start",
                "aos.jack.ed.plan.StartNode");
    }

    //*************************************************************
    // PlanNode methods
    //*************************************************************
    public PlanNode newInstance()
    {
        PlanNode newNode = new StartNode();
        newNode.init();
        return newNode;
    }

    public boolean isEnd()
    {
        return false;
    }

    public boolean canFollow(PlanNode node)
    {
        // Nothing can come before the start node, and it has no input.
        return false;
    }

    public boolean hasInput()
    {
        return false;
    }

    public boolean isConditional()
    {
        return false;
    }

    /* @override */
    public boolean generate(BAPI_PlanGraph graph,
            Hashtable edgeMap,
            int nodeNumber,
            JALFile jalFile,
            UserDialogs ui)

    {
        // The start node is always generated as succeeding, so only its pass link is followed.
        beginNode(jalFile);

        // Generate the code for this node (the start node is a pseudo node)
        jalFile.writeLine("boolean __nodeSucceeded = true;");

        // Close the activities
        endNode(jalFile);

        // Generate code that sets the status variables.
        writeResult(jalFile, "__nodeSucceeded");

        // Generate code that follows edges and breaks
        // Branch labels are null as the start node cannot fail
        linkBranches(graph, edgeMap, null, null, jalFile, ui);
        jalFile.writeLine("break;");

        return true;
    }

}
