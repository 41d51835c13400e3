package aos.jack.jak.cursor;

import aos.jack.jak.core.Generator;

/**
 * A condition with exactly one solution: next() is true once after each reset (never when
 * negated).
 */
public class TrueOnceCursor extends Cursor {
    boolean done;

    public boolean next() throws Exception {
        // Later calls fail, so a loop over solutions stops after one; only reset re-arms it.
        if (done) return false;
        done = true;
        return !negated;
    }

    public Cursor reset(Generator g, int i) throws Exception {
        done = false;
        return this;
    }
}
