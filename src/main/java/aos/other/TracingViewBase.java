package aos.other;

import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.JPanel;

/**
 * The base class for tracing view classes.
 */
public abstract class TracingViewBase {
    //--- Constants
    //
    /**
     * Default mode for obtaining characteristics of the tracing view.
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * Alternate mode for obtaining characteristics of the tracing view.
     */
    public static final int MODE_ALTERNATE = 1;


    //--- Variables
    //
    /**
     * The model used by the tracing view.
     */
    public ZoomPanel model;
    /**
     * The tracing view component implemented by the tracing view.
     */
    protected Component component;
    /**
     * Enabled state of the tracing view.  Every tracing view is
     * disabled by default.
     * @see #setEnabled
     * @see #isEnabled
     */
    protected boolean enabled = false;
    /**
     * Mode that dictates the characteristics of the tracing view.
     * @see #getMode
     * @see #setMode
     */
    protected int mode = MODE_DEFAULT;
    /**
     * Listener for this tracing view.
     */
    public PlanGraphController listener;
    /**
     * Visibility flag of the tracing view; <code>true</code> by default.
     */
    protected boolean visible = true;

    //--- Methods
    //
    /**
     * Standard constructor.
     */
    public TracingViewBase() {
    }

    /**
     * Constructs the panel used to select this view.  Does nothing by
     * default.
     *
     * @param weight weight of the gui panel.
     */
    public void setupPanel(JPanel panel, int weight) {
    }

    /**
     * Returns the panel state associated with the view.  This method should
     * be implemented by views that need to retain their specific views.
     */
    public int getPanelState(JPanel panel) {
        // Views that keep per-view panel state override this; the base always reports state 0.
        return 0;

    }

    /**
     * Resets the state of the tracing view.  Does nothing by default.
     */
    public void reset() {
    }

    /**
     * Returns the current mode the tracing view is in.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Returns the enabled state of the tracing view or not.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled state of the tracing view.
     */
    public void setEnabled(boolean enabled) {
        // No side effects beyond the flag; callers decide what enabling means.
        this.enabled = enabled;
    }

    /**
     * Destroy the component for this tracing view by setting it to
     * <code>null</code>.
     */
    public void clearComponent() {
        // After this the view has no component until a subclass creates one again.
        component = null;
    }

    /**
     * Sets the current mode of the tracing view.
     */
    public void setMode(int mode) {
        // Any int is accepted; nothing checks it against MODE_DEFAULT or MODE_ALTERNATE.
        this.mode = mode;
    }

    //--- Other
    //
    /**
     * Returns the first plan graph of a given plan that has the given name.
     * If no graph with the given name exists in the plan, or either argument
     * is <code>null</code>, then <code>null</code> is returned.
     *
     * @param plan <code>BAPI_Plan</code> containing graphs to be examined.
     * @param name name of the graph to be found in the <code>BAPI_Plan</code>.
     */
    public static BAPI_PlanGraph findGraph(BAPI_Plan plan, String name) {
        // Either argument null returns null without touching the graphs. Matching is exact and
        // case-sensitive, and the first match in enumeration order wins. Every graph's name must
        // be non-null, or equals throws.
        if (name != null && plan != null)
            for (Enumeration j = plan.graphs.elements(); j.hasMoreElements();) {
                BAPI_PlanGraph cur = (BAPI_PlanGraph) j.nextElement();
                if (cur.name.equals(name)) {
                    return cur;
                }
            }
        return null;
    }

    static {
        // Runs once, when the class is first loaded and before any view is built. The system
        // property jack.ed.planEditorTypes overrides the default resource path.
        WorkSpace.omOlIPwD
                (System.getProperty("jack.ed.planEditorTypes",
                        "aos/jack/ed/resources/planEditorTypes.dat"));
    }

}
