package aos.other;

/**
 * Interface for a node pair.
 */

public interface NodePair {

  /**
   * Both ends share the same node type, so either can stand for the other.
   */
  public PlanGraphNode getFirst();
  public PlanGraphNode getSecond();

}
