package aos.jack.jak.trace;

/** Named variables that a tracer can show. */
public interface VariableIntrospection {
    public String[] variableNames();

    public String[] variableTypes();

    /**
     * i indexes the arrays from variableNames and variableTypes.
     */
    public Object getVariable(int i);

    public String getVariableValue(int i);
}
