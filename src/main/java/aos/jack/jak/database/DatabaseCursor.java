package aos.jack.jak.database;

import aos.jack.jak.beliefset.BeliefSetCursor;

/** The cursor of a Database; the compiler writes a subclass per database. */
public abstract class DatabaseCursor extends BeliefSetCursor {
}
