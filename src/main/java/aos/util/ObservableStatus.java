package aos.util;

import java.util.Observable;

/**
 * An Observable with a word of status bits: 1 new (being created),
 * 2 modified, 4 visible, 2048 warning, 4096 error. setStatus changes the
 * bits without telling the observers.
 */
public class ObservableStatus extends Observable {

    /**
     * Bit 1 << i is named by statusNames[i]; WARNING is 2048, which is 1 << 11, "Warning".
     */
    public static final int NEW = 1;
    public static final int MODIFIED = 2;
    public static final int WARNING = 2048;
    public static final int ERROR = 4096;

    /** Name of status bit 1 &lt;&lt; i, for i below 16. */
    public static String[] statusNames = {
        "New", "Modified", "Visible", "Status 8", "Status 16", "Status 32",
        "Status 64", "Status 128", "Status 256", "Status 512", "Status 1024",
        "Warning", "Error", "Status 8192", "Status 16384", "Status 32768"
    };

    /** Bits whose change in a member is passed on to the observers of its container. */
    private static final int PROPAGATE_UP = MODIFIED | WARNING | ERROR;

    protected int status;

    /** True when any of the bits is set in mask. */
    public static boolean getStatus(int bits, int mask) {
        // Form for a status word held elsewhere; getStatus(6, 4) is true and getStatus(6, 1)
        // false.
        return (bits & mask) != 0;
    }

    public static boolean propagateUp(int bit) {
        // Only MODIFIED, WARNING and ERROR pass up; NEW and the visible bit 4 stay with the
        // member.
        return (bit & PROPAGATE_UP) != 0;
    }

    /** True when any of the bits is set. */
    public boolean getStatus(int bits) {
        return (status & bits) != 0;
    }

    /** Sets the bits. */
    public void setStatus(int bits) {
        setStatus(bits, true);
    }

    public void setStatus(int bits, boolean on) {
        // Only the field changes; there is no setChanged or notifyObservers call.
        if (on) status |= bits;
        else status &= ~bits;
    }
}
