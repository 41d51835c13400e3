package aos.apib;

/** Fills a TypeDict with the streamers of one group of types; loaded by class name. */
public interface Initializer {
    /**
     * Called with the dictionary to fill with this group's streamers.
     */
    void initialize(TypeDict d);
}
