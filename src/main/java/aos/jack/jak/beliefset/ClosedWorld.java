package aos.jack.jak.beliefset;

/**
 * A beliefset under the closed world assumption: what it does not hold is false.
 */
public abstract class ClosedWorld extends BeliefSet {
}
