package aos.jack.jak.beliefset;

/**
 * A beliefset under the open world assumption: what it does not hold is not known to be false.
 */
public abstract class OpenWorld extends BeliefSet {
}
