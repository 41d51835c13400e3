package aos.jack.jak.cursor;

import aos.jack.jak.core.Generator;
import aos.jack.jak.util.Watchable;

import java.util.Observer;

/**
 * A logical query or condition. Each call of next() looks for the next solution and binds the
 * logic variables of that solution; it returns false when there is none left. A triggered cursor
 * notifies its observers when its value may have changed, which is what @wait_for waits on.
 */
public abstract class Cursor extends Watchable {
    /** The plain viewpoint under which beliefs are added and removed. */
    public static BeliefState TRUE = new BeliefState("TRUE");

    /** A condition that always holds. */
    public static Cursor trueCursor = new Constant(true);

    /** A condition that never holds. */
    public static Cursor falseCursor = new Constant(false);

    /** Set when the cursor stands for the negation of its query. */
    public boolean negated;

    /** Looks for the next solution, binding its logic variables. */
    public abstract boolean next() throws Exception;

    /**
     * Starts the query again. A cursor that cannot start over by itself asks the generator that
     * made it for a new one, so the result may be another Cursor.
     */
    public Cursor reset(Generator g, int i) throws Exception {
        // With no generator there is nothing to ask, so the same cursor goes on from where it
        // stands.
        if (g == null) return this;
        Cursor c = g.genCursor(i);
        // A generator that gives no cursor leaves this one in use. Callers compare the result with
        // the old cursor to know whether to move their registration.
        return (c == null) ? this : c;
    }

    /** Turns the cursor into its negation. */
    public Cursor negate() throws Exception {
        // Flips rather than sets, so negating twice gives back the plain query.
        negated = !negated;
        return this;
    }

    /** Undoes the bindings made by the last solution. */
    public void undo() {}

    /** Releases the cursor once its user is done with it. */
    public void finished() {}

    /** True if the cursor notifies its observers when it changes. */
    public boolean isTriggered() {
        return false;
    }

    public void register(Observer o) {
        addObserver(o);
    }

    /**
     * Reports true whether or not o was registered.
     */
    public boolean unRegister(Observer o) {
        deleteObserver(o);
        return true;
    }

    /** trueCursor and falseCursor: shared, so they keep no state and negate to each other. */
    static class Constant extends Cursor {
        boolean value;

        Constant(boolean value) {
            this.value = value;
        }

        public boolean next() {
            return value;
        }

        /**
         * No state to rewind and no generator to ask. The constant stays the same object, which
         * Event.findApplicable relies on when it compares with trueCursor.
         */
        public Cursor reset(Generator g, int i) {
            return this;
        }

        public Cursor negate() {
            // The shared constants are never flipped in place. Negating hands back the other
            // constant, so trueCursor stays true for every user.
            return value ? falseCursor : trueCursor;
        }

        public String toString() {
            return value ? "true" : "false";
        }
    }
}
