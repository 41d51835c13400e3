package aos.gui;

import aos.other.LicenceChecker;
import aos.swing.dnd.Data;
import aos.util.Support;

/** Handles setting up drop targets and determining
    if any given object can be dropped onto them, based on the
    list of allowed class names.
*/
public
class SpecialDropHandler extends DropDef implements CanBecomeDropTarget {
    
    /**
     * Set only on handlers that setTarget creates.
     */
    BaseAggregate aggregate;   //the aggregate this handler is the drop target for
    
    /**
     * Lazily filled cache of classes resolved from allowed; entries may be null.
     */
    Class[] allowedClasses;
    
    /** A static method that maps AString -> Class.
     *  Classes that cannot be found are left null.
     */
    public static
    Class[] loadClasses (AString[] names) {
	// A null name list gives null, not an empty array.
	if (names==null) return null;
	Class[] cls = new Class[names.length];
        for (int i=0;i<names.length;i++) {
	    try {
		cls[i] = LicenceChecker.loadClass(names[i].val);
	    } catch (Exception ex) {
		// An unresolvable name leaves a null slot, which isAllowed skips, so it never matches.
		System.err.println("Unable to find class "+names[i].val+" got Exception "+ex);
		cls[i] = null;
	    }
	}
	return cls;
    }
    
    private boolean isAllowedHere (Object obj) {	
	// No list means any object may be dropped.
	if (allowed==null) return true;
	if (allowedClasses==null) {
	    allowedClasses = loadClasses(allowed);
	}
	return isAllowed(allowedClasses,obj);
    }
    
    /**  Use to check if a drop is allowed (in list of allowed drops).
     *   Null entries in the list are skipped.
     */
    public static
    boolean isAllowed (Class[] cls, Object obj) {
	// All null or empty entries mean nothing is allowed.
	for (int i=0;i<cls.length;i++) {
	    if (cls[i]==null) continue;
	    if (cls[i].isInstance(obj)) return true;
	}
	return false;
    }

    
    
    /** Given a Data object, a user request flag and a location index,
	*  return true if the dropped object is one of the allowed classes.
	*/
    public boolean canBeDroppedHere (Data data, boolean userRequest, int index) {
	// Only drops the user asked for are accepted.
	if (userRequest==false) return false;
	if (isAllowedHere(data.data)) {
	    return true;
	} else {
	    return false;
	}
    }
    
    /** Handle a drop by passing it on to the dropped object,
	*  which must implement DropHandler.
	*/
    public void handleDrop (Data data, boolean restricted, int index) {
	// The dropped object does the work itself, so it must implement DropHandler; otherwise the
	// drop is ignored.
	if (!(data.data instanceof DropHandler)) {
	    System.err.println("SpecialDrop object, "+Support.toString(data.data) +
		    " does not implement DropHandler");
	    return;
	}
	// this opens up the opportunity for a special object to be placed here
	DropHandler dh = (DropHandler)data.data;
	dh.handleDrop(data,restricted,index);
    }
    public DropTarget setTarget (Object o, int index, Object info) {
	SpecialDropHandler sdh = new SpecialDropHandler();
	// Classes are reloaded on every call so the child receives a current resolved list.
	allowedClasses = loadClasses(allowed);
	sdh.allowed = allowed; // here the data is transfered over to the child
	sdh.allowedClasses = allowedClasses;
	// Only aggregate targets at a negative index get a handler; all others get null.
	if (index<0 && (o instanceof BaseAggregate)) {
	    sdh.aggregate = (BaseAggregate)o;
	    return sdh;
	}  else {
	    System.err.println("SpecialDropHandler used on non BaseAggregate");
	    return null;
	}
    }

}
//SpecialDropHandler
