package aos.swing.util;

import javax.swing.SwingUtilities;

/**
 * An abstract class that you subclass to perform GUI-related work
 * in a dedicated thread.
 *
 * You must invoke start() on the SwingWorker after creating it.
 */
public abstract class SwingWorker {
  /**
   * Its access is synchronized because the worker thread writes it and other threads read it.
   */
  private Object value;  // see getValue(), setValue()
  private Thread unusedThread;

  /**
   * Class to maintain reference to current worker thread
   * under separate synchronization control.
   */
  private static class ThreadVar {
    private Thread thread;
    ThreadVar(Thread t) { thread = t; }
    synchronized Thread get() { return thread; }
    synchronized void clear() { thread = null; }
  }

  private ThreadVar threadVar;

  /**
   * Get the value produced by the worker thread, or null if it
   * hasn't been constructed yet.
   */
  protected synchronized Object getValue() { 
    return value;
  }

  /**
   * Set the value produced by worker thread
   */
  synchronized void setValue(Object x) { value = x; }

  // Computes the value returned by get(); runs on the worker thread.

  public abstract Object construct();

  // Called on the event dispatching thread (not on the worker thread)
  // after the construct method has returned. Override this method to
  // update the GUI after the construct method has finished executing.
  // You should set the result value in the construct method.

  public void finished() {
  }

  /**
   * Interrupt the construction thread.
   */
  public void interrupt() {
    // Clearing after the interrupt makes get() return the current value at once instead of
    // joining.
    Thread t = threadVar.get();
    if (t != null) {
      t.interrupt();
    }
    threadVar.clear();
  }

  /**
   * Return the value created by the construct method.
   * Returns null if either the constructing thread or the current
   * thread was interrupted before a value was produced.
   * 
   * @return    the value created by the construct method
   */
  public Object get() {
    // Loops until the worker clears threadVar in its finally block; join alone could return before
    // that clear.
    while (true) { 
      Thread t = threadVar.get();
      if (t == null) {
        return getValue();
      }
      try {
        t.join();
      }
      catch (InterruptedException e) {
        Thread.currentThread().interrupt(); // propagate
        return null;
      }
    }
  }

  /**
   * Start a thread that will call the construct method
   * and then exit.
   */
  public void start() {
    final Runnable finishedTask = new Runnable() {
      private final SwingWorker capturedWorker = SwingWorker.this;

      public void run() {
        capturedWorker.finished();
      }
    };
    Runnable constructTask = new Runnable() {
      private final Runnable capturedFinished = finishedTask;
      private final SwingWorker capturedWorker = SwingWorker.this;

      public void run() {
        try {
          // Anything thrown by construct is printed and leaves the value null; finished still runs.
          Object x = capturedWorker.construct();
          capturedWorker.setValue(x);
        }
        catch (Throwable exc) { //anything thrown while constructing
            exc.printStackTrace();
        }
        finally {
          capturedWorker.threadVar.clear();
        }

        // finished runs on the event thread only after construct has ended and the thread
        // reference is cleared.
        SwingUtilities.invokeLater(capturedFinished);
      }
    };
    Thread t = new Thread(constructTask);
    // threadVar must exist before the thread runs, because the task's finally clears it.
    threadVar = new ThreadVar(t);
    t.start();
  }
}
