package aos.jack.sim.run;

/**
 * Load-time hook: an object read from a simulation definition file that implements this is
 * handed the Loader once it is read.
 */
public interface Initialise {

    /**
     * Called by Loader.process as the object is reached, before any later object of the file is
     * read.
     */
    public void initialise(Loader loader);
}
