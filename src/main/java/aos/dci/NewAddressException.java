package aos.dci;

/**
 * Wraps the cause when the named address could not be created.
 */
public class NewAddressException
        extends DCIWrappedException {
    public NewAddressException(String name, Throwable tex) {
        super("could not create address '" + name + "'", tex);
    }
}
