package aos.jack.jak.logic;

/** Raised when a logic variable is used in a way its binding does not allow. */
public class LogicException extends Exception {
    public LogicException(String msg) {
        super(msg);
    }
}
