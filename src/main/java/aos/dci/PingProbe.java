package aos.dci;

/**
 * A probe of another portal: sends a ping to a contact address and waits for its answer.
 * prepare prepares it, probe runs it to its result (0 answered, negative failed: see
 * Portal.pingStatusString), cancel cancels it.
 */
public abstract class PingProbe {
    /** The contact address, e.g. "[UDP]127.0.0.1:4000". */
    protected String contactAddress;
    /** The ping text: "" or "@" for the portal's name, "*" for its addressables, else a name. */
    protected String pingText;
    /** The total time limit in ms; 0 or less for none. */
    protected int timeLimit;
    /** Takes the answer, when not null. */
    protected StringBuffer answer;
    /** The least size of the probe datagram; shorter ones are padded. */
    protected int minDatagramSize;
    /** The size of the answer buffer. */
    protected int answerBufferSize = 8192;
    /** Set once the probe is finished. */
    protected boolean finished;
    /** The result once finished. */
    protected int result;

    /**
     * logInfo becomes the answer buffer and singleProbe the least datagram size. A null logInfo
     * means the answer is not kept.
     */
    public PingProbe(String contactaddress, String ping, int ping_timeout,
                    StringBuffer logInfo, int singleProbe) {
        contactAddress = contactaddress;
        pingText = ping;
        timeLimit = ping_timeout;
        answer = logInfo;
        minDatagramSize = singleProbe;
    }

    public abstract int prepare();

    public abstract int cancel();

    /**
     * Returns the result: 0 if answered, negative if failed, as pingStatusString names it.
     */
    public abstract int probe();

    /**
     * True while the probe has not finished.
     */
    public boolean isRunning() {
        // finished starts false, so a probe not yet prepared also counts as running.
        return !finished;
    }
}
