/*
 * Carries an underlying cause, which DCIException.printException prints in place of this exception
 * when present.
 */
package aos.dci;

public class DCIWrappedException extends DCIException {
    public Throwable wrapped;

    DCIWrappedException(String msg, Throwable wrapped) {
        super(msg);
        this.wrapped = wrapped;
    }

    public Throwable getWrappedException() {
        return wrapped;
    }
}
