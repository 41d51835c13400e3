/*
 * Holds a host name, its resolved address and a port, taken either directly or from a string such
 * as "host:port", "#port" or a bare host or port. Values missing from the string come from the
 * jack.portal host and port properties. When no host is found, localhost is used; the constructor
 * then resolves the name with InetAddress.getByName. toString shows the numeric address and port,
 * and toHostPortString shows the host name form. equals compares the port and the resolved
 * address, not the host name.
 */
package aos.other;

import aos.dci.Portal;
import aos.util.Properties;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * Represents an (address, port) pair for Internet communications.
 */
public class InetPort
{
    /**
     * Looked up once, when the class loads, under either of two property names, with 0 passed as
     * the fallback.
     */
    public static final int DEFAULT_PORT = 
                                        Properties.getIntProperty(
                                            new String[] { 
                                                    "jack.portal.port",
                                                    "JACK.Portal.Port" }, 0);

    /**
     * Null is passed as the fallback, and a null host later becomes localhost in the string
     * constructor.
     */
    public static final String DEFAULT_HOST = 
                                        Properties.getProperty(
                                            new String[] { 
                                                    "jack.portal.host",
                                                    "JACK.Portal.Host" }, 
                                                    null);

    private InetAddress address;

    /**
     * Left null by the address-and-port constructor.
     */
    private String host;

    private int port;

    public String getHost()
    {
        return host;
    }

    public int getPort()
    {
        return port;
    }

    public void setPort(int port)
    {
        this.port = port;
    }

    public InetAddress getAddress()
    {
        return address;
    }

    static public String formatAddress(InetAddress address, int port)
    {
        if (address == null)
        {
            return "0.0.0.0:" + String.valueOf(port);
        }

        return address.getHostAddress() + ":" + String.valueOf(port);
    }

    public String toString()
    {
        return formatAddress(address, port);
    }

    /**
     *  @return "host:port", or "#port" when no host is set.
     */
    public String toHostPortString()
    {
        // For example, port 5000 with no host gives "#5000", a form the string constructor parses
        // back.
        if (host == null || host.length() == 0)
            return "#" + String.valueOf(port);

        return host + ":" + String.valueOf(port);
    }

    public boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof InetPort))
        {
            return false; 
        }

        InetPort that = (InetPort) obj;

        // Host names are not compared, so two names that resolve to the same address, with the
        // same port, are equal.
        if (port != that.port || !address.equals(that.address))
        {
            return false;
        }

        return true;
    }

    /**
     * The host is not set here, so toHostPortString returns the "#port" form for such an instance.
     */
    public InetPort(InetAddress address, int port)
    {
        this.address = address;
        this.port = port;
    }

    /**
     * @param s may be any one of:
     *
     *  <pre>
     *
     *    - [null or 0-length string]
     *    - host
     *    - host:NNNNNN
     *    - :NNNNNN
     *    - NNNNNN
     *    - #NNNNNN
     *  </pre>
     *
     * @exception UnknownHostException if the syntax is illegal
     */
    public InetPort(String s) throws UnknownHostException
    {
        if (s == null || s.length() == 0)
        {
            host = DEFAULT_HOST;
            port = DEFAULT_PORT;
        }
        else
        {
            // Delimiters are returned as tokens, so the token count tells the forms apart:
            // "gateway" or "8080" gives 1, ":8080" or "#8080" gives 2, and "gateway:8080" gives 3.
            StringTokenizer tok = new StringTokenizer(s, ":#", true);
            int n = tok.countTokens();

            if (n == 1)
            {
                String token = tok.nextToken();

                boolean containsNonDigit = false;
                // A single token made only of digits is a port, and anything else is a host name.
                // For example, "8080" sets port 8080 and no host.
                for (int i = 0; i < token.length(); i++)
                {
                    if (!Character.isDigit(token.charAt(i)))
                    {
                        containsNonDigit = true;

                        break;
                    }
                }
                if (containsNonDigit)
                {
                    // Token assumed to be a host name
                    host = token;
                    port = DEFAULT_PORT;
                }
                else
                {
                    // Token assumed to be a port
                    host = null;
                    // A digit string too large for an int makes parseInt throw
                    // NumberFormatException.
                    port = Integer.parseInt(token);
                }
            }
            else if (n == 3)
            {
                // token1:token2 syntax
                host = tok.nextToken();
                // The middle token is a delimiter and is discarded without checking which one it
                // is.
                tok.nextToken();
                port = Integer.parseInt(tok.nextToken());
            }
            else if (n == 2)
            {
                // :token or #token syntax
                String delim = tok.nextToken();
                // Two tokens can also come from a trailing delimiter, as in "gateway:", where the
                // first token is not ':' or '#' and is rejected here.
                if ("#:".indexOf(delim.charAt(0)) < 0)
                {   // delimiter wasn't ':' or '#' - syntax error
                    System.err.println("Error: InetPort: illegal address "
                        + "syntax: '" + s + "'");

                    throw new UnknownHostException(s);
                }
                // Token assumed to be a port
                host = null;
                port = Integer.parseInt(tok.nextToken());
            }
            else
            {
                // Any other count, such as the five tokens of "a:b:c", is refused.
                System.err.println("Error: InetPort: "
                    + "illegal address syntax: '" + s + "'");

                throw new UnknownHostException(s);
            }
        }
        // A missing or empty host, including a null DEFAULT_HOST, resolves as localhost.
        if (host == null || host.length() == 0)
        {
            host = "localhost";
        }
        try
        {
            // A failed lookup is only printed, and address stays null.
            address = InetAddress.getByName(host);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // Prints the lookup only for names that do not start with a digit, and only when this
        // debug bit is set.
        if ((Portal.debugFlags & 0x80) != 0 
            && !Character.isDigit(host.charAt(0)))
        {
            System.err.print("InetPort: address of host: " + host);

            System.err.println(" -> " + address.getHostAddress());
        }
    }

}
