package aos.jack.util.thread;

/**
  Implemented by Agents that have a TaskMonitor attached.
  */
public interface TaskMonitoring {

/**
 * Monitor(Event) joins the junction returned here. It may return null, in which case nothing is
 * joined.
 */
public TaskJunction getTaskMonitor();

} // TaskMonitoring
