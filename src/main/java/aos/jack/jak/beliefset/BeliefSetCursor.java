package aos.jack.jak.beliefset;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.logic.ChoicePoint;

import java.util.Observer;

/**
 * A query on a beliefset. The compiler writes a subclass per beliefset: its fields are the mask
 * tuple of the ground arguments and a Variable per unbound argument, and its match() finds the
 * next fact that agrees with the mask and unifies the Variables with the fact's fields. Each
 * next() goes on from the slot after the last solution; through an index the probe starts at the
 * mask's hash and ends at an empty slot, without one (index -1) it visits every slot. Before each
 * candidate, match() takes back the bindings of the one before through cp.
 * <p>
 * The cursor is triggered: while it has observers it is told of every change of the beliefset
 * and notifies them.
 */
public abstract class BeliefSetCursor extends Cursor {
    /** Marks the trail where this cursor's bindings start. */
    public ChoicePoint cp;

    BeliefSet bs;
    /**
     * table and pos give where the next match starts. left counts the slots not yet visited. dir
     * is the backtrack argument, -1 to pass empty slots.
     */
    int index, table, pos, left, dir;
    boolean started, negDone;

    /** Sets the index (of bs) the query goes through; -1 for none. */
    public void init(int index, BeliefSet bs) {
        this.index = index;
        this.bs = bs;
    }

    /**
     * Looks for a matching fact among count slots from start of table, wrapping at its end, and
     * returns its slot or -1. With keyOnly only the key fields are compared. An empty slot ends
     * the search when backtrack is not negative.
     */
    public abstract int match(int table, int start, int count, boolean keyOnly, int backtrack);

    /** The hash of the mask for index i. */
    public abstract int hash(int i);

    /** A choice point in the environment of the cursor's Variables, or null if it has none. */
    public abstract ChoicePoint getChoicePoint();

    /** True when no key field is an unbound Variable. */
    public abstract boolean isKeyGround();

    public boolean next() throws Exception {
        // A negated query is answered once: true when no fact matches, with its bindings undone.
        if (!negated) return step();
        if (negDone) return false;
        negDone = true;
        boolean found = step();
        undo();
        return !found;
    }

    boolean step() {
        synchronized (bs) {
            Tuple[][] tabs = bs.getTables();
            if (!started) {
                started = true;
                // Taken at the first step, before any binding, so undo returns the Variables to
                // their state at this point.
                cp = getChoicePoint();
                if (tabs == null) return false;
                table = index < 0 ? 0 : index;
                dir = index < 0 ? -1 : 0;
                // Each slot of the table is visited at most once per query.
                left = tabs[table].length;
                pos = index < 0 ? 0 : hash(index) % left;
            }
            if (left <= 0 || tabs == null) {
                left = 0;
                return false;
            }
            int size = tabs[table].length;
            // A rebuild since the last step may have changed the table size, so left and pos are
            // kept within it.
            if (left > size) left = size;
            pos %= size;
            int i = match(table, pos, left, false, dir);
            if (i < 0) {
                left = 0;
                // With no more solutions, the bindings of the last candidate are taken back.
                undo();
                return false;
            }
            // Counts the slots passed, wrapping at the end. For example, size 8, pos 6 and a match
            // at 1 give (1-6+8)%8+1 = 4.
            left -= (i - pos + size) % size + 1;
            pos = (i + 1) % size;
            return true;
        }
    }

    public void undo() {
        if (cp != null) cp.backtrack();
    }

    /** Without a generator the query starts again, with the same mask and Variables. */
    public Cursor reset(Generator g, int i) throws Exception {
        if (g != null) return super.reset(g, i);
        undo();
        started = false;
        negDone = false;
        return this;
    }

    public boolean isTriggered() {
        return true;
    }

    public void register(Observer o) {
        super.register(o);
        // Once it has any observer, this cursor is notified by the beliefset on each change.
        if (bs != null) bs.watch(this);
    }

    public boolean unRegister(Observer o) {
        super.unRegister(o);
        // The beliefset stops notifying this cursor once its last observer leaves.
        if (countObservers() == 0 && bs != null) bs.unwatch(this);
        return true;
    }

    public void finished() {
        if (bs != null) bs.unwatch(this);
    }
}
