package aos.other;

/**
 * An item that can be dragged onto a plan graph: a node prototype, and a fresh copy of it
 * for the graph.
 */
public interface DraggablePlanNode {

  public PlanGraphNode getItem();

  public PlanGraphNode getRootItem();
}
