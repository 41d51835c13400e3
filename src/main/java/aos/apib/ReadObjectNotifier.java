package aos.apib;

/** Implemented by objects that want to be told when a stream has finished reading them. */
public interface ReadObjectNotifier {
    /**
     * Called with the stream that read this object, after its fields are read.
     */
    void readObjectNotify(InStream in);
}
