package aos.jack.jak.agent;

/** Told by a WaitFor when its condition is looked at again (Agent.newWaitFor). */
public interface WaitForClient {
    /**
     * The condition changed; nowTrue tells if it holds, with the bindings of its first solution.
     * w.next() gives the further solutions.
     */
    public void notify(WaitFor w, boolean nowTrue);

    /** Looking at the condition threw; the WaitFor goes on watching unless it is removed. */
    public void thrown(Throwable t);
}
