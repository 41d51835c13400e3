/*
 * Decides whether a copy drag may land on an aggregate, and on drop hands that aggregate a new
 * InternalRef to the dropped item. Items are accepted when they, or the target of a
 * BAPI_InternalRef, match the allowed class names. setTarget builds the per-target handler that
 * carries the aggregate and the resolved classes.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.gui.AString;
import aos.gui.BaseAggregate;
import aos.gui.CanBecomeDropTarget;
import aos.gui.DropTarget;
import aos.gui.InternalRefDrop;
import aos.jack.dicts.BAPI_InternalRef;
import aos.other.LicenceChecker;
import aos.swing.dnd.Data;

public class InternalRefDropHandler extends InternalRefDrop implements CanBecomeDropTarget
{
  BaseAggregate aggregate;
  Class[] allowedClasses;
  
  /**
   * Returns one entry per name, in order, and a name whose class fails to load becomes a null
   * entry. For example, two names where only the first loads give [C, null]. A null name array
   * returns null.
   */
  public static Class[] toClasses(AString[] allowed) {
    if (allowed == null) return null;
    Class[] cs = new Class[allowed.length];
    for (int i = 0; i < allowed.length; i++) {
      try {
        cs[i] = LicenceChecker.loadClass(allowed[i].val);
      } catch (Exception e) {
        System.err.println("Unable to find class " + allowed[i].val + " got Exception " + e);
        cs[i] = null;
      }
    }
    return cs;
  }
  
  private boolean isAllowed(Object item) {
    // With no allowed list, every object is accepted.
    if (allowed == null) return true;
    // resolve the allowed class names lazily on first use
    if (allowedClasses == null) allowedClasses = toClasses(allowed);
    return isInstanceOfAny(allowedClasses, item);
  }

  public static boolean isInstanceOfAny(Class[] classes, Object item) {
    // Null entries left by failed class loads are skipped.
    for (int i = 0; i < classes.length; i++) {
      if (classes[i] != null && classes[i].isInstance(item)) return true;
    }
    return false;
  }
  
  public boolean canBeDroppedHere(Data data, boolean copy, int options) {
    if (!copy) return false;
    // the dropped object itself, or the target of an internal reference, must be allowed
    if (isAllowed(data.data)) {
      return true;
    } else if (data.data instanceof BAPI_InternalRef) {
      if (isAllowed(((BAPI_InternalRef)data.data).ref)) {
        return true;
      }
    }
    return false;
  }

  public void handleDrop(Data data, boolean copy, int options) {
    Base item;
    if (data.data instanceof BAPI_InternalRef) {
      item = ((BAPI_InternalRef)data.data).ref;
    } else {
    	item = (Base)data.data;
    }
    InternalRef e;
    // The dropped item replaces the drop payload as a fresh InternalRef, so the aggregate always
    // receives an InternalRef. A BAPI_InternalRef is first unwrapped to the item it refers to.
    data.data = (e = new InternalRef());
    e.setReference(item);
    aggregate.doDrop(data, copy, options);
  }

  public DropTarget setTarget(Object parent, int slot, Object arg) {
    // parent has to be a BaseAggregate if we are going to register the drop
    InternalRefDropHandler d = new InternalRefDropHandler();
    allowedClasses = toClasses(allowed);
    d.allowed = allowed;
    d.allowedClasses = allowedClasses;
    // Returns null for a zero or positive slot, or for a parent that is not a BaseAggregate. The
    // class names are resolved before this check either way.
    if (slot >= 0 || !(parent instanceof BaseAggregate)) {
      System.err.println("InternalRefDropHandler used on non BaseAggregate");
      return null;
    }
    d.aggregate = (BaseAggregate)parent;
    return d;
  }
}
