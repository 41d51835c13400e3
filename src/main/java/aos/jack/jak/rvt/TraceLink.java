package aos.jack.jak.rvt;

/**
 * A relation of a design that trace records of an inspected process are shown on (registered
 * with the link manager, TraceLinkManager): its kind, how it is shown, the trace subtypes it takes (null
 * for all), and the names and roles of the elements at its two ends.
 */
public abstract class TraceLink {
    public String kind;
    public String oOlSoSxR;
    /**
     * null takes every subtype; an empty array takes none.
     */
    public String[] traceSubtypes;
    /**
     * Ends are matched with TraceLinkManager.names, so a name without its package matches that
     * class in any package.
     */
    public String fromType, toType;
    public String fromRole, toRole;

    /** Shows the trace record of the process seen through design on this relation. */
    public abstract void annotate(VisualData design, oOP0Cnin trace);
}
