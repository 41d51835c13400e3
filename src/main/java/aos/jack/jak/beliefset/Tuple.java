package aos.jack.jak.beliefset;

/**
 * One fact of a beliefset. The compiler writes a subclass per beliefset with the fields of the
 * relation. A fact that has been removed is marked free; the slots that still hold it are treated
 * as holes.
 */
public abstract class Tuple {
    /** Set when the fact has been removed (and on the shared hole marker of each beliefset). */
    public boolean isFree;

    /** The hash of the fields of index i; never negative. */
    public abstract int hash(int i);

    public String name() {
        // By default this is the full class name of the generated subclass, package included.
        return getClass().getName();
    }
}
