/*
 * Defines the wait node for plan graphs, giving its icon and editor class to the parent and naming
 * three subtypes. writeCase emits one node's code in a fixed order. It checks that the subtype
 * fits the argument count and writes a trace entry. It sets a __nodeSucceeded flag from an
 * @wait_for test over one or two arguments. Then come trace variables, trace leave, the pass and
 * fail links and a closing break. Mismatches are reported through dialogs, but code is written
 * anyway.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class WaitNodeType
extends
  PassFailNode
{
  public final static String WAIT1   = "wait1";
  public final static String WAIT2A  = "wait2a";
  public final static String WAIT2B  = "wait2b";

  public WaitNodeType () {
    super("aos/ext/icons/PlanWait.gif",
      "wait",
      "aos.jack.ed.plan.WaitNode");
    // Stores the three accepted subtype names in the ovWOzOlI field inherited from the parent.
    ovWOzOlI = new String[] {WAIT1,WAIT2A,WAIT2B};
  }

  /**
   * Returns a fresh node of this type after running prepareNewNode on it.
   */
  public PlanGraphNode newNode ()
  {
    WaitNodeType ns = new WaitNodeType();
    ns.prepareNewNode();
    return ns;
  }

  public boolean writeCase (BAPI_PlanGraph planGraph,
			   Hashtable nodeHash,
			   int offset,
			   JALFile file,
			   UserDialogs dialogs)
  {
    // The argument count picks the form: one argument expects wait1 and two expect wait2a or
    // wait2b, which emit identical code.
    switch (arguments.getSize())
      {
      case 1:
	// A wrong subtype is reported, but code for the node is still written.
	if (!subtype.equals(WAIT1))
	  {
	    dialogs.error("Unrecognized subtype for node",
	      new String[] {
	      "The node subtype '" + subtype +
                 "' in graph '" + planGraph.name + "'",
	      "is not appropriate for a '" + getTypeName() + "' node."});
	  }
	writeTraceEnter(file);
	String firstArg = argumentText(0);

	// Declared unassigned but set on both branches, so it always has a value when writeTraceLeave reads
	// it.
	file.println("boolean __nodeSucceeded;");
	file.println("if(@wait_for(" + firstArg + "))");
        file.indent();
        file.println("__nodeSucceeded = true;");
	file.unindent();
	file.println("else");
        file.indent();
        file.println("__nodeSucceeded = false;");
	file.unindent();
	break;

      case 2:
	if (!subtype.equals(WAIT2A) &&
	    !subtype.equals(WAIT2B))
	  {
	    dialogs.error("Unrecognized subtype for node",
	      new String[] {
	      "The node subtype '" + subtype +
                 "' in graph '" + planGraph.name + "'",
	      "is not appropriate for a '" + getTypeName() + "' node."});
	  }
	writeTraceEnter(file);
	firstArg = argumentText(0);
	String secondArg = argumentText(1);
	final String declaration = "boolean __nodeSucceeded;";
	final String waitPrefix = "if(@wait_for(";
	final String waitSuffix = "))";
	file.println(declaration);
	// Both arguments go into a single @wait_for call, separated by a comma.
	file.println(waitPrefix + firstArg + ", " + secondArg + waitSuffix);
        file.indent();
        file.println("__nodeSucceeded = true;");
	file.unindent();
	file.println("else");
        file.indent();
        file.println("__nodeSucceeded = false;");
	file.unindent();
	break;

      // Any other count only reports errors matched to the subtype, then declares __nodeSucceeded
      // as true so the later writeTraceLeave has a value to read.
      default:
	if (subtype.equals(WAIT1))
	  {
	    if (arguments.getSize() != 1)
	      {
		dialogs.error("Wrong number of arguments for node",
		  new String[] {
		  "'" + getTypeName() + "'" +
		  " node '" + id + "'" +
		  " in graph '" + planGraph.name + "'" +
		  " has the wrong number of arguments.",
		  "It should have 1."});
	      }
	  }
	else if (subtype.equals(WAIT2A))
	  {
	    if (arguments.getSize() != 2)
	      {
		dialogs.error("Wrong number of arguments for node",
		  new String[] {
		  "'" + getTypeName() + "'" +
		  " node '" + id + "'" +
		  " in graph '" + planGraph.name + "'" +
		  " has the wrong number of arguments.",
		  "It should have 2."});
	      }
	  }
	else if (subtype.equals(WAIT2B))
	  {
	    if (arguments.getSize() != 2)
	      {
		dialogs.error("Wrong number of arguments for node",
		  new String[] {
		  "'" + getTypeName() + "'" +
		  " node '" + id + "'" +
		  " in graph '" + planGraph.name + "'" +
		  " has the wrong number of arguments.",
		  "It should have 2."});
	      }
	  }
	else
	  {
	    dialogs.error("Unrecognized subtype for node",
	      new String[] {
	      "The node subtype '" + subtype +
                 "' in graph '" + planGraph.name + "'",
	      "is not appropriate for a '" + getTypeName() + "' node."});
	  }
	final String defaultDeclaration = "boolean __nodeSucceeded = true;";
	file.println(defaultDeclaration);
      }

    // These steps run after every case, so each branch must declare __nodeSucceeded first.
    writeTraceVariables(file);
    writeTraceLeave(file,"__nodeSucceeded");
    writeLinks(planGraph, nodeHash, "pass", "fail", file, dialogs);

    file.println("break;");

    // Returns true even when errors were reported.
    return true;
  }

}
