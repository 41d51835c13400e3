package aos.jack.sim.models;

import aos.apib.BaseList;

import java.util.Enumeration;

/*
 * Controllers belonging to a particular phase.
 * 
 * 
 */
public class Phase
{
  /*
   * Controllers scheduled for this phase
   */
  public BaseList controllers = new BaseList();
  
  /*
   * The phase number
   */
  public int phase;

  /*
   * Schedule a controller to be run in this phase.
   */
  public void addController(Controller ctrlr)
  {
    // Order of adding is the stepping order; adding a controller twice steps it twice.
    controllers.addLast(ctrlr);
  }

  /*
   * Step all the controllers.
   */
  public void step(long time)
  {
    // Every controller gets this phase number and the same time.
    for (Enumeration ce = controllers.elements(); ce.hasMoreElements();)
      ((Controller)ce.nextElement()).step(phase, time);
  }
}
