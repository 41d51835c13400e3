/*
 * Generates Jack code for a "maintain" plan-graph node. writeCase expects exactly two arguments
 * and writes an if/else that sets __nodeSucceeded from an @maintain test on them. It then writes
 * the trace output, the pass/fail links and a closing break. newNode creates and prepares a fresh
 * instance.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class MaintainNodeType extends PassFailNode
{ public MaintainNodeType()
  { super("aos/ext/icons/PlanMaintain.gif", "maintain", "aos.jack.ed.plan.MaintainNode");
  }

  public PlanGraphNode newNode()
  { PlanGraphNode nt = new MaintainNodeType();
    nt.prepareNewNode();
    return nt;
  }


  /** Generate code in Jack file for MaintainNode. */
  public boolean writeCase(BAPI_PlanGraph graph,Hashtable ids,int id,JALFile out,UserDialogs user)
  { switch(arguments.getSize())
    { case 2:
      { writeTraceEnter(out);
        String maintainee = argumentText(0);
        String goal = argumentText(1);
        out.println("boolean __nodeSucceeded;");
        out.println("if(@maintain(" + maintainee + ", " + goal + "))");
        out.indent();
        out.println("__nodeSucceeded = true;");
        out.unindent();
        out.println("else");
        out.indent();
        out.println("__nodeSucceeded = false;");
        out.unindent();

        break;
      }
      // With any other argument count the user gets an error, yet code is still emitted.
      // __nodeSucceeded is declared as true so that writeTraceLeave below can refer to it.
      default:
      { user.error
        ( "Wrong number of arguments for node", new String[]
          { "'" + getTypeName() + " node" + " '" + id + "'" + " in graph '" + graph.name + "' has the wrong number of arguments."
          , "It should have 2."
          }
        );
        out.println("boolean __nodeSucceeded = true;");      // Node default is true
        break;
      }
    }
    writeTraceVariables(out);
    writeTraceLeave(out,"__nodeSucceeded");
    writeLinks(graph, ids, "pass", "fail", out, user);
    out.println("break;");
    return true;
  }
}
