package aos.apib;

/** Receives the error messages of an InStream in place of standard error. */
public interface ErrorHandler {
    /**
     * Called once per message in place of printing it to standard error.
     */
    void error(String msg);
}
