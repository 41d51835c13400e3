package aos.jack.jak.trace;

/** A plan instance as a tracer shows it: its name and its variables. */
public interface PlanIntrospection extends VariableIntrospection {
    /**
     * The name a tracer shows for the plan instance, beside its variables.
     */
    public String getPlanName();
}
