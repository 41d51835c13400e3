package aos.jack.jak.beliefset;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.event.EventSource;

import java.util.Vector;

/**
 * A relation of facts (tuples) held in open-addressed hash tables, one table per index, each
 * table holding every fact. The compiler writes a subclass per beliefset with the tables, the
 * tuple type and a cursor whose match() probes a table linearly from a start slot, wrapping at
 * the end. An empty slot ends an indexed probe; a removed fact stays in its slots marked free
 * until a probe replaces it by the hole marker, so the probe chains of the facts after it stay
 * unbroken, and a later fact may take the slot.
 * <p>
 * A fact whose key fields equal those of a stored fact replaces it (modfact). After each change
 * the callbacks run, then moddb(), and the cursors that are watched (for @wait_for) notify their
 * observers.
 */
public abstract class BeliefSet implements EventSource {
    /** The class of String fields, as compiled queries check their variables against it. */
    public static final Class StringType = String.class;

    /**
     * The smallest table length. rebuild doubles from here.
     */
    static final int INITIAL_SIZE = 8;

    EventRecipient handler;
    /**
     * Facts held, not counting freed ones.
     */
    int nfacts;
    /** Facts removed since the tables were last built; their slots may still be taken. */
    int freed;
    /**
     * Cursors that have observers. Every change notifies all of them.
     */
    Vector watchers = new Vector();

    /** Keeps the agent or capability the beliefset posts its events to. */
    public boolean attach(EventRecipient h) {
        handler = h;
        return true;
    }

    public EventRecipient getHandler() {
        return handler;
    }

    /** The event template of that type in the attached agent or capability, or null. */
    public Event findEvent(String name) {
        return handler == null ? null : handler.findEvent(name);
    }

    public void postEvent(Event e) {
        // Throws NullPointerException when no handler is attached.
        handler.postEvent(e);
    }

    /** The documentation comment of the beliefset type. */
    public String getDocumentation() {
        return "";
    }

    /** The number of facts held. */
    public int nFacts() {
        return nfacts;
    }

    /** The index whose fields are the key fields. */
    public abstract int keyIndex();

    /** The index with all the fields. */
    public abstract int fullIndex();

    public abstract int nIndexes();

    public abstract Tuple newTuple();

    public abstract Tuple getTuple(int table, int slot);

    public abstract Tuple[] newTable(int len);

    public abstract Tuple[][] newTables(int ntables);

    public abstract Tuple[] getTable(int index);

    public abstract Tuple[][] getTables();

    public abstract void setTables(Tuple[][] t);

    /** A cursor that matches the fields of m, or null if m is not of this beliefset's type. */
    public abstract BeliefSetCursor newCursor(Tuple m);

    /** A fact has been added. */
    public void addfact(Tuple t, BeliefState s) {
    }

    /** A fact changes from belief state o to n. */
    public void newfact(Tuple t, BeliefState o, BeliefState n) {
    }

    /** A fact in belief state o ends, for n. */
    public void endfact(Tuple t, BeliefState o, BeliefState n) {
    }

    /** A fact has been removed. */
    public void delfact(Tuple t, BeliefState s) {
    }

    /**
     * The fact under the key of key has been replaced: mask is the fact now held (true), data
     * the one it replaced (now false).
     */
    public void modfact(Tuple key, BeliefState k, Tuple mask, Tuple data) {
    }

    /** The beliefset has changed. */
    public void moddb() {
    }

    /**
     * Adds the fact. A fact with the same fields is already held: nothing changes. A fact with
     * the same key is replaced.
     */
    public void assertTuple(Tuple t, BeliefState d) throws BeliefSetException {
        Tuple old;
        try {
            synchronized (this) {
                // An identical fact changes nothing: no callbacks run and no watcher is notified.
                if (find(t, fullIndex(), false) != null) return;
                // Callbacks and notification run outside the lock, so they may query or change the
                // beliefset.
                old = put(t);
            }
        } catch (RuntimeException e) {
            // Runtime failures of the generated table code become the checked BeliefSetException.
            throw new BeliefSetException(getClass().getName() + ": cannot add " + t + ": " + e);
        }
        // addfact runs for a new key. For an existing key, modfact runs with the replaced fact.
        if (old == null) addfact(t, d);
        else modfact(t, d, t, old);
        changed();
    }

    /** Removes the fact with the same fields, if there is one. */
    public void retractTuple(Tuple t, BeliefState d) throws BeliefSetException {
        Tuple old;
        try {
            synchronized (this) {
                old = find(t, fullIndex(), false);
                if (old == null) return;
                // Marked free in place. Its slots stay until a probe or rebuild replaces them.
                free(old);
            }
        } catch (RuntimeException e) {
            throw new BeliefSetException(getClass().getName() + ": cannot remove " + t + ": " + e);
        }
        delfact(old, d);
        changed();
    }

    /** Runs moddb() and tells the watched cursors. */
    void changed() {
        moddb();
        notifyWatchers();
    }

    void notifyWatchers() {
        Object[] w;
        synchronized (watchers) {
            // Copied under the lock so cursors may watch or unwatch while being notified.
            w = watchers.toArray();
        }
        for (int i = 0; i < w.length; i++)
            ((BeliefSetCursor) w[i]).notifyObservers();
    }

    void watch(BeliefSetCursor c) {
        synchronized (watchers) {
            if (!watchers.contains(c)) watchers.addElement(c);
        }
    }

    void unwatch(BeliefSetCursor c) {
        synchronized (watchers) {
            watchers.removeElement(c);
        }
    }

    /** The held fact that matches the fields of m in index ix (its key fields only if keyOnly). */
    synchronized Tuple find(Tuple m, int ix, boolean keyOnly) {
        Tuple[][] tabs = getTables();
        if (tabs == null) return null;
        BeliefSetCursor c = newCursor(m);
        int i;
        if (ix < 0) {
            ix = 0;
            // Without an index, all of table 0 is scanned from slot 0. Backtrack -1 lets the scan
            // pass empty slots.
            i = c.match(0, 0, tabs[0].length, keyOnly, -1);
        } else {
            int size = tabs[ix].length;
            // Through an index, the probe starts at the hash slot and stops at the first empty
            // slot. For example, hash 13 with length 8 starts at slot 5.
            i = c.match(ix, c.hash(ix) % size, size, keyOnly, 0);
        }
        return i < 0 ? null : getTuple(ix, i);
    }

    /** Stores t, replacing the fact with its key; returns the replaced fact or null. */
    synchronized Tuple put(Tuple t) {
        // The replaced fact is freed before its successor is placed, so its slots can be reused.
        Tuple old = find(t, keyIndex(), true);
        if (old != null) free(old);
        Tuple[][] tabs = getTables();
        // Rebuild when there are no tables yet, or when t is a removed fact whose old slots may
        // still hold it, or past half load. For example, 8 slots take a 4th fact ((3+0+1)*2 = 8),
        // but the 5th gives 10 > 8 and rebuilds to 32.
        if (tabs == null || t.isFree || (nfacts + freed + 1) * 2 > tabs[0].length) tabs = rebuild();
        // Cleared only after any rebuild has dropped the slots still holding t.
        t.isFree = false;
        for (int i = 0; i < tabs.length; i++)
            place(tabs[i], t, i);
        // freed is not lowered when a freed slot is taken. It resets only on rebuild, so the load
        // check errs toward rebuilding.
        nfacts++;
        return old;
    }

    void free(Tuple t) {
        t.isFree = true;
        nfacts--;
        freed++;
    }

    /** Puts t in the first empty or freed slot of its probe chain. */
    static void place(Tuple[] tab, Tuple t, int i) {
        int n = tab.length;
        // hash is never negative, so the modulo gives a valid start slot.
        int j = t.hash(i) % n;
        while (tab[j] != null && !tab[j].isFree) j = (j + 1) % n;
        tab[j] = t;
    }

    /** New tables, at least four times the facts held (and one more), with the facts held. */
    Tuple[][] rebuild() {
        Tuple[][] old = getTables();
        int size = INITIAL_SIZE;
        while ((nfacts + 1) * 4 > size) size *= 2;
        Tuple[][] tabs = newTables(nIndexes());
        for (int i = 0; i < tabs.length; i++)
            tabs[i] = newTable(size);
        // Table 0 holds every fact, so it alone is walked. Freed facts and holes are not carried
        // over.
        for (int j = 0; old != null && j < old[0].length; j++) {
            Tuple t = old[0][j];
            if (t == null || t.isFree) continue;
            for (int i = 0; i < tabs.length; i++)
                place(tabs[i], t, i);
        }
        setTables(tabs);
        freed = 0;
        return tabs;
    }

    /**
     * Adds the facts of the file (in the object text format, one tuple object each), without
     * callbacks. A missing file leaves the beliefset as it is.
     */
    public void read(String file) {
        InStream in = InStream.open(file, null);
        // A file that cannot be opened leaves the facts as they are.
        if (in == null) return;
        Class type = newTuple().getClass();
        boolean any = false;
        try {
            Base b;
            while ((b = in.readObject()) != null) {
                if (!type.isInstance(b)) {
                    // Objects of another type are skipped with a warning, and reading goes on.
                    Jak.warning(getClass().getName() + ": " + file + ": not a " + type.getName() + ": " + b);
                    continue;
                }
                synchronized (this) {
                    // A fact with a known key replaces the held one, but no callbacks or moddb
                    // run. Watchers are told only once, at the end.
                    if (find((Tuple) b, fullIndex(), false) != null) continue;
                    put((Tuple) b);
                }
                any = true;
            }
        } finally {
            in.close();
        }
        if (any) notifyWatchers();
    }

    /** Writes the facts held to the file, in the form read() reads. */
    public synchronized void write(String file) {
        OutStream out = OutStream.open(file);
        if (out == null) return;
        Tuple[][] tabs = getTables();
        for (int j = 0; tabs != null && j < tabs[0].length; j++) {
            Tuple t = tabs[0][j];
            // Only facts that are Base objects are written.
            if (t != null && !t.isFree && t instanceof Base) out.writeObject((Base) t);
        }
        out.close();
    }
}
