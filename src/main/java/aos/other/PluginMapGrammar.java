/*
 * Parses a plugin map file with a grammar made of identifiers, strings and PluginMapSyntax, and
 * keeps a list of text translations shared through a static field. getInstance creates one
 * instance and loads the default map into it. translateText runs a pattern through every stored
 * translation, and createFilter wraps the results in a FilenameFilter that treats the first '*' of
 * a pattern as a wildcard. The three static PluginRule objects are loaded on demand by the
 * get...Syntax methods.
 */
package aos.other;

import aos.jsdparse.Context;
import aos.jsdparse.Grammar;
import aos.jsdparse.Ident;
import aos.jsdparse.StringScanner;
import aos.jsdparse.Syntax;
import aos.util.PathEntry;
import aos.util.Properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Vector;

public class PluginMapGrammar extends Grammar {

    static PluginRule typePlugins = new PluginRule("TypePlugin");
    static PluginRule fieldPlugins = new PluginRule("FieldPlugin");
    static PluginRule factorPlugins = new PluginRule("FactorPlugin");

    static Vector translations = new Vector();
    static PluginMapGrammar instance = null;

    public static PluginMapGrammar getInstance() {
	if (instance == null) {
	    instance = new PluginMapGrammar();
	    instance.loadDefaultMap();
	}
	return instance;
    }

    public void printTranslations() {
	for (Enumeration i = translations.elements(); i.hasMoreElements(); )
	    System.err.println(i.nextElement());
    }

    /**
     * Walks the enumeration recursively, counting non-null results, allocates the array at the end
     * with exactly that length, and fills it while unwinding: results a, null, b give counts 0, 1,
     * 1, 2, then a new String[2], then r[1]=b and r[0]=a.
     */
    String[] translateAll(Enumeration i, String pat, int count) {
	if (! i.hasMoreElements())
	    return new String[count];

	Translation t = (Translation)i.nextElement();
	String result = t.translate(pat);
	String r[] = translateAll(i, pat, result == null ? count : count+1);
	if (result != null)
	    r[count] = result;
	return r;
    }

    public void addTranslation(String pat) {
	// Only the first => splits the text, and text without one is ignored.
	int eq = pat.indexOf("=>");
	if (eq < 0)
	    return;
	String from = pat.substring(0, eq).trim();
	String to = pat.substring(eq + 2).trim();
	translations.addElement(new Translation(from, to));
    }

    public String[] translateText(String pat) {
	return translateAll(translations.elements(), pat, 0);
    }

    /**
     * Drops the translations, the ones of the map and the ones added since; the next
     * getInstance loads the default map again.
     */
    public void reset() {
	translations.removeAllElements();
	instance = null;
    }

    public Filter createFilter (String pat) {
	return new Filter(translateText(pat));
    }

    public Filter createFilter (String pats[]) {
	return new Filter(pats);
    }

    public static class Filter implements FilenameFilter {
	String patterns[];

	public Filter (String patterns[]) {
	    this.patterns = patterns;
	}

	public boolean accept (File dir, String name) {
	    return matchesAny(name);
	}

	public boolean matchesAny (String name) {
	    for (int i = 0; i < patterns.length; i++)
		if (matches(name, patterns[i]))
		    return true;
	    return false;
	}

	/**
	 * Only the first '*' acts as a wildcard: pattern ab*cd accepts abcd and abxcd, ab* accepts ab
	 * itself, and a name equal to the prefix fails when a suffix follows the star.
	 */
	public boolean matches (String name, String pat) {
	    int star = pat.indexOf('*');

	    if (star < 0)
		return pat.equals(name);
	    if (! name.startsWith(pat.substring(0, star)))
		return false;
	    if (star + 1 == pat.length())
		return true;
	    if (star == name.length())
		return false;
	    return name.endsWith(pat.substring(star + 1));
	}
    }

    public int maxTypeIndex() {
	// Gives -1 when there are no type plugins.
	return typePlugins.plugins.length - 1;
    }

    protected void language() {
	def(new Ident());
	def(new StringScanner());
	def(new PluginMapSyntax());
    }

    /**
     * A readable regular file on disk is used first; otherwise the name is opened through
     * PathEntry.
     */
    private Reader openReader (String map) throws IOException {
	File file = new File(map);
	if (file.isFile() && file.canRead())
	    return new FileReader(map);
	else
	    return new InputStreamReader(PathEntry.open(map));
    }

    public void loadDefaultMap() {
	String map = Properties.getProperty(
			new String[] {"jack.compiler.plugin.map", "PLUGINMAPFILE"},
			"aos/jack/jac/plugin/standard.map");
	try {
	    System.out.println("[Loading JACK language from " + map + "]");
	    loadMap(map);
	} catch (IOException e) {
	    // Any IOException from loadMap, including a map that fails to parse, is rethrown as an
	    // Error.
	    throw new Error("Couldn't load plugin map file " + map);
	}
    }

    public void loadMap (String map) throws IOException {
	BufferedReader r = new BufferedReader(openReader(map), 10000);
	Context c = new Context(this);

	// Parsing starts from the PluginMapSyntax rule defined in language(), and Context.accepted
	// false means the text did not match it.
	translate(r, "PluginMapSyntax", c);
	if (!c.accepted)
	    throw new IOException("Corrupted plugin map file " + map);
    }

    public Syntax getTypeSyntax()   {
	// load runs on every call, before the rule is returned.
	typePlugins.load();
	return typePlugins;
    }

    public Syntax getFieldSyntax()  {
	fieldPlugins.load();
	return fieldPlugins;
    }

    public Syntax getFactorSyntax() {
	factorPlugins.load();
	return factorPlugins;
    }
}
