package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

/**
* A Failure node represents an exit from the end of a JAL plan or subplan.
*
**/

public class FailNode extends PlanGraphNode {

	public FailNode() {
		super("aos/ext/icons/PlanFail.gif", "fail", "aos.jack.ed.plan.FailNode");
	}

	/**
	 * Builds a fresh initialized node rather than copying this node's state.
	 */
	public PlanGraphNode newNode() {
		PlanGraphNode template = new FailNode();
		template.prepareNewNode();
		return template;
	}

	/**
	 * No sources and no links in or out; with isFixed and canDelete this node stays fixed and
	 * undeletable.
	 */
	public boolean acceptsLinkTo(PlanGraphNode template) { return false; }

	public boolean allowsOutgoing() {
		return false;
	}

	public boolean allowsIncoming() {
		return false;
	}

	protected boolean isFixed() {
		return true;
	}

	public boolean writeCase(BAPI_PlanGraph graph, Hashtable table, int start, JALFile dst, UserDialogs diags) {
		writeTraceEnter(dst);
		// Passes "false" to writeReturn, then emits a literal "return false;" line.
		writeTraceLeave(dst, "false");
		dst.println("return false;");
		return true;
	}

	// Does this template object allow a single instance to be deleted?
	public boolean canDelete() {
		return false;
	}

}
