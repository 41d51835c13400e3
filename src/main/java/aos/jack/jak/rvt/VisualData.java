package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.dci.Address;
import aos.dci.Portal;
import aos.dci.ReplyObserver;
import aos.other.ControlMessage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * The debugger's view of another process, reached through the portal of that name: its state
 * (0 running, 1 stepping, 2 stopped), the objects whose children are watched, inspections, and
 * stop, step and continue. poll asks for the changes on a thread of its own; its observers are
 * then notified on the event thread with this VisualData (getChanged holds the answer, null if
 * there was none). A poll asked for while one is under way is that one.
 */
public class VisualData extends Observable {
    protected String portal;
    protected int state;
    protected VisualChanged changed;
    /**
     * This is guarded by this object's lock, so at most one poll thread runs per VisualData.
     */
    protected boolean polling;
    /** The FieldInfos received, by id. */
    protected Hashtable infos = new Hashtable();
    /** The trace records received and not yet shown (TraceLinkManager). */
    Vector traces = new Vector();
    /** The types (and names) of the agents and elements the trace records name, by id. */
    protected Hashtable traced = new Hashtable();

    /** Polls again after a pause when the last poll brought no changes. */
    static final int IDLE_POLL_MILLIS = 100;

    public VisualData(String portal) {
        this.portal = portal;
        // the answers are read as these types
        FieldInfo.streamer.getClass();
        VisualChanged.streamer.getClass();
        RVTString.streamer.getClass();
        oOP0Cnin.streamer.getClass();
    }

    public String getPortal() {
        return portal;
    }

    public int getState() {
        return state;
    }

    public VisualChanged getChanged() {
        return changed;
    }

    public void poll() {
        synchronized (this) {
            if (polling)
                return;
            polling = true;
        }
        // The first poll, and a poll after one that brought changes, go at once. Only an answer
        // without changed objects makes the next poll wait 100 ms, whatever traces it held.
        final boolean idle = changed != null && changed.changedObjects.size() == 0;
        new Thread("poll " + portal) {
            public void run() {
                try {
                    if (idle)
                        Thread.sleep(IDLE_POLL_MILLIS);
                } catch (InterruptedException e) {
                    // polling is cleared so that a later poll can start; observers are not told of
                    // an interrupted poll.
                    synchronized (VisualData.this) {
                        polling = false;
                    }
                    return;
                }
                Object r = request(new VisualRequest("poll", 0));
                // A null or unexpected reply leaves changed null, and that is what observers then
                // see through getChanged.
                changed = (r instanceof VisualChanged) ? (VisualChanged) r : null;
                if (changed != null) {
                    state = changed.state;
                    for (Enumeration e = changed.changedObjects.elements(); e.hasMoreElements(); ) {
                        FieldInfo f = (FieldInfo) e.nextElement();
                        // The latest FieldInfo per id wins; entries are never removed here.
                        infos.put(new Long(f.id), f);
                    }
                    for (Enumeration e = changed.traces.elements(); e.hasMoreElements(); ) {
                        oOP0Cnin t = (oOP0Cnin) e.nextElement();
                        // Server records give both ids the same value, so the second put wins and
                        // keeps the agent's name.
                        traced.put(new Long(t.oPDrdIbu), new String[] {t.elementType, null});
                        traced.put(new Long(t.oxMvnxOl), new String[] {t.agentType, t.agentName});
                        // traces is a Vector locked on itself, the same lock that showTraces takes
                        // to drain it.
                        traces.addElement(t);
                    }
                }
                // polling is cleared before observers run, so an observer that calls poll starts
                // the next one.
                synchronized (VisualData.this) {
                    polling = false;
                }
                // the observers (the debugger's tree, design tracing) are windows
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        setChanged();
                        notifyObservers(VisualData.this);
                    }
                });
            }
        }.start();
    }

    /**
     * The agent of that id, as a trace record names it (its class), else as received; its type
     * and name are null if it is not known.
     */
    public TraceAgent traceAgent(long id) {
        // A trace record's naming takes precedence over a received FieldInfo.
        FieldInfo f = (FieldInfo) infos.get(new Long(id));
        String[] t = (String[]) traced.get(new Long(id));
        TraceAgent a = new TraceAgent();
        if (t != null) {
            a.type = t[0];
            a.name = t[1];
        } else if (f != null) {
            a.type = f.type;
            a.name = f.value;
        }
        return a;
    }

    /**
     * The element of that id, as a trace record names it (its class), else as received; its type
     * is null if it is not known.
     */
    public TraceElement traceElement(long id) {
        FieldInfo f = (FieldInfo) infos.get(new Long(id));
        String[] t = (String[]) traced.get(new Long(id));
        TraceElement e = new TraceElement();
        if (t != null)
            e.type = t[0];
        else if (f != null)
            e.type = f.type;
        return e;
    }

    /**
     * Runs the Inspector class on the object id (-1 for none) in the other process, with the
     * argument; returns its answer.
     */
    public Object inspect(long id, String inspectorClass, Object arg) {
        VisualRequest m = new VisualRequest("inspect", id);
        m.inspector = inspectorClass;
        // A non-Base argument throws ClassCastException here; null passes through.
        m.arg = (Base) arg;
        return request(m);
    }

    public void stop() {
        request(new VisualRequest("stop", 0));
    }

    public void cont() {
        request(new VisualRequest("cont", 0));
    }

    public void step() {
        request(new VisualRequest("step", 0));
    }

    public void discard(long id) {
        request(new VisualRequest("discard", id));
    }

    public void discardAll() {
        request(new VisualRequest("discardAll", 0));
    }

    /** Starts (or ends) sending the changes of the object id and of its children. */
    public void watchChildren(long id, boolean watch) {
        VisualRequest m = new VisualRequest("watch", id);
        m.flag = watch;
        request(m);
    }

    /**
     * Sends the request to the debugger side of the portal and waits for its answer; null when
     * there is no answer (no portal here, the portal unknown, timed out).
     */
    protected Object request(VisualRequest m) {
        Portal p = Portal.getPortal(null);
        if (p == null)
            return null;
        Address a = p.addressOf(portal);
        if (a == null)
            return null;
        m.msgfrom = p.getName();
        // The request is addressed to the server's addressable on the other process's portal, e.g.
        // "rvt@" followed by the portal name.
        m.msgto = VisualServer.NAME + "@" + portal;
        ReplyObserver obs = new ReplyObserver();
        a.send(m, obs, ControlMessage.TIMEOUT, 0);
        synchronized (obs) {
            try {
                // This waits until the observer holds a result; the loop covers spurious wakeups.
                while (obs.result == null)
                    obs.wait();
            } catch (InterruptedException e) {
                // The interrupt flag is restored so the caller can still see it.
                Thread.currentThread().interrupt();
                return null;
            }
        }
        // Failures and timeouts are logged and answered with null, just as when there is no
        // answer.
        if (obs.failed || obs.timedOut) {
            System.err.println("VisualData " + portal + ": " + m.cmd + ": " + obs.result);
            return null;
        }
        return obs.getReply();
    }
}
