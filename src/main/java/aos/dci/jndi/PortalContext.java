package aos.dci.jndi;

import aos.dci.Portal;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

/**
 * JNDI view of a Portal with flat, single-component names; every operation that would change
 * bindings or subcontexts throws OperationNotSupportedException.
 */
public class PortalContext implements Context {

    protected Portal portal = null;

    protected Hashtable environment = null;

    public PortalContext(String address,Hashtable env) throws NamingException {
	environment = env;
	// An empty address is turned into null before being handed to Portal.getPortal, so both
	// spellings reach it the same way.
	if (address != null && address.length()==0) address=null;
	portal = Portal.getPortal(address);
    }


    // a PortalContext only supports single names:
    // any CompositeName must contain only one component,
    // and just that one component is extracted (in string form).
    protected String nameToString(Name n) throws NamingException {
	// Only CompositeName is checked for size; other Name kinds are flattened whole with toString,
	// separators included.
	if (n instanceof CompositeName) {
	    if ( n.size() > 1)
		throw new InvalidNameException(n.toString()+": invalid name for a PortalContext");

	    // Reached with size 0 or 1; an empty CompositeName throws here from get(0), so callers
	    // that accept empty names must test isEmpty first.
	    return n.get(0);
	}

	return n.toString();
    }


    // Methods from interface Context

    /**
     * Retrieves a named object from the portal.
     *
     * If name is empty, returns this <code>PortalContext</code>.
     *
     * @param name
     * @return the object bound to <code>name</code>.
     * @exception NamingException if a error occurred
     */
    public Object lookup(String name) throws NamingException {
	// The empty name denotes this context itself, as JNDI expects; a null name throws
	// NullPointerException here.
	if (name.length()==0) return this;
	return portal.lookup(name);
    }
 
    /**
     * Retrieves a named object from the portal.
     * Use nameToString to convert to a string an call lookup(String)
     *
     * @param name
     * @return the object bound to <code>name</code>.
     * @exception NamingException if a error occurred
     */
    public Object lookup(Name name) throws NamingException {
	// Checked before nameToString, since an empty CompositeName would fail in get(0).
	if (name.isEmpty()) return this;
	return lookup(nameToString(name));
    }
 

    /**
     * Not supported.
     *
     * @param name
     * @param obj
     * @exception NamingException 
     */
    public void bind(String name,Object obj) throws NamingException { 
	throw new OperationNotSupportedException(
	    "Portal bindings cannot be made using the JNDI interface");
    }
 

    /**
     * Not supported.
     *
     * @param name
     * @param obj
     * @exception NamingException 
     */
    public void bind(Name name,Object obj) throws NamingException { 
	throw new OperationNotSupportedException(
	    "Portal bindings cannot be made using the JNDI interface");
    }
 

    /**
     * Not supported.
     *
     * @param name
     * @param obj
     * @exception NamingException 
     */
    public void rebind(String name,Object obj) throws NamingException { 
	throw new OperationNotSupportedException(
	    "Portal bindings cannot be made using the JNDI interface");
    }


    /**
     * Not supported.
     *
     * @param name
     * @param obj
     * @exception NamingException 
     */
    public void rebind(Name name,Object obj) throws NamingException { 
	throw new OperationNotSupportedException(
	    "Portal bindings cannot be made using the JNDI interface");
    }
 

    /**
     * Not supported.
     *
     * @param name
     * @exception NamingException 
     */
    public void unbind(String name) throws NamingException { 
	throw new OperationNotSupportedException(
	    "Portal bindings cannot be removed using the JNDI interface");
    }


    /**
     * Not supported.
     *
     * @param name
     * @exception NamingException 
     */
    public void unbind(Name name) throws NamingException { 
	throw new OperationNotSupportedException(
	    "Portal bindings cannot be removed using the JNDI interface");
    }


    /**
     * Not supported.
     *
     * @param oldname
     * @param newname
     * @exception NamingException 
     */
    public void rename(String oldname,String newname) throws NamingException{
	throw new OperationNotSupportedException(
	    "Portal bindings cannot be renamed using the JNDI interface");
    }


    /**
     * Not supported.
     *
     * @param oldname
     * @param newname
     * @exception NamingException 
     */
    public void rename(Name oldname,Name newname) throws NamingException {
	throw new OperationNotSupportedException(
	    "Portal bindings cannot be renamed using the JNDI interface");
    }


    /**
     * Enumerates bindings names.
     *
     * @param name
     * @return a <code>NamingEnumeration</code> listing the binding
     *         names under name
     * @exception NamingException 
     */
    public NamingEnumeration list(String name) throws NamingException {
	// No empty-name shortcut here, unlike listBindings; the name goes to the portal unchanged.
	return new ListOfNames(portal.listNames(name));
    }


    /**
     * Enumerates bindings names.
     *
     * Uses nameToString and call list(String).
     *
     * @param name
     * @return a <code>NamingEnumeration</code> listing the binding
     *         names under name
     * @exception NamingException 
     */
    public NamingEnumeration list(Name name) throws NamingException {
	if (name.isEmpty()) return list("");
	return list(nameToString(name));
    }
 

    /**
     * Enumerates bindings.
     *
     * @param name
     * @return a <code>NamingEnumeration</code> listing the binding
     *         names and objects under name
     * @exception NamingException 
     */
    public NamingEnumeration listBindings(String name) throws NamingException {
	// Empty names are rejected because listing them would need a lookup of every binding's object.
	if (name == null || name.length() == 0)
	    throw new OperationNotSupportedException("listBindings: "+
		 "listing with empty argument not supported");

	return new ListOfBindings(portal.listNames(name));
    }
 

    /**
     * Enumerates bindings.
     *
     * Uses nameToString and call listBindings(String).
     *
     * @param name
     * @return a <code>NamingEnumeration</code> listing the binding
     *         names and objects under name
     * @exception NamingException 
     */
    public NamingEnumeration listBindings(Name name) throws NamingException {
	if (name.isEmpty()) return listBindings("");
	return listBindings(nameToString(name));
    }


    /**
     * Turns the portal's enumeration of name strings into NameClassPair values; a null enumeration
     * is treated as empty.
     */
    class ListOfNames implements NamingEnumeration {

	protected Enumeration names;

	
	ListOfNames(Enumeration n) {
	    names = n;
	}

	////////
	// java.util.Enumeration

	public boolean hasMoreElements() {
	    // Enumeration methods cannot throw NamingException, so errors become false or
	    // NoSuchElementException.
	    try {
		return hasMore();
	    } catch(NamingException e) {
		return false;
	    }

	}
	
	public Object nextElement() {
	    try {
		return next();
	    } catch(NamingException e) { 
	         throw new NoSuchElementException(e.toString());
	    }
	}
	

	////////
	// javax.naming.NamingEnumeration

	/**
	 * Close this enumeration
	 */
	public void close() {
	}
	

	// Returns true if the enumeration contains more 
	//    elements; returns false otherwise
	//
	public boolean hasMore() throws NamingException {
	    // A null source enumeration reads as empty rather than failing.
	    return names != null && names.hasMoreElements();
	}


	// Returns the next element in this enumeration 
	//      (NameClassPair if called by list, Binding if called by listBindings)
	//
	public Object next() throws NamingException {
	    // Elements must be Strings; anything else throws ClassCastException.
	    String nm = (String)names.nextElement();

	    // Names containing "@" are reported as plain strings without a portal lookup; all others
	    // are looked up to find their class.
	    if (nm.indexOf("@") < 0) {
		Object obj = PortalContext.this.portal.lookup(nm);
		// A null lookup result is reported with the class name "null".
		String className = obj == null ? "null" : obj.getClass().getName();
		return new NameClassPair(nm,className);
	    } else {
		return new NameClassPair(nm,"java.lang.String");
	    }
	}
    }



    /**
     * Same traversal as ListOfNames, but each element is a Binding carrying the looked-up object.
     */
    class ListOfBindings extends ListOfNames {
	ListOfBindings(Enumeration n) {
	    super(n);
	}
  
	public Object next() throws NamingException {
	    String nm = (String)names.nextElement();

	    
	    if (nm.indexOf("@") < 0) {
		Object obj = PortalContext.this.portal.lookup(nm);
		// Unlike ListOfNames, a null lookup result throws NullPointerException here.
		String className = obj.getClass().getName();
		return new Binding(nm,className,obj);
	    } else {
		// For "@" names the bound object is the name string itself.
		return new Binding(nm,"java.lang.String",nm);
	    }
	}
    }




    /**
     * Not supported.
     *
     * Subcontexts cannot be destroyed using the JNDI interface.
     *
     * @param name
     * @exception NamingException 
     */
    public void destroySubcontext(String name) throws NamingException {
	throw new OperationNotSupportedException("PortalContext does not support subcontexts");
    }
 

    /**
     * Not supported.
     * Calls destroySubcontext(String)
     *
     * @param name
     * @exception NamingException 
     */
    public void destroySubcontext(Name name) throws NamingException {
	destroySubcontext(nameToString(name));
    }
 

    /**
     * Not supported.
     *
     * Subcontexts cannot be created using the JNDI interface.
     *
     * @param name
     * @exception NamingException 
     */
    public Context createSubcontext(String name) throws NamingException {
	throw new OperationNotSupportedException("PortalContext does not support subcontexts");
    }
 

    /**
     * Not supported.
     * Calls createSubcontext(String)
     *
     * @param name
     * @exception NamingException 
     */
    public Context createSubcontext(Name name) throws NamingException {
	return createSubcontext(nameToString(name));
    }


    /**
     * Same as lookup(String).
     *
     * @param name
     * @exception NamingException 
     */
    public Object lookupLink(String name) throws NamingException { 
	return lookup(name);
    }


    /**
     * Uses nameToString and calls lookupLink(String).
     *
     * @param name
     * @exception NamingException 
     */
    public Object lookupLink(Name name) throws NamingException {
	if (name.isEmpty()) return lookupLink("");
	return lookupLink(nameToString(name));
    }

    /**
     * Not supported.
     *
     * @param name
     * @exception NamingException 
     */
    public NameParser getNameParser(String name) throws NamingException { 
	throw 
	  new OperationNotSupportedException("PortalContext: getNameParser: operation not supported");
    }

    /**
     * Not supported.
     *
     * @param name
     * @exception NamingException 
     */
    public NameParser getNameParser(Name name) throws NamingException { 
	throw 
	   new OperationNotSupportedException("PortalContext: getNameParser: operation not supported");

    }


    /**
     * Not supported.
     *
     * @param name
     * @param prefix
     * @exception NamingException 
     */
    public String composeName(String name,String prefix) throws NamingException {
	throw
	   new OperationNotSupportedException("PortalContext: composeName: operation not supported");
    }


    /**
     * Not supported.
     *
     * @param name
     * @param prefix
     * @exception NamingException 
     */
    public Name composeName(Name name,Name prefix) throws NamingException { 
	throw
	    new OperationNotSupportedException("PortalContext: composeName: operation not supported");
    }


    /**
     * Adds a property to the environment, creating it if needed.
     *
     * @param propName
     * @param propVal
     * @return the previous value of the property, or null
     * @exception NamingException 
     */
    public Object addToEnvironment(String propName,Object propVal)
      throws NamingException {
        // Created lazily so a context built with a null environment can still take properties.
        if (environment == null) 
	    environment = new Hashtable(5,0.75f);

        return environment.put(propName,propVal);
    }


    /**
     * Removes a property from the environment.
     *
     * @param propName
     * @return the removed value, or null
     * @exception NamingException 
     */
    public Object removeFromEnvironment(String propName) throws NamingException {
        if (environment == null) return null;

        return environment.remove(propName);
    }


    /**
     * Returns a copy of the environment.
     *
     * @exception NamingException 
     */
    public Hashtable getEnvironment() throws NamingException {
        // Callers always get a Hashtable they may change without affecting this context.
        if (environment == null) return new Hashtable(3,0.75f);

	return (Hashtable) environment.clone();
    }

    /**
     * Returns the full name of this context within its namespace,
     * which is always the empty string "".
     */
    public String getNameInNamespace() throws NamingException {
	return "";
    }


    /**
     *  Closes this context.
     *  NoOp.
     */
    public void close() throws NamingException { }


}
