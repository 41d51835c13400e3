package aos.apib;

import aos.util.ObservableStatus;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The standard Aggregate: a list that tells its observers of each change with a ListChanged
 * (1 added, 2 removed, 4 replaced). It is streamed as an aggregate; as a Base it has the plain
 * field-less streamer.
 */
public class BaseList extends ObservableStatus implements Aggregate, Base {
    protected Vector list = new Vector();

    public BaseList() {
    }

    public StreamerSupport getStreamer() {
        return StreamerSupport.streamer;
    }

    /** Tells the observers that element o at index changed in the way kind says. */
    protected void notifyChanged(int kind, int index, Object o) {
        ListChanged lc = new ListChanged(kind, index, o);
        // The list is set before notifying, so observers can tell which list changed.
        lc.list = this;
        setChanged();
        notifyObservers(lc);
    }

    public synchronized void setChanged() {
        super.setChanged();
    }

    public int getSize() {
        return list.size();
    }

    public Enumeration elements() {
        // A snapshot: changes during the enumeration do not affect it.
        return ((Vector) list.clone()).elements();
    }

    public Object elementAt(int i) {
        return list.elementAt(i);
    }

    public void addLast(Object o) {
        // Every add goes through addAt, so each one is notified.
        addAt(o, list.size());
    }

    public void addFirst(Object o) {
        addAt(o, 0);
    }

    public void addAt(Object o, int i) {
        // i must be 0..size; otherwise Vector throws before any notification.
        list.insertElementAt(o, i);
        notifyChanged(1, i, o);
    }

    /** Adds o before existing, or at the end when existing is not in the list. */
    public void addBefore(Object existing, Object o) {
        // indexOf compares with equals, while rm and replace compare by identity.
        int i = list.indexOf(existing);
        addAt(o, i < 0 ? list.size() : i);
    }

    /** Adds o after existing, or at the end when existing is not in the list. */
    public void addAfter(Object existing, Object o) {
        int i = list.indexOf(existing);
        addAt(o, i < 0 ? list.size() : i + 1);
    }

    /** Removes o (the same object); returns it, or null if it was not in the list. */
    public Base rm(Base o) {
        for (int i = 0; i < list.size(); i++)
            if (list.elementAt(i) == o) return rmAt(i);
        return null;
    }

    public Base rmAt(int i) {
        Object o = list.elementAt(i);
        list.removeElementAt(i);
        notifyChanged(2, i, o);
        // A non-Base element is still removed, but null is returned.
        return o instanceof Base ? (Base) o : null;
    }

    public void empty() {
        // Removing from the end keeps each notified index valid; one notification per element.
        while (list.size() > 0)
            rmAt(list.size() - 1);
    }

    /** Puts o in the place of old (the same object); nothing happens when old is not in the list. */
    public void replace(Object old, Object o) {
        for (int i = 0; i < list.size(); i++)
            if (list.elementAt(i) == old) {
                list.setElementAt(o, i);
                notifyChanged(4, i, o);
                return;
            }
    }

    public String toString() {
        return list.toString();
    }
}
