/*
 * Generates JAL code for a plan graph node that either posts an event or sends one to a target.
 * The argument count picks the form: one argument emits a post statement and two emit a send. The
 * node subtype is only checked against that choice. Each emitted form traces entry, marks the node
 * as succeeded, traces leave and writes the outgoing links before the closing break.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class PlanPostNode extends PlanGraphNode
{
	public static final String SUBTYPE_POST = "post";
	public static final String SUBTYPE_SEND = "send";

	public PlanPostNode()
	{
		super("aos/ext/icons/PlanPost.gif", SUBTYPE_POST, "aos.jack.ed.plan.PostNode");
		ovWOzOlI = new String[] {SUBTYPE_POST, SUBTYPE_SEND};
	}

	public PlanGraphNode newNode()
	{
		PlanGraphNode newNode = new PlanPostNode();
		newNode.prepareNewNode();
		return newNode;
	}

	/**
		Produces the JAL code for this node.
	*/
	public boolean writeCase( BAPI_PlanGraph graph, Hashtable table, int graphLabel,
						 JALFile out, UserDialogs dialogs )
	{
		// Dispatches on argument count, not on subtype; a mismatched subtype is reported, but the
		// code for the count's form is still written.
		switch(arguments.getSize())
		{
		case 1:
			if (!subtype.equals(SUBTYPE_POST))
			{
				dialogs.error("Unrecognized subtype for node",
						new String[] { "The node subtype '"+subtype+
										"' in graph '"+graph.name+"'",
										"is not appropriate for a '"+getTypeName()+"'"+" node."
									 });
			}
			writeTraceEnter( out );
			String type = argumentText( 0 );
			out.println( "@post(" + type + ");" );
			out.println( "boolean __nodeSucceeded = true;");
			writeTraceVariables( out );
			writeTraceLeave( out, "__nodeSucceeded" );
			writeLinks(graph, table, null, null, out, dialogs);
			break;
		case 2:
			if (!subtype.equals(SUBTYPE_SEND))
			{
				dialogs.error("Unrecognized subtype for node",
							  new String[] { "The node subtype '"+subtype+
											 "' in Graph '"+graph.name+"'",
									  		 "is not appropriate for a '"+getTypeName()+"'"+" node."
											});
			}
			writeTraceEnter( out );
			String target = argumentText( 0 );
			String event = argumentText( 1 );
			out.println( "@send(" + target + ", " + event + ");" );
			out.println( "boolean __nodeSucceeded = true;");
			writeTraceVariables( out );
			writeTraceLeave( out, "__nodeSucceeded" );
			writeLinks(graph, table, null, null, out, dialogs);
			break;
		// Other counts emit nothing but the closing break. The expected count comes from the
		// subtype, and an unknown subtype leaves it at 0, so only the subtype error is shown.
		default:
			int expected = 0;
			if (subtype.equals(SUBTYPE_POST))
			{
				expected = 1;
			}
			else
			if (subtype.equals(SUBTYPE_SEND))
			{
				expected = 2;
			}
			else
			{
				dialogs.error("Unrecognized subtype for node",
							  new String[] { "The node subtype '"+subtype+
											 "' in graph '"+graph.name+"'",
									  		 "is not appropriate for a '"+getTypeName()+"'"+" Node."
											});
			}
			if (expected > 0)
			{
				dialogs.error("Wrong number of arguments for node",
							  new String[] { "'"+getTypeName()+"'"+" node "+"'"+id+"'"+
							  				 " in graph '"+graph.name+"'"+" has the wrong number of arguments.",
									  		 "It should have "+expected+"."
									  	   });
			}
			break;
		}
		// Ends the generated case on every path, including the ones that reported errors.
		out.println("break;");
		return true;
	}

}
