package aos.other;

/**
  A type of BeliefSet.
 */
public class Database extends BeliefSet {}
