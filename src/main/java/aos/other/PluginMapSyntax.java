/*
 * Declares a grammar for plugin map files and turns each matched rule into updates to the static
 * tables of PluginMapGrammar. The number after each "#" selects the case in action. Translations
 * are appended. Include lines load another map file through a fresh PluginMapGrammar. A type
 * plugin block creates or extends a type plugin and files its local plugins as field or factor
 * plugins. Name and path rules return joined strings or import arrays to the enclosing rules.
 */
package aos.other;

import aos.jsdparse.Context;
import aos.jsdparse.Syntax;

import java.io.File;
import java.io.IOException;

class PluginMapSyntax extends Syntax {

	PluginMapSyntax() {
		super("PluginMapSyntax",		
		new String[] {
		      //		0
			" { [ <IncludeMap> ] }"
			       +" { [ <Translation> ] }"
			       +" { [ <TypePlugin>] } # 0",
			
			//		20
			"<Translation> ::= <String> => <String> # 20",

			//		10
			"<IncludeMap> ::= include <PathName> ; #10",   // should filter for circular imports!!
			"<PathName> ::= [ <Ident> while / ] { . <Ident> } # 11",
		
			//		1
			"<TypePlugin> ::= <Ident> <Name> '{"+
			" <PluginImports> { [ <LocalPlugin> ] } '} # 1",
			"<PluginImports> ::= { [ <PluginImport> ] } #5",
			"<PluginImport> ::= import <Name> ; #6",
			"<LocalPlugin> ::= # plugin <Ident> <Name> ; # 2",
		//		3
			"@ plugin <Ident> <Name> ; # 3",
			"<Name> ::= [ <Ident> while . ] # 4",	
			
		});
	}

	String dotted(Object[] sAr) {
		return join(sAr, ".");
	}
	
	/**
	 * Element 0 is read unconditionally, so at least one part is expected; {"a","b","c"} with "."
	 * gives "a.b.c".
	 */
	String join(Object[] sAr, String conj) {
		String tStr = (String) sAr[0];
		for (int i=1; i<sAr.length; i++)
			tStr += conj + (String) sAr[i];
		return tStr;
	}
	
	protected Object action(
		Object[] vAr,
		byte action,
		Context inplace
	) {
		switch (action) {
		case 0:   // 0:  { [ <IncludeMap> ] }  { [ <Translation> ] }  { [ <TypePlugin> ] }
			return null;
		// 20	
		case 20: // 20: <Translation> ::= <String> => <String>
			PluginMapGrammar.translations.addElement
		        (new Translation((String)vAr[0], (String)vAr[1]));
		    return null; 
		// 10
		case 10: // 10: <IncludeMap> ::= include <PathName> ;
			String fileName = (String) vAr[0];
			PluginMapGrammar mapParser; 
			try {
				mapParser = new PluginMapGrammar();
				mapParser.loadMap(fileName);
			} catch (IOException exc) {				
				exc.printStackTrace();
				throw new Error("Couldn't load plugin map file " + fileName);
			}
			return null;
			
		// 1
		case 1: // 1: <TypePlugin> ::= <Ident> <Name> { <PluginImports> <LocalPlugin> ... }
			// vAr[0] is the leading identifier, vAr[1] the name parts, vAr[2] the imports and
			// vAr[3] the optional local plugin list.
			String context = dotted((Object[]) vAr[1]);  // context
			int cIndex = -1;
			// With the word extend, the dotted name is looked up and only gains imports. If it is
			// missing, cIndex stays -1, and the local plugins below get require set to -1.
			if ("extend".equals(vAr[0])) {
				cIndex = PluginMapGrammar.typePlugins.indexOf(context);
				if (cIndex >= 0)
				    PluginMapGrammar.typePlugins.plugins
						[cIndex].addImports((Object[]) vAr[2]);  // set context's imports
			}
			else {
	            // Otherwise the identifier itself is looked up: a new Plugin is appended, or an
	            // existing one gets its class name replaced and imports added.
	            cIndex = PluginMapGrammar.typePlugins.indexOf
	                (((String) vAr[0]));
	            if (cIndex < 0) {
	                Plugin cPi = new Plugin((String) vAr[0], context, (Object[]) vAr[2]);  // context-plugin:  plug-in describing source type 	
	                cIndex = PluginMapGrammar.typePlugins.append(cPi);
	            }
	            else {
	                Plugin cPi = PluginMapGrammar.typePlugins.plugins[cIndex];
	                cPi.className = context;
	                cPi.addImports((Object[]) vAr[2]);
	            }			
	        }
			Object[] setArray = (Object[]) vAr[3];
			if (setArray.length == 0)
				return null;
			// The optional group arrives wrapped in an outer array, so element 0 holds the actual
			// plugins.
			setArray = (Object[]) setArray[0];
		    for (int j = 0; j < setArray.length; j++) {
		    	Plugin tPi = (Plugin) setArray[j];
		    	tPi.require = cIndex;
		    	// Number 1 comes from plugin lines (case 2); number 2 comes from @plugin lines
		    	// (case 3).
		    	if (tPi.number == 1)
		    	    PluginMapGrammar.fieldPlugins.addOrReplace(tPi);
		    	else
		    		PluginMapGrammar.factorPlugins.addOrReplace(tPi);
		    }	
		    return null;
			
			
		// 2
		case 2:	// 2:  <LocalPlugin> ::= plugin <Ident> <Name> ;
			context = dotted((Object[])vAr[1]);
			return new Plugin((String)vAr[0], context, 1);
			
		// 3
		case 3: // 3:  @plugin <Ident> <Name> ;	
			context = dotted((Object[])vAr[1]);
			return new Plugin((String)vAr[0], context, 2);
			
		// 4:   <Name> ::= [ <Ident> while . ]
		case 4:
			return vAr[0];  //  return gathered name parts
			
		// 5
		case 5:	// 5  <PluginImports> ::= { [ <PluginImport>  ] }
			// An empty optional gives null; otherwise element 0 is unwrapped, as with the local
			// plugin list in case 1.
			Object[] importArray = (Object[]) vAr[0];
			if (importArray.length == 0)
				return null;
			return importArray[0];

		// 6
		case 6: // 6:  <PluginImport> ::= import <Name> ;
			Object[] tArray = (Object[])vAr[0];
			String[] fImports = new String[tArray.length];  // context imports!
			for (int i=0; i<fImports.length; i++)
				fImports[i] = (String)tArray[i];
			return fImports;
		
		// 11
		case 11:  //  <PathName> ::= [ <Ident> while  / ] { . <Ident> }
			// Directory parts are joined with the platform separator and an optional trailing name
			// is added after a dot; parts a, b with name c give a/b.c where the separator is a
			// slash.
			String pathName = join((Object[])vAr[0], File.separator);
			Object[] classNameArray = (Object[])vAr[1];
			if (classNameArray.length != 0)
				pathName += "." + classNameArray[0];
			return pathName;
		
		default:
		    return null;
		}
	}

}
