/*
 * Event that runs one task of a parallel: it pushes the task's FSM onto the running task, then
 * reports the result to the owning ParallelFSM under its task index. An exception passed to
 * thrownAnException is stored and rethrown on the next run. Any failure inside run is sent to the
 * parallel with code 7, and run then returns 2. Calling abort makes process do nothing and makes
 * run report 2. After clearParallel, every notification is dropped.
 */
package aos.extension.parallel;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Jak;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.task.Task;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

public class ParallelEvent extends Event
{
    public        FSM                 fsm;
    public          int                 stateCode   = 1;
    public          Throwable           pendingException;
    public         ParallelFSM         parallel;
    public          int                 taskIndex;
    public          boolean             aborted = false;

    @Override
    public void process()
    {
        // An aborted event never reaches the base processing.
        if (aborted) return;
        super.process();
    }
                    
    public ParallelEvent(Agent  agent,
                         ParallelFSM    parallel,
                         FSM    fsm, 
                         int            taskIndex
                        )
    {
        this.agent = agent;
        behavior = null;
        this.fsm = fsm;
        this.parallel = parallel;
        this.taskIndex = taskIndex;
    }


    public void clearParallel()
    {
        parallel = null;
    }

    public void abort(Throwable exc)
    {
        // The exception goes to the attached task, if there is one, before the event is marked
        // aborted.
        if (__task!=null) __task.thrownAnException(exc);
        aborted = true;
    }


    private void notifyParallel(int result)
    {
        // Does nothing once clearParallel has run.
        if (parallel!=null) parallel.notify(taskIndex,result,null);
    }


    private void notifyParallelFailure(Throwable exc)
    {
        if (parallel!=null) parallel.notify(taskIndex,7,exc);
    }
  



    public          int    run(int firstResult) throws Throwable
    {
        // Reports 2 to the parallel and to observers without touching the FSM.
        if (aborted) 
            {
                notifyParallel(2);
                notifyObservers(failedNotice);
                return 2;
            }
        try
            {
                if (Logger.logging&&((Jak.debugging&2)!=0)) 
                    {
                        LogMsg.log(this,
                                                   2,"  Event "+toString()+" at "+stateInfo());
                    }


                // Rethrown inside the try so that the catch below reports it as a task failure.
                if (pendingException != null) throw pendingException;

                switch(evState)
                    {

                        case 0: 
                            {
                                // push the task's FSM and come back once it has run
                                __task.push(fsm);
                                // The next run call goes to case 5.
                                evState = 5;
                                return 6;
                            }

                        case 5:  
                            {
                                stateCode = 1;
                                
                            
                                // The result run was called with is both reported to the parallel
                                // and returned.
                                notifyParallel(firstResult);
                                notifyObservers(passedNotice);
                                return firstResult;
                            }

                        default:
                            {
                                // The catch below turns this into a failure report instead of
                                // letting it propagate.
                                throw new Error("Illegal event state "+evState);
                            }

                    }
            }
        catch(Throwable exc)
            {
                notifyParallelFailure(exc);
                notifyObservers(failedNotice);
                return 2;
            }
    }


    public boolean thrownAnException(Task task, Throwable exc)
    {
        // Stored rather than thrown; the next run rethrows it.
        this.pendingException = exc;
        notifyObservers(failedNotice);
        return true;
    }

  
}
