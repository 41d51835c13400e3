package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

/**
* An End node represents the end of a JAL plan or subplan.
*
**/

public class EndNode extends PlanGraphNode {

	public EndNode() {
		super("aos/ext/icons/PlanEnd.gif", "end", "aos.jack.ed.plan.EndNode");
	}

	/**
	 * Builds a fresh initialized node rather than copying this node's state.
	 */
	public PlanGraphNode newNode() {
		PlanGraphNode template = new EndNode();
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
		// Same as FailNode except the returned value is "true".
		writeTraceLeave(dst, "true");
		dst.println("return true;");
		return true;
	}

	// Does this template object allow a single instance to be deleted?
	public boolean canDelete() {
		return false;
	}

}
