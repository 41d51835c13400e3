package aos.util;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.GetStream;
import aos.apib.InStream;
import aos.apib.ReadObjectNotifier;
import aos.apib.StreamerSupport;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the editable model classes. It keeps status bits (modified, warning, error ...) and tells
 * its observers of changes with ChangeNotification arguments. It can watch the objects held in its
 * object and list fields, so that their changes mark it modified and their warning and error bits
 * show on it too. It also keeps a reference to the data (the project) it belongs to.
 */
public class BaseClass extends ObservableStatus implements Observer, ReadObjectNotifier {
    /** Whether watchWatchableFields() watches; set once the editor runs. */
    public static boolean isWatchingFields = false;

    private transient Object data;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** Called when a stream has read this object. */
    public void readObjectNotify(InStream in) {
    }

    /**
     * Observes the Observable objects held in the object and list fields (of the base classes
     * too), when isWatchingFields is set.
     */
    public void watchWatchableFields() {
        // Does nothing until the editor sets the flag, or when this object is not a streamable
        // Base.
        if (!isWatchingFields || !(this instanceof Base)) return;
        Base b = (Base) this;
        // The default instance, made while its streamer is set up, has no values to read yet.
        if (b.getStreamer().getDefaultInstance() == null) return;
        // Covers this class's fields, then each base class's. Stops when there is no base streamer
        // or a streamer returns itself.
        for (StreamerSupport s = b.getStreamer(); s != null; ) {
            for (int i = 0; s.__field_names != null && i < s.__field_names.length; i++) {
                int t = s.__field_types[i];
                // Only fields of types 9, 10 and 14 are read here.
                if (t != 9 && t != 10 && t != 14) continue;
                Object v = GetStream.instance.get(s, b, i);
                // Skipping self keeps an object from observing itself.
                if (v instanceof Observable && v != this) {
                    ((Observable) v).deleteObserver(this);
                    ((Observable) v).addObserver(this);
                }
            }
            StreamerSupport n = s.getBaseClassStreamer();
            s = n == s ? null : n;
        }
    }

    /**
     * A watched object changed: its warning and error bits are copied here, and a change of its
     * content (or of a list) marks this object modified.
     */
    public void update(Observable o, Object arg) {
        if (arg instanceof ChangeNotification && ((ChangeNotification) arg).cnType == ChangeNotification.STATUS) {
            ChangeNotification cn = (ChangeNotification) arg;
            if (o instanceof ObservableStatus) {
                ObservableStatus os = (ObservableStatus) o;
                // Visits each set bit of cnMask from the lowest. For mask 5, bits 1 and 4 are
                // visited. The loop ends when bit exceeds the mask or shifts out to 0.
                for (int bit = 1; bit != 0 && bit <= cn.cnMask; bit <<= 1) {
                    if ((cn.cnMask & bit) == 0 || !propagateUp(bit)) continue;
                    // A child's modified state passes up only when set. A child being cleared
                    // never clears this object.
                    if (bit == MODIFIED) {
                        if (os.getStatus(bit)) setModified(true);
                    } else setStatusNotify(bit, os.getStatus(bit));
                }
            }
        } else if (arg instanceof ChangeNotification && ((ChangeNotification) arg).cnType == ChangeNotification.REMOVED) {
            // A removed child is no longer watched, and its removal counts as a modification.
            o.deleteObserver(this);
            setModified(true);
        } else if (arg != null && (o instanceof Aggregate || arg instanceof ChangeNotification
                                   && ((ChangeNotification) arg).cnType == ChangeNotification.CHANGED)) {
            setModified(true);
        }
    }

    /**
     * Made public so code outside the subclasses can mark the object changed before notifying.
     */
    public synchronized void setChanged() {
        super.setChanged();
    }

    /** Tells the observers of cn. */
    public void notifyChanged(ChangeNotification cn) {
        setChanged();
        notifyObservers(cn);
    }

    /** Sets or clears the bits, telling the observers which bits changed. */
    public void setStatusNotify(int bits, boolean on) {
        int old = status;
        setStatus(bits, on);
        // XOR leaves only the bits that flipped. With old 0101 and bit 0010 set, changed is 0010.
        // Nothing is sent when no bit flips.
        int changed = old ^ status;
        if (changed != 0) notifyChanged(ChangeNotification.status(this, changed));
    }

    public boolean isModified() {
        return getStatus(MODIFIED);
    }

    /**
     * Sets the modified state, telling the observers; returns the resulting state. Marking it
     * modified is first offered to attemptUpdate, which may refuse it by throwing
     * VetoChangeNotification (then false is returned); setModifiedNoVeto() cannot be refused.
     */
    public boolean setModified(boolean b) {
        if (b) {
            try {
                // Only setting can be refused. Clearing goes straight to setModifiedNoVeto.
                attemptUpdate(ChangeNotification.status(this, MODIFIED));
            } catch (VetoChangeNotification v) {
                return false;
            }
        }
        return setModifiedNoVeto(b);
    }

    /** A change is about to be made; the subclasses act on it (a rename ...) or throw VetoChangeNotification. */
    public void attemptUpdate(Object arg) {
    }

    public boolean setModifiedNoVeto(boolean b) {
        setStatusNotify(MODIFIED, b);
        return isModified();
    }

    /** Sets the modified state and tells the observers of arg (as a ListChanged of a list field). */
    public boolean setModified(boolean b, Object arg) {
        // Unlike setModifiedNoVeto, this notifies even when the bit does not change, and it passes
        // arg unchanged.
        setStatus(MODIFIED, b);
        setChanged();
        notifyObservers(arg);
        return isModified();
    }

    /** Sets the modified state without telling anyone. */
    public void setModifiedQuietly(boolean b) {
        setStatus(MODIFIED, b);
    }

    /** Sets the modified state if this object can be saved. */
    public void maybeSetModified(boolean b) {
        if (canSave()) setModified(b);
    }

    /** Whether this object may be saved now (an editor may refuse). */
    public boolean canSave() {
        return true;
    }

    /** Ends an edit in progress. */
    public void stopEditing() {
    }

    /** Drops changes not yet applied. */
    public void discardChanges() {
    }

    /** Releases what this object holds for editing. */
    public void dispose() {
    }
}
