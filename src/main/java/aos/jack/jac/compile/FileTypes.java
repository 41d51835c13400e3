package aos.jack.jac.compile;

import aos.apib.Aggregate;
import aos.jack.dicts.BAPI_FileRef;

import java.io.File;
import java.util.Hashtable;

//Utility class containing a class attribute which is itself a Hashtable
//mapping each file suffix (e.g. "agent", "plan") to the appropriate
//Java class (e.g. "aos.jack.ed.Agent"). Also static methods which
//generate BAPI_FileRef objects from a given type and filename.
//
public class FileTypes {
static Hashtable typeMap = new Hashtable();
static {
	typeMap.put("agent","aos.jack.ed.Agent");
	typeMap.put("plan","aos.jack.ed.Plan");
	typeMap.put("db","aos.jack.ed.Database");
	typeMap.put("bel","aos.jack.ed.Database");
	typeMap.put("cap","aos.jack.ed.Capability");
	typeMap.put("event","aos.jack.ed.Event");
	typeMap.put("view","aos.jack.ed.View");
	typeMap.put("team","aos.jack.ed.Team");
	typeMap.put("role","aos.jack.ed.Role");
	typeMap.put("td","aos.jack.ed.TeamData");
	typeMap.put("gagent","aos.jack.ed.Agent");
	typeMap.put("gplan","aos.jack.ed.Plan");
	typeMap.put("gdb","aos.jack.ed.Database");
	typeMap.put("gcap","aos.jack.ed.Capability");
	typeMap.put("gevent","aos.jack.ed.Event");
	typeMap.put("gview","aos.jack.ed.View");
	typeMap.put("gteam","aos.jack.ed.Team");
	typeMap.put("grole","aos.jack.ed.Role");
	typeMap.put("gtd","aos.jack.ed.TeamData");
	typeMap.put("java","aos.jack.ed.OtherFile");
	//Register which editor goes with each BAPI type:
	typeMap.put("BAPI_Agent","aos.jack.ed.Agent");
	typeMap.put("BAPI_Plan","aos.jack.ed.Plan");
	typeMap.put("BAPI_Database","aos.jack.ed.Database");
	typeMap.put("BAPI_Capability","aos.jack.ed.Capability");
	typeMap.put("BAPI_Event","aos.jack.ed.Event");
	typeMap.put("BAPI_View","aos.jack.ed.View");
	typeMap.put("BAPI_Team","aos.jack.ed.Team");
	typeMap.put("BAPI_TeamPlan","aos.jack.ed.TeamPlan");
	typeMap.put("BAPI_Role","aos.jack.ed.Role");
	typeMap.put("BAPI_TeamData","aos.jack.ed.TeamData");
}

/**
 * Names starting with "BAPI_" are looked up whole; otherwise only the text after the last dot is
 * used, e.g. "x/Foo.plan" gives "plan". No dot or a trailing dot gives null; a null name throws.
 */
public static String typeFor(String fname) {
	if(fname.startsWith("BAPI_"))
		return (String)typeMap.get(fname);
	int pos = fname.lastIndexOf('.');
	if(pos < 0 || pos == fname.length() - 1) return null;
	String suf = fname.substring(pos+1);
	return (String)typeMap.get(suf);
}

//Utility methods for generating a BAPI_FileRef from details.
public static BAPI_FileRef createFileRef(Aggregate lib, String name, String refName, String classname, String suffix, String refType) {
	BAPI_FileRef afr = new BAPI_FileRef();
	afr.name = name;
	afr.refName = refName;
	afr.hasName = refName != null;
	afr.refType = refType;
	afr.label = refType + " " + classname;
	String jfname = classname;
	// When this prefix is set and the class name starts with it, it is removed before the path is
	// built, e.g. prefix "a.b." and "a.b.C" gives "C" plus the suffix.
	String a = Compiler.packagePrefix;
	if(a != null) {
		if(jfname.startsWith(a)) jfname = jfname.substring(a.length());
	}
	// The file type is derived from the built filename, so suffix should include its leading dot
	// for the lookup to work.
	afr.filename = jfname.replace('.',File.separatorChar) + suffix;
	afr.type = FileTypes.typeFor(afr.filename);
	if(lib != null) lib.addLast(afr);
	return afr;
}

//Handle init with braces, e.g. String[] x = {"a","b"}
public static String stripBraces(String x) {
	// Removes one pair of outer braces, e.g. "{{1,2},{3}}" gives "{1,2},{3}"; inner braces such
	// as in "{a},{b}" are also cut at the ends.
	x = x.trim();
	if(x.startsWith("{") && x.endsWith("}"))
		return x.substring(1,x.length()-1).trim();
	return x;
}

//utility methods:
public static String toArgString(ExpressionNode[] a) {
	return toArgString(a, null);
}

public static String toArgString(ExpressionNode[] a, String q) {
	StringBuffer b = new StringBuffer();
	appendArgs(b, a, q);
	return b.toString();
}

public static void appendArgs(StringBuffer b, ExpressionNode[] a) {
	appendArgs(b, a, null);
}

//Appends "(arg, arg, ...)", or q (or nothing) when there is no argument list.
public static void appendArgs(StringBuffer b, ExpressionNode[] a, String q) {
	if(a == null) {
		b.append(q == null ? "" : q);
		return;
	}
	b.append("(");
	int i = 0;
	// Separators are appended after all but the last argument; an empty array gives "()".
	for( ; i < a.length - 1; i++)
		b.append(a[i].compileToString() + ", ");
	if(a.length > 0)
		b.append(a[i].compileToString());
	b.append(")");
}

} //end class
