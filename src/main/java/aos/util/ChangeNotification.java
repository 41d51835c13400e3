package aos.util;

/**
 * The argument an observed object passes to its observers: what kind of
 * change (cnType), the object concerned (cnObj) and, for status changes,
 * the status bits that changed (cnMask; 0 for other kinds).
 */
public class ChangeNotification {

    /**
     * BaseClass.update matches kinds by these values. Only STATUS carries a bit mask; the other
     * kinds use 0.
     */
    public static final int STATUS = 0;
    public static final int CHANGED = 200;
    public static final int REMOVED = 201;
    public static final int REBUILD = 202;
    public static final int UPDATE = 203;

    public int cnType;
    public Object cnObj;
    public int cnMask;

    public ChangeNotification(int type, Object obj, int mask) {
        cnType = type;
        cnObj = obj;
        cnMask = mask;
    }

    /** The status bits in mask of obj changed. */
    public static ChangeNotification status(Object obj, int mask) {
        return new ChangeNotification(STATUS, obj, mask);
    }

    /** The content of obj changed. */
    public static ChangeNotification changed(Object obj) {
        return new ChangeNotification(CHANGED, obj, 0);
    }

    /** obj was removed. */
    public static ChangeNotification removed(Object obj) {
        return new ChangeNotification(REMOVED, obj, 0);
    }

    /** The views of obj must be built again. */
    public static ChangeNotification rebuild(Object obj) {
        return new ChangeNotification(REBUILD, obj, 0);
    }

    /** The views must refresh. */
    public static ChangeNotification update() {
        // The only kind made without an object: cnObj is null here.
        return new ChangeNotification(UPDATE, null, 0);
    }

    public String toString() {
        return "ChangeNotification[type=" + cnType + ",mask=" + cnMask + "]";
    }
}
