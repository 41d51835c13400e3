package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class StartNode extends PlanGraphNode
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
    public PlanGraphNode newNode()
    {
        PlanGraphNode newNode = new StartNode();
        newNode.prepareNewNode();
        return newNode;
    }

    public boolean isEnd()
    {
        return false;
    }

    public boolean acceptsLinkFrom(PlanGraphNode node)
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
    public boolean writeCase(BAPI_PlanGraph graph,
            Hashtable edgeMap,
            int nodeNumber,
            JALFile jalFile,
            UserDialogs ui)

    {
        // The start node is always generated as succeeding, so only its pass link is followed.
        writeTraceEnter(jalFile);

        // Generate the code for this node (the start node is a pseudo node)
        jalFile.println("boolean __nodeSucceeded = true;");

        // Close the activities
        writeTraceVariables(jalFile);

        // Generate code that sets the status variables.
        writeTraceLeave(jalFile, "__nodeSucceeded");

        // Generate code that follows edges and breaks
        // Branch labels are null as the start node cannot fail
        writeLinks(graph, edgeMap, null, null, jalFile, ui);
        jalFile.println("break;");

        return true;
    }

}
