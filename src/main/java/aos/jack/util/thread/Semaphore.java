package aos.jack.util.thread;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;

import java.util.Observer;

/**
  Simple semaphore for reasoning using plans.
  */

public class Semaphore
{
private boolean available = true;

private Waiting head, tail;
/**
  enqueue() is synchronised; this prevents sneak attacks during the creation of the cursor.
  Cursor.register() _could_ be synchronized, however this observer to be activted by
  signal might get a sneak attack anyway.
  */
private synchronized Waiting enqueue( SemaphoreCursor c ) {
  Waiting w = new Waiting( c );
  // available is false when a signal came with nobody queued. A newcomer consumes that stored
  // signal and is released at once instead of queueing. Only one signal is stored, so repeated
  // signals on an empty queue do not add up.
  if (!available) {
    available = true;
    w.release();
    }
  else {
    if (tail == null) {
      head =w ;
      }
    else {
      tail.next = w;
      }
    tail =w ;
    }
  return w;
  }

/**
  Receives the signal on an open (currently false) semaphore.
  Logically, waits on the semaphore.
  */
public Cursor planWait() {
  SemaphoreCursor si = new SemaphoreCursor();
  enqueue( si );
  return si;
  }


/**
  Receives the signal on an open (currently false) semaphore.  This will actually
  put the thread to sleep if required.
  */
public void threadWait() {
  // A null cursor makes release() use notify(), waking this thread instead of triggering a plan.
  Waiting w = enqueue( null );
  w.await();
  }


/**
  Signal the semaphore.  This is synchronized, forcing the waiting queue
  to be complete _before_ signal occurs.
  */
public synchronized void signal() {
  // An empty queue stores the signal for the next waiter.
  Waiting w = head; if (w == null) { available = false; return;} 
  head = head.next;
  if (head != null) {
    }
  else {
    tail = null;
    }
  w.release();
  }

/**
  Simple first-in, first-out queue for Semaphore scheduling.
  */
class Waiting {
Waiting next;
SemaphoreCursor cursor;
boolean signaled;

Waiting( SemaphoreCursor c ) {
  cursor = c; signaled = false;
  }

synchronized void await() {
  // signaled is checked under the same lock release() takes, so a release that happens before
  // await() is not lost.
  if (!signaled) {
    try { wait(); }
    catch (InterruptedException ex) {}
    }
  }
  
synchronized void release() {
  signaled = true;
  if (cursor != null) {
    cursor.trigger();
    }
  else {
    notify();
    }
  }
}  

/**
  Cursor which will become true if someone signals this semaphore.
  Used for planning.
  */
class SemaphoreCursor extends Cursor
{
/**
 * triggered stays true once set. consumed makes next() answer only once per reset.
 */
private boolean triggered;
private boolean consumed;

SemaphoreCursor() {
  super();
  triggered = false; consumed = false;
  }

public Cursor reset( Generator g, int i ) throws Exception {
  consumed = false;
  return this;
  }

public boolean next() throws Exception {
  if (consumed) return false;
  consumed = true;
  return triggered;
  }

void trigger() {
  triggered = true;
  notifyObservers();
  }


// Not required, but specialised somewhat
public boolean isTriggered() { return true; }
public void register( Observer o) { addObserver(o); }
public boolean unRegister( Observer o) { deleteObserver(o); return true;}
public void undo() {;}
public void finished() {;}

}
} // Semaphore
