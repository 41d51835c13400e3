/*
 * Turns command-line arguments into calls to static String-taking methods of classes in the
 * aos.dci package. An argument of the form -dci.X calls Portal.call with X. An argument of the
 * form -dci:Class.method:X calls Class.method with X, but only if that Class.method pair was
 * registered first. processAndStrip returns the arguments it did not consume, while the Fatal
 * variants print the error and exit with status 1.
 */
package aos.dci;

import aos.other.LicenceChecker;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class ArgsHandler {

    public final static String DEFAULT_CLASS = "Portal";
    public final static String DEFAULT_METHOD = "call";

    /**
     * Used as a set: each key maps to itself, and only containsKey is consulted.
     */
    protected static Hashtable registeredMethods = new Hashtable();

    static {
        // the one built in
        register("Portal.call");
    }

    public static void register(String s) {
        registeredMethods.put(s, s);
    }

    /**
     * Cached String class for getMethod, loaded on first use.
     */
    static Class stringClass;

    public static boolean process(String arg)
            throws Exception {
        Object[] args;
        String classname;
        String methodname;
        String classMethod;
        String argument;

        if (arg.startsWith("-dci.")) {
            // The short form always targets Portal.call and skips the registry check.
            classname = DEFAULT_CLASS;
            methodname = DEFAULT_METHOD;
            argument = arg.substring(5);
        } else if (arg.startsWith("-dci:")) {
            // Example: for -dci:Portal.call:foo, cn is 16 and mn is 11, giving class Portal,
            // method call and argument foo. Without a second colon cn is -1, lastIndexOf then
            // finds no dot and the argument is rejected.
            int cn = arg.indexOf(':', 5);
            int mn = arg.lastIndexOf('.', cn);
            argument = arg.substring(cn + 1);
            if (mn < 0)    // never found
                throw new DCIException("Can't parse method in " + arg);
            methodname = arg.substring(mn + 1, cn);
            classname = arg.substring(5, mn);
            classMethod = classname + "." + methodname;
            if (!registeredMethods.containsKey(classMethod))
                throw new DCIException("Illegal commandline method '" + classMethod + "'");
        } else {
            // Anything not starting with a dci prefix is left for the caller.
            return false;
        }

        args = new Object[1];
        args[0] = argument;

        Class cls = LicenceChecker.loadClass("aos.dci." + classname);
        Method method = cls.getMethod(methodname, stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String")));
        try {
            method.invoke(null, args);
        } catch (InvocationTargetException ex) {
            System.err.println("Tried: aos.dci." + classname + "." + methodname + "(\"" + argument + "\")");
            // Rethrows the method's own exception rather than the reflection wrapper.
            throw (Exception) ex.getTargetException();
        }
        return true;
    }

    public static void process(String args[])
            throws Exception {
        for (int i = 0; i < args.length; i++)
            process(args[i]);
    }

    /**
     * Remove the processed command line args.
     */
    public static String[] processAndStrip(String args[])
            throws Exception {
        // Unconsumed arguments keep their original order, and the result is trimmed to their
        // count.
        String[] dest = new String[args.length];
        int out = 0;
        for (int i = 0; i < args.length; i++) {
            if (!process(args[i]))
                dest[out++] = args[i];
        }

        String[] ret = new String[out];
        for (int i = 0; i < out; i++)
            ret[i] = dest[i];
        return ret;
    }

    public static void processFatal(String[] args) {
        try {
            process(args);
        } catch (Exception ex) {
            DCIException.exit("ArgsHandler", ex, 1);
        }
    }

    public static String[] processAndStripFatal(String args[]) {
        String[] ret = null;
        try {
            ret = processAndStrip(args);
        } catch (Exception ex) {
            DCIException.exit("ArgsHandler", ex, 1);
        }
        return ret;
    }


    static Class loadClass(String cls) {
        try {
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
