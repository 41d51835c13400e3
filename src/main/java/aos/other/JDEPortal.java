package aos.other;

import aos.dci.NewAddressException;
import aos.dci.NewPortalException;
import aos.dci.Portal;
import aos.dci.PingProbe;
import aos.jack.Kernel;
import aos.jack.ed.JackEd;
import aos.util.Properties;
import aos.util.Support;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingException;

/**
 * This class wraps calls through the local DCI JDE Portal. It serves 
 * to act as a convenient (single) interface point for all JDE 
 * classes which need to call through a (local) Portal.
 */
public class JDEPortal
{
	/** 
	 * Prevents instantiation.
	 */
	protected JDEPortal() {}

	/** 
	 * Initialize -- should be called before any other
	 *   JDEPortal call that requires Portal services.
	 * @param  args  set of String args to pass to Kernel instance
	 * @param  force true means init unconditionally
	 */
	static public void init( String[] args, boolean force )
	{
		try {
			// Until the flag is set and unless forced, only the args are saved for a later forced
			// call.
			if ( !JackEd.debugMode && !force )
				initArgs = args;
			else
			{
				if ( portal == null )
				{
					// If no args passed, assume we passed them previously.
					if ( args == null && initArgs != null )
						args = initArgs;

					// Portal name, overridable through JDE.Debug.PortalName.
					portalName = Properties.getStringProperty( "JDE.Debug.PortalName",
																"%JDE" );
					// An existing portal is reused and its name adopted, so portalName matches the
					// portal actually in use.
					portal = Portal.getPortal( null );
					if ( portal == null )
						portal = Portal.createPortal( portalName, "" );
					else
					{
						System.err.println( "!!!" );
						System.err.println( "!!! JDEPortal.init: attempting to create portal called: " +
											portalName );
						System.err.println( "!!! JDEPortal.init: something has already created portal=" +
											 portal.getName() );
						System.err.println( "!!!" );
						portalName = portal.getName();
					}

					// The kernel is initialised only when this call created or adopted the portal;
					// later calls skip it since portal is then non-null.
					Kernel.init( args, true );
				}
			}
		}
		catch ( NewPortalException npe ) {}

		// The JNDI context is rebuilt on every call while the flag is set, not only on first init.
		if ( JackEd.debugMode ) {
			Hashtable env = new Hashtable(3);
			env.put( Context.INITIAL_CONTEXT_FACTORY,
					 "aos.dci.jndi.InitialPortalContext" );
			env.put( Context.PROVIDER_URL, "" );
			try {
				jndiContext = new InitialContext( env );
			} catch( NamingException ne ) {
				ne.printStackTrace();
			}
		}
	}

	/**
	 * Connect -- retries a connection to the given address until the
	 * callback has not timed out, for at most maxWaitSeconds.
	 */
	static public void connectWithRetry( String address,
										 ConnectDialog.ConnectCallback cb ) {
		// Do this here 'cause it _might_ be the first use of this.
		init( null, true );

		if ( portal == null ) {
			cb.failed( "No local portal " + portalName );
			return;
		}
		// Maximum time to wait is maxWaitSeconds.
		int retry;		// seconds
		retry = ConnectMessage.connectTimeout / 1000;
		int numTries = 0;
		// Retry budget is a whole number of attempts, e.g. 180 s with a 5 s step gives 36 tries; a
		// retry step under 1000 ms makes retry zero and this division throws.
		int maxRetries = maxWaitSeconds / retry;
		// Callers must run on a ConnectThread, otherwise this cast throws.
		ConnectDialog.ConnectThread ct = (ConnectDialog.ConnectThread)Thread.currentThread();
		boolean connected = false;
		try {
			// The post-increment means numTries is counted from 1 in the progress message and at
			// most maxRetries attempts run.
			while ( !ct.isStopRequested() && !connected && numTries++ < maxRetries ) {
				cb.setProgressPrefix( "try " + numTries + "/" + maxRetries +
								" (" + retry + "s), " );
				// Try again.
				portal.tryConnectToNameServer( address, cb );
				// Success is judged by the callback's timeout flag, not a return value.
				connected = !cb.timedOut;
			}
		}
		catch ( NewAddressException nae ) {
			cb.failed( nae + "" );
		}
	}

	/**
	 * Connect -- attempts a connection to the given address using the
	 * (local) DCI Portal over a maximum of maxWaitSeconds.
	 *
	 * @return boolean true if connected successfully, false otherwise
	 */
	static public boolean connect( String address, String sslOptions,
								   ConnectDialog.ConnectCallback cb ) {
		// Do this here 'cause it _might_ be the first use of this.
		init( null, true );

		if ( portal == null ) {
			cb.failed( "No local portal " + portalName );
			return false;
		}
		// Maximum time to wait is maxWaitSeconds.
		int retry;		// seconds
		retry = ConnectMessage.connectTimeout / 1000;
		int numTries = 0;
		int maxRetries = maxWaitSeconds / retry;
		ConnectDialog.ConnectThread ct = (ConnectDialog.ConnectThread)Thread.currentThread();
		boolean connected = false;
		try {
			while ( !ct.isStopRequested() && !connected && numTries++ < maxRetries ) {
				cb.setProgressPrefix( "try " + numTries + "/" + maxRetries +
								" (" + retry + "s), " );
				// Try again.
				if ( sslOptions != null && sslOptions.length() > 0 )
					connected = portal.connectToNameServerSsl( address, sslOptions, cb );
				else
					connected = portal.connectToNameServer( address, cb );
			}
		}
		catch ( NewAddressException nae ) {
			cb.failed( nae + "" );
			connected = false;
		}

		return connected;
	}

	/**
	 * Invoke -- call the given address using the local DCI Portal.
	 * This call blocks.
	 * @param address the address to call
	 * @param timeout the call's timeout
	 * @return int the call's result, or -3 if there is no local portal
	 */
	static public int invoke( String address, ConnectDialog.ConnectCallback cb, int timeout ) {
		// Do this here 'cause it _might_ be the first use of this.
		init( null, true );

		if ( portal == null ) {
			cb.failed( "No local portal " + portalName );
			return -3;
		}
		// If there was one previously running, then cancel it.
		if ( currentCall != null )
			cancelCurrent();
		currentCall = portal.ping( address, timeout, null );
		// Propagate result.
		int result = currentCall.probe();
		// NULL it out to indicate current call has finished.
		currentCall = null;
		return result;
	}

	/**
	 * Cancel the current call, if any.
	 */
	static public void cancelCurrent() {
		if ( currentCall != null )
			currentCall.cancel();
	}

	/**
	 * Answer whether there is a call currently running or not.
	 */
	static public boolean isRunning() {
		return currentCall != null && currentCall.isRunning();
	}

	/**
	 * Lookup and print the given name binding.
	 */
	static public void lookupPrint( String name ) {
		try {
			// jndiContext is only set when init ran with the flag set; otherwise these lookups
			// fail on a null context.
			Object to = jndiContext.lookup( name );
			System.err.println( "=> [" + Support.ss( to ) + "]" );
		} catch ( NamingException ne ) { ne.printStackTrace(); }
	}

	/**
	 * List and print the given contextual name binding.
	 */
	static public void listPrint( String name ) {
		try {
			Enumeration enu = jndiContext.list( name );
			if ( enu == null ) {
				System.err.println( "WARNING: list() => null" );
				return;
			}
			while ( enu.hasMoreElements() ) {
				NameClassPair ncp = (NameClassPair)enu.nextElement();
				System.err.println( "=> \"" + ncp.getName() + "\" (type=" +
									ncp.getClassName() + ")" );
			}
		} catch ( NamingException ne ) { ne.printStackTrace(); }
	}

	/**
	 * List bindings, and print the given contextual name binding. This call
	 * looks up the associated objects for the list of names.
	 */
	static public void listBindingsPrint( String name ) {
		try {
			Enumeration enu = jndiContext.listBindings( name );
			while ( enu.hasMoreElements() ) {
				Binding binding = (Binding)enu.nextElement();
				System.err.println( "=> \"" + binding.getName() + "\" (type=" +
									binding.getClassName() + ") obj=" +
									Support.s( binding.getObject() ) );
			}
		} catch ( NamingException ne ) { ne.printStackTrace(); }
	}

	//***********************************************************************
	//
	// FIELDS
	//
	//***********************************************************************

	protected static Portal portal = null;
	protected static String portalName = null;
	protected static PingProbe currentCall = null;
	protected static String[] initArgs = null;
	protected static InitialContext jndiContext = null;

    /** a maximum limit when waiting is ok (in seconds) */
    public static int maxWaitSeconds = 3* 60;
}
