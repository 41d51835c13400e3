package aos.jack.util.thread;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.Event;

import java.util.Observable;
import java.util.Observer;

/**
  A monitoring mechanism for Events.
  
  main use:  Monitors can be created for Events, and Agents/TaskMonitors
  being posted to a mutual TaskJunction.  This can be used to wait for
  events to be handled.<p>
  */

public class Monitor implements Observer {
TaskJunction taskJunction;
Event event;

/**
  Constructs and attaches the Monitor to the event, on the global TaskJunction linked
  to the Event's Agent, of a particular name.  It is probably easier to
  use the constructor which only takes the Event; use this if the Agent
  associated with this and another Monitor are different.
  */
public Monitor( Event e, String taskJunctionName ) {
  this( e, e.agent, taskJunctionName );
  }

/**
  Basic constructor, joins a TaskJunction which is global for the Agent.
  */
public Monitor( Event e, Agent a, String taskJunctionName ) {
  this( e, (TaskJunction)a.findGlobal(taskJunctionName, "aos.jack.util.thread.TaskJunction") );
  }


/**
  Basic constructor, joins a TaskJunction.
  */
public Monitor( Event e ) {
  // If the event's agent is not TaskMonitoring, the junction is null and the Monitor only observes
  // the event without joining anything.
  this( e, e.agent instanceof TaskMonitoring ? ((TaskMonitoring)(e.agent)).getTaskMonitor() : null );
  }
  

/**
  Sets the Monitor posting the event to the given TaskJunction, which should be
  non-null.
  */
public Monitor( Event e, TaskJunction tc ) {
  // A junction is joined only when one is given; update() later leaves it once, so each join is
  // matched by exactly one leave.
  taskJunction = tc;
  if (taskJunction != null) {
    tc.join();
    }
  event = e;
  e.addObserver(this);
  }

/**
  Sets the TaskJunction to the given one in midstream.
  */
public void attach( TaskJunction tc ) {
  // The current junction is left and tc is joined, so update() leaves only a joined junction.
  if (taskJunction != null) {
    taskJunction.leave();
    }
  taskJunction  = tc;
  if (taskJunction != null) {
    tc.join();
    }
  }


/**
 * Runs when the event notifies. The junction is nulled after leaving so a second notification
 * cannot leave twice.
 */
public synchronized void update( Observable o, Object arg ) {
  if (taskJunction != null) {
    taskJunction.leave();
    }
  taskJunction = null;
  event.deleteObserver(this);
  }

} // Monitor
