package aos.dci;

/**
 * Wraps the cause when a named portal of a given type could not be created.
 */
public class NewPortalException extends DCIWrappedException {
    public NewPortalException(String name, String type, Throwable tex) {
        super("could not create '" + name + "' (" + type + ")", tex);
    }
}
