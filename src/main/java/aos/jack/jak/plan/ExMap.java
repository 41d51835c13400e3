package aos.jack.jak.plan;

/**
 * One entry of a method's exception table: an exception of class exClass raised in a state from
 * from to to goes to state target. A null class catches everything, finally-style: the
 * exception is kept pending and raised again where the handler ends.
 */
public class ExMap {
    public int from, to, target;
    public Class exClass;

    public ExMap(int from, int to, int target, Class exClass) {
        this.from = from;
        this.to = to;
        this.target = target;
        this.exClass = exClass;
    }

    boolean covers(int state, Throwable t) {
        // Both bounds are inclusive: from 10 to 12 covers states 10, 11 and 12. A null exClass
        // matches any Throwable.
        return from <= state && state <= to && (exClass == null || exClass.isInstance(t));
    }
}
