package aos.jack.jak.rvt;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * The link manager of design tracing: watches the VisualData of the inspected processes and
 * tells its observers (with the VisualData) when one has news; showTraces then shows the trace
 * records of that process on the registered relations whose subtypes they match and whose ends
 * are the record's element and target.
 */
public class TraceLinkManager extends Observable implements Observer {
    protected Vector links = new Vector();
    protected Vector sources = new Vector();

    /** Watches the VisualData of a process. */
    public synchronized void addSource(VisualData vd) {
        // A second add is ignored, so each VisualData is observed once and its news is not
        // forwarded twice.
        if (sources.contains(vd))
            return;
        sources.addElement(vd);
        vd.addObserver(this);
    }

    public synchronized void addLink(TraceLink link) {
        links.addElement(link);
    }

    public synchronized void removeLink(TraceLink link) {
        links.removeElement(link);
    }

    /**
     * The changed VisualData is passed on so observers know which process has news; setChanged is
     * needed or notifyObservers does nothing.
     */
    public void update(Observable o, Object arg) {
        setChanged();
        notifyObservers(o);
    }

    /** Tells the observers again of each process that has trace records not yet shown. */
    public void notifyPending() {
        Vector s;
        synchronized (this) {
            // The list is copied under the lock and observers are notified outside it, so an
            // observer may call addSource without changing the loop's list.
            s = new Vector(sources);
        }
        for (int i = 0; i < s.size(); i++) {
            VisualData vd = (VisualData) s.elementAt(i);
            if (hasPendingTraces(vd)) {
                setChanged();
                notifyObservers(vd);
            }
        }
    }

    /** True if the process has trace records not yet shown. */
    public boolean hasPendingTraces(VisualData vd) {
        return vd.traces.size() > 0;
    }

    /** Shows the trace records of the process on the relations that take them. */
    public void showTraces(VisualData vd) {
        Vector records;
        // Copying and clearing under the Vector's own lock, the one its addElement takes, shows
        // each record exactly once even while a poll adds more.
        synchronized (vd.traces) {
            records = new Vector(vd.traces);
            vd.traces.removeAllElements();
        }
        Vector l;
        synchronized (this) {
            l = new Vector(links);
        }
        for (int i = 0; i < records.size(); i++) {
            oOP0Cnin t = (oOP0Cnin) records.elementAt(i);
            for (int j = 0; j < l.size(); j++) {
                TraceLink link = (TraceLink) l.elementAt(j);
                // A record is shown on every link that takes it, not only the first.
                if (takes(link.traceSubtypes, t.oooSuxOz) && joins(link, vd.traceElement(t.oPDrdIbu).type, t.oPvnc0Cn))
                    link.annotate(vd, t);
            }
        }
    }

    /**
     * True if the element is one end of the link and the target (if any) the other end. The ends
     * name the types as their files do: with their package, or without it in a flat project.
     */
    static boolean joins(TraceLink link, String element, String target) {
        // With no target, the element matching either end is enough; none is tested first, so
        // names never sees a null target.
        boolean none = target == null || target.length() == 0;
        if (element == null)
            return false;
        if (names(element, link.fromType))
            return none || names(target, link.toType);
        if (names(element, link.toType))
            return none || names(target, link.fromType);
        return false;
    }

    /** True if the end names the class, with or without its package. */
    public static boolean names(String className, String end) {
        // className must not be null. For example, "a.b.Foo" names "Foo" and "b.Foo" but not "oo".
        return end != null && (className.equals(end) || className.endsWith("." + end));
    }

    static boolean takes(String[] subtypes, String subtype) {
        if (subtypes == null)
            return true;
        // A null entry in subtypes throws NullPointerException here.
        for (int i = 0; i < subtypes.length; i++)
            if (subtypes[i].equals(subtype))
                return true;
        return false;
    }
}
