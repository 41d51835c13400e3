package aos.jack.ed;

import aos.apib.Base;
import aos.gui.AString;
import aos.gui.BaseAggregate;
import aos.gui.CanBecomeDropTarget;
import aos.gui.DropTarget;
import aos.gui.FileRefDrop;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_NamedType;
import aos.other.LicenceChecker;
import aos.swing.dnd.Data;
import aos.util.BaseClass;

/** Handle drops into a BaseAggregate */
public class FileRefDropHandler extends FileRefDrop
						   implements DropTarget,
						   	      CanBecomeDropTarget
{
    BaseAggregate aggregate;
    Class[] allowedClasses;

    /** Creates a FileRefDropHandler for the given target.  If the
	position is negative and the target is a BaseAggregate, return
        a new handler bound to it.  Otherwise return null. */
    @Override public DropTarget setTarget(final Object target,
    					  final int position,
    					  final Object extra)
    {
        FileRefDropHandler ret = new FileRefDropHandler();
        // Resolves the allowed class names on this prototype and shares the result with the new
        // handler, so both hold the same array.
        allowedClasses = toClasses(allowed);
	ret.allowed = allowed;
	ret.allowedClasses = allowedClasses;
	ret.baseName = baseName;
	ret.named = named;
	ret.defname = defname;
	// Only whole-aggregate drops are handled; a non-negative position, or any other target, gets
	// no handler.
	if ((position < 0) && (target instanceof BaseAggregate))
	{
	    ret.aggregate = (BaseAggregate)target;
	    return ret;
	}
        System.err.println("FileRefDropHandler used on " +
					       "non-BaseAggregate");
        return null;
    }

    /** convert an array of AStrings representing class names to
	Classes */
    public static Class[] toClasses(final AString[] allowed)
    {
	if (allowed==null) return null;
	// An entry whose class cannot be loaded stays null and is skipped by isInstanceOfAny, so one
	// bad name does not block the others.
	final Class[] allowedClasses = new Class[allowed.length];
	for (int ic=0; ic<allowed.length; ++ic) {
	    try { allowedClasses[ic] =
	    			     LicenceChecker.loadClass(allowed[ic].val); }
	    catch(final Exception ex) {
		System.err.println("Unable to find class " +
				   allowed[ic].val +
				   " got Exception " + ex);
		allowedClasses[ic] = null;
	    }
	}
	return allowedClasses;
    }

    /** return true iff o is an instance of a class in allowedClasses */
    private boolean isAllowed(final Object o)
    {
        // With no restriction configured, anything may be dropped.
        if (allowed==null) return true;
        // Resolved lazily when setTarget was never called on this instance.
        if (allowedClasses==null) allowedClasses = toClasses(allowed);
        return isInstanceOfAny(allowedClasses, o);
    }

    /** return true iff o is an instance of any of the classes in the given
	array */
    public static boolean isInstanceOfAny(final Class[] allowed,
    					  final Object o)
    {
        for (int i=0; i<allowed.length; i++) {
	    if ((allowed[i]!=null) && allowed[i].isInstance(o)) return true;
	}
	return false;
    }

    /** return true iff it could be dropped here */
    public boolean canBeDroppedHere(final Data data, final boolean isOk,
				    final int confidence)
    {
        if (!isOk) return false;
        // The dragged object itself is tried first; a FileRef is then checked by the object it
        // points at.
        if (isAllowed(data.data)) return true;
        if (!(data.data instanceof FileRef)) return false;
        final FileRef fref = (FileRef)data.data;
        // A FileRef with this flag set is refused, even if its target would be allowed.
        if (fref.missing) return false;
        Base dataobj =
        			    ((ProjectInfo)fref.getData())
        			                  .getLoadedBase(fref);
        if ((dataobj!=null) && isAllowed(dataobj)) return true;
        return false;
    }

    /** handle a drop, add a reference to the referenced object */
    public void handleDrop(final Data data, final boolean isOk,
			   final int confidence)
    {
        FileRef fref = null;
        // A fresh reference is always built and the dropped object is wrapped in it, so the
        // aggregate never receives the dragged object directly.
        fref = new FileRef(named);
        if (data.data instanceof FileRef) {
            BAPI_FileRef fd = (BAPI_FileRef)data.data;
            data.data = ((ProjectInfo)fd.getData()).getLoadedBase(fd);
            // The drop is abandoned if the reference no longer resolves.
            if (data.data==null) {
		System.err.println("FileRef.handleDrop: " +
				       "referenced object not found");
		return;
	    }
	    // For named drops, the reference's own name is kept if it has one, otherwise the handler's
	    // base name is used.
	    if (named) {
		if (fd.hasName) fref.setRefNameQuietly(fd.refName);
		else fref.setRefNameQuietly(baseName);
	    }
        }
        // A named type is marked as referenced, and its own name and type replace any name chosen
        // above.
        if (data.data instanceof NamedType) {
            final NamedType nsd = (NamedType)data.data;
            ((BAPI_NamedType)data.data).hasRefs = true;
            nsd.syncNameAndType();
            fref.setRefNameQuietly(nsd.getName());
            fref.type = nsd.getClassKey();
        }
        else {
	    // Fill a name only when none was set earlier; unnamed drops get null.
	    if ((fref.refName == null) || (fref.refName.length()==0))
			     fref.setRefNameQuietly(named ? baseName : null);
	}
	if (inheritsAllowed) fref.setDropHandlerName(defname);
	// The new reference shares the dropped object's data and takes the aggregate's member
	// attributes.
	fref.setData(((BaseClass)data.data).getData());
	fref.attrs = aggregate.memberAttrsName;
	fref.copyFrom((Base)data.data);
	data.data = fref;
        aggregate.doDrop(data, isOk, confidence);
    }
} /* FileRefDropHandler */
