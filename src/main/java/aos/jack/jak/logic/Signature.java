package aos.jack.jak.logic;

import aos.jack.jak.event.Event;

/**
 * The logic variables (and further objects) that make one binding of an event or plan, added
 * in order and read back in the same order.
 */
public class Signature {
    /** The event posted for this binding, if any. */
    public Event event;

    Variable[] logicals;
    int nlogicals, nextLogical;
    Object[] objects = new Object[0];
    int nobjects, nextObject;

    /** A signature with room for n logicals. */
    public Signature(int n) {
        // At least 1, so that doubling in addLogical never stays at 0.
        logicals = new Variable[Math.max(n, 1)];
    }

    public void addLogical(Variable v) {
        if (nlogicals == logicals.length) {
            Variable[] l = new Variable[nlogicals * 2];
            System.arraycopy(logicals, 0, l, 0, nlogicals);
            logicals = l;
        }
        logicals[nlogicals++] = v;
    }

    /** The next logical, in the order they were added. */
    public Variable getLogical() {
        // Reads use their own cursor, which discard resets. A read past nlogicals returns null or
        // throws once past the array.
        return logicals[nextLogical++];
    }

    public void addObject(Object o) {
        if (nobjects == objects.length) {
            // Plus one because objects starts empty: sizes go 0, 1, 3, 7.
            Object[] l = new Object[nobjects * 2 + 1];
            System.arraycopy(objects, 0, l, 0, nobjects);
            objects = l;
        }
        objects[nobjects++] = o;
    }

    public Object getObject() {
        return objects[nextObject++];
    }

    public Event getEvent() {
        return event;
    }

    /** True if both hold the same values, logical for logical. */
    public boolean isSame(Signature s) {
        // The event is not compared.
        if (s.nlogicals != nlogicals || s.nobjects != nobjects) return false;
        for (int i = 0; i < nlogicals; i++) {
            // Unbound logicals match only if they end at the same variable; bound values compare
            // with equals.
            Object a = logicals[i].deref(), b = s.logicals[i].deref();
            if (a instanceof Variable || b instanceof Variable) {
                if (a != b) return false;
            } else if (a == null ? b != null : !a.equals(b)) return false;
        }
        for (int i = 0; i < nobjects; i++)
            if (objects[i] == null ? s.objects[i] != null : !objects[i].equals(s.objects[i])) return false;
        return true;
    }

    /**
     * Replaces each logical by a variable of its own holding the current value, so that the
     * signature keeps this binding after the query backtracks.
     */
    public void dereference() {
        LogicEnv env = new LogicEnv();
        for (int i = 0; i < nlogicals; i++) {
            Variable old = logicals[i];
            // The type of the chain's end, which may differ from old's own type.
            Variable v = env.new_variable(old.end().type);
            Object val = old.deref();
            // An unbound logical becomes a fresh unbound variable, no longer joined to the old
            // one.
            if (!(val instanceof Variable)) {
                try {
                    v.unify(val);
                } catch (LogicException e) {
                    // v has the holder's type, so this is not expected to fail; a failure becomes
                    // unchecked.
                    throw new IllegalStateException(e.getMessage());
                }
            }
            logicals[i] = v;
        }
    }

    /** Drops what the signature holds. */
    public void discard() {
        for (int i = 0; i < nlogicals; i++) logicals[i] = null;
        for (int i = 0; i < nobjects; i++) objects[i] = null;
        // Resetting the cursors lets the signature be filled and read again from the start.
        nlogicals = nobjects = nextLogical = nextObject = 0;
        event = null;
    }

    public String toString() {
        StringBuffer b = new StringBuffer("(");
        for (int i = 0; i < nlogicals; i++) b.append(i > 0 ? "," : "").append(logicals[i]);
        for (int i = 0; i < nobjects; i++) b.append(i + nlogicals > 0 ? "," : "").append(objects[i]);
        return b.append(")").toString();
    }
}
