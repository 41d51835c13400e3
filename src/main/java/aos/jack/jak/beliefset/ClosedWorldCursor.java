package aos.jack.jak.beliefset;

/** The cursor of a ClosedWorld beliefset; the compiler writes a subclass per beliefset. */
public abstract class ClosedWorldCursor extends BeliefSetCursor {
}
