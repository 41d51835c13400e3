package aos.jack.jak.logic;

/** A logic variable for int values. */
public class IntegerVariable extends Variable {
    public IntegerVariable(LogicEnv env) {
        super(env, int.class);
    }

    /**
     * Throws LogicException if unbound, bound to null or to a non-Number.
     */
    public int getValue() throws LogicException {
        return as_int();
    }
}
