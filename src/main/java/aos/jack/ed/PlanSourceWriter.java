package aos.jack.ed;

import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_Variable;
import aos.other.PlanGraphNode;
import aos.other.PlanGraphHost;
import aos.util.StringUtils;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes the parts of a plan's agent-language source that plans and team plans share: the
 * relevance and context methods, the plan variables and the reasoning methods drawn as graphs.
 */
public class PlanSourceWriter {

  /** Writes the relevance method, with the handled event's type for <<HandlesType>>. */
  public static void writeRelevance(JALFile jf, BAPI_FileRef event, String relevant) {
    // relevant must not be null. Empty relevance text writes nothing.
    if (relevant.length() == 0)
      return;
    // Without an event, or with an event that has no name, the placeholder becomes the generic
    // Event type.
    String type = (event == null || event.name == null) ? "Event" : jf.resolveType(event.filename);
    jf.println(StringUtils.replace("<<HandlesType>>", type, relevant));
  }

  /** Writes the context method. */
  public static void writeContext(JALFile jf, String context) {
    if (context.length() == 0)
      return;
    jf.println(context);
  }

  /** The graph of the plan that has the given name, or null. */
  public static BAPI_PlanGraph findGraph(BAPI_Plan plan, String name) {
    return PlanGraphHost.findGraph(plan, name);
  }

  /** Is the graph missing or without nodes, so that a textual method of its name counts? */
  public static boolean isEmptyGraph(BAPI_PlanGraph graph) {
    // A graph with no node list, or with an empty one, counts as empty. Its name is then free for
    // a textual method.
    return graph == null || graph.objects == null || graph.objects.getSize() == 0;
  }

  /** The plan's textual reasoning method with the given name, or null. */
  public static Text findTextMethod(BAPI_Plan plan, String name) {
    for (Enumeration e = plan.reasoning_methods.elements(); e.hasMoreElements();) {
      Object o = e.nextElement();
      // Matches on the label. Elements that are not Text are skipped.
      if (o instanceof Text && name.equals(((Text) o).lab))
        return (Text) o;
    }
    return null;
  }

  /**
   * May a textual reasoning method be given this text? Not when its name is that of a graph of
   * the plan that has nodes; with tell the user is told why.
   */
  public static boolean canNameTextMethod(BAPI_Plan plan, String text, boolean tell) {
    int paren = text.indexOf('(');
    // The name is the text before the first '(', trimmed. For example, "  step(int x)" gives
    // "step".
    String name = (paren < 0 ? text : text.substring(0, paren)).trim();
    if (isEmptyGraph(findGraph(plan, name)))
      return true;
    if (tell)
      EditorUtils.showInfo(JackEd.mainWindow,
                        "The reasoning method '" + name + "' is already drawn as a graph.");
    return false;
  }

  /** Writes the declaration of a plan variable; false when it has no type or name. */
  public static boolean writeVariable(BAPI_Variable var, JALFile jf, UserDialogs ui) {
    // Type and name must both be non-empty. Otherwise nothing is written, and without ui the
    // failure is not reported.
    if (var.type == null || var.type.length() == 0 || var.name == null || var.name.length() == 0) {
      if (ui != null)
        ui.error("Variable not fully specified",
                 new String[] {"A plan variable has no type or no name."});
      return false;
    }
    // The documentation, if there is any, is written as a comment line before the declaration.
    if (var.doc != null && var.doc.length() > 0)
      jf.printCommentLine(var.doc);
    jf.println(var.type + " " + var.name + ";");
    return true;
  }

  /**
   * Writes a reasoning method drawn as a graph: its nodes are numbered in the graph's order and
   * the method steps through them, each node writing its case; the node without incoming links
   * starts.
   */
  public static boolean writeGraphMethod(BAPI_PlanGraph graph, JALFile jf, UserDialogs ui) {
    Hashtable steps = new Hashtable();
    Hashtable nodes = new Hashtable();
    int start = -1;
    int n = 0;
    // Each node id maps to its position in the graph's order. That position is the case number
    // written below, so both loops must enumerate objects in the same order.
    for (Enumeration e = graph.objects.elements(); e.hasMoreElements(); n++) {
      PlanGraphNode node = (PlanGraphNode) e.nextElement();
      steps.put(node.id, new Integer(n));
      nodes.put(node.id, node);
      // The first node without incoming links is the start. Later nodes without links do not
      // change it.
      if (start < 0 && (node.inLinks == null || node.inLinks.getSize() == 0))
        start = n;
    }
    // If every node has an incoming link, the graph has no entry, and nothing is written.
    if (start < 0) {
      if (ui != null)
        ui.error("Graph has no start",
                 new String[] {"Every node of graph '" + graph.name + "' has an incoming link."});
      return false;
    }
    Hashtable names = new Hashtable();
    Hashtable parallel = new Hashtable();
    // Every node is checked for parallel branches before the method header is written.
    for (Enumeration e = graph.objects.elements(); e.hasMoreElements();)
      if (!((PlanGraphNode) e.nextElement()).collectParallel(graph, names, nodes, parallel, jf, ui))
        return false;

    StringBuffer params = new StringBuffer();
    for (Enumeration e = graph.parameters.elements(); e.hasMoreElements();) {
      BAPI_Variable p = (BAPI_Variable) e.nextElement();
      // Parameters are joined with commas, e.g. "int a, String b".
      if (params.length() > 0)
        params.append(", ");
      params.append(p.type + " " + p.name);
    }
    jf.println("");
    if (graph.doc != null && graph.doc.length() > 0)
      jf.printCommentLine(graph.doc);
    jf.println("#reasoning method");
    jf.println(graph.name + "(" + params + ")"
               + (graph.exceptions == null || graph.exceptions.length() == 0
                  ? "" : " throws " + graph.exceptions));
    jf.println("{");
    jf.indent();
    // Local variables are declared before the step loop, so every case can use them.
    for (Enumeration e = graph.variables.elements(); e.hasMoreElements();)
      if (!writeVariable((BAPI_Variable) e.nextElement(), jf, ui))
        return false;
    // __step holds the number of the case to run next. It starts at the start node's position.
    jf.println("int __step = " + start + ";");
    jf.println("while (true) {");
    jf.indent();
    jf.println("switch (__step) {");
    n = 0;
    for (Enumeration e = graph.objects.elements(); e.hasMoreElements(); n++) {
      // Case n is the node at position n, which matches the numbers stored in steps above.
      jf.println("case " + n + ":");
      jf.println("{");
      jf.indent();
      if (!((PlanGraphNode) e.nextElement()).writeCase(graph, steps, n, jf, ui))
        return false;
      jf.unindent();
      jf.println("}");
    }
    // A step number that matches no node ends the method with false.
    jf.println("default:");
    jf.println("    return false;");
    jf.println("}");
    jf.unindent();
    jf.println("}");
    jf.unindent();
    jf.println("}");
    return true;
  }
}
