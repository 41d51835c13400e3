/*
 * Plan graph node that writes the body of a case for an @test or @determine statement. writeCase
 * expects exactly two arguments. It declares __nodeSucceeded and sets it through an if over the
 * chosen call, picked by subtype. With any other argument count it logs an error and declares the
 * variable as true. In both cases it then writes the trace code, routes to the pass and fail
 * links, and ends with break.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

/** Plan graph node that generates an @test or @determine statement */
public class PlanTestNode extends PassFailNode {
	public static final String TEST = "test";
	public static final String DETERMINE = "determine";
	
	public PlanTestNode() {
		super("aos/ext/icons/PlanTest.gif", "test",
		"aos.jack.ed.plan.TestNode");
		// ovWOzOlI receives the two subtype names that writeCase recognises.
		ovWOzOlI = new String[] {TEST, DETERMINE};
	}
	
	/**
	 * Each copy is a new instance prepared through prepareNewNode.
	 */
	public PlanGraphNode newNode() {
		PlanTestNode n = new PlanTestNode();
		n.prepareNewNode();
		return n;
	}
	
	public boolean writeCase(BAPI_PlanGraph graph, Hashtable ht, int step,
			JALFile file, UserDialogs logger) {
		switch ( arguments.getSize() ) {
		case 2:
			writeTraceEnter(file);
			String arg0 = argumentText(0);
			String arg1 = argumentText(1);
			file.println("boolean __nodeSucceeded;");
			if (subtype.equals(TEST)) {
				file.println("if(@test(" +
						arg0 + ", " + arg1 +
				"))");
			} else if (subtype.equals(DETERMINE)) {
				file.println("if(@determine(" +
						arg0 + ", " + arg1 +
				"))");
			} else {
				logger.error("Unrecognized subtype for node",
						new String[] {
					"The node subtype '" + subtype + "' in graph "
					+ graph.name,
					"is not appropriate for a '" + getTypeName()
					+ "' node."
				});
			}
			file.indent();
			file.println("__nodeSucceeded = true;");
			file.unindent();
			file.println("else");
			file.indent();
			file.println("__nodeSucceeded = false;");
			file.unindent();
			break;
		default:
			logger.error("Wrong number of arguments for node",
					new String[] {
				"'" + getTypeName() + "' node"
				+ "'" + id + "'"
				+ " in graph '" + graph.name
				+ "' has the wrong number of arguments.",
				"It should have 2."
			});
			// Declaring the variable true keeps the trace and link code below supplied with a
			// value.
			file.println("boolean __nodeSucceeded = true;");
			break;
		}
		writeTraceVariables(file);
		writeTraceLeave(file,"__nodeSucceeded");
		writeLinks(graph, ht, "pass", "fail", file, logger);
		file.println("break;");
		// Returns true in every case; problems are only reported through logger.
		return true;
	}
}
