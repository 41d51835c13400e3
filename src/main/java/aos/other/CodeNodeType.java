/*
 * Plan-graph node type for a node holding one code argument, which it writes out as Java source
 * for one case of a generated switch. writeCase wraps the argument in a try block so that a
 * PlanFailure sets __nodeSucceeded to false, then writes the trace calls and the pass and fail
 * links. The links are keyed on that flag. newNode makes new instances of this type, and showsDoc
 * decides when the node's text is drawn.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_PlanGraphObjectArgument;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class CodeNodeType extends PassFailNode {
    public CodeNodeType() {
	super("aos/ext/icons/PlanCode.gif", "code", "aos.jack.ed.plan.CodeNode");
    }

    public PlanGraphNode newNode() {
	PlanGraphNode n = new CodeNodeType();
	n.prepareNewNode();
	return n;
    }


    public boolean showsDoc(PlanGraphHost context)
    {
	// True in descriptive mode when doc is non-empty, or when the node has exactly one argument
	// and its value is the empty string.
	if((context.isDescriptive() && doc != null && !doc.equals(""))||
	   (arguments != null &&
		  arguments.getSize()==1 &&
		  ((BAPI_PlanGraphObjectArgument)arguments.elementAt(0)).val.equals("")))
	    return true;
	else
	    return false;
    }

    protected boolean oPsNrdSo()
    { return false;
    }

    public boolean writeCase(BAPI_PlanGraph g, Hashtable keyedNodes, int nextNodeId,
				JALFile source, UserDialogs UI)
    {
	// Only one argument is valid. Any other count reports an error but still declares
	// __nodeSucceeded, so the trace and link code written below refers to a declared variable.
	switch(arguments.getSize()) {
	case 1:
	    writeTraceEnter(source);
	    String act = (argumentText(0));

	    source.println("boolean __nodeSucceeded = true;");
	    source.println("try {");
	    source.indent();
	    source.println(act + ";");
	    source.unindent();
	    // Only PlanFailure is caught in the generated code, and it leads to the fail link. Other
	    // exceptions from the code leave the node.
	    source.println("} catch(PlanFailure __e) {");
	    source.indent();
	    source.println("__nodeSucceeded = false;");
	    source.unindent();
	    source.println("}");
	    break;
	default:
	    UI.error("Wrong number of arguments for node",
				new String[] { "'" + getTypeName() + "' node " +
					"' in graph " + g.name +
					"' has the wrong number of arguments.",
					"It should have 1."});
	    source.println("boolean __nodeSucceeded = true;");
	}
	writeTraceVariables(source);
	writeTraceLeave(source, "__nodeSucceeded");
	writeLinks(g, keyedNodes,
			 "pass" /*arg 1*/,
			 "fail" /*arg 2*/,
			 source, UI);

	source.println("break;");

	return true;
    }
}
