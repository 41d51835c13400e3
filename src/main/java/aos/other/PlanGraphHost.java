package aos.other;

/**
 * The host of a plan graph: the plan editor of a plan, which its graph controllers, views
 * and nodes ask for the editing mode.
 */
public abstract class PlanGraphHost extends TracingViewBase {

    /** May the graphs be edited? */
    public boolean graphsEditable;

    /** Are node and link labels shown as their documentation (descriptive mode)? */
    public abstract boolean isDescriptive();

    /** Called when the graph window closes. */
    public abstract void graphWindowClosed();

    /** Refreshes the host after a change to a graph. */
    public abstract void refresh();
}
