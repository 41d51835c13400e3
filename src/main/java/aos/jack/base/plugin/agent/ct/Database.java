package aos.jack.base.plugin.agent.ct;

/**
 *  Framework plugin support for database declarations.
 *
 *  Behaves exactly as BeliefSet.
 *
 **/

public class Database extends BeliefSet {
}
