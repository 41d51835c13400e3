package aos.other;

import aos.apib.AsciiInStream;
import aos.apib.AsciiOutStream;
import aos.apib.Base;
import aos.apib.BinaryInStream;
import aos.apib.TypeDict;
import aos.util.Properties;

import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Toolkit;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.util.zip.Adler32;

/**
 * <p>
 * This class provides the function for taking care of license checking for aos
 * APIs.
 *
 */
public
class LicenceChecker
	extends Thread
	implements oOWOzMDr
{
	// ------------------------------------------------------------------
	// Static constants and variables:

	static String blankText = new String ("");

	public static String supportEmail =
		"support@vendor.example";

	public static String contactMessage =
		"Please contact your supplier or " +
		supportEmail + " for help.";

	public static String licenceNotFoundMessage =
		"The application cannot be started because "
		+ "the licence file was not found.";

	public static String expiredLicenceMessage =
		"The application cannot be started due to "
		+ "an expired or invalid licence.";

	public static String javaEnvMessage =
		"The application cannot be started due to problems "
		+ "with the Java environment.";

	final static String LICENCED_TAG = "LICENCED";
	final static String LOCK_PATH = "aos/jack/licence.lock";

	final static String JULIA_PATH = "aos/licence/julia.enc";
	final static long JULIA_KEY = 614755196287881320L;

	private static oOWOzMDr[] callbacks;
	private static int initialCount;
	private static ClassMap classMapper;
	private static boolean showPopup = true;
	private static boolean exitOnError = true;
	private static boolean reported;
	static LicenceChecker instance;
	static String mapFileName = "mapfilename";
	static TypeDict types;
	boolean started = false;
	static boolean flag;

	// ------------------------------------------------------------------
	// These member variables contain information about the licence:

	// The 'Licence' object:
	LicenceFile licence;

	long offsetA = 62572687407240L;
	String licenceFile; // path to license file
	long offsetB = 934025684673521L;
	String errorMessage;

	// State transitions:
	// 0 -> 1 -> ... -> 5
	int state;

	// Misc state is tracked by these fields:
	long startDay = System.currentTimeMillis() / 86400000;
	String status = LICENCED_TAG;

	// ---------------------------------------------------------
	// loadObject():
	// Shared utility for loading streamable objects:

	static Base loadObject (String pathName, long key)
		throws Exception
	{
		InputStream rawIn = ocICnilL.oLoLImCp (pathName);
		ScrambleInputStream decryptIn = new ScrambleInputStream (rawIn, key, false);
		BinaryInStream tmp = new BinaryInStream (decryptIn, types);
		return tmp.readObject();
	}

	// ------------------------------------------------------------------
	// loadCallback():
	// Loads the encoded callback into the given slot and runs it:

	private void loadCallback (int index)
	{
		try {
			licence.primary ^= 0x8880c980a909068L;

			callbacks[index] =
				(oOWOzMDr) loadObject (JULIA_PATH, JULIA_KEY);
			callbacks[index].process (null, false);
		}
		catch (Exception e) {
			System.err.println ("** Problem with "
				+ JULIA_PATH + " encountered **");
			reportExpired();
		}
	}

		// ------------------------------------------------------------------
	// register():
	// Register an interest in checking licence information.

	public static void register (oOWOzMDr obs)
	{
		// The first registration creates the list and starts the checker machinery; later calls
		// only append.
		if (callbacks == null) {
			callbacks = new oOWOzMDr[0];

			Resource.loadLines (
				LOCK_PATH,
				new Adler32());

			initialCount = callbacks.length;
			new Crc (LOCK_PATH, null);
			new ClassResourcePath (new LicenceChecker());
		}

		// Pile on new obs:
		int index = callbacks.length;
		// The list grows by copying into an array one longer, so observers keep registration order
		// and the newest is last.
		oOWOzMDr[] tmp = new oOWOzMDr[index+1];
		for (int i = 0; i < index; ++i) {
			tmp[i] = callbacks[i];
		}
		tmp[index] = obs;
		callbacks = tmp;
	}

	// -----------------------------------------------------------
	// Factor this out since it is used later on as well:

	static void startDaemon (Runnable targ)
	{
		// Daemon threads do not keep the JVM alive once the application's own threads finish.
		Thread z = new Thread (targ);
		z.setDaemon (true);
		z.start();
	}

	// ------------------------------------------------------------------
	// Stop the instance:

	public static void stopInstance()
	{
		if (instance != null) {
			instance.stop();
		}
	}

	// ------------------------------------------------------------------
	// report*():

	public static void reportExpired()
	{
		reportError (expiredLicenceMessage);
	}

	// ****
	public static void reportError (String msg)
	{
		// May be called more than once; only the first call reports:
		if (reported) {
			return;
		}

		System.err.println (msg);
		System.err.println (contactMessage);
		System.err.println ("");

		// The popup is skipped when java.awt.headless is true, since no window can be shown.
		if (showPopup
			&& !Properties.getBooleanProperty ("java.awt.headless", false))
		{
			try {
				ErrorFrame f =
					new ErrorFrame ("Licence Problems", msg);
				f.show();

				// Keep the popup up for a minute:
				for (int i = 0; i < 60; i += 1) {
					try {
						Thread.sleep (1000);
					}
					catch (Exception e) {
						System.err.println ("" +e);
					}
				}
			}
			catch (Throwable e) {
				e.printStackTrace();
				System.err.println ("");
				System.err.println
					("Attempt to create a popup window for error message failed!");
				System.err.println
					("Details of the original error are above the stack trace.");
			}
			if (exitOnError) {
				System.err.println ("");
				System.err.println ("Application exited due to licence problems.");
			}
		}

		if (exitOnError) {
			System.exit (1);
		}
		else {
			// In the non-exit path, state 5 followed by advance() leaves state at 6, so waiters in
			// isLicensed stop waiting and see an empty status.
			reported = true;
			instance.status = "";
			instance.state = 5;
			instance.advance();
		}
	}

	// ****
	// Ensures that the thread isn't started more than once:

	public synchronized void start()
	{
		// A second Thread.start() would throw IllegalThreadStateException; this makes repeat calls
		// harmless.
		if (started) {
			return;
		}
		else {
			started = true;
		}
		super.start();
	}

	// ****
	// Checks user and host:

	boolean matchesUser (Allow a)
	{
		if (a.user != null) {
			// The user name is matched as a substring of the entry's field; "*" is used when
			// user.name is unset.
			String name = System.getProperty ("user.name", "*");
			int pos = a.user.indexOf (name);

			if (pos < 0) {
				return false;
			}
		}

		if (a.ipAddress != null) {
			try {
				InetAddress all[] =
					InetAddress.getAllByName
						(InetAddress.getLocalHost().getHostName());
				if (all == null) {
					return false;
				}

				for (int i = 0; i < all.length; i += 1) {
					// A host matches when any local address starts with the entry's prefix.
					if (all[i].getHostAddress().startsWith(a.ipAddress)) {
						return true;
					}
				}

return false;
			}
			catch (Exception e) {
				// No match!
				return false;
			}
		}

		// An entry with both fields null matches every user and host.
		return true;
	}

	// ****
	// Reports an invalid licence unless some entry matches user@host:

	void checkUser (String name, Allow[] a)
	{
		// A null list accepts everyone; an empty list matches no one and is reported.
		if (a == null) {
			return;
		}

		for (int i = 0; i < a.length; i += 1) {
			if (matchesUser (a[i])) {
				return;
			}
		}

		System.err.println ("** Invalid user@host for " + name + " **");
		reportExpired();
	}

	// ****
	// Locates entry, or null if none found.
	Licence findEntry (String apiName)
	{
		// Returns null when no licence is loaded, it has no entries, or no entry has this name.
		if (licence == null) {
			return null;
		}

		if (licence.licences != null) {
			for (int i = 0; i < licence.licences.length; ++i) {
				if (apiName.equals (licence.licences[i].module)) {
					return licence.licences[i];
				}
			}
			return null;
		}
		else {
			return null;
		}
	}

	// ****
	// Updates the status; wakes waiting threads on the final pass:

	public void process (LicenceState u, boolean end)
	{
		// u must be non-null.
		status = u.xorString (status);
		if (end) {
			synchronized (this) {
				notifyAll();
			}
		}
	}

	// ****
	// Provide an automatic save of the licence information:

	private void saveLicence()
	{
		// Only saved when the aos.licence property names a file:
		String filename = System.getProperty ("aos.licence");

		// Cleared before the filename check, so it is cleared even when nothing is written.
		instance.licence.password = null;

		if (filename == null) {
			return;
		}

		try {
			Thread.sleep (2);
		}
		catch (java.lang.InterruptedException e) {
			// Ignore
		}

		try {
			FileOutputStream out = new FileOutputStream (filename);
			AsciiOutStream xout = new AsciiOutStream (new PrintWriter (out));
			xout.verbose_tags = false;
			xout.output_ids = false;
			xout.writeObject (instance.licence);
			out.close();
		}
		catch (Exception e) {
			System.err.println ("** Couldn't write "
				+ filename + " **");
		}
	}

	// ****

	public void setShowPopup (boolean flag)
	{
		showPopup = flag;
	}

	public void setExitOnError (boolean flag)
	{
		exitOnError = flag;
	}

	public boolean isLicensed()
	{
		// Calls on any other object are answered by the shared instance.
		if (this != instance) {
			return instance.isLicensed();
		}

		synchronized (this) {
			// Blocks until at least four advances have happened.
			while (state < 4) {
				notifyAll();
				notify();
				try {
					wait();
				}
				catch (InterruptedException e) {
					// Ignore
				}
			}
		}

		// At this point, we have established our results, so
		// no more callbacks are needed. Null out the list.
		callbacks = null;

		if (status.equals (LICENCED_TAG)) {
			saveLicence();

			// Licence-only mode: exit once the licence is confirmed:
			if (Properties.getBooleanProperty ("aos.licenceOnly", false)) {
				System.err.println ("aos.licenceOnly==true");
				System.exit (0);
			}

			return true;
		}
		else {
			return false;
		}
	}

	void updateAll (LicenceState status)
	{
		try {
			// callbacks may be nulled by isLicensed while this loop runs, hence the per-iteration
			// null check.
			for (int i = 0; callbacks != null &&  i < callbacks.length; i += 1) {
				// Only the pass made while state is 2 is flagged as the final one.
				callbacks[i].process (status, state == 2);
			}
		}
		finally {
			// Run in finally so the state still moves forward when a callback throws and waiters
			// are not left blocked.
			advance();
		}
	}

	synchronized void advance()
	{
		++state;
		notifyAll();
	}

	// ****
	// Map name. Where no mapping exists, 'name' itself is
	// returned:

	public static
	Class loadClass (String name) throws ClassNotFoundException
	{
		try {
			if (classMapper != null) {
				// If the mapped name is not found, the unmapped name is tried below.
				return Class.forName (
					classMapper.lookup (classMapper.encode (name)));
			}
		}
		catch (ClassNotFoundException e) {
			// Ignore, fall through to use Class.forName
		}

		return Class.forName (name);
	}

	// ****
	// LicenceChecker thread:

	private LicenceChecker()
	{
		super ("LM");
	}


	// ****

	private
	LicenceChecker (String ia)
	{
		this (ia, null, null);
	}

	// ****

	private
	LicenceChecker (String ia, String map)
	{
		this (ia, map, null);
	}

	// ****
	// Create an instance given a licence file name. If one already
	// exists, then that is returned:

	public static synchronized
	LicenceChecker create (String ia, String map, String options)
	{
		// Only one checker exists at a time; later calls ignore their arguments and return the
		// existing one.
		if (instance != null) {
			return instance;
		}
		else {
			return new LicenceChecker (ia, map, options);
		}
	}

	// ****
	// Free the current LicenceChecker:

	public static synchronized
	void release()
	{
		if (instance == null) {
			return;
		}

		// The next create() builds a new checker.
		instance.errorMessage = blankText;
		instance = null;
	}

	// ****
	// Sets up the instance and registers it for the licence checks:

	private
	LicenceChecker (String ia, String map, String options)
	{
		// Static reference to this LicenceChecker thread.
		instance = this;
		this.licenceFile = ia;

		register (this);

		if (options != null) {
			Resource.load (options);
		}

		mapFileName = map;
		classMapper = new ClassMap (map);
		setDaemon (true);
	}

	// ****
	// Runs the licencing checks, do not call directly.

	public void run()
	{
		// Flesh out these handy fields:
		try {
			instance = this;
			types = new TypeDict();
			types.add ("LicenceFile", LicenceFile.s_inst);
			types.add ("Licence", Licence.STREAMER);
			types.add ("Allow", Allow.STREAMER);
			types.add ("Julia", Julia.streamer);

			InputStream rawIn = ocICnilL.oLoLImCp (licenceFile);
			AsciiInStream asciiStream =
				new AsciiInStream (rawIn, types);

			Base licenceFileObject = asciiStream.readObject();
			rawIn.close();
			// A null result also fails the instanceof test and is reported.
			if (licenceFileObject instanceof LicenceFile
				&& licenceFileObject != null)
			{
				// A licence file object was read
			}
			else {
				// Got an error: can't do anything
				System.err.println ("Failed to read licence file: "
					+ licenceFile);
				reportExpired();
			}

			this.licence = (LicenceFile) licenceFileObject;

			// Proceed to validate the licence.
			if (licence.licences != null) {
				int n = licence.licences.length;

				// Merged order: initial observers, then one per licence entry, then later
				// observers. E.g. initialCount 1, two callbacks, 3 entries gives [cb0, e0, e1, e2,
				// cb1].
				oOWOzMDr[] m =
					new oOWOzMDr [(callbacks == null ? 0 : callbacks.length)+ n];

				// Classes which were observers:
				for (int i = 0; i < initialCount; i += 1) {
					m[i] = callbacks[i];
				}

				// One observer per licence entry:
				for (int i = 0; i < n; i += 1) {
					m[initialCount+i] =
						new oOPvpmmP (licence.licences[i]);
				}

				// Remaining registered observers follow:
				for (int i = initialCount; i < callbacks.length; i += 1) {
					m[i+n] = callbacks[i];
				}

				callbacks = m;

				// Load the encoded callback:
				loadCallback (initialCount + n + 1);
			}
			else {
				loadCallback (initialCount + 1);
			}

			synchronized (this) {
				state = 1;
			}

			startDaemon (new oDpdSoLi (this));

			// And then we wait for the results of callbacks to arrive.
			synchronized (licence) {
				// Waits on the licence object until some thread sets errorMessage.
				while (errorMessage == null) {
					try {
						licence.wait();
					}
					catch (Exception e) {
						// Ignore!
					}
				}
			}
		}
		catch (FileNotFoundException e) {
			System.err.println ("" + e);
			errorMessage = licenceNotFoundMessage;
		}
		catch (IOException e) {
			System.err.println ("" + e);
			errorMessage = javaEnvMessage;
		}
		catch (NullPointerException e) {
			System.err.println ("" + e);
			errorMessage = licenceNotFoundMessage;
		}
		catch (Throwable e) {
			System.err.println ("" + e);
			errorMessage = javaEnvMessage;
		}

		reportError (errorMessage);
	}

	public static String
	passThrough (String in, long key)
	{
		return in;
	}

	// ****

	static class ErrorFrame extends Frame {
		ErrorFrame (String s, String s2)
		{
			super (s);
			// Centres a 600x70 frame: on a 1920x1080 screen it is placed at x 660, y 505.
			Dimension screenSize =
				Toolkit.getDefaultToolkit().getScreenSize();
			setBounds
				(screenSize.width / 2 - 300,
					screenSize.height / 2 - 35, 600, 70);
			add ("North", new Label (s2));
			add ("South", new Label (contactMessage));
		}

		public boolean handleEvent (Event evt)
		{
			// Closing the window or clicking it ends the application with status 1.
			if (evt.id == Event.WINDOW_DESTROY || evt.id == Event.MOUSE_DOWN) {
				hide();			// doesn't run dispose
				dispose();
				System.exit(1);
			}
			return super.handleEvent(evt);
		}
	}
}
// end of LicenceChecker class
