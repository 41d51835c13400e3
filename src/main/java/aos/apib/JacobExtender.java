package aos.apib;

/** Names the class that an object of a streamed type stands for. */
public interface JacobExtender {
    /**
     * Returns the name of the class this object stands for.
     */
    String getTarget();
}
