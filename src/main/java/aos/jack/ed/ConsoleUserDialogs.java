package aos.jack.ed;

/** Console implementation of the UserDialogs interface. Simply writes messages 
    to the standard error stream.
    @see aos.jack.ed.UserDialogs
*/
public class ConsoleUserDialogs implements UserDialogs
{

/**
 * The methods are synchronized so that the lines of one message are not interleaved with those of
 * another call on this object.
 */
public synchronized void info(String message)
{
	System.err.println("INFO: " + message);
}

public synchronized void info(String message, String[] detail)
{
	// Delegates with no location line.
	info(message, null, detail);
}

public synchronized void info(String message, String where, String[] detail)
{
	System.err.println("INFO: " + message);
	if(where != null)
		System.err.println("        " + where);
	// detail must not be null. Each detail line is indented beneath the message.
	for(int i=0; i < detail.length; i++)
		System.err.println("        " + detail[i]);
}

/** Warning message dialog */
public synchronized void warning(String message)
{
	System.err.println("WARNING: " + message);
}

public synchronized void warning(String message, String[] detail)
{
	warning(message, null, detail);
}

public synchronized void warning(String message, String where, String[] detail)
{
	System.err.println("WARNING: " + message);
	if(where != null)
		System.err.println("        " + where);
	for(int i=0; i < detail.length; i++)
		System.err.println("        " + detail[i]);
}
/** Error message dialog */
public synchronized void error(String message)
{
	System.err.println("ERROR: " + message);
}

public synchronized void error(String message, String[] detail)
{
	error(message, null, detail);
}

public synchronized void error(String message, String where, String[] detail)
{
	System.err.println("ERROR: " + message);
	if(where != null)
		System.err.println("        " + where);
	for(int i=0; i < detail.length; i++)
		System.err.println("        " + detail[i]);
}

/** Messages are never recorded. */
public boolean recordMessages(int initialSize)
{
	return false;
}

public String getWhere()
{
  // No location is tracked, so there is never one to report.
  return null;
}

}
