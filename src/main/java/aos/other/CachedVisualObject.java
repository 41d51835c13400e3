/*
 * Keeps one shared, reference-counted object per id within each portal of a VisualData source, in
 * a static two-level table (portal, then id), plus an integer state per portal. getOrCreate finds
 * or builds an object through the parent's create method and counts the new holder. release
 * uncounts it; at zero it removes the object from the table and its parent and discards its data,
 * and once no counted object is left in the portal it discards the portal's data and drops its
 * table and state. watch and unwatch count viewers, switching child watching on for the first and
 * off for the last. The table-changing methods lock the class monitor, as synchronized statics or
 * through explicit blocks.
 */
package aos.other;

import aos.gui.BaseAggregate;
import aos.jack.jak.rvt.FieldInfo;
import aos.jack.jak.rvt.VisualData;
import aos.util.PropertyResources;
import aos.util.Support;

import java.util.Enumeration;
import java.util.Hashtable;

public class CachedVisualObject extends BaseAggregate {
    /**
     * Maps portal name to a Hashtable of id string to object; a portal's entry appears on its
     * first getOrCreate or attachField and goes when its last counted object is released.
     */
    protected static Hashtable cachesByPortal = new Hashtable ();
    /**
     * Holds an Integer per portal: getOrCreate seeds 0 for a newly seen portal, and getPortalState
     * answers -1 for a portal with no entry.
     */
    protected static Hashtable portalStates = new Hashtable ();
    protected VisualData visualData = null;
    protected String id = null;
    protected FieldInfo fieldInfo = null;
    protected int refCount = 0;
    protected int watchCount = 0;
    /**
     * When true, release returns at once and unwatch never turns watching off; the root and every
     * object already discarded are permanent.
     */
    protected boolean permanent = false;
    
    /**
     * Default parent for the overloads that take none: it is permanent, so it is never released,
     * and its create builds plain CachedVisualObjects.
     */
    private static CachedVisualObject rootObject = new CachedVisualObject ();
    
    public static PropertyResources i18nResources =
        new PropertyResources ("aos/jack/ed/resources/VisualObject-i18n");

    protected static final String noLongerMonitoredLabel =
        i18nResources.getStringProperty ("noLongerMonitored.label");

    protected CachedVisualObject (String id, VisualData vData) {
        this.id = id;
        visualData = vData;
    }

    protected CachedVisualObject () { permanent = true; }
    
    /**
     * A long id is keyed by its decimal text, so 255 is stored under "255", which getIdAsLong
     * parses back.
     */
    public static CachedVisualObject getOrCreate (long id, VisualData vData,
                                                  CachedVisualObject parent) {
        return CachedVisualObject.getOrCreate (id + "", vData, parent);
    }

    public static CachedVisualObject getOrCreate (long id, VisualData vData) {
        return CachedVisualObject.getOrCreate (id + "", vData, rootObject);
    }
    
    public static CachedVisualObject getOrCreate (String id, VisualData vData) {
        return CachedVisualObject.getOrCreate (id, vData, rootObject);
    }
    
    /**
     * Both paths add one holder: the first call for an id leaves refCount at 1, a second at 2.
     * Building through parent.create lets a subclass parent supply its own type.
     */
    public static synchronized CachedVisualObject getOrCreate
        (String id, VisualData vData, CachedVisualObject parent) {
        String portal = vData.getPortal ();
        Hashtable cachesByInstance =
            (Hashtable) cachesByPortal.get (portal);

        if (cachesByInstance == null) {
            cachesByInstance = new Hashtable ();
            cachesByPortal.put (portal, cachesByInstance);
            // Initial state for a newly seen portal.
            CachedVisualObject.setPortalState (portal, 0);
        }

        CachedVisualObject cachedObject =
            (CachedVisualObject) cachesByInstance.get (id);

        if (cachedObject == null) {
            cachedObject = parent.create (id, vData);
            cachedObject.refCount ++;
            cachesByInstance.put (id, cachedObject);
        } else cachedObject.refCount ++;

        return (cachedObject);
    }

    /**
     * A lookup only: no count changes, and null comes back when the portal or the id is unknown.
     */
    public static CachedVisualObject get (long id, VisualData vData) {
        return CachedVisualObject.find (id + "", vData);
    }

    public static CachedVisualObject find (String id, VisualData vData) {
        String portal = vData.getPortal ();
        Hashtable cachesByInstance =
            (Hashtable) cachesByPortal.get (portal);
        
        if (cachesByInstance == null) return (null);
        return ((CachedVisualObject) cachesByInstance.get (id));
    }    
    
    public CachedVisualObject create (String id, VisualData vData) {
        return (new CachedVisualObject (id, vData));
    }
    
    public static synchronized CachedVisualObject retain (CachedVisualObject cachedObject) {
        cachedObject.refCount ++;
        return (cachedObject);
    }

    public static void attachField (VisualData vData, FieldInfo fieldInfo) {
        CachedVisualObject.attachField (vData, fieldInfo, rootObject);
    }
        
    /**
     * Unlike getOrCreate, this leaves refCount untouched, so an object made here has 0 holders and
     * does not block portal cleanup until getOrCreate or retain counts it.
     */
    public static synchronized void attachField (VisualData vData,
                                                 FieldInfo fieldInfo,
                                                 CachedVisualObject parent) {
        String portal = vData.getPortal ();
        Hashtable cachesByInstance =
            (Hashtable) cachesByPortal.get (portal);

        if (cachesByInstance == null) {
            cachesByInstance = new Hashtable ();
            cachesByPortal.put (portal, cachesByInstance);
        }
            
        String id = fieldInfo.id + "";
        CachedVisualObject cachedObject =
            (CachedVisualObject) cachesByInstance.get (id);

        if (cachedObject == null) {
            cachedObject = parent.create (id, vData);
            cachesByInstance.put (id, cachedObject);
        }

        // Replacing the field info also notifies observers, so views refresh even for an existing
        // object.
        cachedObject.setFieldInfo (fieldInfo);
    }

    public synchronized void setFieldInfo (FieldInfo fieldInfo) {
        this.fieldInfo = fieldInfo;
        notifyChanged ();
    }

    /**
     * Marks the object changed, then passes the object itself to its observers.
     */
    public synchronized void notifyChanged () {
        setChanged ();
        notifyObservers (this);
    }

    public VisualData getVisualData () { return (visualData); }
    /**
     * The id must be decimal long text; a non-numeric id from the string overloads makes
     * Long.parseLong throw here and in watch, unwatch and discardObject.
     */
    public long getIdAsLong () { return (Long.parseLong (id)); }
    /**
     * For example, id "255" gives "ff".
     */
    public String getIdHex () { return (Long.toHexString (getIdAsLong ())); }

    public void watch () {
        // Only the step from 0 to 1 turns watching on: two watch calls leave watchCount at 2 with
        // a single watchChildren call.
        if (watchCount ++ == 0)
            visualData.watchChildren (Long.parseLong (id), true);
    }

    public void unwatch () {
        watchCount --;
        // Turns watching off whenever the count is at or below zero, not only on the step down to
        // zero; permanent objects keep their watch on.
        if (watchCount <= 0 && !permanent)
            visualData.watchChildren (Long.parseLong (id), false);
    }    

    public void release (CachedVisualObject parent) {
        synchronized (CachedVisualObject.class) {
        // Covers the root and objects already discarded, so a second release after reaching zero
        // does nothing.
        if (permanent) return; // Never "really" release permanent objects... 
        String portal = visualData.getPortal ();
        Hashtable cachesByInstance =
            (Hashtable) cachesByPortal.get (portal);

        if (cachesByInstance == null) {
            System.err.println ("Trying to release a non-existent object!");
            return;
        }
        
        CachedVisualObject cachedObject =
            (CachedVisualObject) cachesByInstance.get (id);

        if (cachedObject == null) {
            System.err.println ("Trying to release a non-existent object!");
            return;
        }
        
        cachedObject.refCount --;
        // For example, two getOrCreate calls then one release take the count from 2 to 1 and
        // return; the next release reaches 0 and goes on.
        if (cachedObject.refCount > 0) return;

        // Reached zero.
        cachesByInstance.remove (id);
        // With null no container is touched; rm answers null when this object is not among the
        // parent's children.
        if (parent != null) {
            if (parent.rm (this) == null) {
                System.err.println ("!!!!!FAILED TO remove: " + Support.s (this) +
                                    " from " + Support.s (parent));
            }
        }

        discardObject ();
        // Prevents later release, finalize or unwatch calls from acting on this discarded object
        // again.
        permanent = true; // We discarded and can't be needed again!

        // Clean up underlying data collection if it's no longer appropriate.
        //
        boolean allDiscarded =
            true; // Do we need to clean up everything?
            
        Enumeration instances =
            cachesByInstance.elements ();

        // Only counted objects keep the portal alive; an empty table or one holding only uncounted
        // objects leaves allDiscarded true.
        while (instances.hasMoreElements ()) {
            CachedVisualObject instance =
                (CachedVisualObject) instances.nextElement ();

            if (instance.refCount > 0) {
                allDiscarded = false;
                break;
            }
        }

        // The next getOrCreate in this portal builds a fresh table and sets its state back to 0.
        if (allDiscarded) {
            visualData.discardAll ();
            cachesByPortal.remove (portal);

            // Also remove the state for this portal, since it will be re-created.
            //
            portalStates.remove (portal);
            
            onPortalReleased (portal);
        }
        }
    }
    
    
    /**
     * Runs with the class lock held, after the portal's table and state are gone.
     */
    public void onPortalReleased (String portal) {
        // Hook for subclasses; nothing to do by default.
    }

    /**
     * Each object's children go first; the count is forced to 1 so a single release reaches zero,
     * and the watch count to 1 so unwatch turns watching off. Clearing afterwards also drops
     * portals whose entries survived the releases.
     */
    public static synchronized void releaseAll () {
        // Copies, as in releaseAllInPortal: the releases take objects and portals out of the tables.
        Enumeration allCaches =
            ((Hashtable) cachesByPortal.clone ()).elements ();

        while (allCaches.hasMoreElements ()) {
            Hashtable cachesByInstance = (Hashtable) allCaches.nextElement ();
            if (cachesByInstance == null) continue;
            
            Enumeration allObjects =
                ((Hashtable) cachesByInstance.clone ()).elements ();

            while (allObjects.hasMoreElements ()) {
                CachedVisualObject obj =
                    (CachedVisualObject) allObjects.nextElement ();
                    
                obj.releaseChildren ();
                obj.setRefCount (1); // Forced...
                obj.release (null);
                obj.setWatchCount (1); // Forced...
                obj.unwatch ();
            }
        }
        
        cachesByPortal.clear ();
        CachedVisualObject.portalStates.clear ();
    }

    /**
     * Does what releaseAll does but only for this object's portal, and drops the portal's state
     * even when the releases already removed it.
     */
    public void releaseAllInPortal () {
        synchronized (CachedVisualObject.class) {
        String portal = visualData.getPortal ();
        Hashtable cachesByInstance =
            (Hashtable) cachesByPortal.get (portal);

        if (cachesByInstance == null) return;
        
        // A copy: each release removes its object from the portal's table, and the last drops it.
        Enumeration allObjects =
            ((Hashtable) cachesByInstance.clone ()).elements ();

        while (allObjects.hasMoreElements ()) {
            CachedVisualObject obj =
                (CachedVisualObject) allObjects.nextElement ();
            
            obj.releaseChildren ();
            obj.setRefCount (1); // Forced...
            obj.release (null);
            obj.setWatchCount (1); // Forced...
            obj.unwatch ();
        }
        
        // Also remove the state for this portal in case it may have changed.
        // It will be automatically rebuilt as needed.
        //
        portalStates.remove (portal);
        }
    }

    /**
     * Catches uncounted objects being collected; forcing the count to 1 lets the single release
     * reach zero and run the cleanup, taking the class lock on the finalizer thread.
     */
    protected void finalize () {
        if (!permanent) {
            // This may have lost its references without us ever knowing about it...
            //
            refCount = 1; // Forced to make sure we reach zero in release ()
            release (null);
        }
    }
    
    /**
     * Discards by id whatever the count; the label changes only if field info is attached.
     */
    public void discardObject () {
        // Just in case, do it without checking the ref count.
        if (visualData != null) visualData.discard (Long.parseLong (id));
        setLabel (noLongerMonitoredLabel);
        notifyChanged ();
    }

    /**
     * Depth first: each child's own children are released before the child is forced to zero,
     * notified and removed from this container.
     */
    public synchronized void releaseChildren () {
        Enumeration children = elements ();

        while (children.hasMoreElements ()) {
            CachedVisualObject child =
                (CachedVisualObject) children.nextElement ();

            child.releaseChildren ();
            child.setRefCount (1); // Forced...
            child.release (null);
            child.notifyChanged ();

            rm (child); // This releases it... for sure!
        }

        // In theory, if getChildCount () != 0 this is an error, as the
        // view no longer has watchers on the children through this object.
        // This _should_ be the driver watcher, because this method is recursive.
        // I'm not sure we should do this at all tho ...
        setWatchCount (1); // Forced...
        unwatch ();
    }

    public int getRefCount () { return (refCount); }
    public void setRefCount (int refCount) { this.refCount = refCount; }

    public int getWatchCount () { return (watchCount); }
    public void setWatchCount (int watchCount) { this.watchCount = watchCount; }
    
    /**
     * The label lives in the attached field info's value; without field info the call is ignored.
     */
    public void setLabel (String label) {
        if (fieldInfo != null) fieldInfo.value = label;
    }

    public static synchronized void setPortalState (String portal, int state) {
        portalStates.put (portal, new Integer (state));
    }
    
    public void setPortalState (int state) {
        setPortalState (visualData.getPortal (), state);
    }
    public int getPortalState () {
        return (getPortalState (visualData.getPortal ()));
    }
    /**
     * Returns -1 for a portal with no recorded state, such as one just released.
     */
    public static int getPortalState (String portal) {
        Integer status = (Integer) portalStates.get (portal);
        if (status == null) return (-1); // Better have something...
        else return (status.intValue ());
    }

    /**
     * The portal must have a table, as the lookup result is used without a null check; this method
     * takes no lock.
     */
    public static void notifyPortal (String portal) {
        Hashtable cachesByInstance =
            (Hashtable) cachesByPortal.get (portal);

        Enumeration instances =
            cachesByInstance.elements ();

        while (instances.hasMoreElements ()) {
            CachedVisualObject instance =
                (CachedVisualObject) instances.nextElement ();
            
            instance.notifyChanged ();
        }
    }

    /**
     * Traces the counts: "2" and "3" reach zero and are discarded, c4 is the same object as c1
     * (count 2), "5" is created and released, retain lifts "1" to 3. The four releases drop "6"
     * and "4" to zero and "1" to 1, and releaseAll forces the rest.
     */
    public static void exercise (String args[]) {
        VisualData vData = new VisualData ("test");
        CachedVisualObject c1 = CachedVisualObject.getOrCreate ("1", vData);
        CachedVisualObject c2 = CachedVisualObject.getOrCreate ("2", vData);
        CachedVisualObject c3 = CachedVisualObject.getOrCreate ("3", vData);

        c2.release (null);
        c3.release (null);
        
        CachedVisualObject c4 = CachedVisualObject.getOrCreate ("1", vData);
        CachedVisualObject c5 = CachedVisualObject.getOrCreate ("4", vData);
        CachedVisualObject.getOrCreate ("5", vData).release (null);
        CachedVisualObject c7 = CachedVisualObject.getOrCreate ("6", vData);
        CachedVisualObject.retain (c1);

        c7.release (null);
        c5.release (null);
        c4.release (null);
        c1.release (null);

        CachedVisualObject.releaseAll ();
    }
}
