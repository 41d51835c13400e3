/*
 * Compiler plugin node for a database type declaration. It keeps field descriptors, query strings,
 * index names and key patterns in arrays that are null rather than empty, and on pass 1 generates
 * Java source text: methods on the database class, a nested Name__Tuple class and a __Cursor
 * class. pluginCompile's pass 1 creates tupleClass, cursorClass and attachMethod, and the
 * generators run from compile need them to be set. A key pattern has one character per field
 * position, and 'I' or 'i' marks an input position. gcodeGen writes a BAPI_Database description of
 * the type.
 */
package aos.jack.base.plugin.database.ct;

import aos.jack.dicts.BAPI_Database;
import aos.jack.jac.compile.ClassNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypePluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.Compiler;
import aos.other.StreamableTypeWriter;

import java.util.Hashtable;

public class Database
extends TypePluginNode {

    public Hashtable lookup;
    /**
     * Nested Name__Tuple class, created in pluginCompile pass 1 and filled by generateTupleClass.
     */
    public ClassNode tupleClass;
    /**
     * Nested __Cursor class, created in pluginCompile pass 1; generateCursor and generateMatch
     * append methods to it.
     */
    public ClassNode cursorClass;
    /**
     * Generated attach method: it is opened in pass 1 and ends with "return true" only in pass 3,
     * so statements appended between those passes land before the return.
     */
    public MethodNode attachMethod;

    /**
     * A field whose verb is 0 is an input; any other verb is an output. keyPattern and the
     * generated matching both rely on this.
     */
    public FieldDesc[] fields;
    public String[] queries;
    public String[] indexNames;
    /**
     * Key patterns, one character per field position; bestKeyIndex and the tuple hash index into
     * fields by character position, so no key may be longer than fields.
     */
    public String[] keys;
    public BAPI_Database bapi;
    static TypeRefNode[] typeRefs;

    /**
     * Each call copies into an array one longer. It returns the new element's index, which is the
     * old length: with 2 fields, the new one goes to index 2 and 2 is returned.
     */
    public int addField(FieldDesc node) {
	int len = fields == null ? 0 : fields.length;
	FieldDesc[] fields_ = new FieldDesc[len+1];
	for (int i=0; i<len; i++) fields_[i] = fields[i];
	fields_[len] = node;
	fields = fields_;
	return len;
    }

    /**
     * where must lie in 0..length, or the copy throws ArrayIndexOutOfBoundsException. It returns
     * the old length, not where: inserting into [a,b,c] at 1 gives [a,x,b,c] and returns 3.
     */
    public int insertField(FieldDesc node, int where) {
	int len = fields == null ? 0 : fields.length;
	FieldDesc[] fields_ = new FieldDesc[len+1];
	for (int i=0; i<where; i++) fields_[i] = fields[i];
	fields_[where] = node;
	for (int i=where; i<len; i++) fields_[i+1] = fields[i];
	fields = fields_;
	return len;
    }

    /**
     * Out-of-range or empty input returns null and changes nothing. Removing the only element sets
     * fields to null, not to an empty array.
     */
    public FieldDesc removeField(int node) {
	if (fields == null || node < 0 || node >= fields.length) return (null);
	FieldDesc el = fields[node];
	if (fields.length == 1) {
	    fields = null;
	    return(el);
	} else {
	    int len = fields.length;
	    FieldDesc[] fields_ = new FieldDesc[len-1];
	    int i = 0;
	    for (i=0; i<node; i++) fields_[i] = fields[i];
	    for (i=node+1; i<len; i++) fields_[i-1] = fields[i];
	    fields = fields_;
	    return (el);
	}
    }

    /**
     * Calls equals on the stored element, so a null entry in fields throws NullPointerException.
     */
    public int indexOfField(Object node) {
	if (fields == null) return -1;
	int len = fields == null ? 0 : fields.length;
	int i;
	for (i=0; i<len; i++) {
	    if (fields[i].equals(node)) return i;
	}
	return -1;
    }

    public int fieldCount() {
	return fields == null ? 0 : fields.length;
    }

    /**
     * The array is copied, so later changes to nodes do not reach fields. A non-FieldDesc element
     * throws ClassCastException part way through the copy.
     */
    public void setFields(Object[] nodes) {
	if (nodes == null) {
	    fields = null;
	    return;
	}
	int len = nodes == null ? 0 : nodes.length;
	fields = new FieldDesc[len];
	for (int i=0; i<len; i++) fields[i] = (FieldDesc)nodes[i];
    }

    /**
     * Uses the same grow-by-copy scheme as addField, and likewise returns the new index.
     */
    public int addQuery(String str) {
	int len = queries == null ? 0 : queries.length;
	String[] queries_ = new String[len+1];
	for (int i=0; i<len; i++) queries_[i] = queries[i];
	queries_[len] = str;
	queries = queries_;
	return len;
    }

    /**
     * Same contract as insertField: where must lie in 0..length, and the return value is the old
     * length.
     */
    public int insertQuery(String str, int where) {
	int len = queries == null ? 0 : queries.length;
	String[] queries_ = new String[len+1];
	for (int i=0; i<where; i++) queries_[i] = queries[i];
	queries_[where] = str;
	for (int i=where; i<len; i++) queries_[i+1] = queries[i];
	queries = queries_;
	return len;
    }

    /**
     * Returns null for a bad index; removing the last query sets queries to null, which pass 4
     * then reports as an error.
     */
    public String removeQuery(int i) {
	if (queries == null || i < 0 || i >= queries.length) return (null);
	String el = queries[i];
	if (queries.length == 1) {
	    queries = null;
	    return(el);
	} else {
	    int len = queries.length;
	    String[] queries_ = new String[len-1];
	    int j = 0;
	    for (j=0; j<i; j++) queries_[j] = queries[j];
	    for (j=i+1; j<len; j++) queries_[j-1] = queries[j];
	    queries = queries_;
	    return (el);
	}
    }

    public int indexOfQuery(Object str) {
	if (queries == null) return -1;
	int len = queries == null ? 0 : queries.length;
	int i;
	for (i=0; i<len; i++) {
	    if (queries[i].equals(str)) return i;
	}
	return -1;
    }

    public int queryCount() {
	return queries == null ? 0 : queries.length;
    }

    public void setQueries(Object[] strs) {
	if (strs == null) {
	    queries = null;
	    return;
	}
	int len = strs == null ? 0 : strs.length;
	queries = new String[len];
	for (int i=0; i<len; i++) queries[i] = (String)strs[i];
    }

    /**
     * Same grow-by-copy scheme as addField.
     */
    public int addIndexName(String str) {
	int len = indexNames == null ? 0 : indexNames.length;
	String[] indexNames_ = new String[len+1];
	for (int i=0; i<len; i++) indexNames_[i] = indexNames[i];
	indexNames_[len] = str;
	indexNames = indexNames_;
	return len;
    }

    public int insertIndexName(String str, int where) {
	int len = indexNames == null ? 0 : indexNames.length;
	String[] indexNames_ = new String[len+1];
	for (int i=0; i<where; i++) indexNames_[i] = indexNames[i];
	indexNames_[where] = str;
	for (int i=where; i<len; i++) indexNames_[i+1] = indexNames[i];
	indexNames = indexNames_;
	return len;
    }

    /**
     * Removing the last name sets indexNames to null rather than to an empty array.
     */
    public String removeIndexName(int i) {
	if (indexNames == null || i < 0 || i >= indexNames.length) return (null);
	String el = indexNames[i];
	if (indexNames.length == 1) {
	    indexNames = null;
	    return(el);
	} else {
	    int len = indexNames.length;
	    String[] indexNames_ = new String[len-1];
	    int j = 0;
	    for (j=0; j<i; j++) indexNames_[j] = indexNames[j];
	    for (j=i+1; j<len; j++) indexNames_[j-1] = indexNames[j];
	    indexNames = indexNames_;
	    return (el);
	}
    }

    public int indexOfIndexName(Object str) {
	if (indexNames == null) return -1;
	int len = indexNames == null ? 0 : indexNames.length;
	int i;
	for (i=0; i<len; i++) {
	    if (indexNames[i].equals(str)) return i;
	}
	return -1;
    }

    public int indexNameCount() {
	return indexNames == null ? 0 : indexNames.length;
    }

    public void setIndexNames(Object[] strs) {
	if (strs == null) {
	    indexNames = null;
	    return;
	}
	int len = strs == null ? 0 : strs.length;
	indexNames = new String[len];
	for (int i=0; i<len; i++) indexNames[i] = (String)strs[i];
    }

    /**
     * Appends without checking for duplicates; findOrAddKey is the deduplicating entry point.
     */
    public int addKey(String str) {
	int len = keys == null ? 0 : keys.length;
	String[] keys_ = new String[len+1];
	for (int i=0; i<len; i++) keys_[i] = keys[i];
	keys_[len] = str;
	keys = keys_;
	return len;
    }

    public int insertKey(String str, int where) {
	int len = keys == null ? 0 : keys.length;
	String[] keys_ = new String[len+1];
	for (int i=0; i<where; i++) keys_[i] = keys[i];
	keys_[where] = str;
	for (int i=where; i<len; i++) keys_[i+1] = keys[i];
	keys = keys_;
	return len;
    }

    /**
     * Bad index returns null; removing the only key sets keys to null.
     */
    public String removeKey(int i) {
	if (keys == null || i < 0 || i >= keys.length) return (null);
	String el = keys[i];
	if (keys.length == 1) {
	    keys = null;
	    return(el);
	} else {
	    int len = keys.length;
	    String[] keys_ = new String[len-1];
	    int j = 0;
	    for (j=0; j<i; j++) keys_[j] = keys[j];
	    for (j=i+1; j<len; j++) keys_[j-1] = keys[j];
	    keys = keys_;
	    return (el);
	}
    }

    public int indexOfKey(Object str) {
	if (keys == null) return -1;
	int len = keys == null ? 0 : keys.length;
	int i;
	for (i=0; i<len; i++) {
	    if (keys[i].equals(str)) return i;
	}
	return -1;
    }

    public int keyCount() {
	return keys == null ? 0 : keys.length;
    }

    public void setKeys(Object[] strs) {
	if (strs == null) {
	    keys = null;
	    return;
	}
	int len = strs == null ? 0 : strs.length;
	keys = new String[len];
	for (int i=0; i<len; i++) keys[i] = (String)strs[i];
    }


    // Whether the deprecated JACK 3.x assert/retract methods are generated.
    protected boolean emitDeprecated() {
	// The system property is read on every call; when it is absent the default "" makes the result
	// false.
	return System.getProperty("jack.compiler.emit.assert","").equalsIgnoreCase("true");
    }


    /**
       Returns the index of the key equal to field, ignoring case,
       adding it first if it is not present.
    */
    public int findOrAddKey(String field) {
	// Because addKey appends at the end, the new key's index is keyCount()-1.
	for ( int i=0; i<(keys == null ? 0 : keys.length); i++)
	     if (keys[i].equalsIgnoreCase(field)) return i;
	addKey(field);
	return keyCount()-1;
    }

    /**
       Return the index of the key with the best match to the fields used.
    */

    public int bestKeyIndex(String fields) {
	// Scores each key by how many of its input positions are also inputs in fields. A key needing
	// an input where fields has an output scores -1 and is excluded. With fields "IIO", keys "IOO"
	// (1) and "IIO" (2) give 1, while "OOI" scores -1. Because max starts at 0, ties keep the
	// earlier key, and keys with no inputs are never chosen; the result is -1 when nothing
	// qualifies.
	int best = -1;
	int max = 0;
	for ( int i=0; i<(keys == null ? 0 : keys.length); i++) {
	    String key = keys[i];
	    int count = 0;
	    for (int j=key.length()-1; j>=0; j--) {
		if (key.charAt(j) == 'I' || key.charAt(j) == 'i') {
		    if (fields.charAt(j) == 'I' || fields.charAt(j) == 'i') count++;
		    else { count = -1; break; }
		}
	    }
	    if (count > max) { max = count; best = i; }
	}
	return best;
    }

    public int keyIndexIgnoreCase(String name) {
	for ( int i=0; i<(keys == null ? 0 : keys.length); i++)
	     if (keys[i].equalsIgnoreCase(name)) return i;
	return -1;
    }

    public Database() {
	super("aos.jack.jak.database.Database");
    }

    /**
     * Builds one character per field: verbs 0,1,0 give "IOI".
     */
    public String keyPattern() {
	StringBuffer members = new StringBuffer("");
	for (int i=0; i<(fields == null ? 0 : fields.length); i++) {
	    if (fields[i].verb == 0)
		members.append("I");
	    else members.append("O");
	}
	return members.toString();
    }

    /**
     * All-input pattern, so bestKeyIndex on it picks the key with the most input positions.
     */
    private String allInputPattern() {
	StringBuffer members = new StringBuffer("");
	for (int i=0; i<(fields == null ? 0 : fields.length); i++)
	    members.append("I");
	return members.toString();
    }

    public MethodNode addMethod(String text) {
	MethodNode member = mkMethod(text);
	appendMethod(member);
	return member;
    }

    public void addMember(String text) {
	appendMember(mkMember(text));
    }

    /**
     * Generates the database class's tuple-table accessors. keyIndex and fullIndex are fixed into
     * the generated text now: keyIndex is the key equal to keyPattern() ignoring case, or -1.
     */
    protected void generateTupleMethods() {
	String tupleClassName = name + "__Tuple";
	newTypeRef(tupleClassName,false);
	// __hole is a single shared sentinel built with isFree true; the generated match treats slots
	// holding it as empty and writes it over freed tuples.
	addMember("static public "+tupleClassName+" __hole = new "+tupleClassName+"(true);");
	addMember("public "+tupleClassName+"[][] __tables;");
	addMethod("public int keyIndex() { return "+keyIndexIgnoreCase(keyPattern())+";}");
	addMethod("public int fullIndex() { return "+bestKeyIndex(allInputPattern())+";}");
	addMethod("public int nIndexes() { return "+keyCount()+"; }");
	addMethod("public Tuple newTuple() { return new "+tupleClassName+"(); }");
	addMethod("public Tuple getTuple(int t, int l) { return __tables[t][l]; }");
	addMethod("public Tuple[] newTable(int t) { return new "+tupleClassName+"[t]; }");
	addMethod("public Tuple[][] newTables(int t) { return new "+tupleClassName+"[t][]; }");
	addMethod("public Tuple[] getTable(int t) { return __tables[t]; }");
	addMethod("public Tuple[][] getTables() { return __tables; }");
	addMethod("public void setTables(Tuple[][] t) { __tables = ("+tupleClassName+"[][])t; }");
	addMethod("public aos.jack.jak.database.DatabaseCursor newCursor(Tuple __t) {\n"+
		    "  if (__t instanceof "+tupleClassName+")\n"+
		    "    return new __Cursor("+"("+tupleClassName+")__t);\n"+
		    "  return null;\n"+
		    "}\n");
    }

    /**
     * which is "add" or "remove"; any name starting with "a" maps to the "assert" tuple call and
     * others to "retract". For fields int a, String b, the first method is add(int __v0, String
     * __v1), which forwards to add( __v0,  __v1, Cursor.TRUE).
     */
    private void generateAssertRetract(String which) {
	StringBuffer declParams = new StringBuffer("");
	StringBuffer params = new StringBuffer("");
	String sep = "";
	String tupleClassName = name + "__Tuple";
	String which_ = which.startsWith("a") ? "assert" : "retract";
	for (int i=0; i<(fields == null ? 0 : fields.length); i++) {
	    declParams.append(sep);
	    params.append(sep);
	    sep = ", ";
	    declParams.append(fields[i].type);
	    declParams.append(" __v"+i);
	    params.append(" __v"+i);
	}
	addMethod("public void "+which+"("+declParams+") throws DatabaseException { "+
	      which+"("+params+sep+"Cursor.TRUE); }");
	if (emitDeprecated())
	addMethod("/* Deprecated JACK 3.x compatability method. Use "+which+"(...) instead! */\n"+
		  "public void "+which_+"("+declParams+") throws DatabaseException { "+
		  which+"("+params+sep+"Cursor.TRUE); }");
	// The second overload builds a fresh tuple, copies each parameter into its field and passes it
	// to the superclass's assertTuple or retractTuple.
	MethodNode member = addMethod("public void "+which+"("+declParams+sep+
	  "BeliefState __d)\n"+
	  "throws DatabaseException {\n"+
	  "  "+tupleClassName+" __t = new "+tupleClassName+"();\n}");
	for (int i=0; i<(fields == null ? 0 : fields.length); i++) {
	    member.appendBody(mkStatement("__t."+fields[i].name+" = __v"+i+";"));
	}
	// Appended after the field assignments so the tuple is complete before it is handed on.
	member.appendBody(mkStatement("super."+which_+"Tuple(__t, __d);"));
	if (emitDeprecated())
	addMethod("/* Deprecated JACK 3.x compatability method. Use "+which+"(...) instead! */\n"+
		  "public void "+which_+"("+declParams+sep+
		  "BeliefState __d)\n"+
		  "throws DatabaseException {\n"+
		  which+"("+params+sep+"__d); }");
    }

    /**
     * Generated match scans table __ti circularly from slot __st for at most __c slots and returns
     * the matching slot or -1. A null slot ends the probe (returns -1) unless __ind is negative,
     * in which case it is skipped.
     */
    private void generateMatch() {
	String tupleClassName = name + "__Tuple";
	MethodNode member = mkMethod("public int match(int __ti, int __st, int __c, boolean __k, int __ind) { }");
	member.appendBody(mkStatement(tupleClassName+"[] __tab = __tables[__ti];"));
	member.appendBody(mkStatement(tupleClassName+" __t;"));
	member.appendBody(mkStatement("int __sz = __tab.length;"));
	member.appendBody(mkStatement("int __i;"));
	// Debug block that logs the call arguments, the cursor's tuple and each field variable by
	// name.
	String text = "if ((Jak.debugging & Jak.LOG_DB) != 0) {\n  Jak.log.log(\n"+
	  "\""+tupleClassName+":match:\"+__ti+\":\"+__st+\":\"+__c+\":\"+__k+\":\"+__ind);\n"+
	  "  Jak.log.log(\"Tuple=\"+__tuple);\n"+
	  "  Jak.log.log(\"Outputs are\")\n;";
	for (int i=0; i<(fields == null ? 0 : fields.length); i++) {
	    String tv = fields[i].name;
	    text += "Jak.log.log(\"  "+tv+":\"+"+tv+");\n";
	}
	member.appendBody(mkStatement(text+"}\n"));
	StringBuffer stmt = new StringBuffer("for (__i = __st; __c > 0; __i=(__i+1)%__sz, __c--) {\n");
	stmt.append("__t = __tab[__i];\n");
	stmt.append("if (__t == null) { if (__ind < 0) continue; return -1; }\n");
	stmt.append("if (__t == __hole) continue;\n");
	// Freed tuples are replaced by __hole in place, so later scans skip them.
	stmt.append("if (__t.isFree) { __tab[__i] = __hole; continue; }\n");
	stmt.append("if ((Jak.debugging & Jak.LOG_DB) != 0)\n");
	stmt.append("  Jak.log.log(\"t\"+__i+\":\"+__t);\n");
	stmt.append("try {\n");
	// Undoes bindings left by the previous candidate before unifying against this one.
	stmt.append("  if (cp != null) cp.backtrack();\n");
	// Pass 0 checks input fields and pass 1 output fields. With __k true, the match returns after
	// inputs alone, so outputs are left unbound.
	for (int i=0; i<2; i++) {
	    for (int j=0; j<(fields == null ? 0 : fields.length); j++) {
		String field = fields[j].name;
		if (i == 0 && fields[j].verb != 0 ||
		    i != 0 && fields[j].verb == 0) continue;
		// For a field whose cursor variable is null, scalar types compare the pattern tuple's
		// value with == and others with equals; otherwise the variable is unified with the tuple's
		// value.
		if (TypeRefNode.isScalar(fields[j].type)) {
		    stmt.append("if ("+field+" == null) {\n"+
			"  if (__tuple."+field+" != __t."+field+") continue; }\n");
		} else {
		    stmt.append("if ("+field+" == null) {\n"+
			"  if (!__tuple."+field+".equals(__t."+field+")) continue; }\n");
		}
		stmt.append("else { if (!"+field+".unify(__t."+field+")) continue; }\n");
	    }
	    if (i == 0) {
		stmt.append("if (__k) return __i;\n");
	    }
	}
	// Any exception during comparison or unification skips that slot instead of aborting the scan.
	stmt.append("} catch (Exception e) { continue; }\n");
	stmt.append("return __i;\n");
	stmt.append("}\n");
	member.appendBody(mkStatement(stmt.toString()));
	member.appendBody(mkStatement("return -1;"));
	cursorClass.appendMethod(member);
    }

    /**
     * The no-arg cursor uses __hole as its pattern tuple. getChoicePoint takes the environment of
     * the first non-null field variable in field order.
     */
    public void generateCursor() {
	String tupleClassName = name + "__Tuple";
	cursorClass.appendMethod(
	    mkConstructor("public __Cursor() { __tuple = __hole; }"));
	cursorClass.appendMethod(
	    mkConstructor("public __Cursor("+tupleClassName+" __t) { super(); __tuple = __t; }"));
	generateMatch();
	MethodNode member = mkMethod("public int hash(int __i) { return(__tuple==null ? 0: __tuple.hash(__i)); }");
	cursorClass.appendMethod(member);
	member = mkMethod("public ChoicePoint getChoicePoint() {}");
	for (int i=0; i<(fields == null ? 0 : fields.length); i++) {
	    String field = fields[i].name;
	    member.appendBody(mkStatement(
	      "if ("+field+" != null) return "+field+".getEnv().newChoicePoint();"));
	}
	member.appendBody(mkStatement("return null;"));
	cursorClass.appendMethod(member);
	// Generated isKeyGround is true only when every input field's variable is null.
	member = mkMethod("public boolean isKeyGround() {}");
	for (int i=0; i<(fields == null ? 0 : fields.length); i++) {
	    if (fields[i].verb != 0) continue;
	    String field = fields[i].name;
	    member.appendBody(mkStatement(
	      "if ("+field+" != null) return false;"));
	}
	member.appendBody(mkStatement("return true;"));
	cursorClass.appendMethod(member);
    }

  /**
   * The buffer's initial "try {" text is cleared before use, so only the hash method is built in
   * it.
   */
  private void generateTupleClass() {
	String tupleClassName = name + "__Tuple";
	StringBuffer stmt = new StringBuffer("try { \n");
	//
	// Constructor
	//
	tupleClass.appendMethod(mkConstructor("public "+tupleClassName+"(boolean v) { super(); isFree = v; }"));
	// name() method
	tupleClass.appendMethod(mkMethod("public String name() { return \""+tupleClassName+"\"; }"));
	//
	// toString() method.
	//
	MethodNode member = mkMethod("public String toString() { StringBuffer __s = new StringBuffer(); }");
	// The method is appended before its body is filled; later appendBody calls still reach it
	// through member.
	tupleClass.appendMethod(member);
	for (int i=0; i<(fields == null ? 0 : fields.length); i++) {
	    if (i > 0) {
		member.appendBody(mkStatement("__s.append(\":\");"));
	    }
	    member.appendBody(mkStatement("__s.append("+fields[i].name+");"));
	}
	member.appendBody(mkStatement("return __s.toString();"));
	//
	// hash() method.
	//
	stmt.setLength(0);
	// The generated hash switches on key index: case i XORs hashExpr for each input position,
	// scanning right to left. Key "IOI" yields __r ^= field 2's hash, then field 0's. An unknown
	// index returns 0.
	stmt.append("public int hash(int __i) { int __r = 0; switch (__i) {\n");
	for (int i=0; i<(keys == null ? 0 : keys.length); i++) {
	    String key = keys[i];
	    stmt.append("case "+i+":\n");
	    for (int j=key.length()-1; j>=0; j--) {
		if (key.charAt(j) == 'i' || key.charAt(j) == 'I') {
		    stmt.append("__r ^= "); stmt.append(hashExpr(j)); stmt.append(";\n");
		}
	    }
	    stmt.append("return __r;\n");
	}
	stmt.append("}\nreturn 0;\n}\n");
	member = mkMethod(stmt.toString());
	tupleClass.appendMethod(member);
    }

    public void addConstructors() {
	// Add a default constructor and one taking a String that calls read(n),
	// unless a matching constructor already exists.
	for(int i=0; i<(methods == null ? 0 : methods.length); i++) {
	    // Any existing constructor of this type is taken as already
	    // supplying the constructors, and then neither one is added.
	    if (methods[i].returnType == null && methods[i].name.equals(name))
	    return;
	}
	// Only a constructor named after the class with no return type suppresses both additions.
	appendMethod(mkConstructor("public "+name+"() { }"));
	appendMethod(mkConstructor("public "+name+"(String n) { super(); read(n); }"));
    }

    public void gcodeGen() {
	// Fills the description in a fixed order: the type's own Java part, its documentation, each
	// hash plugin's output, then the standard Java part, before writing with the "gdb" tag.
	bapi = new BAPI_Database();
	bapi.version = 35;
	bapi.name = this.name;
	bapi.superclass = superClass.name.name;
	gcodeSetJava(bapi.java);
	fillDoc(bapi.doc);
	for (int i=0; i<hashPluginSize(); i++)
	    hashPlugin[i].gcodeGen();
	gcodeStdJava(bapi.java);
	writeGcode(bapi,"gdb");
    }

    /**
     * Code generation happens only on pass 1 and is skipped entirely when Compiler.suppressed is
     * set.
     */
    protected void compile(int pass) {
	super.compile(pass);
	if (pass == 1 && !Compiler.suppressed) {
	    generateTupleMethods();
	    generateAssertRetract("add");
	    generateAssertRetract("remove");
	    generateTupleClass();
	    generateCursor();
	    addConstructors();
	}
    }

    protected void pluginCompile(int pass) {
	switch (pass) {
	case 1:
	    // Returning early leaves tupleClass, cursorClass and attachMethod null.
	    if (superClass == null) {
		error("Databases must be derived from ...jak.database.Database"); return;
	    }
	    tupleClass = (ClassNode)translate("class "+name+"__Tuple extends Tuple {\n}\n", "TypeDeclarator");
	    addClass(tupleClass, false);
	    tupleClass.delegate = new StreamableTypeWriter();
	    // The cursor extends the superclass's own name with "Cursor" appended, so each database
	    // superclass needs a matching cursor class.
	    cursorClass = (ClassNode)translate("class __Cursor extends "+superClass.name.name+"Cursor {\n}\n", "TypeDeclarator");
	    addClass(cursorClass, true);
	    cursorClass.appendMember(mkMember(
	    "public "+name+"__Tuple __tuple = null;"));
	    attachMethod = mkMethod("public boolean attach(EventRecipient __h) {}");
	    attachMethod.appendBody(mkStatement("Object __o = __h;"));
	    attachMethod.appendBody(mkStatement("if (!super.attach(__h)) return false;"));
	    appendMethod(attachMethod);
	    break;
	// Errors reported here do not stop the pass; propagateRoot and closing attachMethod still run.
	case 3:
	    if (fieldCount() == 0) {
		error("A database must have at least one field");
	    }
	    propagateRoot();
	    attachMethod.appendBody(mkStatement("return true;"));
	    break;
	case 4:
	    // Only a null queries array fails this check; setQueries with an empty array leaves a
	    // non-null empty array, which passes.
	    if (queries == null) {
		error("At least one query is required.");
	    }
	    TypeRefNode ref = newTypeRef("Database",false);
	    ref.resolve(this);
	    if (!superClass.derivedFrom(ref)) {
		error("Databases must be derived from aos.jack.jak.database.Database");
	    }
	    break;
	}
    }

    /**
     * Columns: Java type name, class reference expression, unwrap suffix and default literal.
     * hashExpr switches on the row index, so reordering rows changes the generated hashes.
     */
    private String[][] typeTable = {
    {"boolean", "Boolean.TYPE", ".as_boolean()", "false"},
    {"byte", "Byte.TYPE", ".as_byte()", "(byte)0"},
    {"char", "Character.TYPE", ".as_char()", "' '"},
    {"short", "Short.TYPE", ".as_short()", "(short)0"},
    {"int", "Integer.TYPE", ".as_int()", "0"},
    {"long", "Long.TYPE", ".as_long()", "(long)0"},
    {"float", "Float.TYPE", ".as_float()", "(float)0"},
    {"double", "Double.TYPE", ".as_double()", "(double)0"},
    {"String", "StringType", ".as_string()", "null"}
    };

    /**
     * Every generated expression masks bit 31 so hashes stay non-negative. byte through long mix
     * as x ^ (x<<13) truncated to int, float and double are cast to int, and String uses hashCode.
     * Types not in the table yield "0" and add nothing to the XOR.
     */
    public String hashExpr(int i) {
        String type = fields[i].type;
	String field = fields[i].name;
	for (int j=0; j<typeTable.length; j++) {
	    if (type.equals(typeTable[j][0])) {
		switch (j) {
		case 0:
		    return "("+field+" ? 104717 : 7949)";
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		    return "(((int)("+field+"^("+field+"<<13)))&(~(1<<31)))";
		case 6:
		case 7:
		    return "(((int)"+field+")&(~(1<<31)))";
		case 8:
		    return "("+field+".hashCode()&(~(1<<31)))";
		}
		return "0";
	    }
	}
	return "0";
    }

    public String defaultValue(int i) {
        String type = fields[i].type;
	for (int j=0; j<typeTable.length; j++) {
	    if (type.equals(typeTable[j][0])) {
		return typeTable[j][3];
	    }
	}
	return "null";
    }

    /**
     * For an int field 2 this gives "__v2.as_int()". A type Foo outside the table gives
     * "(Foo)__v2.as_object()".
     */
    public String unwrapExpr(int i) {
        String type = fields[i].type;
	for (int j=0; j<typeTable.length; j++) {
	    if (type.equals(typeTable[j][0])) {
		return "__v"+i+typeTable[j][2];
	    }
	}
	return "("+type+")__v"+i+".as_object()";
    }

    /**
     * Table types use their fixed expression. Other types get one private static Class member
     * __typeN per field index, created on first call and reused afterwards through findMember.
     */
    public String classRefFor(int i) {
        String type = fields[i].type;
	for (int j=0; j<typeTable.length; j++) {
	    if (type.equals(typeTable[j][0])) {
		return typeTable[j][1];
	    }
	}
	String name = "__type"+i;
	// Reuse established variable.
	if (findMember(name) != -1)
	    return name;
	TypeRefNode ref = newTypeRef(type,false);
	ref.resolve(this);
	String str = ref.typeName();
	appendMember(mkMember("private final static Class "+name+" = "+str+".class;"));
	return name;
    }

}
