package aos.dci;

/**
 * Builds a comms object from an opaque argument.
 */
public interface CommsObject {
    Object createCommsObject(Object args) throws Exception;
}
