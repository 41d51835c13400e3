/*
 * Builds a PortalContext from a JNDI environment, taking the portal address from the
 * Context.PROVIDER_URL entry.
 */
package aos.dci.jndi;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class InitialPortalContext
    implements InitialContextFactory {
    public Context getInitialContext(Hashtable environment)
	throws NamingException
    {
	String portalAddress = (String) environment.get(Context.PROVIDER_URL);
	if (portalAddress == null) portalAddress = "";
	int pos = portalAddress.indexOf("://");
	if (pos >= 0) portalAddress = portalAddress.substring(pos+3);
	return new PortalContext(portalAddress,environment);
    }
}
