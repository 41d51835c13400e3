package aos.util;

/**
 * A growable list of strings.
 */
public class StringArrayQ {

    private String[] items;
    private int length;

    public StringArrayQ() {
        this(8);
    }

    public StringArrayQ(int capacity) {
        // At least 1, so doubling in addLast always makes room.
        items = new String[Math.max(capacity, 1)];
    }

    public void addLast(String s) {
        if (length == items.length) {
            // The array doubles when full: 8, 16, 32 and so on.
            String[] n = new String[items.length * 2];
            System.arraycopy(items, 0, n, 0, length);
            items = n;
        }
        items[length++] = s;
    }

    /** Index of the first element equal to s, or -1. */
    public int findFirstEqual(String s) {
        for (int i = 0; i < length; i++) {
            if (s == null ? items[i] == null : s.equals(items[i])) return i;
        }
        return -1;
    }

    public int getLength() {
        return length;
    }

    public String getValue(int i) {
        // Checked against length, not the array size, so spare slots are out of range.
        if (i < 0 || i >= length) throw new ArrayIndexOutOfBoundsException(i);
        return items[i];
    }

    public void setValue(int i, String s) {
        if (i < 0 || i >= length) throw new ArrayIndexOutOfBoundsException(i);
        items[i] = s;
    }

    public String[] toArray() {
        String[] ret = new String[length];
        // A copy; changing it does not change the list.
        System.arraycopy(items, 0, ret, 0, length);
        return ret;
    }
}
