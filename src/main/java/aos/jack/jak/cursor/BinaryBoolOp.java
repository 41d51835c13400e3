package aos.jack.jak.cursor;

import aos.jack.jak.core.Generator;
import aos.jack.jak.logic.ChoicePoint;
import aos.jack.jak.logic.LogicEnv;

import java.util.Observable;
import java.util.Observer;

/**
 * The conjunction or disjunction of two operands, each a cursor (genCursor) or a boolean test
 * (testCondition) of the generator. AND gives, for each solution of the left side, every
 * solution of the right side under its bindings; OR gives the solutions of the left side and
 * then those of the right. Negated, it holds once when the operation has no solution.
 */
public class BinaryBoolOp extends Cursor {
    public static final byte OR = 1;
    public static final byte AND = 2;

    Generator gen;
    LogicEnv env;
    byte op;
    short a, b;
    boolean aIsCursor, bIsCursor;

    Cursor ca, cb;
    boolean aTested, bTested, inB, negDone;
    ChoicePoint start, afterA;
    /**
     * Passes changes of either operand cursor on to this cursor's own observers.
     */
    Observer relay = new Observer() {
        public void update(Observable o, Object arg) {
            notifyObservers();
        }
    };

    public BinaryBoolOp(Generator g, LogicEnv env, byte op, short a, boolean aIsCursor, short b, boolean bIsCursor) {
        this.gen = g;
        this.env = env;
        this.op = op;
        this.a = a;
        this.aIsCursor = aIsCursor;
        this.b = b;
        this.bIsCursor = bIsCursor;
    }

    public boolean next() throws Exception {
        if (!negated) return solve();
        if (negDone) return false;
        negDone = true;
        boolean found = solve();
        undo();
        return !found;
    }

    boolean solve() throws Exception {
        // Marks the trail before any operand binds, so undo and OR's switch to the right side
        // remove every binding.
        if (start == null && env != null) start = env.newChoicePoint();
        if (op == AND) {
            while (true) {
                if (!inB) {
                    if (!side(true)) return false;
                    inB = true;
                    bTested = false;
                    // Bindings of the current left solution end here. An exhausted right side
                    // backtracks to this point.
                    if (env != null) afterA = env.newChoicePoint();
                }
                if (side(false)) return true;
                inB = false;
                // The right cursor is dropped and made again for the next left solution, because
                // its query depends on the left bindings.
                drop(false);
                if (afterA != null) afterA.backtrack();
            }
        }
        if (!inB) {
            if (side(true)) return true;
            inB = true;
            // For OR, the bindings of the last left candidate are removed before the right side
            // runs.
            if (start != null) start.backtrack();
        }
        return side(false);
    }

    /** The next solution of one operand; a test has one solution when it is true. */
    boolean side(boolean left) throws Exception {
        if (left ? aIsCursor : bIsCursor) {
            Cursor c = left ? ca : cb;
            if (c == null) {
                c = gen.genCursor(left ? a : b);
                // A cursor made while this one is observed joins the relay at once. register
                // covers cursors made earlier.
                if (countObservers() > 0 && c.isTriggered()) c.register(relay);
                if (left) ca = c; else cb = c;
            }
            return c.next();
        }
        // A test yields at most one solution until reset clears its flag.
        if (left ? aTested : bTested) return false;
        if (left) aTested = true; else bTested = true;
        return gen.testCondition(left ? a : b);
    }

    void drop(boolean left) {
        Cursor c = left ? ca : cb;
        if (c == null) return;
        c.unRegister(relay);
        c.finished();
        if (left) ca = null; else cb = null;
    }

    /**
     * Starts over. The left cursor is reset rather than made anew, so that one which remembers
     * what happened since it was made (a change, a signal) keeps it; the right one depends on
     * the left one's bindings and is made again.
     */
    public Cursor reset(Generator g, int i) throws Exception {
        undo();
        if (ca != null) {
            Cursor n = ca.reset(gen, a);
            if (n != ca) {
                drop(true);
                if (countObservers() > 0 && n.isTriggered()) n.register(relay);
                ca = n;
            }
        }
        drop(false);
        // Both tests may run again, and negation is answered anew.
        aTested = bTested = inB = negDone = false;
        return this;
    }

    public void undo() {
        if (start != null) start.backtrack();
    }

    public void finished() {
        drop(true);
        drop(false);
    }

    public boolean isTriggered() {
        return aIsCursor || bIsCursor;
    }

    public void register(Observer o) {
        addObserver(o);
        if (ca != null && ca.isTriggered()) ca.register(relay);
        if (cb != null && cb.isTriggered()) cb.register(relay);
    }

    public boolean unRegister(Observer o) {
        deleteObserver(o);
        // The operands stop relaying only when no observer is left.
        if (countObservers() == 0) {
            if (ca != null) ca.unRegister(relay);
            if (cb != null) cb.unRegister(relay);
        }
        return true;
    }
}
