package aos.jack.ed;

import aos.gui.DefaultNode;

/**
 * A plan whose reasoning methods may be graphs: the tree opens and removes them by name.
 */
public interface PlanWithGraphs {
  public void openGraph(DefaultNode node, String name);
  /**
   * Both methods take the tree node the request comes from and the graph's name.
   */
  public void removeGraph(DefaultNode node, String name, boolean prompt);
}
