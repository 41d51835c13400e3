package aos.jack.jak.database;

import aos.jack.jak.beliefset.BeliefSet;
import aos.jack.jak.beliefset.BeliefSetCursor;
import aos.jack.jak.beliefset.BeliefSetException;
import aos.jack.jak.cursor.BeliefState;

/**
 * The older form of a beliefset: the same tables, key replacement, callbacks and files, with
 * tuples, cursors and exceptions of this package. The members taking a beliefset tuple pass it
 * on to the ones of this package that a compiled database defines or overrides.
 */
public abstract class Database extends BeliefSet {

    public abstract Tuple newTuple();

    public abstract Tuple getTuple(int table, int slot);

    public abstract Tuple[] newTable(int len);

    public abstract Tuple[][] newTables(int ntables);

    public abstract Tuple[] getTable(int index);

    public abstract Tuple[][] getTables();

    public abstract void setTables(Tuple[][] t);

    /**
     * Arrays whose runtime type is not this package's Tuple[][] throw ClassCastException here.
     */
    public void setTables(aos.jack.jak.beliefset.Tuple[][] t) {
        setTables((Tuple[][]) t);
    }

    public abstract DatabaseCursor newCursor(Tuple m);

    public BeliefSetCursor newCursor(aos.jack.jak.beliefset.Tuple m) {
        // A tuple of another kind gets null rather than a cast failure.
        return m instanceof Tuple ? newCursor((Tuple) m) : null;
    }

    public void addfact(aos.jack.jak.beliefset.Tuple t, BeliefState s) {
        // Each beliefset callback casts and hands on to the overload of this package. A tuple of
        // another kind throws ClassCastException.
        addfact((Tuple) t, s);
    }

    /**
     * Empty unless a compiled database overrides it; the same holds for the other callbacks below.
     */
    public void addfact(Tuple t, BeliefState s) {
    }

    public void newfact(aos.jack.jak.beliefset.Tuple t, BeliefState o, BeliefState n) {
        newfact((Tuple) t, o, n);
    }

    public void newfact(Tuple t, BeliefState o, BeliefState n) {
    }

    public void endfact(aos.jack.jak.beliefset.Tuple t, BeliefState o, BeliefState n) {
        endfact((Tuple) t, o, n);
    }

    public void endfact(Tuple t, BeliefState o, BeliefState n) {
    }

    public void delfact(aos.jack.jak.beliefset.Tuple t, BeliefState s) {
        delfact((Tuple) t, s);
    }

    public void delfact(Tuple t, BeliefState s) {
    }

    public void modfact(aos.jack.jak.beliefset.Tuple key, BeliefState k,
                        aos.jack.jak.beliefset.Tuple mask, aos.jack.jak.beliefset.Tuple data) {
        // All three tuples are cast, so key, mask and data must all be tuples of this package.
        modfact((Tuple) key, k, (Tuple) mask, (Tuple) data);
    }

    public void modfact(Tuple key, BeliefState k, Tuple mask, Tuple data) {
    }

    /**
     * A database Tuple is a beliefset Tuple, so the beliefset rules apply unchanged; only the type
     * of exception differs.
     */
    public void assertTuple(Tuple t, BeliefState d) throws DatabaseException {
        try {
            super.assertTuple(t, d);
        } catch (BeliefSetException e) {
            // Only the message is carried over, not the cause or its stack.
            throw new DatabaseException(e.getMessage());
        }
    }

    public void retractTuple(Tuple t, BeliefState d) throws DatabaseException {
        try {
            super.retractTuple(t, d);
        } catch (BeliefSetException e) {
            throw new DatabaseException(e.getMessage());
        }
    }
}
