package aos.extension.parallel;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;

/**
 * Thin facade handing plan code a view of one ParallelFSM; every method delegates to it.
 */
public class ParallelMonitor 
{
    /**
     * Must be set through setParallel before any other method is used, or each call throws
     * NullPointerException.
     */
    public        ParallelFSM            parallel;

    
    public ParallelMonitor()   { }

    /**
     * asParallel and getParallel return the same field.
     */
    public           ParallelFSM          asParallel() {  return parallel         ;}
    public           ParallelFSM          getParallel() {  return parallel         ;}

    public                   void      setParallel(ParallelFSM arg)  {  parallel = arg        ;}
    
    /**
     * @return a Cursor that becomes true when all tasks of the parallel have finished.
     */

    public                 Cursor                 finished()
    {
        // The returned Cursor comes from the parallel, so it reflects later task completions.
        return parallel.finished();
    }


    /**
     * @return a Cursor that becomes true as soon as the status of a task of the parallel changes.
     */ 
    public                 Cursor                 changed()
    {
        // Fires on any task status change, not only on completion; use finished for completion.
        return parallel.changed();
    }


    /**
     * Tells if all tasks of the parallel are finished.
     */
    public                 boolean                hasFinished()
    {
        return parallel.hasFinished();
    }

    /**
     * @return the current status of the parallel.
     */
    public                 int                    getStatus()
    {
        return parallel.getStatus();
    }


    public                  int               nTasks()
    {
        return parallel.nTasks();
    }



    /**
     * @return the status of the task with the given identifier.
     */
    public                  int               getStatus(String identifier)
    {
        // The identifier is a task's user label, as also used by findTaskIndex.
        return parallel.getStatus(identifier);
    }


    /**
     * Same as getStatus(String), designating the task by its index. 
     */
    public                 int                    getStatus(int index)
    {
        return parallel.getStatus(index);
    }
    

    /**
     * @return the exception of the failing task of the parallel,
     *     or <strong>null</strong> if the task isn't failing or does not exists.
     */
    public                  Throwable               getException(String identifier)
    {
        return parallel.getException(identifier);
    }



    /**
     * @return the exception of the failing task of the parallel,
     *     or <strong>null</strong> if the task isn't failing.
     */
    public                 Throwable              getException(int index)
    {
        return parallel.getException(index);
    }



    /**
     * Use to retrieve a task by its user's identifier.
     * @return the index of a task within the parallel
     */

    public                 int                    findTaskIndex(String name)
    {
        return parallel.findTaskIndex(name);
    }


    /**
     * Throws a specific exception to a specified running task.
     */

    public                 void                   throwTo(String identifier,Throwable exception)
    {
        // Meant for a running task; the effect on a finished task is decided by ParallelFSM.
        parallel.throwTo(identifier,exception);
    }


    /**
     * Throws a specific exception to a specified running task, designated by its index.
     */
    public                 void                   throwTo(int index,Throwable exception)
    {
        parallel.throwTo(index,exception);
    }



    /**
     * Adds the given FSM as a task of the parallel.
     */

    public                 int                    addTask(FSM fsm)
    {
        // Returns the index of the new task, usable with getStatus(int), getException(int) and
        // throwTo(int, ...).
        return parallel.addTask(fsm);
    }

}
