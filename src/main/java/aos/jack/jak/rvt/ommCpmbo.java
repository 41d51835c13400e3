package aos.jack.jak.rvt;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * The link manager of design tracing: watches the VisualData of the inspected processes and
 * tells its observers (with the VisualData) when one has news; oCrdcvRs then shows the trace
 * records of that process on the registered relations whose subtypes they match.
 */
public class ommCpmbo extends Observable implements Observer {
    protected Vector links = new Vector();
    protected Vector sources = new Vector();

    /** Watches the VisualData of a process. */
    public synchronized void orOlLizO(VisualData vd) {
        if (sources.contains(vd))
            return;
        sources.addElement(vd);
        vd.addObserver(this);
    }

    public synchronized void oOrrrWnx(ovzWpdcv link) {
        links.addElement(link);
    }

    public synchronized void odLSNbNb(ovzWpdcv link) {
        links.removeElement(link);
    }

    public void update(Observable o, Object arg) {
        setChanged();
        notifyObservers(o);
    }

    /** True if the process has trace records not yet shown. */
    public boolean oxRsNdcv(VisualData vd) {
        return vd.traces.size() > 0;
    }

    /** Shows the trace records of the process on the relations that take their subtype. */
    public void oCrdcvRs(VisualData vd) {
        Vector records;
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
                ovzWpdcv link = (ovzWpdcv) l.elementAt(j);
                if (takes(link.oDdizWOP, t.oooSuxOz))
                    link.annotate(vd, t);
            }
        }
    }

    static boolean takes(String[] subtypes, String subtype) {
        if (subtypes == null)
            return true;
        for (int i = 0; i < subtypes.length; i++)
            if (subtypes[i].equals(subtype))
                return true;
        return false;
    }
}
