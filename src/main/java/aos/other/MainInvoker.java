package aos.other;

import java.lang.reflect.Method;

/**
 * Loads the class named by the first argument, or aos.jack.jac.lang.PrepareRules when none is
 * given, and reflectively calls its static main with an empty argument array.
 */
public class MainInvoker 
{
	public static void invokeMain(String[] args) 
	  throws Exception 
	{ 
		Class cls = 
		  Class.forName(args.length == 0 ? 
		    "aos.jack.jac.lang.PrepareRules" :
		    args[0]
          ); 
		Method m = cls.getDeclaredMethod("main", 
		  mainArgsType != null ?
		    mainArgsType :
		    (mainArgsType= classForName("[Ljava.lang.String;")) 
		);
		m.invoke(null, new Object[] { new String[0]}); 
	} 
	
	/**
	 * The String[] class, looked up on first use and then reused.
	 */
	static Class mainArgsType;

    static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
