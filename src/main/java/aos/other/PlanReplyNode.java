/*
 * Plan graph node that generates a reply statement: newNode builds and prepares a fresh instance,
 * and writeCase writes its two arguments as an @reply call, followed by trace code marking
 * success, the outgoing links and a closing break, into the generated case.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class PlanReplyNode extends PlanGraphNode {

	public PlanReplyNode() {
		super(
			"aos/ext/icons/PlanReply.gif",
			"reply",
			"aos.jack.ed.plan.ReplyNode");
	}

	public PlanGraphNode newNode() {
		PlanGraphNode n = new PlanReplyNode();
		n.prepareNewNode();
		return n;
	}

	public boolean writeCase(BAPI_PlanGraph graph, Hashtable rw, int indent, JALFile file, UserDialogs dialogs) {

		// Only exactly two arguments produce the @reply line; any other count reports an error,
		// yet the rest of the case is still written and true returned.
		switch (this.arguments.getSize()) {
			case 2 :
				writeTraceEnter(file);

				String arg0 = this.argumentText(0);
				String arg1 = this.argumentText(1);

				file.println("@reply(" + arg0 + ", " + arg1 + ");");

				break;

			default :
				dialogs.error(
					"Wrong number of arguments for node",
					new String[] { "'" + getTypeName() + "' node" + " '" + this.id + "'" + " in graph '" + graph.name + "' has the wrong number of arguments.", "It should have 2."});

				break;
		}

		// Generate success handling for the reply:

		file.println("boolean __nodeSucceeded = true;");	// Always succeeds
		this.writeTraceVariables(file);

		this.writeTraceLeave(file, "__nodeSucceeded");

		this.writeLinks(graph, rw, null, null, file, dialogs);

		file.println("break;");

		return true;
	}
}
