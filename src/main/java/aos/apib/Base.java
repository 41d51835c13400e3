package aos.apib;

/** An object that can be streamed: its streamer describes its fields and reads and writes them. */
public interface Base {
    /**
     * May return null; the traverser then follows no fields.
     */
    StreamerSupport getStreamer();
}
