package aos.gw;

import java.util.Hashtable;

/**
 * Entities being dragged. Hit-testing looks through them, so that what lies under a dragged entity
 * can be found.
 */
public class MovingEntities
{
  /**
   * Each entity maps to itself, used as a set shared by every workspace.
   */
  static Hashtable moving = new Hashtable();

  /** The entity starts to move. */
  public static synchronized void startMoving(GEntity g) { moving.put(g, g); }

  /** The entity's move has ended or been cancelled. */
  public static synchronized void stopMoving(GEntity g) { moving.remove(g); }

  /**
   * Synchronized like start and stop, so a hit test from any thread sees a whole update.
   */
  static synchronized boolean isMoving(GEntity g) { return moving.get(g) != null; }
}
