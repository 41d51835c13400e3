package aos.jack.dicts;

/**
 * 
 *  Marker interface indicating that something is either an Agent or
 *  a Team instantiation.
 */
public interface AgentOrTeam {
}
