package aos.jack.util;

/** Something that remembers when it was last changed (milliseconds). */
public interface HasChangeTime {
    /**
     * Milliseconds of the last change, as set through setChangeTime.
     */
    public long getChangeTime();

    public void setChangeTime(long t);
}
