/*
 * Defines a pass/fail plan graph node whose generated case code tests its one argument as a
 * boolean and follows the pass or fail link depending on the result.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class SubgraphPlugin extends PassFailNode {

    public SubgraphPlugin () {
	super("aos/ext/icons/PlanSubgraph.gif",
	      "subgraph",
	      "aos.jack.ed.plan.SubgraphNode");
    }

    /**
     * Returns a fresh instance set up by prepareNewNode, not this one.
     */
    public PlanGraphNode newNode() {
	SubgraphPlugin inst = new SubgraphPlugin();
	inst.prepareNewNode();
	return inst;
    }

    public boolean writeCase (BAPI_PlanGraph graph, Hashtable graphTable, int rule,
			     JALFile output, UserDialogs dlogs) {
	switch (arguments.getSize()) {
	  case 1:
	    writeTraceEnter(output);
	    String test = argumentText(0);
	    output.println("boolean __nodeSucceeded;");
	    output.println("if(" + test + ")");
	    output.indent();
	    output.println("__nodeSucceeded = true;");
	    output.unindent();
	    output.println("else");
	    output.indent();
	    output.println("__nodeSucceeded = false;");
	    output.unindent();
	    break;

	  default:
	    dlogs.error("Wrong number of arguments for node",
			new String[] {
			    "'" + getTypeName() + "' node" +
			    " in graph '" + graph.name +
			    "' has the wrong number of arguments.",
			    "It should have 1."
			});
	    // The variable is still declared, set to true, so the later writeTraceLeave and link code
	    // can refer to __nodeSucceeded.
	    output.println("boolean __nodeSucceeded = true;");
	}

	writeTraceVariables(output);
	writeTraceLeave(output, "__nodeSucceeded");
	writeLinks(graph, graphTable, "pass", "fail", output, dlogs);
	output.println("break;");
	return true;
    }
}
