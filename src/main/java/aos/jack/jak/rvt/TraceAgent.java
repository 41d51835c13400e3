package aos.jack.jak.rvt;

/**
 * An agent of an inspected process as a trace record names it: its type and its name.
 */
public class TraceAgent {
    /**
     * Both stay null when VisualData knows nothing of the id.
     */
    public String type;
    public String name;
}
