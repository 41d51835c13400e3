package aos.jack.ed;

/** Console implementation of the UserDialogs interface. Simply writes messages 
    to the standard error stream.
    Implements UserDialogs by printing every message to standard error. Each method is synchronized
    so that the lines of one message are not interleaved with another's.
    @see aos.jack.ed.UserDialogs
*/
public class ConsoleUserDialogs implements UserDialogs {

	String where = null;

	/**
	 * The overloads without a location reset where to null before delegating, so getWhere()
	 * reflects only the latest message.
	 */
	public synchronized void info(String message) {
		where = null;
		info(message, null, null);
	}

	public synchronized void info(String message, String[] details) {
		where = null;
		info(message, null, details);
	}

	/**
	 * Prints the message, then the location and each detail on its own "-- " line. A null location
	 * or null details are skipped.
	 */
	public synchronized void info(String message, String where, String[] details) {
		this.where = where;
		System.err.println("INFO: "+message);
		if (where != null) System.err.println("-- "+where);
		if (details != null)
			for (int i = 0; i < details.length; i++)
				System.err.println("-- "+details[i]);
	}

	public synchronized void warning(String message) {
		where = null;
		warning(message, null, null);
	}

	public synchronized void warning(String message, String[] details) {
		where = null;
		warning(message, null, details);
	}

	public synchronized void warning(String message, String where, String[] details) {
		this.where = where;
		System.err.println("WARNING: "+message);
		if (where != null) System.err.println("-- "+where);
		if (details != null)
			for (int i = 0; i < details.length; i++)
				System.err.println("-- "+details[i]);
	}

	public synchronized void error(String message) {
		where = null;
		error(message, null, null);
	}

	public synchronized void error(String message, String[] details) {
		where = null;
		error(message, null, details);
	}

	public synchronized void error(String message, String where, String[] details) {
		this.where = where;
		System.err.println("ERROR: "+message);
		if (where != null) System.err.println("-- "+where);
		if (details != null)
			for (int i = 0; i < details.length; i++)
				System.err.println("-- "+details[i]);
	}

	// messages are always recorded
	public boolean recordMessages(int howmany) { return true; }

	/**
	 * Returns the location of the most recent message, or null if that message had none.
	 */
	public String getWhere() {
		return where;
	}

	private String describeLocation() {
		return "In "+(where==null ? "unspecified location" : where);
	}
}
