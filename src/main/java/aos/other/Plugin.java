/*
 * Describes one compiler plugin by syntax name and class name, and keeps import lists to hand to
 * its type plugin nodes. getPlugin loads the class through LicenceChecker, checks that it extends
 * aos.jack.jac.compile.Base, then instantiates and caches it. syntaxFor asks that object for its
 * syntax line.
 */
package aos.other;

import aos.jack.jac.compile.Base;
import aos.jack.jac.compile.ImportNode;
import aos.jack.jac.compile.TypePluginNode;

public class Plugin {
	public String name, className;
	public int require;
	public int number;
	public Base plugin;
	public Object[] imports;

	public Plugin(String name, String className, int number) {
		this.name = name;
		this.className = className;
		// require stays -1 until set, which syntaxFor prints as an assumed rule rather than a
		// required one.
		this.require = -1;
		this.number = number;
	}

        Plugin(String name, String className, Object[] importlist) {	
	    this.name = name;
	    this.className = className;
	    this.require = -1;
	    this.imports = importlist;
	}
	
	// appends further imports to this plugin
	public void addImports(Object[] importlist) {
		// Null or empty lists change nothing. The first non-empty list is kept as given, and later
		// ones are appended into a new array, so 2 imports plus 3 gives 5 in order.
		if (importlist == null || importlist.length == 0) return;
		if (this.imports == null) {
			this.imports = importlist;
		} else {
			int l1 = this.imports==null ? 0 : this.imports.length;
			Object[] nimports = new Object[l1+importlist.length];
			System.arraycopy(this.imports,0,nimports,0,l1);
			System.arraycopy(importlist,0,nimports,l1,importlist.length);
			this.imports = nimports;
		}
	}
	
	// adds the imports to a type plugin node
	public void applyImports(TypePluginNode tp) {
		if (this.imports == null) return;
		int im = this.imports==null ? 0 : this.imports.length;
		for (int i = 0; i < im; i++)
			tp.appendImported(new ImportNode((String[])this.imports[i]));
	}
	
	
	static Class loadClass(String cname) throws ClassNotFoundException {
		Class cls = LicenceChecker.loadClass(cname);
		if (cls == null) {
			throw new ClassNotFoundException(cname);
		}
		return cls;
	}
		
	
	public Base getPlugin() {
		// After the first successful load the cached object is returned; each failure becomes an
		// Error naming the class.
		if (this.plugin != null) return this.plugin;
		Class btype;
		try {
			btype = loadClass("aos.jack.jac.compile.Base");
		} catch (ClassNotFoundException e) {
			throw new Error("Plugin base class (aos.jack.jac.compile.Base) not found.");
		}
		Class ptype;
		try {
			ptype = loadClass(this.className);				
			try {
				if (btype.isAssignableFrom(ptype)) {
					plugin = (Base)ptype.newInstance();
				} else {
					throw new Error("Plugin "+this.className+" not derived from aos.jack.jac.compile.Base.");			
				}
			} catch (IllegalAccessException e) {
				throw new Error("Plugin "+this.className+" not accessible.");
			} catch (InstantiationException e) {
				throw new Error("Plugin "+this.className+" malformed.");
			}
		} catch (ClassNotFoundException e) {
			throw new Error("Plugin "+this.className+" not found.");
		}
		return this.plugin;
	}

	// builds the syntax line of this plugin, tagged as required or assumed
	String syntaxFor(PluginRule reply, int jjj) {
		// Example: require 2 prefixes "<Require_2> " to the syntax line, while require -1 with jjj
		// 3 prefixes "<Assume_3> ".
		String rd = "<"+((this.require < 0) ? "Assume_"+jjj : "Require_"+this.require)+"> ";
		this.getPlugin();
		String ln = this.plugin.syntax(this.name, reply);
		return rd+ln;
	}
}
