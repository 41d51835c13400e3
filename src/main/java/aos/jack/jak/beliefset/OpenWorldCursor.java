package aos.jack.jak.beliefset;

/** The cursor of an OpenWorld beliefset; the compiler writes a subclass per beliefset. */
public abstract class OpenWorldCursor extends BeliefSetCursor {
}
