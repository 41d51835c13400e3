/*
 * Plan-graph node that closes an @parallel construct: it takes links from any node, is team-only,
 * and passes control on through its pass and fail links. findConstructEnd ties each node id to one
 * parallel name in a shared name table, and writeCase writes the node's case body into the
 * generated file.
 */
package aos.other;

import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.ed.JALFile;
import aos.jack.ed.UserDialogs;

import java.util.Hashtable;

public class EndParallelNode
    extends PassFailNode {
  public EndParallelNode() {
    // Passes an icon resource, the type name end_parallel and a class name to PassFailNode.
    super("aos/ext/icons/PlanEndParallel.gif",
          "end_parallel",
          "aos.jack.ed.plan.EndParallelNode");
  }

  public PlanGraphNode newNode() {
    PlanGraphNode np = new EndParallelNode();
    // The copy is a fresh node prepared by prepareNewNode, not a clone of this one.
    np.prepareNewNode();
    return np;
  }

  public boolean acceptsLinkFrom(PlanGraphNode pred) {
    return true;
  }

  public boolean isTeamOnly() {
    return true;
  }

  protected PlanGraphNode findConstructEnd(String nameAndArgs, Hashtable nameTable,
                              Hashtable nodes, UserDialogs dialogs) {
    // The text before the first colon is the parallel name, so "p1:x" gives "p1"; with no colon
    // the node is reported as unmatched and null is returned.
    int parallelIdx = nameAndArgs.indexOf(':');
    if (parallelIdx == -1) {
      dialogs.error("@parallel end node does not match an @parallel begin node",
                    new String[] {
                    "'" + getTypeName() + "' node should have " +
                    "incoming links from an @parallel begin node."});
      return null;
    }
    String parallelName = nameAndArgs.substring(0, parallelIdx);
    Object parallelEntry = nameTable.get(id);
    // A node id already mapped to another name, say p2 when p1 is given, means two constructs
    // reach this node; the same name given again is accepted.
    if (parallelEntry != null && !parallelEntry.equals(parallelName)) {
      dialogs.error("Node participates in more than one @parallel construct",
                    new String[] {
                    "'" + getTypeName() + "' node should not have " +
                    "incoming links from multiple @parallel begin nodes."});
      return null;
    }
    else {
      nameTable.put(id, parallelName);
      return this;
    }
  }

  public boolean writeCase(BAPI_PlanGraph context,
                             Hashtable nodeTable, int options,
                             JALFile file, UserDialogs dialogs) {
    // Any count other than zero is reported, but the trace leave, the links and the break are
    // still written and true is returned.
    switch (arguments.getSize()) {
      case 0:
        writeTraceEnter(file);
        break;
      default:
        dialogs.error("Wrong number of arguments for node",
                      new String[] {"'" + getTypeName() + "' node" + " '" + id + "'" +
                      " in graph '" + context.name + "' has the wrong number of arguments.",
                      "It should have 0."});
        break;
    }
    writeTraceLeave(file, "__nodeSucceeded");
    writeLinks(context, nodeTable, "pass", "fail", file, dialogs);
    file.println("break;");
    return true;
  }

  public boolean collectParallel(BAPI_PlanGraph context,
                             Hashtable nameTable, Hashtable nodeTable,
                             Hashtable parallelMap, JALFile file,
                             UserDialogs dialogs) {
    return true;
  }

}
