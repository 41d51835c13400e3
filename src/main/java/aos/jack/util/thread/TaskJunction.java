package aos.jack.util.thread;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.cursor.TrueOnceCursor;
import aos.jack.jak.util.Watchable;

import java.util.Observable;
import java.util.Observer;

/**
  This is a cursor-like communication device, used for agents to communicate
  intra-agent (i.e. between ThreadTasks).
  <p>
  A Junction maintains a 'count' of tasks currently using it; observers are
  notified when the count becomes 1 and when it drops back to 0.
  <p>
  idle() returns a Cursor which is true when no one is using the junction.
  This allows an agent to defer processing of an event until no unhandled
  requests remain.
  <p>
  escape() returns a Cursor which leaves the junction the first time it
  succeeds, and joins it again when finished.
  */

public class TaskJunction extends Watchable {

/**
 * Joins minus leaves. It can drop below zero after unbalanced leaves.
 */
protected int count;

public TaskJunction()  {
  }


/**
 * Observers are notified only on the 0 to 1 change, not on every join.
 */
public synchronized void join()  {
  count++;
  if (count==1) {
    notifyObservers();
    }
  }

public int getCount() { return count; }
//if ever we use the following to do anything interesting, we will have an integer
// race condition.
    
public synchronized void leave()  {
  // An unbalanced leave only prints a trace. The decrement still happens, so count goes negative.
  if (count<=0) {
    new Error("Unbalanced TaskJunction "+count).printStackTrace();
    }
  count--;
  if (count==0) {
    notifyObservers();
    }
  }


/**
  Returns a Cursor which is true when this TaskJunction is not being used
  (count is zero), or the opposite when negated.
  */
public Cursor idle() {
  return new IdleCursor();
  }

/**
  Return a cursor which leaves this TaskJunction the first time it succeeds,
  and joins it again when finished.
  */
public Cursor escape() {
  return new EscapeCursor();
  }

// no actual cursor for the junction, hence package
synchronized void registerIdle( Observer c ) { addObserver(c); }
synchronized void unregisterIdle( Observer c ) { deleteObserver(c); }

class IdleCursor extends Cursor implements Observer
{
boolean checked;

IdleCursor() { 
  checked = false;
  }

public boolean isTriggered() { return true; }
/**
 * Besides the outer observer, this cursor subscribes to the junction so count changes are passed
 * on.
 */
public void register( Observer o) { addObserver(o); 
  registerIdle(this); }
public boolean unRegister( Observer o) { 
  unregisterIdle(this); 
    // remove our observers
  deleteObserver(o); return true;}

public Cursor reset( Generator g, int i ) throws Exception {
  checked = false;
  negated = false;
  return this;
  }

public void undo() {;}

/**
 * Answers once per reset. When negated, it is true while the junction is busy.
 */
public boolean next() throws Exception {
  if (checked) return false;
  checked = true;
  return negated ^ (count == 0);
  }

public void update( Observable o, Object arg ) {
  notifyObservers();
  }
  
public void finished() {;}
}


class EscapeCursor extends TrueOnceCursor
{
/**
 * Only the first success leaves. finished() joins again whether or not a leave happened.
 */
boolean leaveOnNext;

EscapeCursor() { 
  super();
  leaveOnNext = true;
  }

/**
  Return true iff this can first succeed,  and leave on this tick.
  */
public boolean next() throws Exception {
  if (super.next()) {
    if (leaveOnNext) {
      leaveOnNext = false;
      TaskJunction.this.leave();
      }
    return true;
    }
  else {
    return false;
    }
  }

/**
  Rejoins the TaskJunction when finished.
  */
public void finished() { TaskJunction.this.join(); }

}

/**
  Wraps the given cursor so that the junction is left while it fails, and
  joined again when it is triggered or finished.
  */
public Cursor escape( Cursor c ) {
  return new CaptureCursor(c);
  }

  /**
    * Capture a cursor, and recast idleness to include whether it has triggered.
    * Note that strictly we could remove the value of fired by moving fired = true
    * into finished(), but that is messy and redundent.
    * 
    */
class CaptureCursor extends Cursor implements Observer
{
Cursor captured;
boolean fired;
/**
 * joined starts true because the wrapped task is taken to hold the junction already.
 */
boolean joined;

CaptureCursor( Cursor c ) {
  captured = c; fired = false; joined = true;
  }

private void report( String s ) {
  String id = "(null)";
  int myid = System.identityHashCode(this);
  if (captured != null) {
    id = captured.getClass().getName()+"@"+System.identityHashCode(captured);
    }
  System.out.println( "-- "+myid+" ["+id+"] - "+s );
  }

public synchronized boolean next() throws Exception {
  boolean next = captured.next();
  // A failure leaves the junction. A success sets fired, which stops later notifications from
  // rejoining.
  if (next == negated) { // failed: stop holding the junction
    setJoined(false);
    }
  else {
    fired = true;
    }
  return next;
  }
  
public Cursor reset( Generator g, int i ) throws Exception {
  captured = captured.reset( g, i );
  // pop the stack, too!
  if (captured instanceof CaptureCursor) captured = ((CaptureCursor)captured).captured;
  fired = false;
  return this;
  }

public Cursor negate() throws Exception {
  // The captured cursor carries the negation, so next() already sees the current sense.
  captured = captured.negate();
  return this;
  }

public void undo() { captured.undo(); }

public void finished() { captured.finished(); 
  setJoined(true);
  }
  
public boolean isTriggered() {
  return captured.isTriggered();
  }

public void register( Observer o) { 
  addObserver(o);
  captured.register(this); 
  }

public boolean unRegister( Observer o) { 
  captured.unRegister(this); 
  deleteObserver(o);
  return true; 
  }

synchronized void setJoined( boolean j ) {
  // Repeated calls with the same value do nothing, so many failures lead to only one leave.
  if (j==joined) return;
  joined = j;
  if (j) {
    TaskJunction.this.join();
    }
  else {
    TaskJunction.this.leave();
    }
  if (count<0) {
    System.err.println("Unbalanced TaskJunction "+this);
    System.err.println("while capturing "+captured);
    }
  } 

public void update( Observable o, Object arg ) { 
  // When the captured cursor notifies, the task joins again before observers run, so the junction
  // counts it busy while it resumes.
  if (fired) return;
  setJoined(true);
  notifyObservers();
  }
}

}
