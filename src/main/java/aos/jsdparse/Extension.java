/*
 * Builds a grammar word from every .class file in a directory. The direct superclass of the
 * runtime class is Syntax when the instance is an Extension itself. Each listed class assignable
 * to that superclass is instantiated, registered as a sub-rule and appended as the alternative
 * "<name> # 0". The alternatives collect in the static SYNTAX array, which every instance shares.
 * The array is loaded only after the whole directory has been scanned.
 */
package aos.jsdparse;

import java.io.File;

//   Grammar extension

public class Extension extends Syntax {

    static String[] SYNTAX = null;

    public Extension(String name, String path, String pkg) {
	super(name);
	String[] filelist = new File(path).list();
	String classname;
	for (int i = 0; i < filelist.length; i++) {
	    if (filelist[i].endsWith(".class")) {
		// Strips the six characters of ".class", so pkg "a.b." with "Foo.class" gives "a.b.Foo";
		// pkg must therefore end with a dot.
		classname = pkg + filelist[i].substring(0, filelist[i].length() - 6);
		try {
		    addExtension(Class.forName(classname));
		} catch (ClassNotFoundException e) {
		    throw new Error("Extension class (" + classname + ") not found.");
		} catch (IllegalAccessException e) {
		    throw new Error("Illegal access for extension class.");
		} catch (InstantiationException e) {
		    throw new Error("Instantiation exception for extension class.");
		}
	    }
	}
	loadSyntax(SYNTAX);
    }

    void addExtension(Class cls)
       throws IllegalAccessException, InstantiationException, ClassNotFoundException {
	Object obj;
	if (getClass().getSuperclass().isAssignableFrom(cls)) {
	    obj = cls.newInstance();
	    Syntax sub = (Syntax) obj;
	    addSubRule(sub);
	    // Code 0 sends the result through action, which returns the sub-rule's value unchanged.
	    addAlternative("<" + sub.getName() + "> # 0");
	}
    }

    void addAlternative(String s) {
	String[] a = SYNTAX;
	int n = (SYNTAX == null ? 0 : SYNTAX.length);
	SYNTAX = new String[n + 1];
	for (int i = 0; i < n; i++)
	    SYNTAX[i] = a[i];
	SYNTAX[n] = s;
    }

    protected Object action(Object[] arg, byte code, Context context) {
	return arg[0];
    }
}
