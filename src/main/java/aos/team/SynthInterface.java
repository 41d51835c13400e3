package aos.team;

/**
 * Marks team data: a belief set of a team whose beliefs are synthesized from, or inherited by,
 * the beliefs of the role fillers. The generated class adds the belief type it connects to
 * (__belief_type) and its connection and synthesis methods.
 */
public interface SynthInterface {
}
