package aos.other;

/**
 * Interface for persistent objects.
 * <p>
 * A persistent object contains state that can be written to stable
 * storage and reloaded later.
 */
public interface Syncable
{
    /**
     * Move object state to/from the archive. If writing, store the state
     * without modifying it; otherwise read in all object state.
     *
     * @param a A persistent store.
     * @param writing True if the state of this is to be written to a.
     */
    public void sync(Archive a, boolean writing);
};
