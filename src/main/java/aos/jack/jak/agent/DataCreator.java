package aos.jack.jak.agent;

/**
 * Makes a named data item of an agent or capability on its first use. The generated creators
 * register the item themselves (setNamedObject) and return it.
 */
public abstract class DataCreator {
    /** True if the item is made once and then shared. */
    public boolean shared;

    public DataCreator(boolean shared) {
        this.shared = shared;
    }

    /**
     * A null result makes getNamedObject return whatever setNamedObject stored during the call.
     */
    public abstract Object create();
}
