package aos.jack.jak.database;

/** A database operation or query could not be done. */
public class DatabaseException extends Exception {
    /**
     * Carries only a message; Database.assertTuple and retractTuple copy in the message of the
     * exception they replace.
     */
    public DatabaseException(String msg) {
        super(msg);
    }
}
