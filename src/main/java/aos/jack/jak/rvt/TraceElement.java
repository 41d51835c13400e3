package aos.jack.jak.rvt;

/**
 * An element of an inspected process as a trace record names it: its type.
 */
public class TraceElement {
    /**
     * This is a record's class name, else a received FieldInfo type.
     */
    public String type;
}
