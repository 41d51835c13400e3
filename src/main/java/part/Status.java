/*
 * Stores a belief set of one-field tuples, each holding a task_completed string, on an open-world
 * base. add and remove build a tuple and assert or retract it under a belief state, which defaults
 * to Cursor.TRUE. get builds a StatusCursor for a value and initialises it on index 1.
 * StatusCursor.match probes a table circularly for the next live tuple that matches.
 */
package part;

import aos.jack.jak.beliefset.BeliefSetCursor;
import aos.jack.jak.beliefset.BeliefSetException;
import aos.jack.jak.beliefset.OpenWorld;
import aos.jack.jak.beliefset.OpenWorldCursor;
import aos.jack.jak.beliefset.Tuple;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.logic.ChoicePoint;
import aos.jack.jak.logic.Variable;

public class Status
  extends OpenWorld
{
  @Override
  public String getDocumentation()
  {
    return
      "/**\n" +
      " * \n" +
      " */\n";
  }
  
  @Override
  public boolean attach(EventRecipient task)
  {
    // The saved reference is not used; the result is only whether the superclass accepted the
    // attachment.
    EventRecipient save = task;

    if (!super.attach(task))
      return false;
    
    return true;
  }
  
  /**
   * Shared sentinel that match writes into slots whose tuple is free and then skips.
   */
  static public Status__Tuple __hole = new Status__Tuple(true);

  /**
   * One table per index; nIndexes reports two, with the key index 0 and the full index 1.
   */
  public Status__Tuple[][] __tables;

  public BeliefSetCursor get(
    String task_completed)
    throws BeliefSetException
  {
    Status__Tuple t = new Status__Tuple();
    StatusCursor bs = new StatusCursor(t);

    t.task_completed = task_completed;
    // The cursor is set up on table 1, the full index, using the query value stored in t.
    bs. init(1,this);

    return bs;
  }

  public int keyIndex() { return 0; }
  public int fullIndex() { return 1; }
  public int nIndexes() { return 2; }
  public Tuple newTuple() { return new Status__Tuple(); }
  public Tuple getTuple(int i, int j) { return __tables[i][j]; }
  public Tuple[] newTable(int i) { return new Status__Tuple[i]; }
  public Tuple[][] newTables(int i) { return new Status__Tuple[i][]; }
  public Tuple[] getTable(int i) { return __tables[i]; }
  public Tuple[][] getTables() { return __tables; }
  public void setTables(Tuple[][] x) { __tables = (Status__Tuple[][]) x; }

  public BeliefSetCursor newCursor(Tuple tuple)
  {
    // Tuples of any other type yield no cursor.
    if (tuple instanceof Status__Tuple)
      return new StatusCursor((Status__Tuple) tuple);

    return null;
  }

  class StatusCursor
    extends OpenWorldCursor
  {
    public Status__Tuple __tuple = null;
    public Variable task_completed;

    public StatusCursor()
    {
      __tuple = __hole;
    }

    public StatusCursor(Status__Tuple t)
    {
      __tuple = t;
    }

    /**
     * Visits up to n slots from start, wrapping around the table. For example, with size 8, start
     * 6 and n 4, it visits 6, 7, 0 and 1. It returns the first matching slot index, or -1.
     */
    public int match(int table, int start, int n, boolean key_only, int dir)
    {
      Status__Tuple [] tarray = Status.this.__tables[table];
      int tsize = tarray.length;

      if ((Jak.debugging & 0x40) != 0)
      {
        Jak.log.log("Status__Tuple:match:" + table + ":" + start + ":" + n + ":" + key_only + ":" + dir);
        Jak.log.log("Tuple=" + __tuple);
        Jak.log.log("Outputs are");
        Jak.log.log("  task_completed:" + task_completed);
      }

      int tindex = start;

      while (n > 0)
      {
        Status__Tuple t = tarray[tindex];

        if (t == null)
        {
          // A null slot ends a forward probe at once. In backward direction it is passed over.
          if (dir >= 0)
            return -1;

          // backtrack should never hit empty slot.
        }
        else if (t == __hole)
        {
          // Continue is OK
        }
        else if (t.isFree)
        {
          // A freed tuple's slot is turned into a hole in place and then skipped.
          tarray[tindex] = __hole; 
        }
        else
        {
          if ((Jak.debugging & 0x40) != 0)
            Jak.log.log("t" + tindex + ":" + t);

          // Not free, and not hole, so we can attempt to match

          try
          {
            // Bindings from the previous attempt are undone before trying this tuple.
            if (cp != null)
              cp.backtrack();

            if (key_only)
              return tindex;
              
            // Without a variable, the stored query value is compared with equals. With one, the
            // variable is unified with the tuple's value. An exception here just moves on to the
            // next slot.
            if (task_completed == null ? __tuple.task_completed.equals(t.task_completed) : task_completed.unify(t.task_completed))
              return tindex;
          }
          catch (Exception e)
          {
          }
        }

        tindex = (tindex + 1) % tsize;
        n--;
      }

      return -1;
    }

    public int hash(int i)
    {
      // A cursor without a tuple hashes to 0.
      return __tuple == null ? 0 : __tuple.hash(i);
    }
 
    public ChoicePoint getChoicePoint()
    {
      // A choice point exists only when an output variable is bound to an environment.
      if (task_completed != null)
        return task_completed.getEnv().newChoicePoint();

      return null;
    }

    public boolean isKeyGround()
    {
      return true;
    }

  }

  public void add(
    String task_completed)
    throws BeliefSetException
  {
    add(task_completed, Cursor.TRUE);
  }

  public void add(
    String task_completed, BeliefState state)
    throws BeliefSetException
  {
    Status__Tuple t = new Status__Tuple();

    t.task_completed = task_completed;
    assertTuple(t,state);
  }

  public void remove(
    String task_completed)
    throws BeliefSetException
  {
    remove(task_completed, Cursor.TRUE);
  }

  public void remove(
    String task_completed, BeliefState state)
    throws BeliefSetException
  {
    Status__Tuple t = new Status__Tuple();

    t.task_completed = task_completed;
    retractTuple(t,state);
  }
  
  public Status()
  {
  }

  public Status(String name)
  {
    // Fills the belief set by calling read with the given name.
    read(name);
  }
}
